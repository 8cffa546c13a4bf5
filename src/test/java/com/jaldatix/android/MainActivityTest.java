package com.jaldatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaldatix.android.baselibrary.db.GiftInventoryBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal;
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imlib.RongIMClient;

/** A3 main shell start-up sync and A5 IM recovery after being put offline. */
@RunWith(AppRunner.class)
public class MainActivityTest {

    private static boolean imConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    @Test
    public void startUpCachesGiftsAndConfigAndShowsTheLaudBadge() throws Exception {
        TestApp.logIn("13900020001", "主页");
        String token = UserManager.Companion.getInstance().getToken();
        long feedId = TestApp.post(token, "/api/feed/release", "feedContent", "你好", "type", "0")
                .getAsJsonObject("data").get("id").getAsLong();
        String other = TestApp.signIn("13900020002");
        TestApp.post(other, "/api/feed/laud", "feedId", String.valueOf(feedId));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestApp.waitUntil(() -> {
            List<GiftInventoryBean> gifts = GiftInventoryManager.Companion.getInstance().getGiftInventoryBean();
            return gifts != null && !gifts.isEmpty();
        });
        assertEquals("玫瑰", GiftInventoryManager.Companion.getInstance().getGiftInventoryBean().get(0).getName());
        TestApp.waitUntil(() -> "https://images.example/share/qrcode.png"
                .equals(MMKV.defaultMMKV().decodeString("key_share_qrcode_pic_android", null)));
        View badge = main.findViewById(R.id.tv_main_message_unread_count);
        TestApp.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineSignalLogsTheImBackIn() throws Exception {
        TestApp.logIn("13900020003", "掉线");
        Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageModule.Companion.initlogin(RuntimeEnvironment.getApplication());
        TestApp.waitUntil(MainActivityTest::imConnected);

        MessageModule.Companion.getImLoginOut(RuntimeEnvironment.getApplication());
        TestApp.waitUntil(() -> !imConnected());
        MessageNumberGlobal.INSTANCE.setValue(2);
        TestApp.waitUntil(MainActivityTest::imConnected);
    }
}
