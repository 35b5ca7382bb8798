/*
 * Holds one shared constant: a relative server path for circle columns.
 */
package com.obrenia.yongpai.fragment.circle;

public class Circle_Conf {
    public static final String CIRCLE_COLUMN = "/news/api/qianxinan/circle_column";

}
