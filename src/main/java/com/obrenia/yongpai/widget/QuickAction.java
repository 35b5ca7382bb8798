/*
 * Wraps a PopupWindow around a LinearLayout track: the constructor sets up the window,
 * addActionItem appends an item and its TextView row, refreshActionItem recolours a row, and show
 * drops the window below an anchor. actionItems and rows are parallel lists kept in step by
 * addActionItem, so one index names the same item in both. A tap on a row does not close the
 * window; the listener has to call dismiss for that. Every window dismissal, outside taps
 * included, is passed on to the optional OnDismissListener.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pop-up menu shown under an anchor view: one row per ActionItem, laid out across
 * (HORIZONTAL) or down (VERTICAL). The selected item is drawn highlighted; a tap reports the row's
 * position and the item's id.
 */
public class QuickAction {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * show treats this value as the platform default and maps every other value to the dialog
	 * animation.
	 */
	public static final int ANIM_AUTO = 5;

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	/**
	 * actionItems.get(i) is the item that rows.get(i) displays.
	 */
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private final List<TextView> rows = new ArrayList<TextView>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private int mAnimStyle = ANIM_AUTO;

	public QuickAction(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		// Any orientation other than HORIZONTAL gives a vertical track.
		mTrack.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(context.getResources().getColor(R.color.quickaction_background));
		// WRAP_CONTENT in both directions sizes the window to fit its rows.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The forwarding listener reads mDismissListener only when the window closes, so
		// setOnDismissListener may be called at any time before that.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(ActionItem action) {
		// pos is the list size before insertion, i.e. the new item's index; the third item added
		// gets pos 2, and its row reports 2 when tapped.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView row = new TextView(mContext);
		row.setText(action.getTitle());
		row.setGravity(Gravity.CENTER);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int padH = dp(24);
		int padV = dp(10);
		row.setPadding(padH, padV, padH, padV);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					// The id is looked up at click time from the stored item.
					mItemClickListener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
			}
		});
		rows.add(row);
		mTrack.addView(row);
		// Shows the item's initial selected flag as a text colour; this is the only place the flag
		// is read.
		refreshActionItem(pos, action.isSelected());
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/** Draws the row at pos as selected or not. */
	public void refreshActionItem(int pos, boolean selected) {
		// Positions out of range are ignored instead of throwing.
		if (pos < 0 || pos >= rows.size()) {
			return;
		}
		TextView row = rows.get(pos);
		// Only the row's text colour changes here; the ActionItem's selected flag is left
		// untouched.
		row.setTextColor(mContext.getResources().getColor(
				selected ? R.color.quickaction_text_selected : R.color.quickaction_text));
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/** The animation of the next show; ANIM_AUTO leaves it to the platform. */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	/** Shows the menu under anchor. */
	public void show(View anchor) {
		// Passing -1 lets PopupWindow use its default animation.
		mWindow.setAnimationStyle(mAnimStyle == ANIM_AUTO ? -1 : android.R.style.Animation_Dialog);
		// Places the window just below the anchor, lined up with its left edge.
		mWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	/**
	 * Converts dp to pixels and truncates: 24dp at density 2.0 gives 48px of horizontal padding,
	 * and 10dp gives 20px.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
