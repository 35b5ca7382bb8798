package com.obrenia.yongpai.eventbus;

/**
 * Describe: 发帖子成功的事件
 * 
 */
public class CircleWritePostSuccessEvent {

}
