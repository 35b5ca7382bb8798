/*
 * Supplies the rows of a news channel's ListView: an optional header at position 0, followed by
 * one row per News, each built from a layout chosen by the item's mode type and display mode. When
 * the channel tag equals "lianzheng", the header is an embedded activity's window hosted through a
 * LocalActivityManager; otherwise it is an auto-scrolling AdLoopView carousel built from the guide
 * list. hasGuide decides whether the header exists, and when it does every news position shifts by
 * one. The adapter reports a single view type, so any recycled row may come back for any item. For
 * that reason each inflate method stores its holder under a tag keyed by its own layout id and
 * reuses only a view carrying that key. Every news row loads images through the shared loader,
 * formats its label, comment and time fields, and finally marks the title through the read-status
 * helper.
 */
package com.obrenia.yongpai.adapter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.BaseLoopView;
import com.kevin.loopview.internal.LoopData;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.probity.ProbityEntranceActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.live.LivePageActivity;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.jsonBean.NewsLiveJson;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.pl.yongpai.BitmapLoadCallBack;
import com.pl.yongpai.IBitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 新闻频道下listView
 */
public class NewsChannelAdapter2 extends BaseAdapter {

    /**
     * The caller's list object is kept rather than copied, so the caller's edits show up on the
     * next bind. After such edits notifyDataSetChanged must run so that hasGuide and the count
     * follow.
     */
    private List<News> newsList;
    /**
     * Guide items for the carousel header. An empty list means no header unless the channel tag is
     * "lianzheng". It must not be null, since isEmpty is called on it.
     */
    private List<DaoduNews> daoduList;
    private Context context;
    /**
     * Shared loader used for every image in every row. Its display call takes a callback that
     * decides what the ImageView finally shows.
     */
    private IBitmapUtils ImageLoader2;
    private NewsAcross across;
    private ReadStatusHelper2 readStatusHelper;
    /**
     * Screen width minus 20 dp, in pixels. It drives the 5:2 height that bitmapLoadCallBack3
     * applies.
     */
    private int bigImgWidth;//大图宽度
    /**
     * Callback for thumbnails: it shows the bitmap, or the default news image on failure, and
     * leaves the view's size alone.
     */
    private BitmapLoadCallBack<ImageView> bitmapLoadCallBack;
    /**
     * Callback for wide images: before showing the bitmap or the default image, it sets the view's
     * height to two fifths of bigImgWidth, which keeps the picture in a 5:2 frame.
     */
    private BitmapLoadCallBack<ImageView> bitmapLoadCallBack3;
    /**
     * True when row 0 is the header. It is computed in the constructor and again in
     * notifyDataSetChanged, so the initial false never survives construction.
     */
    private boolean hasGuide = false;
    private long lastNewsItemClickTime;
    private OnItemClickListener onItemClickListener;
    /**
     * Video player helper. When it is null, video rows show their cover but never register or
     * start a player.
     */
    private ListVideoUtil2 listVideoUtil;
    /**
     * The channel whose tag decides the header kind and whose id forms the video player key.
     */
    private ChannelItem channel;
    public int playingPositon=-1;
    private boolean isNotifyData;//是否调用过notifyDataSetChanged
    /**
     * The manager hosting the embedded activity of the current header, if any. It is kept so the
     * previous one can be destroyed when a new header is built.
     */
    private LocalActivityManager probityManager;
    /**
     * Both channel and daoduList are dereferenced here, so neither may be null. The header rule
     * set here is repeated in notifyDataSetChanged; the two must stay in step, or getCount and
     * getView will disagree about position 0.
     */
    public NewsChannelAdapter2(Context context, IBitmapUtils ImageLoader2, ChannelItem channel, List<News> newsList, List<DaoduNews>
            daoduList, NewsAcross across, ReadStatusHelper2 readStatusHelper, ListVideoUtil2 listVideoUtil) {
        this.newsList = newsList;
        this.daoduList = daoduList;
        this.readStatusHelper = readStatusHelper;
        this.listVideoUtil = listVideoUtil;
        this.hasGuide = !daoduList.isEmpty();
        // Channels tagged "lianzheng" always get a header, even with no guide items, because their
        // header is the embedded activity rather than the carousel.
        if ("lianzheng".equals(channel.getTag())) {
            hasGuide = true;
        }
        this.context = context;
        this.channel = channel;
        this.ImageLoader2 = ImageLoader2;
        this.across = across;
        // Example: a 1080 px wide screen at density 3 gives 1080 - 60 = 1020 px.
        bigImgWidth = YongpaiUtils.getScreenWidth(context) - DataUtils.dp2px(context, 20);
        bitmapLoadCallBack = new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap) {

                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                imageView.setImageResource(R.drawable.default_news_img_1);
            }
        };
        bitmapLoadCallBack3 = new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap) {
                // Integer division runs first: 1020 / 5 * 2 = 204 * 2 = 408 px. A width of 1024
                // also gives 408, because the remainder is dropped.
                imageView.getLayoutParams().height = bigImgWidth / 5 * 2;
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                // The height is set on failure too, so the row keeps the same 5:2 slot whether or
                // not the image loads.
                imageView.getLayoutParams().height = bigImgWidth / 5 * 2;
                imageView.setImageResource(R.drawable.default_news_img_1);
            }
        };
    }

    @Override
    public int getCount() {
        // Example: 10 news items with a header give 11 rows; without a header they give 10.
        return hasGuide ? newsList.size() + 1 : newsList.size();
    }

    /**
     * The type of the returned item depends on the position. With a header, position 0 returns the
     * channel name (a String) for the "lianzheng" channel and the whole guide list otherwise;
     * later positions return News. Callers must check the type before casting.
     */
    @Override
    public Object getItem(int i) {
        if (hasGuide) {
            if (i == 0) {
                if ("lianzheng".equals(channel.getTag())) {
                    return channel.getName();
                }
                return daoduList;
            } else {
                // Positions after the header are shifted by one: with a header, position 3 returns
                // newsList.get(2).
                return newsList.get(i - 1);
            }
        } else {
            return newsList.get(i);
        }

    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes for every news item when the header appears
        // or disappears.
        return i;
    }

    /**
     * Row 0 with a header becomes the header view. Every other position maps to a News, which is
     * routed by mode type (0 news, 1 live, 3 video, 4 VR with gif, 5 VR still image) and, for
     * modes 0 and 1, also by display mode. Unknown modes get an empty View with no tag, so the
     * inflate methods never reuse it and the next bind at that spot inflates afresh.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (i == 0 && hasGuide) {
            if ("lianzheng".equals(channel.getTag())) {
                // The decor view stores itself under this key. A recycled header is therefore
                // recognised and returned as is, which keeps the existing embedded activity
                // instead of starting another.
                if (view != null && view.getTag(R.layout.activity_probity_entrance) != null) {
                    view = (View) view.getTag(R.layout.activity_probity_entrance);
                } else {
                    // The context must be an Activity for this cast. The manager is created in
                    // single mode and moved to the created state before an activity is started in
                    // it.
                    LocalActivityManager manager = new LocalActivityManager((Activity)
                            context, true);
                    manager.dispatchCreate(new Bundle());
                    // The previous manager is destroyed, which finishes its activity, before it is
                    // replaced. This keeps only the newest header's activity referenced by the
                    // adapter.
                    if (probityManager != null) {
                        probityManager.dispatchDestroy(true);
                    }
                    probityManager = manager;
                    Intent i1 = new Intent(context, ProbityEntranceActivity.class);
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The activity is started under a fixed id, and the decor view of the returned
                    // window becomes the header row itself.
                    Window window = manager.startActivity("subActivity2", i1);
                    view = window.getDecorView();
                    view.setTag(R.layout.activity_probity_entrance, view);
                }

            } else {
                // The carousel header is rebuilt on every call and the recycled view is ignored.
                // Each build starts its own auto loop.
                view = inflateLooperView(daoduList);
            }
        } else {
            // With a header, the newsList index is position - 1. getView is only called with
            // positions below getCount, so both branches stay in range.
            News news = hasGuide ? newsList.get(i - 1) : newsList.get(i);
            if (news.getModeType() == 0) {

                // A missing display mode defaults to 1, the single-thumbnail layout. Values other
                // than 1, 2 and 3 give an empty View.
                switch (news.getDisplaymode() == null ? 1 : news.getDisplaymode()) {
                    case 1:
                        view = inflateNews1(view, viewGroup, news);
                        break;
                    case 2:
                        view = inflateNews2(view, viewGroup, news);
                        break;
                    case 3:
                        view = inflateNews3(view, viewGroup, news);
                        break;
                    default:
                        view = new View(context);
                        break;
                }
            } else if (1 == news.getModeType()) {
                // Live items follow the same display-mode rule, mapped to the three live layouts.
                switch (news.getDisplaymode() == null ? 1 : news.getDisplaymode()) {
                    case 1:
                        view = inflateLive1(view, viewGroup, news);
                        break;
                    case 2:
                        view = inflateLive2(view, viewGroup, news);
                        break;
                    case 3:
                        view = inflateLive3(view, viewGroup, news);
                        break;
                    default:
                        view = new View(context);
                        break;
                }
            } else if (3 == news.getModeType()) {
                // Only the video row needs the list position, because it registers its player and
                // start button under that position.
                view = inflateVideoNews(view, viewGroup, i, news);
            } else if (4 == news.getModeType()) {
                view = inflateVrNews(view, viewGroup, news);
            } else if (5 == news.getModeType()) {
                view = inflateVrBitmapNews(view, viewGroup, news);
            } else {
                view = new View(context);
            }

        }
        return view;
    }

    /**
     * Builds the carousel from the guide list without a parent view. It wires item clicks, adds
     * one indicator dot per item, and sets a loop listener that updates the label, dots and
     * caption; then it feeds in the items and starts auto play. The listeners hold the passed
     * list, so they read it at click or loop time rather than at build time.
     */
    private View inflateLooperView(final List<DaoduNews> daoduList) {

        View view = LayoutInflater.from(context).inflate(R.layout
                .widget_looperview, null);
        AdLoopView loopView = (AdLoopView) view.findViewById(R.id.looperView);
        loopView.setLoopLayout(R.layout.widget_looperview_customlayout);

        loopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PagerAdapter pagerAdapter, View view, int position, int id) {

                // The click position indexes the guide list directly, so the carousel items must
                // stay in the same order as the list they were built from.
                DaoduNews daoduNews = daoduList.get(position);
                // Only these fields are copied into a fresh News before the detail screen opens;
                // every other News field keeps its default.
                News news = new News();
                news.setNewsid(daoduNews.getNewsid());
                news.setModeType(daoduNews.getModeType());
                news.setTitle(daoduNews.getTitle());
                news.setVideo_image(daoduNews.getVideo_image());
                news.setVideo_url(daoduNews.getVideo_url());
                news.setVideo_news_forward_url(daoduNews.getVideo_news_forward_url());
                news.setUrl(daoduNews.getUrl());
                news.setEnablebodyurl(daoduNews.getEnablebodyurl());
                UIHelper.startNewsDetailActivity(context, news);

            }
        });
        final TextView loop_view_lable = (TextView) view.findViewById(R.id
                .loop_lable);
        final LinearLayout loop_view_dots = (LinearLayout) (view
                .findViewById(R.id.loop_dots));
        final TextView loop_view_desc = (TextView) (view.findViewById(R
                .id.loop_desc));

        //填充点击点

        if (loop_view_dots != null) {

            // Existing children are removed before one dot per guide item is added, so the dot
            // count equals the list size at build time.
            loop_view_dots.removeAllViews();
            for (int i = 0; i < daoduList.size(); i++) {
                ImageView imageview = new ImageView(context);

                imageview.setBackgroundResource(R.drawable.guide_dot_selector);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // setMargins takes pixels, so this is 5 px of right spacing, not a density-scaled
                // value.
                layoutParams.setMargins(0, 0, 5, 0);
                // Only the first dot starts enabled, matching the carousel's first page.
                if (i == 0) {
                    imageview.setEnabled(true);
                } else {
                    imageview.setEnabled(false);
                }

                loop_view_dots.addView(imageview, layoutParams);//添加小点引导
            }
        }

        loopView.setOnLoopListener(new BaseLoopView.OnLoopListener() {
            @Override
            public void onLoop(int index) {


                // Indexes outside the guide list are ignored, so such a loop step changes nothing
                // on screen.
                if ((index >= 0) && (index < daoduList.size())) {

                    DaoduNews daoduNews = daoduList.get(index);
                    if (daoduNews != null) {
                        YongpaiUtils.inflateNewsLable(loop_view_lable, daoduNews.getLabel(), daoduNews.getLabelColor()
                                , daoduNews.getLabelbgcolor(), daoduNews.getModeType());
                        // All dots are disabled first and then the current one is enabled, so only
                        // the current dot stays lit.
                        if (loop_view_dots != null && index != -1) {

                            for (int i = 0; i < loop_view_dots.getChildCount(); i++) {

                                loop_view_dots.getChildAt(i).setEnabled(false);
                            }

                        }

                        if (loop_view_dots != null) {
                            // getChildAt(index) relies on there being one dot for each guide item,
                            // as built above.
                            loop_view_dots.getChildAt(index).setEnabled(true);
                        }

                        if (loop_view_desc != null) {

                            // An empty title hides the caption instead of showing blank text.
                            // Visibility is changed only when it differs from the wanted state.
                            if (!TextUtils.isEmpty(daoduNews.getTitle())) {
                                if (loop_view_desc.getVisibility() != View.VISIBLE) {
                                    loop_view_desc.setVisibility(View.VISIBLE);
                                }
                                loop_view_desc.setText(daoduNews.getTitle());
                            } else {
                                if (loop_view_desc.getVisibility() == View.VISIBLE) {
                                    loop_view_desc.setVisibility(View.GONE);
                                }
                            }
                        }
                    }


                }
            }

            // The start and end of a loop need no action here.
            @Override
            public void onLoopToStart(int index) {

            }

            @Override
            public void onLoopToEnd(int index) {

            }
        });

        // ItemData is an inner class of LoopData, so each item is created through the data
        // instance. requireNonNull on the freshly built object always passes.
        LoopData data = new LoopData();
        List<LoopData.ItemData> items = new ArrayList<>();
        for (int i = 0; i < daoduList.size(); i++) {

            DaoduNews daoduNews = daoduList.get(i);
            // Each item carries the news id, the guide image, a null slot, the title and the fixed
            // type string "ad", in guide-list order.
            items.add(Objects.requireNonNull(data).new
                    ItemData(daoduNews.getNewsid(), daoduNews
                    .getGuideimage(), null, daoduNews.getTitle(), "ad"));

        }
        data.items = items;
        // The data is set before auto play starts, so the first loop step already has items to
        // show.
        loopView.refreshData(data);

        loopView.startAutoLoop();//开始播放

        return view;

    }

    //item 视频
    private View inflateVideoNews(View view, ViewGroup viewGroup, final int position, final News news) {

        // Binds a video row under the item_news_video key. The cover ImageView is built in code
        // rather than found in the layout. On every bind it is handed to the player helper
        // together with the video frame and the start button.
        final VideoViewHolder tag;
        if (view != null && view.getTag(R.layout.item_news_video) != null) {
            tag = (VideoViewHolder) view.getTag(R.layout.item_news_video);
        } else {
            tag = new VideoViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_video, viewGroup, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);

            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            ImageView tv_item_news_comment_end = (ImageView) view.findViewById(R.id.tv_item_news_comment_end);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_news_time);
            FrameLayout fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
            ImageView iv_video_start = (ImageView) view.findViewById(R.id.iv_video_start);

            tag.tv_title = tv_title;
            tag.tv_hot = tv_hot;
            tag.tv_popularize = tv_popularize;
            tag.tv_comment = tv_comment;
            tag.tv_item_news_comment_end = tv_item_news_comment_end;
            tag.fl_video = fl_video;
            tag.iv_video_start = iv_video_start;
            tag.tv_time = tv_time;

            // The cover starts with the default image and FIT_XY scaling. It is created once per
            // holder and reused across binds.
            tag.iv_video_over = new ImageView(context);
            tag.iv_video_over.setScaleType(ImageView.ScaleType.FIT_XY);
            tag.iv_video_over.setImageResource(R.drawable.default_news_img_1);
            view.setTag(R.layout.item_news_video, tag);
        }

        // The cover image is reloaded on every bind and falls back to the default image on
        // failure.
        ImageLoader2.display(tag.iv_video_over, news.getVideo_image(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap) {

                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                imageView.setImageResource(R.drawable.default_news_img_1);
            }
        });

        if (listVideoUtil != null) {
            // The player key is NewsFragment.TAG followed by the channel id, which tells apart
            // players from different channels. The same key is used when playback starts.
            listVideoUtil.addVideoPlayer(position, tag.iv_video_over, NewsFragment.TAG + channel
                    .getId(), tag.fl_video, tag.iv_video_start);
        }

        tag.iv_video_start.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (listVideoUtil != null) {

                    // The refresh runs before the play position is recorded. It also recomputes
                    // hasGuide and sets isNotifyData.
                    notifyDataSetChanged();
                    // position and news are captured as finals at bind time, so a recycled button
                    // plays the item it was last bound to.
                    listVideoUtil.setPlayPositionAndTag(position, NewsFragment.TAG + channel
                            .getId());
                    listVideoUtil.startPlay(news.getVideo_url());

                }
            }
        });
        tag.tv_title.setText(news.getTitle());

        // An empty label hides the label view entirely. Otherwise the colour, background and label
        // model come from the item.
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_hot.setVisibility(View.GONE);
        } else {
            tag.tv_hot.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_hot, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }


        if (news.getNewsComments() != null) {

            tag.tv_item_news_comment_end.setVisibility(View.VISIBLE);
            tag.tv_comment.setVisibility(View.VISIBLE);
            int commentCount = news.getNewsComments();
            // Counts from 10000 upward are shown in units of ten thousand with the suffix. For
            // example, 12345 becomes "1.2345万" and 20000 becomes "2.0万".
            if (commentCount >= 10000) {
                tag.tv_comment.setText((double) commentCount / 10000 + "万");
            } else {

                tag.tv_comment.setText("" + commentCount);
            }
        } else {
            // With no count, both the count and its trailing icon become INVISIBLE and keep their
            // space. Unlike the text news rows, a null count here is not shown as 0.
            tag.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
            tag.tv_comment.setVisibility(View.INVISIBLE);
        }
        // An empty or null time removes the time view (GONE).
        if (!TextUtils.isEmpty(news.getTime())) {
            tag.tv_time.setVisibility(View.VISIBLE);
            tag.tv_time.setText(news.getTime());
        } else {
            tag.tv_time.setVisibility(View.GONE);
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});
        return view;
    }

    //item vr全景新闻 有gif
    private View inflateVrNews(View view, ViewGroup viewGroup, News news) {

        // Binds a VR row whose picture may be a gif, under the item_news_vr key. The picture comes
        // from the item's Vr object and is shown in a 5:2 frame through bitmapLoadCallBack3. The
        // row shows a title, label and time but no comment count.
        NewsViewHolder2 tag;
        if (view != null && view.getTag(R.layout.item_news_vr) != null) {
            tag = (NewsViewHolder2) view.getTag(R.layout.item_news_vr);
        } else {
            tag = new NewsViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_vr, viewGroup, false);
            ImageView iv_news = (ImageView) view.findViewById(R.id.iv_news1);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);

            TextView tv_time = (TextView) view.findViewById(R.id
                    .tv_item_news_time);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);

            tag.iv1 = iv_news;
            ((RatioGifImageView) tag.iv1).setScale(5, 2);
            tag.tv_title = tv_title;
            tag.tv_popularize = tv_popularize;

            tag.tv_time = tv_time;
            tag.tv_hot = tv_hot;
            view.setTag(R.layout.item_news_vr, tag);
        }
        Vr vr = news.getVr();
        // The image is requested only when the Vr object exists and has a non-empty image URL.
        if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
            YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv1, vr.getVideo_image()
                    , bitmapLoadCallBack3);
        }

        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_hot.setVisibility(View.GONE);
        } else {
            tag.tv_hot.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_hot, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }


        if (!TextUtils.isEmpty(news.getTime())) {

            tag.tv_time.setVisibility(View.VISIBLE);
            tag.tv_time.setText(news.getTime());
        } else {
            tag.tv_time.setVisibility(View.GONE);
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});

        return view;
    }

    //item vr静态图
    private View inflateVrBitmapNews(View view, ViewGroup viewGroup, News news) {

        // Does the same binding as inflateVrNews, but with the item_news_vr_bitmap layout and key.
        // VR gif rows and VR still rows therefore never reuse each other's views, even though both
        // use NewsViewHolder2.
        NewsViewHolder2 tag;
        if (view != null && view.getTag(R.layout.item_news_vr_bitmap) != null) {
            tag = (NewsViewHolder2) view.getTag(R.layout.item_news_vr_bitmap);
        } else {
            tag = new NewsViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_vr_bitmap, viewGroup, false);
            ImageView iv_news = (ImageView) view.findViewById(R.id.iv_news1);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);

            TextView tv_time = (TextView) view.findViewById(R.id
                    .tv_item_news_time);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);

            tag.iv1 = iv_news;
            ((RatioGifImageView) tag.iv1).setScale(5, 2);
            tag.tv_title = tv_title;
            tag.tv_popularize = tv_popularize;

            tag.tv_time = tv_time;
            tag.tv_hot = tv_hot;
            view.setTag(R.layout.item_news_vr_bitmap, tag);
        }
        Vr vr = news.getVr();
        if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
            YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv1, vr.getVideo_image()
                    , bitmapLoadCallBack3);
        }

        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_hot.setVisibility(View.GONE);
        } else {
            tag.tv_hot.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_hot, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }


        if (!TextUtils.isEmpty(news.getTime())) {

            tag.tv_time.setVisibility(View.VISIBLE);
            tag.tv_time.setText(news.getTime());
        } else {
            tag.tv_time.setVisibility(View.GONE);
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});

        return view;
    }

    //item 正常 n1
    private View inflateNews1(View view, ViewGroup viewGroup, final News news) {

        // Binds the single-thumbnail row, which is also the default when the display mode is
        // missing. Its holder is NewsViewHolder, whose trailing comment label is a TextView found
        // through tv_news_comment_end.
        NewsViewHolder tag;
        if (view != null && view.getTag(R.layout.item_news) != null) {
            tag = (NewsViewHolder) view.getTag(R.layout.item_news);
        } else {
            tag = new NewsViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news, viewGroup, false);

            ImageView iv_news = (ImageView) view.findViewById(R.id.iv_news);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);

            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView tv_comment_end = (TextView) view.findViewById(R.id.tv_news_comment_end);
            TextView tv_time = (TextView) view.findViewById(R.id
                    .tv_item_news_time);

            tag.iv = iv_news;
            tag.tv_title = tv_title;

            tag.tv_hot = tv_hot;
            tag.tv_comment = tv_comment;
            tag.tv_news_comment_end = tv_comment_end;
            tag.tv_time = tv_time;
            view.setTag(R.layout.item_news, tag);
        }
        // The thumbnail uses bitmapLoadCallBack, so its size comes from the layout, not from
        // bigImgWidth.
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv, news.getTb1(), bitmapLoadCallBack);

        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_hot.setVisibility(View.GONE);
        } else {
            tag.tv_hot.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_hot, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }

        // The comment count appears only for items with no ad id and enablebodyurl 0 or missing; a
        // null count shows as "0". For ads and body-url items the count keeps its space
        // (INVISIBLE), while the trailing label is removed (GONE).
        if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
            tag.tv_comment.setVisibility(View.VISIBLE);
            tag.tv_news_comment_end.setVisibility(View.VISIBLE);
            tag.tv_comment.setText(news.getNewsComments() == null ? String.valueOf
                    (0) : String.valueOf(news.getNewsComments()));
        } else {
            tag.tv_comment.setVisibility(View.INVISIBLE);
            tag.tv_news_comment_end.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(news.getTime())) {
            tag.tv_time.setVisibility(View.VISIBLE);
            tag.tv_time.setText(news.getTime());
        } else {
            tag.tv_time.setVisibility(View.GONE);
        }

        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});


        return view;
    }

    //item 三图 n2
    private View inflateNews2(View view, ViewGroup viewGroup, News news) {

        // Binds the three-image row: tb1, tb2 and tb3 load into three views through the plain
        // callback. Its comment and time rules match the single-thumbnail row, including a missing
        // count shown as "0".
        NewsViewHolder2 tag;
        if (view != null && view.getTag(R.layout.item_news2) != null) {
            tag = (NewsViewHolder2) view.getTag(R.layout.item_news2);
        } else {
            tag = new NewsViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_news2, viewGroup, false);

            ImageView iv_news1 = (ImageView) view.findViewById(R.id.iv_news1);
            ImageView iv_news2 = (ImageView) view.findViewById(R.id.iv_news2);
            ImageView iv_news3 = (ImageView) view.findViewById(R.id.iv_news3);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView tv_time = (TextView) view.findViewById(R.id
                    .tv_item_news_time);
            TextView tv_comment_end = (TextView) view.findViewById(R.id.tv_news_comment_end);
            tag.iv1 = iv_news1;
            tag.iv2 = iv_news2;
            tag.iv3 = iv_news3;

            tag.tv_title = tv_title;
            tag.tv_hot = tv_hot;
            tag.tv_popularize = tv_popularize;
            tag.tv_comment = tv_comment;
            tag.tv_time = tv_time;
            tag.tv_item_news_comment_end = tv_comment_end;
            view.setTag(R.layout.item_news2, tag);
        }
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv1, news.getTb1(), bitmapLoadCallBack);

        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv2, news.getTb2(), bitmapLoadCallBack);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv3, news.getTb3(), bitmapLoadCallBack);
        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_hot.setVisibility(View.GONE);
        } else {
            tag.tv_hot.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_hot, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }

        // Ads, and items whose enablebodyurl is neither null nor 0, get no count. The count keeps
        // its space while the trailing label is removed.
        if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
            tag.tv_comment.setVisibility(View.VISIBLE);
            tag.tv_item_news_comment_end.setVisibility(View.VISIBLE);
            tag.tv_comment.setText(news.getNewsComments() == null ? String.valueOf
                    (0) : String.valueOf(news.getNewsComments()));
        } else {
            tag.tv_comment.setVisibility(View.INVISIBLE);
            tag.tv_item_news_comment_end.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(news.getTime())) {
            tag.tv_time.setVisibility(View.VISIBLE);
            tag.tv_time.setText(news.getTime());
        } else {
            tag.tv_time.setVisibility(View.GONE);
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});
        return view;
    }

    //item 大图，有gif n3
    private View inflateNews3(View view, ViewGroup viewGroup, News news) {

        // Binds the large-image row: one wide image in a 5:2 frame set through
        // bitmapLoadCallBack3, plus the title, label, comment count and time.
        NewsViewHolder2 tag;
        if (view != null && view.getTag(R.layout.item_news3) != null) {
            tag = (NewsViewHolder2) view.getTag(R.layout.item_news3);
        } else {
            tag = new NewsViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_news3, viewGroup, false);
            ImageView iv_news = (ImageView) view.findViewById(R.id.iv_news1);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_item_news_hot);
            ImageView tv_popularize = (ImageView) view.findViewById(R.id.tv_item_news_popularize);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_item_news_comment);
            TextView tv_comment_end = (TextView) view.findViewById(R.id.tv_item_news_comment_end);
            TextView tv_time = (TextView) view.findViewById(R.id
                    .tv_item_news_time);
            tag.iv1 = iv_news;
            ((RatioGifImageView) tag.iv1).setScale(5, 2);
            tag.tv_title = tv_title;
            tag.tv_hot = tv_hot;
            tag.tv_popularize = tv_popularize;
            tag.tv_comment = tv_comment;
            tag.tv_item_news_comment_end = tv_comment_end;
            tag.tv_time = tv_time;
            view.setTag(R.layout.item_news3, tag);
        }
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv1, news.getTb1()
                , bitmapLoadCallBack3);

        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_hot.setVisibility(View.GONE);
        } else {
            tag.tv_hot.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_hot, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }

        // The count and its trailing label are both set back to VISIBLE. A recycled row that hid
        // them shows them again.
        if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
            tag.tv_comment.setVisibility(View.VISIBLE);
            tag.tv_item_news_comment_end.setVisibility(View.VISIBLE);
            tag.tv_comment.setText(news.getNewsComments() == null ? String.valueOf
                    (0) : String.valueOf(news.getNewsComments()));
        } else {
            // Here the trailing label becomes INVISIBLE rather than GONE, so ad and body-url rows
            // keep the full footer width.
            tag.tv_comment.setVisibility(View.INVISIBLE);
            tag.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(news.getTime())) {
            tag.tv_time.setVisibility(View.VISIBLE);
            tag.tv_time.setText(news.getTime());
        } else {
            tag.tv_time.setVisibility(View.GONE);
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});
        return view;
    }

    /**
     * Returns the flag as last computed by the constructor or by notifyDataSetChanged. When it is
     * true, list position p holds newsList item p - 1.
     */
    public boolean isHasGuide() {
        return hasGuide;
    }

    @Override
    public void notifyDataSetChanged() {

        // The header rule is recomputed before the base refresh, so the list sees the new count.
        // Example: if the guide list becomes empty on a normal channel, the count drops by one and
        // every news item moves up one position.
        hasGuide = !daoduList.isEmpty();
        if ("lianzheng".equals(channel.getTag())) {
            hasGuide = true;
        }
        isNotifyData = true;
        super.notifyDataSetChanged();
    }

    /**
     * Views of a video row. tv_item_news_comment_end is an ImageView here, unlike the TextView of
     * the same name in NewsViewHolder2, so the two holders cannot be swapped.
     */
    static class VideoViewHolder {

        public TextView tv_title;
        public TextView tv_hot;
        public ImageView tv_item_news_comment_end;
        public ImageView tv_popularize;

        public TextView tv_comment;
        public FrameLayout fl_video;
        public ImageView iv_video_start;
        /**
         * Cover image built in code, not inflated from the layout.
         */
        public ImageView iv_video_over;

        public TextView tv_time;
    }

    /**
     * Holder used only by the single-thumbnail news row.
     */
    static class NewsViewHolder {
        public ImageView iv;
        public TextView tv_title;

        public TextView tv_hot;
        public TextView tv_comment;
        public TextView tv_news_comment_end;
        public TextView tv_time;
    }

    /**
     * Shared by the three-image row, the large-image row and both VR rows. iv2 and iv3 are filled
     * only for the three-image row, and the comment fields stay null for the VR rows.
     */
    static class NewsViewHolder2 {
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public TextView tv_title;
        public TextView tv_hot;
        public ImageView tv_popularize;

        public TextView tv_comment;
        public TextView tv_item_news_comment_end;
        public TextView tv_time;
    }

    /**
     * Holder for the single-image live row. tv_time shows the item's tag text, and tv_status shows
     * its label.
     */
    static class LiveViewHolder {
        public ImageView iv;
        public TextView tv_title;

        public TextView tv_status;
        public TextView tv_time;
    }

    /**
     * Shared by the three-image live row and the large-image live row; the latter fills only iv1.
     */
    static class LiveViewHolder2 {
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public TextView tv_title;
        public TextView tv_status;
        public TextView tv_time;

    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string into a Date and passes its epoch milliseconds to
     * DateUtils.getRefreshTime, which produces the text returned.
     */
    private String DateStringToOffTimeString(String dateString) {

        return DateUtils.getRefreshTime(DateUtils.parseString2Date(dateString, "yyyy-MM-dd HH:mm:ss").getTime());
    }

    /**
     * 用于点击事件的处理
     */
    abstract class OnMyClickLisenter implements View.OnClickListener {

        public News news;
        public NewsLiveJson newsLiveJson;

        /**
         * The base onClick only logs a warning. A subclass must override it to act on the captured
         * news or live data.
         */
        @Override
        public void onClick(View v) {
            LogUtils.w("itemcClick");

        }

        /**
         * Captures the item data at construction, so each listener acts on the row it was created
         * for. As an inner class, it also holds a reference to the adapter.
         */
        public OnMyClickLisenter(NewsLiveJson newsLiveJson, News news) {
            this.newsLiveJson = newsLiveJson;
            this.news = news;
        }
    }

    //直播1
    private View inflateLive1(View view, ViewGroup viewGroup, final News news) {

        // Binds the single-image live row under the item_live key: a thumbnail through the plain
        // callback, the title, the label in the status view and the tag text in the time view.
        final LiveViewHolder tag;
        if (view != null && view.getTag(R.layout.item_live) != null) {
            tag = (LiveViewHolder) view.getTag(R.layout.item_live);
        } else {
            tag = new LiveViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_live, viewGroup, false);
            ImageView iv_news = (ImageView) view.findViewById(R.id.iv_live);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_live_time);
            tag.iv = iv_news;
            tag.tv_title = tv_title;
            tag.tv_status = tv_status;
            tag.tv_time = tv_time;
            view.setTag(R.layout.item_live, tag);
        }
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv, news.getTb1(), bitmapLoadCallBack);

        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_status.setVisibility(View.GONE);
        } else {
            tag.tv_status.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_status, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }
        // Live rows show the news tag in the time field and the label in the status field. The
        // time text is cleared when the tag is empty.
        if (!TextUtils.isEmpty(news.getTag())) {
            tag.tv_time.setText(news.getTag());
        } else {
            tag.tv_time.setText("");
        }
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});

        return view;
    }


    //直播2
    private View inflateLive2(View view, ViewGroup viewGroup, final News news) {


        // Binds the three-image live row under the item_live2 key. Its label and tag rules match
        // the single-image live row.
        LiveViewHolder2 tag;
        if (view != null && view.getTag(R.layout.item_live2) != null) {
            tag = (LiveViewHolder2) view.getTag(R.layout.item_live2);
        } else {
            tag = new LiveViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_live2, viewGroup, false);
            ImageView iv_news1 = (ImageView) view.findViewById(R.id.iv_live1);
            ImageView iv_news2 = (ImageView) view.findViewById(R.id.iv_live2);
            ImageView iv_news3 = (ImageView) view.findViewById(R.id.iv_live3);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_live_time);

            tag.iv1 = iv_news1;
            tag.iv2 = iv_news2;
            tag.iv3 = iv_news3;

            tag.tv_title = tv_title;
            tag.tv_status = tv_status;
            tag.tv_time = tv_time;
            view.setTag(R.layout.item_live2, tag);
        }
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv1, news.getTb1(), bitmapLoadCallBack);

        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv2, news.getTb2(), bitmapLoadCallBack);
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv3, news.getTb3(), bitmapLoadCallBack);
        tag.tv_title.setText(news.getTitle());


        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_status.setVisibility(View.GONE);
        } else {
            tag.tv_status.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_status, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }
        // An empty tag clears the text but keeps the view's visibility, so a recycled row drops
        // the previous item's tag.
        if (!TextUtils.isEmpty(news.getTag())) {
            tag.tv_time.setText(news.getTag());
        } else {
            tag.tv_time.setText("");
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});
        return view;
    }

    //直播3
    private View inflateLive3(View view, ViewGroup viewGroup, final News news) {

        // Binds the large-image live row under the item_live3 key. Its single image uses
        // bitmapLoadCallBack3 for the 5:2 height, and its label and tag rules match the other live
        // rows.
        LiveViewHolder2 tag;
        if (view != null && view.getTag(R.layout.item_live3) != null) {
            tag = (LiveViewHolder2) view.getTag(R.layout.item_live3);
        } else {
            tag = new LiveViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_live3, viewGroup, false);
            ImageView iv_news = (ImageView) view.findViewById(R.id.iv_live1);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_item_live_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_item_live_time);

            tag.iv1 = iv_news;
            ((RatioGifImageView) tag.iv1).setScale(5, 2);
            tag.tv_title = tv_title;
            tag.tv_status = tv_status;
            tag.tv_time = tv_time;
            view.setTag(R.layout.item_live3, tag);
        }
        YongpaiUtils.displayImageSuportGif(ImageLoader2, tag.iv1, news.getTb1(), bitmapLoadCallBack3);

        tag.tv_title.setText(news.getTitle());
        if (TextUtils.isEmpty(news.getLabel())) {
            tag.tv_status.setVisibility(View.GONE);
        } else {
            tag.tv_status.setVisibility(View.VISIBLE);
            YongpaiUtils.inflateNewsLable(tag.tv_status, news.getLabel(), news.getLabelColor()
                    , news.getLabelbgcolor(), news.getLabel_model());
        }
        if (!TextUtils.isEmpty(news.getTag())) {
            tag.tv_time.setText(news.getTag());
        } else {
            tag.tv_time.setText("");
        }
        //设置阅读痕迹
        readStatusHelper.setViewReadStatus(news.getNewsid(), new TextView[]{tag.tv_title});

        return view;
    }

    /**
     * 进入新闻详情
     */
    private void actionStartNews(News news) {

        // A null News does nothing.
        if (news != null) {
            // A missing flag is written back to the News object as 0, so the item itself changes,
            // not just this decision.
            if (news.getEnablebodyurl() == null) {
                news.setEnablebodyurl(0);
            }
            // Any value other than 1 opens the native detail screen with the id, titles, first
            // image, url, flag and topic id. Exactly 1 opens the web view with only the url.
            // Example: a null enablebodyurl becomes 0 and leads to the detail screen.
            if (news.getEnablebodyurl() != 1) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("news_id", news.getNewsid());
                intent.putExtra("news_title", news.getTitle());
                intent.putExtra("news_sub_title", news.getSubtitle());
                intent.putExtra("news_img", news.getTb1());
                intent.putExtra("news_url", news.getUrl());
                intent.putExtra("news_enablebodyurl", news.getEnablebodyurl());
                intent.putExtra("topic_news_id", news.getTopicid());
                context.startActivity(intent);
            } else {
                Intent webintent = new Intent(context, CommonWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", news.getUrl());
                // The title and type are passed as empty strings, so the web screen receives only
                // the url as real content.
                bundle.putString("title", "");

                bundle.putString("type", "");
                webintent.putExtras(bundle);
                context.startActivity(webintent);
            }
        }
    }

    /**
     * 新闻条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * Receives the row view and its News.
         */
        void onItemClick(View view, News object);
    }

    /**
     * Replaces any previous listener; passing null clears it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 进入直播详情
     */
    private void actionStartLive(String liveId) {

        // A null or empty id does nothing. Otherwise a Live carrying only the id is passed under
        // the "live" extra.
        if (!TextUtils.isEmpty(liveId)) {
            Intent intent = new Intent(context, LivePageActivity.class);
            Live live = new Live();
            live.setLiveid(liveId);
            intent.putExtra("live", live);
            context.startActivity(intent);
        }
    }
}
