/*
 * Runs a prize-draw screen: onCreate reads the draw id from the intent, posts it to the
 * lucky-winning endpoint and fills the score, cost, prize images, prize HTML, winner list and rule
 * link from the reply. The centre cell arms the board on its first tap by turning every tile to a
 * question image. After that, a tap on the centre or on any of the eight outer cells calls
 * getWinNewData, which posts a signed request and shows the result in a JiangPingInfoDialog. The
 * static isClicked flag blocks a second draw while one is pending; within this class it is cleared
 * only in onCreate and in the draw's onFailure.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Dialog.JiangPingInfoDialog;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.JiangXiangData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.WinData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.WinnersData;
import com.obrenia.yongpai.fansd.activity.Json.ChouJiangJson;
import com.obrenia.yongpai.fansd.activity.Json.WinJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChouJiangActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Rule page address taken from the first response; it is still null if the rule link is tapped
     * before that response arrives.
     */
    private String URLChouJiangGuiZhe = null;
    /**
     * Parallel to arr_url: the tile at index i shows the URL at index i, and both lists grow
     * together in getData.
     */
    private ArrayList<ImageView> arr_iv = new ArrayList<ImageView>();
    private ArrayList<String> arr_url = new ArrayList<String>();
    /**
     * One instance reused for every draw, so fields that a failed draw does not set keep their
     * values from the last successful draw.
     */
    private WinData winData = new WinData();
    public static boolean can =true;
    private Bitmap bm;
    /**
     * Winner-list rows; each map holds "userID" (nickname) and "jp_name" (prize title) for the
     * SimpleAdapter.
     */
    ArrayList<HashMap<String, Object>> listItem;
    /**
     * Static, so it is shared by all instances; true from the start of a draw request until
     * something clears it.
     */
    public static boolean isClicked = false;
    boolean out;
    @ViewInject(R.id.choujiang_zj)
    private ListView lv_zj;
    @ViewInject(R.id.choujiang_layout_1)
    private RelativeLayout layout_1;
    @ViewInject(R.id.choujiang_layout_2)
    private RelativeLayout layout_2;
    @ViewInject(R.id.choujiang_layout_3)
    private RelativeLayout layout_3;
    @ViewInject(R.id.choujiang_layout_4)
    private RelativeLayout layout_4;
    @ViewInject(R.id.choujiang_layout_5)
    private RelativeLayout layout_5;
    @ViewInject(R.id.choujiang_layout_6)
    private RelativeLayout layout_6;
    @ViewInject(R.id.choujiang_layout_7)
    private RelativeLayout layout_7;
    @ViewInject(R.id.choujiang_layout_8)
    private RelativeLayout layout_8;
    @ViewInject(R.id.choujiang_layout_9)
    private RelativeLayout layout_9;
    @ViewInject(R.id.choujiang_choujiang)
    private LinearLayout choujiang;
    @ViewInject(R.id.choujiang_myscore_show)
    private TextView score_show;

    @ViewInject(R.id.choujiang_rule)
    private TextView cj_rule;

    private SimpleAdapter adapter;
    /**
     * False until the first tap on the centre cell; the outer cells and the centre's draw path do
     * nothing while it is false.
     */
    boolean flag;

    private JiangPingInfoDialog dialog;
    /**
     * Sizes a ListView to show every row without scrolling, which this layout needs because the
     * list sits inside the ScrollView. It sums each row's natural height and adds one divider per
     * gap; e.g. three 40px rows with a 1px divider give 120 + 1 × 2 = 122px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A 0 MeasureSpec is UNSPECIFIED mode, so each row reports its own preferred height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
    }

    /**
     * Blocking HTTP fetch that decodes the body into a Bitmap. The nested finally blocks close the
     * stream first and then disconnect. It returns null on IOException, and BitmapFactory also
     * returns null when the data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {

            Log.i("src", src);
            URL url = new URL(src);
            HttpURLConnection connection;

            connection = (HttpURLConnection) url.openConnection();

            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    Log.i("Bitmap", "returned");
                    return myBitmap;
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Exception", e.getMessage());
            return null;
        }
    }

    @ViewInject(R.id.sv)
    private ScrollView sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang);
        Log.i("listener", "choujiangactivity");
        // Must run before any @ViewInject field is used; init and the response callbacks both rely
        // on those views.
        ViewUtils.inject(this);
        // Shown here and dismissed in either getData callback.
        pd = new LoadingDialog(this);
        pd.show();
        listItem = new ArrayList<>();
        isClicked = false;
        // Reads the id first because getData sends it.
        getId();
        getData();
        // Runs while the request is still pending, so every UI filled from the response is written
        // later in the callback.
        init();


    }

    private int id;

    private void getId() {
        // Falls back to 0 when the caller passed no id.
        id = getIntent().getIntExtra("id", 0);
    }

    // 转盘的状态
    private void setStatus(ImageView iv) {
        iv.setImageResource(R.drawable.jf_ask);
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id+"");
        params.addBodyParameter("token", sp.getString("token",""));
        params.addBodyParameter("userId", sp.getString("user_id",""));
        Log.i("http", "http://api.example/news/api/qianxinan/get_lucky_winning");
        // Asynchronous POST; the callbacks run after onCreate has returned.
        hu.send(HttpRequest.HttpMethod.POST,
                "http://api.example/news/api/qianxinan/get_lucky_winning",
                params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An exception from dismissing is only logged, so the response is still
						// processed.
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Gson gson = new Gson();
						ChouJiangJson json = gson.fromJson(responseInfo.result,
								ChouJiangJson.class);
						int code = json.getRet();
						Log.i("fansd", "cj ret = " + code);
						if (code == 0) {
							// 得到我的积分
							score_show.setText("" + json.getTotalScore());
							Log.i("fansd",
									"my score is " + score_show.getText()
											.toString());
							cost.setText(json.getUseScore() + "");
							// Options fill tiles 1, 2, 3, 4, 6, 7 and 8 in order, skipping 5 (the
							// draw button) and 9 (the more tile); options past the seventh are
							// ignored. With three options only img_1 to img_3 receive URLs and the
							// other tiles keep their current images.
							if (json.getOptions().size() > 0) {
								addPrizeImageUrl(json.getOptions().get(0).getImage()
										+ "");
								arr_iv.add(img_1);
							}
							if (json.getOptions().size() > 1) {
								addPrizeImageUrl(json.getOptions().get(1).getImage()
										+ "");
								arr_iv.add(img_2);
							}
							if (json.getOptions().size() > 2) {
								addPrizeImageUrl(json.getOptions().get(2).getImage()
										+ "");
								arr_iv.add(img_3);
							}
							if (json.getOptions().size() > 3) {
								addPrizeImageUrl(json.getOptions().get(3).getImage()
										+ "");
								arr_iv.add(img_4);
							}
							if (json.getOptions().size() > 4) {
								addPrizeImageUrl(json.getOptions().get(4).getImage()
										+ "");
								arr_iv.add(img_6);
							}
							if (json.getOptions().size() > 5) {
								addPrizeImageUrl(json.getOptions().get(5).getImage()
										+ "");
								arr_iv.add(img_7);
							}
							if (json.getOptions().size() > 6) {
								addPrizeImageUrl(json.getOptions().get(6).getImage()
										+ "");
								arr_iv.add(img_8);
							}
							// Loops over arr_url's size, which always equals the number of tiles
							// added above.
							for (int i = 0; i < arr_url.size(); i++) {
								bu.display(arr_iv.get(i), arr_url.get(i));
							}
							cost.setText(json.getUseScore() + "");
							// No prize text hides the info section. Otherwise the fragment is
							// wrapped in a page whose viewport and img max-width rule keep
							// pictures inside the screen width.
							if (TextUtils.isEmpty(json.getItemInfo())) {
								ll_jp_info.setVisibility(View.GONE);

							} else {
								String str = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
										+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">"
										+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">"
										+ "<style>img{max-width:100%;}</style>"
										+ "<body>"
										+ json.getItemInfo()
										+ "</body>" + "</html>";
								jp_info.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");
							}

							// One list row per winner, with the nickname shown as the user id.
							for (int i = 0; i < json.getWinners().size(); i++) {
								HashMap<String, Object> map = new HashMap<>();
								map.put("userID", json.getWinners().get(i)
										.getNickname());
								map.put("jp_name", json.getWinners().get(i)
										.getTitle());
								listItem.add(map);
							}
							adapter = new SimpleAdapter(
									ChouJiangActivity.this,
									listItem,
									R.layout.layout_listview_zhongjiangmingdan_item,
									new String[]{"userID",
											"jp_name"},
									new int[]{
											R.id.zhongjiangmingdan_userid,
											R.id.jp_name});
							lv_zj.setAdapter(adapter);
							// Must follow setAdapter because the sizing reads the adapter's rows.
							ChouJiangActivity
									.setListViewHeightBasedOnChildren(lv_zj);
							int score = json.getTotalScore();
							score_show.setText(score + "");

							// Concatenating with "" turns a null rule into the string "null".
							URLChouJiangGuiZhe = json.getRule() + "";
							// 保证每次进入抽奖页面可以回到顶部
							sv.scrollTo(0, 0);
							sv.smoothScrollTo(0, 0);
						} else {
							if (json.getMsg() != null)
								ToastUtils.showMessage(ChouJiangActivity.this, json
										.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils
								.showMessage(ChouJiangActivity.this, "网络连接错误");
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

    @Override
    protected View initTitleLeftButton() {
        //返回
        ImageView btn_topLeft = new ImageView(this);
        btn_topLeft.setImageResource(R.drawable.back_black);
        btn_topLeft.setScaleType(ImageView.ScaleType.CENTER);
        btn_topLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(101);
                finish();
            }
        });
        return btn_topLeft;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected String initTitleCenterString() {
        return "抽奖";
    }

    private void addPrizeImageUrl(final String URL) {
        arr_url.add(URL);
    }

    @ViewInject(R.id.choujiang_img_1)
    private ImageView img_1;
    @ViewInject(R.id.choujiang_img_2)
    private ImageView img_2;
    @ViewInject(R.id.choujiang_img_3)
    private ImageView img_3;
    @ViewInject(R.id.choujiang_img_4)
    private ImageView img_4;
    @ViewInject(R.id.choujiang_img_5)
    private ImageView img_5;
    @ViewInject(R.id.choujiang_img_6)
    private ImageView img_6;
    @ViewInject(R.id.choujiang_img_7)
    private ImageView img_7;
    @ViewInject(R.id.choujiang_img_8)
    private ImageView img_8;
    @ViewInject(R.id.choujiang_img_9)
    private ImageView img_9;
    @ViewInject(R.id.jpinfo_button_continue)
    private TextView more;

    @ViewInject(R.id.choujiang_cost)
    private TextView cost;

    private void init() {

        // Opens the full prize list for the same draw id.
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 进入详细列表
                Intent intent = new Intent(ChouJiangActivity.this, JiangPingInfoActivity.class);
                //将抽奖的id传递给列表界面
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // Reads URLChouJiangGuiZhe at tap time, so it sends whatever the latest response has set.
        cj_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入抽奖规则
                Intent intent = new Intent(ChouJiangActivity.this, ChouJiangRuleActivity.class);
                intent.putExtra("detailUrl", URLChouJiangGuiZhe);
                startActivity(intent);
            }
        });

        // Tile 9 becomes the "more" image and tile 5 becomes the draw button; all prize tiles are
        // filled by the getData callback.
        img_9.setImageResource(R.drawable.jf_more);
        img_5.setImageResource(R.drawable.jf_choujiangbtn);
        // Replaces the list made in onCreate; the getData callback runs later and adds winners to
        // this new list.
        listItem = new ArrayList<>();

        flag = false;
        // 用于高度固定
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Before the first layout pass getWidth() returns 0, so this call sets no useful minimum;
        // the real lock uses screenWidth.
        choujiang.setMinimumHeight(choujiang.getWidth());
        setListener();
    }

    @ViewInject(R.id.ll_jp_info)
    private LinearLayout ll_jp_info;

    @ViewInject(R.id.jp_info)
    private CommonWebView jp_info;

    /**
     * The eight outer cells share the activity's onClick. The centre cell has its own listener,
     * because it also handles login and the arming step.
     */
    private void setListener() {
        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_4.setOnClickListener(this);
        layout_9.setOnClickListener(this);
        layout_6.setOnClickListener(this);
        layout_7.setOnClickListener(this);
        layout_8.setOnClickListener(this);
        timelock = -1;
        layout_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Not logged in opens the login screen instead. The outer cells skip this check,
                // but they only act once flag is set, and only this logged-in path sets it.
                if (sp.getBoolean("isLogined", false)) {
                    if (flag == true) {// 第一次点击之后再点才抽奖
                        if (isClicked)// 如果已点击，不做反应

                        {
                            return;
                        }
                        // Set before the request is sent, so quick repeat taps return early.
                        isClicked = true;
                        // A fresh dialog per draw; getWinNewData's callback fills and shows it.
                        dialog = new JiangPingInfoDialog(
                                ChouJiangActivity.this,
                                R.style.JiangPingInfoDialog);

                        getWinNewData();
                    } else {
                        // 锁住高度
                        choujiang.setMinimumHeight(screenWidth);
                        flag = true;
                        // Covers all nine tiles, including the draw button and the more tile, so
                        // the arming tap hides every prize picture.
                        setStatus(img_1);
                        setStatus(img_2);
                        setStatus(img_3);
                        setStatus(img_4);
                        setStatus(img_5);
                        setStatus(img_6);
                        setStatus(img_7);
                        setStatus(img_8);
                        setStatus(img_9);

                    }
                } else {
                    Intent intent = new Intent(ChouJiangActivity.this,
                            MyUserLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private int screenWidth;

    public int timelock;

    @Override
    public void onClick(View v) {
        if (flag == true) {// 第一次点击之后再点才抽奖
            if (isClicked)// 如果已点击，不做反应

            {
                return;
            }
            isClicked = true;
            dialog = new JiangPingInfoDialog(this,
                    R.style.JiangPingInfoDialog);

            getWinNewData();
        }
    }

    private void getWinNewData() {
        Map param = new HashMap<>();
        // A new loading dialog per draw, replacing the reference to the one from onCreate.
        pd = new LoadingDialog(this);
        pd.show();
        param.put("id", id + "");
        param.put("userId", sp.getString("user_id", ""));
        param.put("token", sp.getString("token", ""));
        // Prefers the stored server time as the request timestamp and falls back to the device
        // clock in milliseconds.
        String timestamp = sp.getString("server_time", System.currentTimeMillis()+"");
        param.put("globalDateitem", timestamp);
        // Computed after id, userId, token and timestamp are in the map, so the signature covers
        // all four; a parameter added after this line would not be signed.
        param.put("sign", YongpaiUtils.getSign(param));

        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_winning_new", HttpHelper.generateParams(param), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                WinJson json = gson.fromJson(responseInfo.result,
                        WinJson.class);
                int code = json.getRet();
                // The dialog receives the raw ret code before its text fields are set.
                dialog.setStatus(code);
                Log.i("fansd", "cjwin code = " + code);
                // Any non-zero ret stores a placeholder: id -1, the literal title "null" and no
                // address needed. My score, type and code keep their earlier values.
                if (code != 0) {
                    winData.setId(-1);
                    winData.setImage("");
                    winData.setTitle("null");
                    winData.setNeedAddress(0);
                } else {
                    winData.setId(json.getData().getId());
                    winData.setImage(json.getData().getImage());
                    winData.setTitle(json.getData().getTitle());
                    winData.setMyScore(json.getData().getMyScore());
                    // Updates the visible score straight from the draw result.
                    score_show.setText(winData.getMyScore() + "");
                    winData.setType(json.getData().getType());
                    winData.setNeedAddress(json.getData().getNeedAddress());
                    winData.setCode(json.getData().getCode());
                }

                // A needAddress value of 1 makes the dialog button lead to address selection; any
                // other value offers another draw.
                if (winData.getNeedAddress() == 1) {
                    dialog.setBtnText("选择收货地址");
                } else {
                    dialog.setBtnText("继续抽奖");
                }

                dialog.setTitle(winData.getTitle());
                dialog.setImgURL(winData.getImage());
                dialog.setRewardId(winData.getId());
                // A win shows a fixed success text. A failure shows the server message, or a
                // generic system-error text when there is none.
                if (code == 0)
                    dialog.setWin("中奖啦");
                else {
                    if (json.getMsg() != null) {
                        dialog.setWin(json.getMsg());
                    } else {
                        dialog.setWin("系统异常");
                    }
                }

                // Outside touches cannot close the dialog, so the user has to use its button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Clears the guard so the user can draw again. No dialog is shown for a network
                // failure.
                isClicked = false;
                try {
                    pd.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes and destroys the web view holding the prize HTML when the screen closes.
        if (jp_info != null) {
            jp_info.removeAllViews();
            jp_info.destroy();
        }
        // Closes a draw dialog that may still be open so it does not outlive its window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
