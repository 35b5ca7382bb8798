/*
 * Shows a thumbnail with a ring progress bar and drives one upload for that cell. startUpload
 * hands the file to the shared OssHelper instance and wraps the caller's listener. Success and
 * failure pass straight through, while progress updates the ring and is passed on only when the
 * whole percentage changes.
 */
package com.obrenia.yongpai.oss;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrenia.yongpai.oss.modul.OssCallBackListener;
import com.obrenia.yongpai.widget.RingProgressBar;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

public class UpLoadView extends FrameLayout {
    private Context mContext;
    private ImageView imageView;
    private RingProgressBar ringProgressBar;
    public UpLoadView(Context context) {
        super(context);
        init(context);
    }
    public UpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public UpLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UpLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
        this.mContext = context;
        // The layout is inflated without attaching it and then added as this frame's child, so
        // imageView and ringProgressBar point at views inside this frame.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_download, null, false);
        imageView= (ImageView) view.findViewById(R.id.iv);
        ringProgressBar= (RingProgressBar) view.findViewById(R.id.ringProgressbar);
        addView(view);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void startUpload(String backetName, String objecKey,String mFilePath,final OssCallBackListener callBackListener) {
        OssHelper.getInstance().putObject(backetName, objecKey, mFilePath, new OssCallBackListener() {
            @Override
            public void onSuccess() {
                callBackListener.onSuccess();
            }
            @Override
            public void onFailure(Exception e) {
                callBackListener.onFailure(e);
            }
            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Whole percent by integer math: 512 of 2048 bytes gives 51200 / 2048 = 25.
                // Multiplying before dividing keeps fractions below one from truncating to 0.
                final int progress =(int) (currentSize * 100 / totalSize);
                // A repeat of the current percentage is dropped, so the caller's onProgress fires
                // once per percent step rather than once per chunk.
                if (ringProgressBar.getProgress()==progress){
                }else {
                    LogUtils.w("upload:progress:"+progress+"--"+ringProgressBar.getProgress());
                    ringProgressBar.setProgress(progress);
                    callBackListener.onProgress(currentSize,totalSize);
                }

            }
        });
    }

}
