/*
 * Backs a grid of files picked for upload. It shows one tile per UpLoadFile and then a trailing
 * add tile, up to maxSize tiles in all. getCount sets that cap, and both getItem and getView treat
 * the position equal to the list size as the add tile. getView loads each file's compressed image
 * through xUtils BitmapUtils and passes taps on the delete and add controls to the
 * OnItemClickLisenter given to the constructor. The list is kept by reference and not copied, so
 * changes to it appear once the adapter is notified.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.oss.UpLoadFile;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pailian.qianxinan.R;

import java.util.List;

public class UploadFileAdapter extends BaseAdapter {

    private Context mContent;
    private LayoutInflater inflater = null;
    private List<UpLoadFile> fileList;
    private OnItemClickLisenter onItemClickLisenter;
    /**
     * One loader serves every row, and getView sets its display config again before each bind.
     */
    private BitmapUtils ImageLoader2;
    /**
     * Upper bound on the number of tiles, counting the add tile.
     */
    private int maxSize;

    public UploadFileAdapter(Context ctx, List<UpLoadFile> imageUrls, int maxSize, OnItemClickLisenter listenter) {
        this.mContent = ctx;
        this.fileList = imageUrls;
        this.maxSize = maxSize;
        this.onItemClickLisenter = listenter;
        inflater = LayoutInflater.from(mContent);
        ImageLoader2 = new BitmapUtils(mContent);
    }

    @Override
    public int getCount() {

        // The extra slot is the add tile, and the total is capped at maxSize. With maxSize 9,
        // three files give 4 tiles, the last being the add tile. Nine files give 9 tiles, so
        // position never reaches fileList.size() and no add tile shows.
        return (fileList.size() + 1 > maxSize) ? maxSize : (fileList.size() + 1);
    }

    @Override
    public Object getItem(int position) {

        // The add tile has no backing file, so its item is null.
        if (position == fileList.size())
            return null;
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (parent == null) {
            return null;
        }
        ViewHoder holder;
        // Child views are found once per inflated row; recycled rows read the holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = inflater.inflate(R.layout.item_upload, null);

            holder.rv_photo = (RelativeLayout) convertView
                    .findViewById(R.id.rv_photo);
            holder.iv_reportstuff_photo = (RatioImageView) convertView
                    .findViewById(R.id.iv_reportstuff_photo);
            holder.iv_reportstuff_photo.setScale(1, 1);
            holder.iv_reportstuff_delete = (ImageView) convertView
                    .findViewById(R.id.iv_reportstuff_delete);
            holder.crossView = (RatioImageView) convertView
                    .findViewById(R.id.crossView);
            holder.crossView.setScale(1, 1);
            holder.iv_play = (ImageView) convertView
                    .findViewById(R.id.iv_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }

        // Each branch sets the visibility of every toggled view, because a recycled row may last
        // have shown the other kind of tile.
        if (position == fileList.size()) {
            holder.rv_photo.setVisibility(View.GONE);
            holder.crossView.setVisibility(View.VISIBLE);
            holder.iv_play.setVisibility(View.GONE);
        } else {
            UpLoadFile _file = fileList.get(position);
            // Type 1 files get the play overlay; every other type hides it.
            if (_file.getType() != 1) {
                holder.iv_play.setVisibility(View.GONE);
            } else {
                holder.iv_play.setVisibility(View.VISIBLE);
            }
            holder.crossView.setVisibility(View.GONE);
            holder.rv_photo.setVisibility(View.VISIBLE);
            ImageLoader2.configDefaultShowOriginal(false);
            // The tile shows the compressed path, and if loading fails the callback puts a default
            // drawable in its place.
            ImageLoader2.display(holder.iv_reportstuff_photo, _file.getCompress(),
                    new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView container,
                                                    String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);

                        }

                        @Override
                        public void onLoadFailed(ImageView arg0, String arg1,
                                                 Drawable arg2) {

                            arg0.setImageResource(R.drawable.default_news_img_1);
                        }
                    });
        }

        // Listeners are rebuilt on every bind, so a recycled row reports the position it shows
        // now, not the one it was created for.
        holder.iv_reportstuff_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickLisenter.onItemDeleteClick(position);
            }
        });
        holder.crossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickLisenter.onCrossClick();
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one tile, stored in the row's tag.
     */
    class ViewHoder {
        public RelativeLayout rv_photo;
        public RatioImageView iv_reportstuff_photo;
        public ImageView iv_reportstuff_delete;
        public RatioImageView crossView;
        public ImageView iv_play;
    }

    /**
     * Callbacks for tile taps; within this adapter getView wires only onItemDeleteClick and
     * onCrossClick.
     */
    public interface OnItemClickLisenter {
        void onItemDeleteClick(int pos);

        void onCrossClick();

        void onItemClick(int pos);
    }
}
