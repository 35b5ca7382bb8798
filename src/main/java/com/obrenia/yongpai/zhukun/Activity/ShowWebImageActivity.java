/*
 * Shows a swipeable full-screen set of images whose urls come from the launching intent. onCreate
 * parses the urls, picks the start page and sets up a pager whose pages are ImageViews created on
 * demand and filled through BitmapUtils. A page listener and showIndex keep the "n/total" label in
 * step with the pager. The urls list is filled once, before the adapter is set, and is only read
 * after that by the adapter and the label.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery of the pictures of a page or post. Extras: "json" lists the pictures as
 * {"urls":[{"url":"..."},...]} and "curimg" is the one tapped, shown first. A tap closes it.
 */
public class ShowWebImageActivity extends Activity {

    private ViewPager vp_images;
    private TextView tv_image_index;
    /**
     * The order of this list is the page order.
     */
    private List<String> urls = new ArrayList<>();
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_web_image);
        vp_images = (ViewPager) findViewById(R.id.vp_images);
        tv_image_index = (TextView) findViewById(R.id.tv_image_index);
        bitmapUtils = new BitmapUtils(this);

        String json = getIntent().getStringExtra("json");
        String curimg = getIntent().getStringExtra("curimg");
        urls.addAll(parseUrls(json));
        // With no usable list, the tapped image alone becomes a one-page gallery. If both extras
        // are missing, the pager has no pages and the label stays blank.
        if (urls.isEmpty() && curimg != null) {
            urls.add(curimg);
        }
        // This is -1 when no tapped image is given or it is not among the parsed urls. For
        // example, urls [a, b, c] with curimg b gives 1.
        int current = curimg == null ? -1 : urls.indexOf(curimg);

        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView that instantiateItem returns, so a plain
                // identity check matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ShowWebImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any picture closes the gallery.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The adapter itself must add the page to the container before returning it.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bitmapUtils.display(imageView, urls.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager lets go are removed here. A page swiped back to gets a fresh
                // ImageView and a new display call.
                container.removeView((View) object);
            }
        });
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Falls back to the first page. For page 0 no page-selected callback comes, so the label
        // is set directly here.
        int start = current < 0 ? 0 : current;
        vp_images.setCurrentItem(start);
        showIndex(start);
    }

    private void showIndex(int position) {
        // Turns the 0-based page into a 1-based label: page 1 of 3 shows "2/3".
        tv_image_index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    /**
     * Reads the picture urls; an unreadable text gives none.
     */
    private static List<String> parseUrls(String json) {
        List<String> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            // optJSONArray gives null when "urls" is missing or is not an array, and the list then
            // stays empty.
            JSONArray array = new JSONObject(json).optJSONArray("urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects, or that lack a non-empty "url", are skipped,
                    // so the page count covers only usable urls.
                    String url = item == null ? null : item.optString("url", null);
                    if (url != null && url.length() > 0) {
                        list.add(url);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed text is logged and the method returns what was collected, which is
            // nothing when the outer object cannot be read.
            e.printStackTrace();
        }
        return list;
    }
}
