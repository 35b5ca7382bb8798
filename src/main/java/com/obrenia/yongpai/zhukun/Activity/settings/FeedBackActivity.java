/*
 * Collects user feedback and lists FAQ entries. On create it builds an HttpUtils with a 30000 ms
 * timeout and the app's user agent, then fetches the FAQ list. It also prefills the phone field
 * from the stored accountId when that is a valid mobile number. The FAQ reply fills the shared
 * Faqs list that the adapter renders, and the ListView is then stretched to show every row;
 * tapping a row opens its path in CommonWebViewActivity. Submitting checks content, email and
 * phone, shows the progress dialog and POSTs the form. In both replies the ret code divided by 100
 * picks the outcome.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdUtil;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.FeedbackFaq;
import com.obrenia.yongpai.zhukun.adapter.FeedbackFaqAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_feedback_content)
    EditText et_content;
    @ViewInject(R.id.et_feedback_email)
    EditText et_mail;
    @ViewInject(R.id.et_feedback_phone)
    EditText et_phone;
    @ViewInject(R.id.lv_feedback_faq)
    ListView lv_faq;
    @ViewInject(R.id.list_line)
    LinearLayout list_line;
    @ViewInject(R.id.btn_commit)
    Button btn_commit;
    private FeedbackFaqAdapter adapter;
    /**
     * The adapter is built on this same list, so it must be changed in place (clear, addAll)
     * rather than reassigned, or the adapter would keep showing the old entries.
     */
    private List<FeedbackFaq> Faqs = new ArrayList<FeedbackFaq>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        hu = new HttpUtils(30000, YongpaiUtils.getUserAgent(this));
        initListView();
        // With no stored accountId the default is null, and the field is left empty.
        String phone = sp.getString("accountId", null);
        if (!TextUtils.isEmpty(phone) && DataUtils.checkMobile(phone)) {
            et_phone.setText(phone);
        }
    }

    private void initListView() {
        adapter = new FeedbackFaqAdapter(this, R.layout.item_feedback_faq, Faqs);
        lv_faq.setAdapter(adapter);
        lv_faq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Faqs directly, which works only because the adapter is
                // backed by that same list.
                TurnToFaqPage(Faqs.get(position).getPath());
            }
        });
        sendRequestForFaqListData();
    }

    @Override
    @OnClick({R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                if (hasComfirm()) {
                    pd.setDialogText("提交中");
                    pd.show();
                    sendRequestForFeedBack();
                }
                break;

            default:
                break;
        }
    }

    private boolean hasComfirm() {
        // Counts the untrimmed text, so nine characters, spaces included, are rejected.
        if (et_content.length() < 10) {
            ToastUtils.showMessage(this, "反馈内容最少10字");
            return false;
        }
        String mail = et_mail.getText().toString();
        // Both email and phone are required: an empty field fails just like a badly formed one.
        if (TextUtils.isEmpty(mail) || !FansdUtil.isEmail(mail)) {
            ToastUtils.showMessage(this, "邮箱格式不正确");
            return false;
        }

        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone) || !FansdUtil.isMobile(phone)) {
            ToastUtils.showMessage(this, "手机格式不正确");
            return false;
        }
        return true;
    }

    private void sendRequestForFeedBack() {
        String content = et_content.getText().toString().trim();
        String useremail = et_mail.getText().toString();
        String userPhone = et_phone.getText().toString();
        String userId = sp.getString("user_id", "");
        String token = sp.getString("token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("token", token + "");
        params.addBodyParameter("email", useremail);
        params.addBodyParameter("mobile", userPhone);

        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/get_feedback", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if (pd != null)
                    pd.dismiss();
                String result = response.result;
                try {
                    Gson gson = new Gson();
                    MyBaseJson post = gson.fromJson(result, MyBaseJson.class);
                    // Integer division groups the codes: "0" to "99" give 0 (success, screen
                    // closes), "100" to "299" give 1 or 2 (show the server's msg), and anything
                    // higher matches no case. A missing or non-numeric ret throws, and the catch
                    // shows the failure toast.
                    int ret = Integer.parseInt(post.getRet()) / 100;
                    switch (ret) {
                        case 0:
                            ToastUtils.showMessage(FeedBackActivity.this, "提交成功");
                            FeedBackActivity.this.finish();
                            break;

                        case 1:
                            ToastUtils.showMessage(FeedBackActivity.this, post.getMsg());
                            break;

                        case 2:
                            ToastUtils.showMessage(FeedBackActivity.this, post.getMsg());
                            break;
                    }

                } catch (Exception e) {
                    ToastUtils.showMessage(FeedBackActivity.this, "提交失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                ToastUtils.showMessage(FeedBackActivity.this, R.string.toast_error_connect);

            }
        });
    }

    private void sendRequestForFaqListData() {
        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/getFaq", null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result = response.result;
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<NewBaseJson<List<FeedbackFaq>>>() {
                    }.getType();
                    NewBaseJson<List<FeedbackFaq>> post = gson.fromJson(result, type);

                    // Same grouping as the feedback reply. Only codes 0 to 99 replace the list and
                    // make list_line visible; other codes and parse errors leave the screen
                    // unchanged.
                    int ret = Integer.parseInt(post.getRet()) / 100;
                    switch (ret) {
                        case 0:
                            Faqs.clear();
                            Faqs.addAll(post.getData());
                            adapter.notifyDataSetChanged();
                            list_line.setVisibility(View.VISIBLE);
                            //重新计算了listview 高度。
                            setListViewHeightBasedOnChildren(lv_faq, adapter);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    protected String initTitleCenterString() {
        return "帮助和反馈";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    /**
     * Sums the measured height of every row plus the dividers between them. For example, 3 rows of
     * 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ArrayAdapter listAdapter) {
        if (listView == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec for both sides, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * A null path is ignored. Otherwise the url, a title and the type "ad" go to the web view as
     * extras.
     */
    private void TurnToFaqPage(String url) {
        if (url == null)
            return;
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);//想要转入的url
        bundle.putString("title", "常见问题");
        bundle.putString("type", "ad");
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

}
