/*
 * Stand-in for the UTDID SDK's com.ta.utdid2.android.utils.StringUtils: only isEmpty, the one
 * member the app calls (a null or zero-length string is empty).
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
