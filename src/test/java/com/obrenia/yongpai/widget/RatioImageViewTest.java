/*
 * Checks that RatioImageView's measured height follows the measured width at the set ratio and
 * ignores the height spec.
 */
package com.obrenia.yongpai.widget;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioImageViewTest {
    @Test
    public void heightFollowsWidthAtTheSetRatio() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication());
        view.measure(MeasureSpec.makeMeasureSpec(1081, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5, MeasureSpec.EXACTLY));
        // An exact width of 1081 gives a height of 811, which is 1081 × 3 / 4 = 810.75 rounded up;
        // the exact height of 5 is ignored.
        assertEquals(811, view.getMeasuredHeight());
        view.setScale(16, 9);
        view.measure(MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY), 0);
        // After setScale(16, 9), a width of 1600 gives 1600 × 9 / 16 = 900, even with an
        // unspecified height spec of 0.
        assertEquals(900, view.getMeasuredHeight());
    }
}
