package com.jaldatix.android.commonlibrary.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.baselibrary.integration.IRepositoryManager;
import com.jaldatix.android.commonlibrary.bean.LoginResultBean;
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.LoginRemoteDataSource;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's own remote data sources against the backend stand-in: sign in, the user, a feed and its like notice. */
@RunWith(AppRunner.class)
public class RemoteDataSourceTest {

    @Test
    public void signInEditUserReleaseAFeedAndSeeItsLike() throws Exception {
        IRepositoryManager manager = TestApp.instance(IRepositoryManager.class);
        LoginRemoteDataSource login = new LoginRemoteDataSource(manager);
        UserRemoteDataSource users = new UserRemoteDataSource(manager);
        FeedRemoteDataSource feeds = new FeedRemoteDataSource(manager);

        TestApp.await(login.sendLoginSms("13800000001"));
        LoginResultBean result = TestApp.await(login.loginByPhone("13800000001", TestApp.smsCode("13800000001")));
        assertEquals(result.getAccess_token(), UserManager.Companion.getInstance().getToken());

        Map<String, Object> fields = new HashMap<>();
        fields.put("userName", "阿星");
        UserBean me = TestApp.await(users.updateUserInfo(fields));
        assertEquals("阿星", TestApp.await(users.getUserInfo(me.getUserId())).getUserName());

        FeedRemoteDataSource.FeedReleaseParamsBean params = new FeedRemoteDataSource.FeedReleaseParamsBean();
        params.setFeedContent("今天天气不错");
        FeedBean feed = TestApp.await(feeds.release(params));
        List<FeedBean> square = TestApp.await(feeds.squareFeeds(null, null, null, null)).getList();
        assertEquals("今天天气不错", square.get(0).getFeedContent());

        UserManager.Companion.getInstance().saveToken(TestApp.signIn("13800000002"));
        TestApp.await(feeds.laud(feed.getId()));

        UserManager.Companion.getInstance().saveToken(result.getAccess_token());
        assertTrue(TestApp.await(new MessageRemoteDataSource(manager).getLaudMessageList(null, 20)).getList().size() == 1);
    }
}
