/*
 * Lets the user choose a ticket quantity and, for type 1, a seat grade, then opens
 * WhkOrderPayActivity with the total and ids and reports the payment outcome. The Intent supplies
 * a type (default 1) and the ShopDetailJson. For type 1, a GoodsChildJson also arrives whose SKUs
 * fill priceMap and skuIdMap, keyed by seat value id. Types 2 and 3 hide the seat row and price
 * each ticket at the shop's paid price. After each grade or quantity change, caculatePrice sets
 * totalPrice to count times the current unit price.
 */
package com.pl.yongpai.whk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.whk.adapter.SiteGradeAdapter;
import com.pl.yongpai.whk.json.GoodsChildJson;
import com.pl.yongpai.whk.json.SKUDetailJson;
import com.pl.yongpai.whk.json.SeatInfoJson;
import com.pl.yongpai.whk.json.SeatValue;
import com.pl.yongpai.whk.json.ShopDetailJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhkBuyCountActivity extends Activity {

	public static final String GOODSDETAIL = "goods_detail";
	public static final String ALLGOODS = "goods_all";
	public static final String TYPE = "type";
   	@ViewInject(R.id.rv_grade)
	private RecyclerView rvGrade;
	@ViewInject(R.id.tv_price)
	private TextView tvPrice;
	@ViewInject(R.id.tv_count)
	private TextView tvCount;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.rl_site)
	private RelativeLayout rlSite;
	private List<SeatValue> list;
	/**
	 * Seat value id as a string mapped to unit price and to SKU id; both maps are filled only for
	 * type 1 and stay null otherwise.
	 */
	private Map<String, Float> priceMap;
	private SiteGradeAdapter adapter;
	/**
	 * Key into priceMap and skuIdMap for the selected grade; starts as the first SKU's value id.
	 */
	private String currentSeatId;
	private float totalPrice;
	/**
	 * Starts at 1; each plus or minus tap reads it back from tvCount.
	 */
	private int count = 1;
	private final int JUMP_PAY_ACTIVITY = 103;
	private int type;
	private LoadingDialog pd;
	private GoodsChildJson goodsDetail;
	private ShopDetailJson allShop;
	private Map<String, String> skuIdMap;
	protected boolean bsubmitFlag = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whk_buycount);
		ViewUtils.inject(this);

		type = getIntent().getIntExtra(TYPE, 1);

		pd = new LoadingDialog(this);
		pd.setDialogText("正在加载......");
       //取得全部
		allShop = (ShopDetailJson) getIntent().getSerializableExtra(ALLGOODS);
		tvTitle.setText(allShop.getTitle());

		// A type other than 1, 2 or 3 leaves the price label unset and totalPrice at 0.
		switch (type) {
		case 1:
			initData();
            //适配器点击事件
			initclick();
			break;
		case 2:
			rlSite.setVisibility(View.GONE);
			tvPrice.setText("¥" + allShop.getPaid_price());
			// count is still 1 here, so the total equals one paid price.
			totalPrice = count * allShop.getPaid_price();
			break;
		case 3:
			rlSite.setVisibility(View.GONE);
			tvPrice.setText("¥" + allShop.getPaid_price());
			totalPrice = count * allShop.getPaid_price();
			break;
		}

	}

	// 根据选择座位价格变化
	private void initclick() {
		adapter.setOnItemClickListener(new SiteGradeAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, SeatValue value, int position) {
				// Switching grade updates the unit price label and recomputes the total at the
				// current count; for example, a unit price of 80 with count 3 gives totalPrice
				// 240.
				currentSeatId = value.getSku_val_id();
				tvPrice.setText("¥" + priceMap.get(currentSeatId) + "/张");
				caculatePrice(count);
			}
		});

	}

	private void initData() {
		//得到实体类
		goodsDetail = (GoodsChildJson) getIntent().getSerializableExtra(GOODSDETAIL);
		//新建
		list = new ArrayList<>();
		priceMap = new HashMap<>();
		skuIdMap = new HashMap<>();
		//保存id和价格
		for (SKUDetailJson sku : goodsDetail.getSku()) {
			priceMap.put(sku.getSkuValId() + "", sku.getPrice());
			skuIdMap.put(sku.getSkuValId() + "", sku.getSkuId());
		}
		//设置RecyclerView
		LinearLayoutManager manager = new LinearLayoutManager(this);
		//设置水平
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvGrade.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds an 18 pixel gap to the left of every grade item.
				outRect.left = 18;
			}

		});
		rvGrade.setLayoutManager(manager);
		//保存对象中座位等级的值
		list.addAll(allShop.getSkuAttrs().get(0).getVal());
		List<Boolean> existCheck = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			// Only the first grade starts marked as checked.
			if (i == 0) {
				existCheck.add(true);
			} else {
				existCheck.add(false);
			}
		}
		adapter = new SiteGradeAdapter(list, this, existCheck);
		rvGrade.setAdapter(adapter);

		// The starting selection is the first SKU's value id, and the total starts at one ticket's
		// price.
		currentSeatId = goodsDetail.getSku().get(0).getSkuValId() + "";
		tvPrice.setText("¥" + priceMap.get(currentSeatId) + "/张");
		totalPrice = count * priceMap.get(currentSeatId);

	}

	@OnClick({ R.id.tv_commit, R.id.ll_add, R.id.ll_reduce })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit://点击跳转到订单界面
			turnToPay();
			break;
 
		case R.id.ll_add:
			// The count comes from the label rather than the field and is then raised by one, so a
			// label of 2 becomes 3.
			count = Integer.valueOf(tvCount.getText().toString());
			count = count + 1;
			tvCount.setText(String.valueOf(count));

			caculatePrice(count);

			break;
		case R.id.ll_reduce:
			
			count = Integer.valueOf(tvCount.getText().toString()); 
			// Decrease stops at 1, so at least one ticket is always sent on.
			if(count > 1){
				 count = count - 1;
				 tvCount.setText(String.valueOf(count));
			}else{
				count = 1;
				tvCount.setText(String.valueOf(count));
			}

		    // Recomputed even when the count stays at 1, so the total matches the label.
		    caculatePrice(count);
			break;

	
		}
	}
   //点击跳转到订单界面
	private void turnToPay() {
		Intent intent = new Intent(this, WhkOrderPayActivity.class);
  
			// Extras for the payment screen; money is the float total as text, so a total of 240
			// is sent as "240.0".
			intent.putExtra("productDetail", allShop.getTitle());
 
			intent.putExtra("count", count);
			intent.putExtra("money", totalPrice + "");
			intent.putExtra("type", +type);

			// For types 2 and 3 goodsDetail and skuIdMap are never set, so empty strings are sent
			// as cid and skuId.
			if (goodsDetail != null) {
				intent.putExtra("cid", goodsDetail.getCid());  
			}else {
				intent.putExtra("cid", ""); 
			}
			if (skuIdMap != null) {
				intent.putExtra("skuId", skuIdMap.get(currentSeatId));
			} else {
				intent.putExtra("skuId", "");
			}

			intent.putExtra("goodsID", allShop.getId());
		
		WhkBuyCountActivity.this.startActivityForResult(intent,
				JUMP_PAY_ACTIVITY);

	}

	private void caculatePrice(int count) {
		switch (type) {
		case 1:
			// Unboxes the Float from priceMap, so currentSeatId has to be one of its keys.
			totalPrice = priceMap.get(currentSeatId) * count;
			break;
		case 2:
			totalPrice = allShop.getPaid_price() * count;
			break;
		case 3:
			totalPrice = allShop.getPaid_price() * count;
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == JUMP_PAY_ACTIVITY) {

			// The payment screen's result code 98 means success and also closes this screen, and
			// 97 means cancel. Any other code, including the plain cancel from a back press, is
			// shown as failure.
			if (resultCode == 98) {
				ToastUtils.showMessage(this, "支付成功");
				finish();
			} else if (resultCode == 97) {
				ToastUtils.showMessage(this, "支付取消");
			} else {
				ToastUtils.showMessage(this, "支付失败");
			}
		}

	}

}
