/*
 * Shows a dialog with a title, an HTML-formatted message and sure and cancel buttons; both buttons
 * close the dialog and then call back into a ButtonClick listener. The constructor only stores its
 * arguments, and the views are looked up and filled in when onCreate calls initView. A pre-draw
 * listener caps the message at 20 visible lines, and longer text scrolls inside the view.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrenia.yongpai.utils.SpUtils;
import com.pailian.qianxinan.R;

/**
 * 说明  自定义提示内容或者带确定事件的 AlertDailog
 *
 */
public class CustomTipShowDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView tv_title;
    private TextView tv_content;
    private Button btn_sure;
    private Button btn_cancle;

    private String title;
    private String message;

    private ButtonClick onButtonClick;
    private SpUtils sp;
    /**
     * onButtonClick may be null, because onClick checks it before calling either callback.
     */
    public CustomTipShowDialog(Context context, String title, String message, ButtonClick onButtonClick) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.message = message;
        this.onButtonClick = onButtonClick;
        sp = SpUtils.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_show);

        initView();
    }

    /**
     * Set on the first pre-draw, so the line cap is computed once even though onPreDraw runs
     * before every frame.
     */
    private boolean hasMesure_post = false;

    /**
     * 初始化界面控件
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        // Lets the content scroll within its own bounds once setMaxLines below limits its height.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        //初始化显示数据
        tv_title.setText(title);
        // The message goes through Html.fromHtml, so tags in it show as formatting rather than as
        // literal text.
        tv_content.setText(Html.fromHtml(message));

        //动态显示滑动条
        ViewTreeObserver vto = tv_content.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMesure_post) { // 防止重复调用
                    // getLineCount is only meaningful after layout, which is why this runs at
                    // pre-draw and not right after setText. For example, 7 lines gives
                    // setMaxLines(7), and 35 lines gives setMaxLines(20) with the rest reachable
                    // by scrolling.
                    int lineCount = tv_content.getLineCount();
                    hasMesure_post = true;
                    if (lineCount < 20) {
                        tv_content.setMaxLines(lineCount);
                    } else {
                        tv_content.setMaxLines(20);
                    }
                }
                // Returning true lets the frame draw; the listener stays registered, but the flag
                // keeps later calls from doing any work.
                return true;
            }
        });

        //设置点击事件
        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // The dialog is cancelled before the listener runs, and cancel also triggers any
                // OnCancelListener set on the dialog.
                cancel();
                if (onButtonClick != null)
                    onButtonClick.onCancelButtonClick();
                break;

            case R.id.btn_sure:
                cancel();
                if (onButtonClick != null)
                    onButtonClick.onSureButtonClick();
                break;
        }
    }

    /**
     * Each button click calls exactly one of these two methods.
     */
    public interface ButtonClick {
        void onSureButtonClick();

        void onCancelButtonClick();
    }
}
