package com.obrenia.yongpai;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import stubserver.StartApp;

/** Under Robolectric a WebView loads nothing: this tells a screen's WebView that its page has loaded, as the WebView would. */
public final class LearningWeb {
    private LearningWeb() {
    }

    public static String loadedUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page the WebView was given, as its server answers it (what the WebView would show); fails on an error status. */
    public static String page(WebView web) throws Exception {
        try (java.io.InputStream in = new java.net.URL(loadedUrl(web)).openConnection().getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The page the WebView was given has finished loading. */
    public static void pageLoaded(WebView web) throws Exception {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        StartApp.settle(1500);
    }
}
