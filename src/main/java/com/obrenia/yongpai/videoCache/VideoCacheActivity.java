/*
 * Shows finished video caches in a list, with a banner for the video currently downloading.
 * VideoCachePresenter reads the database and calls back through IVideoCacheView. Each onResume
 * re-queries and binds VideoCacheService, whose progress and resume callbacks refresh the banner
 * and list, and onPause detaches the listener and unbinds. The title bar button toggles an edit
 * mode with check boxes, select-all and a delete button, which passes the checked video ids to the
 * bound service. Outside edit mode, tapping an item loads its segment URLs from the database and
 * opens VideoActivity with them.
 */
package com.obrenia.yongpai.videoCache;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheActivity extends BaseActivity implements IVideoCacheView, AdapterView.OnItemClickListener{
    @ViewInject(R.id.sb_video_cache_caching)
    private SeekBar sb_caching;

    @ViewInject(R.id.lv_video_cache_cached)
    private ListView lv_cached;

    @ViewInject(R.id.tv_video_cache_caching_count)
    private TextView tv_caching_count;
    @ViewInject(R.id.tv_video_cache_caching_title)
    private TextView tv_caching_title;
    @ViewInject(R.id.tv_video_cache_caching_size)
    private TextView tv_caching_size;

    @ViewInject(R.id.tv_video_cached_delete)
    private TextView tv_cached_delete;
    @ViewInject(R.id.ll_video_cache_cached)
    private LinearLayout ll_cached;

    @ViewInject(R.id.tv_video_cache_cached_count)
    private TextView tv_cached_count;
    @ViewInject(R.id.cb_video_cached_check)
    private CheckBox cb_cached_check;
    @ViewInject(R.id.ll_video_cached_check)
    private LinearLayout ll_cached_check;
    @ViewInject(R.id.tv_video_cached_check)
    private TextView tv_cached_check;

    @ViewInject(R.id.rl_video_cache_caching)
    private RelativeLayout rl_caching;


    /**
     * Created in onCreate with this activity as both context and view, so its queries call
     * straight back into the methods below.
     */
    private VideoCachePresenter presenter;
    private VideoCachedAdapter adapter;
    /**
     * The same list instance is handed to the adapter in onCreate; freshCachedData refills it in
     * place with clear and addAll, and the click handlers read and change its beans by position.
     */
    private List<VideoCacheGbxxBean> cached_list;
    /**
     * Built in initTitleRightButton; setEditorMode changes its text and click listener, so it must
     * exist before edit mode is toggled.
     */
    private TextView bt_right;
    @Override
    protected View initTitleRightButton() {
        bt_right = new TextView(this);
        bt_right.setText("编辑");
        bt_right.setGravity(Gravity.CENTER);
        bt_right.setBackgroundResource(R.color.transparent);
        bt_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bt_right.setTextColor(getResources().getColor(R.color.white));
        // The listener is replaced on every toggle, so one button alternates between entering and
        // leaving edit mode.
        bt_right.setOnClickListener(view -> setEditorMode(true));
        return bt_right;
    }

    /**
     * Entering edit mode hides the cached-count row and shows select-all and delete; leaving hides
     * them again and brings the count row back only when cached items exist, the same rule
     * freshCachedData uses. The adapter is told the mode and redrawn either way, so it must exist
     * too.
     */
    private void setEditorMode(boolean isEditor) {
        if (isEditor) {
            bt_right.setText("取消");
            bt_right.setOnClickListener(view -> setEditorMode(false));
            ll_cached_check.setVisibility(View.VISIBLE);
            tv_cached_delete.setVisibility(View.VISIBLE);
            ll_cached.setVisibility(View.GONE);
        } else {
            bt_right.setText("编辑");
            bt_right.setOnClickListener(view -> setEditorMode(true));
            ll_cached_check.setVisibility(View.GONE);
            tv_cached_delete.setVisibility(View.GONE);
            if (cached_list != null && !cached_list.isEmpty()) {
                ll_cached.setVisibility(View.VISIBLE);
            }
        }
        adapter.setEditorMode(isEditor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cache);
        // Views are injected before anything below touches them, and cached_list is created before
        // the adapter that shows it.
        ViewUtils.inject(this);
        cached_list = new ArrayList<>();
        presenter = new VideoCachePresenter(this,this);
        adapter = new VideoCachedAdapter(this,cached_list);
        lv_cached.setAdapter(adapter);
        lv_cached.setOnItemClickListener(this);

        // The adapter is attached before these queries because their callbacks fill cached_list
        // and notify the adapter.
        presenter.freshCachedData();
        presenter.initCachingStatus();

        // Progress is kept as a percentage, so the maximum is 100 to match setCachingProgress.
        sb_caching.setMax(100);
        sb_caching.setProgress(0);
    }

    @Override
    public void toVideoCacheingActivity() {
        startActivity(new Intent(this,VideoCachingActivity.class));
    }

    @Override
    public void setCachingProgress(long total, long current) {
        // A total of 0 (size not known yet) leaves the progress as it is. Multiplying before
        // dividing keeps precision, e.g. 512*100/2048 = 25, while dividing first would give 0.
        if (total > 0) {
            sb_caching.setProgress((int) (current*100/total));
        }
    }

    @Override
    public void setCachingCount(int count) {
        tv_caching_count.setText("正在缓存（" + count + "）");
    }

    @Override
    public void setCachingTitle(String title) {
        tv_caching_title.setText(title);
    }

    @Override
    public void setCachingSize(String size) {
        tv_caching_size.setText(size);
    }

    @Override
    public void setCachedCount(int count) {
        tv_cached_count.setText("已缓存（" + count + "）");
    }

    /**
     * Only shows or hides the banner; its title, size and progress come from the presenter's
     * status methods. A null list counts as empty.
     */
    @Override
    public void freshCachingData(List<VideoCacheGbxxBean> list) {
        if (list != null && !list.isEmpty()) {
            setCachingVisible(true);
        } else {
            setCachingVisible(false);
        }
    }

    /**
     * Beans from the database are new objects and isChecked is not stored, so without the copy
     * below a refresh in edit mode would clear the user's selection. Matching compares every new
     * item with every old one by videoId, so n new and m old items take n×m comparisons.
     */
    @Override
    public void freshCachedData(List<VideoCacheGbxxBean> list) {
        // carry the check state of already listed videos over to the new data
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < cached_list.size(); j++) {
                    if (list.get(i).getVideoId().equals(cached_list.get(j).getVideoId())) {
                        list.get(i).setChecked(cached_list.get(j).isChecked());
                    }
                }
            }
        }
        cached_list.clear();
        // A null or empty result hides the count row instead of updating its number, so the old
        // count text stays behind the hidden row.
        if (list != null && !list.isEmpty()) {
            ll_cached.setVisibility(View.VISIBLE);
            setCachedCount(list.size());
            cached_list.addAll(list);
        } else {
            ll_cached.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Visibility is changed only when it differs, because the presenter and the service callback
     * call this repeatedly.
     */
    @Override
    public void setCachingVisible(boolean visible) {
        if (visible) {
            if (rl_caching.getVisibility() != View.VISIBLE) {
                rl_caching.setVisibility(View.VISIBLE);
            }
        } else {
          if (rl_caching.getVisibility() != View.GONE) {
              rl_caching.setVisibility(View.GONE);
          }
        }
    }


    /**
     * Time of the last banner refresh driven by service progress; it starts at 0, so the first
     * event after creation always gets through.
     */
    private long lastUpdateProgress;
    /**
     * Set when the service connects and cleared on disconnect; while it is null the delete button
     * does nothing.
     */
    private VideoCacheService videoCacheService;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes cached_list directly, which relies on the list view having no
        // header rows.
        VideoCacheGbxxBean bean = cached_list.get(position);
        if (adapter.isEditorMode()) {
            // The tap flips both the bean and the row's check box, then rescans every bean so the
            // select-all control follows manual changes; e.g. once all three of three items are
            // checked the label becomes 取消全选.
            if (view != null) {
                CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_item_video_cached);
                boolean isChecked = bean.isChecked();
                bean.setChecked(!isChecked);
                cb_check.setChecked(!isChecked);

                boolean allCheck = true;
                for (int i = 0; i < cached_list.size(); i++) {
                    if (!cached_list.get(i).isChecked()) {
                        allCheck = false;
                    }
                }
                setTitleBarCheckd(allCheck);
            }
        } else {
            Intent intent = new Intent(this,VideoActivity.class);
            intent.putExtra("BaseURI",bean.getBaseUrl()+"");
            FansdDrwableHolder.url = bean.getVideoImg();
            intent.putExtra("img", bean.getVideoImg());
            intent.putExtra("title",bean.getTitle());
            intent.putExtra("videoId",bean.getVideoId());

            // Segments are read in videoOrder, so the lists below follow that order. If the query
            // throws or finds no rows, nothing is opened.
            List<UrlData> url_list = null;
            try {
                url_list = db.findAll(Selector.from(UrlData.class).where("videoId","=",bean.getVideoId()).orderBy("videoOrder"));
            } catch (DbException e) {
                e.printStackTrace();
            }
            LogUtils.w("onItemClick:"+(url_list == null));
            if (url_list != null && !url_list.isEmpty()) {
                // The three lists are index-aligned: entry j of URI, DURATION and SIZE describes
                // the same segment.
                ArrayList<String> uri_list = new ArrayList<>();
                ArrayList<String> sizeList = new ArrayList<>();
                ArrayList<String> durationList = new ArrayList<>();
                for (int j = 0; j < url_list.size(); j++) {
                    uri_list.add(url_list.get(j).getUrl());
                    durationList.add(url_list.get(j).getDuration());
                    sizeList.add(url_list.get(j).getSize());
                }
                intent.putStringArrayListExtra("DURATION", durationList);
                intent.putStringArrayListExtra("SIZE", sizeList);
                intent.putStringArrayListExtra("URI", uri_list);
                intent.putExtra("video_id", bean.getVideoId());
                startActivityForResult(intent, 130);
            }
        }
    }


    /**
     * The label names what the next tap does: with everything checked it offers 取消全选, otherwise
     * 全选.
     */
    private void setTitleBarCheckd(boolean ischecked){
        if (ischecked) {
            tv_cached_check.setText("取消全选");
        } else {
            tv_cached_check.setText("全选");
        }
        cb_cached_check.setChecked(ischecked);
    }

    @OnClick(value = {R.id.cb_video_cached_check, R.id.tv_video_cached_delete, R.id.ll_video_cached_check, R.id.rl_video_cache_caching})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_video_cached_check:
            case R.id.ll_video_cached_check:
                // A CheckBox toggles itself before its click listener runs while the row does not,
                // so both branches recover the state from before the tap. Example: all unchecked,
                // tapping the box first makes it checked, so isCheckAll is !true = false and every
                // bean is then checked; tapping the row reads false directly with the same result.
                boolean isCheckAll = view.getId() == R.id.cb_video_cached_check ? !cb_cached_check.isChecked() : cb_cached_check.isChecked();
                setTitleBarCheckd(!isCheckAll);
                for (int i = 0; i < cached_list.size(); i++) {
                    cached_list.get(i).setChecked(!isCheckAll);
                }
                adapter.notifyDataSetChanged();
            break;
            case R.id.tv_video_cached_delete:
                // Collects the ids of checked beans in list order; with nothing checked an empty
                // array is still sent. Edit mode and the shown list are left as they are here.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < cached_list.size(); i++) {
                    VideoCacheGbxxBean bean = cached_list.get(i);
                    if (bean.isChecked()) {
                        list.add(bean.getVideoId());
                    }
                }
                if (videoCacheService != null) {
                    videoCacheService.delete(list.toArray(new String[list.size()]));
                }
                break;
            case R.id.rl_video_cache_caching:
                toVideoCacheingActivity();
                break;
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "我的缓存";
    }

    /**
     * The listener is cleared before unbinding so service callbacks stop reaching this paused
     * screen. Unbinding uses the connection made in the matching onResume; conn is then dropped
     * and a new one is made next time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoCacheService != null) {
            videoCacheService.setOnInfoListener(null);
        }
        unbindService(conn);
        conn = null;
    }

    /**
     * Re-reads the banner and cached list each time the screen returns, then binds with
     * BIND_AUTO_CREATE, which creates the service if it is not running; the listener is attached
     * once onServiceConnected runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.initCachingStatus();
        presenter.freshCachedData();
        conn = new MyServiceConnection();
        bindService(new Intent(this, VideoCacheService.class), conn, BIND_AUTO_CREATE);
    }

    @Override
    public void delete(String videoId) {

    }

    @Override
    public void toVideoDetialActivity() {

    }


    /**
     * The cast works only for the local binder VideoCacheService returns; a connect stores the
     * service and registers the listener that drives this screen.
     */
    class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VideoCacheService.MyBinder myBinder = (VideoCacheService.MyBinder) iBinder;
            videoCacheService = myBinder.getService();
            videoCacheService.setOnInfoListener(new VideoCacheService.OnInfoListener() {
                @Override
                public void onProgressChanged(String videoId, int status, long current, long total) {
                    // refresh the caching UI at most once per second
                    long currentTime = System.currentTimeMillis();
                    // The one-second window is shared by all videos, so an event for a video not
                    // shown in the banner can use up the slot and the presenter then drops it.
                    // Example: of events 600 ms and 1200 ms after the last refresh, only the
                    // second passes.
                    if (currentTime - lastUpdateProgress > 1000) {
                        lastUpdateProgress = currentTime;
                        presenter.freshCachingStatus(videoId,current,total);
                    }
                }

                @Override
                public void onResume(int cachingSize) {
                    // A count of zero hides the banner; either way the cached list is re-read from
                    // the database.
                    if (cachingSize == 0) {
                        setCachingVisible(false);
                    } else {
                        setCachingVisible(true);
                    }
                    presenter.freshCachedData();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service's process is lost, not on unbindService, so
            // after onPause the field keeps the old service.
            videoCacheService = null;
        }
    }

    /**
     * Created fresh in every onResume and set to null in onPause.
     */
    private ServiceConnection conn;

}
