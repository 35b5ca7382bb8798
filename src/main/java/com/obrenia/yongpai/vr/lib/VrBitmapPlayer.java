/*
 * Shows one 360-degree panorama image in a frame layout, with a back button and a fullscreen
 * toggle. Construction inflates the layout and builds an MDVRLibrary bound to the GL surface.
 * Whenever the library wants an image, it calls its bitmap provider, which loads the current URI
 * (or the default one when none is set) through Picasso and passes the bitmap to the texture
 * callback. setCurretnUri stores a new URI and makes the library ask again. Fullscreen mode hides
 * sibling views and the status bar and forces landscape, and leaving it restores the saved
 * visibilities, height and portrait orientation.
 */
package com.obrenia.yongpai.vr.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.vr.activity.CustomProjectionFactory;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class VrBitmapPlayer extends FrameLayout implements View.OnClickListener {


    private RelativeLayout root;
    private ImageView thumb;
    private GLSurfaceView surfaceView;

    private ImageView fullscreen;
    private ImageView back;
    private TextView title;

    private ProgressBar loading;

    private LayoutInflater inflater;


    /**
     * Set to null by onDestroy, while setCurretnUri and the fullscreen methods use it unchecked,
     * so those must run before onDestroy.
     */
    private MDVRLibrary mVRLibrary;
    private Activity mActivity;
    /**
     * Picasso holds only a weak reference to a Target, so this field keeps the anonymous target
     * alive until the load ends.
     */
    private Target mTarget;

    private String currentUri;
    private String defaultUri = "http://www.siweiw.com/Upload/sy/20131206img1/360Panorama_1018.jpg";

    /**
     * Decides which way the fullscreen button toggles and whether onBackPress consumes the press.
     */
    private VideoWindowStatus windowStatus = VideoWindowStatus.NORMAL;
    /**
     * This is the raw layout-params value, which may be a negative constant such as WRAP_CONTENT
     * rather than pixels.
     */
    private int videoHight; //如果点击了全屏效果，将原VR视屏的高度暂存下来
    /**
     * One entry per child of the parent, this view included, in child index order, so index i
     * matches child i when restoring.
     */
    private List<Integer> childVisibleList;

    public VrBitmapPlayer(Context context) {
        super(context);
        init(context);
    }

    public VrBitmapPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VrBitmapPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VrBitmapPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: the activity must be found before initView builds the inflater, and
     * initVRLibrary needs the surface view that initView looks up.
     */
    private void init(Context context) {
        this.mActivity = YongpaiUtils.scanForActivity(context);
        childVisibleList = new ArrayList<>();
        initView();
        initVRLibrary();
    }

    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        root = (RelativeLayout) inflater.inflate(R.layout.layout_vr_bitmap_player, null);
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumb = (ImageView) root.findViewById(R.id.thumb);
        surfaceView = (GLSurfaceView) root.findViewById(R.id.gl_view);
        fullscreen = (ImageView) root.findViewById(R.id.fullscreen);
        back = (ImageView) root.findViewById(R.id.back);
        title = (TextView) root.findViewById(com.pl.base.R.id.title);
        loading = (ProgressBar) root.findViewById(R.id.loading);

        back.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
    }

    private void initVRLibrary() {
        if (surfaceView == null) {
            return;
        }

        this.mVRLibrary = MDVRLibrary.with(mActivity)
                .displayMode(101)
                .interactiveMode(2)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(final MD360BitmapTexture.Callback callback) {
                        // getCurrentUri falls back to the default address, so the first build
                        // shows an image even before any URI is set.
                        loadImage(getCurrentUri(), callback);
                    }
                })
                .listenTouchPick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hotspot, MDRay ray) {
                        LogUtils.w("Ray:" + ray + ", hitHotspot:" + hotspot);
                    }
                })
                .pinchEnabled(true)
                .projectionFactory(new CustomProjectionFactory())
                .build(surfaceView);

    }


    /**
     * Returns silently on an empty URI or a null callback, leaving the loading spinner as it was.
     */
    private void loadImage(String uri, final MD360BitmapTexture.Callback callback) {
        if (TextUtils.isEmpty(uri) || callback == null) {
            return;
        }

        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // On success the spinner and thumbnail give way to the GL surface before the
                // bitmap goes to the library's texture.
                loading.setVisibility(GONE);
                surfaceView.setVisibility(VISIBLE);
                thumb.setVisibility(GONE);
                callback.texture(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Failure only hides the spinner: the thumbnail stays and the texture callback is
                // never called.
                loading.setVisibility(GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // centerInside scales the image to fit within 3072x2048 and keeps its aspect ratio, so a
        // 6000x3000 panorama becomes 3072x1536. The memory policies skip both reading and writing
        // Picasso's memory cache, so every load decodes afresh.
        Picasso.with(mActivity)
                .load(uri)
                .resize(3072, 2048)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(mTarget);


    }


    private String getCurrentUri() {
        if (TextUtils.isEmpty(currentUri)) {
            return defaultUri;
        }
        return this.currentUri;
    }


    /**
     * Empty URIs and the URI already shown are ignored, so repeated calls do not reload. Otherwise
     * the spinner shows, and notifyPlayerChanged makes the library call the bitmap provider again.
     */
    public void setCurretnUri(String currentUri) {
        if (TextUtils.isEmpty(currentUri) || currentUri.equals(this.currentUri)) {
            return;
        }
        this.currentUri = currentUri;
        loading.setVisibility(VISIBLE);
        mVRLibrary.notifyPlayerChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back first leaves fullscreen. Only in normal mode does it finish the activity.
                if (!onBackPress()) {
                    mActivity.finish();
                }
                break;
            case R.id.fullscreen:
                if (windowStatus == VideoWindowStatus.NORMAL) {
                    startFullscreen();
                } else if (windowStatus == VideoWindowStatus.FULLSCREEN) {
                    clearFullscreenLayout();
                }
                break;
        }

    }

    /**
     * Status bar, orientation and state change first. Then the current height is saved before the
     * layout params are overwritten with MATCH_PARENT.
     */
    public void startFullscreen() {
        hideSupportActionBar(mActivity);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        windowStatus = VideoWindowStatus.FULLSCREEN;

        //设置全屏大小
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        videoHight = layoutParams.height;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;

        childVisibleList.clear();
        //记录并隐藏所有兄弟控件
        ViewGroup parent = (ViewGroup) getParent();
        // Records the visibility of every child, this view included, but hides only the siblings
        // that are not already GONE.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            childVisibleList.add(view.getVisibility());
            if (this != view && view.getVisibility() != GONE) {
                view.setVisibility(GONE);
            }
        }

        //通知播放器刷新
        mVRLibrary.notifyPlayerChanged();
    }

    /**
     * Relies on the parent having the same children in the same order as when startFullscreen ran,
     * since saved visibilities are read back by index.
     */
    public void clearFullscreenLayout() {
        showSupportActionBar(mActivity);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        windowStatus = VideoWindowStatus.NORMAL;

        //还原原来的大小
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = videoHight;
        layoutParams.width = LayoutParams.MATCH_PARENT;

        ViewGroup parent = (ViewGroup) getParent();

        //取消全屏的时候，还原所有兄弟控件对它们的可见性
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (this == view) {
                continue;
            }
            // Restores each sibling to exactly the visibility it had when fullscreen began; any
            // other value leaves the view untouched.
            switch (childVisibleList.get(i)) {
                case VISIBLE:
                    view.setVisibility(VISIBLE);
                    break;
                case INVISIBLE:
                    view.setVisibility(INVISIBLE);
                    break;
                case GONE:
                    view.setVisibility(GONE);
                    break;
            }
        }
        //通知播放器刷新
        mVRLibrary.notifyPlayerChanged();
    }

    /**
     * 全屏时隐藏状态栏
     */
    public void hideSupportActionBar(Context activity) {
        // Sets FLAG_FULLSCREEN on the window of the activity found from the context, which hides
        // the status bar.
        YongpaiUtils.getAppCompActivity(activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showSupportActionBar(Context activity) {
        // Clears the same window flag, undoing hideSupportActionBar.
        YongpaiUtils.getAppCompActivity(activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Returns true when it handled back by leaving fullscreen. False tells the caller to handle
     * back itself, as onClick does by finishing the activity.
     */
    public boolean onBackPress() {
        if (windowStatus == VideoWindowStatus.FULLSCREEN) {
            clearFullscreenLayout();
            return true;
        }
        return false;

    }

    /**
     * Releases the library and nulls the field, so later onConfigurationChanged calls skip it.
     */
    public void onDestroy() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Reached on the orientation switches made by the fullscreen toggle when the activity handles
     * configuration changes itself. The library is told so it can follow the new rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVRLibrary != null) {
            mVRLibrary.onOrientationChanged(mActivity);
        }
    }
}
