/*
 * Draws a single filled shape in the view, either a circle or a rounded bar, in a colour that
 * starts fully transparent until setColor changes it. The shape is read once from the first
 * BottomView styleable attribute in init and mapped through Mode, while setColor can be called at
 * any time and redraws. Both shapes keep about one dp of margin from the view's edges.
 */
package com.obrenia.yongpai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrenia.yongpai.utils.DataUtils;
import com.pailian.qianxinan.R;

public class BottomView extends View {

    /**
     * Reused on every draw; its style is only set to FILL in the rounded branch, which matches
     * Paint's default fill style used by the circle branch.
     */
    private Paint paint = new Paint();

    public BottomView(Context context) {
        super(context);
        init(context,null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private int mColor = Color.parseColor("#00FFFFFF");
    private Mode mMode = Mode.getDefault();

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomView);
        // Index 0 is the first attribute of the BottomView styleable; without it mMode stays
        // CIRCLE.
        if(ta.hasValue(0)){
            int anInt = ta.getInteger(0, 0);
            mMode = Mode.mapIntToValue(anInt);
        }
        ta.recycle();
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shrinks the drawing area by the pixel value DataUtils.dp2px gives for 1 dp, leaving a
        // margin on the right and bottom.
        int width = getWidth() - DataUtils.dp2px(getContext(), 1);
        int height = getHeight() - DataUtils.dp2px(getContext(), 1);
        paint.setAntiAlias(true);
        paint.setColor(mColor);
        if(mMode == Mode.CIRCLE){
            // The diameter is the smaller side, so the circle fits. With a 100x60 view and dp2px
            // returning 1, width is 99, height 59, and the circle is centred at (50,30) with
            // radius 29.5.
            int radia = width >= height ? height : width;
            canvas.drawCircle((float)(getWidth()/2d) , (float)(getHeight()/2d), (float)(radia/2d), paint);
        }else if(mMode == Mode.ROUNDRECT){
            paint.setStyle(Paint.Style.FILL);
            float left = DataUtils.dp2px(getContext(), 1);
            float top = DataUtils.dp2px(getContext(), 1);
            float right = width - DataUtils.dp2px(getContext(), 1);
            float bottom = height - DataUtils.dp2px(getContext(), 1);
            RectF rect = new RectF(left , top ,right , bottom);
            // Half the bottom edge gives pill-shaped ends. For the same 100x60 view the rect is
            // (1,1,98,58) and the corner radius is 29.
            float r = (float)(bottom/2d);
            canvas.drawRoundRect(rect , r ,r ,paint);
        }
    }


    static enum Mode {
        CIRCLE(0), ROUNDRECT(1);

        public static Mode Crircle = CIRCLE;
        public static Mode RoundRect = ROUNDRECT;

        private int mIntValue;

        Mode(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Unknown values fall back to CIRCLE, so 0 gives CIRCLE, 1 gives ROUNDRECT, and 5 gives
         * CIRCLE.
         */
        static Mode mapIntToValue(final int intValue) {
            for (Mode value : Mode.values()) {
                if (intValue == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        static Mode getDefault() {
            return Crircle;
        }

        int getIntValue() {
            return mIntValue;
        }
    }
}
