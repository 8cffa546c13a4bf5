/*
 * Exercises three app-side caches against BackendServer. FancyManager fetches decorations and
 * downloads bubble zips, which FancyUtils unpacks and reads. GiftInventoryManager replaces its
 * stored gift list. TemporaryManager tracks users in temporary chats until following a user
 * removes that user's entry. Data flows from the backend through the managers into MMKV and local
 * files, and the tests read it back through the same singletons the app uses.
 */
package com.jaldatix.android.commonlibrary.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.BubbleBean;
import com.jaldatix.android.baselibrary.db.GiftInventoryBean;
import com.jaldatix.android.baselibrary.db.TemporaryUserBean;
import com.jaldatix.android.baselibrary.integration.IRepositoryManager;
import com.jaldatix.android.commonlibrary.repository.FollowRepository;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource;
import com.jaldatix.android.commonlibrary.utils.FancyUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** C3 decorations cache, C4 gift list cache and the temporary-chat tracker. */
@RunWith(AppRunner.class)
public class CacheManagersTest {

    @Test
    public void decorationsAreFetchedAndStored() throws Exception {
        TestApp.logIn("13900040001", "装扮");
        FancyManager fancy = FancyManager.Companion.getInstance();
        fancy.getAvailableDecos();
        // The decoration version in MMKV turns non-zero once the fetched data is stored.
        // isRequesting must also be false, so the wait cannot end in the middle of a request.
        TestApp.waitUntil(() -> MMKV.defaultMMKV().decodeLong("key_version_pendant_bubble", 0L) > 0 && !fancy.isRequesting());
        assertEquals("粉色气泡", FancyUtils.Companion.getInstance().getBubbleByID(201L).getName());
        // and the bubbles' zips are downloaded and unpacked into their folders
        TestApp.waitUntil(() -> !FancyUtils.Companion.getInstance().getBubbleImgLeftSDPath(201L).isEmpty());

        // a bubble's zip: downloaded, unpacked from its "bubble" folder, the macOS folder dropped
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The entries copy a packed bubble: images and config.json under bubble/, plus a
            // __MACOSX entry that must not be unpacked. The config ends with a trailing comma, yet
            // the colors must still be read from it.
            String[][] entries = {{"bubble/left_x.png", "L"}, {"bubble/right_x.png", "R"},
                    {"bubble/config.json", "{\"fontColorLeft\":\"#ff0000\",\"fontColorRight\":\"#00ff00\",}"},
                    {"__MACOSX/bubble/._left_x.png", "M"}};
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        String server = System.getProperty("jaldatix.api.url");
        // The zip is uploaded with PUT to the server root and then fetched from the /files/ path
        // named in the BubbleBean below.
        try (okhttp3.Response put = new OkHttpClient().newCall(new Request.Builder().url(server + "/bubble-9001.zip")
                .put(RequestBody.create(MediaType.parse("application/zip"), zip.toByteArray())).build()).execute()) {
            assertEquals(200, put.code());
        }
        FancyUtils bubbles = FancyUtils.Companion.getInstance();
        // The md5 string also names the folder the zip unpacks into, as the path check below
        // shows.
        bubbles.saveBubbles(Collections.singletonList(new BubbleBean(9001L, "测试气泡", null, null,
                server + "/files/bubble-9001.zip", "md59001", "1", null)));
        // The download runs in the background; the wait ends once config.json has been read and
        // the left color is available.
        fancy.downBubbleFileById(9001L);
        TestApp.waitUntil(() -> "#ff0000".equals(bubbles.getBubbleColorLeft(9001L)));
        assertEquals("#00ff00", bubbles.getBubbleColorRight(9001L));
        assertTrue(bubbles.getBubbleImgLeftSDPath(9001L).endsWith("md59001" + File.separator + "left_x.png"));
        File dir = new File(bubbles.getBubbleImgLeftSDPath(9001L)).getParentFile();
        // The folder holds exactly the three bubble/ files, with the bubble/ prefix removed and
        // nothing from __MACOSX.
        assertEquals(Arrays.asList("config.json", "left_x.png", "right_x.png"), sorted(dir.list()));
    }

    /**
     * Returns a sorted copy, so the comparison does not depend on the order in which the file
     * system lists names.
     */
    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    @Test
    public void giftListIsReplacedAndTemporaryChatsEndWithAFollow() throws Exception {
        GiftInventoryManager gifts = GiftInventoryManager.Companion.getInstance();
        GiftInventoryBean rose = new GiftInventoryBean();
        rose.setId(1L);
        rose.setName("玫瑰");
        GiftInventoryBean cake = new GiftInventoryBean();
        cake.setId(2L);
        cake.setName("蛋糕");
        gifts.saveGiftInventoryBean(Arrays.asList(rose, cake));
        // A second save replaces the list rather than adding to it, so only cake remains.
        gifts.saveGiftInventoryBean(Collections.singletonList(cake));
        List<GiftInventoryBean> stored = gifts.getGiftInventoryBean();
        assertEquals(1, stored.size());
        assertEquals("蛋糕", stored.get(0).getName());

        TestApp.logIn("13900040002", "临时");
        String otherToken = TestApp.signIn("13900040003");
        // viewMyInfo supplies the other user's id, so the temporary entry names a real backend
        // user who can be followed.
        long other = TestApp.post(otherToken, "/api/personal/viewMyInfo").getAsJsonObject("data").get("userId").getAsLong();
        TemporaryManager temps = TemporaryManager.Companion.getInstance();
        // Two entries are stored: one for the user who will be followed, and one for an id 1000
        // higher that must survive the follow.
        temps.saveTemporaryUserBean(new TemporaryUserBean(other, 1000L));
        temps.saveTemporaryUserBean(new TemporaryUserBean(other + 1000, 2000L));
        assertEquals(Long.valueOf(1000L), temps.queryTemporaryUserBean(other).getSendTimer());

        FollowRepository follows = new FollowRepository(new FollowRemoteDataSource(TestApp.instance(IRepositoryManager.class)));
        // Following that user through FollowRepository, wired to the app's repository manager, is
        // what removes the temporary entry.
        TestApp.await(follows.create(other));
        assertNull(temps.queryTemporaryUserBean(other));
        assertNotNull(temps.queryTemporaryUserBean(other + 1000));
        // Afterwards, getTemporaryUserBean returns the remaining entry, and that entry has a
        // stored id above 0.
        assertEquals(Long.valueOf(other + 1000), temps.getTemporaryUserBean().getUserId());
        assertTrue(temps.getTemporaryUserBean().getId() > 0);
    }
}
