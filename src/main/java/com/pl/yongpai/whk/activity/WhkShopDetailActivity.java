/*
 * Shows one culture-card goods item fetched by id and sends the user on to buying, listing, shop
 * or introduction pages. onCreate reads the id from the SHOPMALL intent extra, wires the views,
 * shows a loading dialog and asks WhkShopDetailPresenter for the detail. Results come back through
 * freshView, requsetFail or showNetWorkError, and each of these dismisses the dialog first.
 * freshView stores the item in the shop field. onClick reads that field to pick the next screen by
 * the item's type, so its buttons rely on a detail having been delivered.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.pl.yongpai.whk.presenter.WhkShopDetailPresenter;
import com.pl.yongpai.whk.view.WhkShopDetailView;
import com.pl.yongpai.widget.CustomTitleBar;

/**
 * 文化卡详细页面
 */
public class WhkShopDetailActivity extends YPBaseActivity implements WhkShopDetailView, View.OnClickListener {

    /**
     * Goods id taken from the launching intent and handed unchanged to requestDetail; a missing
     * extra gives null.
     */
    private String id;
    /**
     * Item last delivered to freshView; onClick reads its type and shop id and passes it on as an
     * intent extra.
     */
    private ShopDetailJson shop;
    /**
     * Request code used when starting either the buy screen or the list screen from onClick.
     */
    private static final int REQUESTCODE = 0x4602;
    /**
     * Loading dialog shown in onCreate and dismissed by whichever presenter callback arrives.
     */
    private LoadingDialog pd;
    /**
     * Intent extra key for the goods id; WhkShopMallActivity puts the id under this key.
     */
    public static final String SHOPMALL = "shopmall";


    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_icon)
    private ImageView ivIcon;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_shiwu)
    private TextView tvShiwu;
    @ViewInject(R.id.tv_menpiao)
    private TextView tvMenpiao;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;
    @ViewInject(R.id.webview)
    private NewsDetailWebview webview;
    @ViewInject(R.id.tv_commit)
    private TextView tvCommit;

    private WhkShopDetailPresenter presenter;
    @ViewInject(R.id.ll_status)
    private LinearLayout llStatus;
    @ViewInject(R.id.ll_message)
    private LinearLayout llMessage;
    @ViewInject(R.id.ll_parent)
    private LinearLayout ll_parent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_shopdetail);
        ViewUtils.inject(this);
        id = getIntent().getStringExtra(SHOPMALL);
        initTitle();
        initWebView();
        initClick();
        // The dialog is shown before the request so it is visible while the detail loads.
        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载......");
        pd.show();
        // The activity is passed twice and implements WhkShopDetailView, so the presenter's
        // results can come back to freshView, requsetFail or showNetWorkError.
        presenter = new WhkShopDetailPresenter(this, this);
        presenter.requestDetail(id);


    }

    /**
     * 初始化响应事件
     */
    private void initClick() {
        // The same three views are also listed in onClick's @OnClick annotation; each click ends
        // up in onClick's switch on the view id.
        tvCommit.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llStatus.setOnClickListener(this);
    }

    /**
     * 初始化网页
     */
    private void initWebView() {
        webview.iniWebView(new CommonWebViewListener() {
            @Override
            public void onProgressChanged(int newProgress) {
                // Only at full progress is a redraw posted; postInvalidate may be called from
                // outside the UI thread.
                if (newProgress == 100) {
                    webview.postInvalidate();
                }
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void onPageError() {

            }
        });
        // Encoding and a default font size of 17 apply to the page that freshView loads later.
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setDefaultFontSize(17);

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleBar.getTv_center().setText("详情");
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(Color.parseColor("#444652"));
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);
        ImageView bt_left = new ImageView(this);
        bt_left.setBackgroundResource(R.color.whk_cardlist_bg);
        bt_left.setImageResource(R.drawable.back_white);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setPadding(20, 20, 20, 20);
        // The white back image closes this screen.
        bt_left.setOnClickListener((v) -> finish());
        titleBar.setBt_left(bt_left);
        titleBar.clearDivider();
    }

    @OnClick({R.id.ll_status, R.id.ll_message, R.id.tv_commit})
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_commit:
                // Type 1 opens ShowListActivity with the whole item as "shopdetail". Every other
                // type, for example 2 or 3, opens WhkBuyCountActivity with the item as "goods_all"
                // plus its type.
                if(shop.getType()!=1) {
                    intent = new Intent(this, WhkBuyCountActivity.class);
                    intent.putExtra("goods_all", shop);
                    intent.putExtra("type", shop.getType());
                }else{
                    intent=new Intent(this,ShowListActivity.class);
                    intent.putExtra("shopdetail",shop);
                }
                // Both targets are started for a result under REQUESTCODE.
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.ll_message:
                intent=new Intent(this,BusinessActivity.class);
                // The item's shop id opens that business's page.
                intent.putExtra("shopId",shop.getShopId());
                startActivity(intent);
                break;
            case R.id.ll_status:
                // Opens a fixed introduction page in the shared web view activity; nothing from
                // the current item is passed.
                CommonWebViewActivity.startActivity(WhkShopDetailActivity.this,
                        "http://api.example/news_vue/webView/index.html#/whkIntroductionDetails?tag=introduction",
                        "文化卡简介", "", true);
                break;
        }
    }

    /**
     * 刷新界面
     *
     * @param shop
     */
    @Override
    public void freshView(ShopDetailJson shop) {
        // The null and isShowing check keeps a repeated callback from dismissing an already closed
        // dialog.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Content becomes visible only once data arrives; requsetFail hides it again.
        ll_parent.setVisibility(View.VISIBLE);
        tvTitle.setText(shop.getTitle());
        // Saved before the fields are filled so that later clicks see this item.
        this.shop = shop;
        // The type picks the price field and the label. Type 1 shows the low price with tvMenpiao.
        // Type 2 shows the paid price and type 3 the discount price, both with tvShiwu. Any other
        // type leaves price and labels as the layout set them.
        switch (shop.getType()) {
            case 1:
                tvPrice.setText(String.valueOf(shop.getLow_price()));
                tvMenpiao.setVisibility(View.VISIBLE);
                tvShiwu.setVisibility(View.GONE);
                break;
            case 2:
                tvPrice.setText(String.valueOf(shop.getPaid_price()));
                tvMenpiao.setVisibility(View.GONE);
                tvShiwu.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvPrice.setText(String.valueOf(shop.getDiscount_price()));
                tvMenpiao.setVisibility(View.GONE);
                tvShiwu.setVisibility(View.VISIBLE);
                break;
        }
        // Begin and end dates are joined by a dash, so "A" and "B" show as "A-B"; a null date
        // prints as "null".
        tvDate.setText(shop.getBegin_date() + "-" + shop.getEnd_date());
        tvAddress.setText(shop.getAddress());
        UIHelper.displayImage(this, ivIcon, shop.getThumbnail(), R.drawable.default_news_img_1);
        // The detail page is keyed by the id inside the returned item, not by the intent id.
        webview.loadUrl("http://api.example/news_vue/webView/index.html#/whkDetails?goodsId=" + shop.getId());
    }

    /**
     * 请求失败
     *
     * @param message
     */
    @Override
    public void requsetFail(String message) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Content stays hidden on failure, and only the message is shown as a toast.
        ll_parent.setVisibility(View.GONE);
        ToastUtils.showMessage(this, message);
    }

    @Override
    public void showNetWorkError() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // After closing the dialog, the base class handles the network-error display.
        super.showNetWorkError();
    }


}
