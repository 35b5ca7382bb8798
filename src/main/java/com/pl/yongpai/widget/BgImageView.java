/*
 * Hosts one ImageView that fills this LinearLayout and forwards the image setters to it, with a
 * placeholder drawable as this layout's background showing behind the image.
 */
package com.pl.yongpai.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pailian.qianxinan.R;

public class BgImageView extends LinearLayout {
    private Context mContext;
    /**
     * Public so subclasses can measure it directly, as RatioBgImageView does.
     */
    public ImageView imageView;


    public BgImageView(Context context) {
        this(context,null);
    }

    public BgImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The one- and two-argument constructors chain here with null attributes and style 0, and
     * every constructor ends in init.
     */
    public BgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BgImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    public void setImageResource(@DrawableRes int resId){
        imageView.setImageResource(resId);
    }

    public void setImageDrawable(@Nullable Drawable drawable){
        imageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        imageView.setScaleType(scaleType);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // A background drawable with its own padding would pad this layout and shrink the child
        // image, so padding is reset to zero after each background change.
        setPadding(0,0,0,0);
    }

    private void init(Context context){
        mContext=context;
        imageView=new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Goes through the override above, so the placeholder leaves no padding.
        setBackgroundResource(R.drawable.default_news_img_1);
        LinearLayout.LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(imageView,lp);
    }

}
