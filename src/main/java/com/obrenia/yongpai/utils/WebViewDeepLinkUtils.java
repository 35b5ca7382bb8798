package com.obrenia.yongpai.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ht.expandtabview.R;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.deeplink.DeepLinkUtils;
import com.obrenia.yongpai.fansd.activity.Party.PartyListActivity;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.widget.CustomDialog;
import com.obrenia.yongpai.widget.CustomDialogBuildUtil;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;

public class WebViewDeepLinkUtils {
    private Context context;
    /**
     * Kept in a field so the anonymous click listener built in the mail fallback can dismiss or
     * cancel the same dialog it belongs to.
     */
    private CustomDialog dialog;
    /**
     * Preference store read for the "isLogined" flag and "user_id", and written by clearDot.
     */
    private SpUtils sp;

    public WebViewDeepLinkUtils(Context context) {
        this.sp = SpUtils.getInstance(context);
        this.context = context;
    }

    public boolean filterUrl(String url) {
        if (url.startsWith("www")) {
            url = "http://" + url;
        }
        // Fallback prefix used unless confApp, its base config and a non-empty mlink string are
        // all present.
        String mlinkConfigUrl = "https://MLINK_APP_KEY.mlinks.cc/MLINK_PATH";
        AppConf confApp = AppApplication.confApp;
        if (!(confApp == null || confApp.getBaseConfJson() == null || TextUtils.isEmpty(confApp.getBaseConfJson().getMlink()))) {
            mlinkConfigUrl = confApp.getBaseConfJson().getMlink();
        }
        boolean startsWithHttps = url.startsWith("https");
        // startsWith("http") also matches "https", so this is true only for links with neither
        // prefix.
        if (!startsWithHttps && !url.startsWith("http")) {
            // An app-scheme link and a non-http link under the mlink prefix both get the same
            // parameter unpacking as the http mlink branch further down.
            if (url.startsWith("yongpai://app") || !TextUtils.isEmpty(mlinkConfigUrl) && url.startsWith(mlinkConfigUrl)) {
                Intent intent = new Intent();
                Uri uri = Uri.parse(url);
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                String modetype = uri.getQueryParameter("modetype");
                String name = uri.getQueryParameter("name");
                intent.putExtra("type", type);
                intent.putExtra("id", id);
                intent.putExtra("modetype", modetype);
                intent.putExtra("name", name);
                new DeepLinkUtils(this.context).jumpActivity(intent);
                return true;
            } else if (url.startsWith("local")) {
                // Both forms are stripped to the same argument: "local:123" drops six characters
                // and "local123" drops five, each leaving "123" for
                // NewsDetailActivity.actionStart.
                if (url.contains(":")) {
                    url = url.substring(6);
                } else {
                    url = url.substring(5);
                }
                NewsDetailActivity.actionStart(this.context, url);
                return true;
            } else if (!url.startsWith("mailto:") && !DataUtils.checkEmail(url)) {
                if (!url.startsWith("0") && !DataUtils.isCellPhoneNumber(url)) {
                    if (url.startsWith("yp://")) {
                        Intent intent;
                        if (url.equals("yp://baoliao/open")) {
                            // Opening the pager requires the stored login flag; without it the
                            // login screen opens instead.
                            if (this.sp.getBoolean("isLogined", false)) {
                                Bundle args = new Bundle();
                                // Tab titles and fragment class names are passed as parallel
                                // arrays of equal length.
                                args.putStringArray("tab", new String[]{"报  料", "已报料"});
                                args.putStringArray("fragments", new String[]{BaoliaoFragment.class.getName(), BaoliaoListFragment.class.getName()});
                                PagerFragment.Style style = new PagerFragment.Style();
                                style.res_bg = R.color.white;
                                style.res_iv_left = com.pailian.qianxinan.R.drawable.back_icon;
                                style.res_titlebar_bg = R.color.white;
                                style.res_rg_bg = com.pailian.qianxinan.R.drawable.bg_tab_blue;
                                style.res_rb_textcolor = com.pailian.qianxinan.R.color.text_tab_item_selector;
                                style.rg_padding = 1;
                                args.putSerializable("style", style);
                                args.putBoolean(FragmentActivity.ISINTERUPTBACKEVENT, true);
                                FragmentActivity.start(this.context, PagerFragment.class, args);
                            } else {
                                intent = new Intent(this.context, MyUserLoginActivity.class);
                                this.context.startActivity(intent);
                            }
                        } else if (url.equals("yp://baoliao/result")) {
                            if (this.sp.getBoolean("isLogined", false)) {
                                Bundle args2 = new Bundle();
                                args2.putStringArray("tab", new String[]{"报  料", "已报料"});
                                args2.putStringArray("fragments", new String[]{BaoliaoFragment.class.getName(), BaoliaoListFragment.class.getName()});
                                PagerFragment.Style style2 = new PagerFragment.Style();
                                style2.res_bg = com.pailian.qianxinan.R.color.red;
                                style2.res_iv_left = com.pailian.qianxinan.R.drawable.back_white_n;
                                style2.res_titlebar_bg = com.pailian.qianxinan.R.color.red;
                                style2.res_rg_bg = com.pailian.qianxinan.R.drawable.bg_tab_blue;
                                style2.res_right_textcolor = com.pailian.qianxinan.R.color.red;
                                style2.res_rb_textcolor = com.pailian.qianxinan.R.color.text_tab_item_selector;
                                style2.rg_padding = 1;
                                args2.putSerializable("style", style2);
                                args2.putInt("pageCurrentIndex", 1);
                                args2.putBoolean(FragmentActivity.ISINTERUPTBACKEVENT, true);
                                FragmentActivity.start(this.context, PagerFragment.class, args2);
                            } else {
                                intent = new Intent(this.context, MyUserLoginActivity.class);
                                this.context.startActivity(intent);
                            }
                        } else if (url.startsWith("yp://baoming/open")) {
                            if (this.sp.getBoolean("isLogined", false)) {
                                intent = new Intent(this.context, PartyListActivity.class);
                                // the party id follows the "yp://baoming/open?id=" prefix
                                if (url.length() < 21) {
                                    // no party id in the link
                                } else if (url.contains("&")) {
                                    intent.putExtra("newsDetailPartyId", url.substring(21, url.indexOf("&")));
                                } else {
                                    intent.putExtra("newsDetailPartyId", url.substring(21));
                                }
                                this.context.startActivity(intent);
                            } else {
                                intent = new Intent(this.context, MyUserLoginActivity.class);
                                this.context.startActivity(intent);
                            }
                        }
                        return true;
                    }
                } else if (url.startsWith("0")) {
                    YongpaiUtils.DialPhone(this.context, url);
                    return true;
                } else if (DataUtils.isCellPhoneNumber(url)) {
                    YongpaiUtils.DialPhone(this.context, url);
                    return true;
                }
                return false;
            } else {
                try {
                    // A bare address is prefixed with "mailto:", so SENDTO receives a mail URI in
                    // both cases.
                    if (url.startsWith("mailto:")) {
                        this.context.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
                    } else {
                        this.context.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + url)));
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no app can handle SENDTO, an info dialog is shown and true is still
                    // returned, so the link counts as handled.
                    this.dialog = CustomDialogBuildUtil.buildInfoConfirmDialog(this.context, "提示", "系统邮件不可执行!", "确定", "取消", new CustomDialogBuildUtil.DialogClickListener() {
                        public void onClick(int index) {
                            // Index 1 dismisses the dialog and index 2 cancels it; any other index
                            // is ignored.
                            switch (index) {
                                case 1:
                                    WebViewDeepLinkUtils.this.dialog.dismiss();
                                    return;
                                case 2:
                                    WebViewDeepLinkUtils.this.dialog.cancel();
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
                    this.dialog.show();
                    return true;
                }
            }
        } else if (url.startsWith(mlinkConfigUrl)) {
            Intent intent2 = new Intent();
            Uri uri2 = Uri.parse(url);
            String type2 = uri2.getQueryParameter("type");
            String id2 = uri2.getQueryParameter("id");
            String modetype2 = uri2.getQueryParameter("modetype");
            String name2 = uri2.getQueryParameter("name");
            intent2.putExtra("type", type2);
            intent2.putExtra("id", id2);
            intent2.putExtra("modetype", modetype2);
            intent2.putExtra("name", name2);
            new DeepLinkUtils(this.context).jumpActivity(intent2);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zeroes one per-user counter: types 0, 1 and 2 write 0 under the user id plus ":huiping",
     * ":baoliao" or ":tuisong", and other types write nothing. With no stored user id, the key is
     * just the suffix, such as ":baoliao".
     */
    private void clearDot(int type) {
        String userid = this.sp.getString("user_id", "");
        switch (type) {
            case 0:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(userid);
                stringBuilder.append(":huiping");
                this.sp.put(stringBuilder.toString(), Integer.valueOf(0));
                return;
            case 1:
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(userid);
                stringBuilder2.append(":baoliao");
                this.sp.put(stringBuilder2.toString(), Integer.valueOf(0));
                return;
            case 2:
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(userid);
                stringBuilder3.append(":tuisong");
                this.sp.put(stringBuilder3.toString(), Integer.valueOf(0));
                return;
            default:
                return;
        }
    }
}
