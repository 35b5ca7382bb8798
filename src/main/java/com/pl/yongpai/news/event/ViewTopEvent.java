package com.pl.yongpai.news.event;

/**
 * 滚动到顶部事件
 */
public class ViewTopEvent {
}
