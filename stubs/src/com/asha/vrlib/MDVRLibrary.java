/*
 * Stand-in for MD360Player's MDVRLibrary (VR renderer): nothing is rendered. The builder accepts
 * the display, interaction, pinch, projection and touch-pick setup and the GL view; a video
 * library waits for a surface the stand-in never makes; a bitmap library asks the app's bitmap
 * provider (on the main thread, after build / notifyPlayerChanged return) for the panorama when
 * built and at each notifyPlayerChanged, and keeps the bitmap it is handed as its texture. Orientation and texture-size changes are kept; onDestroy stops asking.
 */
package com.asha.vrlib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.texture.MD360BitmapTexture;

public class MDVRLibrary {

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface ITouchPickListener {
        void onHotspotHit(IMDHotspot hotspot, MDRay ray);
    }

    private final Builder config;
    private final GLSurfaceView glSurfaceView;
    private final MD360BitmapTexture bitmapTexture = new MD360BitmapTexture();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float textureWidth;
    private float textureHeight;
    private boolean destroyed;

    private MDVRLibrary(Builder config, GLSurfaceView glSurfaceView) {
        this.config = config;
        this.glSurfaceView = glSurfaceView;
        provideBitmap();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The player (or bitmap) behind the texture changed: a bitmap library asks for it again. */
    public void notifyPlayerChanged() {
        provideBitmap();
    }

    public void onTextureResize(float width, float height) {
        textureWidth = width;
        textureHeight = height;
    }

    public void onOrientationChanged(Context context) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    private void provideBitmap() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && config.bitmapProvider != null) {
                    config.bitmapProvider.onProvideBitmap(bitmapTexture.newCallback());
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int displayMode;
        private int interactiveMode;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private IBitmapProvider bitmapProvider;
        private ITouchPickListener touchPickListener;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private IMDProjectionFactory projectionFactory;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            this.bitmapProvider = null;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            this.bitmapProvider = provider;
            this.surfaceReadyCallback = null;
            return this;
        }

        public Builder listenTouchPick(ITouchPickListener listener) {
            this.touchPickListener = listener;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig pinchConfig) {
            this.pinchConfig = pinchConfig;
            return this;
        }

        public Builder pinchEnabled(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory projectionFactory) {
            this.projectionFactory = projectionFactory;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            return new MDVRLibrary(this, glSurfaceView);
        }
    }
}
