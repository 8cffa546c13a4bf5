/*
 * Exercises SocialApi's WeChat login, share and payment on a device without WeChat, then
 * WXPayCallbackActivity fed with built WeChat pay answers. Pay implements both the pay and the
 * auth listener and records every callback as a string, so one list shows the order across several
 * calls. In the second test a payment is started first so the listener is in place, and its error
 * is then cleared. Three callback activities, with OK, user-cancel and common-error codes, must
 * hand on complete, cancel and the pay error code in that order.
 */
package com.jaldatix.android.sociallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.sociallibrary.listener.AuthListener;
import com.jaldatix.android.sociallibrary.listener.PayListener;
import com.jaldatix.android.sociallibrary.share_media.ShareTextImageMedia;
import com.jaldatix.android.sociallibrary.weixin.WXPayCallbackActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** C14/C15 social: WeChat is not installed here; WXPayCallbackActivity hands WeChat's answer on. */
@RunWith(AppRunner.class)
public class SocialApiTest {

    static final class Pay implements PayListener, AuthListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onComplete(PlatformType type) {
            events.add("complete");
        }

        @Override
        public void onComplete(PlatformType type, Map<String, String> map) {
            // A successful login would record the returned map; no assertion here expects that
            // entry.
            events.add("auth " + map);
        }

        @Override
        public void onError(PlatformType type, int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onCancel(PlatformType type) {
            events.add("cancel");
        }
    }

    /** The intent WeChat sends back to the app's WXPayEntryActivity after a payment. */
    static Intent weChatPayAnswer(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response writes its fields, errCode among them, into the bundle that becomes the
        // intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?from=test";
        int sdkVersion = 0x27000D41;
        // The same content, SDK version and package string set here are passed, in that order, to
        // the reflective call below. The checksum extra is therefore computed from exactly the
        // values the intent carries.
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm");
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdkVersion, "com.tencent.mm");
        return intent.putExtra("_mmessage_checksum", checksum);
    }

    @Test
    public void weChatLoginShareAndPayAnswerNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pay listener = new Pay();
        SocialApi.socialApi().doOauthVerify(activity, PlatformType.WEIXIN, listener);
        ShareTextImageMedia media = new ShareTextImageMedia();
        media.setUrl("http://127.0.0.1/share");
        SocialApi.socialApi().doShare(activity, PlatformType.WEIXIN_CIRCLE, media, new com.jaldatix.android.sociallibrary.listener.ShareListener() {
            @Override
            public void onComplete(PlatformType type) {
                listener.events.add("share complete");
            }

            @Override
            public void onError(PlatformType type, int errorCode) {
                listener.events.add("share error " + errorCode);
            }

            @Override
            public void onCancel(PlatformType type) {
                listener.events.add("share cancel");
            }
        });
        SocialApi.socialApi().doPayment(activity, PlatformType.WEIXIN, new PayBean(), listener);
        // The expected code is read from SocialErrorCodeConstants rather than written out. Each of
        // the three calls reports it at once and in call order: auth, share, then pay.
        int notInstalled = SocialErrorCodeConstants.INSTANCE.getInstalledError();
        assertEquals(java.util.Arrays.asList("error " + notInstalled, "share error " + notInstalled, "error " + notInstalled), listener.events);
    }

    @Test
    public void payCallbackActivityHandsWeChatsAnswerToThePayListenerAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pay listener = new Pay();
        SocialApi.socialApi().doPayment(activity, PlatformType.WEIXIN, new PayBean(), listener);
        // The not-installed error from this payment is dropped so that only the callback
        // activities' answers are compared.
        listener.events.clear();

        ActivityController<WXPayCallbackActivity> paid = Robolectric.buildActivity(WXPayCallbackActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_OK)).create();
        // create() alone is enough: the activity is already finishing once onCreate has handed the
        // answer on.
        assertTrue(paid.get().isFinishing());
        ActivityController<WXPayCallbackActivity> cancelled = Robolectric.buildActivity(WXPayCallbackActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).create();
        assertTrue(cancelled.get().isFinishing());
        Robolectric.buildActivity(WXPayCallbackActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_COMM)).create();
        assertEquals(java.util.Arrays.asList("complete", "cancel", "error " + SocialErrorCodeConstants.INSTANCE.getPayError()), listener.events);
    }
}
