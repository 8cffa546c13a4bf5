/*
 * Checks that the city feed page shows only feeds tagged with its city code. An author releases
 * one feed for 310100 and one for 110100. The reader then opens the page for 310100 from
 * MainActivity through SquareModule. The test expects only the first feed, tagged 上海市, and checks
 * that the page's create button opens the editor. The @Before step clears FeedReleaseGlobal first.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.SquareModule;
import com.jaldatix.android.component_square.ui.dynamic.city.CityFeedActivity;
import com.jaldatix.android.component_square.ui.dynamic.create.DynamicCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** S7: the city page lists only that city's feeds, and its button opens the editor. */
@RunWith(AppRunner.class)
public class CityFeedTest {

    /** The app's statics outlive a test here (not a process): start with no release pending. */
    @org.junit.Before
    public void noPendingRelease() {
        com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal.INSTANCE.setReleasing(false);
        com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal.INSTANCE.setParamsBean(null);
    }

    @Test
    public void cityPageListsThatCityOnly() throws Exception {
        String author = TestApp.signIn("13910080001");
        TestApp.post(author, "/api/personal/updateUserInfo", "userName", "同城作者", "gender", "1",
                "avatarUrl", "http://127.0.0.1/f.png", "birthday", "19960101");
        // Both feeds come from the same author, so only the city code can keep the second one off
        // this page.
        TestApp.post(author, "/api/feed/release", "feedContent", "上海下雨了", "type", "0", "cityCode", "310100");
        TestApp.post(author, "/api/feed/release", "feedContent", "北京出太阳", "type", "0", "cityCode", "110100");
        // The reader is a different user from the author.
        TestApp.logIn("13910080002", "同城读者");

        // The city table is filled by the main screen, from which the app reaches this page.
        com.jaldatix.android.MainActivity from = Robolectric.buildActivity(com.jaldatix.android.MainActivity.class).setup().get();
        // The city table must resolve 310100 before the page opens, or the page could not show the
        // 上海市 title and tag checked below.
        TestApp.waitUntil(() -> com.jaldatix.android.component_user.utils.city.CityUtils.Companion.getCityEntityByCode("310100") != null);
        SquareModule.Companion.startCityFeedActivity(from, "310100");
        Intent start = AppStart.followFlow(from);
        assertEquals(CityFeedActivity.class.getName(), start.getComponent().getClassName());
        CityFeedActivity page = Robolectric.buildActivity(CityFeedActivity.class, start).setup().get();
        assertEquals("上海市的动态", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        View list = page.findViewById(R.id.square_feed_city_rv);
        // The wait for the matching row comes first, so the list has loaded before the absence of
        // the other city's feed is asserted.
        TestApp.waitUntil(() -> Views.row(list, "上海下雨了") != null);
        assertNull(Views.row(list, "北京出太阳"));
        // Each row's location tag shows the city name, not the code.
        assertEquals("上海市", ((TextView) Views.row(list, "上海下雨了")
                .findViewById(R.id.square_item_dynamic_tv_tag_location)).getText().toString());

        page.findViewById(R.id.square_feed_city_iv_create).performClick();
        // The create button starts DynamicCreateActivity from the city page.
        assertEquals(DynamicCreateActivity.class.getName(), AppStart.followFlow(page).getComponent().getClassName());
    }
}
