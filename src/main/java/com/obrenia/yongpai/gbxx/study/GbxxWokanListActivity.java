/*
 * Lists the videos of one study column, page by page, from a JSON endpoint, and starts the video
 * player for a tapped row. The column id and title come from the launching Intent in onCreate.
 * initView2, onRefresh and onLoadMore then call getData with PAGESIZE and the page counter cnt.
 * Each successful response becomes HashMap rows in listItem, which both the SimpleAdapter subclass
 * and the click listener read by position. On a click, findVideo reads any saved playback record
 * for that video's base URL from the local database, and those values go to the player along with
 * the row's segment lists.
 */
package com.obrenia.yongpai.gbxx.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoUrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoLJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.widget.XListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GbxxWokanListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Injected by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(value = R.id.videoXlistView)
    private XListView videoXlistView;
    /**
     * One map per video with the keys img, title, BaseURI, URI, DURATION, SIZE, videoId and
     * master; URI, DURATION and SIZE hold ArrayList<String> values of equal length, one entry per
     * segment.
     */
    private ArrayList<HashMap<String, Object>> listItem;
    private List<String> groupArray;
    private List<List<String>> childArray;
    /**
     * These three are set by findVideo just before each click starts the player, and are 0 when no
     * record exists.
     */
    private int current;//当前视频id
    private int seekto;//当前视频播放到那里
    private int rec;//记录视频是否播放完
    SimpleAdapter XAdapter;
    private final int PAGESIZE = 10;
    /**
     * 1-based number of the page most recently requested; a response for any other page is
     * dropped.
     */
    private int cnt;
    //标题
    private String title;
    //栏目id
    private int columnId;

    VideoLJson result; //json解析

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView2, because it also sets columnId, which the first request's URL
        // uses.
        title = getTitleFromIntent();
        setContentView(R.layout.activity_vediolist);
        ViewUtils.inject(this);
        initView2();
    }

    private void initView2() {
        videoXlistView.setPullRefreshEnable(true);
        videoXlistView.setPullLoadEnable(true);
        videoXlistView.setAutoLoadEnable(true);
        videoXlistView.setXListViewListener(this);
        // The title is also the key under which the last refresh time is kept, shared with
        // onRefresh and onLoadComplete.
        UIHelper.setLastFreshTime(videoXlistView.getmHeaderTime(), title);
        listItem = new ArrayList<HashMap<String, Object>>();
        pd.show();
        // Starting at page 1 makes the first response clear listItem before filling it.
        cnt = 1;
        getData(PAGESIZE, cnt);
    }

    private void getData(final int pagesize, final int cnt) {
        RequestParams param = new RequestParams();
        // The inner listing URL travels as the value of the outer url parameter, so its &
        // separators are written as %26; a raw & would end that value and turn pageSize and pageNo
        // into parameters of Json.jsp.
        String url = "http://www.nbstudy.gov.cn/it2/Json.jsp?"
                + "url=http://www.nbstudy.gov.cn/it2/GET_DIRECTORY_LIST.jsp?columnId="
                +columnId+"%26pageSize="+pagesize+"%26pageNo="+cnt;
        hu.send(HttpRequest.HttpMethod.POST, url,
                param, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        // A response for a page other than the current one is ignored.
                        if (cnt != GbxxWokanListActivity.this.cnt) return;
                        // Page 1 comes from the first load or a pull refresh, so it replaces the
                        // rows instead of adding to them.
                        if (1 == cnt)
                            listItem.clear();
                        Gson gson = new Gson();
                        result = gson.fromJson(arg0.result, VideoLJson.class);
                        // Only a ret of 0 fills rows; any other value takes the rebinding branch
                        // below.
                        if (result.getRet() == 0) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                HashMap<String, Object> item = new HashMap<String, Object>();
                                item.put("img", "" + result.getData().get(i).getVideoImg());
                                item.put("title", "" + result.getData().get(i).getName());
                                // Only the first entry of each video's VideoUrl list is used, both
                                // for the base URL and for the segments.
                                item.put("BaseURI", "" + result.getData().get(i).getVideoUrl().get(0).getBaseUrl());
                                // The three loops walk the same segment list, so uri, duration and
                                // size line up by index: a video with three segments gets three
                                // entries in each.
                                List<String> uri = new ArrayList<String>();
                                for (int j = 0; j < result.getData().get(i).getVideoUrl().get(0).getUrl().size(); j++) {
                                    uri.add(result.getData().get(i).getVideoUrl().get(0).getUrl().get(j).getUrl());
                                }
                                List<String> duration = new ArrayList<String>();
                                for (int j = 0; j < result.getData().get(i).getVideoUrl().get(0).getUrl().size(); j++) {
                                    duration.add(result.getData().get(i).getVideoUrl().get(0).getUrl().get(j).getDuration());
                                }
                                List<String> size = new ArrayList<String>();
                                for (int j = 0; j < result.getData().get(i).getVideoUrl().get(0).getUrl().size(); j++) {
                                    size.add(result.getData().get(i).getVideoUrl().get(0).getUrl().get(j).getSize());
                                }
                                item.put("URI", uri);
                                item.put("DURATION", duration);
                                item.put("SIZE", size);
                                item.put("videoId", result.getData().get(i).getVideoId());
                                item.put("master", result.getData().get(i).getMaster());
                                Log.i("java", "baseuri: " + item.get("BaseURI"));
                                listItem.add(item);
                            }
                            // Load more stops once the rows match the server total: with recTotal
                            // 25, pages of 10, 10 and 5 bring listItem to 25 and disable it until
                            // onRefresh turns it back on.
                            if (listItem.size() == result.getRecTotal()) {
                                videoXlistView.setPullLoadEnable(false);
                            }
                            //添加监听
                            videoXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // Rows are offset by one from listItem, so position - 1
                                    // selects the tapped video throughout this method.
                                    Intent intent = new Intent(GbxxWokanListActivity.this, VideoActivity.class);
                                    intent.putExtra("from", 1);
                                    intent.putExtra("BaseURI", "" + listItem.get(position - 1).get("BaseURI"));
                                    // Must run before the three extras below, since it is what
                                    // sets current, seekto and rec for this video.
                                    findVideo("" + listItem.get(position - 1).get("BaseURI"));
                                    intent.putExtra("currentURIID", current);
                                    intent.putExtra("seekto", seekto);
                                    intent.putExtra("rec", rec);
                                    Object object = listItem.get(position - 1).get("img");
                                    if (object != null) {
                                        // FansdDrwableHolder fields are static, so the image URL
                                        // and the drawable are handed over outside the Intent.
                                        FansdDrwableHolder.url = object.toString();
                                        intent.putExtra("img", object.toString());
                                    }
                                    // Taken from the tapped row's own ImageView, so it is whatever
                                    // image that row currently shows.
                                    FansdDrwableHolder.videoBackground = ((ImageView) view.findViewById(R.id.iv)).getDrawable();
                                    // These casts hold because the values were stored as
                                    // ArrayList<String> when the row was built.
                                    intent.putStringArrayListExtra("URI", (ArrayList<String>) listItem.get(position - 1).get("URI"));
                                    intent.putStringArrayListExtra("DURATION", (ArrayList<String>) listItem.get(position - 1).get("DURATION"));
                                    intent.putStringArrayListExtra("SIZE", (ArrayList<String>) listItem.get(position - 1).get("SIZE"));

                                    intent.putExtra("title", "" + listItem.get(position - 1).get("title"));
                                    //带视频Id去视频评论
                                    intent.putExtra("video_id", "" + listItem.get(position - 1).get("videoId"));
                                    // The same id is also sent under the videoId key.
                                    intent.putExtra("videoId", "" + listItem.get(position - 1).get("videoId"));

                                    startActivity(intent);
                                }

                            });
                            // The adapter is made once; later pages only extend listItem, and the
                            // notifyDataSetChanged in onLoadComplete shows them.
                            if (XAdapter == null) {
                            XAdapter = new SimpleAdapter(GbxxWokanListActivity.this, listItem,
                                    R.layout.item_gbxx_wokan, new String[]{"img", "title", "master"},
                                    new int[]{R.id.iv, R.id.tv, R.id.tv_sub}) {
                                // Replaces SimpleAdapter's own binding and reads listItem
                                // directly; the master value is shown after a fixed label.
                                public View getView(final int position, View convertView, ViewGroup parent) {
                                    if (null == convertView) {
                                        convertView = LayoutInflater.from(GbxxWokanListActivity.this).inflate(R.layout.item_gbxx_wokan, parent, false);
                                    }
                                    View iv = convertView.findViewById(R.id.iv);
                                    bu.display(iv, ""+listItem.get(position).get("img"));

                                    ((TextView) convertView.findViewById(R.id.tv)).setText(""+listItem.get(position).get("title"));
                                    ((TextView) convertView.findViewById(R.id.tv_sub)).setText("主讲人："+listItem.get(position).get("master"));
                                    return convertView;
                                }

                            };

                            videoXlistView.setAdapter(XAdapter);
                            }
                        } else {
                            // A non-zero ret asks the user to bind again and opens
                            // CadreLearnBindingActivity; onLoadComplete still runs afterwards.
                            Toast.makeText(
                                    GbxxWokanListActivity.this,
                                    "请重新绑定", Toast.LENGTH_SHORT
                                    ).show();
                            Intent intent = new Intent(
                                    GbxxWokanListActivity.this,
                                    CadreLearnBindingActivity.class);
                            startActivity(intent);
                        }
                        onLoadComplete();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        // Steps back only for the current page beyond the first: after onLoadMore
                        // raised cnt from 2 to 3, a failed page 3 sets it to 2, so the next load
                        // more asks for 3 again. A failed page 1 leaves cnt at 1.
                        if (cnt > 1 && cnt == GbxxWokanListActivity.this.cnt)
                            GbxxWokanListActivity.this.cnt = cnt - 1;
                        onLoadComplete();
                    }
                });
    }

    /**
     * 查询视频记录
     */
    private void findVideo(String BaseURI) {
        DbUtils db = DBHelper.getInstance(this);
        // Reset first so that a video with no stored record, or a database error, starts from
        // zeroes instead of keeping the previous video's values.
        current = 0;
        seekto = 0;
        rec = 0;
        try {
            // When several records share the base URL, only the first is used.
            List<VideoLog> videoLogs = db.findAll(Selector.from(VideoLog.class).where("baseUrl", "=", BaseURI));
            if (videoLogs != null && videoLogs.size() > 0) {
                current = videoLogs.get(0).getCurrentId();
                seekto = videoLogs.get(0).getSeekto();
                rec = videoLogs.get(0).getRec();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after every response, success or failure, so both indicators stop whichever one
     * started the request.
     */
    private void onLoadComplete() {
        videoXlistView.stopRefresh();
        videoXlistView.stopLoadMore();
        UIHelper.saveLastFreshTime(title);
        if (XAdapter != null)
            XAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Re-enabled because reaching recTotal may have turned it off earlier.
        videoXlistView.setPullLoadEnable(true);
        // Resetting to 1 also makes any late response for a higher page be ignored.
        cnt = 1;
        UIHelper.setLastFreshTime(videoXlistView.getmHeaderTime(), title);
        getData(PAGESIZE, cnt);
    }

    @Override
    public void onLoadMore() {
        // The page counter moves forward before the request is sent and steps back if the
        // request fails.
        cnt++;
        getData(PAGESIZE, cnt);

    }

    /**
     * Pairs each group label in groupArray with a list of its children at the same index in
     * childArray; both lists must be assigned before this is called.
     */
    private void addInfo(String groupinfo, String[] childinfo) {
        groupArray.add(groupinfo);
        List<String> child = new ArrayList<String>();
        for (int i = 0; i < childinfo.length; i++) {
            child.add(childinfo[i]);
        }
        childArray.add(child);
    }

    @Override
    protected String initTitleCenterString() {
        return title;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    /**
     * Besides returning the title, it stores the columnId extra, which defaults to 0 when absent;
     * a missing title extra gives null.
     */
    private String getTitleFromIntent (){
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        columnId = intent.getIntExtra("columnId", 0);
        return title;
    }

}
