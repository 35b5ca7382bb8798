/*
 * Shows four featured learning videos, fills their counters from a second service, plays a chosen
 * one, and lists a short set of reading items. getData fetches the video list, fills the four
 * VideoHolder tiles and installs click listeners, then calls getNextData to overwrite the comment
 * and praise counts matched by video id. A tile click calls findVideo to load saved playback
 * progress from the local database into current, seekto and rec, then starts VideoActivity with
 * request code 130. The fragment reloads the videos when that code comes back. On each view
 * creation, loadGbRead fetches three reading items with a small retry budget and grows the
 * ListView to fit them.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoUrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.LearnISeeActivity;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadListActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbReadListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.GbReadAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses pd, hu, bu and mRootView, which it inherits from MyBaseFragment. The view fields below are
 * bound once in initView and then written by the network callbacks.
 */
public class CadreLearnBlockFragment extends MyBaseFragment {

    /**
     * Clickable tiles for the four video slots. They get listeners only inside a successful
     * getData, so a tap before the first response arrives does nothing.
     */
    LinearLayout videoButton1;
    LinearLayout videoButton2;
    LinearLayout videoButton3;
    LinearLayout videoButton4;
    /**
     * One holder per tile. Index order 1..4 matches list positions 0..3 of the video response and
     * slots 0..3 of videoId.
     */
    VideoHolder videoHolder1;
    VideoHolder videoHolder2;
    VideoHolder videoHolder3;
    VideoHolder videoHolder4;
    /**
     * Scratch values for one click: findVideo resets them to 0, fills them from the saved log if
     * one exists, and the click handler copies them into the intent right after.
     */
    private int current;
    private int seekto;
    private int rec;

    /**
     * Groups the views of one tile. dianzhan receives the praise or thumb count, pinglun the
     * comment count, and len the duration with a minutes suffix.
     */
    public final class VideoHolder {
        ImageView img;
        TextView title;
        TextView dianzhan;
        TextView pinglun;
        TextView len;
    }
    boolean lodisok=false;
    /**
     * Ids of the four tiles in tile order, starting as empty strings. getData fills them before
     * calling getNextData, which joins them for its request and matches response rows back to
     * tiles by equality.
     */
    String[] videoId={"","","",""};

    /**
     * Any result for request code 130 triggers a full reload, whatever resultCode the player
     * returns. The counts shown then reflect what changed while the player was open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==130) {
            getData();
            Log.i("fuck", "ok");
        }
    }

    /**
     * Loads the four featured videos. On ret 0 it fills all tiles, replaces the tile listeners and
     * chains into getNextData. On any other ret it sends the user to the login screen, and on a
     * parse or index error it toasts the exception message.
     */
    private void getData() {
        // The inherited progress dialog is opened here, and each callback path closes it through
        // dismiss.
        pd.setDialogText("正在加载...");
        pd.show();
        RequestParams rp = new RequestParams();
        hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/Json.jsp?url=http://www.nbstudy.gov.cn/it2/GET_LEARNING.jsp", rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Dismissing before parsing means the dialog closes even when the JSON is
                        // malformed and the catch below runs.
                        dismiss();
                        try {
                            final VideoJson result=new Gson().fromJson(arg0.result, VideoJson.class);
                            if(result.getRet()==0){
                                // Indexes 0 to 3 are fixed. A response list shorter than four
                                // throws IndexOutOfBoundsException part way through and falls into
                                // the catch, which leaves the earlier tiles already filled.
                                bu.display(videoHolder1.img,result.getVideo().get(0).getVideoImg());
                                bu.display(videoHolder2.img,result.getVideo().get(1).getVideoImg());
                                bu.display(videoHolder3.img,result.getVideo().get(2).getVideoImg());
                                bu.display(videoHolder4.img,result.getVideo().get(3).getVideoImg());
                                videoHolder1.title.setText(""+result.getVideo().get(0).getName());
                                videoHolder2.title.setText(""+result.getVideo().get(1).getName());
                                videoHolder3.title.setText(""+result.getVideo().get(2).getName());
                                videoHolder4.title.setText(""+result.getVideo().get(3).getName());
                                videoHolder1.pinglun.setText(""+result.getVideo().get(0).getCommentNum());
                                videoHolder2.pinglun.setText(""+result.getVideo().get(1).getCommentNum());
                                videoHolder3.pinglun.setText(""+result.getVideo().get(2).getCommentNum());
                                videoHolder4.pinglun.setText(""+result.getVideo().get(3).getCommentNum());
                                videoHolder1.dianzhan.setText(""+result.getVideo().get(0).getThumbNum());
                                videoHolder2.dianzhan.setText(""+result.getVideo().get(1).getThumbNum());
                                videoHolder3.dianzhan.setText(""+result.getVideo().get(2).getThumbNum());
                                videoHolder4.dianzhan.setText(""+result.getVideo().get(3).getThumbNum());
                                videoHolder1.len.setText(result.getVideo().get(0).getVideoTime() + "分钟");
                                videoHolder2.len.setText(result.getVideo().get(1).getVideoTime() + "分钟");
                                videoHolder3.len.setText(result.getVideo().get(2).getVideoTime() + "分钟");
                                videoHolder4.len.setText(result.getVideo().get(3).getVideoTime() + "分钟");
                                // Each listener captures this call's final result, so a later
                                // getData only changes what a tap plays by installing fresh
                                // listeners.
                                videoButton1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the first tile also sends the extra "from" with
                                        // value 0. The other three tiles build the same intent
                                        // without it.
                                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("from", 0);
                                        intent.putExtra("BaseURI", "" + result.getVideo().get(0).getVideoUrl().get(0).getBaseUrl());
                                        // Must run before the three progress extras below, because
                                        // it overwrites current, seekto and rec. Otherwise the
                                        // player would get the values left by the previous click.
                                        findVideo(result.getVideo().get(0).getVideoUrl().get(0).getBaseUrl());
                                        intent.putExtra("currentURIID", current);
                                        intent.putExtra("seekto", seekto);
                                        intent.putExtra("rec", rec);
                                        Log.i("java", "baseuri: " + result.getVideo().get(0).getVideoUrl().get(0).getBaseUrl());
                                        // Only the first entry of getVideoUrl() is used. URI,
                                        // DURATION and SIZE are built from the same getUrl() list,
                                        // so index i in each refers to the same segment. For
                                        // example, three segments give three-element lists in
                                        // matching order.
                                        ArrayList<String> Uri = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(0).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Uri.add(result.getVideo().get(0).getVideoUrl().get(0).getUrl().get(i).getUrl());
                                        }
                                        // A static holder gets this video's image URL and, at 145,
                                        // the drawable currently shown in the tile. They are set
                                        // before startActivityForResult so they are in place when
                                        // the player starts.
                                        FansdDrwableHolder.url=result.getVideo().get(0).getVideoImg();
                                        intent.putExtra("img", result.getVideo().get(0).getVideoImg());
                                        ArrayList<String> Duration = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(0).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Duration.add(result.getVideo().get(0).getVideoUrl().get(0).getUrl().get(i).getDuration());
                                        }
                                        intent.putStringArrayListExtra("DURATION", Duration);
                                        ArrayList<String> Size = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(0).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Size.add(result.getVideo().get(0).getVideoUrl().get(0).getUrl().get(i).getSize());
                                        }
                                        intent.putStringArrayListExtra("SIZE", Size);
                                        FansdDrwableHolder.videoBackground=videoHolder1.img.getDrawable();
                                        intent.putExtra("title", result.getVideo().get(0).getName());
                                        intent.putStringArrayListExtra("URI", Uri);
                                        // The same id goes out under both "videoId" and
                                        // "video_id".
                                        intent.putExtra("videoId",result.getVideo().get(0).getVideoId());
                                        intent.putExtra("video_id",result.getVideo().get(0).getVideoId());
                                        // Code 130 is the value onActivityResult checks to trigger
                                        // the reload.
                                        startActivityForResult(intent, 130);
                                    }
                                });
                                // Same intent building as tile 1, but for list position 1 and the
                                // second holder's drawable.
                                videoButton2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("BaseURI", "" + result.getVideo().get(1).getVideoUrl().get(0).getBaseUrl());
                                        findVideo(result.getVideo().get(1).getVideoUrl().get(0).getBaseUrl());
                                        intent.putExtra("currentURIID",current);
                                        intent.putExtra("seekto",seekto);
                                        intent.putExtra("rec",rec);
                                        ArrayList<String> Uri = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(1).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Uri.add(result.getVideo().get(1).getVideoUrl().get(0).getUrl().get(i).getUrl());
                                        }
                                        ArrayList<String> Duration = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(1).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Duration.add(result.getVideo().get(1).getVideoUrl().get(0).getUrl().get(i).getDuration());
                                        }
                                        intent.putStringArrayListExtra("DURATION", Duration);
                                        ArrayList<String> Size = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(1).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Size.add(result.getVideo().get(1).getVideoUrl().get(0).getUrl().get(i).getSize());
                                        }
                                        intent.putStringArrayListExtra("SIZE", Size);
                                        FansdDrwableHolder.url=result.getVideo().get(1).getVideoImg();
                                        intent.putExtra("img", result.getVideo().get(1).getVideoImg());
                                        FansdDrwableHolder.videoBackground=videoHolder2.img.getDrawable();
                                        intent.putExtra("videoId",result.getVideo().get(1).getVideoId());
                                        intent.putExtra("title", result.getVideo().get(1).getName());
                                        intent.putStringArrayListExtra("URI", Uri);
                                        intent.putExtra("video_id",result.getVideo().get(1).getVideoId());
                                        startActivityForResult(intent,130);
                                    }
                                });
                                // Same as tile 2, for list position 2.
                                videoButton3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("BaseURI", "" + result.getVideo().get(2).getVideoUrl().get(0).getBaseUrl());
                                        findVideo(result.getVideo().get(2).getVideoUrl().get(0).getBaseUrl());
                                        intent.putExtra("currentURIID",current);
                                        intent.putExtra("seekto",seekto);
                                        intent.putExtra("rec",rec);
                                        ArrayList<String> Uri = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(2).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Uri.add(result.getVideo().get(2).getVideoUrl().get(0).getUrl().get(i).getUrl());
                                        }
                                        intent.putExtra("videoId",result.getVideo().get(2).getVideoId());
                                        ArrayList<String> Duration = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(2).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Duration.add(result.getVideo().get(2).getVideoUrl().get(0).getUrl().get(i).getDuration());
                                        }
                                        intent.putStringArrayListExtra("DURATION", Duration);
                                        ArrayList<String> Size = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(2).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Size.add(result.getVideo().get(2).getVideoUrl().get(0).getUrl().get(i).getSize());
                                        }
                                        intent.putStringArrayListExtra("SIZE", Size);
                                        FansdDrwableHolder.url=result.getVideo().get(2).getVideoImg();
                                        intent.putExtra("img", result.getVideo().get(2).getVideoImg());
                                        FansdDrwableHolder.videoBackground=videoHolder3.img.getDrawable();
                                        intent.putExtra("title", result.getVideo().get(2).getName());
                                        intent.putStringArrayListExtra("URI", Uri);
                                        intent.putExtra("video_id",result.getVideo().get(2).getVideoId());
                                        startActivityForResult(intent,130);
                                    }
                                });
                                // Same as tile 2, for list position 3.
                                videoButton4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("BaseURI", "" + result.getVideo().get(3).getVideoUrl().get(0).getBaseUrl());
                                        findVideo(result.getVideo().get(3).getVideoUrl().get(0).getBaseUrl());
                                        intent.putExtra("currentURIID",current);
                                        intent.putExtra("seekto",seekto);
                                        intent.putExtra("rec",rec);
                                        ArrayList<String> Uri = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(3).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Uri.add(result.getVideo().get(3).getVideoUrl().get(0).getUrl().get(i).getUrl());
                                        }
                                        ArrayList<String> Duration = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(3).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Duration.add(result.getVideo().get(3).getVideoUrl().get(0).getUrl().get(i).getDuration());
                                        }
                                        intent.putStringArrayListExtra("DURATION", Duration);
                                        ArrayList<String> Size = new ArrayList<String>();
                                        for (int i = 0; i < result.getVideo().get(3).getVideoUrl().get(0).getUrl().size(); i++) {
                                            Size.add(result.getVideo().get(3).getVideoUrl().get(0).getUrl().get(i).getSize());
                                        }
                                        intent.putStringArrayListExtra("SIZE", Size);
                                        FansdDrwableHolder.url=result.getVideo().get(3).getVideoImg();
                                        intent.putExtra("img", result.getVideo().get(3).getVideoImg());
                                        FansdDrwableHolder.videoBackground=videoHolder4.img.getDrawable();
                                        intent.putExtra("videoId",result.getVideo().get(3).getVideoId());
                                        intent.putStringArrayListExtra("URI", Uri);
                                        intent.putExtra("title", result.getVideo().get(3).getName());
                                        intent.putExtra("video_id",result.getVideo().get(3).getVideoId());
                                        startActivityForResult(intent,130);
                                    }
                                });
                                // String concatenation turns each id into text, and a null id
                                // becomes "null". These strings are what getNextData sends and
                                // later compares with equals.
                                videoId[0]=""+result.getVideo().get(0).getVideoId();
                                videoId[1]=""+result.getVideo().get(1).getVideoId();
                                videoId[2]=""+result.getVideo().get(2).getVideoId();
                                videoId[3]=""+result.getVideo().get(3).getVideoId();
                                // Runs only after videoId is filled. It leaves the counts from
                                // this response in place until its own reply overwrites them.
                                getNextData();
                            }else if (getActivity() != null) {
                                Toast.makeText(getActivity(),"请重新登录",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getActivity(), MyUserLoginActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // The attachment check matters because the callback can arrive after
                            // the fragment has left its activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // When the host activity is gone or finishing, neither the toast nor
                        // dismiss runs.
                        if (getActivity()!=null&&!getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }

                });
    }
    /**
     * Looks up the saved playback state for a video by its base URL. It always starts by resetting
     * current, seekto and rec to 0, so a video with no saved log, or a failed query, plays from
     * the start with rec 0.
     */
    private void findVideo(String str) {
        DbUtils dbUtils=DBHelper.getInstance(getActivity());
        // Lets the xUtils DbUtils instance run its operations in transactions.
        dbUtils.configAllowTransaction(true);
        current=0;
        seekto=0;
        rec=0;
        try {
            // Matches on the baseUrl column. When several rows match, only the first returned row
            // is used.
            List<VideoLog> VideoLogs=dbUtils.findAll(Selector.from(VideoLog.class).where("baseUrl","=",str));
            if(VideoLogs!=null&&VideoLogs.size()>0){
                current=VideoLogs.get(0).getCurrentId();
                seekto=VideoLogs.get(0).getSeekto();
                rec=VideoLogs.get(0).getRec();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        Log.i("vjj", ""+current);
    }

    /**
     * Closes the progress dialog only when the fragment is attached and the dialog exists and is
     * showing. This makes repeated calls from several callbacks harmless.
     */
    private void dismiss() {
        if (getActivity() == null) {
            return;
        }
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
    //获取点赞和评论
    private void getNextData() {
        RequestParams rp = new RequestParams();
        String time="";
        time+=videoId[0];
        System.out.print("time----"+videoId[0]);
        // Starting from slot 0 and adding ", id" for slots 1 to 3 gives, for ids 11, 12, 13 and
        // 14, the value "11,12,13,14". The field is sent even if some ids are still empty.
        for (int i=1;i<4;i++){
            time += "," + videoId[i];
            System.out.print("time----"+videoId[i]);
        }
        rp.addBodyParameter("videoIds",time);
        hu.send(HttpRequest.HttpMethod.POST, "http://newsapi.example/news/api/qianxinan/get_vedio_number", rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Gson gs = new Gson();
                        try {
                        // Parses into the TmpJson and TmpJsonData types defined at the bottom of
                        // this class. A parse error goes to the catch, which only closes the
                        // dialog.
                        TmpJson gbxx = gs.fromJson(arg0.result, TmpJson.class);
                        int ret=gbxx.getRet();
                        String msg=arg0.result;
                        System.out.println("time---------------------"+msg);
                        if (ret == 0) {

                            // Puts the holders in an array in the same order as videoId, so slot j
                            // of videoId updates videoHolders[j].
                            VideoHolder[] videoHolders={videoHolder1,videoHolder2,videoHolder3,videoHolder4};
                            // Compares every response row with all four slots. Rows whose id
                            // matches no slot are ignored, and an id present in two slots updates
                            // both tiles.
                            for (int i=0;i<gbxx.getData().size();i++){
                                for(int j=0;j<videoId.length;j++) {
                                    if (videoId[j].equals(gbxx.getData().get(i).getVideo_id())) {
                                        videoHolders[j].pinglun.setText("" + gbxx.getData().get(i).getCount_pinlun());
                                        videoHolders[j].dianzhan.setText(""+gbxx.getData().get(i).getCount_praise());
                                    }
                                }
                            }
                            // The dialog is closed here only on ret 0. On any other ret the
                            // earlier dismiss in getData's success handler has already closed it.
                            dismiss();
                        }
                        } catch (Exception e) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A failed request leaves the counts from the first response showing.
                        dismiss();
                    }
                });
    }

    /**
     * Reuses one cached root view across view recreations. Inflation, view injection, initView
     * (and with it getData) run only the first time, while loadGbRead runs on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("java","fuck");
        // Without a container there is nowhere to attach the layout, so no view is created and
        // nothing is loaded.
        if(container == null) {
            return null;
        }
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_learnblock, container, false);
            ViewUtils.inject(this, mRootView);
            initView(mRootView);
            setButtonClict(mRootView);
        }
        // A cached root may still be attached to the parent from the previous creation. Removing
        // it first avoids the IllegalStateException that occurs when a view that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        loadGbRead(mRootView);
        return mRootView;
    }

    /**
     * Adapter, backing list and ListView for the reading items. The adapter and the click handler
     * both read gbReadList, so a row position maps straight to its GbRead.
     */
    private GbReadAdapter adapter;
    private List<GbRead> gbReadList = new ArrayList<GbRead>();
    private ListView mListView;

    /**
     * Each call builds a new adapter over the shared gbReadList, which keeps any earlier items
     * until the new reply clears them. It then starts the request and sets the "show more" row to
     * open the full reading list.
     */
    private void loadGbRead(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_gbread);
        adapter = new GbReadAdapter(getActivity(), R.layout.item_gbxx_iread, gbReadList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes gbReadList, the list the adapter is displaying.
                GbRead gbRead = gbReadList.get(position);
                GbxxReadDetailActivity.actionStart(getActivity(), gbRead);
            }
        });
        mListView.setAdapter(adapter);
        sendRequestForData();


        RelativeLayout rl_showmore = (RelativeLayout) view.findViewById(R.id.rl_gbread_showmore);
        rl_showmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GbxxReadListActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Counts failed reading-list attempts for the fragment's whole life. It starts at 1, and a
     * retry is made only while it is below 3.
     */
    private int connect_time = 1;

    /**
     * Fetches page 1 with page size 3. When there is no network it returns without sending and
     * without retrying.
     */
    private void sendRequestForData() {
        if (YongpaiUtils.isNetworkConnected(getActivity())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("pageNo", "1");
            params.addBodyParameter("pageSize", "3");
            // Replaces the inherited hu with a client that has an 18000 ms timeout and the app
            // user agent. Later getData calls, such as the one after returning from the player,
            // use this client as well.
            hu = new HttpUtils(18000, YongpaiUtils.getUserAgent(getActivity()));
            hu.send(HttpRequest.HttpMethod.POST, "http://newsapi.example/news/api/qianxinan/get_read_news_list", params, new
                    RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gs = new Gson();
                            try {
                                GbReadListJson json = gs.fromJson(responseInfo.result,
                                        GbReadListJson.class);
                                // ret arrives as a string, and a non-numeric value throws. The
                                // empty catch below then swallows it, leaving the list unchanged.
                                int ret = Integer.parseInt(json.getRet());
                                json.getMsg();
                                // Integer division groups codes by hundreds. Any ret from 0 to 99
                                // (and -1 to -99, since division truncates toward zero) takes the
                                // success branch, while for example 200 gives 2 and is ignored.
                                switch (ret / 100) {
                                    case 0:
                                        gbReadList.clear();
                                        gbReadList.addAll(json.getData());
                                        adapter.notifyDataSetChanged();
                                        // The height is re-measured after the new rows are in the
                                        // adapter, because it is computed from the adapter's
                                        // current count.
                                        setListViewHeightBasedOnChildren(mListView, adapter);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // retry a limited number of times
                            if (connect_time < 3) {
                                sendRequestForData();
                                connect_time++;
                            }
                        }
                    });
        }
    }

    /**
     * Sets the ListView height to the sum of all row heights plus the dividers between them, so
     * every row is laid out at once instead of scrolling inside the list.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ArrayAdapter adapter) {
        if (listView == null)
            return;


        int totalHeight = 0;
        // Each row is built with a null convertView so it is a fresh view that can be measured
        // apart from the list.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // The divider count is one less than the row count. For example, three rows of 100 px with
        // 2 px dividers give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void initView(View view) {
        ((RelativeLayout) view.findViewById(R.id.learnisee)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LearnISeeActivity.class);
                startActivity(intent);
            }
        });

        // Each holder collects one tile's views using the numbered id suffixes: no suffix for the
        // first tile, then 1, 2 and 3.
        videoHolder1 = new VideoHolder();
        videoHolder2 = new VideoHolder();
        videoHolder3 = new VideoHolder();
        videoHolder4 = new VideoHolder();
        videoHolder1.img = (ImageView) view.findViewById(R.id.img_sy_wk);
        videoHolder2.img = (ImageView) view.findViewById(R.id.img_sy_wk1);
        videoHolder3.img = (ImageView) view.findViewById(R.id.img_sy_wk2);
        videoHolder4.img = (ImageView) view.findViewById(R.id.img_sy_wk3);
        videoHolder1.title = (TextView) view.findViewById(R.id.learnblock_title);
        videoHolder2.title = (TextView) view.findViewById(R.id.learnblock_title1);
        videoHolder3.title = (TextView) view.findViewById(R.id.learnblock_title2);
        videoHolder4.title = (TextView) view.findViewById(R.id.learnblock_title3);
        videoHolder1.dianzhan = (TextView) view.findViewById(R.id.dianzhan_show);
        videoHolder2.dianzhan = (TextView) view.findViewById(R.id.dianzhan_show1);
        videoHolder3.dianzhan = (TextView) view.findViewById(R.id.dianzhan_show2);
        videoHolder4.dianzhan = (TextView) view.findViewById(R.id.dianzhan_show3);
        videoHolder1.pinglun = (TextView) view.findViewById(R.id.pinglun_show);
        videoHolder2.pinglun = (TextView) view.findViewById(R.id.pinglun_show1);
        videoHolder3.pinglun = (TextView) view.findViewById(R.id.pinglun_show2);
        videoHolder4.pinglun = (TextView) view.findViewById(R.id.pinglun_show3);
        videoHolder1.len = (TextView) view.findViewById(R.id.howlong);
        videoHolder2.len = (TextView) view.findViewById(R.id.howlong1);
        videoHolder3.len = (TextView) view.findViewById(R.id.howlong2);
        videoHolder4.len = (TextView) view.findViewById(R.id.howlong3);
        videoButton1 = (LinearLayout) view.findViewById(R.id.videobtn);
        videoButton2 = (LinearLayout) view.findViewById(R.id.videobtn_1);
        videoButton3 = (LinearLayout) view.findViewById(R.id.videobtn_2);
        videoButton4 = (LinearLayout) view.findViewById(R.id.videobtn_3);

        // This is the only place getData runs apart from onActivityResult, so the videos load once
        // per cached root view.
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called once, when the root view is first inflated, and has no body.
     */
    private void setButtonClict(View view) {
    }

    /**
     * Required by MyBaseFragment and intentionally empty, as is refreshData below.
     */
    @Override
    public void refreshView() {
    }

    @Override
    public void refreshData() {
    }

    /**
     * Gson fills one counter row by field name from the keys count_pinlun, count_praise and
     * video_id. getNextData matches video_id against the stored tile ids.
     */
    public class TmpJsonData extends BaseBean{
        int count_pinlun;
        int count_praise;
        String video_id;

        public int getCount_pinlun() {
            return count_pinlun;
        }

        public void setCount_pinlun(int count_pinlun) {
            this.count_pinlun = count_pinlun;
        }

        public int getCount_praise() {
            return count_praise;
        }

        public void setCount_praise(int count_praise) {
            this.count_praise = count_praise;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }
    }
    /**
     * Gson maps the counter reply onto this type. getNextData applies the data rows to the tiles
     * only when ret is 0.
     */
    public class TmpJson extends BaseBean{
        int ret;
        List<TmpJsonData> data;
        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }
        public List<TmpJsonData> getData() {
            return data;
        }

        public void setData(List<TmpJsonData> data) {
            this.data = data;
        }
    }
}
