package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.content.Context;

import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.beanJson.score.SignBean;
import com.obrenia.yongpai.widget.SignSuccessWindow;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;

/**
 * The daily sign-in of a logged-in user.
 */
public class SignUtils {

    /**
     * Posts today's sign-in. When the server counts it (ret "0") the points won are shown in a
     * SignSuccessWindow, which is handed to the listener (the callers close it after a while);
     * otherwise, e.g. when the user already signed in today, the listener gets onFailure with the
     * server's code and message.
     */
    public static void postSign(UserApi userApi, final Context context, final ActionCallBackListener<SignSuccessWindow> listener) {
        userApi.postSign(new ActionCallBackListener<SignBean>() {
            @Override
            public void onSuccess(SignBean data) {
                if (data != null && "0".equals(data.getRet())) {
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        listener.onFailure(-3, "");
                        return;
                    }
                    SignSuccessWindow window = new SignSuccessWindow.Builder(context)
                            .setScore(data.getScore())
                            .create();
                    window.show();
                    listener.onSuccess(window);
                } else {
                    int code = -1;
                    try {
                        code = data == null ? -1 : Integer.parseInt(data.getRet());
                    } catch (NumberFormatException ignored) {
                    }
                    listener.onFailure(code, data == null ? "" : data.getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        });
    }
}
