/*
 * Looks for a local replacement for a WebView resource request by matching the url's last path
 * segment against the keys of the app's js config map. The configured path for a matching key
 * decides whether the body comes from an asset or from a file. The two methods run the same steps,
 * one taking a WebResourceRequest and the other a plain url string. A null return means no local
 * copy was produced.
 */
package com.obrenia.yongpai.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obrenia.yongpai.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public class WebViewUtils {
    // Serves a configured local copy (asset or file) for requests whose file name matches a js config key
    @TargetApi(21)
    public static WebResourceResponse loadLocalResource(WebView view, WebResourceRequest request, Context context) {
        // Reads AppApplication.confApp without a null check, so the config must be loaded before
        // the WebView asks for resources.
        Set<String> set = AppApplication.confApp.getJsConfig().keySet();
        String url = request.getUrl().toString();
        int index = url.lastIndexOf("/");
        WebResourceResponse resourceResponse = null;
        if (index != -1) {
            String id = url.substring(index + 1);
            for (String value : set) {
                // Matching is by substring, so a key "app.js" also matches "myapp.js?v=3". When
                // several keys match, each later success replaces the earlier response.
                if (id.contains(value)) {
                    String mimeType = "text/html";
                    // Query and fragment are cut off before the extension test, so "app.js?v=3" is
                    // served as JavaScript; anything not ending in .js or .css is labelled
                    // text/html.
                    if (id.split("[?#]")[0].endsWith(".js")) {
                        mimeType = "application/x-javascript";

                    } else if (id.split("[?#]")[0].endsWith(".css")) {
                        mimeType = "text/css";
                    }
                    try {
                        InputStream inputStream;
                        String name;
                        String path = AppApplication.confApp.getJsConfig().get(value);
                        // For asset paths, the asset is looked up by the key itself rather than
                        // the configured path, and its text is encoded as UTF-8 to match the
                        // declared charset.
                        if (path.contains("file:///android_asset")) {
                            name = FileUtils.getFromAssets(value, context);
                            inputStream = new ByteArrayInputStream(name.getBytes("UTF-8"));
                        } else {
                            File f2 = new File(path);
                            if (f2.exists()) {
                                inputStream = FileUtils.getInputStream(new FileInputStream(f2));
                            } else {
                                // A missing file produces no response, so the url loads normally.
                                continue;
                            }
                        }
                        resourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return resourceResponse;
    }

    /**
     * Runs the same matching as loadLocalResource for callers that have only the url string, and
     * needs no WebResourceRequest.
     */
    public static WebResourceResponse loadLocalResource2(WebView view, String url, Context context) {
        Set<String> set = AppApplication.confApp.getJsConfig().keySet();
        int index = url.lastIndexOf("/");
        WebResourceResponse resourceResponse = null;
        if (index != -1) {
            String id = url.substring(index + 1);
            for (String value : set) {
                if (id.contains(value)) {
                    String mimeType = "text/html";
                    if (id.split("[?#]")[0].endsWith(".js")) {
                        mimeType = "application/x-javascript";

                    } else if (id.split("[?#]")[0].endsWith(".css")) {
                        mimeType = "text/css";
                    }
                    try {
                        InputStream inputStream;
                        String name;
                        String path = AppApplication.confApp.getJsConfig().get(value);
                        if (path.contains("file:///android_asset")) {
                            name = FileUtils.getFromAssets(value, context);
                            inputStream = new ByteArrayInputStream(name.getBytes("UTF-8"));
                        } else {
                            File f2 = new File(path);
                            if (f2.exists()) {
                                inputStream = FileUtils.getInputStream(new FileInputStream(f2));
                            } else {
                                continue;
                            }
                        }
                        resourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return resourceResponse;
    }
}
