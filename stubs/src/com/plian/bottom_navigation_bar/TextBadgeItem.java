/*
 * Stand-in for com.plian.bottom_navigation_bar.TextBadgeItem (the app's fork of the ashokvarma bottom navigation
 * bar 2.0): a text badge on a tab (text, gravity, show/hide), drawn by the served
 * com.ashokvarma.bottomnavigation.TextBadgeItem.
 */
package com.plian.bottom_navigation_bar;

public class TextBadgeItem extends com.ashokvarma.bottomnavigation.TextBadgeItem {
}
