/*
 * Turns a list of pushed news records into ListView rows, choosing one of nine row layouts from
 * each record's mode type and display mode. getView reads the record at the requested position and
 * passes it, with the recycled view, to an inflate method for that layout. Each inflate method
 * reuses the recycled view if it carries that layout's holder tag, or inflates the layout afresh,
 * then binds the title, images, comment count and update time. All images load through one xUtils
 * BitmapUtils instance, and most use one of two shared callbacks; one of them resizes the image to
 * a fixed 5:2 height. Video rows also register their cover and container with a ListVideoUtil2
 * helper when one is held.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.PushListActivity;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.BgImageView;

import java.util.List;

/**
 * getViewTypeCount is not overridden, so the ListView treats all rows as one type and may pass any
 * row's old view to any position. The tag keyed by layout id in each inflate method detects a view
 * built for a different layout and replaces it.
 */
public class NewsPushListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor stores the caller's reference rather than a copy, so edits to that list
     * appear after notifyDataSetChanged. A null list makes getCount report zero rows.
     */
    private List<GetuinewsDetailJson> newsList = null;
    /**
     * One loader serves every row. The inflate methods pass it to
     * YongpaiUtils.displayImageSuportGif, or call display on it directly for video covers.
     */
    private BitmapUtils ImageLoader2;
    /**
     * Pixel width used for single wide images: the screen width minus 20 dp, computed once at
     * construction. bitmapLoadCallBack3 derives image heights from it.
     */
    private int bigImgWidth;
    /**
     * Checked for null before each use in inflateVideoNews. When it is null, video rows still show
     * their cover, but they register no player and a tap does nothing.
     */
    private ListVideoUtil2 listVideoUtil;
    public int playingPositon = -1;


    public NewsPushListAdapter(Context context, List<GetuinewsDetailJson> newsList, ListVideoUtil2 listVideoUtil) {
        this.context = context;
        this.newsList = newsList;
        ImageLoader2 = new BitmapUtils(context);
        // Example: if the screen is 1080 px wide and dp2px turns 20 dp into 60 px, bigImgWidth is
        // 1020.
        bigImgWidth = YongpaiUtils.getScreenWidth(context) - DataUtils.dp2px(context, 20);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no rows and getView and getItem
        // are never reached with it.
        if (newsList != null) {
            return newsList.size();
        } else {
            return 0;
        }

    }

    /**
     * Expects 0 <= i < getCount(); the index goes straight to the list.
     */
    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    /**
     * The position doubles as the id, so an id follows the slot and not the record when the list
     * changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Mode type 0 chooses among three news layouts and mode type 1 among three live layouts, both
     * by display mode. Mode types 3, 4 and 5 each map to one layout whatever the display mode. Any
     * other combination yields a blank View, which has no holder tag and so is always re-inflated
     * when recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetuinewsDetailJson newsDetailJson = newsList.get(position);
        if (newsDetailJson.getModeType() == 0) {//纯新闻
            // A null display mode counts as 1. Example: mode type 0 with no display mode goes to
            // inflateNews1; mode type 0 with display mode 4 falls to the default branch and gets a
            // blank View.
            switch (newsDetailJson.getDisplaymode() != null ? newsDetailJson.getDisplaymode() : 1) {
                case 1:
                    convertView = inflateNews1(convertView, parent, newsDetailJson);
                    break;
                case 2:
                    convertView = inflateNews2(convertView, parent, newsDetailJson);
                    break;
                case 3:
                    convertView = inflateNews3(convertView, parent, newsDetailJson);
                    break;
                default:
                    convertView = new View(context);
                    break;
            }
        } else if (1 == newsDetailJson.getModeType()) {
            // The same null-to-1 rule applies to live records, so mode type 1 without a display
            // mode uses inflateLive1.
            switch (newsDetailJson.getDisplaymode() != null ? newsDetailJson.getDisplaymode() : 1) {
                case 1:
                    convertView = inflateLive1(convertView, parent, newsDetailJson);
                    break;
                case 2:
                    convertView = inflateLive2(convertView, parent, newsDetailJson);
                    break;
                case 3:
                    convertView = inflateLive3(convertView, parent, newsDetailJson);
                    break;
                default:
                    convertView = new View(context);
                    break;
            }
        } else if (3 == newsDetailJson.getModeType()) {//视频新闻
            convertView = inflateVideoNews(convertView, parent, position, newsDetailJson);
        } else if (4 == newsDetailJson.getModeType()) {
            convertView = inflateVrNews(convertView, parent, newsDetailJson);
        } else if (5 == newsDetailJson.getModeType()) {
            convertView = inflateVrBitmapNews(convertView, parent, newsDetailJson);
        } else {
            // Mode type 2, negative values and values above 5 all land here.
            convertView = new View(context);
        }
        return convertView;
    }

    /**
     * 全景视频图片列表
     */
    private View inflateVrBitmapNews(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // The holder is stored with the layout id as the tag key. A recycled row built from
        // another layout has no tag under this key, so it is replaced by a fresh inflate instead
        // of being cast to the wrong holder type.
        if (convertView == null || convertView.getTag(R.layout.item_news_vr_bitmap) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_vr_bitmap, parent, false);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_news1);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            NewsViewHolder2 holder = new NewsViewHolder2();
            holder.iv1 = iv1;
            ((RatioGifImageView) holder.iv1).setScale(5, 2);
            holder.tv_title = tv_title;
            holder.tv_popularize = tv_popularize;
            holder.tv_time = tv_time;
            holder.tv_hot = tv_hot;
            view.setTag(R.layout.item_news_vr_bitmap, holder);
        } else {
            view = convertView;
        }
        // The holder is read back from the tag on both paths, so the binding below runs the same
        // way for new and reused rows.
        NewsViewHolder2 holder = (NewsViewHolder2) view.getTag(R.layout.item_news_vr_bitmap);
        // These rows show the video cover image rather than tb1, in the wide frame sized by
        // bitmapLoadCallBack3.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv1, newsDetailJson.getVideo_image(), bitmapLoadCallBack3);
        holder.tv_title.setText(newsDetailJson.getTitle());
        // Reset to visible first, because a reused row may still be hidden from an earlier record
        // that had no update time.
        holder.tv_time.setVisibility(View.VISIBLE);
        // The update time must be a decimal string; for anything else Long.valueOf throws
        // NumberFormatException. DateUtils.getRefreshTime turns the parsed number into the
        // displayed text.
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);
        return view;
    }

    /**
     * 全景视频
     */
    private View inflateVrNews(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        // Same steps as inflateVrBitmapNews, but keyed on and inflating item_news_vr, so each of
        // these two mode types recycles only its own rows.
        View view;
        if (convertView == null || convertView.getTag(R.layout.item_news_vr) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_vr, parent, false);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_news1);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            NewsViewHolder2 holder = new NewsViewHolder2();
            holder.iv1 = iv1;
            ((RatioGifImageView) holder.iv1).setScale(5, 2);
            holder.tv_title = tv_title;
            holder.tv_popularize = tv_popularize;
            holder.tv_time = tv_time;
            holder.tv_hot = tv_hot;
            view.setTag(R.layout.item_news_vr, holder);
        } else {
            view = convertView;
        }
        NewsViewHolder2 holder = (NewsViewHolder2) view.getTag(R.layout.item_news_vr);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv1, newsDetailJson.getVideo_image(), bitmapLoadCallBack3);
        holder.tv_title.setText(newsDetailJson.getTitle());
        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);
        return view;
    }

    /**
     * Binds a video record: cover image, player registration, tap to play, title, a comment count
     * abbreviated at ten thousand, and update time. The click listener captures position, so it is
     * replaced on every bind to follow the current record.
     */
    private View inflateVideoNews(View convertView, ViewGroup parent, int position, GetuinewsDetailJson newsDetailJson) {
        View view;
        if (convertView == null || convertView.getTag(R.layout.item_news_video) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_video, parent, false);
            FrameLayout fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
            ImageView iv_start = (ImageView) view.findViewById(R.id.iv_video_start);
            // The cover view is created in code rather than found in the layout. It is kept in the
            // holder, so a reused row keeps the same cover instance.
            BgImageView iv_over = new BgImageView(context);

            iv_over.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);

            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            ImageView tv_comment_end = (ImageView) view.findViewById(R.id.tv_item_news_comment_end);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            VideoViewHolder holder = new VideoViewHolder();
            holder.tv_title = tv_title;
            holder.tv_hot = tv_hot;
            holder.tv_popularize = tv_popularize;
            holder.tv_comment = tv_comment;
            holder.tv_item_news_comment_end = tv_comment_end;
            holder.fl_video = fl_video;
            holder.iv_video_start = iv_start;
            holder.tv_time = tv_time;
            holder.iv_video_over = iv_over;
            holder.tv_time = tv_time;
            view.setTag(R.layout.item_news_video, holder);
        } else {
            view = convertView;
        }
        VideoViewHolder holder = (VideoViewHolder) view.getTag(R.layout.item_news_video);
        // A new callback on each bind puts the loaded bitmap, or the default news image on
        // failure, into the BgImageView's inner imageView.
        ImageLoader2.display(holder.iv_video_over.imageView, newsDetailJson.getVideo_image(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                imageView.setImageResource(R.drawable.default_news_img_1);
            }
        });

        // Registers this row's cover, container and start button for this position under
        // PushListActivity.TAG.
        if (null != listVideoUtil) {
            listVideoUtil.addVideoPlayer(position, holder.iv_video_over, PushListActivity.TAG, holder.fl_video, holder.iv_video_start);
        }
        // The listener captures this bind's position and record. Setting it again on every bind
        // stops a recycled container from starting a previous row's video. On a tap, rows are
        // rebound first, then the play position and tag are recorded, and playback of the video
        // URL starts last.
        holder.fl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listVideoUtil) {
                    notifyDataSetChanged();
                    listVideoUtil.setPlayPositionAndTag(position, PushListActivity.TAG);
                    listVideoUtil.startPlay(newsDetailJson.getVideo_url());
                }
            }
        });

        holder.tv_title.setText(newsDetailJson.getTitle());
        if (newsDetailJson.getNewsComments() > 0) {
            holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
            holder.tv_comment.setVisibility(View.VISIBLE);
            int newsComments = newsDetailJson.getNewsComments();
            // Counts of ten thousand or more are shown as the count divided by 10000 as a double,
            // followed by 万. Example: 12345 gives 1.2345万, and 20000 gives 2.0万; 9999 stays 9999.
            if (newsComments >= 10000) {
                holder.tv_comment.setText(((double) newsComments) / 10000 + "万");
            } else {
                holder.tv_comment.setText(newsComments + "");
            }
        } else {
            // Both views become INVISIBLE here and keep their space. The news layouts instead
            // collapse the end view with GONE.
            holder.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
            holder.tv_comment.setVisibility(View.INVISIBLE);
        }
        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);
        return view;
    }

    /**
     * 直播单图
     */
    private View inflateLive3(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // Keyed on item_live3, so only views first built by this method are reused.
        if (convertView == null || convertView.getTag(R.layout.item_live3) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live3, parent, false);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_live1);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_live_time);
            LiveViewHolder2 holder = new LiveViewHolder2();
            holder.iv1 = iv1;
            ((RatioGifImageView) holder.iv1).setScale(5, 2);

            holder.tv_title = tv_title;
            holder.tv_status = tv_status;
            holder.tv_time = tv_time;
            view.setTag(R.layout.item_live3, holder);
        } else {
            view = convertView;
        }
        LiveViewHolder2 holder = (LiveViewHolder2) view.getTag(R.layout.item_live3);
        // The single wide live image uses bitmapLoadCallBack3, so its height becomes two fifths of
        // bigImgWidth.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv1, newsDetailJson.getTb1(), bitmapLoadCallBack3);

        holder.tv_title.setText(newsDetailJson.getTitle());
        // An empty label hides the status view; otherwise YongpaiUtils.inflateNewsLable styles it
        // with the label text and colour. Visibility is set on both branches, so a reused row
        // never keeps a stale label.
        if (TextUtils.isEmpty(newsDetailJson.getLabel())) {
            holder.tv_status.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(holder.tv_status, newsDetailJson.getLabel(), newsDetailJson.getLabelColor(), "f3f6fa", 1);
        }
        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);
        return view;
    }

    /**
     * 直播布局2
     */
    private View inflateLive2(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // Keyed on item_live2; this is the only live layout that fills all three image slots of
        // LiveViewHolder2.
        if (convertView == null || convertView.getTag(R.layout.item_live2) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live2, parent, false);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_live1);
            ImageView iv2 = (ImageView) view.findViewById(R.id.iv_live2);
            ImageView iv3 = (ImageView) view.findViewById(R.id.iv_live3);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_live_time);
            LiveViewHolder2 holder = new LiveViewHolder2();
            holder.iv1 = iv1;
            holder.iv2 = iv2;
            holder.iv3 = iv3;
            holder.tv_title = tv_title;
            holder.tv_status = tv_status;
            holder.tv_time = tv_time;
            view.setTag(R.layout.item_live2, holder);
        } else {
            view = convertView;
        }
        LiveViewHolder2 holder = (LiveViewHolder2) view.getTag(R.layout.item_live2);
        // The three thumbnails tb1 to tb3 use the plain callback, which leaves the layout's own
        // heights in place.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv1, newsDetailJson.getTb1(), bitmapLoadCallBack);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv2, newsDetailJson.getTb2(), bitmapLoadCallBack);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv3, newsDetailJson.getTb3(), bitmapLoadCallBack);
        holder.tv_title.setText(newsDetailJson.getTitle());

        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);

        if (TextUtils.isEmpty(newsDetailJson.getLabel())) {
            holder.tv_status.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.VISIBLE);

            YongpaiUtils.inflateNewsLable(holder.tv_status, newsDetailJson.getLabel(), newsDetailJson.getLabelColor(), "f3f6fa", 1);
        }

        return view;
    }

    /**
     * 直播布局1
     */
    private View inflateLive1(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // Keyed on item_live, with the single-image LiveViewHolder.
        if (convertView == null || convertView.getTag(R.layout.item_live) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);

            ImageView iv = (ImageView) view.findViewById(R.id.iv_live);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_live_time);
            LiveViewHolder holder = new LiveViewHolder();
            holder.iv = iv;
            holder.tv_title = tv_title;
            holder.tv_status = tv_status;
            holder.tv_time = tv_time;
            view.setTag(R.layout.item_live, holder);
        } else {
            view = convertView;
        }
        LiveViewHolder holder = (LiveViewHolder) view.getTag(R.layout.item_live);
        // The plain callback is used here, so this image keeps its layout height and is not
        // resized to the 5:2 frame.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv, newsDetailJson.getTb1(), bitmapLoadCallBack);
        holder.tv_title.setText(newsDetailJson.getTitle());
        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);

        if (TextUtils.isEmpty(newsDetailJson.getLabel())) {
            holder.tv_status.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(holder.tv_status, newsDetailJson.getLabel(), newsDetailJson.getLabelColor(), "f3f6fa", 1);
        }

        return view;
    }

    private View inflateNews3(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // Keyed on item_news3. Here the comment end view is looked up as tv_item_news_comment_end,
        // while item_news and item_news2 use tv_news_comment_end.
        if (convertView == null || convertView.getTag(R.layout.item_news3) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news3, parent, false);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_news1);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);

            TextView tv_comment_end = (TextView) view.findViewById(R.id.tv_item_news_comment_end);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            NewsViewHolder2 holder = new NewsViewHolder2();
            holder.iv1 = iv1;
            ((RatioGifImageView) holder.iv1).setScale(5, 2);

            holder.tv_title = tv_title;
            holder.tv_hot = tv_hot;
            holder.tv_popularize = tv_popularize;
            holder.tv_comment = tv_comment;
            holder.tv_item_news_comment_end = tv_comment_end;
            holder.tv_time = tv_time;
            view.setTag(R.layout.item_news3, holder);
        } else {
            view = convertView;
        }
        NewsViewHolder2 holder = (NewsViewHolder2) view.getTag(R.layout.item_news3);
        // The one wide image uses bitmapLoadCallBack3, like the live and VR single-image rows.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv1, newsDetailJson.getTb1(), bitmapLoadCallBack3);

        holder.tv_title.setText(newsDetailJson.getTitle());
        if (newsDetailJson.getNewsComments() > 0) {
            holder.tv_comment.setVisibility(View.VISIBLE);
            holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
            holder.tv_comment.setText(String.valueOf(newsDetailJson.getNewsComments()));
        } else {
            // The count is hidden but keeps its space, while the end view is removed from the
            // layout entirely.
            holder.tv_comment.setVisibility(View.INVISIBLE);
            holder.tv_item_news_comment_end.setVisibility(View.GONE);
        }

        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);

        return view;
    }

    private View inflateNews2(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // Keyed on item_news2, the only news layout that fills iv2 and iv3 of NewsViewHolder2.
        if (convertView == null || convertView.getTag(R.layout.item_news2) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news2, parent, false);
            ImageView iv1 = (ImageView) view.findViewById(R.id.iv_news1);
            ImageView iv2 = (ImageView) view.findViewById(R.id.iv_news2);
            ImageView iv3 = (ImageView) view.findViewById(R.id.iv_news3);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            TextView tv_comment_end = (TextView) view.findViewById(R.id.tv_news_comment_end);
            NewsViewHolder2 holder = new NewsViewHolder2();
            holder.iv1 = iv1;
            holder.iv2 = iv2;
            holder.iv3 = iv3;
            holder.tv_title = tv_title;
            holder.tv_hot = tv_hot;
            holder.tv_popularize = tv_popularize;
            holder.tv_comment = tv_comment;

            holder.tv_time = tv_time;
            holder.tv_item_news_comment_end = tv_comment_end;
            view.setTag(R.layout.item_news2, holder);
        } else {
            view = convertView;
        }
        NewsViewHolder2 holder = (NewsViewHolder2) view.getTag(R.layout.item_news2);
        // tb1, tb2 and tb3 load side by side through the plain callback, so each empty or failed
        // URL shows the default image on its own.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv1, newsDetailJson.getTb1(), bitmapLoadCallBack);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv2, newsDetailJson.getTb2(), bitmapLoadCallBack);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv3, newsDetailJson.getTb3(), bitmapLoadCallBack);
        holder.tv_title.setText(newsDetailJson.getTitle());
        if (newsDetailJson.getNewsComments() > 0) {
            holder.tv_comment.setVisibility(View.VISIBLE);
            holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
            holder.tv_comment.setText(String.valueOf(newsDetailJson.getNewsComments()));
        } else {
            holder.tv_comment.setVisibility(View.INVISIBLE);
            holder.tv_item_news_comment_end.setVisibility(View.GONE);
        }

        holder.tv_time.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime()))
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        else
            holder.tv_time.setVisibility(View.GONE);

        return view;
    }

    /**
     * Shared by every multi-image and small-image row. It shows the bitmap on success and the
     * default news image on failure, and leaves the layout's own size unchanged.
     */
    private BitmapLoadCallBack<ImageView> bitmapLoadCallBack = new DefaultBitmapLoadCallBack<ImageView>() {

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            container.setImageResource(R.drawable.default_news_img_1);
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImageBitmap(bitmap);
        }
    };
    /**
     * Shared by every wide single-image row. Before showing the bitmap or the failure image, it
     * sets the container height to two fifths of bigImgWidth, read at callback time.
     */
    private BitmapLoadCallBack<ImageView> bitmapLoadCallBack3 = new DefaultBitmapLoadCallBack<ImageView>() {

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            // Integer division runs before the multiply. Example: bigImgWidth 1020 gives 1020 / 5
            // = 204, then 408 px; 1021 also gives 408. Failed and loaded images get the same
            // height, so the rows line up.
            container.getLayoutParams().height = bigImgWidth / 5 * 2;
            container.setImageResource(R.drawable.default_news_img_1);
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.getLayoutParams().height = bigImgWidth / 5 * 2;
            container.setImageBitmap(bitmap);
        }
    };

    private View inflateNews1(View convertView, ViewGroup parent, GetuinewsDetailJson newsDetailJson) {
        View view;
        // Keyed on item_news, the one-image news layout that is also chosen when the display mode
        // is null.
        if (convertView == null || convertView.getTag(R.layout.item_news) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_news);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView tv_comment_end = (TextView) view.findViewById(R.id.tv_news_comment_end);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            NewsViewHolder holder = new NewsViewHolder();
            holder.iv = iv;
            holder.tv_title = tv_title;
            holder.tv_hot = tv_hot;
            holder.tv_comment = tv_comment;
            holder.tv_time = tv_time;

            holder.tv_news_comment_end = tv_comment_end;
            view.setTag(R.layout.item_news, holder);
        } else {
            view = convertView;
        }
        NewsViewHolder holder = (NewsViewHolder) view.getTag(R.layout.item_news);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv, newsDetailJson.getTb1(), bitmapLoadCallBack);
        holder.tv_title.setText(newsDetailJson.getTitle());
        if (newsDetailJson.getNewsComments() > 0) {
            holder.tv_comment.setVisibility(View.VISIBLE);
            holder.tv_news_comment_end.setVisibility(View.VISIBLE);
            holder.tv_comment.setText(String.valueOf(newsDetailJson.getNewsComments()));
        } else {
            holder.tv_comment.setVisibility(View.INVISIBLE);
            holder.tv_news_comment_end.setVisibility(View.GONE);
        }


        // Visibility is set inside each branch here, which has the same effect as the
        // reset-then-hide pattern in the other methods.
        if (!TextUtils.isEmpty(newsDetailJson.getUpdatetime())) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(DateUtils.getRefreshTime(Long.valueOf(newsDetailJson.getUpdatetime())));
        } else
            holder.tv_time.setVisibility(View.GONE);

        return view;
    }

    /**
     * Holder for item_news_video, filled only by inflateVideoNews. Unlike the news holders, its
     * comment end view is an ImageView.
     */
    class VideoViewHolder {
        public BgImageView iv_video_over;
        public ImageView iv_video_start;
        public TextView tv_title;
        public TextView tv_hot;
        public TextView tv_time;
        public ImageView tv_popularize;
        public TextView tv_comment;
        public ImageView tv_item_news_comment_end;
        public FrameLayout fl_video;
    }

    /**
     * Holder shared by item_news_vr_bitmap, item_news_vr, item_news3 and item_news2. Only
     * item_news2 fills iv2 and iv3; the other three layouts leave them null.
     */
    class NewsViewHolder2 {
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public TextView tv_title;
        public TextView tv_hot;
        public TextView tv_time;
        public ImageView tv_popularize;
        public TextView tv_comment;
        public TextView tv_item_news_comment_end;
    }

    /**
     * Holder for item_news, the one-image news layout bound by inflateNews1.
     */
    class NewsViewHolder {
        public ImageView iv;
        public TextView tv_title;
        public TextView tv_hot;
        public TextView tv_time;
        public TextView tv_comment;
        public TextView tv_news_comment_end;

    }

    /**
     * Holder shared by item_live3 and item_live2. Only item_live2 fills iv2 and iv3.
     */
    class LiveViewHolder2 {
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public TextView tv_title;
        public TextView tv_status;
        public TextView tv_time;
    }

    /**
     * Holder for item_live, the one-image live layout bound by inflateLive1.
     */
    class LiveViewHolder {
        public ImageView iv;
        public TextView tv_title;
        public TextView tv_status;
        public TextView tv_time;
    }

}
