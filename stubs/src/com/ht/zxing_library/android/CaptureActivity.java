/*
 * Stand-in for the in-house zxing_library's scanner screen (com.ht.zxing_library.android
 * .CaptureActivity): no camera scan runs here. Started for a result, it finishes at once and
 * returns the text set in its settings the way the callers read it: result code 0 with the text
 * in the extra "codedContent", or result code 1 (nothing read) when no text is set.
 *
 * Setting: the static field SCAN_TEXT, which starts as the system property
 * "zxing.capture.text" (unset = nothing read).
 */
package com.ht.zxing_library.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String CODED_CONTENT = "codedContent";
    public static final int RESULT_READ = 0;
    public static final int RESULT_NOT_READ = 1;

    /** Text the scanner "reads"; null means no code is read. */
    public static volatile String SCAN_TEXT = System.getProperty("zxing.capture.text");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = SCAN_TEXT;
        if (text != null) {
            Intent data = new Intent();
            data.putExtra(CODED_CONTENT, text);
            setResult(RESULT_READ, data);
        } else {
            setResult(RESULT_NOT_READ);
        }
        finish();
    }
}
