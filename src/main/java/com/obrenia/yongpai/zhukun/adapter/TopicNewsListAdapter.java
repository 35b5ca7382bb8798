/*
 * Shows a topic's news as a list whose first row is the topic banner image and whose later rows
 * each show one TopicNews entry. getView picks the kind of row by position. For entry rows it
 * inflates the given layout and hands it to an IReadViewHolder, which looks up the widgets once
 * and fills them from the item. Views are built anew on each call and convertView is not reused.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;

import java.util.List;

public class TopicNewsListAdapter extends ArrayAdapter<TopicNews> {

    private int mResource;

    /**
     * One loader per adapter, created from the adapter's context and shared by every row holder to
     * fetch thumbnails.
     */
    private BitmapUtils ImageLoader2; // 加载图片类工具

    private String topicImg;


    public TopicNewsListAdapter(Context context, int resource,
                                List<TopicNews> objects,String topicImg) {
        super(context, resource, objects);
        mResource = resource;


        ImageLoader2 = new BitmapUtils(context);
        this.topicImg=topicImg;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicNews item = getItem(position);
        // Position 0 is taken by the banner, so the item at index 0 of the list is fetched but not
        // drawn.
        if (position==0){
            // The first row is the topic's header image, 30% of the screen width high
            ImageView imageView=new ImageView(getContext());

            // For example, a 1080px-wide screen gives 324px, and both the max and minimum height
            // of the banner are set to that value.
            int i = (int) (YongpaiUtils.getScreenWidth(getContext()) * 0.3);

            imageView.setMaxHeight(i);
            imageView.setMinimumHeight(i);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            UIHelper.displayImage(getContext(),imageView,topicImg,R.drawable.default_news_img_1);
            return imageView;
        }else{

        View view = LayoutInflater.from(getContext()).inflate(mResource,
                null);
        IReadViewHolder holder = new IReadViewHolder(view);
        holder.refreshData(item);
        return view;
        }
    }

    class IReadViewHolder {

        View view;
        public IReadViewHolder(View view2) {
            view = view2;
            findWidget();
            // The praise icon, praise count and hot tag are hidden on every entry row; findWidget
            // must have run first so these fields are set.
            iv_praise.setVisibility(View.GONE);
            tv_praise.setVisibility(View.GONE);
            tv_gbxx_hot.setVisibility(View.GONE);
        }

        public void findWidget() {
            iv_read = (ImageView) view.findViewById(R.id.iv_gbxx_iread);
            iv_praise = (ImageView) view.findViewById(R.id.iv_gbxx_iread_item_dianzang);
            tv_title = (TextView) view.findViewById(R.id.tv_gbxx_iread_title);
            tv_comment = (TextView) view.findViewById(R.id.tv_gbxx_iread_childcomment);
            tv_praise = (TextView) view.findViewById(R.id.tv_gbxx_iread_item_dianzang_count);
            tv_time = (TextView) view.findViewById(R.id.tv_gbxx_iread_item_time);
            tv_gbxx_hot=(TextView)view.findViewById(R.id.tv_gbxx_hot);
        }

        public void refreshData(TopicNews item) {
            // A null or empty thumbnail address falls back to the bundled placeholder instead of a
            // network load.
            if (item.getTb1()==null||item.getTb1().isEmpty()){
                iv_read.setImageResource(R.drawable.gbxx_pai_02);
            }else{

                ImageLoader2.display(iv_read, item.getTb1());
            }



            tv_title.setText(item.getTitle());
            // Appending "" turns the count into text whatever its type; a bare int would pick the
            // resource-id overload of setText.
            tv_comment.setText(item.getPinglun()+"");
            tv_time.setText(item.getTime());
        }


        ImageView iv_read, iv_praise;
        TextView tv_title, tv_comment, tv_praise, tv_time,tv_gbxx_hot;

    }

}
