/*
 * Stand-in for the UMeng Share SDK's SHARE_MEDIA: the share/sign-in platforms the app names, with
 * the platform label the stand-in share board shows. toString() is the constant name, and
 * convertToEmun turns such a string back (null when it names no platform).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** Name shown for the platform on the share board. */
    public String getLabel() {
        return label;
    }

    public static SHARE_MEDIA convertToEmun(String name) {
        if (name == null) {
            return null;
        }
        for (SHARE_MEDIA media : values()) {
            if (media.toString().equals(name)) {
                return media;
            }
        }
        return null;
    }
}
