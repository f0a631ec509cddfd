/*
 * Checks the Questions tab's pager of pull-to-refresh lists against AppApiServer, with
 * QuestionFragment hosted in a bare FragmentActivity. The tab's RadioGroup buttons turn the pager.
 * shownList finds the page lying at the pager's scroll position and waits until that page's first
 * load is bound. titles renders each row through the adapter to read its title. Pulls are built
 * from QaServerTest's touch events, upward to fetch the next page and downward to reload, and a
 * tap on a row must open the detail screen that matches the question's state.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionAnswerActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionFragment;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionNoAnswerActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionRevokeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest extends QaServerTest {

    /**
     * Both fields are set by openQuestionsTab, and every helper and test reads them, so it must
     * run first in each test.
     */
    private FragmentActivity activity;
    private View tab;

    /** The Questions tab as MainActivity hosts it. */
    private void openQuestionsTab() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container takes R.id._content, the id the fragment transaction adds into.
        container.setId(R.id._content);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id._content, new QuestionFragment()).commit();
        // The committed transaction creates the fragment's view only when the looper runs, so the
        // pager is waited for rather than looked up at once.
        waitUntil(() -> activity.findViewById(R.id.question_vp) != null);
        tab = activity.findViewById(R.id.question_vp);
    }

    /** The list shown on the pager's current page, once its page 1 has arrived. */
    private PullToRefreshListView shownList() throws Exception {
        ViewPager pager = (ViewPager) tab;
        PullToRefreshListView[] found = new PullToRefreshListView[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The current page is the child whose left edge equals the pager's scroll offset,
                // for example 0 and 0 on the first page. A width of 0 means the page is not laid
                // out yet and is skipped.
                if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
                    found[0] = (PullToRefreshListView) page.findViewById(R.id.question_list_lv);
                }
            }
            // Until the first answer is bound the list has no adapter, and isRefreshing covers a
            // load still under way.
            return found[0] != null && !found[0].isRefreshing() && found[0].getRefreshableView().getAdapter() != null;
        });
        return found[0];
    }

    private static String titles(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        StringBuilder titles = new StringBuilder();
        // The loop starts after the header views, so the list's header is never read as a row.
        // That header is the extra 1 in the tests' counts, such as 1 + 5.
        for (int i = listView.getHeaderViewsCount(); i < listView.getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            titles.append(((TextView) row.findViewById(R.id.item_question_title)).getText()).append('|');
        }
        return titles.toString();
    }

    /** Drags the list (scrolling it to its end first, if it isn't there) until it refreshes. */
    private static void pullUntilRefreshing(PullToRefreshListView list, int dy) {
        // Up to five pulls are made, since a drag may only scroll the list to its end before the
        // library starts a refresh. The loop stops at the first pull that sets isRefreshing.
        for (int i = 0; i < 5 && !list.isRefreshing(); i++) {
            pull(list, dy);
        }
        assertTrue(list.isRefreshing());
        assertTrue(loadingShown(list));
    }

    /** Whether a loading layout shows its animated progress view. */
    private static boolean loadingShown(View view) {
        // The search goes depth-first over the children, and a match anywhere ends it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loadingShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        // A ProgressBar counts only while visible and animating, so a hidden or still progress
        // view does not.
        return view instanceof ProgressBar && view.getVisibility() == View.VISIBLE && view.getAnimation() != null;
    }

    private void check(int buttonIndex) {
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.question_group);
        // Checking a button by its id fires the group's change listener, which turns the pager.
        // Index 4 is the fifth button.
        group.check(group.getChildAt(buttonIndex).getId());
    }

    @Test
    public void eachListShowsItsQuestionsAndTheTabsTurnThePages() throws Exception {
        login("zhangsan", "123456");
        openQuestionsTab();
        // This user's first list holds five questions plus the header.
        waitUntil(() -> shownList().getRefreshableView().getCount() == 1 + 5);

        check(4);
        assertEquals(4, ((ViewPager) tab).getCurrentItem());
        waitUntil(() -> titles(shownList()).equals("加拿大高中需要提前多久申请？|"));
        check(2);
        waitUntil(() -> titles(shownList()).equals("英国硕士一年制回国认可吗？|"));
    }

    @Test
    public void pullUpAddsTheNextPageAndPullDownReloads() throws Exception {
        login("zhangsan", "123456");
        openQuestionsTab();
        PullToRefreshListView all = shownList();
        waitUntil(() -> all.getRefreshableView().getCount() == 1 + 5);

        // the server has one page of five: the next page adds nothing (page 1 again would double them)
        pullUntilRefreshing(all, -600);
        waitUntil(() -> !all.isRefreshing());
        assertEquals(1 + 5, all.getRefreshableView().getCount());

        // Revoking 1001 through the API changes the server's data. The pull-down reload must then
        // show row 1, which held 1001, as revoked, and the wait tells the reload has landed by the
        // first title's prefix.
        call("module", "QACancelQuestion", "qId", "1001");
        pullUntilRefreshing(all, 600);
        waitUntil(() -> !all.isRefreshing() && titles(all).startsWith("伦敦"));
        View row = all.getRefreshableView().getAdapter().getView(1, null, all.getRefreshableView());
        assertEquals("已撤销", ((TextView) row.findViewById(R.id.item_question_answer)).getText().toString());
    }

    @Test
    public void anEmptyListShowsTheEmptyView() throws Exception {
        // expert_li answered nothing that was then adopted
        login("expert_li", "654321");
        openQuestionsTab();
        // Button 3 shows questions in state 3, and this expert has none. Once shownList's wait
        // ends, the ListView is hidden and its empty view shows the no-data string.
        check(3);
        PullToRefreshListView deal = shownList();
        View emptyView = deal.getRefreshableView().getEmptyView();
        waitUntil(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.question_no_data), ((TextView) emptyView).getText().toString());
        assertEquals(View.GONE, deal.getRefreshableView().getVisibility());
    }

    @Test
    public void aTapOpensTheDetailForTheQuestionsState() throws Exception {
        login("zhangsan", "123456");
        openQuestionsTab();
        PullToRefreshListView all = shownList();
        waitUntil(() -> all.getRefreshableView().getCount() == 1 + 5);
        ListView listView = all.getRefreshableView();

        String[][] expected = {{"1001", QuestionNoAnswerActivity.class.getName()}, {"1003", QuestionAnswerActivity.class.getName()},
                {"1004", QuestionAnswerActivity.class.getName()}, {"1005", QuestionRevokeDetailActivity.class.getName()}};
        // Rows 1, 3, 4 and 5 hold questions 1001, 1003, 1004 and 1005, with row 0 the header. Each
        // Intent is taken off the queue, so every pass reads only its own start.
        int[] rows = {1, 3, 4, 5};
        for (int i = 0; i < rows.length; i++) {
            // performItemClick with a null view calls the list's item click listener directly,
            // passing the position and an id equal to it, with no touch involved.
            listView.performItemClick(null, rows[i], rows[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i][1], intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("question_qid"));
        }

        check(4);
        PullToRefreshListView revoked = shownList();
        waitUntil(() -> revoked.getRefreshableView().getCount() == 2);
        // In the revoked list the question sits at row 1 after the header, and it opens the same
        // revoked detail screen as from the first list.
        revoked.getRefreshableView().performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().endsWith("QuestionRevokeDetailActivity"));
        assertEquals("1005", intent.getStringExtra("question_qid"));
    }
}
