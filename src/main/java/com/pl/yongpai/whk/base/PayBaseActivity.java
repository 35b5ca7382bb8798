package com.pl.yongpai.whk.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.pailian.qianxinan.R;

/**
 * Checkout of a culture-card (whk) mall order, paid with Alipay.
 * Started with the extras "goodsID", "count", "cid", "skuId", "money" and "productDetail".
 * The pay button calls the subclass's getPayInfo(), which places the order and fetches the Alipay
 * order string; the subclass puts it into the_payInfo and calls doPay(). doPay() hands it to
 * Alipay off the UI thread and reports the answer on the UI thread: doPayOk (9000 paid),
 * doPayConfirm (8000 waiting for confirmation) or doPayErr (anything else, also the back key).
 */
public abstract class PayBaseActivity extends BaseActivity {

    /** Goods id of the order */
    protected String goodsId;
    /** Number of tickets or items */
    protected int count;
    /** Show id (tickets only, else empty) */
    protected String cid;
    /** Seat grade sku (tickets only, else empty) */
    protected String skuId;
    /** Amount to pay */
    protected String money;
    /** Goods description */
    protected String m_productDetail;
    /** Order type, set by the subclass */
    protected String m_type;
    /** Alipay order string from the server */
    protected String the_payInfo;
    /** An order or payment is in progress */
    protected boolean bsubmitFlag = false;
    /** No Alipay order string fetched yet */
    protected boolean bFirstPayInfo_zfb = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getIntent().getStringExtra("goodsID");
        count = getIntent().getIntExtra("count", 1);
        cid = getIntent().getStringExtra("cid");
        skuId = getIntent().getStringExtra("skuId");
        money = getIntent().getStringExtra("money");
        m_productDetail = getIntent().getStringExtra("productDetail");

        setContentView(R.layout.activity_whk_pay_base);
        ((TextView) findViewById(R.id.tv_pay_money)).setText("¥" + (money == null ? "" : money));
        ((TextView) findViewById(R.id.tv_pay_detail)).setText(m_productDetail == null ? "" : m_productDetail);
        ((TextView) findViewById(R.id.tv_pay_count)).setText("x" + count);
        Button btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bsubmitFlag) {
                    return;
                }
                // The order string fetched before is paid again, else a new order is placed.
                if (!bFirstPayInfo_zfb && !TextUtils.isEmpty(the_payInfo)) {
                    doPay();
                } else {
                    getPayInfo();
                }
            }
        });
    }

    /**
     * Pays the_payInfo with Alipay on a worker thread and reports the result on the UI thread.
     */
    protected void doPay() {
        if (TextUtils.isEmpty(the_payInfo)) {
            doPayErr();
            return;
        }
        bsubmitFlag = true;
        final String payInfo = the_payInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(PayBaseActivity.this).pay(payInfo);
                final PayResult payResult = new PayResult(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bsubmitFlag = false;
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            doPayOk(payResult);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            doPayConfirm(payResult);
                        } else {
                            doPayErr();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The back key asks whether to abandon the payment (doPayErr) instead of leaving at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!bsubmitFlag) {
                doPayErr();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Places the order and fetches its Alipay order string, then calls doPay() */
    protected abstract void getPayInfo();

    /** Paid */
    public abstract void doPayOk(PayResult payResult);

    /** Not paid or abandoned */
    public abstract void doPayErr();

    /** Waiting for Alipay to confirm */
    public abstract void doPayConfirm(PayResult payResult);
}
