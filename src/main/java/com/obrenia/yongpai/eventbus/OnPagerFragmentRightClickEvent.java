package com.obrenia.yongpai.eventbus;

/**
 * Describe: 点击标题右边按钮的事件
 * 
 */
public class OnPagerFragmentRightClickEvent {

}
