/*
 * Provides a one-button message dialog that is sized in onCreate and built through its nested
 * Builder. The constructors are protected, so callers use Builder, which creates the PromptDialog
 * in its own constructor and collects title, message, button text and listener. create applies
 * them by inflating dialog_shebaoprompt and setting it as the dialog's content, and show is create
 * followed by showing that same instance.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.ShowUtils;
import com.pailian.qianxinan.R;

public class PromptDialog extends Dialog {
    
    protected PromptDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The only which value passed to an OnClickListener, since the dialog has a single button.
     */
    public static final int BUTTON_1 = 1;
    private Context context;

    protected PromptDialog(Context context) {
        this(context, R.style.PromptDialogStyle);
    }

    /**
     * Here cancelable governs only touches outside the dialog; back-key cancelling keeps the
     * Dialog default.
     */
    protected PromptDialog(Context context, boolean cancelable) {
        this(context);
        this.setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        
        // Width is the screen width minus 30 dp on each side and height is half the display
        // height; if dip2px gives 90 px on a 1080 x 1920 screen, the window is 1080 - 180 = 900 px
        // wide and 960 px high.
        WindowManager.LayoutParams p = window.getAttributes();
        int padding = ShowUtils.dip2px(context, 30);
        p.width = ShowUtils.getScreenWidth(context) - padding*2;
        p.height = manager.getDefaultDisplay().getHeight()/2; 
        window.setAttributes(p);  
    }

    public interface OnClickListener {
        public void onClick(Dialog dialog, int which);
    }

    public static class Builder {
        /**
         * Defaults are back-key cancel on and touch-outside cancel off, until the setters below
         * change them.
         */
        private boolean canceledOnTouchOutside;
        private PromptDialog dialog;
        private boolean cancelable = true;
        private CharSequence title;
        private CharSequence tip;
        private CharSequence buttonText;
        private CharSequence message;
        private OnClickListener buttonListener;
        private Context context;

   
        /**
         * Each Builder owns the one PromptDialog created here, so every create call configures and
         * returns that same instance.
         */
        public Builder(Context context) {
            dialog = new PromptDialog(context);
            this.context = context;
        }
        
        public Builder(Context context, int theme) {
            dialog = new PromptDialog(context, theme);
            this.context = context;
        }
        
        public Context getContext(){
        	return context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setButton(CharSequence buttonText, OnClickListener onClickListener) {
            this.buttonText = buttonText;
            this.buttonListener = onClickListener;
            return this;
        }

        /**
         * The resource overloads resolve strings at once through the Builder's context.
         */
        public Builder setButton(int buttonText, OnClickListener onClickListener) {
            this.buttonText = context.getResources().getString(buttonText);
            this.buttonListener = onClickListener;
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = context.getResources().getString(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getResources().getString(message);
            return this;
        }

        @SuppressLint("InflateParams")
        public PromptDialog create() {
            if ( dialog == null ){
				return null;
			}
            
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_shebaoprompt, null);
            
            // Title and message views come from com.pl.base.R, the others from this app's R.
            TextView titleText = (TextView) layout.findViewById(com.pl.base.R.id.title);
            TextView tipText = (TextView) layout.findViewById(R.id.prompt);
            TextView messageText = (TextView) layout.findViewById(com.pl.base.R.id.message);
            TextView button1 = (TextView) layout.findViewById(R.id.button_center);
            LinearLayout btnView = (LinearLayout) layout.findViewById(R.id.btnView);

            // Title and button text replace the layout's text only when set, while a null message
            // hides its view with GONE.
            if (title != null) {
                titleText.setText(title);
            }
            if (buttonText != null) {
                button1.setText(buttonText);
            }

            if (message != null) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
            } else {
                messageText.setVisibility(View.GONE);
            }

            // The button does not dismiss the dialog by itself: without a listener it has no click
            // handler, and with one the listener receives the dialog and decides what to do.
            if (buttonListener != null) {
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonListener.onClick(dialog, BUTTON_1);
                    }
                });
            }
            
            // Cancel flags are applied at create time, so setter calls made after create do not
            // reach the dialog until create runs again.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(layout);

            return dialog;
        }
        
        /**
         * Returns the dialog field, the object create just showed.
         */
        public PromptDialog show() {
            create().show();
            return dialog;
        }
    }

}
