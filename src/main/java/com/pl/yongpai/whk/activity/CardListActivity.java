/*
 * Lists the cards the user has applied for, followed by cards still available, and sends a tap to
 * either applying or binding. onCreate sets up the list and then calls
 * WhkCardListPresenter.freshList. The reply comes through reshList, which flattens both kinds of
 * card into one CardJson list with applied cards first. Tapping an unapplied card calls applyCard,
 * and tapping an applied card with status 0 calls bindCard. applyDialog and bindDialog receive a
 * Dialog, fill it in and show it. The title back button and a successful bind both finish through
 * closeSet, which sets result BINDSUCCESS.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.adapter.CardListAdapter;
import com.pl.yongpai.whk.json.ApplyedCardJson;
import com.pl.yongpai.whk.json.CardJson;
import com.pl.yongpai.whk.json.CardListJson;
import com.pl.yongpai.whk.json.UnApplyedCardJson;
import com.pl.yongpai.whk.presenter.WhkCardListPresenter;
import com.pl.yongpai.whk.view.WhkCardListView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CardListActivity extends YPBaseActivity implements WhkCardListView{
	@ViewInject(R.id.title_bar)
	private CustomTitleBar titleBar;
	@ViewInject(R.id.reshlist)
    private ListView reshlist;
	public static final String CARDLIST = "cardList";
    private CardListAdapter adapter;
    private List<CardJson> cardLists;
    private WhkCardListPresenter presenter;
    /**
     * Used as the result code set in closeSet. The caller receives it after a successful bind and
     * also when the user leaves through the title back button.
     */
    public final static int BINDSUCCESS = 170920;
    private String url;
    public String api;
    private String TAG = "CardListActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardlist);
		ViewUtils.inject(this);
        initBar();
        presenter = new WhkCardListPresenter(this,this);
        initReshListView();
        presenter.freshList();
	}

	private void initReshListView() {
	    cardLists = new ArrayList<>();
        adapter = new CardListAdapter(cardLists,this);
        reshlist.setAdapter(adapter);
        reshlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardJson cardJson = cardLists.get(position);
                // Status is read only for applied cards, because reshList gives unapplied cards a
                // null status. This order of checks keeps a null status from being unboxed.
                // Applied cards whose status is not 0 do nothing when tapped.
                if(!cardJson.isApply()){
                    //去申请
                    presenter.applyCard(cardJson);
                }else if(cardJson.getStatus()==0){
                    //去到银行卡绑定界面
                    presenter.bindCard(cardJson);
                }

            }
        });
    }

    private void initBar() {
		titleBar.clearDivider();
		titleBar.getTv_center().setText("选择卡片");
		titleBar.setBackgroundColor(Color.parseColor("#444652"));
		titleBar.getTv_center().setTextColor(this.getResources().getColor(com.ht.expandtabview.R.color.white));
		titleBar.setBackgroundResource(R.drawable.shadow_whk_line);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.color.whk_cardlist_bg);
		imageView.setImageResource(R.drawable.back_white);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setPadding(20, 20, 20, 20);
		imageView.setOnClickListener(v->{closeSet();});
		titleBar.setBt_left(imageView);
        TextView tvright = new TextView(this);
        tvright.setText("帮助");
        tvright.setPadding(20, 20, 20, 20);
        tvright.setBackgroundResource(R.color.whk_cardlist_bg);
        tvright.setTextColor(this.getResources().getColor(com.ht.expandtabview.R.color.white));
        tvright.setGravity(Gravity.CENTER);
        tvright.setOnClickListener(v->{turnToHelp();});
        titleBar.setBt_right(tvright);
	}


    private void closeSet() {
        setResult(BINDSUCCESS);
        finish();
	}



    private void turnToHelp() {
        CommonWebViewActivity.startActivity(this,"http://news.example/qxn_news_vue/webView/index.html#/whkIntroductionDetails?tag=help","文化卡帮助","",true);
    }

    @Override
    public void reshList(CardListJson data) {
        // The list is cleared first so a refresh replaces the rows instead of appending. If both
        // lists are null, the view ends up empty.
        cardLists.clear();
        if (data.getApplyCards()!=null){
            List<ApplyedCardJson> tempAppyed = data.getApplyCards();
            for (ApplyedCardJson temp:tempAppyed){
                CardJson card = new CardJson();
                // Applied cards carry no application url. Unapplied cards below carry no card
                // number, type or status.
                card.setUrl(null);
                card.setCardNo(temp.getCardNo());
                card.setApply(true);
                card.setCardName(temp.getCardName());
                card.setCardType(temp.getCardType());
                card.setIcon(temp.getIcon());
                card.setStatus(temp.getStatus());
                cardLists.add(card);
            }
        }
        if(data.getUnApplyCards()!=null){
            List<UnApplyedCardJson> unTempList = data.getUnApplyCards();
            for(UnApplyedCardJson temp:unTempList){
                CardJson card = new CardJson();
                card.setUrl(temp.getUrl());
                card.setCardNo(null);
                card.setApply(false);
                card.setCardName(temp.getCardName());
                card.setCardType(null);
                card.setIcon(temp.getIcon());
                card.setStatus(null);
                cardLists.add(card);
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindDialog(Dialog dialog, CardJson cardJson) {
        // Bind and apply use the same dialog layout; only the reminder text and the confirm action
        // differ.
        dialog.setContentView(R.layout.dialog_whk_appeal);
        TextView tvRemind = (TextView) dialog.findViewById(R.id.tv_remind);
        tvRemind.setText("确定绑定"+cardJson.getCardName()+"这张卡？");
        TextView tvAppeal = (TextView) dialog.findViewById(R.id.tv_appeal);
        tvAppeal.setText("确定");
        tvAppeal.setOnClickListener(v->{check(cardJson,dialog);});
        dialog.show();
    }

    private void check(CardJson cardJson, Dialog dialog) {
        // The dialog is dismissed right after the check starts; the result of the check is not
        // awaited here.
        presenter.checkCard(cardJson);
	    dialog.dismiss();
    }


    @Override
    public void applyDialog(Dialog dialog, CardJson cardJson) {
        dialog.setContentView(R.layout.dialog_whk_appeal);
        TextView tvRemind = (TextView) dialog.findViewById(R.id.tv_remind);
        tvRemind.setText("确定申请"+cardJson.getCardName()+"这张卡？");
        TextView tvAppeal = (TextView) dialog.findViewById(R.id.tv_appeal);
        tvAppeal.setText("确定");
        tvAppeal.setOnClickListener(v->{turnToapply(cardJson.getUrl(),dialog);});
        dialog.show();
	}

	private void turnToapply(String url, Dialog dialog) {
        // A null url means the card cannot be applied for online, so the user is told to apply at
        // a bank counter. Otherwise the url opens in the common web view with an empty title and
        // type.
        if(url!=null){
            Intent intent = new Intent(this,CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            bundle.putString("title","");
            bundle.putString("type","");
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            ToastUtils.showMessage(this,"请到银行柜台申请");
        }

        // The dialog is dismissed in both branches.
        dialog.dismiss();

    }

    @Override
    public void bindSuccess() {
        ToastUtils.showMessage(this,"绑定成功");
        // Goes through closeSet so the caller receives BINDSUCCESS.
        closeSet();
    }

    @Override
    public void bindFail(String message, int code) {
	    // Code 2002 shows the message and also opens the login screen. Any other code only shows
	    // the message.
	    if(code!=2002){
            ToastUtils.showMessage(this,message);
        }else {
            ToastUtils.showMessage(this,message);
            Intent intent = new Intent(this, MyUserLoginActivity.class);
            startActivity(intent);
        }

    }


}
