/*
 * Binds a list of HotpostBean posts to recycled rows of a list view. getView inflates
 * item_circle_list only when no view is offered for reuse, caches its child views in a ViewHolder
 * stored as the view's tag, then fills the author, circle, label, time, title, body and counters.
 * It hands the media area to inflateContaner, which shows either a video cover or a grid of up to
 * four thumbnails. Taps are forwarded to OnCircleListItemClickLisenter with the row position;
 * praise display goes to PraiseHelper, and each video slot is registered with VideoCreater by
 * position.
 */
package com.obrenia.yongpai.fragment.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.news.interfaces.VideoCreater;
import com.pl.yongpai.widget.BgImageView;
import com.pl.yongpai.widget.RatioBgImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 描述：圈子列表页面
 */
public class CircleListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<HotpostBean> data;
    private PraiseHelper praiseHelper;
    /**
     * May be null; inflateContaner checks it before registering a video slot.
     */
    private VideoCreater videoCreater;
    /**
     * Starts at -1, a value no list position can take.
     */
    public int playingPositon = -1;
    /**
     * May be null; every click handler checks it before calling back.
     */
    private OnCircleListItemClickLisenter lisenter;

    public CircleListAdapter(Context context, List<HotpostBean> data, PraiseHelper praiseHelper,
                             OnCircleListItemClickLisenter lisenter, VideoCreater videoCreater) {
        this.mContext = context;
        this.data = data;
        this.praiseHelper = praiseHelper;
        this.videoCreater = videoCreater;
        this.lisenter = lisenter;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the post, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        LogUtils.w("FragmentActivity-CircleListAdapter:" + position);
        View view;
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated with attachToRoot false so the parent's layout params apply while the list
            // view itself adds the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_list, viewGroup, false);
            holder.rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.iv_user_photo = (CircleImageView) view.findViewById(R.id.iv_user_photo);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tv_user_from = (TextView) view.findViewById(R.id.tv_user_from);
            holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

            holder.rl_video = (FrameLayout) view.findViewById(R.id.rl_video);
            holder.fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
            holder.iv_video_start = (ImageView) view.findViewById(R.id.iv_video_start);
            // Built in code rather than found in the layout; it is not added to the row here but
            // passed to VideoCreater.addVideo together with fl_video and iv_video_start.
            holder.iv_video_over = new BgImageView(mContext);
            holder.iv_video_over.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder.ll_img_container = (LinearLayout) view.findViewById(R.id.ll_img_container);
            holder.ll_img_row_1 = (LinearLayout) view.findViewById(R.id.ll_img_row_1);
            holder.ll_img_row_2 = (LinearLayout) view.findViewById(R.id.ll_img_row_2);
            holder.rv_1 = (RatioBgImageView) view.findViewById(R.id.rv_1);
            holder.rv_2 = (RatioBgImageView) view.findViewById(R.id.rv_2);
            holder.rv_3 = (RatioBgImageView) view.findViewById(R.id.rv_3);
            holder.rv_4 = (RatioBgImageView) view.findViewById(R.id.rv_4);
            // The four thumbnails get their 1, 1 scale once, when the holder is built, not on
            // every bind.
            holder.rv_1.setScale(1, 1);
            holder.rv_2.setScale(1, 1);
            holder.rv_3.setScale(1, 1);
            holder.rv_4.setScale(1, 1);

            holder.fl_4 = (FrameLayout) view.findViewById(R.id.fl_4);
            holder.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            holder.tv_more = (TextView) view.findViewById(R.id.tv_more);

            holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);
            // Storing the holder as the tag lets a recycled convertView skip all the findViewById
            // lookups above.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A null entry skips all binding and the view is returned as it is.
        final HotpostBean bean = data.get(position);
        if (null != bean) {

            //用户头像
            UIHelper.displayImage(mContext, holder.iv_user_photo, bean.getIcon());
            //用户昵称
            if (!TextUtils.isEmpty(bean.getNickname())) {
                holder.tv_user_name.setText(bean.getNickname());
            } else {
                // Rows are reused, so an empty nickname must clear the text or the previous post's
                // name would stay.
                holder.tv_user_name.setText("");
            }
            //来自圈子
            if (!TextUtils.isEmpty(bean.getCircleName())) {
                // For a circle named Tea, str is 来自Tea and the replace turns it into 来自<font
                // color='#3974ea'>Tea</font>, so Html.fromHtml shows only the name in blue.
                // replace swaps every match of the name inside str.
                String str = "来自".concat(bean.getCircleName());
                String str2 = bean.getCircleName();
                holder.tv_user_from.setText(Html.fromHtml(str.replace(str2, "<font color='#3974ea'>".concat(str2).concat("</font>"))));
                holder.tv_user_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(lisenter!=null){
                            // position is captured from the final parameter, so the callback
                            // reports the row this bind was for.
                            lisenter.onFromClick(position);
                        }
                    }
                });
            } else {
                holder.tv_user_from.setText("");
            }

            //置顶标签
            switch (bean.getTag()) {
                case 1://热
                    holder.tv_top.setVisibility(View.VISIBLE);
                    holder.tv_top.setText("热");
                    break;
                case 2://置顶
                    holder.tv_top.setVisibility(View.VISIBLE);
                    holder.tv_top.setText("置顶");
                    break;
                default://默认
                    holder.tv_top.setVisibility(View.INVISIBLE);
                    break;
            }


            //发表时间
            if (!TextUtils.isEmpty(bean.getTime())) {
                // Shown as the raw string from the bean, with no formatting.
                holder.tv_time.setText(bean.getTime());
            } else {
                holder.tv_time.setText("");
            }

            //标题
            if (!TextUtils.isEmpty(bean.getTitle())) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(bean.getTitle());
            } else {
                // GONE collapses the title so an untitled post takes no space for it.
                holder.tv_title.setVisibility(View.GONE);
            }

            //内容
            if (!TextUtils.isEmpty(bean.getBody())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(bean.getBody());
            } else {
                // Same as the title: an empty body collapses its view.
                holder.tv_content.setVisibility(View.GONE);
            }

            //评论
            holder.tv_comment.setText(String.valueOf(bean.getPinglun()));
            // The comment count text is the raw number from getPinglun; the tap hands the tapped
            // view and position to the listener.
            holder.tv_comment.setOnClickListener(v -> {
                if (lisenter != null) {
                    lisenter.onCommentClick(v, position);
                }
            });

            //点赞
            praiseHelper.freshParise(bean.getPostingsId(), bean.getIs_praise(), bean.getPraise(), holder.tv_praise, R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
            // freshParise has already drawn the count and chosen between the yidianzan and
            // dianzan_icon drawables from the post id, praise flag and count; this tap only
            // reports the view and position to the listener.
            holder.tv_praise.setOnClickListener((v) -> {
                if (lisenter != null) {
                    lisenter.onPariseClick(v, position);
                }
            });

            //内容容器
            inflateContaner(position, holder, bean);

            // Both the header area and the title report the same onTitleClick, so either opens the
            // same target.
            holder.rl_header.setOnClickListener(v -> {
                if(lisenter!=null){
                    lisenter.onTitleClick(position);
                }
            });
            holder.tv_title.setOnClickListener(v -> {
                if(lisenter!=null){
                    lisenter.onTitleClick(position);
                }
            });
        }
        return view;
    }

    /**
     * 内容容器
     */
    private void inflateContaner(final int position, ViewHolder holder, HotpostBean bean) {
        // A post with at least one video shows the video area only and hides the image grid, even
        // when it also has images; with no video, the grid shows the first four images.
        List<HotpostimageBean> images = bean.getImages();//图片
        List<BaoliaoVideoBean> vidios = bean.getVidios();
        if (null != vidios && !vidios.isEmpty()) {
            holder.ll_img_container.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            // Only the first video's image is used as the cover; other videos in the list are
            // ignored here.
            UIHelper.displayImage(mContext, holder.iv_video_over.imageView, vidios.get(0).getImage());
            if (null != videoCreater)
                videoCreater.addVideo(position, holder.iv_video_over, holder.fl_video, holder.iv_video_start);
            if (null != images && !images.isEmpty()) {
                // A video post that also has images marks the user name with a pic_icon drawable
                // on the right.
                Drawable nav_up = YongpaiUtils.getDrawable(mContext, R.drawable.pic_icon);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds must be
                // set from its minimum size first or the icon has no area to draw in.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.tv_user_name.setCompoundDrawables(null, null, nav_up, null);
            } else {
                // Cleared in both branches because a reused row may still carry the icon from an
                // earlier post.
                holder.tv_user_name.setCompoundDrawables(null, null, null, null);
            }
        } else {
            holder.rl_video.setVisibility(View.GONE);
            holder.tv_user_name.setCompoundDrawables(null, null, null, null);
            if (null == images || images.isEmpty()) {
                // A post with neither video nor images shows no media area at all.
                holder.ll_img_container.setVisibility(View.GONE);
            } else {
                holder.ll_img_container.setVisibility(View.VISIBLE);
                // Worked cases: 1 image shows rv_1, keeps rv_2's slot with INVISIBLE, and hides
                // rv_3 and fl_4; 2 images show the first row; 3 images show rv_3 with fl_4
                // INVISIBLE; 4 fill all slots and hide ll_more; 5 or more fill all four and show
                // the total count.
                switch (images.size()) {
                    case 1:
                        holder.rv_1.setVisibility(View.VISIBLE);
                        holder.rv_2.setVisibility(View.INVISIBLE);
                        holder.rv_3.setVisibility(View.GONE);
                        holder.fl_4.setVisibility(View.GONE);
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
                        // Loading null into unused slots clears images left over from a previous
                        // post on this reused row.
                        UIHelper.displayImage(mContext, holder.rv_2.imageView, null, 0);
                        UIHelper.displayImage(mContext, holder.rv_3.imageView, null, 0);
                        UIHelper.displayImage(mContext, holder.rv_4.imageView, null, 0);
                        break;
                    case 2:
                        holder.rv_1.setVisibility(View.VISIBLE);
                        holder.rv_2.setVisibility(View.VISIBLE);
                        holder.rv_3.setVisibility(View.GONE);
                        holder.fl_4.setVisibility(View.GONE);
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_2.imageView, images.get(1).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_3.imageView, null, 0);
                        UIHelper.displayImage(mContext, holder.rv_4.imageView, null, 0);
                        break;
                    case 3:
                        holder.rv_1.setVisibility(View.VISIBLE);
                        holder.rv_2.setVisibility(View.VISIBLE);
                        holder.rv_3.setVisibility(View.VISIBLE);
                        holder.fl_4.setVisibility(View.INVISIBLE);
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_2.imageView, images.get(1).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_3.imageView, images.get(2).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_4.imageView, null, 0);
                        break;
                    case 4:
                        holder.rv_1.setVisibility(View.VISIBLE);
                        holder.rv_2.setVisibility(View.VISIBLE);
                        holder.rv_3.setVisibility(View.VISIBLE);
                        holder.fl_4.setVisibility(View.VISIBLE);
                        holder.ll_more.setVisibility(View.GONE);
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_2.imageView, images.get(1).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_3.imageView, images.get(2).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_4.imageView, images.get(3).getImage(), 0);
                        break;
                    default:
                        holder.rv_1.setVisibility(View.VISIBLE);
                        holder.rv_2.setVisibility(View.VISIBLE);
                        holder.rv_3.setVisibility(View.VISIBLE);
                        holder.fl_4.setVisibility(View.VISIBLE);
                        holder.ll_more.setVisibility(View.VISIBLE);
                        // The label shows the full count, not the hidden remainder: 7 images give
                        // +7 while four are displayed.
                        holder.tv_more.setText("+".concat(String.valueOf(images.size())));
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_2.imageView, images.get(1).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_3.imageView, images.get(2).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_4.imageView, images.get(3).getImage(), 0);
                        break;
                }
                // Listeners go on all four slots whatever their visibility; the index is the slot
                // number 0 to 3, so on a post with more than four images the fourth slot still
                // reports 3.
                holder.rv_1.setOnClickListener(v -> {
                    if (lisenter != null)
                        lisenter.onImageClick(position, 0);
                });
                holder.rv_2.setOnClickListener(v -> {
                    if (lisenter != null)
                        lisenter.onImageClick(position, 1);
                });
                holder.rv_3.setOnClickListener(v -> {
                    if (lisenter != null)
                        lisenter.onImageClick(position, 2);
                });
                holder.rv_4.setOnClickListener(v -> {
                    if (lisenter != null)
                        lisenter.onImageClick(position, 3);
                });
            }
        }
    }

    /**
     * Callbacks for taps on a row; each receives the adapter position of the row, and the two that
     * carry a view receive the tapped view itself.
     */
    public interface OnCircleListItemClickLisenter {

        void onTitleClick(int position);

        void onCommentClick(View view, int position);

        void onFromClick(int position);

        void onPariseClick(View view, int position);

        /**
         * index is the thumbnail slot, 0 to 3, which is also the index into the post's image list.
         */
        void onImageClick(int position, int index);
    }

    /**
     * One holder per inflated row, created in getView and kept as the row's tag so reuse skips the
     * lookups.
     */
    public class ViewHolder {
        //头布局
        public RelativeLayout rl_header;
        public TextView tv_title;
        public TextView tv_content;
        public CircleImageView iv_user_photo;
        public TextView tv_user_name;
        public TextView tv_user_from;
        public TextView tv_top;
        public TextView tv_time;

        //视频布局
        public FrameLayout rl_video;
        public FrameLayout fl_video;
        public ImageView iv_video_start;
        /**
         * Not part of the inflated layout; created per holder and handed to VideoCreater, and its
         * inner imageView receives the video cover.
         */
        public BgImageView iv_video_over;

        //图片容器
        public LinearLayout ll_img_container;
        public LinearLayout ll_img_row_1;
        public LinearLayout ll_img_row_2;
        public RatioBgImageView rv_1;
        public RatioBgImageView rv_2;
        public RatioBgImageView rv_3;
        public RatioBgImageView rv_4;
        /**
         * Frame around rv_4; its visibility, not rv_4's, decides whether the fourth slot shows.
         */
        public FrameLayout fl_4;
        public LinearLayout ll_more;
        /**
         * Shows the + and total image count when a post has more than four images.
         */
        public TextView tv_more;

        //尾布局
        public TextView tv_comment;
        public TextView tv_praise;
    }
}
