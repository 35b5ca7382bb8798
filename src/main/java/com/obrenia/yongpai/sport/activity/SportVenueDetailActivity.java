/*
 * Shows one sports venue, loaded through SportVenueDetailPresenter from the venue id in the
 * launching intent, and lets the user favourite it, book it, dial it or open a driving route in
 * Baidu Map. onCreate injects the views and builds the presenter. It then starts a continuous
 * location client that keeps latitude and longtitude current, restores the favourite state and
 * requests the venue data. The ISportVenueDetailView callbacks freshData and freshCollection fill
 * the screen and keep isCollection in step. venueInfo stays null until freshData runs, so the
 * click handlers that need it do nothing before then.
 */
package com.obrenia.yongpai.sport.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.bean.CollectionVenue;
import com.obrenia.yongpai.sport.bean.LabelItem;
import com.obrenia.yongpai.sport.bean.VenueInfo;
import com.obrenia.yongpai.sport.presenter.SportVenueDetailPresenter;
import com.obrenia.yongpai.sport.view.ISportVenueDetailView;
import com.obrenia.yongpai.sport.view.Star;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

public class SportVenueDetailActivity extends BaseActivityV2
        implements ISportVenueDetailView {

    /**
     * Intent extra key under which callers pass the venue id; onCreate reads it with
     * getStringExtra, so it is null when the extra is absent.
     */
    public static final String VENUE_ID = "venueId";

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_gallery)
    private RatioImageView iv_gallery;

    @ViewInject(R.id.star)
    private Star star;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_score)
    private TextView tv_score;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;

    @ViewInject(R.id.tv_position)
    private TextView tv_position;

    @ViewInject(R.id.tv_onSale)
    private TextView tv_onSale;

    @ViewInject(R.id.iv_time)
    private ImageView iv_time;

    @ViewInject(R.id.iv_onSale)
    private ImageView iv_onSale;

    @ViewInject(R.id.ll_collection)
    private LinearLayout ll_collection;

    @ViewInject(R.id.tv_collection)
    private TextView tv_collection;

    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;

    @ViewInject(R.id.iv_phone)
    private ImageView iv_phone;

    private String venueId;
    /**
     * Null until freshData runs; the buy and favourite handlers skip their action while it is
     * null.
     */
    private VenueInfo venueInfo;
    /**
     * Holds the last state given to freshCollection and decides whether a tap on ll_collection
     * cancels or adds the favourite.
     */
    private boolean isCollection;
    private Drawable drawable_collection;
    private Drawable drawable_uncollection;
    private SportVenueDetailPresenter presenter;

    /**
     * Both coordinates stay 0.0 until the first location callback, and a map route is not opened
     * before that.
     */
    private double latitude;
    private double longtitude;
    private LocationClient mLocationClient = null;
    /**
     * Copied from venueInfo in freshData; the phone handler dials only when it is non-empty.
     */
    private String phoneNumber;  //电话号码

    ///实现BDLocationListener接口,BDLocationListener为结果监听接口
    private BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // With the one-second scan span set in initLocation, this callback keeps firing, so
            // both fields hold the most recent fix in bd09ll coordinates.
            latitude = bdLocation.getLatitude();    //获取纬度信息
            longtitude = bdLocation.getLongitude();    //获取经度信息
        }
    };

    @Override
    protected String initTitleCenterString() {
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideTitlebar = true;
        setContentView(R.layout.activity_sport_venue_detail);
        // Fills the @ViewInject fields from the layout just set, so it must follow setContentView
        // and precede initView.
        ViewUtils.inject(this);
        venueId = getIntent().getStringExtra(VENUE_ID);
        presenter = new SportVenueDetailPresenter(this, this);
        // Order matters: the presenter exists before initCollection and freshData use it, and
        // initView creates the drawables that freshCollection sets.
        initView();
        initPosition();
        initCollection();
        // Requests the venue data; the result comes back through freshData.
        presenter.freshData(venueId);
    }

    @Override
    protected void onDestroy() {
        // mLocationClient is always created by initPosition during onCreate. The listener is
        // removed before the client is stopped.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        super.onDestroy();
    }

    private void initPosition() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // The options go on the client before start, so the first request already uses them.
        initLocation();
        mLocationClient.start();
    }

    private void initCollection() {
        // Favourite state is looked up only for logged-in users; otherwise isCollection stays
        // false and tv_collection keeps the drawable from the layout.
        if (sp.getBoolean("isLogined", false)) {
            // A stored record, written by freshCollection through saveCollection, is applied at
            // once. Without one, the state is requested for the stored user id.
            CollectionVenue collection = presenter.findCollection(venueId);
            if (collection != null) {
                freshCollection(collection.isCollection());
            } else {
                presenter.init_collection(sp.getString("user_id", null), venueId);
            }
        }
    }

    private void initView() {
        drawable_collection = YongpaiUtils.getDrawable(this,R.drawable.sport_shoucang_press);
        drawable_collection.setBounds(0, 0, drawable_collection.getMinimumWidth(), drawable_collection.getMinimumHeight());//setCompoundDrawables需要先设置bounds
        drawable_uncollection = YongpaiUtils.getDrawable(this,R.drawable.sport_shoucang_nomarl);
        drawable_uncollection.setBounds(0, 0, drawable_uncollection.getMinimumWidth(), drawable_uncollection.getMinimumHeight());
        // Each view gets its own instance of the inner listener, which dispatches on the view id.
        iv_back.setOnClickListener(new OnQxyClickListenerImp());
        ll_collection.setOnClickListener(new OnQxyClickListenerImp());
        tv_position.setOnClickListener(new OnQxyClickListenerImp());
        iv_phone.setOnClickListener(new OnQxyClickListenerImp());
        tv_buy.setOnClickListener(new OnQxyClickListenerImp());
    }

    @Override
    public void freshData(VenueInfo venueInfo) {
        this.venueInfo = venueInfo;
        phoneNumber   = venueInfo.getTelePhone();
        tv_title.setText(venueInfo.getName());
        if (!TextUtils.isEmpty(venueInfo.getScore())) {
            // The score arrives as a string and is parsed only when non-empty, e.g. "4.5" gives
            // 4.5 stars and the text "4.5分".
            star.setStarNum(Double.valueOf(venueInfo.getScore()));
            tv_score.setText(venueInfo.getScore() + "分");
        }
        tv_detail.setText(venueInfo.getContent());
        tv_position.setText(venueInfo.getAddress());
        // Any status other than 0 disables booking; nothing here enables it again.
        if(venueInfo.getStatus() != 0){
            tv_buy.setEnabled(false);
        }

        bu.display(iv_gallery, venueInfo.getImgUrl());
        List<LabelItem> items = venueInfo.getItems();
        // Without labels, the time and on-sale rows keep their layout defaults.
        if (items == null || items.isEmpty()) return;
        for (LabelItem item : items) {
            // Type 0 fills the time row, type 1 the on-sale row, and other types are ignored. When
            // several labels share a type, the last one wins.
            switch (item.getType()) {
                case 0:
                    tv_time.setText(item.getText());
                    if (!TextUtils.isEmpty(item.getImgUrl()))
                        bu.display(iv_time, item.getImgUrl());
                    break;

                case 1:
                    tv_onSale.setText(item.getText());
                    if (!TextUtils.isEmpty(item.getImgUrl()))
                        bu.display(iv_onSale, item.getImgUrl());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void freshCollection(boolean isCollection) {
        // Saves the state locally first, so the next initCollection for this venue finds it
        // without a request.
        presenter.saveCollection(venueId, isCollection);
        if (isCollection) {
            this.isCollection = true;
            tv_collection.setCompoundDrawables(null, drawable_collection, null, null);
        } else {
            this.isCollection = false;
            tv_collection.setCompoundDrawables(null, drawable_uncollection, null, null);
        }
    }

    /**
     * Continuous high-accuracy positioning with GPS, repeated every 1000 ms until onDestroy stops
     * the client.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置stop的时候是否杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * One handler class for the five clickable views, chosen by view id.
     */
    private class OnQxyClickListenerImp extends OnQxyClickListener {

        @Override
        public void onQxyClick(View v) {
            switch (v.getId()) {

                case R.id.iv_back:
                    finish();
                    break;

                case R.id.ll_collection:
                    if (sp.getBoolean("isLogined", false)) {
                        if (isCollection) {
                            // The user id defaults to "" here, while initCollection passes null
                            // when it is missing.
                            presenter.cancel_collection(sp.getString("user_id", ""), venueId);
                        } else {
                            // Before the venue data has loaded, a tap to add the favourite does
                            // nothing.
                            if (venueInfo != null)
                                presenter.collection(
                                        venueInfo.getAddress(),
                                        venueInfo.getName(),
                                        sp.getString("user_id", ""),
                                        venueInfo.getScoreImgUrl(),
                                        venueInfo.getScore(),
                                        "",
                                        venueId,
                                        venueInfo.getImgUrl());
                        }
                    } else {
                        //如果没有登录，返回登录界面，让用户登录
                        Intent toMyUserLoginActivity = new Intent(
                                SportVenueDetailActivity.this,
                                MyUserLoginActivity.class);
                        startActivity(toMyUserLoginActivity);
                    }

                    break;

                case R.id.tv_buy:
                    if (venueInfo != null) {
                        Intent schedule = new Intent(SportVenueDetailActivity.this, SportVenueScheduleActivity.class);
                        schedule.putExtra(SportVenueScheduleActivity.VENUEINFO, venueInfo);
                        startActivity(schedule);
                    }
                    break;

                case R.id.tv_position:
                    // Both values still 0.0 means no fix has arrived yet. The break leaves the
                    // switch without building the route.
                    if (latitude == 0 && longtitude == 0) {
                        ToastUtils.showMessage(mContext,"正在定位，请稍后再试");
                        break;
                    }
                    // Builds an intent: URI for a Baidu Map driving route. The origin is the
                    // current fix, labelled 我的位置; the destination is the URL-encoded address shown
                    // in tv_position; the region is fixed to 宁波. A parse failure is only printed.
                    try {
                        /**
                         * 百度地图跳转
                         */
                        Intent intent = Intent.getIntent("intent://map/direction?" +
                                "origin=latlng:"+latitude+","+longtitude+"|name:我的位置"+
                                "&destination="+Uri.encode(tv_position.getText().toString())+"+" +
                                "&mode=driving" +
                                "&region=宁波" +
                                "&referer=Autohome|GasStation#Intent;" +
                                "scheme=bdapp;" +
                                "package=com.baidu.BaiduMap;" +
                                "end");
                        // The route opens only when the package is found; otherwise a toast asks
                        // the user to install the client.
                        if(isInstallByread("com.baidu.BaiduMap")){
                            startActivity(intent); //启动调用
                        }else{
                            ToastUtils.showMessage(mContext,"请先安装百度地图客户端");
                        }

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.iv_phone:

                    if(phoneNumber != null && !phoneNumber.isEmpty()){
                        // ACTION_DIAL opens the dialer with the number filled in; the call is
                        // placed only by the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        ToastUtils.showMessage(mContext,"没有联系人");
                    }


                    break;
            }
        }


        /**
         * 判断手机是否安装某个应用
         *
         * @param packageName 应用包名
         * @return boolean 返回类型
         */
        private boolean isInstallByread(String packageName) {
            // The app counts as installed when the package manager knows its package.
            try {
                // Flags 0 asks for no extra package details; only whether the lookup throws
                // matters.
                getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

    }
}
