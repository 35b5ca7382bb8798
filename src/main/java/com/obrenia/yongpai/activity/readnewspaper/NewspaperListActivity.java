/*
 * Shows one newspaper edition two ways and keeps them in step: a pager of page images with dots,
 * and an expandable list of page groups whose children open single articles. onCreate stores
 * today's date and builds the views, and loadData finally calls sendRequest. getDataFromJson
 * refills listGroup and listSubItem from the response, then posts RETURNDATA_FLAG so that
 * loadPageData rebuilds the pager pages and dots. pageGroupList maps each pager page to its group
 * index, because groups without an image get no page. Picking a date in the popup arrives as
 * PICKDATE_FLAG and asks for that edition again.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.ListPagerAdapter;
import com.obrenia.yongpai.adapter.ReadnewspaperListAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.bean.readnewspaper.NewspaperPageinfoBean;
import com.obrenia.yongpai.bean.readnewspaper.NewspaperPagesBean;
import com.obrenia.yongpai.beanJson.readnewspaper.NewspaperListJson;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.widget.WheelPickDate_PopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NewspaperListActivity extends BaseActivity {

	private final int REQUESTDATA_FLAG = 1;

	private final int RETURNDATA_FLAG = 2;
	
	private final int PICKDATE_FLAG = 10;
	
	private final int CLOSE_POPUPWINDOW = 11;
	
	private BitmapUtils bitmapUtils;
	
	private NewsPaperBean info = new NewsPaperBean();		

	private	List<PointView> mPointViewList = new ArrayList<PointView>();

	/**
	 * Group position of each pager page, in page order.
	 */
	private List<Integer> pageGroupList = new ArrayList<Integer>();

	
	private ViewPager pager = null;
	
	private ListPagerAdapter listPagerAdapter = null;
	
	private String m_Date = null;
	
	private TextView textView_date = null; 
	
	private ImageView bt_right = null;
	
	private boolean bImagePageView = true;
	
	private LinearLayout linearlayout_pageview;
	
	private LinearLayout linearlayout_listview;
	
	private LinearLayout dotlist;



	private ExpandableListView exListView = null;


	private List<Map<String, Object>> listGroup = new ArrayList<Map<String, Object>>();

	private List<List<Map<String, Object>>> listSubItem = new ArrayList<List<Map<String, Object>>>();
	
	private ReadnewspaperListAdapter exlistAdapter = null;
	
	private int lastExListItem = -1;
	
	private ImageView img_pickdate = null;
	
	private WheelPickDate_PopupWindow pickDate_popupWindow = null;
	
	/**
	 * While true, requests leave out paperDate and the server chooses the edition. Cleared once a
	 * response carries a paperdate or the user picks a date.
	 */
	private boolean bFirstReqFlag = true;
	
	/**
	 * System UI visibility flags read in onCreate and put back by showVirtualKey when the date
	 * popup closes.
	 */
	private int virtualKeyBar = 0;
	
		/**
		 * Runs on the main thread. Responses and the date popup post messages here rather than
		 * touching the views directly.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RETURNDATA_FLAG:
					loadPageData();
					break;
				case PICKDATE_FLAG:
					// A reload happens only when the picked date differs from the one shown. The
					// popup's yyyy-MM-dd value is sent with its dashes removed, which matches the
					// yyyyMMdd form that getDataFromJson reads back from the server.
					if(!m_Date.equals(msg.getData().getString("date")))
					{
						m_Date = msg.getData().getString("date");
						bFirstReqFlag = false;
						sendRequest(info.getPapername(), m_Date.replace("-", ""));
					}
					break;
				case CLOSE_POPUPWINDOW:
					showVirtualKey();
					break;
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by NewspaperMainActivity.jumpActivity under the same "newpaper" key. Without it, the
		// title and every request would fail.
		info = (NewsPaperBean) getIntent().getExtras().get("newpaper");

		// Must be set before loadData, because loadData formats this date into the date label
		// right away.
		m_Date = DateUtils.parseDate2String(new Date(), "yyyy-MM-dd");
		setContentView(R.layout.activity_newspaper_list);
		loadData();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            //获取当前虚拟按键状态
            virtualKeyBar = getWindow().getDecorView().getSystemUiVisibility();
        }
	}	
	
	@Override
	protected View initTitleRightButton() {
		
		// The icon shows the view the button switches to: the list icon while pages are shown, and
		// the image icon while the list is shown.
		bt_right = new ImageView(this);
		bt_right.setImageResource(R.drawable.list_normal);
		bt_right.setScaleType(ImageView.ScaleType.CENTER);
		bt_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doChange();
			}
		});
		
		return bt_right;
	}
	
	@Override
	protected String initTitleCenterString() {
		return info.getPapername();
	}
	
	private void loadData(){
		
		img_pickdate = (ImageView) findViewById(R.id.pickdate);
		
		linearlayout_pageview = (LinearLayout) findViewById(R.id.linearlayout_pageview);
		linearlayout_listview = (LinearLayout) findViewById(R.id.linearlayout_listview);
		exListView = (ExpandableListView) findViewById(R.id.exlist);
		

		textView_date = (TextView) findViewById(R.id.text_date);
		//***************************************读取日期
		doIniFormateDate();
		//***************************************加载数据逻辑
		bitmapUtils = new BitmapUtils(this);		
		//*************************************************************初始化图片滚动页面
		listPagerAdapter = new ListPagerAdapter();

		pager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter starts empty. loadPageData fills it and attaches it again once a response
		// arrives.
		pager.setAdapter(listPagerAdapter);		
		
		//*************************************************************初始化列表Exlist

		
		exlistAdapter = new ReadnewspaperListAdapter(this, listGroup, listSubItem);
		
		exListView.setGroupIndicator(null);
		exListView.setAdapter(exlistAdapter); 		
		
		dotlist = (LinearLayout) findViewById(R.id.dotlist);
		img_pickdate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				// Both date controls open the same popup, preset to m_Date. It reports back
				// through handler with PICKDATE_FLAG when a date is chosen and CLOSE_POPUPWINDOW
				// when it closes. The navigation bar stays hidden until then.
				pickDate_popupWindow = new WheelPickDate_PopupWindow(NewspaperListActivity.this, handler, PICKDATE_FLAG, CLOSE_POPUPWINDOW, m_Date);
				pickDate_popupWindow.showAtLocation((View) findViewById(R.id.pickdate), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pickDate_popupWindow.setOutsideTouchable(true);
				hiddenVirtualKey();
			}
		});		
		 
		textView_date.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				pickDate_popupWindow = new WheelPickDate_PopupWindow(NewspaperListActivity.this, handler, PICKDATE_FLAG, CLOSE_POPUPWINDOW, m_Date);
				pickDate_popupWindow.showAtLocation((View) findViewById(R.id.text_date), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pickDate_popupWindow.setOutsideTouchable(true);
				hiddenVirtualKey();
			}
		});				
		// listGroup is still empty at this point, so this call only refreshes the date label and
		// adds no pages or dots.
		loadPageData();
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				setPointView(arg0);
				// The page index is mapped to its group index.
				int group = pageGroupList.get(arg0);
				exListView.expandGroup(group);
				exListView.smoothScrollToPosition(group);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
								
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
								
			}
		});
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
			
				jumpActivity(groupPosition, childPosition);
				return true;
			}
		});
			
		// A group with no children shows a toast and is not recorded as the open group. Otherwise
		// the group that was open before is collapsed, so at most one stays open, and the pager
		// jumps to this group's page. indexOf gives -1 for a group with no image, and the pager
		// then stays where it is.
		exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) 
			{
				if ( listSubItem.get(groupPosition).isEmpty()){
					ToastUtils.showMessage(NewspaperListActivity.this, listGroup.get(groupPosition).get("vertitle")+"无数据");
				}
				else{
					if(lastExListItem >= 0 && lastExListItem != groupPosition)
					{
						exListView.collapseGroup(lastExListItem);
					}
					lastExListItem = groupPosition;	
					int page = pageGroupList.indexOf(groupPosition);
					if (page >= 0)
						pager.setCurrentItem(page);
				}
			}
		});			
		// Sent last so that both adapters and all listeners exist before the response can fill
		// them.
		sendRequest(info.getPapername(), m_Date.replace("-", ""));
	}
	

	
	/**
	 * Relies on listGroup and listSubItem sharing indexes. It hands the group title and the
	 * child's paperid to NewspaperBrowseActivity under the key "newpaperbrowse".
	 */
	private void jumpActivity(int group, int subposition)
	{
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("title", (String)listGroup.get(group).get("vertitle")); 
		map.put("paperid", (String)listSubItem.get(group).get(subposition).get("paperid"));
		NewspaperInfo info = new NewspaperInfo();
		info.setMap(map);
		Intent i = new Intent(NewspaperListActivity.this, NewspaperBrowseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("newpaperbrowse", info);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	private void doIniFormateDate()
	{
		textView_date.setText(doFormateDate());
	}
	
	/**
	 * Builds one pager page for each group with a non-empty imgurl. point counts every group, so
	 * pageGroupList holds group indexes. For example, with three groups where group 1 has no
	 * image, pages 0 and 1 map to groups 0 and 2. Each page's image load carries its group index,
	 * so a tap can open that group.
	 */
	private void loadPageData(){
		
		doIniFormateDate();
		
		if(listGroup.size() > 0)
		{
			
			listPagerAdapter.clearItems();
			pageGroupList.clear();
			LayoutInflater inflater = LayoutInflater.from(this);
			
			int point = 0;
			for(Map<String, Object> map : listGroup)
			{

				if( map.get("imgurl") != null && ((String)map.get("imgurl")).length() > 0)
				{
					String url = ((String)map.get("imgurl"));
					View view = inflater.inflate(R.layout.newspaper_image_item, null);
				
					ImageView iv_image = (ImageView) view.findViewById(R.id.imageView);

					bitmapUtils.display(iv_image, url, new MyBitmapLoadCallBack(point));					

					listPagerAdapter.addItem(view);
					pageGroupList.add(point);

				}
				point++;
			}
			
			// The adapter is attached again so the pager takes up the rebuilt pages, and then it
			// shows the first page.
			pager.setAdapter(listPagerAdapter);
			pager.setCurrentItem(0);
		}
		
		loadPageDotData();
		
	}
	
	/**
	 * Adds one dot per page. The width leaves room for 5 extra slots until there are more than 15
	 * groups, and the height is half the width, capped at 10dp. For example, a 1080px screen with
	 * 10 groups gives 1080/15 = 72 by 36, capped at 30 when density is 3.
	 */
	private 	void loadPageDotData()
	{
		if(listGroup.size() > 0)
		{

			
			// The width comes from the group count, but the loop below adds one dot per page in
			// pageGroupList, so the two counts differ when some groups have no image.
			int iconWidth = getResources().getDisplayMetrics().widthPixels / (listGroup.size() + 5); 
			
			if(listGroup.size() > 15)
				iconWidth = getResources().getDisplayMetrics().widthPixels / listGroup.size(); 
			
			int iconHeight = iconWidth / 2; 
			int iMax = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
			
			if(iconHeight >= iMax)
				iconHeight = iMax;
			
			for(int i = 0; i < pageGroupList.size(); i++)
			{
				PointView pointView = new PointView(NewspaperListActivity.this);
				pointView.setColor("#AAAAAA", "#3832FF");
				// The first dot starts selected to match pager.setCurrentItem(0) in loadPageData.
				if(i == 0)
					pointView.onToggle(true);
				
				mPointViewList.add(pointView);
				dotlist.addView(pointView, new RelativeLayout.LayoutParams(iconWidth, iconHeight));
			}		

		}		
	}
	
	/**
	 * Highlights only the dot at the selected page index and clears all the others.
	 */
	private void setPointView(int checked) {
		for (int i = 0; i < mPointViewList.size(); i++) {
			if (i == checked) {
				mPointViewList.get(i).onToggle(true);
			} else {
				mPointViewList.get(i).onToggle(false);
			}
		}
	}
	
	/**
	 * 格式化日期
	 */
	public String doFormateDate() {
						
		// Turns the stored yyyy-MM-dd date into a year-month-day label followed by the day of the
		// week.
		return DateUtils.parseDate2String(DateUtils.parseString2Date(m_Date, "yyyy-MM-dd"), "yyyy年MM月dd日") + " " + DateUtils.getWeekOfDate(DateUtils.parseString2Date(m_Date, "yyyy-MM-dd"));
		
	}
	
	/**
	 * Holds the group index of the page whose image is loading.
	 */
	class MyBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

		private int m_point;

		public MyBitmapLoadCallBack(int point) {
			m_point = point;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// Zoom and the tap handler are attached only after the bitmap arrives. An image that
			// fails to load shows nothing and does not react to taps.
			container.setImageBitmap(bitmap);				
			PhotoViewAttacher viewAttacher = new PhotoViewAttacher(container);
			viewAttacher.setScaleType(ImageView.ScaleType.FIT_XY);		
			viewAttacher.setOnViewTapListener(new OnImageClickListener(m_point));	
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			
		}

	}
	
	/**
	 * Shows the progress dialog, which every response path below dismisses. The paper name is
	 * URL-encoded first; if that throws, the error is logged and the raw name is sent.
	 */
	private void sendRequest(String papername, String paperDate){
		pd.show();
		RequestParams reqParams = new RequestParams("UTF-8");

		try {
			papername = URLEncoder.encode(papername,"UTF-8");
		}catch(Exception e)
		{
			Log.e("Errrrr",e.getMessage());
		}

		reqParams.addQueryStringParameter("paperName", papername);		
		// On the first request the date is left out, so the server picks the edition.
		if (!bFirstReqFlag) {
			reqParams.addQueryStringParameter("paperDate", paperDate + "");	
		}
		hu.send(HttpRequest.HttpMethod.GET , "http://api.newspaper.example/news/api/paper/readpaper_pages", reqParams , new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				NewspaperListJson njson = null;

				Gson gson = new Gson();

				try {
					njson = gson.fromJson(result.result, NewspaperListJson.class);
					
					// The ret field selects the outcome: 100 loads the data, 101 and 102 show a
					// no-data toast, and any other code changes nothing. A parse failure or a
					// missing ret lands in the catch, which shows the exception message.
					int ret  = Integer.parseInt(njson.getRet());

					switch (ret) {
					case 100:
						getDataFromJson(njson);
						break;
					case 101:
						ToastUtils.showMessage(NewspaperListActivity.this,"无数据");
						break;
					case 102:
						ToastUtils.showMessage(NewspaperListActivity.this,"无数据");
						break;
					}
					
					try {
						pd.dismiss();
					}catch(Exception e)
					{
						e.printStackTrace();
					}						
				} catch (Exception ex) {
					try {
						pd.dismiss();
					}catch(Exception e)
					{
						e.printStackTrace();
					}	
					ToastUtils.showMessage(NewspaperListActivity.this,ex.getMessage());
				}

				

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					pd.dismiss();
				}catch(Exception e)
				{
					e.printStackTrace();
				}	
				ToastUtils.showMessage(NewspaperListActivity.this, msg);
			}
			
		});
	}
		
	/**
	 * Switches between the page view and the list view and flips bImagePageView, which onKeyDown
	 * reads.
	 */
	private void doChange(){
		
		if (bImagePageView){
			bt_right.setImageResource(R.drawable.image_normal);
			bt_right.postInvalidate();
					
			linearlayout_pageview.setVisibility(View.GONE);
			linearlayout_listview.setVisibility(View.VISIBLE);			
		}else{
			bt_right.setImageResource(R.drawable.list_normal);	
			bt_right.postInvalidate();
			linearlayout_pageview.setVisibility(View.VISIBLE);
			linearlayout_listview.setVisibility(View.GONE);
			
		}
		bImagePageView = !bImagePageView;
	}
	
	private void getDataFromJson(NewspaperListJson njson){
		// Clears old content first, so a new edition replaces the previous one instead of adding
		// to it.
		doCleanData();
		if (null!=njson){
			njson.setTotal(njson.getData().size());
		}
		
		// The server's paperdate (yyyyMMdd) replaces the shown date, and later requests then send
		// a date.
		String paperdate = njson.getPaperdate();
		if( null!=paperdate&&paperdate.length()!=0){
			m_Date =  DateUtils.parseDate2String(DateUtils.parseString2Date(paperdate, "yyyyMMdd"), "yyyy-MM-dd");
			bFirstReqFlag = false;
		}
		
		for(NewspaperPagesBean subData : njson.getData())
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("vernum", "");
			map.put("vertitle", subData.getTitle());
			map.put("imgurl", subData.getMapinfo());
			// The child list is added in the same iteration as its group, which keeps
			// listSubItem.get(i) aligned with listGroup.get(i).
			getlistSub(subData.getPageInfos());
			listGroup.add(map);
		}	
		
		exlistAdapter.notifyDataSetChanged();
		exListView.postInvalidate();
		// Rebuilding pages through the handler means loadPageData runs after this method returns,
		// in its own main-thread message.
		Message msg = new Message();
		msg.what = RETURNDATA_FLAG;
		handler.sendMessage(msg);
	}
	
	private void getlistSub(List<NewspaperPageinfoBean> subList)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(NewspaperPageinfoBean subData : subList)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("vernum", "");
			map.put("vertitle", subData.getTitle());
			map.put("paperid", subData.getPaperid());
			list.add(map);
		}	
		
		listSubItem.add(list);
	}
	
	/**
	 * Tapping a zoomable page image expands that page's group, scrolls the list to it and switches
	 * to the list view.
	 */
	class OnImageClickListener implements PhotoViewAttacher.OnViewTapListener{
		
		private int m_point = 0;
		
		public OnImageClickListener(int point){
			m_point = point;
		}
		
		@Override
		public void onViewTap(View view, float x, float y) {
			exListView.expandGroup(m_point);
			exListView.smoothScrollToPosition(m_point);	
			doChange();						
		}
	}
	
	class imgOnClickListener implements View.OnClickListener{
	
		private int m_point = 0;
		
		public imgOnClickListener(int point){
			m_point = point;
		}
		
		public void onClick(View view) {
			exListView.expandGroup(m_point);
			exListView.smoothScrollToPosition(m_point);	
			doChange();
		}
		
	}

	private String getImgUrl(String info)
	{
		List<String> listUrl = getImgStr(info);
		
		if(listUrl.size() > 0)
			return listUrl.get(0);
		else
			return "";
	}
	
	/**
	 * Two passes: the first regex finds each img tag, and the second takes the src value up to a
	 * quote, '>' or whitespace, with an optional opening quote. For example, a tag with
	 * src="a.png" yields a.png. Each src match in each tag is added in document order, and text
	 * with no img tag gives an empty list.
	 */
	public List<String> getImgStr(String htmlStr) {
		List<String> imgUrls = new ArrayList<String>();
		String img = "";
		Pattern p_image;
		Matcher m_image;
        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile
                (regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img />数据
            img = m_image.group();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                imgUrls.add(m.group(1));
            }
        }
        return  imgUrls;
    }
	
	private void doCleanData()
	{
		// Empties the group lists, pager pages, dots and point views, so loadPageData and
		// loadPageDotData rebuild them from scratch.
		listGroup.clear();
		listSubItem.clear();

		exlistAdapter.notifyDataSetChanged();
		
		listPagerAdapter.clearItems();
		listPagerAdapter.notifyDataSetChanged();
		pager.removeAllViews();
		
		mPointViewList.clear();
		dotlist.removeAllViews();
		dotlist.postInvalidate();
		exListView.postInvalidate();
		pager.postInvalidate();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// In list mode, Back returns to the page view instead of leaving the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK )
		{
			if(!bImagePageView)
			{
				doChange();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 显示虚拟按键
	 */
	private void showVirtualKey(){
		try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            } else {
                // Before Honeycomb there is nothing to restore. Otherwise the flags saved in
                // onCreate are put back.
                getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * 隐藏虚拟按键
	 */
	private void hiddenVirtualKey(){
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            } else {
                // Hides the navigation bar while the date popup is open. Below Honeycomb nothing
                // happens.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
	}

}
