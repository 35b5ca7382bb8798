/*
 * Stand-in for the MagicWindow SDK's MLinkCallback: run for a deep link with the link's query
 * parameters.
 */
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
