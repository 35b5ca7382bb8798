/*
 * Empty BaseBean subclass that JPDetialJson uses as the element type of its data list.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

public class JPDetialData extends BaseBean{
}
