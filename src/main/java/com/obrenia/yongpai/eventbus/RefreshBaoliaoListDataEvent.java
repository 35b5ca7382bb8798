package com.obrenia.yongpai.eventbus;

/**
 * Describe: 刷新爆料列表事件
 * 
 */
public class RefreshBaoliaoListDataEvent {

}
