/*
 * Keeps one IWXAPI, made on the first onCreate that has a config, and one pending listener per
 * kind of request. authorize, share and pay each store their listener, check that WeChat is
 * installed, build the SDK request and send it; if sendReq returns false, the error is answered at
 * once. The final answer arrives later in mEventHandler.onResp, which routes by response type to
 * onAuthResp, onShareResp or onPayResp. Those read the stored listener, so a newer request of the
 * same kind takes over the answer of an older one, and after release answers are dropped.
 */
package com.jaldatix.android.sociallibrary.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.jaldatix.android.sociallibrary.PayBean;
import com.jaldatix.android.sociallibrary.PlatformConfig;
import com.jaldatix.android.sociallibrary.PlatformType;
import com.jaldatix.android.sociallibrary.SSOHandler;
import com.jaldatix.android.sociallibrary.SocialErrorCodeConstants;
import com.jaldatix.android.sociallibrary.listener.AuthListener;
import com.jaldatix.android.sociallibrary.listener.PayListener;
import com.jaldatix.android.sociallibrary.listener.ShareListener;
import com.jaldatix.android.sociallibrary.share_media.IShareMedia;
import com.jaldatix.android.sociallibrary.share_media.ShareImageMedia;
import com.jaldatix.android.sociallibrary.share_media.ShareTextImageMedia;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login, share and pay through the WeChat Open SDK. Requests go to the WeChat app; its
 * answers come back through WXPayCallbackActivity into wxEventHandler. Without the WeChat app
 * installed every call answers installedError.
 */
public class WXHandler extends SSOHandler {

    /**
     * Thumbnails are scaled to 150 by 150 pixels without keeping the aspect ratio, so a 600 by 300
     * image becomes a squashed square.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI mWXApi;
    private AuthListener mAuthListener;
    private ShareListener mShareListener;
    private PayListener mPayListener;
    /**
     * Set by each share call and read by onShareResp, so the listener hears the chat or moments
     * type it asked for.
     */
    private PlatformType mSharePlatform = PlatformType.WEIXIN;

    /**
     * Final answers from WeChat land here. Requests WeChat sends to the app are ignored in onReq,
     * and response types other than login, share and pay are dropped.
     */
    private final IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp resp) {
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    // Only the login response carries the code, hence the cast.
                    onAuthResp((SendAuth.Resp) resp);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    onShareResp(resp);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    onPayResp(resp);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        // Only the first call with a config builds the API and later calls keep it, which lets
        // SocialApi call onCreate before every use. Before SocialApi.init the config is null and
        // the API stays null.
        if (mWXApi == null && config != null) {
            mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.getAppId(), true);
            mWXApi.registerApp(config.getAppId());
        }
    }

    public IWXAPI getWxApi() {
        return mWXApi;
    }

    public IWXAPIEventHandler getWxEventHandler() {
        return mEventHandler;
    }

    @Override
    public void authorize(Activity activity, AuthListener authListener) {
        // Stored first, so the answer routed through onAuthResp finds this listener.
        mAuthListener = authListener;
        if (!mWXApi.isWXAppInstalled()) {
            authListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getInstalledError());
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // A false send is answered with loginError now; on true the result comes later through
        // onAuthResp.
        if (!mWXApi.sendReq(req)) {
            authListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getLoginError());
        }
    }

    @Override
    public void share(Activity activity, PlatformType type, IShareMedia shareMedia, ShareListener shareListener) {
        mShareListener = shareListener;
        // Remembered before any check, for onShareResp to report.
        mSharePlatform = type;
        if (!mWXApi.isWXAppInstalled()) {
            shareListener.onError(type, SocialErrorCodeConstants.INSTANCE.getInstalledError());
            return;
        }
        WXMediaMessage message;
        // An image share needs a non-null bitmap; a ShareImageMedia with a null image fails both
        // branches and gets mediaError.
        if (shareMedia instanceof ShareImageMedia && ((ShareImageMedia) shareMedia).getImage() != null) {
            Bitmap image = ((ShareImageMedia) shareMedia).getImage();
            message = new WXMediaMessage(new WXImageObject(image));
            message.setThumbImage(Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true));
        } else if (shareMedia instanceof ShareTextImageMedia) {
            ShareTextImageMedia media = (ShareTextImageMedia) shareMedia;
            // A link share sends url as a web page, with title as the message title; thumb is
            // optional.
            message = new WXMediaMessage(new WXWebpageObject(media.getUrl()));
            message.title = media.getTitle();
            if (media.getThumb() != null) {
                message.setThumbImage(Bitmap.createScaledBitmap(media.getThumb(), THUMB_SIZE, THUMB_SIZE, true));
            }
        } else {
            // Any other IShareMedia, null included, is refused before anything is sent.
            shareListener.onError(type, SocialErrorCodeConstants.INSTANCE.getMediaError());
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WEIXIN_CIRCLE posts to moments; every other type, WEIXIN included, goes to a chat.
        req.scene = type == PlatformType.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!mWXApi.sendReq(req)) {
            shareListener.onError(type, SocialErrorCodeConstants.INSTANCE.getShareError());
        }
    }

    @Override
    public void pay(Activity activity, PayBean payBean, PayListener payListener) {
        mPayListener = payListener;
        if (!mWXApi.isWXAppInstalled()) {
            payListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getInstalledError());
            return;
        }
        // Each PayBean field is copied unchanged into the SDK request, packageX into packageValue;
        // sign is passed as given, not computed here.
        PayReq req = new PayReq();
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.packageValue = payBean.getPackageX();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.sign = payBean.getSign();
        // As in authorize, a false send is answered at once; otherwise onPayResp answers.
        if (!mWXApi.sendReq(req)) {
            payListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getPayError());
        }
    }

    @Override
    public void release() {
        // Answers that arrive after this reach no listener, because each handler method returns
        // early on null.
        mAuthListener = null;
        mShareListener = null;
        mPayListener = null;
    }

    private void onAuthResp(SendAuth.Resp resp) {
        // Null after release, so an answer meant for a destroyed screen is dropped.
        if (mAuthListener == null) {
            return;
        }
        // Success hands back the login code, a user cancel maps to onCancel, and every other error
        // code maps to authError.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> map = new HashMap<>();
            map.put("code", resp.code);
            mAuthListener.onComplete(PlatformType.WEIXIN, map);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mAuthListener.onCancel(PlatformType.WEIXIN);
        } else {
            mAuthListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getAuthError());
        }
    }

    private void onShareResp(BaseResp resp) {
        if (mShareListener == null) {
            return;
        }
        // Same three-way mapping as onAuthResp, each reported with the stored share type.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mShareListener.onComplete(mSharePlatform);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mShareListener.onCancel(mSharePlatform);
        } else {
            mShareListener.onError(mSharePlatform, SocialErrorCodeConstants.INSTANCE.getShareError());
        }
    }

    private void onPayResp(BaseResp resp) {
        if (mPayListener == null) {
            return;
        }
        // Same mapping for pay: ERR_OK from WeChat is passed on as onComplete.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mPayListener.onComplete(PlatformType.WEIXIN);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mPayListener.onCancel(PlatformType.WEIXIN);
        } else {
            mPayListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getPayError());
        }
    }
}
