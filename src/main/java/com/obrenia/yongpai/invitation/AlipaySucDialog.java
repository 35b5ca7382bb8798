/*
 * Shows a payment-success message in a dialog that cannot be dismissed by the back key or an
 * outside touch, and gives it one exit. Tapping the "more" view sets a result on the host
 * activity, finishes that activity and cancels the dialog.
 */
package com.obrenia.yongpai.invitation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pailian.qianxinan.R;

public class AlipaySucDialog extends Dialog {
    //上下文实例
    private Activity context;
    private String content = "支付成功";
    private TextView sucContent;

    public AlipaySucDialog(Context context) {
        super(context);
    }

    public AlipaySucDialog(Context context, int theme, Activity activity) {
        super(context, theme);
        this.context = activity;
    }

    protected AlipaySucDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Call this before the dialog is first shown, because onCreate copies the text into the view
     * only once.
     */
    public void setSucContent(String suc) {
        this.content = suc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_suc);
        this.setCancelable(false);
        sucContent  = (TextView) findViewById(R.id.succontent);
        sucContent.setText(content);
        TextView more = (TextView) findViewById(R.id.more_suc);
        more.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // The activity that launched this one receives 19982 in onActivityResult.
                context.setResult(19982);
                context.finish();
                AlipaySucDialog.this.cancel();
            }
        });


    }
}
