/*
 * Supplies the cells of an upload grid: one cell for each UpLoadFile in the shared list, plus one
 * trailing cell that shows a drawn cross. Binding a file cell picks a thumbnail source from the
 * file's path ending. If the file's status is 0 or 1, the cell's UpLoadView starts its upload. A
 * synchronized counter and set, shared by every getView call and the upload callbacks, cap how
 * many uploads run and keep a file from starting twice; the callbacks set the final status and
 * release the slot. Taps are passed on by position to the OnItemClickListener the host sets.
 */
package com.obrenia.yongpai.oss;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.oss.modul.OssCallBackListener;
import com.obrenia.yongpai.utils.CipherUtil;
import com.obrenia.yongpai.view.CrossView;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpLoadAdapter extends BaseAdapter{
    private Context m_content;
    private LayoutInflater inflater  = null;
    private List<UpLoadFile> files;
    private OnItemClickListener onItemClickListener;
    private BitmapUtils bitmapUtils;
    /**
     * Number of uploads holding a slot; it changes only in reserveSlot and finishUpload, and it
     * stays equal to the size of uploading.
     */
    private int startCount=0;
    /**
     * Files whose upload has started and not yet called back; membership uses UpLoadFile's equals
     * and hashCode.
     */
    private final Set<UpLoadFile> uploading=new HashSet<UpLoadFile>();
    public UpLoadAdapter(Context context,List<UpLoadFile> files){
        // The list is kept by reference, so the owner's later changes show up after
        // notifyDataSetChanged.
        this.files=files;
        this.m_content=context;
        inflater = LayoutInflater.from(m_content);
        bitmapUtils=new BitmapUtils(context);
    }
    @Override
    public int getCount() {
        // The extra position is the cross cell after the last file; an empty list still shows that
        // one cell.
        return files.size()+1;
    }
    @Override
    public Object getItem(int position) {
        if(position==files.size()){
            return null;
        }else{
            return files.get(position);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view  =null;
        final UpLoadFile file;
        if(null != inflater){
            // A fresh layout is inflated on every call, so the cross view, the listeners and the
            // upload check are all rebuilt each time the grid rebinds a position.
            view = inflater.inflate(R.layout.upload_grid_item, null);RelativeLayout photoRelativeLayout = (RelativeLayout) view.findViewById(R.id.rv_photo);
            RelativeLayout crossRelativeLayout = (RelativeLayout) view.findViewById(R.id.rv_cross);
            RelativeLayout crossImgLayout = (RelativeLayout) view.findViewById(R.id.rv_crossImg);
            UpLoadView upLoadView= (UpLoadView) view.findViewById(R.id.uploadview);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_reportstuff_delete);

            if(position==files.size()){
                photoRelativeLayout.setVisibility(View.GONE);//照相机图片隐藏
                crossRelativeLayout.setVisibility(View.VISIBLE);//按钮显示
                // 画叉图
                CrossView crossView = new CrossView(m_content, m_content.getResources().getColor(R.color.reportstuff_crossimg_bgcolor));
                crossView.setPwidth(4);
                crossImgLayout.addView(crossView);
            }else{
                //加载图片
                crossRelativeLayout.setVisibility(View.GONE);
                photoRelativeLayout.setVisibility(View.VISIBLE);
                bitmapUtils.configDefaultShowOriginal(false);
                file= files.get(position);
                if(file!=null){
                    // The type is recomputed from the current path before the switch: 0 shows the
                    // path itself, 1 shows the compressed copy, and any other value shows a
                    // default image.
                    checkFileType(file);
                    switch (file.getType()){
                        case 0:
                            bitmapUtils.display(upLoadView.getImageView(),file.getPath());
                            break;
                        case  1:
                            bitmapUtils.display(upLoadView.getImageView(),file.getCompress());
                            break;
                        default:
                            upLoadView.getImageView().setImageResource(R.drawable.default_news_img_1);
                            break;
                    }
                }
                // Starts an upload only for status 0 or 1 while startCount is below MAXTHREAD.
                // startCount drops when an upload ends, so at most MAXTHREAD uploads run at
                // once.
                if((file.getStatus()==0||1==file.getStatus())&&reserveSlot(file)){
                    upLoadView.startUpload("yongpai1", CipherUtil.MD5(file.getPath()), file.getPath(),new OssCallBackListener() {
                        @Override
                        public void onSuccess() {
                            file.setStatus(3);
                            finishUpload(file);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            file.setStatus(-1);
                            finishUpload(file);
                        }

                        @Override
                        public void onProgress(long currentSize, final long totalSize) {
                            file.setCurrentSize(currentSize);
                            file.setTotalSize(totalSize);
                        }
                    });
                }
            }
            // 九宫图点击事件
            crossRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // 添加删除点击事件
            iv_delete.setOnClickListener(new OnItemClickListner(position) {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onDelete(pos);
                    }
                }
            });
            upLoadView.setOnClickListener(new OnItemClickListner(position) {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(pos);
                    }
                }
            });
        }
        return view;
    }
    /**
     * Sets -2 for an empty path, 1 if the path ends with any TYPE_VIDEO entry, and -1 otherwise;
     * the image loop then sets 0 on any TYPE_IMG match. For example, if TYPE_VIDEO held ".mp4",
     * "a.mp4" ends as 1, and a path matching neither list stays -1.
     */
    private void checkFileType(UpLoadFile bean){
        for (int i = 0; i < UpLoadFileType.TYPE_VIDEO.length; i++) {
            String ext=UpLoadFileType.TYPE_VIDEO[i];
            String path=bean.getPath();
            if(!TextUtils.isEmpty(path)){
                if(path.endsWith(ext)){
                    bean.setType(1);
                    break;
                }else{
                    bean.setType(-1);
                }
            }else{
                bean.setType(-2);
            }
        }
        for (int i = 0; i < UpLoadFileType.TYPE_IMG.length; i++) {
            String ext=UpLoadFileType.TYPE_IMG[i];
            String path=bean.getPath();
            if(!TextUtils.isEmpty(path)){
                if(path.endsWith(ext)){
                    bean.setType(0);
                }
            }
        }
    }
    /**
     * The cap and the duplicate test run together under the adapter lock, so two binds cannot both
     * take the last slot; on either failure it returns false and changes nothing.
     */
    private synchronized boolean reserveSlot(UpLoadFile f){
        if(startCount>=UpLoadFileType.MAXTHREAD||uploading.contains(f)){
            return false;
        }
        startCount++;
        uploading.add(f);
        return true;
    }
    /**
     * Only a file that is in the set lowers the count, so a repeated callback cannot push
     * startCount below the number of running uploads.
     */
    private synchronized void finishUpload(UpLoadFile f){
        if(uploading.remove(f)){
            startCount--;
        }
    }
    /**
     * Click listener that keeps in pos the adapter position it was created for.
     */
    abstract class OnItemClickListner implements View.OnClickListener{
        public int pos;
        public OnItemClickListner(int pos){
            this.pos = pos;
        }
    }

    // 点击回调接口
    public interface OnItemClickListener {
        void onClick(int pos);
        void onDelete(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The super call makes the grid rebind its cells, and that rebinding is where pending
        // uploads get started.
        super.notifyDataSetChanged();
        int run=0;
        for (int i = 0; i <files.size() ; i++) {
            if(run<UpLoadFileType.MAXTHREAD){
                UpLoadFile file=files.get(i);
                if(file.getStatus()==0||1==file.getStatus()){
                    run++;
                }
            }

        }
    }
}
