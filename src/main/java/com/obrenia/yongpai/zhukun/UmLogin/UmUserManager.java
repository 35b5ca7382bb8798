/*
 * Wraps UMShareAPI for third-party login and logout from one Activity. The constructor recovers an
 * authorization interrupted by activity recreation. The host must forward onActivityResult,
 * onSaveInstanceState and onDestroy to this class. umLogin and umLogout both report through the
 * shared authListener. That listener manages one ProgressDialog and turns each result into a
 * UmUser or an error message for the registered OnLoginListener or OnLogoutListener.
 */
package com.obrenia.yongpai.zhukun.UmLogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

public class UmUserManager {

    /**
     * Single dialog shared by the restore callbacks and authListener: onStart shows it, and every
     * completion, error or cancel closes it first.
     */
    private ProgressDialog dialog;
    private UmUser umUser = null;
    private UMWXHandler wxHandler;
    private Activity mContext;
    public OnLoginListener mOnLoginListener;
    public OnLogoutListener mOnLogoutListener;



    public UmUserManager(Activity context,Bundle savedInstanceState){

        mContext = context;
        dialog=new ProgressDialog(mContext);
        // Picks up an authorization result that was in flight when the activity was recreated;
        // these callbacks only toast and close the dialog, so no UmUser is built and neither
        // listener is called.
        UMShareAPI.get(mContext).fetchAuthResultWithBundle(mContext, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                SocializeUtils.safeShowDialog(dialog);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ToastUtils.showMessage(mContext,"onRestoreInstanceState Authorize succeed");
                SocializeUtils.safeCloseDialog(dialog);


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.showMessage(mContext,"onRestoreInstanceState Authorize onError");
                SocializeUtils.safeCloseDialog(dialog);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.showMessage(mContext,"onRestoreInstanceState Authorize onCancel");
                SocializeUtils.safeCloseDialog(dialog);

            }
        });
    }

    public OnLoginListener getmOnLoginListener() {
        return mOnLoginListener;
    }

    public void setOnLoginListener(OnLoginListener mOnLoginListener) {
        this.mOnLoginListener = mOnLoginListener;
    }

    public OnLogoutListener getmOnLogoutListener() {

        return mOnLogoutListener;
    }

    public void setOnLogoutListener(OnLogoutListener mOnLogoutListener) {
        this.mOnLogoutListener = mOnLogoutListener;

    }

    /**
     * Forwarded from the host activity's onActivityResult so the SDK receives the platform's reply
     * and can call back authListener.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        UMShareAPI.get(mContext).onActivityResult( requestCode, resultCode, data);
    }

    /**
     * Releases the SDK resources held for this activity; call it from the host's onDestroy.
     */
    public  void onDestroy(){
        UMShareAPI.get( mContext ).release();
    }

    /**
     * Saves pending authorization state so the constructor's fetchAuthResultWithBundle can recover
     * it after recreation.
     */
    public void onSaveInstanceState(Bundle outState){
        UMShareAPI.get( mContext ).onSaveInstanceState(outState);
    }

    /**
     * Starts login by requesting the user's profile from the platform; the outcome is delivered to
     * authListener.
     */
    public void umLogin(SHARE_MEDIA media){


        UMShareAPI.get( mContext ).getPlatformInfo( mContext, media, authListener);

    }

    /**
     * Revokes the stored authorization for the platform; its outcome also arrives at authListener.
     */
    public void umLogout(SHARE_MEDIA media){

        UMShareAPI.get( mContext ).deleteOauth( mContext, media, authListener);

    }


    /**
     * Shared by umLogin and umLogout, which it tells apart only by the action code: 0 and 2 are
     * handled as login results, 1 as logout, and 3 is ignored.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
                SocializeUtils.safeShowDialog(dialog);
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

SocializeUtils.safeCloseDialog(dialog);
            // A fresh UmUser per completion, so fields from an earlier login never carry over;
            // WEIXIN and QQ take the id from "openid", SINA from "uid", and any other platform is
            // passed on with no info saved.
            umUser = new UmUser();
            switch (action) {
                case 0:case 2:
                    if (platform == SHARE_MEDIA.WEIXIN) {

                        umUser.saveUserInfo(data.get("openid"), data.get("name"), data.get("iconurl"));

                    } else if (platform == SHARE_MEDIA.SINA) {

                        umUser.saveUserInfo(data.get("uid"), data.get("name"), data.get("iconurl"));

                    } else if (platform == SHARE_MEDIA.QQ) {

                        umUser.saveUserInfo(data.get("openid"), data.get("name"), data.get("iconurl"));

                    }

                    // No null check here: setOnLoginListener must have been called before a login
                    // completes, or this throws NullPointerException.
                    mOnLoginListener.onLoginCompelete(umUser, platform);
                    break;
                // Logout reports the platform's string form, or null when no platform came back.
                case 1:mOnLogoutListener.onLogoutCompelete(platform==null?null:platform.toString());
                    break;
                case 3:break;
            }


        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            switch (action) {
                case 0:case 2:
                    // Stays null for platforms outside WEIXIN, QQ and SINA, so the throwable's
                    // message is reported instead; TextUtils.isEmpty treats null as empty.
                    String failedString = null;
                    switch (platform){
                        case WEIXIN:
                            failedString=mContext.getResources().getString(R.string.login_error_wx);
                            break;
                        case QQ:failedString=mContext.getResources().getString(R.string.login_error_qq);

                            break;
                        case SINA:
                            failedString=mContext.getResources().getString(R.string.login_error_wb);

                        break;
                    }

                    if(TextUtils.isEmpty(failedString)){
                        mOnLoginListener.onLoginError(t.getMessage());
                    }else{
                        mOnLoginListener.onLoginError(failedString);
                    }

                    break;
                case 1:
                    // Logout errors pass the raw throwable message, with no localized text.
                    mOnLogoutListener.onLogoutError(t.getMessage());
                    break;
                case 3:break;
            }
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            SocializeUtils.safeCloseDialog(dialog);
            // Only a cancelled login resets MyUserLoginActivity's static isLoging flag; no cancel
            // reaches either listener.
            if(action==0||action==2){
                MyUserLoginActivity.isLoging=false;
            }
        }
    };

    public interface OnLoginListener{

       void onLoginCompelete(UmUser user,SHARE_MEDIA media);

       void onLoginError(String message);
    }

    public interface OnLogoutListener{

       void onLogoutCompelete(String mediafrom);

        void onLogoutError(String message);
    }





}
