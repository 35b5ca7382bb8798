/*
 * Robolectric tests drive the personal screens from the home screen as a logged-in user and assert
 * on the text the lists show. myCollections checks the collection list, removes one entry through
 * the long-press dialog, and reopens the screen to see the entry gone before opening the other.
 * myCommentsAndRepliesToMe answers a reply on the replies page, then finds that answer on the
 * my-comments tab. The private helpers find a row, a direct child view, the pager page or the
 * first non-empty list of an id, and each fails with an AssertionError naming what it could not
 * find.
 */
package com.obrenia.yongpai.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** My collections, my comments and the replies to them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobTest {

    private static final String LIBRARIES = "兴义市新建城市书房十二处 市民家门口就能读书";
    private static final String YIREN = "兴仁薏仁米产业园新增生产线两条 年加工能力提升至五万吨";

    /** "我的收藏" lists the collected news; a row opens the article; a long press removes one for good. */
    @Test
    public void myCollections() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        UserSteps.tap(home, "tv_personal_collect");
        Activity collects = UserSteps.next(home, 2000);
        assertEquals(PersonalCollectActivity.class, collects.getClass());
        StartApp.settle(1000);
        ListView list = collects.findViewById(StartApp.id("swipe_list"));
        // Exactly two collections are expected before the removal, one for each title constant.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(UserSteps.shown(list), UserSteps.shown(list).contains(LIBRARIES));
        assertTrue(UserSteps.shown(list), UserSteps.shown(list).contains(YIREN));

        // The index counts visible children, so the same number serves as the child index, the
        // adapter position and the id passed to the listener.
        int row = rowOf(list, YIREN);
        // The long-press listener is called directly rather than through a simulated touch, and it
        // must open the confirmation dialog read back next.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        Dialog confirm = UserSteps.dialog();
        assertTrue(UserSteps.shown(confirm).contains("是否删除此项？"));
        UserSteps.tap(confirm, "btn_sure");
        StartApp.settle(1000);
        assertEquals("https", Records.scheme("delete_collect"));

        // Finishing and reopening builds a new list, so a count of one afterwards shows the
        // removal outlasted the first screen's adapter.
        collects.finish();
        StartApp.finishInto(collects, home, 1000);
        UserSteps.tap(home, "tv_personal_collect");
        Activity again = UserSteps.next(home, 2000);
        StartApp.settle(1000);
        ListView fresh = again.findViewById(StartApp.id("swipe_list"));
        assertEquals(1, fresh.getAdapter().getCount());
        assertFalse(UserSteps.shown(fresh).contains(YIREN));

        // With only the LIBRARIES collection left, row 0 must open that article in
        // NewsDetailActivity.
        fresh.performItemClick(fresh.getChildAt(0), 0, 0);
        Activity article = UserSteps.next(again, 2000);
        assertEquals(NewsDetailActivity.class, article.getClass());
    }

    /** "我的评论": the replies others wrote to my comments; I answer one, and "我的评论" then lists my answer. */
    @Test
    public void myCommentsAndRepliesToMe() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        UserSteps.tap(home, "userinfo_comment");
        Activity comments = UserSteps.next(home, 2000);
        assertEquals(PersionalCommentNewActivity.class, comments.getClass());
        StartApp.settle(1500);
        // shownList skips any list with this id that has no adapter or no items, and takes the
        // first one that does.
        ListView replies = shownList(comments, "listview_comment");
        String page = UserSteps.shown(replies);
        assertTrue(page, page.contains("城市书房晚上开到几点？"));
        assertTrue(page, page.contains("晚上九点半，周末也开。"));

        // The write box is looked up only inside the pager page that holds the replies list, not
        // across the whole activity.
        View page2 = pageOf(replies).findViewById(StartApp.id("ll_write_comment"));
        // own takes the reply button that is a direct child of the matched row, not a view of the
        // same id nested deeper inside it.
        own(rowWith(replies, "城市书房晚上开到几点？"), "tv_comment_item_childcomment").performClick();
        ((android.widget.EditText) page2.findViewById(StartApp.id("et_write_comment_content"))).setText("谢谢，周末带孩子去。");
        UserSteps.tap(page2, "rl_write_comment_commit");
        assertEquals("评论成功", UserSteps.nextToast(5000));

        // Switching to the my-comments tab fills listview_personal_comment, which must now hold
        // the answer just sent.
        UserSteps.tap(comments, "tv_tab_my_comment");
        StartApp.settle(1500);
        ListView mine = shownList(comments, "listview_personal_comment");
        assertTrue(UserSteps.shown(mine), UserSteps.shown(mine).contains("谢谢，周末带孩子去。"));
        assertTrue(UserSteps.shown(mine), UserSteps.shown(mine).contains(LIBRARIES));
    }

    /** The row's own view of that id (not one of the replies shown inside it). */
    private static View own(View row, String idName) {
        // Only direct children are searched. A view with the id deeper in the row is ignored, and
        // if there is no direct match the helper fails.
        android.view.ViewGroup g = (android.view.ViewGroup) row;
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getId() == StartApp.id(idName)) return g.getChildAt(i);
        throw new AssertionError("no " + idName + " in the row");
    }

    /** The page of the pager that holds a view. */
    private static View pageOf(View v) {
        while (!(v.getParent() instanceof android.support.v4.view.ViewPager)) v = (View) v.getParent();
        return v;
    }

    /**
     * Returns the first laid-out child whose shown text contains the text. Rows the adapter holds
     * but has not laid out are not searched.
     */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UserSteps.shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Same search as rowWith, but returns the child index for use as an item position.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UserSteps.shown(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Walks the whole window's view tree and returns the first ListView with the id whose adapter
     * has at least one item. On failure the message carries the screen's shown text.
     */
    private static ListView shownList(Activity a, String idName) {
        for (View v : UserSteps.all(a.getWindow().getDecorView())) {
            if (v.getId() == StartApp.id(idName) && v instanceof ListView) {
                ListAdapter adapter = ((ListView) v).getAdapter();
                if (adapter != null && adapter.getCount() > 0) return (ListView) v;
            }
        }
        throw new AssertionError("no list " + idName + " on " + UserSteps.shown(a));
    }
}
