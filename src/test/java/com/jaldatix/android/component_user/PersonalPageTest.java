/*
 * Opens personal pages from a bare guide activity and checks them against the backend. token logs
 * the viewer in, user creates the other account on the server with a complete profile and
 * optionally one feed, and open starts the page for an id. menu opens the more menu, whose
 * children the tests click by position: 0 for the follow state, 1 for the block state, 2 for
 * report. One test follows and unfollows. The other blocks, unblocks and reports, then opens the
 * viewer's own page with id 0 and checks that it has no menu or follow row.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.component_user.ui.activity.info.PersonalPageActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U8: the personal page of another user (profile, feeds, follow/unfollow, block, report) and one's own. */
@RunWith(AppRunner.class)
public class PersonalPageTest {

    @Test
    public void otherUsersPageFollowAndUnfollow() throws Exception {
        String me = token("13800000501", "阿强");
        long other = user("13800000502", "小美", true);
        PersonalPageActivity page = open(other);
        waitUntil(() -> text(page, R.id.personal_page_name_title).equals("小美"));
        // The other user has no bio, so the header shows the placeholder text; the header is
        // searched through its own view.
        assertEquals("TA可能还没有在星球邂逅浪漫", text(page.getMHeaderView(), R.id.play_home_page_header_bio));
        RecyclerView feeds = page.findViewById(R.id.user_page_recycler);
        // The list holds one item, the single feed that user created.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) feeds.getAdapter()).getData().size() == 1);
        assertEquals("关注", text(page, R.id.personal_page_follow));

        page.findViewById(R.id.personal_page_follow).performClick();
        waitUntil(() -> "关注成功，互关可成为好友哦".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("发消息", text(page, R.id.personal_page_follow));
        // The server confirms the follow, with relationship 1 after following and 0 after
        // unfollowing below.
        assertEquals(1, relation(me, other));

        LinearLayout menu = menu(page);
        assertEquals("取消关注", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        // Unfollowing asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        waitUntil(() -> "已取消关注".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("关注", text(page, R.id.personal_page_follow));
        assertEquals(0, relation(me, other));
    }

    @Test
    public void menuBlocksUnblocksAndReportsAndOwnPageHasNoMenu() throws Exception {
        String me = token("13800000503", "阿珍");
        long other = user("13800000504", "老李", false);
        PersonalPageActivity page = open(other);
        waitUntil(() -> text(page, R.id.personal_page_name_title).equals("老李"));

        LinearLayout menu = menu(page);
        assertEquals("屏蔽", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        waitUntil(() -> "已屏蔽".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The viewer's blocked ids, read as text, must include the other user's id.
        assertTrue(TestApp.post(me, "/api/shielding/getShieldingUserIds").toString().contains(String.valueOf(other)));

        menu = menu(page);
        assertEquals("解除屏蔽", ((TextView) menu.getChildAt(1)).getText().toString());
        // Unblocking takes effect without a confirm dialog.
        menu.getChildAt(1).performClick();
        waitUntil(() -> "已取消屏蔽".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, TestApp.post(me, "/api/shielding/getActiveShieldingRelation", "userId", String.valueOf(other))
                .getAsJsonObject("data").get("relationship").getAsInt());

        menu(page).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        waitUntil(() -> "举报已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The report lands in the backend's reports, read as text, with the other user as its
        // target.
        assertTrue(Backend.model("reports").contains("\"targetId\":" + other));

        // An id of 0 opens the logged-in user's own page, as the name check below shows.
        PersonalPageActivity own = open(0);
        waitUntil(() -> text(own, R.id.personal_page_name_title).equals("阿珍"));
        assertEquals(View.VISIBLE, own.getMHeaderView().findViewById(R.id.play_home_page_header_edit).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.personal_page_title_opt).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.personal_page_follow_rl).getVisibility());
        // following someone on another page gives the own page no follow button
        page.findViewById(R.id.personal_page_follow).performClick();
        // The follow on the older page is awaited before the own page is checked again.
        waitUntil(() -> "关注成功，互关可成为好友哦".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, own.findViewById(R.id.personal_page_follow_rl).getVisibility());
    }

    /** Logs a user in to the app and returns its token. */
    static String token(String phone, String name) throws Exception {
        TestApp.logIn(phone, name);
        return com.jaldatix.android.commonlibrary.integration.UserManager.Companion.getInstance().getToken();
    }

    /** Another user with a complete profile (and one feed); returns its id. */
    static long user(String phone, String name, boolean feed) throws Exception {
        String token = TestApp.signIn(phone);
        // updateUserInfo answers with the updated user, whose userId is returned; the profile gets
        // gender 2, an avatar URL and a birthday so that it is complete.
        long id = TestApp.post(token, "/api/personal/updateUserInfo", "userName", name, "gender", "2",
                "avatarUrl", "http://127.0.0.1/b.png", "birthday", "19980101").getAsJsonObject("data").get("userId").getAsLong();
        if (feed) {
            // This is a text-only feed of type 0, and it is the single feed the follow test waits
            // for.
            TestApp.post(token, "/api/feed/release", "feedContent", "今天天气不错", "type", "0");
        }
        return id;
    }

    private static PersonalPageActivity open(long userId) throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startPersonalPage(from, userId);
        return Backend.next(from, PersonalPageActivity.class);
    }

    private static LinearLayout menu(PersonalPageActivity page) throws Exception {
        // Without the pause, a second menu opened within that window would be dropped and the
        // latest dialog would still be the previous one.
        Thread.sleep(700); // the more button takes one tap in 600 ms
        page.findViewById(R.id.personal_page_title_opt).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_bottomMenu_ll);
    }

    private static int relation(String token, long other) throws Exception {
        // relationship is read as seen from the token's user toward other.
        return TestApp.post(token, "/api/personal/getUserInfo", "userId", String.valueOf(other))
                .getAsJsonObject("data").get("relationship").getAsInt();
    }

    static String text(android.app.Activity activity, int id) {
        // A missing id, or a view that is not a TextView, makes this throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This overload serves the page's header view, searching from that view instead of from the
     * activity.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
