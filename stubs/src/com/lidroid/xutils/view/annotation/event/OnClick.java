/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.view.annotation.event.OnClick), written for this app:
 * marks a method taking a View that ViewUtils.inject sets as the click handler of the views with
 * the given ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /** Resource ids of the views to listen to. */
    int[] value();
}
