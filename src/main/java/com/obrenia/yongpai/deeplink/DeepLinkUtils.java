/*
 * Routes an incoming deep-link Intent to an in-app screen. jumpActivity copies the "type", "id"
 * and "modetype" string extras into fields, then picks one branch by an exact, case-sensitive
 * match on type. The target is a native activity, a fragment hosted in FragmentActivity, or a
 * fixed web page opened through turnToWebView in CommonWebViewActivity. Some branches check the
 * stored login flag first and open MyUserLoginActivity when it is false, and an unmatched type
 * falls back to HomeActivity. Each branch starts at most one screen from the Context given to the
 * constructor.
 */
package com.obrenia.yongpai.deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ht.expandtabview.R;
import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.activity.readnewspaper.NewspaperMainFragment;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.conf.SpKey;
import com.obrenia.yongpai.fansd.activity.ChouJiangActivity;
import com.obrenia.yongpai.fansd.activity.Party.PartyDetialActivity;
import com.obrenia.yongpai.fragment.NewsChannelFragment2;
import com.obrenia.yongpai.fragment.NewsChannelFragment3;
import com.obrenia.yongpai.fragment.NewsChannelH5Fragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoListFragment;
import com.obrenia.yongpai.fragment.circle.CircleListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.service.ChannelService;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pl.yongpai.edu.utils.EDUNewsHelper;

public class DeepLinkUtils {

    public static final String DEPPLINK = "https://deeplink.example/link";
    public static final String LOCALDEEPLINK = "yongpai://app";


    private Context mContext;
    /**
     * These fields start as empty strings so the equals checks in jumpActivity never see null. An
     * absent extra leaves a field at its previous value, which is "" for a new instance but the
     * last value if jumpActivity runs again on the same object.
     */
    private String type = "";
    private String id = "";
    private String modetype = "";
    /**
     * Only turnToWebView writes this field. Inside jumpActivity the parameter of the same name
     * shadows it, so assignments there replace the local parameter. Reads such as
     * intent.getStringExtra("name") see the incoming Intent because no assignment precedes them in
     * their branch.
     */
    private Intent intent;
    /**
     * Cached at construction and used by the "paper" and "edu" login checks; the "rebellion"
     * branch calls SpUtils.getInstance again instead.
     */
    private SpUtils spUtils;

    public static final String NEWS_ID = "news_id";

    public DeepLinkUtils(Context context) {
        this.mContext = context;
        spUtils = SpUtils.getInstance(mContext);
    }

    public void jumpActivity(Intent intent) {
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }

        if (intent.getStringExtra("id") != null) {
            id = intent.getStringExtra("id");
        }
        if (intent.getStringExtra("modetype") != null) {
            modetype = intent.getStringExtra("modetype");
        }

        // 根据 type 跳转到对应页面
        if (type.equals("home")) {
            // Gives the same outcome as the final fallback: HomeActivity with the raw id under
            // NEWS_ID, which is "" when no id extra was sent.
            Intent intent1 = new Intent(mContext, HomeActivity.class);
            intent1.putExtra(NEWS_ID, id);
            mContext.startActivity(intent1);
        } else if (type.equals("news") || type.equals("vote")) {
            // Builds a stub News whose only meaningful fields are the id and mode type, then
            // passes it to UIHelper.startNewsDetailActivity; "vote" links take the same path as
            // "news".
            News news = new News();
            news.setTitle("");
            news.setSubtitle("");
            news.setTb1("");
            news.setTopicid(0);
            news.setNewsid(id);
            // A missing or non-numeric modetype leaves mode type 0; for example "2" gives 2, while
            // "" or "abc" gives 0.
            int modeTypeInt = 0;
            if (!TextUtils.isEmpty(modetype) && DataUtils.isNumeric(modetype)) {
                modeTypeInt = Integer.valueOf(modetype);
            }
            news.setModeType(modeTypeInt);
            UIHelper.startNewsDetailActivity(mContext, news);
        } else if (type.equals("newslist")) {

            // Picks the hosted fragment from modetype: "zhengqing" gives NewsChannelFragment3,
            // "dubao" NewspaperMainFragment and "h5" NewsChannelH5Fragment. Any other value,
            // including "", keeps NewsChannelFragment2.
            Class fragmentClass = NewsChannelFragment2.class;
            if ("zhengqing".equals(modetype)) {
                fragmentClass = NewsChannelFragment3.class;
            } else if ("dubao".equals(modetype)) {
                fragmentClass = NewspaperMainFragment.class;
            } else if ("h5".equals(modetype)) {
                fragmentClass = NewsChannelH5Fragment.class;
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean(FragmentActivity.ISREQUESTTITLEBAR, true);
            bundle.putBoolean(FragmentActivity.ISREQUESTLISTVIDEO, true);
            ChannelItem channel = null;
            // The channel is looked up only for a numeric id; for example "12" asks ChannelService
            // for channel 12. A blank or non-numeric id leaves channel null and ends in the toast
            // below without opening anything.
            if (!TextUtils.isEmpty(id) && DataUtils.isNumeric(id)) {
                channel = ChannelService.getInstance().getChannelById(Integer.parseInt(id));
            }
            if (channel != null) {
                bundle.putSerializable("channel", channel);
                bundle.putInt("index", 1);
                bundle.putString("url", channel.getUrl());
                // The title comes from the incoming Intent's "name" extra, not from the channel,
                // so it is null when the link carried no name.
                bundle.putString(FragmentActivity.TITLE, intent.getStringExtra("name"));
                FragmentActivity.start(mContext, fragmentClass, bundle);
            } else {
                ToastUtils.showMessage(mContext, "栏目不存在");
            }
        } else if (type.equals("circlelist")) {
            Bundle bundle = new Bundle();
            // The circle id is passed as the raw string, without the numeric check other branches
            // apply.
            bundle.putString("circleId", id);
            bundle.putBoolean("isrequesttitle", true);
            bundle.putBoolean(CircleListFragment.ISVIEWPAGERLISTVIDEO, false);
            bundle.putBoolean(FragmentActivity.ISINTERUPTBACKEVENT, true);
            bundle.putBoolean(FragmentActivity.ISREQUESTLISTVIDEO, true);
            FragmentActivity.start(mContext, CircleListFragment.class, bundle);
        } else if (type.equals("pinglun")) {
            CommentV2Activity.starAction(mContext, id, false);
        } else if (type.equals("video")) {
            // 不做处理
        } else if (type.equals("activity")) {
            Intent intent1 = new Intent(mContext, PartyDetialActivity.class);
            intent1.putExtra("ID", id);
            intent1.putExtra("ISDEEPLINK", true);
            mContext.startActivity(intent1);
        } else if (type.equals("shop")) {
            Intent intent1;
            // An empty id opens the shop's main screen; a non-empty id opens that product, with
            // payMode added only when modetype is numeric. The "shopdetail" branch below always
            // opens the product screen, even for an empty id.
            if (!TextUtils.isEmpty(id)) {
                intent1 = new Intent(mContext, ScorezoneProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("exchangeId", id);
                if (!TextUtils.isEmpty(modetype) && DataUtils.isNumeric(modetype)) {
                    bundle.putInt("payMode", Integer.valueOf(modetype));
                }
                intent1.putExtras(bundle);
            } else {
                intent1 = new Intent(mContext, ShopzoneMainActivity.class);
            }
            mContext.startActivity(intent1);
        } else if (type.equals("draw")) {
            Intent intent1 = new Intent(mContext, ChouJiangActivity.class);
            // The draw id is sent as an int extra only when it is numeric, so a non-numeric id
            // opens ChouJiangActivity with no "id" extra at all.
            if (!TextUtils.isEmpty(id) && DataUtils.isNumeric(id)) {
                intent1.putExtra("id", Integer.valueOf(id));
            }
            mContext.startActivity(intent1);
        } else if (type.equals("vr") || type.equals("live")) {
            // 不做处理
        } else if (type.equals("rebellion")) {
            /**
             * 是否登陆
             */
            if (SpUtils.getInstance(mContext)
                    .getBoolean(SpKey.ISLOGINED, false)) {
                // Reached only when the stored login flag is true; it opens a two-tab
                // PagerFragment whose tab labels and fragment class names are paired by array
                // position.
                Bundle bundle = new Bundle();
                String[] tabs = new String[]{"报  料", "已报料"};
                bundle.putStringArray("tab", tabs);
                String[] fragments = new String[]{
                        BaoliaoFragment.class.getName(),
                        BaoliaoListFragment.class.getName()};
                bundle.putStringArray("fragments", fragments);
                PagerFragment.Style style = new PagerFragment.Style();
                // The colours here come from the imported R class, while the drawables and the
                // text selector are qualified with com.pailian.qianxinan.R.
                style.res_bg = R.color.white;
                style.res_iv_left = com.pailian.qianxinan.R.drawable.back_icon;
                style.res_titlebar_bg = R.color.white;
                style.res_rg_bg = com.pailian.qianxinan.R.drawable.bg_tab_blue;
                style.res_rb_textcolor = com.pailian.qianxinan.R.color.text_tab_item_selector;
                style.rg_padding = 1;
                bundle.putSerializable("style", style);
                bundle.putBoolean(FragmentActivity.ISINTERUPTBACKEVENT, true);
                FragmentActivity.start(mContext, PagerFragment.class, bundle);
            } else {
                // Assigns the shadowing parameter, not the field, before starting the login
                // screen.
                intent = new Intent(mContext, MyUserLoginActivity.class);
                mContext.startActivity(intent);
            }
        } else if (type.equals("jycy")) {
            intent = new Intent(mContext, JiuyeChuangyeActivity.class);
            mContext.startActivity(intent);
        } else if (type.equals("sport")) {
            intent = new Intent(mContext, SportActivity.class);
            mContext.startActivity(intent);
        } else if (type.equals("jygwxx")) {
            intent = new Intent(mContext, JobQueryActivity.class);
            mContext.startActivity(intent);
        } else if (type.equals("jhtdcx")) {
            // Each fixed web destination passes an empty third argument, so CommonWebViewActivity
            // receives "" as its "type" extra from these branches.
            turnToWebView("http://news-app.example/nf/yongpai/article/content/2/1.html?v=20151225", "计划停电查询", "");
        } else if (type.equals("zsgh")) {
            turnToWebView("http://gzjk.nbwjw.gov.cn/f/index", "掌上挂号", "");
        } else if (type.equals("wsgs")) {
            turnToWebView("https://nbxhtsyx.tmall.com/shop/view_shop.htm", "网上购书", "");
        } else if (type.equals("typhoon")) {
            turnToWebView("http://typhoon.zjwater.gov.cn/wap.htm", "台风路径", "");
        } else if (type.equals("nbdt")) {
            turnToWebView("http://map.baidu.com/mobile/webapp/index/index/#index/index/foo=bar/vt=map", "宁波地图", "");
        } else if (type.equals("hbcx")) {
            turnToWebView("http://m.ctrip.com/webapp/flight/", "航班查询", "");
        } else if (type.equals("tlcx")) {
            turnToWebView("http://mobile.12306.cn/weixin/wxcore/init", "铁路查询", "");
        } else if (type.equals("wscg")) {
            turnToWebView("http://www.nbjj.gov.cn/", "网上车管", "");
        } else if (type.equals("ypsygy")) {
            turnToWebView("http://www.17xs.org/h5/", "甬派善园公益", "");
        } else if (type.equals("gjjcx")) {
            turnToWebView("http://www.nbgjj.com/perlogin.jhtml", "公积金查询", "");
        } else if (type.equals("gbxx")) {
            turnToWebView("http://www.nbstudy.gov.cn/it/login.jsp?v=1", "干部学习", "");
        } else if (type.equals("wydd")) {
            turnToWebView("http://msite.yongxt.com/", "我要打的", "");
        } else if (type.equals("gwjp")) {
            turnToWebView("http://wap.umeke.com.cn/Traveler/flight/index", "公务机票", "");
        } else if (type.equals("bayc")) {
            turnToWebView("http://redcrosstest.sunruncn.com", "博爱甬城", "");
        } else if (type.equals("ysyx")) {
            turnToWebView("http://live.iclass.cn/", "甬上云校", "");
        } else if (type.equals("qzxx")) {
            turnToWebView("http://app.nbrc.com.cn/nbrcjob", "求职信息", "");
        } else if (type.equals("xqhz")) {
            turnToWebView("http://news-app.example/nf/yongpai/article/content/10/1.html", "校企合作", "");
        } else if (type.equals("btgg")) {
            turnToWebView("http://wsbs.nbjy.org.cn/btgs/index_new.jspx", "补贴公示", "");
        } else if (type.equals("bqhgw")) {
            turnToWebView("http://news-app.example/newsh5/modules/bqh/bqh.html", "毕洽会岗位", "");
        } else if (type.equals("sbcx")) {
            turnToWebView("http://app.nbhrss.gov.cn/app/weixin/rzxt/rzxtLogin.jsp", "社保查询", "");
        } else if (type.equals("qyxy")) {
            // 不做处理
        } else if (type.equals("edt")) {
            turnToWebView("http://3g.nb8185.com/", "e点通", "");
        } else if (type.equals("flgw")) {
            turnToWebView("http://ggflfw.nbsfj.gov.cn/mobile/app/main/home.html", "法律顾问", "");
        } else if (type.equals("shopdetail")) {
            intent = new Intent(mContext, ScorezoneProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("exchangeId", id);
            if (!TextUtils.isEmpty(modetype) && DataUtils.isNumeric(modetype)) {
                bundle.putInt("payMode", Integer.parseInt(modetype));
            }
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        else if(type.equals("paper")){
            // Without braces the if covers only the next assignment and the else picks the login
            // screen; either way, the chosen Intent is started below.
            if(spUtils.getBoolean(SpKey.ISLOGINED,false))
            intent=new Intent(mContext, OrderNewspaperMainActivity.class);
            else {
                intent = new Intent(mContext, MyUserLoginActivity.class);
            }

            mContext.startActivity(intent);
        }
        else if(type.equals("edu") || type.equals("eduComment")){
            // Logged-in users get the EDU detail screen with id, modetype and the type itself,
            // which lets "edu" and "eduComment" be told apart there. Everyone else gets the login
            // screen.
            if(spUtils.getBoolean(SpKey.ISLOGINED,false))
            EDUNewsHelper.startNewsDetailActivity(mContext, id, modetype, type);
                else MyUserLoginActivity.start(mContext,true,false);
        }
        else {
            // Any unmatched type ends here, including "" when no type extra was sent and a
            // different case such as "Home". By contrast, "video", "vr", "live" and "qyxy" are
            // matched and start nothing.
            intent=new Intent(mContext, HomeActivity.class);
            intent.putExtra(NEWS_ID, id);
            mContext.startActivity(intent);

        }

    }

    /**
     * Opens CommonWebViewActivity with the url, title and type extras. It writes the shared intent
     * field, which jumpActivity's own assignments to intent never touch.
     */
    private void turnToWebView(String url, String title, String type) {
        intent = new Intent(mContext,
                CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

}
