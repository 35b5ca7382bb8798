package com.obrenia.yongpai.eventbus;

/**
 * Describe: 通知视频列表刷新的事件
 * 
 */
public class NotifyVideoAdapterEvent {

}
