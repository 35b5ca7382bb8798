/*
 * Supplies list rows for posts, each with author, source label, tag badge, title, body, comment
 * and praise counts, and either one video preview or up to four image thumbnails. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the view's tag, and rebinds every
 * field on reuse, calling inflateContaner to fill the media area. Clicks are forwarded with the
 * row position, and for images a 0 to 3 slot index, to an optional OnCircleListItemClickLisenter.
 * Praise display goes through the shared PraiseHelper, and video rows are handed to the optional
 * VideoCreater.
 */
package com.pl.yongpai.user.adapter;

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

public class BaoliaoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; getCount and getView read it live, so the caller's changes
     * appear once notifyDataSetChanged is called.
     */
    private List<HotpostBean> data;
    private PraiseHelper praiseHelper;

    /**
     * Starts at -1, a value no list position can take.
     */
    public int playingPositon = -1;

    /**
     * May be null; every click handler checks it before calling.
     */
    private OnCircleListItemClickLisenter lisenter;
    private VideoCreater videoCreater;

    public BaoliaoAdapter(Context mContext, List<HotpostBean> data, PraiseHelper praiseHelper, VideoCreater videoCreater, OnCircleListItemClickLisenter lisenter) {
        this.mContext = mContext;
        this.data = data;
        this.praiseHelper = praiseHelper;
        this.lisenter = lisenter;
        this.videoCreater = videoCreater;
    }

    /**
     * Positions passed here are the same ones getView received, so they index the adapter's data
     * list directly.
     */
    public interface OnCircleListItemClickLisenter {
        void onPariseClick(View v, int position);

        void onCommentClick(View v, int position);

        void onImageClick(int position, int imageIndex);//imageIndex : 0 1 2 3

        void onTitleClick(int position);

        void onFromClick(int position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Ids are the positions themselves, so an id follows the slot rather than the post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Builds or reuses a row: a fresh row is inflated and its children looked up once, while a
     * recycled row brings its ViewHolder back through getTag. Every field is then reset from the
     * bean, because a recycled row still shows the previous post.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no parent the row is not built at all and null is returned.
        if (null == parent)
            return null;
        LogUtils.w("FragmentActivity-BaoliaoAdapter:" + position);
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_list, parent, false);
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
            // Unlike its neighbours, this preview is created in code rather than found in the
            // layout; this class never adds it to the row and only passes it to VideoCreater.
            holder.iv_video_over = new BgImageView(mContext);
            holder.iv_video_over.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.ll_img_container = (LinearLayout) view.findViewById(R.id.ll_img_container);
            holder.ll_img_row_1 = (LinearLayout) view.findViewById(R.id.ll_img_row_1);
            holder.ll_img_row_2 = (LinearLayout) view.findViewById(R.id.ll_img_row_2);
            holder.rv_1 = (RatioBgImageView) view.findViewById(R.id.rv_1);
            holder.rv_2 = (RatioBgImageView) view.findViewById(R.id.rv_2);
            holder.rv_3 = (RatioBgImageView) view.findViewById(R.id.rv_3);
            holder.rv_4 = (RatioBgImageView) view.findViewById(R.id.rv_4);
            holder.rv_1.setScale(1, 1);
            holder.rv_2.setScale(1, 1);
            holder.rv_3.setScale(1, 1);
            holder.rv_4.setScale(1, 1);
            holder.fl_4 = (FrameLayout) view.findViewById(R.id.fl_4);
            holder.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
            holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);
            // Stores the holder so the recycled branch below can recover it without repeating the
            // findViewById calls.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A null entry skips all binding, which leaves a reused row showing the previous post's
        // content.
        final HotpostBean bean = data.get(position);
        if (bean != null) {
            UIHelper.displayImage(mContext, holder.iv_user_photo, bean.getIcon());
            // Empty values are written as "" rather than skipped, so a reused row does not keep
            // the last post's name; the time below follows the same rule.
            if (!TextUtils.isEmpty(bean.getNickname())) {
                holder.tv_user_name.setText(bean.getNickname());
            } else
                holder.tv_user_name.setText("");
            if (!TextUtils.isEmpty("" + bean.getType())) {
                String str = "来自" + bean.getCircleName();
                str = str.replace(bean.getCircleName(), "<font color='#3974ea'>" + bean.getCircleName() + "</font>");
                holder.tv_user_from.setText(Html.fromHtml(str));
                // Listeners are replaced on every bind, so a recycled row reports its current
                // position, captured through the final parameter.
                holder.tv_user_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != lisenter)
                            lisenter.onFromClick(position);
                    }
                });

            }
            // Tag 1 shows 热 and tag 2 shows 置顶; any other value hides the badge with INVISIBLE,
            // which keeps its space in the header.
            switch (bean.getTag()) {
                case 1:
                    holder.tv_top.setVisibility(View.VISIBLE);
                    holder.tv_top.setText("热");
                    break;
                case 2:
                    holder.tv_top.setVisibility(View.VISIBLE);
                    holder.tv_top.setText("置顶");
                    break;
                default:
                    holder.tv_top.setVisibility(View.INVISIBLE);
                    break;
            }
            if (!TextUtils.isEmpty(bean.getTime())) {
                holder.tv_time.setText(bean.getTime());
            } else
                holder.tv_time.setText("");
            // An empty title or body is hidden with GONE, so no blank line remains in the row.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(bean.getTitle());
            } else
                holder.tv_title.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getBody())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(bean.getBody());
            } else
                holder.tv_content.setVisibility(View.GONE);
            // The count is shown as a plain number; a count of 12 becomes "12".
            holder.tv_comment.setText(String.valueOf(bean.getPinglun()));
            holder.tv_comment.setOnClickListener(v -> {
                if (null != lisenter)
                    lisenter.onCommentClick(v, position);
            });
            // PraiseHelper is handed the post id, praise state and count, the tv_praise view, both
            // drawable ids and 0.
            praiseHelper.freshParise(bean.getBaoliaoId(), bean.getIs_praise(), bean.getPraise(), holder.tv_praise, R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
            holder.tv_praise.setOnClickListener(v -> {
                if (null != lisenter)
                    lisenter.onPariseClick(v, position);
            });
            // Besides the media area, this step also sets or clears the icon beside the user name,
            // so every path through it leaves that drawable in a known state.
            inflateContaner(position, holder, bean);

            // The header and the title both report through onTitleClick.
            holder.rl_header.setOnClickListener(view1 -> {
                if (null != lisenter)
                    lisenter.onTitleClick(position);
            });

            holder.tv_title.setOnClickListener(view1 -> {
                if (null != lisenter)
                    lisenter.onTitleClick(position);
            });

        }
        return view;
    }

    /**
     * A video takes precedence: when the post has any video, only the first one's image is shown
     * and the image grid is hidden, even if images exist; otherwise up to four images fill the
     * grid.
     */
    private void inflateContaner(int position, ViewHolder holder, HotpostBean bean) {
        final List<HotpostimageBean> images = bean.getImages();
        final List<BaoliaoVideoBean> vidios = bean.getVidios();
        if (null != vidios && !vidios.isEmpty()) {
            holder.ll_img_container.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            // Only vidios.get(0) is used; any further videos are not shown.
            UIHelper.displayImage(mContext, holder.iv_video_over.imageView, vidios.get(0).getImage(), 0);
            // VideoCreater is given the row position with the preview, container and start button
            // views; without one, only the still image is set.
            if (null != videoCreater)
                videoCreater.addVideo(position, holder.iv_video_over, holder.fl_video, holder.iv_video_start);
            if (null != images && !images.isEmpty()) {
                // With images alongside a video, the pic_icon drawable goes to the right of the
                // user name. setBounds is required because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws using the drawable's own bounds.
                Drawable drawableArrowDown = YongpaiUtils.getDrawable(mContext, R.drawable.pic_icon);
                drawableArrowDown.setBounds(0, 0, drawableArrowDown.getMinimumWidth(), drawableArrowDown.getMinimumHeight());
                holder.tv_user_name.setCompoundDrawables(null, null, drawableArrowDown, null);
            } else
                holder.tv_user_name.setCompoundDrawables(null, null, null, null);
        } else {
            holder.rl_video.setVisibility(View.GONE);
            // Cleared here as well, since a recycled row may still carry the icon from a video
            // post.
            holder.tv_user_name.setCompoundDrawables(null, null, null, null);
            if (null == images || images.isEmpty()) {
                holder.ll_img_container.setVisibility(View.GONE);
            } else {
                holder.ll_img_container.setVisibility(View.VISIBLE);
                // Visibility by image count: with 1, rv_1 is shown, rv_2 is INVISIBLE so it keeps
                // its space, and rv_3 and fl_4 are GONE; with 2, rv_1 and rv_2 are shown; with 3,
                // three are shown and fl_4 is INVISIBLE; with 4 or more, all four are shown, and
                // ll_more appears only from five. Unused slots are loaded with a null source
                // rather than left as they were.
                switch (images.size()) {
                    case 1:
                        holder.rv_1.setVisibility(View.VISIBLE);
                        holder.rv_2.setVisibility(View.INVISIBLE);
                        holder.rv_3.setVisibility(View.GONE);
                        holder.fl_4.setVisibility(View.GONE);
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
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
                        // ll_more is reset here because a recycled row may have shown it for a
                        // longer list.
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
                        // The label is the full count, not the extra: six images show the first
                        // four thumbnails and "+6".
                        holder.tv_more.setText("+" + images.size());
                        UIHelper.displayImage(mContext, holder.rv_1.imageView, images.get(0).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_2.imageView, images.get(1).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_3.imageView, images.get(2).getImage(), 0);
                        UIHelper.displayImage(mContext, holder.rv_4.imageView, images.get(3).getImage(), 0);
                        break;
                }
                // The second argument is the slot index, 0 for rv_1 through 3 for rv_4, matching
                // images.get(index) for the first four images.
                holder.rv_1.setOnClickListener(view -> {
                    if (null != lisenter)
                        lisenter.onImageClick(position, 0);
                });
                holder.rv_2.setOnClickListener(view -> {
                    if (null != lisenter)
                        lisenter.onImageClick(position, 1);
                });
                holder.rv_3.setOnClickListener(view -> {
                    if (null != lisenter)
                        lisenter.onImageClick(position, 2);
                });
                holder.rv_4.setOnClickListener(view -> {
                    if (null != lisenter)
                        lisenter.onImageClick(position, 3);
                });
            }
        }
    }

    /**
     * Child views of one row, looked up once at inflation and carried with the row through setTag
     * and getTag.
     */
    public class ViewHolder {
        public CircleImageView iv_user_photo;
        public TextView tv_user_name;
        public TextView tv_user_from;
        public TextView tv_top;
        public TextView tv_title;
        public TextView tv_time;
        public FrameLayout rl_video;
        public FrameLayout fl_video;
        public BgImageView iv_video_over;
        public ImageView iv_video_start;
        public LinearLayout ll_img_container;
        public LinearLayout ll_img_row_1;
        public LinearLayout ll_img_row_2;
        public RatioBgImageView rv_1;
        public RatioBgImageView rv_2;
        public RatioBgImageView rv_3;
        public RatioBgImageView rv_4;
        public FrameLayout fl_4;
        public TextView tv_more;
        public LinearLayout ll_more;
        public TextView tv_content;
        public TextView tv_comment;
        public TextView tv_praise;
        public RelativeLayout rl_header;
    }
}
