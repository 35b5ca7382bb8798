package com.obrenia.yongpai.eventbus;

/**
 * Describe: 点击物理返回按钮的事件
 * 
 */
public class FragmentActivityOnBackPressedEvent {

}
