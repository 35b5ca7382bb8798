/*
 * Stand-in for the UMeng Share SDK's ShareAction (share): no platform is contacted. share()
 * reports, on the main thread, onStart and then the result set in this stand-in's settings to
 * the listener. open() shows a plain list dialog of the display list and the added buttons; a tap
 * goes to the share-board callback, or shares on that platform when no callback is set.
 *
 * Setting: system property umeng.share.result = success (default) | error | cancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    public static final String PROP_RESULT = "umeng.share.result";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    /** Adds an entry that is not a platform; showWord may name a string resource. */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        // The icon and grayIcon arguments are dropped in this stub, so the entry shows text only;
        // the UMeng share board draws those icons for the entry.
        buttons.add(new SnsPlatform(showWord, keyWord));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener listener = callback;
        // With no callback this stub returns without doing anything, whereas the UMeng SDK's
        // share() still sends the content. Text and web set through withText and withMedia are
        // never read here.
        if (listener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                String result = System.getProperty(PROP_RESULT, "success");
                if (media == null) {
                    listener.onError(null, new Throwable("no platform chosen"));
                } else if ("error".equals(result)) {
                    listener.onError(media, new Throwable("share to " + media + " failed"));
                } else if ("cancel".equals(result)) {
                    listener.onCancel(media);
                } else {
                    listener.onResult(media);
                }
            }
        });
    }

    /** Shows the share board. */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>();
        final List<SHARE_MEDIA> medias = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            entries.add(new SnsPlatform(media.getLabel(), media.toString()));
            medias.add(media);
            labels.add(media.getLabel());
        }
        for (SnsPlatform button : buttons) {
            entries.add(button);
            medias.add(null);
            labels.add(label(button.mShowWord));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SHARE_MEDIA media = medias.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(entries.get(which), media);
                        } else if (media != null) {
                            setPlatform(media).share();
                        }
                    }
                });
        if (config == null || config.isTitleVisible()) {
            builder.setTitle("分享到");
        }
        builder.show();
    }

    private String label(String showWord) {
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : showWord;
    }
}
