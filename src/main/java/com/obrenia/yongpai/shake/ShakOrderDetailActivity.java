/*
 * Shows the details of one won prize order. onCreate reads the order passed in the "order" intent
 * extra and sets the layout. initView injects the views, sets up the two web views and posts the
 * order id to the server. On success the reply is parsed into detail, and setOrder and loadData
 * fill the views from both the intent order and the server data. The progress dialog is closed on
 * every outcome.
 */
package com.obrenia.yongpai.shake;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.ShakeOrderDetailJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

public class ShakOrderDetailActivity extends CommonActivity {
    private static final int SET_REWARD_ADDRESS = 100;
    private static final int request_SelectShouHuoAddressActivity = 1000;
    @ViewInject(R.id.ll_DeliveryMethod)
    private LinearLayout ll_DeliveryMethod;
    @ViewInject(R.id.ll_DeliveryRemark)
    private LinearLayout ll_DeliveryRemark;
    @ViewInject(R.id.iv_status)
    private ImageView iv_status;
    @ViewInject(R.id.tv_order_desc)
    private TextView tv_order_desc;
    @ViewInject(R.id.tv_order_date)
    private TextView tv_order_date;
    @ViewInject(R.id.tv_order_title)
    private TextView tv_order_title;
    @ViewInject(R.id.btn_go)
    private Button btn_go;
    @ViewInject(R.id.cwv_description)
    private CommonWebView cwv_description;
    @ViewInject(R.id.cwv_rule)
    private CommonWebView cwv_rule;

    @ViewInject(R.id.tv_item_title)
    private TextView tv_item_title;
    @ViewInject(R.id.tv_item_value_B)
    private TextView tv_item_value_B;
    @ViewInject(R.id.iv_item_image)
    private ImageView iv_item_image;
    @ViewInject(R.id.tv_orderNo)
    private TextView tv_orderNo;
    @ViewInject(R.id.btn_code)
    private Button btn_code;
    @ViewInject(R.id.tv_shotmessage)
    private TextView tv_shotmessage;
    /**
     * Set only when a reply is parsed. setOrder and loadData do nothing while it is null.
     */
    private BaseJson<ShakeOrderDetailJson> detail;
    private ShakeOrderJson order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set, because the request started from initView sends this
        // order's id.
        order = (ShakeOrderJson) getIntent().getSerializableExtra("order");
        setContentView(R.layout.activity_shake_order_detail);
    }

    @Override
    public void initView() {
        // Must run before anything below, because the @ViewInject fields are null until injection.
        ViewUtils.inject(this);
        setTitleText("中奖详情");
        cwv_description.iniWebView(new CommonWebViewListener() {
            @Override
            public void setScreenOrientation(int num) {

            }

            @Override
            public void onProgressChanged(int progress) {
                // Redraws once loading reaches 100 so the finished content is painted.
                if (progress == 100) {
                    cwv_description.postInvalidate();
                }
            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onPageError() {

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }
        });
        // Description HTML is shown as UTF-8 at a default font size of 17.
        cwv_description.getSettings().setDefaultTextEncodingName("utf-8");
        cwv_description.getSettings().setDefaultFontSize(17);
        cwv_rule.iniWebView(new CommonWebViewListener() {
            @Override
            public void setScreenOrientation(int num) {

            }

            @Override
            public void onProgressChanged(int progress) {
                if (progress == 100) {
                    // The rule view gets the same setup, but loadData hides it whenever detail
                    // data is present and never loads content into it.
                    cwv_rule.postInvalidate();
                }
            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onPageError() {

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

        });
        cwv_rule.getSettings().setDefaultTextEncodingName("utf-8");
        cwv_rule.getSettings().setDefaultFontSize(17);
        doRequestOrderDetail();
    }

    private void doRequestOrderDetail() {
        RequestParams params = new RequestParams("UTF-8");
        // The order id is sent as a form body field of the POST.
        params.addBodyParameter("oid", order.getOid());

        pd.show();
        hu.send(HttpRequest.HttpMethod.POST,
                "http://api.newsportal.example/news/api/portal/shake/order/detail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Gson gson = new Gson();
                        try {
                            // The anonymous TypeToken subclass captures the full generic type, so
                            // Gson fills data as a ShakeOrderDetailJson rather than a plain map.
                            // Any exception from parsing or from setOrder and loadData lands in
                            // the catch, which closes the dialog and shows a toast.
                            detail = gson.fromJson(arg0.result, new TypeToken<BaseJson<ShakeOrderDetailJson>>() {
                            }.getType());
                            setOrder();
                            loadData();
                            pd.dismiss();
                        } catch (Exception ex) {
                            pd.dismiss();
                            Toast.makeText(ShakOrderDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On a network failure the dialog is hidden and no message is shown.
                        pd.hide();
                    }
                });
    }

    /**
     * Hides the delivery rows, then fills the date, image and title from the intent order and the
     * reward title and claim period from the server data. The title is set only when non-empty, so
     * otherwise the layout's own text stays.
     */
    private void setOrder() {
        if (detail != null) {
            ll_DeliveryMethod.setVisibility(View.GONE);
            ll_DeliveryRemark.setVisibility(View.GONE);
            if (order != null) {
                tv_orderNo.setText("恭喜中奖，赞");

                tv_order_date.setText(order.getRewardDate());
                UIHelper.displayImage(m_contenx, iv_item_image, order.getImage());

                if (!StringUtils.isEmpty(order.getTitle())) {
                    tv_item_title.setText(order.getTitle());
                }
                ShakeOrderDetailJson od = detail.getData();
                if (od != null) {
                    tv_order_title.setText(od.getReward_title());
                    // Start and end times are reformatted to yyyy-MM-dd and joined with "~" under
                    // a heading line.
                    String time = "领奖时间：\n" + DateUtils.parseString2String(od.getStart_time(), "yyyy-MM-dd") + "~"
                            + DateUtils.parseString2String(od.getEnd_time(), "yyyy-MM-dd");
                    tv_item_value_B.setText(time);
                }
                // The colors are applied even when the server data is null.
                tv_orderNo.setTextColor(getResources().getColor(R.color.yellow));
                tv_order_date.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
                tv_item_title.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
                tv_item_value_B.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
            }
        }
    }

    /**
     * Switches the page to the success state: hides both buttons, shows the success icon, text and
     * short message, then loads the description.
     */
    private void loadData() {
        if (detail != null) {
            btn_go.setVisibility(View.GONE);
            btn_code.setVisibility(View.GONE);
            iv_status.setImageResource(R.drawable.jf_detail_success);
            tv_order_desc.setText("恭喜中奖，么么哒~");
            tv_shotmessage.setVisibility(View.VISIBLE);
            ShakeOrderDetailJson od = detail.getData();

            if (od != null) {
                if (!StringUtils.isEmpty(od.getDescription())) {
                    // The description is wrapped in a full page whose viewport fits the screen
                    // width and disables zooming, and whose style caps images at the web view's
                    // width.
                    String desc = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" +
                            od.getDescription() + "</body></html>";
                    // An empty base URL is passed, so the content has no page address to resolve
                    // relative links against.
                    cwv_description.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");
                } else {
                    // An empty description hides the web view rather than showing a blank page.
                    cwv_description.setVisibility(View.GONE);
                }
                cwv_rule.setVisibility(View.GONE);
            }
        }
    }
}
