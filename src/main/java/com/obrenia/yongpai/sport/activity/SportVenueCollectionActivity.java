/*
 * Lists the user's collected venues page by page and lets them remove some in an edit mode.
 * PullToRefreshHelper drives refresh and load-more, each of which sets pageNum before calling
 * presenter.getCollectionInfo; freshCollectionList then replaces the list for page 1 or appends
 * otherwise. The title-bar button toggles edit mode, in which item taps check rows and the bottom
 * bar offers select-all and delete; outside it, taps open the venue's detail screen. A delete
 * sends the checked venue ids to the presenter, and deleteSuccess removes those entries locally.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.sport.adapter.VenuCollectionListAdapter;
import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.presenter.SportVenueCollectionPresent;
import com.obrenia.yongpai.sport.view.ISportVenueCollectionView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.PullToRefreshHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 场馆收藏界面
 */
public class SportVenueCollectionActivity extends BaseActivityV2 implements
		ISportVenueCollectionView {

	@ViewInject(R.id.lv_venuecollection)
	private PullToRefreshListView lv_venuecollection;
	@ViewInject(R.id.tv_sport_venuecollection_allcheck)
	private TextView tv_sport_venuecollection_allcheck;
	@ViewInject(R.id.tv_sport_venuecollection_delete)
	private TextView tv_sport_venuecollection_delete;
	@ViewInject(R.id.cb_sport_venuecollection_allcheck)
	private CheckBox cb_sport_venuecollection_allcheck;
	@ViewInject(R.id.sport_venuecollection_allcheck)
	private LinearLayout ll_sport_venuecollection_allcheck;
	private List<LocalCollectionInfo> collection_list;
	private VenuCollectionListAdapter mAdapter;
	private SportVenueCollectionPresent presenter;
	/**
	 * Venue ids of the last delete request, rebuilt on each delete tap.
	 */
	private List<String> lists;
	/**
	 * Entries sent for deletion, refilled on each delete tap. deleteSuccess removes them from
	 * collection_list and clears this list.
	 */
	private List<LocalCollectionInfo> chek_list;
	private String USER_ID;
	private TextView tv_right;
	private PullToRefreshHelper helper;
	/**
	 * Page most recently requested; freshCollectionList clears collection_list when this is 1.
	 */
	private int pageNum=1;
	@Override
	protected View initTitleRightButton() {
		// The same view serves both modes; setEditorMode swaps its text and click listener on each
		// switch.
		tv_right = new TextView(mContext);
		tv_right.setText("编辑");
		tv_right.setGravity(Gravity.CENTER);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditorMode(true);
			}
		});
		return tv_right;
	}

	/**
	 * Checked flags are not cleared when leaving edit mode, so earlier selections show again on
	 * the next entry.
	 */
	private void setEditorMode(boolean editorMode) {
		if (editorMode) {
			tv_right.setText("取消");
			ll_sport_venuecollection_allcheck.setVisibility(View.VISIBLE);
			cb_sport_venuecollection_allcheck.setVisibility(View.VISIBLE);
			tv_sport_venuecollection_allcheck.setVisibility(View.VISIBLE);
			tv_sport_venuecollection_delete.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setEditorMode(false);
				}
			});
		} else {
			tv_right.setText("编辑");
			ll_sport_venuecollection_allcheck.setVisibility(View.GONE);
			cb_sport_venuecollection_allcheck.setVisibility(View.GONE);
			tv_sport_venuecollection_allcheck.setVisibility(View.GONE);
			tv_sport_venuecollection_delete.setVisibility(View.GONE);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setEditorMode(true);
				}
			});
		}
		mAdapter.setEditorMode(editorMode);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_venuecollection);
		ViewUtils.inject(this);
		
		USER_ID = sp.getString("user_id", null);
		collection_list = new ArrayList<LocalCollectionInfo>();
		chek_list = new ArrayList<LocalCollectionInfo>();
		mAdapter = new VenuCollectionListAdapter(collection_list, mContext);
		lv_venuecollection.setAdapter(mAdapter);
		setOnClickListenter(new int[] { R.id.sport_venuecollection_allcheck,
				R.id.tv_sport_venuecollection_delete });
		presenter = new SportVenueCollectionPresent(this, this);
		presenter.getCollectionInfo(USER_ID,pageNum);
        initView();
	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sport_venuecollection_allcheck:
			/*
			 * 全选按钮点击事件，根据是否全选确定全选图标状态同时调用setTitleBarCheckd(boolean
			 * allChecked)刷新图标状态
			 */
			boolean allchecked = cb_sport_venuecollection_allcheck.isChecked();
			// The checkbox's current state is inverted and applied to every item; e.g. with it
			// unchecked, all items become checked and the label reads "取消全选".
			setTitleBarCheckd(!allchecked);
			for (int i = 0; i < collection_list.size(); i++) {
				collection_list.get(i).setChecked(!allchecked);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_sport_venuecollection_delete:
			lists = new ArrayList<String>();
			chek_list.clear();
			for (int i = 0; i < collection_list.size(); i++) {
				LocalCollectionInfo info = collection_list.get(i);
				if (info.isChecked()) {
					lists.add(info.getVenue_id());
					chek_list.add(info);
				}
			}
			// With nothing checked, no request is sent and only a toast is shown.
			if (lists != null && !lists.isEmpty()) {
				presenter.deleteCollection(lists, USER_ID);
			} else {
				ToastUtils.showMessage(mContext, "请选择要删除的选项", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	
	private void initView() {
	helper = new PullToRefreshHelper(this, lv_venuecollection, mAdapter, null, 20, "SportVenueCollectionActivity",
        		new PullToRefreshHelper.PullToRefreshListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						
						// position is used directly as an index into collection_list.
						LocalCollectionInfo info = collection_list.get(position);
                        if (mAdapter.isEditorMode()) {
                            if (view != null) {
                                // The row's checkbox is updated in place instead of redrawing the
                                // whole list.
                                CheckBox checkBox = (CheckBox) view.findViewById(R.id.tv_sport_check);
                                final boolean checked = info.isChecked();
                                info.setChecked(!checked);
                                checkBox.setChecked(!checked);
                                boolean allchecked = true;
                                // The select-all box is recomputed after each toggle; e.g. with 3
                                // items of which 2 are checked, checking the third sets it to
                                // all-checked.
                                for (int i = 0; i < collection_list.size(); i++) {
                                    if (!collection_list.get(i).isChecked()) {
                                        allchecked = false;
                                    }
                                }
                                setTitleBarCheckd(allchecked);

                            }
                        } else {
                            Intent intent = new Intent(SportVenueCollectionActivity.this, SportVenueDetailActivity.class);
                            intent.putExtra("venueId", info.getVenue_id());
                            startActivity(intent);
                        }
					}
					
					@Override
					public void refresh() {
						// pageNum must be set before the request because freshCollectionList reads
						// it to decide between replacing and appending.
						pageNum=1;
						presenter.getCollectionInfo(USER_ID,1);	
					}
					
					@Override
					public void loadMore(int PageNum) {
						pageNum=PageNum;
						presenter.getCollectionInfo(USER_ID,PageNum);	
					}
				});
	}

	@Override
	public void freshCollectionList(List<LocalCollectionInfo> collectionlist) {
		helper.onloadCompelte();
		// 保留已有条目的选中状态
		if (collectionlist != null && !collectionlist.isEmpty()) {
			for (int i = 0; i < collectionlist.size(); i++) {
				for (int j = 0; j < collection_list.size(); j++) {
					if (collectionlist.get(i).getVenue_id()
							.equals(collection_list.get(j).getVenue_id())) {
						collectionlist.get(i).setChecked(
								collection_list.get(j).isChecked());
					}
				}
			}	
		}
		
		// Cleared before appending even when the new page is empty, so an empty first page shows
		// an empty list.
		if (pageNum == 1) {
			collection_list.clear();
			mAdapter.notifyDataSetChanged();
		}
		if(collectionlist != null && !collectionlist.isEmpty()){
			collection_list.addAll(collectionlist);
			mAdapter.notifyDataSetChanged();
		}else{
			// A null or empty result, on any page, tells the helper there is no more data.
			helper.setNoMoreData();
		}
		
	}

	@Override
	public void deleteSuccess(String message) {
		ToastUtils.showMessage(mContext, "删除成功", Toast.LENGTH_SHORT);
		for (LocalCollectionInfo chek_select : chek_list) {
			// Entries are removed by List.remove(Object), which matches them with equals against
			// the objects gathered at the delete tap.
			collection_list.remove(chek_select);
			// 保存用户对场馆收藏状态
			presenter.saveCollection(chek_select.getVenue_id(), false);
		}
		// Cleared so a later success cannot remove the same entries again.
		chek_list.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置全选全不选图标
	 * 
	 * @param allchecked
	 */
	private void setTitleBarCheckd(boolean allchecked) {
		if (allchecked) {
			tv_sport_venuecollection_allcheck.setText("取消全选");
		} else {
			tv_sport_venuecollection_allcheck.setText("全选");
		}
		// Label and checkbox are set together so the select-all text always matches the box.
		cb_sport_venuecollection_allcheck.setChecked(allchecked);
	}

	@Override
	protected String initTitleCenterString() {
		return "场馆收藏";
	}

	@Override
	protected int initTitleTextColor() {
		return com.ht.expandtabview.R.color.black;
	}

	@Override
	protected int initTitleBackGroundColor() {
		return R.color.sport_bg_title;
	}

	@Override
	protected boolean isBackButtonBlack() {
		return true;
	}
}
