/*
 * Shows a learning feed: a pull-to-refresh list whose header is an image carousel and whose rows
 * hold two entries each. The first page is requested the first time the fragment becomes visible,
 * and again on each pull or load-more. freshLoopView fills the carousel and freshClass fills the
 * list. pageNum is shared between request and reply: page 1 replaces the list and later pages
 * append to it. The carousel scrolls only with more than one image and pauses when the fragment is
 * paused or hidden. Tapping an image or a row entry opens a video detail or news screen, depending
 * on the item type.
 */
package com.pl.yongpai.edu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.edu.activity.EDUNewsActivity;
import com.pl.yongpai.edu.activity.EDUVideoDetailActivity;
import com.pl.yongpai.edu.adapter.EDULearnListAdapter;
import com.pl.yongpai.edu.bean.EDUGuideJson;
import com.pl.yongpai.edu.bean.EDUVideoListJson;
import com.pl.yongpai.edu.bean.EDUVideoPageJson;
import com.pl.yongpai.edu.prestener.EDULearnFragmentPresenter;
import com.pl.yongpai.edu.view.EDULearnView;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.widget.loopView.ColorPointLableHintView;
import com.pl.yongpai.widget.loopView.ImageLoopAdapter;
import com.pl.yongpai.widget.loopView.LoopItem;

import java.util.ArrayList;
import java.util.List;

public class EDULearnFragment extends BaseFragment implements EDULearnView
{
    private EDULearnFragmentPresenter presenter;
    public static final String NESID = "news_id";
    private PullToRefreshHelper helper;

    private RollPagerView rp;
    private ImageLoopAdapter imageLoopAdapter;
    private List<LoopItem> loopList;
    @ViewInject(R.id.lv_news)
    private PullToRefreshListView lv_news;
    private List<EDUVideoListJson> newsList = new ArrayList<EDUVideoListJson>();
    private List<EDUGuideJson> daoduList = new ArrayList<EDUGuideJson>();
    private EDULearnListAdapter mAdapter;
    /**
     * Page of the latest request; freshClass reads it to choose between replacing the list (page
     * 1) and appending to it.
     */
    private int pageNum = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With no container there is nothing to attach to, so no view is made.
        if (container == null)
            return null;

        // Inflation, injection and initView run only once, so the header, adapter and helper are
        // not added twice when the view is recreated.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.fragment_edu_learn, container, false);
            ViewUtils.inject(this, mRootView);
            initView();
        }

        // A view can have only one parent, so the kept root is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
        {
            parent.removeView(mRootView);
        }

        // Made on every call; the refresh callbacks read this field when they run, so they use the
        // newest presenter.
        presenter = new EDULearnFragmentPresenter(getContext(), this);
        return mRootView;
    }

    private View getLooperView()
    {
        View loopview = LayoutInflater.from(activity).inflate(
                R.layout.looperview2, null);
        rp = (RollPagerView) loopview.findViewById(R.id.rp);

        // The adapter and the hint view are given this same list instance, and notifyLooper
        // refills it in place so both see the change.
        loopList = new ArrayList<LoopItem>();
        imageLoopAdapter = new ImageLoopAdapter(activity, rp, loopList);
        rp.setAdapter(imageLoopAdapter);
        rp.setHintView(new ColorPointLableHintView(activity, Color.WHITE,
                0x88ffffff, loopList));
        rp.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Carousel positions match daoduList indexes because notifyLooper builds loopList
                // from daoduList in order. Type 0 opens the video detail and type 1 the news
                // screen; other types do nothing.
                EDUGuideJson guide = daoduList.get(position);
                switch (guide.getType())
                {
                    case 0:
                        EDUVideoDetailActivity.startActivity(getContext(),guide.getNewsId());
                        break;
                    case 1:
                        EDUNewsActivity.startActivity(getContext(),guide.getNewsId());
                        break;
                }
            }
        });

        return loopview;
    }

    private void initView()
    {

        // The carousel becomes a list header and is added before setAdapter, which older Android
        // versions require for headers.
        lv_news.getRefreshableView().addHeaderView(getLooperView());
        mAdapter = new EDULearnListAdapter(getContext(), newsList);
        lv_news.setAdapter(mAdapter);
        // Load-more requests the page number given by the helper and refresh restarts from page 1;
        // row taps go through the adapter's own listener, so onItemClick here has nothing to do.
        helper = new PullToRefreshHelper(getContext(), lv_news, mAdapter, null, 20, "LearnFragment", new PullToRefreshHelper.PullToRefreshListener()
        {
            @Override
            public void loadMore(int page)
            {
                pageNum = page;
                presenter.freshNewsList(pageNum);
            }

            @Override
            public void refresh()
            {
                pageNum = 1;
                presenter.freshNewsList(pageNum);
            }

            @Override
            public void onItemClick(View view, int position)
            {

            }
        });
        // Set right after setAdapter, before the first page is requested, so rows are bound with
        // this listener in place.
        mAdapter.setOnItemClickListener(new EDULearnListAdapter.MyClickListener()
        {
            @Override
            public void onMyClick(EDUVideoListJson newsInfo)
            {
                switch (newsInfo.getType())
                {
                    case 0:
                        EDUVideoDetailActivity.startActivity(getContext(),newsInfo.getNewsId());
                        break;
                    case 1:
                        EDUNewsActivity.startActivity(getContext(),newsInfo.getNewsId());
                        break;
                }
            }
        });
    }


    @Override
    public void onResume()
    {
        super.onResume();
        StatService.onPageStart(activity, getClass().getSimpleName());

        // Scrolling resumes only with more than one image, the same rule notifyLooper uses when it
        // pauses.
        if (loopList.size() > 1)
            rp.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPageEnd(activity, getClass().getSimpleName());

        rp.pause();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible)
    {
        super.onFragmentVisibleChange(isVisible);

        // When hidden, any refresh or load indicator is ended and the carousel stops.
        if (!isVisible)
        {
            helper.onloadCompelte();
            rp.pause();
        } else
        {
            lv_news.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                }
            }, 500);
            if (loopList.size() > 1)
                rp.resume();
        }
    }

    @Override
    protected void onFragmentFirstVisible()
    {
        super.onFragmentFirstVisible();

        // The first page is requested on first visibility rather than in onCreateView, so a
        // fragment that is never shown does not load.
        pageNum = 1;
        presenter.freshNewsList(pageNum);
    }

    @Override
    public void onHttpInterruptNetworkError()
    {
        helper.onloadCompelte();
    }

    @Override
    public void freshLoopView(List<EDUGuideJson> daoduNews)
    {
        // Cleared first so that a null or empty reply removes the old guides and hides the
        // carousel.
        daoduList.clear();
        if (daoduNews != null && daoduNews.size() > 0)
        {
            daoduList.addAll(daoduNews);
            rp.setVisibility(View.VISIBLE);
        } else
            rp.setVisibility(View.GONE);

        notifyLooper();
    }

    @Override
    public void freshClass(EDUVideoPageJson newsPageInfo)
    {
        helper.onloadCompelte();
        // Page 1 means a refresh, so old entries are removed before new ones are added: after
        // loading pages 1 to 3, a pull refresh leaves only the new page 1.
        if (pageNum == 1)
        {
            newsList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // A missing or empty page tells the helper there is no more data; on page 1 this also
        // leaves the list empty.
        if (newsPageInfo.getList() != null && newsPageInfo.getList().size() > 0)
        {
            newsList.addAll(newsPageInfo.getList());
            mAdapter.notifyDataSetChanged();
        } else
            helper.setNoMoreData();
    }

    @Override
    public void showNetWorkError()
    {
        helper.onloadCompelte();
    }

    @Override
    public void turnToDetail(String clickMsgId, String title)
    {

    }

    /**
     * 更新轮播面板到最新数据
     */
    private void notifyLooper()
    {
        // Rebuilds the carousel items from daoduList in the same order, one image and caption per
        // guide.
        loopList.clear();
        for (int i = 0; i < daoduList.size(); i++)
        {
            EDUGuideJson daoduInfo = daoduList.get(i);
            LoopItem item = new LoopItem();

            item.setImg(daoduInfo.getGuideImage());
            item.setDesc(daoduInfo.getTitle());
            loopList.add(item);
        }

        imageLoopAdapter.notifyDataSetChanged();

        // A single image, or none, gets no auto-scroll.
        if (loopList.size() <= 1)
            rp.pause();

    }

}
