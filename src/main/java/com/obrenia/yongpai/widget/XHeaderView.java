/*
 * Draws the pull-to-refresh header: a container whose height the list sets through
 * setVisibleHeight, holding an arrow, a progress wheel, a hint and a time text. setState picks the
 * hint text and shows either the arrow or the wheel. It also turns the arrow up or back with two
 * 180 ms rotations when the state enters or leaves ready. getContentHeight gives the full height
 * of the content, which the list compares with the visible height to choose between normal and
 * ready.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * The "pull to refresh" row at the top of an XListView. Its visible height follows the finger;
 * states: 0 normal (pull down), 1 ready (release to refresh), 2 refreshing.
 */
public class XHeaderView extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/**
	 * Length in ms of each half turn of the arrow.
	 */
	private static final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private View mContent;
	/**
	 * Last state passed to setState. It starts as normal, so a first setState(STATE_NORMAL)
	 * returns at once.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public XHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The header starts folded: its container has no height until the list is pulled.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// Inflated with no parent, so the layout's own root params are dropped and lp decides its
		// size.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity lays the container against the bottom edge of this row.
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);

		// Half a turn about the arrow's own centre. Fill-after keeps the arrow at -180 degrees
		// after the run instead of snapping back.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		// The reverse turn, from -180 back to 0, for a pull that falls back under the threshold.
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// The list calls this on every finger move with the same state; returning here keeps the
		// arrow animation from restarting.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
			case STATE_READY:
				if (mState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
				}
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_REFRESHING:
				mHintTextView.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				// Only a fall from ready turns the arrow back. Coming from refreshing, the kept
				// rotation is just cleared, so the arrow shows at its starting angle.
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(R.string.xlistview_header_hint_normal);
				break;
		}
		// Stored last, because the branches above compare against the previous state.
		mState = state;
	}

	/** Height shown of the header, from 0 (folded) up. */
	public void setVisibleHeight(int height) {
		// A pull that would go negative, such as a height of -12 after an upward move, is held at
		// 0.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the height from the layout params, so it is the value last set, not a measured
		// size; it starts at 0.
		return mContainer.getLayoutParams().height;
	}

	/** Height of the header's content: pulled further than this, a release refreshes. */
	public int getContentHeight() {
		// Before the first layout getHeight is 0, so the content is measured without bounds to get
		// its natural height instead; a 60 px content gives 60 either way.
		int h = mContent.getHeight();
		if (h == 0) {
			mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = mContent.getMeasuredHeight();
		}
		return h;
	}

	/** The text view showing the time of the last refresh. */
	public TextView getTimeView() {
		return mTimeTextView;
	}
}
