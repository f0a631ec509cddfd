/*
 * Exercises the question detail screens for open, answered and revoked questions, plus the photo
 * preview, the video player and two list adapters. They run against AppApiServer, with a user
 * logged in through QaServerTest. Each screen is built from an Intent carrying question_qid, as
 * the lists open it. Actions are clicks followed by waits on a toast text, a visibility or a row
 * count, because answers arrive only while waitUntil idles the main looper. After acting as one
 * party, a test often logs in as the other and checks the question's state through listIds. The
 * states used are 1 open, 2 after an expert answer, 3 after adoption and 4 revoked.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.questionsanswers.a.AnswerListAdapter;
import com.prilania.mobile.leju.newoverseas.questionsanswers.a.BasePagerAdapter;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.AlreadyAnswerBean;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.FullScreenMoviePlayActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.PreViewPhotoActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionAnswerActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionNoAnswerActivity;
import com.prilania.mobile.leju.newoverseas.questionsanswers.ui.QuestionRevokeDetailActivity;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;
import com.prilania.mobile.leju.newoverseas.view.widget.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest extends QaServerTest {

    /** The detail screen of a question, as its list opens it, once the question has arrived. */
    private static <T extends Activity> T open(Class<T> screen, String questionId) throws Exception {
        // question_qid is the extra key the lists put on every detail Intent, as QuestionListsTest
        // asserts, so each screen here gets its id the same way.
        Intent intent = new Intent().putExtra("question_qid", questionId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The user title is filled from the server's answer, so a non-empty title shows the
        // question has loaded.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.question_detail_user_title)).length() > 0);
        return activity;
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared. If an earlier step already left this text as the
        // latest toast, the wait passes at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expert's refusal and the asker's adoption both ask first, and nothing is sent until
        // this positive button is pressed.
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** The button of the answer list's row. */
    private static View rowView(Activity activity, int listId, int row, int viewId) throws Exception {
        ListView list = (ListView) activity.findViewById(listId);
        // getChildAt covers only rows that exist as child views, so the wait needs more laid-out
        // children than the row index. Row 0 is the first child.
        waitUntil(() -> list.getChildCount() > row);
        return list.getChildAt(row).findViewById(viewId);
    }

    private static void visible(Activity activity, int id) throws Exception {
        waitUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anExpertAnswersAnOpenQuestionAndItIsAnswered() throws Exception {
        login("expert_li", "654321");
        QuestionNoAnswerActivity activity = open(QuestionNoAnswerActivity.class, "1001");
        // The expert's answer layout may not be visible when the title arrives, so the test waits
        // for it before typing into its box.
        visible(activity, R.id.question_expert_layout);
        ((EditText) activity.findViewById(R.id.question_detail_expert_edit)).setText("一般是999年");
        activity.findViewById(R.id.question_detail_expert_send).performClick();
        waitForToast("回答成功");

        // Logging in as the asker changes whose lists listIds reads. The answered question has
        // left state 1 and appears in state 2.
        login("zhangsan", "123456");
        assertFalse(listIds(1).contains("1001"));
        assertTrue(listIds(2).contains("1001"));
    }

    @Test
    public void theInvitedExpertDeclinesAndTheQuestionIsRevoked() throws Exception {
        login("expert_li", "654321");
        QuestionNoAnswerActivity activity = open(QuestionNoAnswerActivity.class, "1002");
        // Question 1002 is one this expert was invited to, so the screen shows an accept-or-refuse
        // layout instead of the answer box. Refusing closes the screen once confirmed, and the
        // asker then finds the question under state 4.
        visible(activity, R.id.expert_answer_select_layout);
        activity.findViewById(R.id.expert_refuse_btn).performClick();
        confirm();
        waitUntil(activity::isFinishing);

        login("zhangsan", "123456");
        assertTrue(listIds(4).contains("1002"));
    }

    @Test
    public void theAskerRevokesAnOpenQuestion() throws Exception {
        login("zhangsan", "123456");
        QuestionNoAnswerActivity activity = open(QuestionNoAnswerActivity.class, "1001");
        visible(activity, R.id.question_detail_revoke_btn);
        // The asker's own open question offers a revoke button. One click revokes it without a
        // dialog, and the button is hidden afterwards.
        activity.findViewById(R.id.question_detail_revoke_btn).performClick();
        waitForToast("撤销成功");

        assertEquals(View.GONE, activity.findViewById(R.id.question_detail_revoke_btn).getVisibility());
        assertTrue(listIds(4).contains("1001"));
    }

    @Test
    public void theAskerThanksFollowsUpAndAdoptsAnAnswer() throws Exception {
        login("zhangsan", "123456");
        QuestionAnswerActivity activity = open(QuestionAnswerActivity.class, "1003");
        ListView answers = (ListView) activity.findViewById(R.id.question_answer_lv);
        // Question 1003 has two answers on the server, and the test waits until both are bound
        // before tapping any row.
        waitUntil(() -> answers.getCount() == 2);

        rowView(activity, R.id.question_answer_lv, 0, R.id.item_video_expert_th_btn).performClick();
        waitForToast("感谢成功");
        // The row is looked up again on every pass rather than kept. After the thanks the adapter
        // redraws row 0, and the new view must have its thank button gone.
        waitUntil(() -> rowView(activity, R.id.question_answer_lv, 0, R.id.item_video_expert_th_btn).getVisibility() == View.GONE);

        visible(activity, R.id.question_user_question_layout);
        ((EditText) activity.findViewById(R.id.question_detail_user_edit)).setText("要交税吗？");
        activity.findViewById(R.id.question_detail_user_send).performClick();
        // The sent follow-up appears as a third entry in the same answer list, so a count of 3
        // shows it was added.
        waitUntil(() -> answers.getCount() == 3);

        rowView(activity, R.id.question_answer_lv, 0, R.id.item_video_expert_cn_btn).performClick();
        confirm();
        waitForToast("采纳成功");
        // Once confirmed, the adoption moves 1003 into state 3 for the asker.
        assertTrue(listIds(3).contains("1003"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAskersScreensClearASentFollowUpAndFollowAReloadWithoutAnswers() throws Exception {
        login("zhangsan", "123456");
        // Each entry holds a screen class, the name of its private field holding the question id,
        // and its answer list's view id. The loop runs the same steps on both screens.
        Object[][] screens = {{QuestionAnswerActivity.class, "qId", R.id.question_answer_lv}, {QuestionNoAnswerActivity.class, "questionId", R.id.no_answer_lv}};
        for (Object[] screen : screens) {
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen[0], new Intent().putExtra("question_qid", "1003")).setup();
            Activity activity = controller.get();
            ListView answers = (ListView) activity.findViewById((Integer) screen[2]);
            waitUntil(() -> answers.getCount() >= 2);
            // The count is read after loading, so the follow-up is checked as exactly one more
            // row, whatever either screen shows for 1003.
            int shown = answers.getCount();
            EditText box = (EditText) activity.findViewById(R.id.question_detail_user_edit);
            box.setText("要交税吗？");
            activity.findViewById(R.id.question_detail_user_send).performClick();
            waitUntil(() -> answers.getCount() == shown + 1);
            // The input box is emptied once the follow-up has been added.
            assertEquals("", box.getText().toString());

            // the screen reloads a question without answers: no row is left for a thank or adopt tap
            Field id = activity.getClass().getDeclaredField((String) screen[1]);
            id.setAccessible(true);
            // The id field is private, so reflection sets it to 1001, an open question with no
            // answers. The pause and resume that follow make the screen load again with that id.
            id.set(activity, "1001");
            controller.pause().resume();
            waitUntil(() -> answers.getCount() == 0);
        }
    }

    @Test
    public void theRevokedDetailShowsTheQuestion() throws Exception {
        login("zhangsan", "123456");
        QuestionRevokeDetailActivity activity = open(QuestionRevokeDetailActivity.class, "1005");
        assertEquals("加拿大高中需要提前多久申请？", ((TextView) activity.findViewById(R.id.question_detail_user_title)).getText().toString());
        assertEquals("孩子初三。", ((TextView) activity.findViewById(R.id.question_detail_user_content)).getText().toString());
        // Title and content are asserted straight after open, whose wait already covers the title.
        // The asker's name is waited for separately.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.question_detail_user_name)).getText().toString().equals("张三"));
        // the asker revoked it himself
        assertEquals(View.GONE, activity.findViewById(R.id.question_detail_revoke).getVisibility());
    }

    @Test
    public void aPhotoOpensFullScreenAndPages() throws Exception {
        login("zhangsan", "123456");
        QuestionNoAnswerActivity detail = open(QuestionNoAnswerActivity.class, "1001");
        visible(detail, R.id.question_detail_image1);
        detail.findViewById(R.id.question_detail_image1).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreViewPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // image_list carries every image URL of the question, here a single URL built on the
        // server's base URL.
        assertEquals(Arrays.asList(AppApiServer.baseUrl() + "/picture/photo.png"), intent.getSerializableExtra("image_list"));

        ArrayList<String> three = new ArrayList<>(Arrays.asList("p1", "p2", "p3"));
        // The same Intent is reused with three page names and image_index 1. The counter is
        // one-based, so it reads 2/3, and moving the pager to item 2 gives 3/3.
        PreViewPhotoActivity preview = Robolectric.buildActivity(PreViewPhotoActivity.class,
                intent.putExtra("image_list", three).putExtra("image_index", 1)).setup().get();
        TextView index = (TextView) preview.findViewById(R.id.preview_photo_index);
        assertEquals("2/3", index.getText().toString());
        ((HackyViewPager) preview.findViewById(R.id.preview_photo_vp)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // A tap on the root layout closes the preview.
        preview.findViewById(R.id.root_layout).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aVideoAnswerPlaysFullScreen() throws Exception {
        login("zhangsan", "123456");
        QuestionAnswerActivity detail = open(QuestionAnswerActivity.class, "1004");
        View play = rowView(detail, R.id.question_answer_lv, 0, R.id.item_video_expert_play);
        // The play button can exist in the row before it is shown, so the click waits for isShown.
        waitUntil(() -> play.isShown());
        play.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        String videoUrl = AppApiServer.baseUrl() + "/page/video-a3.mp4";
        assertEquals(FullScreenMoviePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(videoUrl, intent.getStringExtra("video_url"));
        assertEquals(AppApiServer.baseUrl() + "/picture/photo.png", intent.getStringExtra("video_cover_url"));

        FullScreenMoviePlayActivity player = Robolectric.buildActivity(FullScreenMoviePlayActivity.class, intent).setup().get();
        JZVideoPlayerStandard view = (JZVideoPlayerStandard) player.findViewById(R.id.full_screen_movie_player);
        // Setup alone starts the player preparing, with JZMediaManager's data source set to the
        // URL from the Intent.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, view.currentState);
        assertEquals(videoUrl, JZMediaManager.getCurrentDataSource());
    }

    @Test
    public void anEntryOfNoKnownTypeShowsAsText() {
        // Entry 0 has an empty type and entry 1 has no type at all. Each row must still put its
        // content into item_expert_content as text.
        List<AlreadyAnswerBean.DataBean.QaListBean> entries = new Gson().fromJson("[{\"id\":\"a9\",\"type\":\"\",\"content\":\"补充\"},{\"content\":\"再补充\"}]",
                new TypeToken<List<AlreadyAnswerBean.DataBean.QaListBean>>() {
                }.getType());
        AnswerListAdapter adapter = new AnswerListAdapter(RuntimeEnvironment.getApplication(), entries);
        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("补充", ((TextView) row.findViewById(R.id.item_expert_content)).getText().toString());
        row = adapter.getView(1, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("再补充", ((TextView) row.findViewById(R.id.item_expert_content)).getText().toString());
    }

    @Test
    public void aVideoAnswerWithoutTimeOrAuthorShowsAndARecycledRowDropsItsBadge() {
        // the first is thanked (no adopt flag), the second neither adopted nor thanked
        List<AlreadyAnswerBean.DataBean.QaListBean> entries = new Gson().fromJson("[{\"type\":\"a\",\"isShowThankStr\":\"true\",\"aUInfo\":{}},"
                        + "{\"type\":\"a\",\"isShowAdoptStr\":\"false\",\"isShowThankStr\":\"false\"}]",
                new TypeToken<List<AlreadyAnswerBean.DataBean.QaListBean>>() {
                }.getType());
        AnswerListAdapter adapter = new AnswerListAdapter(RuntimeEnvironment.getApplication(), entries);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_video_expert_caina).getVisibility());
        // Row 0 is thanked, so its item_video_expert_caina badge shows. The same view is then
        // passed as convertView for entry 1, which has neither flag, and the badge must be hidden
        // again, not left as the last entry set it.
        adapter.getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.item_video_expert_caina).getVisibility());
    }

    @Test
    public void aPagerAdapterFollowsTheEmptyListItWasGiven() {
        List<String> pages = new ArrayList<>();
        BasePagerAdapter<String> adapter = new BasePagerAdapter<String>(RuntimeEnvironment.getApplication(), pages) {
        };
        // The list is empty when the adapter is built and gains a page only afterwards. A count of
        // 1 after notifyDataSetChanged shows the adapter reads the list it was handed rather than
        // a copy made at construction.
        pages.add("p1");
        adapter.notifyDataSetChanged();
        assertEquals(1, adapter.getCount());
    }
}
