/*
 * Draws and animates an on/off switch: a rounded track, a white inner face that shrinks into the
 * knob's on position or grows back, and a round shadowed knob that stretches and slides.
 * onSizeChanged derives all geometry from the view size. A tap moves state from a resting value to
 * an intermediate one and calls the listener, whose default then reaches the opposite resting
 * state through toggleSwitch. onDraw reads state, lastState and the counters sAnim and bAnim, and
 * keeps invalidating until both counters reach zero.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {

    /**
     * calcBTranslate classifies a move by state minus lastState with these codes: OFF to OFF2
     * gives 1, OFF2 to ON gives 2, ON to OFF gives -3.
     */
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_OFF2 = 2;
    public static final int STATE_SWITCH_ON = 4;
    public static final int STATE_SWITCH_ON2 = 3;

    private final Paint paint = new Paint();
    private final Path sPath = new Path();
    private final Path bPath = new Path();
    private final RectF bRectF = new RectF();
    /**
     * getInterpolation returns the counter to the fourth power, e.g. 0.9 gives about 0.66 and 0.5
     * gives 0.0625, so most of the movement comes in the first frames of a countdown.
     */
    private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2f);

    private float sLeft, sTop, sRight, sBottom;
    private float sWidth, sHeight;
    private float sCenterX, sCenterY;
    private float shadowHeight;

    private float bLeft, bTop, bRight, bBottom;
    private float bWidth;
    private float bRadius;
    private float bOffset;
    private float bStrokeWidth;

    /**
     * Knob left x per state: both off states sit at 0, ON at the right end, and ON2 bOffset short
     * of it, so a fully stretched knob still fits within the track.
     */
    private float bOnLeftX;
    private float bOn2LeftX;
    private float bOffLeftX;
    private float bOff2LeftX;

    private float sScale;
    /**
     * Face and knob animation counters: set to 1 to start, lowered by 0.1 per drawn frame and
     * floored at 0.
     */
    private float sAnim;
    private float bAnim;

    private int mWidth, mHeight;

    private RadialGradient shadowGradient;

    private int state = STATE_SWITCH_OFF;
    private int lastState = state;

    private boolean isOpened = false;

    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        abstract void toggleToOn(View view);
        abstract void toggleToOff(View view);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The default listener completes a tap by animating to the opposite resting state.
        listener = new OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                toggleSwitch(STATE_SWITCH_ON);
            }

            @Override
            public void toggleToOff(View view) {
                toggleSwitch(STATE_SWITCH_OFF);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 65% of the width spec's size, whatever the height spec or either mode; e.g.
        // 200 px wide gives 130 tall.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * .65f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // Example for 200 x 130: sBottom 118.3, shadowHeight 11.7, bRadius 56.19, bOffset 11.24,
        // bStrokeWidth 5.92, bOnLeftX 81.7, bOn2LeftX 70.46, sScale about 0.95.
        sLeft = 0f;
        sTop = 0f;
        sRight = mWidth;
        sBottom = mHeight * 0.91f;
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        sCenterX = (sRight + sLeft) / 2;
        sCenterY = (sBottom + sTop) / 2;
        shadowHeight = mHeight - sBottom;

        bLeft = bTop = 0f;
        bRight = bBottom = sBottom;
        bWidth = bRight - bLeft;
        bRadius = (sBottom - sTop - 0f) / 2 * .95f;
        bOffset = bRadius * .2f;
        bStrokeWidth = ((sBottom - sTop - 0f) / 2 - bRadius) * 2;

        bOnLeftX = sWidth - bWidth;
        bOn2LeftX = bOnLeftX - bOffset;
        bOffLeftX = bOff2LeftX = 0f;

        sScale = 1f - bStrokeWidth / sHeight;

        // Track outline: left and right half circles on squares of side sBottom at each end,
        // closed into a pill shape.
        RectF rectf = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.arcTo(rectf, 90, 180);
        rectf.left = sRight - sBottom;
        rectf.right = sRight;
        sPath.arcTo(rectf, 270, 180);
        sPath.close();

        bRectF.left = bLeft;
        bRectF.right = bRight;
        bRectF.top = bTop + bStrokeWidth / 2;
        bRectF.bottom = bBottom - bStrokeWidth / 2;

        // Opaque black at the knob centre fading to transparent at its radius, in knob-local
        // coordinates because onDraw translates the canvas before drawing with it.
        shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2, bWidth / 2, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
    }

    /**
     * Knob outline: a fixed left half circle joined to a right half circle shifted by bOffset
     * times factor, so 0 gives a circle and 1 a pill bOffset wider (11.24 px at 200 px width).
     */
    private void calcBPath(float factor) {
        bPath.reset();

        bRectF.left = bLeft + bStrokeWidth / 2;
        bRectF.right = bRight - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 90, 180);

        bRectF.left = bLeft + bOffset * factor + bStrokeWidth / 2;
        bRectF.right = bRight + bOffset * factor - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 270, 180);
        bPath.close();
    }

    /**
     * Returns the knob's x shift for the current move; factor counts down from 1 to 0, so each
     * formula starts at lastState's position and ends at state's. E.g. OFF2 to ON with factor
     * 0.0625 gives 81.7 - 81.7 * 0.0625, about 76.6.
     */
    private float calcBTranslate(float factor) {
        float offset = 0f;
        switch (state - lastState) {
            case 1: {
                switch (state) {
                    case STATE_SWITCH_OFF2: {
                        offset = bOff2LeftX - (bOff2LeftX - bOffLeftX) * factor;
                    }
                    break;
                    case STATE_SWITCH_ON: {
                        offset = bOnLeftX - (bOnLeftX - bOn2LeftX) * factor;
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case 2: {
                if (state == STATE_SWITCH_ON) {
                    offset = bOnLeftX - (bOnLeftX - bOff2LeftX) * factor;
                } else if (state == STATE_SWITCH_ON) {
                    offset = bOn2LeftX - (bOn2LeftX - bOffLeftX) * factor;
                }
            }
            break;
            case 3: {
                offset = bOnLeftX - (bOnLeftX - bOffLeftX) * factor;
            }
            break;
            case -1: {
                switch (state) {
                    case STATE_SWITCH_ON2: {
                        offset = bOn2LeftX + (bOnLeftX - bOn2LeftX) * factor;
                    }
                    break;
                    case STATE_SWITCH_OFF: {
                        offset = bOffLeftX + (bOff2LeftX - bOffLeftX) * factor;
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case -2: {
                switch (state) {
                    case STATE_SWITCH_OFF: {
                        offset = bOffLeftX + (bOn2LeftX - bOffLeftX) * factor;
                    }
                    break;
                    case STATE_SWITCH_OFF2: {
                        offset = bOff2LeftX + (bOnLeftX - bOff2LeftX) * factor;
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case -3: {
                offset = bOffLeftX + (bOnLeftX - bOffLeftX) * factor;
            }
            break;
            // No transition matched, e.g. state equal to lastState: the knob rests at 0, or at the
            // right end for ON.
            default:
                if (state == STATE_SWITCH_ON) {
                    offset = bOnLeftX;
                }
                break;
        }
        return offset - bOffLeftX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Needed on every frame because onDraw ends with paint.reset().
        paint.setAntiAlias(true);

        // ON2 still counts as open and OFF2 as closed, so the colours change only when the resting
        // state changes.
        boolean isOpen = state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOpen ? 0xFF2A85D2 : 0xFFE3E3E3);
        canvas.drawPath(sPath, paint);

        // Counters drop before use, so the first frame after a start already draws at 0.9.
        sAnim -= 0.1f;
        sAnim = sAnim > 0 ? sAnim : 0;
        bAnim -= 0.1f;
        bAnim = bAnim > 0 ? bAnim : 0;
        float sFactor = aInterpolator.getInterpolation(sAnim);
        float bFactor = aInterpolator.getInterpolation(bAnim);

        // The face scales about a pivot between the track centre and the knob's on position: while
        // open it shrinks to nothing there as sFactor falls, while closed it grows back to sScale
        // at the centre.
        float ss = sScale * (isOpen ? sFactor : (1 - sFactor));
        float sx = (bOnLeftX + bRadius - sCenterX) * (isOpen ? 1 - sFactor : sFactor);

        canvas.save();
        canvas.scale(ss, ss, sCenterX + sx, sCenterY);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(sPath, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(calcBTranslate(bFactor), shadowHeight);
        // In the intermediate states the stretch grows from 0 to 1 as bFactor falls, so a tap
        // stretches the knob; on reaching a resting state it shrinks back.
        boolean isFromOn = state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2;
        calcBPath(isFromOn ? (1 - bFactor) : bFactor);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setShader(shadowGradient);
        canvas.drawPath(bPath, paint);
        paint.setShader(null);

        canvas.translate(0f, -shadowHeight);
        canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(bPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bStrokeWidth * .5f);
        paint.setColor(isOpen ? 0xFF2A85D2 : 0xFFBFBFBF);
        canvas.drawPath(bPath, paint);

        canvas.restore();
        paint.reset();

        if (sAnim > 0f || bAnim > 0f) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are handled only in the resting states; in ON2 or OFF2 touches go to the default
        // handling.
        if (state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) {
            if ((sAnim * bAnim) != 0f) {
                return super.onTouchEvent(event);
            }
            switch (event.getAction()) {
                // Returning true for the down event is what lets the view receive the matching up
                // event.
                case MotionEvent.ACTION_DOWN: // nothing to do, consume event
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP: {
                    lastState = state;
                    if (state == STATE_SWITCH_OFF) {
                        refreshState(STATE_SWITCH_OFF2);
                    } else if (state == STATE_SWITCH_ON) {
                        refreshState(STATE_SWITCH_ON2);
                    }

                    // Only the knob animates here, giving the stretch; the face waits for the
                    // resting state.
                    bAnim = 1f;
                    invalidate();

                    if (state == STATE_SWITCH_OFF2) {
                        listener.toggleToOn(this);
                    } else if (state == STATE_SWITCH_ON2) {
                        listener.toggleToOff(this);
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Records the previous state in lastState and updates isOpened only on reaching a resting
     * state; postInvalidate lets this run off the UI thread.
     */
    private void refreshState(int state) {
        if (!isOpened && state == STATE_SWITCH_ON) {
            isOpened = true;
        } else if (isOpened && state == STATE_SWITCH_OFF) {
            isOpened = false;
        }
        lastState = this.state;
        this.state = state;
        postInvalidate();
    }

    /**
     * user interface
     */

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean isOpened) {
        refreshState(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * Sets isOpened at once, then 300 ms later on the UI thread animates to the matching resting
     * state.
     */
    public void toggleSwitch(final boolean isOpened) {
        this.isOpened = isOpened;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
            }
        }, 300);
    }

    private synchronized void toggleSwitch(int state) {
        if (state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) {
            // The face animates only when lastState is on the other side, e.g. ON requested after
            // OFF or OFF2; the knob animates on every call.
            if ((state == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2)) ||
                    (state == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
                sAnim = 1f;
            }
                bAnim = 1f;
            refreshState(state);
        }
    }

    /**
     * Rejects null with IllegalArgumentException. A replacement listener must finish the toggle
     * itself, e.g. with toggleSwitch(boolean); otherwise state stays intermediate and further taps
     * are ignored.
     */
    public void setOnStateChangedListener(OnStateChangedListener listerner) {
        if (listerner != null) {
            this.listener = listerner;
        } else {
            throw new IllegalArgumentException("empty listener");
        }
    }

    /**
     * Carries only the open flag, written as 1 or 0 after the parent state.
     */
    static final class SavedState extends View.BaseSavedState {
        private boolean isOpened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            isOpened = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isOpened ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.isOpened = this.isOpened;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        isOpened = ss.isOpened;
        // Jumps straight to the resting state; no counter is set, so nothing animates.
        this.state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
    }
}
