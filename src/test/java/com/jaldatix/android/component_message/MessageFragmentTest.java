/*
 * Tests the message tab of MainActivity. In the first test another user sends a text through the
 * IM relay. The test then checks the unread total through ImUtils and through the message module's
 * callback, the conversation row with its preview and count, and deletion by long press and
 * confirm. The second test needs no IM connection: it checks the official header row and the
 * official messages page it opens.
 */
package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.billy.cc.core.component.CCResult;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.base.BaseApplication;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.TemporaryManager;
import com.jaldatix.android.commonlibrary.utils.LiveDataBus;
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage;
import com.jaldatix.android.component_message.utils.ImUtils;
import com.jaldatix.android.component_message.ui.official.OfficialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** M1-M4 and the IM event dispatch: a text from another user shows in the message tab with its unread count. */
@RunWith(AppRunner.class)
public class MessageFragmentTest {

    @Test
    public void receivedTextShowsAsConversationAndIsDeletedOnLongPress() throws Exception {
        UserBean me = TestApp.logIn("13920010001", "消息甲");
        String other = TestApp.signIn("13920010002");
        TestApp.post(other, "/api/personal/updateUserInfo", "userName", "消息乙", "gender", "2",
                "avatarUrl", "http://127.0.0.1/b.png", "birthday", "19960101");
        Im.connect();

        Im.send(other, me.getUserId(), "RC:TxtMsg", "{\"content\":\"你好呀\"}");
        // The message arrives asynchronously, so the test waits for the local unread total to
        // reach 1 before querying the module.
        TestApp.waitUntil(() -> ImUtils.getInstance().getTotalUnreadCount() == 1);
        AtomicReference<CCResult> unread = new AtomicReference<>();
        // The result comes back through a callback, so it is held in an AtomicReference and
        // awaited before reading the count under its key.
        MessageModule.Companion.getTotalUnreadCount(BaseApplication.INSTANCE, (cc, result) -> unread.set(result));
        TestApp.waitUntil(() -> unread.get() != null);
        assertEquals(Integer.valueOf(1), unread.get().<Integer>getDataItem("key_message_total_unread_count"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is opened by clicking it, and its list is then searched by the sender's display
        // name.
        main.findViewById(com.jaldatix.android.R.id.main_fl_message_normal).performClick();
        TestApp.waitUntil(() -> Views.row(main.findViewById(R.id.message_contact_friend_recycler), "消息乙") != null);
        View list = main.findViewById(R.id.message_contact_friend_recycler);
        View row = Views.row(list, "消息乙");
        assertNotNull(Views.text(row, "你好呀"));
        // The row's badge shows the same count of 1 as the module.
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_message_conversation_count)).getText().toString());

        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the long-press dialog must remove the row, the stored conversation and its
        // unread count together.
        dialog.findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> Views.row(list, "消息乙") == null);
        assertTrue(ImUtils.getInstance().getConversationList().isEmpty());
        assertEquals(0, ImUtils.getInstance().getTotalUnreadCount());
    }

    @Test
    public void officialHeaderOpensTheOfficialMessages() throws Exception {
        TestApp.logIn("13920010021", "官方甲");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.jaldatix.android.R.id.main_fl_message_normal).performClick();
        // The official header row shows without any message sent in the test.
        TestApp.waitUntil(() -> Views.row(main.findViewById(R.id.message_contact_friend_recycler), "官方消息") != null);
        View list = main.findViewById(R.id.message_contact_friend_recycler);
        View header = Views.row(list, "官方消息");
        assertNotNull(Views.text(header, "欢迎来到这里！"));

        header.performClick();
        // The intent started by the header click is checked and then used to build
        // OfficialActivity.
        android.content.Intent intent = com.jaldatix.android.AppStart.followFlow(main);
        assertEquals(OfficialActivity.class.getName(), intent.getComponent().getClassName());
        OfficialActivity official = Robolectric.buildActivity(OfficialActivity.class, intent).setup().get();
        assertEquals("官方", ((android.widget.TextView) official.findViewById(R.id.tv_message_official_title)).getText().toString());
        View messages = official.findViewById(R.id.rv_message_official_list);
        TestApp.waitUntil(() -> Views.row(messages, "欢迎来到这里！") != null);
    }
}
