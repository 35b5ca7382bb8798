/*
 * Routes a parsed push payload. A pushType of 2 opens the push list screen with the payload's
 * header and api. Any other type opens the news detail, but only when a news id is present; a null
 * payload does nothing.
 */
package com.pl.yongpai.push;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.pl.yongpai.news.activity.PushListActivity;

public class PushUiHelper {
    public static void handlePushMessage(Context context,GetuiNewsJson data){
        if (data == null) {
            return;
        }
        if (data.getPushType() == 2) {
            PushListActivity.start(context, data.getHeader(), data.getApi());
        } else {
            if(!TextUtils.isEmpty(data.getNewsid())){
                UIHelper.startNewsDetailActivity(context, data.getNewsid(), data.getModeType(), 0, null);
            }
        }
    }
}
