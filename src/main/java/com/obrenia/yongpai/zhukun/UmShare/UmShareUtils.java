/*
 * Builds a UMeng share board for one news item, offering WeChat, WeChat Moments, QQ, QZone and a
 * copy-link button, and opens it on request. Each constructor records at most an optional
 * thumbnail and type, then calls init, which builds the ShareAction and board config. A tap either
 * copies the link or shares a web card (text for Sina). When no thumbnail exists, the card uses a
 * window screenshot or the app logo. CustomShareListener turns the outcome into toasts and, on
 * success with a newsId, a ShareApi credit request.
 */
package com.obrenia.yongpai.zhukun.UmShare;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UmShareUtils {

    /**
     * One listener instance serves every share opened from this board, so all results read the
     * same newsId and type.
     */
    private CustomShareListener mShareListener;
    private ShareAction mShareAction;
    private String newsId;
    /**
     * Thumbnail for web cards; it stays null until a constructor supplies it or a click fills it
     * with a screenshot or the app logo.
     */
    private UMImage umImage;
    /**
     * True once umImage came from a screenshot, so each later click recaptures the window instead
     * of reusing a stale image.
     */
    private boolean isScreenShort;
    private ShareBoardConfig config;
    private Activity activity;
    /**
     * Only the value "EDU" changes behaviour, routing share credit to study hours instead of
     * points.
     */
    private String type;

    /**
     * No thumbnail: the first web share captures the window or falls back to the logo.
     */
    public UmShareUtils(Activity activity, String newsId, final String url, final String title, final String detail) {
        init(activity, newsId, url, title, detail);
    }

    public UmShareUtils(Activity activity, String newsId, final String url, final String title, final String detail, Bitmap bitmap) {
        // A null bitmap leaves umImage null, which triggers the same click-time fallback.
        if (bitmap != null) {
            umImage = new UMImage(activity, bitmap);
        }
        init(activity, newsId, url, title, detail);
    }

    public UmShareUtils(Activity activity, String newsId, final String url, final String title, final String detail, UMImage umImage) {
        this.umImage = umImage;
        init(activity, newsId, url, title, detail);
    }

    public UmShareUtils(Activity activity, String newsId, final String url, final String title, final String detail, String image_url) {
        // A null or empty image URL also leaves umImage null.
        if (!TextUtils.isEmpty(image_url)) {
            umImage = new UMImage(activity, image_url);
        }
        init(activity, newsId, url, title, detail);
    }

    public UmShareUtils(Activity activity, String newsId, final String url, final String title, final String detail, String image_url, String type) {
        if (!TextUtils.isEmpty(image_url)) {
            umImage = new UMImage(activity, image_url);
        }
        this.type = type;
        init(activity, newsId, url, title, detail);
    }

    /**
     * url, title and detail are not stored as fields; only the click callback keeps them.
     */
    private void init(final Activity activity, String newsId, final String url, final String title, final String detail) {
        this.activity = activity;
        this.newsId = newsId;
        mShareListener = new CustomShareListener();
        // The click callback recognises the extra copy-link button by its show word
        // "umeng_sharebutton_copyurl".
        mShareAction = new ShareAction(activity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                )
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl",
                        "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Copy link puts the unmodified url on the clipboard and stops there; no
                        // share starts, so mShareListener and the credit request are not
                        // triggered.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            String copyText = url;
                            ToastUtils.showMessage(activity, "复制成功");
                            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(copyText);
                        } else {
                            String shareUrl;
                            // URLs on the news host get "&type=" plus the platform's toString()
                            // appended; other URLs are shared unchanged.
                            if (url.startsWith("http://news.example")) {
                                shareUrl = url + "&type=" + share_media.toString();
                            } else {
                                shareUrl = url;
                            }
                            // Sina gets a text-only post of the title followed directly by the
                            // URL, with no thumbnail or description.
                            if (share_media == SHARE_MEDIA.SINA) {
                                new ShareAction(activity).withText(title + shareUrl)
                                        .setPlatform(share_media)
                                        .setCallback(mShareListener)
                                        .share();
                            } else {
                                UMWeb web = new UMWeb(shareUrl);
                                web.setTitle(title);
                                web.setDescription(detail);
                                // A thumbnail is built when none was supplied, or rebuilt when the
                                // current one is a screenshot; a supplied image is reused as is.
                                if (umImage == null || isScreenShort) {
                                    byte[] shotWebViewByte = captureWebView();
                                    if (shotWebViewByte != null && shotWebViewByte.length > 0) {
                                        umImage = new UMImage(activity, shotWebViewByte);
                                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                                        isScreenShort = true;
                                    } else {
                                        // Capture failed, so the app logo is used; if
                                        // isScreenShort was already true it stays true, and the
                                        // next click tries capturing again.
                                        umImage = new UMImage(activity, R.mipmap.beiwei_logo);
                                    }
                                }
                                web.setThumb(umImage);
                                new ShareAction(activity).withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(mShareListener)
                                        .share();
                            }
                        }
                    }
                });
        // The board opens at the bottom with circular item backgrounds and no title.
        config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setTitleVisibility(false);
    }

    /**
     * Shows the board built in init; nothing is shared until the user taps an item.
     */
    public void openShareboard() {
        mShareAction.open(config);
    }

    /**
     * 截取当前窗口画面
     *
     * @return 截图的 PNG 数据，失败时为 null
     */
    private byte[] captureWebView() {
        // Captures the whole window's decor view, so the image is whatever is on screen, not only
        // a web view.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        if (bmp != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 is ignored; the bytes are copied out
                // before finally disables the drawing cache.
                bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
                return out.toByteArray();
            } catch (Exception e) {
                // A null return, here or when the cache is missing, makes the caller fall back to
                // the logo.
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                view.setDrawingCacheEnabled(false);
            }
        } else {
            return null;
        }
    }


    /**
     * Turns the SDK's share callbacks into toasts and, on success, into a credit request.
     */
    private class CustomShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // user_id and token default to empty strings when they are not stored.
            SpUtils instance = SpUtils.getInstance(activity);
            // Without a newsId there is nothing to credit, so only a generic success toast is
            // shown.
            if (!TextUtils.isEmpty(newsId)) {
                ShareApi shareApi = new ShareApi(activity);
                if ("EDU".equals(type)) {
                    // EDU shares need a stored edu_student_id, read through the other SpUtils
                    // class; without it nothing happens, not even a toast, because ShareApi shows
                    // the toast itself.
                    if (!TextUtils.isEmpty(com.pl.base.utils.SpUtils.get(activity, "edu_student_id", ""))) {
                        shareApi.addXueShi(
                                newsId,
                                platform,
                                instance.getString("user_id", ""),
                                com.pl.base.utils.SpUtils.get(activity,"edu_student_id","")
                        );
                    }
                }else{
                    // Every other type credits points using the device id and login token.
                    shareApi.addJifenForUser(
                            platform,
                            instance.getString("user_id", ""),
                            newsId,
                            YongpaiUtils.getDeviceId(activity),
                            instance.getString("token", "")
                    );
                }
            } else {
                ToastUtils.showMessage(activity, "分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.e(t.getMessage());
            String failString = null;
            // Platforms outside these five keep failString null and get the generic failure toast.
            switch (platform) {
                case WEIXIN:
                    failString = activity.getResources().getString(R.string.share_error_wx);
                    break;
                case WEIXIN_CIRCLE:
                    failString = activity.getResources().getString(R.string.share_error_wx_circle);
                    break;
                case QQ:
                    failString = activity.getResources().getString(R.string.share_error_qq);
                    break;
                case QZONE:
                    failString = activity.getResources().getString(R.string.share_error_qq_zone);
                    break;
                case SINA:
                    failString = activity.getResources().getString(R.string.share_error_wb);
                    break;
            }
            if (TextUtils.isEmpty(failString)) {
                ToastUtils.showMessage(activity, "分享失败");
            } else {
                ToastUtils.showMessage(activity, failString);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel only shows a toast; no backend call is made.
            ToastUtils.showMessage(activity, "分享取消");
        }
    }

}
