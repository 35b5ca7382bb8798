/*
 * Shows a sign-in success dialog built through the nested Builder: setters store the score and
 * button settings, and create() inflates the layout, attaches two animations, writes the score as
 * "+score", then sizes and places the window from the screen size. create() works from the Context
 * given to the Builder and returns the dialog without showing it, leaving that to the caller.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * 功能：签到成功Window
 */

public class SignSuccessWindow extends Dialog {


    public SignSuccessWindow(@NonNull Context context) {
        super(context);
    }

    public SignSuccessWindow(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SignSuccessWindow(@NonNull Context context, boolean cancelable,@Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private String positiveButtonText;
        /**
         * create() replaces this with the inflated layout, so getContentView returns that layout
         * afterwards and a view set here beforehand is never read.
         */
        private View contentView;
        /**
         * Null or empty shows as "+0"; any other text is shown unchanged after a plus sign, so "5"
         * becomes "+5".
         */
        private String score;
        private OnClickListener
                positiveButtonClickListener;

        public View getContentView() {
            return contentView;
        }

        public void setContentView(View v) {
            this.contentView = v;
        }

        public Builder(Context context) {
            this.context = context;
        }



        public Builder setScore(String score) {
            this.score = score;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // getText returns a CharSequence; the cast only works when the string resource has no
            // styling markup, since styled text is not a String.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public SignSuccessWindow create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SignSuccessWindow dialog = new SignSuccessWindow(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.layout_sign_dialog, null);
            this.contentView = layout;
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvScore = (TextView) layout.findViewById(R.id.tv_sign_score);
            TextView tv_sign_circle = (TextView) layout.findViewById(R.id.tv_sign_circle);
            TextView tv_out_circle = (TextView) layout.findViewById(R.id.tv_out_circle);
            Animation anim_score_add = AnimationUtils.loadAnimation(context, R.anim.anim_score_add);
            tv_sign_circle.setAnimation(anim_score_add);
            Animation anim_out_score = AnimationUtils.loadAnimation(context, R.anim.anim_out_score);
            // The animation then plays seven times in all: the first run plus six repeats.
            anim_out_score.setRepeatCount(6);
            tv_out_circle.setAnimation(anim_out_score);
            if (!TextUtils.isEmpty(score)) {
                tvScore.setText("+" +score);
            }else {
                tvScore.setText("+" +0);
            }

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // With top-left gravity, wl.x and wl.y below are offsets from the screen's top-left
            // corner.
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager windowManager = window.getWindowManager();
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            wl.width = (int) (width * 0.64); //宽度为屏幕宽度的0.64
            wl.height = (int) (wl.width * 1.44);  //高度为宽度的1.44
            // The 0.18 left margin plus the 0.64 width leaves 0.18 on the right, centring the
            // dialog horizontally; on a 1080x1920 screen this gives width 691, height 995, x 194
            // and y (1920-995)/2 = 462.
            wl.x = (int) (width * 0.18);
            wl.y = (height - wl.height) / 2;
            window.setAttributes(wl);
            return dialog;
        }

    }
}
