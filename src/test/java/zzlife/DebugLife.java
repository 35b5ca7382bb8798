package zzlife;

import android.app.Activity;
import android.widget.AdapterView;

import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class DebugLife {
    @Test
    public void epaper() throws Exception {
        Activity home = LifeSteps.home();
        NewsSteps.tabs(home).setCurrentTab(0);
        StartApp.settle(1500);
        NewsSteps.addChannel(home, "读报");
        StartApp.settle(2000);
        System.out.println(StartApp.describe(home));
        AdapterView<?> papers = LifeSteps.list(home, "lv_newspaper");
        System.out.println("ROWS " + LifeSteps.rows(papers) + " count " + papers.getAdapter().getCount() + " h " + papers.getHeight() + " w " + papers.getWidth() + " cols " + ((android.widget.GridView) papers).getNumColumns() + " lr " + papers.isLayoutRequested() + " vis " + papers.isShown() + " " + LifeSteps.itemNames(papers));
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Activity list = LifeSteps.next(home, 2000);
        StartApp.settle(2000);
        System.out.println(StartApp.describe(list) + " TOAST " + LifeSteps.toast());
        android.widget.ExpandableListView ex = (android.widget.ExpandableListView) LifeSteps.view(list, "exlist");
        System.out.println("GROUPS " + ex.getExpandableListAdapter().getGroupCount() + " rows " + LifeSteps.rows(ex));
    }
}
