/*
 * Shows a paged, pull-to-refresh list of videos for the column id passed in the intent, and opens
 * the player for a tapped video with its stored playback position. getData posts a request for one
 * page. Its callback flattens each video's first VideoUrl entry into a map of image, title, base
 * URL and parallel lists of segment URLs, durations and sizes, appending each map to listItem. The
 * first successful page creates the adapter, and later pages only notify it. onRefresh and
 * onLoadMore move the page counter cnt, and the generation counter lets responses sent before a
 * refresh be dropped.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.Json.VideoLJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.widget.LoadingDialog;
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

public class VideoListActivity extends BaseActivity implements XListView.IXListViewListener {

	private List<String> groupArray;
	private List<List<String>> childArray;
	@ViewInject(R.id.videoXlistView)
	private XListView videoXlistView;
	private int  columnId;

	SimpleAdapter XAdapter;
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Page number of the latest request, starting at 1; onLoadMore advances it and a failed
	 * request can roll it back.
	 */
	private int cnt;
	private final int PAGESIZE = 10;
	private String title;
	VideoLJson result;
	/**
	 * current, seekto and rec hold the playback state findVideo finds for the tapped item and are
	 * copied into the player intent.
	 */
	private int current;
	private int seekto; // 视频时间节点
	private int rec;
	/**
	 * Incremented on each refresh; every request captures its value so that responses from an
	 * older generation are ignored.
	 */
	private int generation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getTitleFromIntent also sets columnId, so it must run before getData builds the request
		// URL.
		title = getTitleFromIntent();
		pd = new LoadingDialog(this);
		setContentView(R.layout.activity_vediolist);
		ViewUtils.inject(this);
		pd = new LoadingDialog(this);
		initView2();
	}

	private void initView2() {

		videoXlistView.setPullRefreshEnable(true);
		videoXlistView.setPullLoadEnable(true);
		videoXlistView.setAutoLoadEnable(true);
		videoXlistView.setXListViewListener(this);
		videoXlistView.setRefreshTime("2");
		listItem = new ArrayList<HashMap<String, Object>>();
	 
		cnt = 1;
		getData(PAGESIZE,cnt);
	}

	private void getData(int pagesize,int pageNo) {
		RequestParams rp = new RequestParams();
		// gen and page snapshot the state at send time; the callbacks compare them with the
		// fields, which may have moved on meanwhile.
		final int gen = generation, page = pageNo;
		pd.show();
		// The inner separators are encoded as %26 so pageSize and pageNo stay inside the nested
		// url parameter instead of becoming parameters of the outer request. For example, columnId
		// 5 and page 2 yield columnId=5%26pageSize=10%26pageNo=2.
		hu.send(HttpRequest.HttpMethod.POST,
				"http://www.nbstudy.gov.cn/it2/Json.jsp?url=http://www.nbstudy.gov.cn/it2/GET_DIRECTORY_LIST.jsp?columnId="+columnId+"%26pageSize="+pagesize+"%26pageNo="+pageNo,
				rp, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							pd.dismiss();
						} catch (Exception e) {

						}
						// A refresh during this request bumped generation, so this stale page is
						// discarded instead of being appended to the cleared list.
						if (gen != generation) return;
						Gson gson = new Gson();
						result = gson.fromJson(responseInfo.result, VideoLJson.class);
						if (result.getRet() == 0) {
							for(int i =0;i<result.getData().size();i++){
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("img", result.getData().get(i).getVideoImg()+"");
								map.put("title", result.getData().get(i).getName()+"");
								// Only the first VideoUrl entry is used. Its getUrl list feeds all
								// three lists, so URI, DURATION and SIZE at the same index
								// describe the same segment.
								map.put("BaseURI",result.getData().get(i).getVideoUrl().get(0).getBaseUrl()+"");
								ArrayList<String> uri = new ArrayList<String>();
								for(int uris = 0;uris < result.getData().get(i).getVideoUrl().get(0).getUrl().size();uris++){
									uri.add(result.getData().get(i).getVideoUrl().get(0).getUrl().get(uris).getUrl());
								}
								ArrayList<String> dur = new ArrayList<String>();
								for(int durs = 0;durs < result.getData().get(i).getVideoUrl().get(0).getUrl().size();durs++){
									dur.add(result.getData().get(i).getVideoUrl().get(0).getUrl().get(durs).getDuration());
								}
								ArrayList<String> _size = new ArrayList<String>();
								for(int sizes = 0;sizes < result.getData().get(i).getVideoUrl().get(0).getUrl().size();sizes++){
									_size.add(result.getData().get(i).getVideoUrl().get(0).getUrl().get(sizes).getSize());
								}
								map.put("URI", uri);
								map.put("DURATION", dur);
								map.put("SIZE", _size);
								map.put("videoId", result.getData().get(i).getVideoId());

								Log.i("java", "baseuri: "+map.get("BaseURI"));
								listItem.add(map);
							}

							// Loading more is switched off once the accumulated count equals
							// recTotal. For example, recTotal 25 with page size 10 stops after the
							// third page brings the count to 25.
							if(listItem.size() == result.getRecTotal()){
								videoXlistView.setPullLoadEnable(false);
							}
						
							// Reattached on every successful page; it reads listItem at click
							// time, so later pages are covered too.
							videoXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									// Positions are shifted down by one to index listItem, so
									// position 1 opens the first video.
									Intent intent =new Intent(VideoListActivity.this, VideoActivity.class);
									intent.putExtra("from", 1);
									intent.putExtra("BaseURI", listItem.get(position-1).get("BaseURI")+"");
									// findVideo must run before current, seekto and rec go into
									// the intent, since it overwrites those fields for this base
									// URL.
									findVideo(listItem.get(position-1).get("BaseURI")+"");
									intent.putExtra("currentURIID", current);
									intent.putExtra("seekto", seekto);
									intent.putExtra("rec", rec);
									Object obj_url = listItem.get(position-1).get("img");
									if(obj_url != null){
										FansdDrwableHolder.url = obj_url.toString();
										intent.putExtra("img", obj_url.toString());
									}
									// The row's drawable, and the image URL above, also travel
									// through static fields of FansdDrwableHolder, not only
									// through the intent.
									FansdDrwableHolder.videoBackground = ((ImageView)view.findViewById(R.id.videolistchild_img)).getDrawable();
									intent.putStringArrayListExtra("URI", (ArrayList<String>)listItem.get(position-1).get("URI"));
									intent.putStringArrayListExtra("DURATION", (ArrayList<String>)listItem.get(position-1).get("DURATION"));
									intent.putStringArrayListExtra("SIZE", (ArrayList<String>)listItem.get(position-1).get("SIZE"));
									intent.putExtra("title", listItem.get(position-1).get("title")+"");
									intent.putExtra("video_id", listItem.get(position-1).get("videoId")+"");
									// The same id is sent under both video_id and videoId.
									intent.putExtra("videoId", listItem.get(position-1).get("videoId")+"");
									startActivity(intent);
									
								}
							
							});

							// XAdapter is null only before the first successful page; later pages
							// reuse it and just notify it, since it already wraps listItem.
							boolean firstPage = XAdapter == null;
							if (firstPage) XAdapter = new SimpleAdapter(VideoListActivity.this, listItem, R.layout.layout_videolist_child,
									new String[] { "img", "title"}, new int[] { R.id.videolistchild_img, R.id.videolistchild_title}){
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {

									// getView is overridden so the image is loaded through
									// bu.display rather than SimpleAdapter's own binding; a row is
									// inflated only when no view is passed in for reuse.
									if(convertView==null){
										convertView = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.layout_videolist_child, parent, false);
									}

									Log.i("img"+position, listItem.get(position).get("img")+"");
								    bu.display(convertView.findViewById(R.id.videolistchild_img),listItem.get(position).get("img")+"");

									((TextView)convertView.findViewById(R.id.videolistchild_title)).setText(listItem.get(position).get("title")+"");

									return convertView;
								}
							};
							if (firstPage) videoXlistView.setAdapter(XAdapter);
							else XAdapter.notifyDataSetChanged();
						}else{
							// Any nonzero ret is treated as a binding problem: a toast is shown
							// and CadreLearnBindingActivity is started.
							Toast.makeText(VideoListActivity.this, "请重新绑定", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(VideoListActivity.this,CadreLearnBindingActivity.class);
							startActivity(intent);
							
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Rolls cnt back only if no refresh or newer page request has changed it
						// since. For example, a failed page 3 returns cnt to 2, so the next
						// load-more asks for page 3 again.
						if (gen == generation && page == cnt) cnt = page - 1;
						try {
							pd.dismiss();
						} catch (Exception e) {

						}
					}
				});
	}
	
	/**
	 * 查询本地数据库信息
	 * 
	 * @param baseUrl
	 */
	private void findVideo(String baseUrl) {
		// The first VideoLog row whose baseUrl matches supplies currentId, seekto and rec. With no
		// match, or on a DbException, all three remain 0.
		DbUtils dbUtils = DBHelper.getInstance(this);
		current = 0;
		seekto = 0;
		rec = 0;
		try {
			List<VideoLog> videoLog = dbUtils.findAll(Selector.from(
					VideoLog.class).where("baseUrl", "=", baseUrl));
			if (videoLog != null && videoLog.size() > 0) {
				current = videoLog.get(0).getCurrentId();
				seekto = videoLog.get(0).getSeekto();
				rec = videoLog.get(0).getRec();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void onLoadComplete() {
		videoXlistView.stopRefresh();
		videoXlistView.stopLoadMore();
		// Notifies only once the first page has created the adapter.
		if (XAdapter != null) XAdapter.notifyDataSetChanged();
	}

	private void initView() {
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<String>>();
		
		initdate();
		
	}

	@Override
	public void onRefresh() {
		// Re-enables paging and bumps generation so in-flight pages are dropped. It then clears
		// listItem and requests page 1 again.
		videoXlistView.setPullLoadEnable(true);
		generation++;
		listItem.clear();
		cnt=1;
		getData(PAGESIZE, cnt);
		this.onLoadComplete();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; the failure callback undoes this increment if that page does not
		// arrive.
		cnt += 1;
		getData(PAGESIZE, cnt);
		this.onLoadComplete();
		
	}

	
	private void initdate() {
		addInfo("政治", new String[]{ "政治1", "政治2", "政治3", "政治4" });
		addInfo("业务", new String[]{ "业务1", "业务2", "业务3", "业务4", "业务5", "业务6", "业务7" });
		
	}
	/**
	 * Keeps the two lists in step: the group at index i owns the child list at index i, which the
	 * expandable adapter relies on.
	 */
	private void addInfo(String group,String[] childTask) {
		groupArray.add(group);
		List<String> child = new ArrayList<String>();
		for(int i=0;i<childTask.length;i++){
			child.add(childTask[i]);
		}
		childArray.add(child);
	}
	private String getTitleFromIntent() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		columnId = intent.getIntExtra("columnId",0);
		return title;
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
	 * Serves groupArray as the groups and childArray as each group's children, using positions as
	 * ids. Row views are reused when the list passes one in.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

		BaseActivity activity;
		

		private LayoutInflater inflater;

		public ExpandableListViewaAdapter(BaseActivity ac) {
			this.activity = ac;
			inflater = LayoutInflater.from(activity);

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				convertView = inflater.inflate(R.layout.layout_videolist_child, null);
			}
			
			((TextView)convertView.findViewById(R.id.videolistchild_title)).setText(childArray.get(groupPosition).get(childPosition));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return childArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return groupArray.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		private ChildHolder childHolder;

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh holder is made on each call and kept in the field; it is only used to reach
			// the arrow and title views.
			childHolder = new ChildHolder();
			if( convertView == null){
				convertView =inflater.inflate(R.layout.layout_videolist_group, null);
			}
			childHolder.arrow = (ImageView) convertView.findViewById(R.id.videolist_arrow);
			childHolder.title = (TextView) convertView.findViewById(R.id.videolist_title);
			childHolder.title.setText(groupArray.get(groupPosition));
			// Expanded groups get the darker background and a down arrow; collapsed ones get the
			// lighter background and a right arrow.
			if(isExpanded){
				convertView.setBackgroundColor(Color.parseColor("#e7e7e7"));
				childHolder.arrow.setImageResource(R.drawable.arrow_down);
			}else{
				convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
				childHolder.arrow.setImageResource(R.drawable.arrow_right);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * 获取一个视图对象
		 * 
		 * @return
		 */
		private TextView getGenericView(String s) {

			// Builds a full-width, wrap-height text row with 40 pixels of left padding.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(activity);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(40, 0, 0, 0);
			textView.setText(s);
			return textView;
		}
		
		class ChildHolder{
			public TextView title;
			public ImageView arrow;
		}
	}
	
	
}
