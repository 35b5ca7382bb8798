package com.obrenia.yongpai.sport.util;

import com.obrenia.yongpai.sport.bean.WorkTime;

/**
 * 选择框点击事件
 */
public interface PickDialogListener {
    /**
     * 取消事件
     */
    public void onCancel();


    /**
     * 左边按钮点击事件
     */
    public void onLeftBtnClick();

    /**
     * 右边按钮点击事件
     */
    public void onRightBtnClick();

    /**
     * listView点击事件
     */
    public void onListItemClick(int index, WorkTime text);

    /**
     * listView长按事件
     */
    public void onListItemLongClick(int index, String text);

}
