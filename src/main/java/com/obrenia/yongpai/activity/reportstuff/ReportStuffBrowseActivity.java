/*
 * Shows the details of one reported item: its text, a reply, a contact number, videos and images.
 * The activity receives a NewspaperInfo under "stuff", whose map holds the item id under "key" and
 * its text under "value". sendRequest posts that id with the saved token and user id, and parses
 * the JSON reply with Gson. On ret 0, getDataFromJson writes the reply fields back into the same
 * map and collects image and video entries. It then sends RETURNDATA_FLAG to handler, whose
 * loadData fills the text views and builds the media rows. videoUIHelper receives the lifecycle,
 * back-key and configuration events so its players follow the activity.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报料浏览列表详情
 */
public class ReportStuffBrowseActivity extends BaseActivity {
    /**
     * Message codes for handler: REQUESTDATA_FLAG re-sends the request, and RETURNDATA_FLAG
     * renders the parsed data.
     */
    private final int REQUESTDATA_FLAG = 1;
    private final int RETURNDATA_FLAG = 2;

    private TextView tv_phone;

    /**
     * Replaced in onCreate by the intent extra. Its map first carries the request inputs ("key",
     * "value"), then holds the returned "replay" and "phone" values too.
     */
    private NewspaperInfo info = new NewspaperInfo();
    private TextView stuff_replay;
    private TextView stuff_content;
    private VideoUIHelper videoUIHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires intent extras holding a NewspaperInfo under "stuff". Without them, getExtras()
        // or the cast fails.
        info = (NewspaperInfo) this.getIntent().getExtras().get("stuff");
        bCommonFlag = false;
        setContentView(R.layout.activity_report_stuff_browse);

        videoUIHelper = new VideoUIHelper(this); // 在setContentView之后调用

        iniForm();
    }

    private LinearLayout ll_image_group;
    private ScrollView scrollView;


    private void iniForm() {
        ll_image_group = (LinearLayout) this.findViewById(R.id.ll_image_group);
        scrollView = (ScrollView) this.findViewById(com.pl.base.R.id.scrollView);

        stuff_content = (TextView) this.findViewById(R.id.stuff_content);
        stuff_replay = (TextView) this.findViewById(R.id.stuff_replay);
        // The original text is shown at once from the intent data, before the detail request
        // returns. The cast assumes "value" is a String.
        stuff_content.setText("原        文：" + (String) info.getMap().get("value"));
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        sendRequest();
    }

    private void sendRequest() {
        // The progress dialog shown here is dismissed on each path: success, a non-zero ret, a
        // parse exception and a network failure.
        pd.show();

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("userId", sp.getString("user_id", ""));
        // The item id passed in under "key" is sent as "bid".
        params.addBodyParameter("bid", (String) info.getMap().get("key"));

        hu.send(HttpRequest.HttpMethod.POST, "https://api.newsreport.example/news/api/qianxinan/reported_material_detail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        try {
                            // Any exception here, such as malformed JSON or a ret that is not a
                            // number, goes to the outer catch, which toasts the exception message.
                            StuffListJson entity = gson.fromJson(responseInfo.result, StuffListJson.class);
                            int iRet = Integer.parseInt(entity.getRet());
                            // A non-zero ret toasts the server message and leaves the view showing
                            // only the original text.
                            if (iRet != 0) {
                                ToastUtils.showMessage(ReportStuffBrowseActivity.this, entity.getMsg());
                            } else {
                                getDataFromJson(entity);
                            }
                            // dismiss has its own try block, so an exception from it is only
                            // printed and never reaches the outer catch's toast.
                            try {
                                pd.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            ToastUtils.showMessage(ReportStuffBrowseActivity.this, e.getMessage());
                            try {
                                pd.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showMessage(ReportStuffBrowseActivity.this, s);
                        try {
                            pd.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each image entry holds "cid" and "url". Each entry in videoItems holds "image" (the cover)
     * and "url".
     */
    private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> videoItems = new ArrayList<Map<String, Object>>();

    /**
     * Each returned item overwrites the same map keys, so the last item's text, reply and phone
     * are the ones shown, while images and videos from all items are collected. Example: with two
     * items, the screen shows item 2's text plus both items' images.
     */
    private void getDataFromJson(StuffListJson result) {
        doCleanData();
        if (result != null) {
            // Records the number of returned items as the total.
            result.setTotal(result.getData().size());
        }

        for (StuffListBean item : result.getData()) {
            info.getMap().put("key", item.getId());
            info.getMap().put("value", item.getData());
            info.getMap().put("replay", item.getReplay());
            info.getMap().put("phone", item.getPhone());

            if (item.getChild() != null && item.getChild().size() > 0) {
                for (StuffImageBean img : item.getChild()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("cid", img.getCid());
                    map.put("url", img.getUrl());
                    mitems.add(map);
                }
            }
            if (item.getVedio() != null && item.getVedio().size() > 0) {
                for (BaoliaoVideoBean video : item.getVedio()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("image", video.getImage());
                    map.put("url", video.getUrl());
                    videoItems.add(map);
                }
            }

        }

        // Rendering is done through a handler message, so loadData runs when the handler processes
        // RETURNDATA_FLAG.
        Message msg = new Message();
        msg.what = RETURNDATA_FLAG;
        handler.sendMessage(msg);
    }

    /**
     * Resets the content text and the image list before new data is collected.
     */
    private void doCleanData() {
        stuff_content.setText("");
        mitems.clear();
    }

    /**
     * Each field gets its label. An empty reply falls back to a default thank-you message, and an
     * empty text or phone leaves only the label. Afterwards the media rows are rebuilt and the
     * view scrolls back to the top.
     */
    private void loadData() {
        if (info != null) {
            Object value = info.getMap().get("value");

            Object replay = info.getMap().get("replay");

            Object phone = info.getMap().get("phone");

            if (value != null && !TextUtils.isEmpty(value.toString())) {
                stuff_content.setText("原        文：" + value.toString());
            } else {
                stuff_content.setText("原        文：");
            }
            if (replay != null && !TextUtils.isEmpty(replay.toString())) {
                stuff_replay.setText("系统回复：" + replay.toString());
            } else {
                stuff_replay.setText("系统回复：谢谢您的报料");
            }

            if (phone != null && !TextUtils.isEmpty(phone.toString())) {
                tv_phone.setText("联系方式：" + phone.toString());
            } else {
                tv_phone.setText("联系方式：");
            }

        }
        loadImageGroup();

        scrollView.scrollTo(0, 0);
    }


    /**
     * Rebuilds ll_image_group with videos first, then images. The video height is 9/16 of the
     * screen width minus 20dp margins on each side. Example: a 1080 px screen at 3x density gives
     * 20dp = 60 px, a width of 960 and a height of 540.
     */
    private void loadImageGroup() {
        ll_image_group.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        bu.configDefaultAutoRotation(true);
        int otherHeight = DataUtils.dp2px(this, 20);
        int itemHeight = DataUtils.dp2px(this, 5);
        int[] size = new int[2];
        int screenWidth = YongpaiUtils.getScreenWidth(this);

        size[0] = screenWidth - otherHeight * 2;
        size[1] = size[0] * 9 / 16;

        //视频
        for (Map map : videoItems) {
            // Videos with a missing or empty URL are skipped, so they take no space.
            if (map.get("url") == null || TextUtils.isEmpty(map.get("url").toString())) {
                continue;
            }
            FrameLayout videoview = new FrameLayout(this);
            // A missing cover image is passed as an empty string, but the video is still set up.
            if (map.get("image") != null) {
                videoUIHelper.setUp(videoview, null, map.get("image").toString(), map.get("url").toString(),
                        false, true);
            } else {
                videoUIHelper.setUp(videoview, null, "", map.get("url").toString(),
                        false, true);
            }

            // The width matches the parent, so size[0] is used only to derive the height. The side
            // margins of 20dp and the vertical margins of 5dp are applied here.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    size[1]);
            param.setMargins(otherHeight, itemHeight, otherHeight, itemHeight);
            ll_image_group.addView(videoview, param);
        }

        //图片
        for (Map<String, Object> item : mitems) {
            View linearView = layoutInflater.inflate(R.layout.reportstuff_image_item, null);

            ImageView imageView = (ImageView) linearView.findViewById(R.id.imageView);
            bu.configDefaultShowOriginal(false);
            // The image view is filled from the entry's "url". The row is added with the layout
            // params given by the inflated layout.
            bu.display(imageView, (String) item.get("url"));

            ll_image_group.addView(linearView);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETURNDATA_FLAG:
                    loadData();
                    break;
                case REQUESTDATA_FLAG:
                    sendRequest();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected String initTitleCenterString() {
        return "报料详情";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // If the video helper handles back, the activity stays open. Otherwise it finishes.
        if (videoUIHelper.onBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isResult = false;
        // The back key is first offered to the video helper. It is consumed only when the helper
        // handles it; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && videoUIHelper.onBackPressed()) {
            isResult = true;
        }

        if (isResult) {
            return isResult;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoUIHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoUIHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        // The video helper is torn down before the activity's own destroy runs.
        videoUIHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoUIHelper.onConfigurationChanged(newConfig);
    }
}
