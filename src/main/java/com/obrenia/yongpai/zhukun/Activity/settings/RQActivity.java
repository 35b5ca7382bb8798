/*
 * Shows the logged-in user's QR code. onCreate builds a text from a fixed prefix and the stored
 * user_id, encodes it with CodeCreator, and shows a message instead when encoding fails. The image
 * is sized as a square four fifths of the screen width.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.ht.zxing_library.encode.CodeCreator;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

public class RQActivity  extends BaseActivity {
    @ViewInject(R.id.iv_rq)
    private ImageView iv_rq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rq);
        ViewUtils.inject(this);
        String text = "yp://qrcode/userinfo?usrid=" + sp.getString("user_id","");
        Bitmap bmp = createQRCode(text);
        if(bmp == null){
            ToastUtils.showMessage(RQActivity.this , "账号异常，请重新登录");
        }else{
            iv_rq.setImageBitmap(bmp);
        }
        // Integer math divides first, so a 1080 px screen gives 216*4 = 864 px. The size is set
        // even when no bitmap was made.
        int rq_length = (YongpaiUtils.getScreenWidth(RQActivity.this)/5)*4;
        iv_rq.getLayoutParams().width = rq_length ;
        iv_rq.getLayoutParams().height = rq_length ;
    }

    /**
     * Returns null when encoding throws WriterException, which onCreate treats as an account
     * problem.
     */
    private Bitmap createQRCode(String text){
        text = text.trim();
        Bitmap bitmap = null;
        try{
            bitmap = CodeCreator.createQRCode(text);
        }catch(WriterException e){
            e.printStackTrace();
        }
        return bitmap ;
    }

    @Override
    protected String initTitleCenterString() {
        return "我的二维码";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
