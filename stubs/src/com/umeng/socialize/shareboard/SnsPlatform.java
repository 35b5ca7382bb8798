/*
 * Stand-in for the UMeng Share SDK's SnsPlatform: one entry of the share board. mShowWord is the
 * text (or string resource name) shown, mKeyword the key the entry was added under.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;
    public String mKeyword;

    public SnsPlatform(String showWord, String keyword) {
        this.mShowWord = showWord;
        this.mKeyword = keyword;
    }
}
