/*
 * Runs a first-launch walkthrough of three inflated pages in a ViewPager, with one dot per page,
 * and shows a terms dialog over it at once. Every way out goes through redirectTo: the skip
 * button, the start text on the last page, and a drag beyond the last page. redirectTo opens
 * HomeActivity, stores isFirstLogin as false and finishes. onPageSelected and
 * onPageScrollStateChanged set the ScrolledToLastPage and isScrolling flags, which onPageScrolled
 * checks to detect the drag past the end. In the dialog, declining ends the process and accepting
 * only dismisses it.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.view.PointView;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager pager = null;
	private LinearLayout dotlist;
	private PointView[] mPointViewList;//点的总数组



	private List<View> viewContainer = new ArrayList<>();
	/**
	 * Set when the last page is selected, and cleared once the drag past it redirects or another
	 * page is selected.
	 */
	private  boolean ScrolledToLastPage = false;
	/**
	 * True only while the pager reports state 1, which means dragging.
	 */
	private boolean isScrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Translucent status and navigation bars require API 19 (KitKat) or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.guide_layout);
		Button ignore_button = (Button) findViewById(R.id.btn_ignore_guide);
		ignore_button.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectTo();
			}
		});

		// The order added here is the swipe order, and the last view must contain tv_start, which
		// onPageSelected looks up.
		viewContainer.add(LayoutInflater.from(this).inflate(R.layout.guide_image1, null));
		viewContainer.add(LayoutInflater.from(this).inflate(R.layout.guide_image2, null));
		viewContainer.add(LayoutInflater.from(this).inflate(R.layout.guide_image3, null));

		pager = (ViewPager)findViewById(R.id.viewpager);
		dotlist = (LinearLayout) findViewById(R.id.dotlist);

        // Dots are sized from viewContainer, so the pages must be added before this call.
        initPoint();//点的设置
        
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainer.size();
            }

            // The prebuilt page view itself is the key object, which lets isViewFromObject compare
            // by identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainer.get(position));
            }

            @Override
            public int getItemPosition(Object object) {                    
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {                    
                return arg0 == arg1;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Page index equals dot index, as there is one dot per page.
                setPointView(position);
                if (position == viewContainer.size() - 1) {
                	ScrolledToLastPage = true;
					View view=viewContainer.get(position);
					// The listener is set each time the last page is selected, and setting it
					// again replaces the previous one.
					TextView start=(TextView)view.findViewById(R.id.tv_start);
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							redirectTo();
						}
					});

                }else{
                	ScrolledToLastPage=false;
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 在最后一页继续拖动时进入首页
                if (arg0 == viewContainer.size() - 1&&isScrolling&&ScrolledToLastPage) {
                    ScrolledToLastPage = false;
                    redirectTo();
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING; idle and settling both clear the flag.
                if (arg0 == 1) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });

		showClauseDialog();
	}
	
	private void initPoint(){
        int size = viewContainer.size();
        mPointViewList = new PointView[size];
		int pow=2;
		int density = getResources().getDisplayMetrics().densityDpi;
		int baseDensity = DisplayMetrics.DENSITY_DEFAULT;
		// The division is done in float. At 480 dpi the radius is 2*480/160 = 6, at 120 dpi 1.5.
		float radius = ((float) pow * density / baseDensity);

		int  w= getResources().getDisplayMetrics().widthPixels;
		// Each dot cell gets width / (pages + 5) px and half that in height, with the height
		// capped at 30 dp. On a 1080 px wide screen with 3 pages, the cell is 1080 / 8 = 135 px
		// wide and 67 px high; at density 3.0 the cap is 90 px, so 67 is kept.
		int magin_w=w/(viewContainer.size()+5);
		int h = magin_w/2;
		int smallestWidth = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);   // 30 dp
		if(h>=smallestWidth){
			h=smallestWidth;
		}
        for (int i = 0; i < size; i++) {
            mPointViewList[i] = new PointView(this);
			mPointViewList[i].setRadius(radius);
			if(i==0){
                mPointViewList[i].onToggle(true);
			}
			dotlist.addView(mPointViewList[i],new RelativeLayout.LayoutParams(magin_w,h));
        }

    }
	
	private void redirectTo() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Stored after HomeActivity is started, and finish removes the guide so Back from
		// HomeActivity does not return to it.
		SpUtils.getInstance(this).put("isFirstLogin",false);
		finish();
	}

	private void setPointView(int id) {
        for (int i = 0; i < mPointViewList.length; i++) {
            if (i == id) {
                mPointViewList[i].onToggle(true);
            } else {
                mPointViewList[i].onToggle(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references to pages, dots and pager and swaps in an empty layout before
        // super.onDestroy().
        viewContainer = null;
        mPointViewList = null;
        pager = null;
        dotlist = null;
        setContentView(R.layout.empty_view);
        super.onDestroy();
    }


	private void showClauseDialog() {
		final View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_clause, null);
		// Builder.show() already displays the dialog, so the window attributes below apply to a
		// dialog that is showing; the final show() repeats the call.
		final Dialog clauseDialog = new AlertDialog.Builder(this).setView(view).show();


		// Neither outside touches nor Back close the dialog, which leaves only its two buttons.
		clauseDialog.setCanceledOnTouchOutside(false);
		clauseDialog.setCancelable(false);

		WindowManager.LayoutParams layoutParams = clauseDialog.getWindow().getAttributes();
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The integer arithmetic happens first, so Math.round receives a whole number: a 1080 x
		// 1920 screen gives 864 x 1536.
		layoutParams.width = Math.round(screenWidth * 4 / 5);
		layoutParams.height = Math.round(screenHeight * 4 / 5);
		clauseDialog.getWindow().setAttributes(layoutParams);
		clauseDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

		//webview 设置
		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.loadUrl("http://203.0.113.10:8080/qxnnews/article/content/4/1.html");
		//button 设置
		Button clause_no_submit = (Button) view.findViewById(R.id.clause_no_submit);
		Button clause_submit = (Button) view.findViewById(R.id.clause_submit);
		clause_no_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining terminates the whole process, not only this activity.
				System.exit(0);
			}
		});
		clause_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepting pops the fragment back stack and dismisses the dialog, which leaves
				// the guide pages usable.
				getFragmentManager().popBackStack();
				clauseDialog.dismiss();
			}
		});


		clauseDialog.show();
	}
}
