package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pailian.qianxinan.R;

/**
 * An EditText with a clear icon at its right end that empties the field when tapped. The icon
 * shows while the field has text and focus; with setClearIconDisplay(true) it shows whenever the
 * field has text.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;
	private boolean hasFocus;
	private boolean alwaysDisplay;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in the layout is the icon; otherwise the default one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.clearedittext_clear);
		}
		prepare(mClearDrawable);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private static void prepare(Drawable d) {
		d.setBounds(0, 0, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 40,
				d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 40);
	}

	/** Uses the drawable resId as the clear icon. */
	public void setClearIcon(int resId) {
		Drawable d = ContextCompat.getDrawable(getContext(), resId);
		if (d == null) {
			return;
		}
		prepare(d);
		mClearDrawable = d;
		updateClearIcon();
	}

	/** true: the icon shows whenever there is text, focused or not. */
	public void setClearIconDisplay(boolean display) {
		alwaysDisplay = display;
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (touchable) {
				this.setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		updateClearIcon();
	}

	private void updateClearIcon() {
		boolean hasText = getText() != null && getText().length() > 0;
		setClearIconVisible(hasText && (hasFocus || alwaysDisplay));
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], right, ds[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
