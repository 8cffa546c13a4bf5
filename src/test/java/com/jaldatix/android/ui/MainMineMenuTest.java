package com.jaldatix.android.ui;

import static org.junit.Assert.assertEquals;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.component_mall.ui.MallActivity;
import com.jaldatix.android.component_user.ui.activity.info.SignInActivity;
import com.jaldatix.android.component_user.ui.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A8: the main screen's drawer opens the user's pages and the mall through the components. */
@RunWith(AppRunner.class)
public class MainMineMenuTest {

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        TestApp.logIn("13600000001", "小白");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.app_tv_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
        main.findViewById(R.id.app_tv_mine_sign).performClick();
        assertEquals(SignInActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
        main.findViewById(R.id.app_tv_mine_mall).performClick();
        assertEquals(MallActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
    }
}
