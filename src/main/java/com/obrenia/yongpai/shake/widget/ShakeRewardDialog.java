/*
 * Shows a dialog announcing a shake reward result. The three-argument constructor stores the
 * reward. onCreate inflates the layout, wires the exit button to dismiss, and fills two text
 * views. With a reward they show a congratulation and the reward title; without one, a no-win
 * message. Colouring goes through getStyle, which paints the text before a split index white and
 * the rest, up to the end index, gold.
 */
package com.obrenia.yongpai.shake.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.shake.json.RewardDetail;
import com.pailian.qianxinan.R;

public class ShakeRewardDialog extends Dialog {

    private ImageView bt_exit;
    private TextView tv_status,tv_remind;

    /**
     * Reward to announce. It stays null for the two constructors that don't take it, which makes
     * onCreate show the no-win text.
     */
    private RewardDetail data;

    public ShakeRewardDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressWarnings("SameParameterValue")
    public ShakeRewardDialog(@NonNull Context context, @StyleRes int themeResId,RewardDetail data) {
        super(context, themeResId);
        this.data = data;
    }

    protected ShakeRewardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shakereward);
        bt_exit = (ImageView)findViewById(R.id.bt_exit);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_remind = (TextView)findViewById(R.id.tv_remind);
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(data!=null){
            tv_status.setText("恭喜您");
            String msg = "获得"+data.getTitle();
            // The gold span starts where the title starts. With a three-character title, msg has
            // length 5, so start is 2 and end is 5, leaving the leading word white.
            SpannableStringBuilder styleMessage = getStyle(msg, msg.length() - data.getTitle().length(), msg.length());
            tv_remind.setText(styleMessage);
        }else{
            tv_status.setText("真遗憾");
            // Indices 2 to 4 colour the last two characters of the four-character message gold.
            SpannableStringBuilder styleMessage = getStyle("您未中奖",2,4);
            tv_remind.setText(styleMessage);
        }

    }

    @NonNull
    private SpannableStringBuilder getStyle(String msg, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFFFFFFF);
        builder.setSpan(whiteSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan goldSpan = new ForegroundColorSpan(0xFFFDC72B);
        builder.setSpan(goldSpan, start, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
