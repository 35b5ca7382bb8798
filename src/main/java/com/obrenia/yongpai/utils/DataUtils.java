package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * Unit conversions, window sizes and checks of user input.
 */
public class DataUtils {

    private static final Pattern CELL_PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");
    private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z!][^>]*>");
    /** Everything but letters (any script), digits and blanks. */
    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}\\s]");

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dp2px(context, dip);
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isCellPhoneNumber(String number) {
        return number != null && CELL_PHONE.matcher(number.trim()).matches();
    }

    /**
     * A mainland mobile number: 1, then 3 to 9, then 9 digits.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Whole number, optionally negative.
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * True when the text holds an HTML tag such as {@code <b>} or {@code </script>}.
     */
    public static boolean isHtml(String str) {
        return !TextUtils.isEmpty(str) && HTML.matcher(str).find();
    }

    /**
     * Removes punctuation and symbols, keeping letters, digits and blanks, then trims.
     */
    public static String StringFilterAll(String str) {
        if (str == null) {
            return null;
        }
        return SPECIAL.matcher(str).replaceAll("").trim();
    }
}
