/*
 * Wraps the RongIM client singleton for the messaging component, covering connecting with a token,
 * sending messages, housekeeping on conversations, and routing received messages. Login starts a
 * connect and arms a 3-second watchdog that re-runs the app's login if the client is still not
 * connected. Incoming messages are matched on their object name. Depending on the type, they are
 * published to app-wide globals, turned into locally inserted prompt messages, or added to an
 * in-memory list of game messages. Game invite messages are never edited in place. Their body is
 * changed, the stored message is deleted and a new one is inserted with the same sent time. State
 * is shared through one instance: login and logout flags, the two game message lists, a target id
 * and a match bean. Callers register listeners with getConnectionStatus and getReceiveMsg, then
 * start a connection with loginIm.
 */
package com.jaldatix.android.component_message.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jaldatix.android.baselibrary.base.BaseApplication;
import com.jaldatix.android.baselibrary.db.TemporaryUserBean;
import com.jaldatix.android.baselibrary.utils.SchedulersUtil;
import com.jaldatix.android.baselibrary.widget.toast.AimyToastUtils;
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean;
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.bean.message.MessageGiftBean;
import com.jaldatix.android.commonlibrary.bean.message.MessageUserGameBean;
import com.jaldatix.android.commonlibrary.bean.message.SoulMatchBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.global.ChatGlobal;
import com.jaldatix.android.commonlibrary.global.FollowUpdateNumberGlobal;
import com.jaldatix.android.commonlibrary.global.MatchGameMessageGlobal;
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal;
import com.jaldatix.android.commonlibrary.global.NewGameSeasonNotifyGlobal;
import com.jaldatix.android.commonlibrary.global.PurchaseSuccessGlobal;
import com.jaldatix.android.commonlibrary.global.SoulMatchMessageGlobal;
import com.jaldatix.android.commonlibrary.integration.TemporaryManager;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;
import com.jaldatix.android.component_message.messageglobal.AddIntimacyMessageGiftGlobal;
import com.jaldatix.android.component_message.messageglobal.SendMessageGiftGlobal;
import com.jaldatix.android.component_message.ui.message.bean.ChatGameStatusMessageTemp;
import com.jaldatix.android.component_message.ui.message.bean.ChatGiftMessage;
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage;
import com.jaldatix.android.component_message.ui.message.bean.FollowRedDotMessage;
import com.jaldatix.android.component_message.ui.message.bean.GameMessage;
import com.jaldatix.android.component_message.ui.message.bean.MatchGameMessage;
import com.jaldatix.android.component_message.ui.message.bean.NewGameSeasonNotifyMessage;
import com.jaldatix.android.component_message.ui.message.bean.PurchaseSuccessMessage;
import com.jaldatix.android.component_message.ui.message.bean.SoulMatchMessage;
import com.jaldatix.android.fileupload.AimyUpload;
import com.jaldatix.android.fileupload.IBaseUpLoadListener;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder for IM state and helpers. Its constructor is private and the single instance
 * comes from getInstance, so every caller shares the lists and flags below.
 */
public class ImUtils {
    /**
     * Outgoing game messages tracked so later status updates can find them. sendGameUpdateList
     * casts each entry's content to GameMessage, so only messages with GameMessage content should
     * be added here.
     */
    List<Message> sendMessageGameList = new ArrayList<>();

    /**
     * Incoming messages with object name MD:GameMessage, appended by the receive listener.
     * receiveUpdateMessageGameListO rewrites matching entries and then drops them from this list.
     */
    List<Message> receiveMessageGameList = new ArrayList<>();

    /**
     * Reflects the connect callback: true after onSuccess, false after onTokenIncorrect or
     * onError. logout and disconnect do not change it.
     */
    public boolean getLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    private boolean isLogin;

    /**
     * Set by logout and disconnect, and cleared by a successful connect. The DISCONNECTED branch
     * of the status listener reads it to decide whether to start a fresh login.
     */
    private boolean isLogout;

    private ImUtils() {
    }

    /**
     * Holder-class idiom: the JVM initialises SingletonHolder on the first call, so exactly one
     * ImUtils is created without explicit locking.
     */
    public static ImUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public MatchGameMessageBean getMessageUserGameBean() {
        return messageUserGameBean;
    }

    /**
     * Stored for searchMessages, which builds a new game message from this bean when its search
     * finds nothing.
     */
    public void setMessageUserGameBean(MatchGameMessageBean atchGameMessageBean) {
        this.messageUserGameBean = atchGameMessageBean;
    }

    private MatchGameMessageBean messageUserGameBean;

    public List<Message> getSendMessageGameList() {
        return sendMessageGameList;
    }

    public void setSendMessageGameList(List<Message> sendMessageGameList) {
        this.sendMessageGameList = sendMessageGameList;
    }

    /**
     * Appends to whatever list is current, including one supplied through setSendMessageGameList.
     */
    public void addSendMessageGameList(Message sendMessageGameBean) {
        sendMessageGameList.add(sendMessageGameBean);
    }

    public List<Message> getReceiveMessageGameList() {
        return receiveMessageGameList;
    }

    public void setReceiveMessageGameList(List<Message> receiveMessageGameList) {
        this.receiveMessageGameList = receiveMessageGameList;
    }

    public void addReceiveMessageGameList(Message receiveMessageGameBean) {
        receiveMessageGameList.add(receiveMessageGameBean);
    }


    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Conversation target used by the searchMessages fallback when it inserts a rebuilt game
     * message.
     */
    private String targetId;

    public ILoginListener getiLoginListener() {
        return iLoginListener;
    }

    public void setiLoginListener(ILoginListener iLoginListener) {
        this.iLoginListener = iLoginListener;
    }

    /**
     * Replaced on every loginIm call, so the shared connect callback reports to the listener of
     * the most recent attempt only.
     */
    private ILoginListener iLoginListener;

    private RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * Does nothing for an empty token, or while a connection is already CONNECTING, so two
     * attempts never overlap. The watchdog is armed and the listener stored before connect is
     * called, so a result that arrives at once still finds both in place.
     */
    public void loginIm(String token, ILoginListener iLoginListener) {
        if (!TextUtils.isEmpty(token) && getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            countDownAddReset();
            setiLoginListener(iLoginListener);
            RongIMClient.connect(token, mConnectCallback);
        }
    }

    /**
     * Single pending timer. A new one replaces the old, and every connect result disposes it.
     */
    private Disposable mConnectWatchdog = null;

    /**
     * Guards a connect attempt. Any earlier timer is disposed first, so only one watchdog is live.
     * For example, if connect is called at t=0 and the client is still CONNECTING at t=3 s, the
     * timer calls logout and then initlogin again. If onSuccess arrives at t=1 s, the callback
     * disposes the timer and nothing happens at t=3 s.
     */
    private void countDownAddReset() {
        if (mConnectWatchdog != null && !mConnectWatchdog.isDisposed()) {
            mConnectWatchdog.dispose();
        }
        long timerCount = 3;
        mConnectWatchdog = Flowable.timer(timerCount, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .compose(SchedulersUtil.INSTANCE.applyFlowableSchedulers())
                .subscribe(aLong -> {
                    // Any status other than CONNECTED counts as failed here, including
                    // DISCONNECTED.
                    if (getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        if (getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                            // logout sets isLogout before disconnecting, so the status listener's
                            // DISCONNECTED branch does not also start a login next to the
                            // initlogin call below.
                            logout();
                        }
                        MessageModule.Companion.initlogin(BaseApplication.INSTANCE);
                        // The timer has already fired, so this only releases the subscription.
                        deleteDispose();
                    }
                });
    }


    private void deleteDispose() {
        if (mConnectWatchdog != null && !mConnectWatchdog.isDisposed()) {
            mConnectWatchdog.dispose();
        }
    }

    /**
     * Public hook for the UI. It receives every message except the six object names that the
     * switch in getReceiveMsg skips.
     */
    public IReceiveMessageListener mIReceiveMessageListener;

    /**
     * One callback instance serves every connect call. Each outcome disposes the watchdog first,
     * so a late timer cannot start a second login after a result is known.
     */
    private RongIMClient.ConnectCallback mConnectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
            deleteDispose();
            if (iLoginListener != null) {
                iLoginListener.onTokenIncorrect();
            }
            // Set after notifying the listener, so the listener still sees the old value through
            // getLogin.
            isLogin = false;
        }

        @Override
        public void onSuccess(String s) {
            deleteDispose();
            if (iLoginListener != null) {
                iLoginListener.onSuccess(s);
            }
            // Set after notifying the listener, so getLogin still returns the old value inside
            // onSuccess.
            isLogin = true;
            // Re-enables automatic relogin on a later DISCONNECTED status.
            isLogout = false;
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // Cleared before the listener runs, unlike the other two outcomes.
            isLogin = false;
            deleteDispose();
            if (iLoginListener != null) {
                // The error is logged only when a listener exists, and then only if the code
                // carries a non-empty message.
                if (!TextUtils.isEmpty(errorCode.getMessage())) {
                    Log.e("onError", errorCode.getMessage());
                }
                // Only the numeric code is passed on.
                iLoginListener.onError(errorCode.getValue());
            }
        }
    };

    /**
     * When the device is offline, shows a toast and returns without calling the listener at all.
     * Otherwise one of three paths is picked by content class. The type code passed back is 1 for
     * ImageMessage, 2 for VoiceMessage and 0 for anything else. Only the last path checks for a
     * null listener, so image and voice sends need a non-null one. The method is synchronized, but
     * the callbacks run later, outside the lock.
     */
    public synchronized void sendMessage(Conversation.ConversationType type, final MessageContent content, String targetId, ISendMessageListener iSendMessageListener) {
        if (checkNetWork()) {
            // Uses Rong's upload-listener variant. Rong hands over a status listener, and the app
            // uploads the file itself and reports the resulting URL, progress or failure back to
            // it.
            if (content instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) content;
                Message message = Message.obtain(targetId, type, imageMessage);
                Map<String, String> params = new HashMap<>();
                // Extra form parameter sent with the upload request.
                params.put("bucketType", "2");
                RongIMClient.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageWithUploadListenerCallback() {
                    @Override
                    public void onAttached(Message message, final RongIMClient.UploadImageStatusListener uploadImageStatusListener) {
                        // Uploads from the image's local path under the current user id. The two
                        // trailing flags are passed through to the upload library as given.
                        AimyUpload.getInstance().uploadFile(UserManager.Companion.getInstance().getUserID(), imageMessage.getLocalPath().getPath(), params, new IBaseUpLoadListener() {
                            @Override
                            public void onUpLoadSuccess(String filePath, String url, long size) {
                                // Rong completes the image message with this remote URL in place
                                // of doing its own upload.
                                uploadImageStatusListener.success(Uri.parse(url));
                            }

                            @Override
                            public void onUpLoadFailed(String filePath, Throwable throwable) {
                                uploadImageStatusListener.error();
                            }

                            @Override
                            public void onProgress(String key, int progress) {
                                uploadImageStatusListener.update(progress);
                            }
                        }, true, true);

                        // Called right after the upload is started, without waiting for it to
                        // finish, so the caller learns of the stored message before upload
                        // progress arrives.
                        iSendMessageListener.onAttached(message, 1);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        iSendMessageListener.onSuccess(message, 1);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode e) {
                        // Every send error goes through refLogin, which may force a reconnect for
                        // code 30001.
                        refLogin(e.getValue());
                        iSendMessageListener.onError(message, e.getValue(), 1);
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                        iSendMessageListener.onProgress(message, i);
                    }
                });
            } else if (content instanceof VoiceMessage) {//语音消息
                VoiceMessage vocMsg = (VoiceMessage) content;
                Message message = Message.obtain(targetId, type, vocMsg);

                // Voice messages use the media callback. Progress and cancel events are dropped,
                // so callers only see attached, success and error.
                RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {
                    }

                    @Override
                    public void onCanceled(Message message) {
                    }

                    @Override
                    public void onAttached(Message message) {
                        iSendMessageListener.onAttached(message, 2);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        iSendMessageListener.onSuccess(message, 2);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode e) {
                        refLogin(e.getValue());
                        iSendMessageListener.onError(message, e.getValue(), 2);
                    }
                });
            } else {
                // The generic path covers custom content such as ChatGameStatusMessageTemp. A null
                // listener is allowed here; searchUnTagTimerOutMessages relies on that.
                RongIMClient.getInstance().sendMessage(type, targetId, content, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        if (iSendMessageListener != null) {
                            iSendMessageListener.onAttached(message, 0);
                        }

                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (iSendMessageListener != null) {
                            iSendMessageListener.onSuccess(message, 0);
                        }

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // Runs before the early return, so code 30001 can still trigger a
                        // reconnect even though the caller is not told.
                        refLogin(errorCode.getValue());
                        // For error code 30001 the listener gets no onError, so a caller waiting
                        // on that path sees no outcome.
                        if (errorCode.getValue() == 30001) {
                            return;
                        }
                        if (iSendMessageListener != null) {
                            iSendMessageListener.onError(message, errorCode.getValue(), 0);
                        }
                    }
                });
            }
        }
    }


    /**
     * Wall-clock time of the last call that passed the 3-second gate in refLogin. It starts at 0,
     * so the first call always passes.
     */
    private long timer = 0;

    /**
     * Throttles forced reconnects. The timestamp is updated whenever 3000 ms have passed, whatever
     * the code is. The reconnect then happens only when ChatGlobal reports a chat in progress and
     * the code is 30001. For example, an error with another code at t=0 resets the timer, so a
     * 30001 at t=2000 is ignored. A 30001 at t=3000 would reconnect.
     */
    private void refLogin(int time) {
        if (System.currentTimeMillis() - timer >= 3000) {
            timer = System.currentTimeMillis();
            if (ChatGlobal.INSTANCE.isChat()) {
                if (time == 30001) {
                    logout();
                    MessageModule.Companion.initlogin(BaseApplication.INSTANCE);
                }
            }
        }
    }

    /**
     * Shows a centred toast when offline. Callers that get false simply skip the send.
     */
    private boolean checkNetWork() {
        boolean isConnected = NetworkUtils.isConnected();
        if (!isConnected) {
            AimyToastUtils.INSTANCE.showCenterToast(Utils.getApp(), "似乎与互联网断开连接", 0);
        }
        return isConnected;
    }

    public List<Conversation> getConversationList() {
        return RongIMClient.getInstance().getConversationList();
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(type, targetId);
    }

    /**
     * Results are ignored. Callers that delete and then re-insert a rewritten message do not wait
     * for the delete to finish.
     */
    public void deleteMessages(int... messageIds) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * The listener is optional. With null, the removal still runs and its result is dropped.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, IMessageUpdateDateListener iMessageUpdateDateListener) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (iMessageUpdateDateListener != null) {
                    iMessageUpdateDateListener.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (iMessageUpdateDateListener != null) {
                    iMessageUpdateDateListener.onError(errorCode.getValue());
                }
            }
        });
    }

    /**
     * Same contract as removeConversation: the listener may be null, and errors are passed on as
     * numeric codes.
     */
    public void clearMessages(Conversation.ConversationType type, String targetId, IMessageUpdateDateListener iMessageUpdateDateListener) {
        RongIMClient.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (iMessageUpdateDateListener != null) {
                    iMessageUpdateDateListener.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (iMessageUpdateDateListener != null) {
                    iMessageUpdateDateListener.onError(errorCode.getValue());
                }
            }
        });
    }

    /**
     * The receive handlers pass null here, since they only need the side effect.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, IMessageUpdateDateListener iMessageUpdateDateListener) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (iMessageUpdateDateListener != null) {
                            iMessageUpdateDateListener.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (iMessageUpdateDateListener != null) {
                            iMessageUpdateDateListener.onError(errorCode.getValue());
                        }
                    }
                }
        );
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        // Synchronous read of local history. getMatchGameMessage calls it with -1 and 20 and only
        // checks whether the result is empty.
        return  RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count);

    }


    public int getTotalUnreadCount() {
        // Returns 0 when the client instance is null.
        return RongIMClient.getInstance() == null ? 0 : RongIMClient.getInstance().getTotalUnreadCount();
    }

    /**
     * Returns nothing. It only installs MyConnectionStatusListener, which must be in place for
     * DISCONNECTED relogin and kicked-offline handling to work.
     */
    public void getConnectionStatus() {
        RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener());
    }

    /**
     * Installs the single global receive listener. The if checks run one after another with no
     * else, each testing the object name again. After the type-specific work, every message bumps
     * MessageNumberGlobal. A switch then forwards all but six types to mIReceiveMessageListener.
     * MD:MatchGameMessage, MD:ChatGameStatusMessageTemp and MD:GameMessage are therefore handled
     * here and forwarded as well.
     */
    public void getReceiveMsg() {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if ("MD:MatchGameMessage".equals(message.getObjectName())) {
                    getMatchGameMessage(message);
                }

                if ("MD:ChatGameStatusMessageTemp".equals(message.getObjectName())) {
                    // Content of this type is cast straight to ChatGameStatusMessageTemp. Its game
                    // body drives the rewrite of tracked incoming invites.
                    ChatGameStatusMessageTemp bean = (ChatGameStatusMessageTemp) message.getContent();
                    receiveUpdateMessageGameList(bean);
                    // Clears unread status in the sender's private conversation, since this status
                    // message only updates an existing invite.
                    clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getTargetId(), null);

                }
                if ("MD:SoulMatchMessage".equals(message.getObjectName())) {
                    getSoulMatchMessage(message);
                }

                if ("MD:GameMessage".equals(message.getObjectName())) {
                    // Kept for later status updates. It is also forwarded to the UI listener
                    // below.
                    receiveMessageGameList.add(message);

                }

                if ("MD:ChatGiftMessage".equals(message.getObjectName())) {
                    getGiftMessage(message);
                }
                if ("MD:AddIntimacyMessage".equals(message.getObjectName())) {
                    // The whole Message is published, not just its content.
                    AddIntimacyMessageGiftGlobal.INSTANCE.setValue(message);
                }

                if ("MD:PurchaseSuccess".equals(message.getObjectName())) {
                    PurchaseSuccessMessage purchaseSuccessMessage = (PurchaseSuccessMessage) message.getContent();
                    PurchaseSuccessGlobal.INSTANCE.setValue(purchaseSuccessMessage.getOrderNumber());
                }
                if ("MD:NewGameSeasonNotify".equals(message.getObjectName())) {
                    NewGameSeasonNotifyMessage newGameSeasonNotifyMessage = (NewGameSeasonNotifyMessage) message.getContent();
                    NewGameSeasonNotifyGlobal.INSTANCE.setValue(newGameSeasonNotifyMessage.getDate());
                }
                if ("MD:FollowRedDotMessage".equals(message.getObjectName())) {
                    getFollowRedMessage(message);
                }

                // Posted for every received message, including the skipped types. The
                // kicked-offline branch posts 2 on the same global.
                MessageNumberGlobal.INSTANCE.setValue(1);

                // Each of these cases only breaks. The listed types were already handled above and
                // are not passed to the UI listener.
                switch (message.getObjectName()) {
                    case "MD:SoulMatchMessage":
                        break;
                    case "MD:AddIntimacyMessage":
                        break;
                    case "MD:FollowRedDotMessage":
                        break;
                    case "MD:PurchaseSuccess":
                        break;
                    case "MD:NewGameSeasonNotify":
                        break;
                    case "MD:ChatGiftMessage":
                        break;
                    default:
                        if (mIReceiveMessageListener != null) {
                            mIReceiveMessageListener.onReceived(message);
                        }
                        break;

                }
                // Always reports the message as handled.
                return true;
            }
        });
    }

    /**
     * 匹 配游戏
     */
    private void getMatchGameMessage(Message message) {
        // Publishes the match bean first, even when it is null. It then picks the other
        // participant from the first two entries: if entry 0 is the current user, entry 1 is used.
        // For example, with entries for users 7 and 9 and current user 7, user 9 is chosen and its
        // relationship map is looked up with key 7. A relation of 0 or 1 marks a temporary
        // conversation, but only if there is no local history with that user yet.
        MatchGameMessage matchGameMessage = (MatchGameMessage) message.getContent();
        MatchGameMessageGlobal.INSTANCE.setValue(matchGameMessage.getMatchGameMessageBean());
        Long userId = UserManager.Companion.getInstance().getUserID();
        if (matchGameMessage.getMatchGameMessageBean() != null&&userId!=null) {
            MatchGameMessageBean messageUserGameDtos = matchGameMessage.getMatchGameMessageBean();
            // Fewer than two entries skips the prompt logic entirely, though the unread clearing
            // at the end still runs.
            if (messageUserGameDtos.getUserDtos() != null && messageUserGameDtos.getUserDtos().size() >= 2) {
                MessageUserGameBean messageUserGameBean = messageUserGameDtos.getUserDtos().get(0);
                if (messageUserGameBean.getUserId() == userId) {
                    messageUserGameBean = messageUserGameDtos.getUserDtos().get(1);
                }
                if (messageUserGameBean != null) {
                    if (messageUserGameBean.getRelationshipMap() != null) {
                        Map<Long, Integer> relationshipMap = messageUserGameBean.getRelationshipMap();
                        Integer relation = relationshipMap.get(userId);
                        List<Message> list = getHistoryMessages(Conversation.ConversationType.PRIVATE, messageUserGameBean.getUserId()+"", -1, 20);
                        boolean isTemporary = relation != null && (relation == 0 || relation == 1); //是否是临时会话
                        if (list != null && list.size() > 0) {
                            // Any existing history means the conversation is not treated as new,
                            // whatever the relation says.
                            isTemporary = false;
                        }
                        if (isTemporary) {
                            ChatPromptMessage hint = ChatPromptMessage.obtain("24h内关注对方可永久保留对话", 0);
                            // Stamped one millisecond before the match's send time, so the prompt
                            // sorts just ahead of anything carrying that time. The sent status is
                            // built from the value 0.
                            setInsertOutgoingMessage(Conversation.ConversationType.PRIVATE, messageUserGameBean.getUserId()+"", Message.SentStatus.setValue(0),
                                   hint, messageUserGameDtos.getSendTime() - 1, null);
                            TemporaryUserBean temporaryUserBean = TemporaryManager.Companion.getInstance().queryTemporaryUserBean(messageUserGameBean.getUserId());
                            // A record is saved only the first time, so an existing entry keeps
                            // its original send time.
                            if (temporaryUserBean == null) {
                                temporaryUserBean = new TemporaryUserBean();
                                temporaryUserBean.setUserId(messageUserGameBean.getUserId());
                                temporaryUserBean.setSendTimer(messageUserGameDtos.getSendTime());
                                TemporaryManager.Companion.getInstance().saveTemporaryUserBean(temporaryUserBean);
                            }
                        }
                    }
                }
            }
        }
        // Runs on every path, including when the bean or user id is null.
        clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getTargetId(), null);
    }

    /**
     * 灵魂匹配
     */
    private void getSoulMatchMessage(Message message) {
        // Inserts a prompt at the original sent time and a fresh copy of the match content one
        // millisecond later, so the prompt is listed first. Both go into the same conversation as
        // the original. The match data is then published, unread status is cleared, and the
        // received message is deleted, so only the two local inserts remain.
        ChatPromptMessage bean = ChatPromptMessage.obtain("约玩成功，开始愉快的玩游戏吧", 0);
        setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), bean, message.getSentTime(), null);

        SoulMatchMessage soulMatchMessage = (SoulMatchMessage) message.getContent();
        SoulMatchMessage soulMatchMessage1 = SoulMatchMessage.obtain(soulMatchMessage.getUsers(), soulMatchMessage.getGames());
        setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), soulMatchMessage1, message.getSentTime() + 1, null);
        SoulMatchBean bean1 = new SoulMatchBean(soulMatchMessage.getGames(), soulMatchMessage.getUsers());
        SoulMatchMessageGlobal.INSTANCE.setValue(bean1);
        clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getTargetId(), null);
        deleteMessages(message.getMessageId());
    }

    /**
     *  礼物消息
     */
    private void getGiftMessage(Message message) {
        ChatGiftMessage chatGiftMessage = (ChatGiftMessage) message.getContent();
        InventoryGiftBean inventoryGiftBean = chatGiftMessage.getInventoryGiftBean();
        // A null popularity is replaced with zero before the bean is serialised.
        MessageGiftBean messageGiftBean = new MessageGiftBean(inventoryGiftBean.getName(), inventoryGiftBean.getPopularity() != null ? inventoryGiftBean.getPopularity() : new BigDecimal(0));
        // The prompt text is the JSON form of the name and popularity pair, with prompt type 3.
        ChatPromptMessage promptMessage = ChatPromptMessage.obtain(GsonUtil.INSTANCE.gsonString(messageGiftBean), 3);
        // Stamped one millisecond after the gift so the prompt follows it. The received status is
        // built from 0 rather than copied from the original.
        setInsertIncomingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getSenderUserId(), new Message.ReceivedStatus(0), promptMessage, message.getSentTime() + 1, new InsertMessageListener() {
            @Override
            public void onSuccess(Message messages) {
                // Published only after the insert succeeds: first the original gift message, then
                // the inserted prompt, as two separate values on the same global.
                SendMessageGiftGlobal.INSTANCE.setValue(message);
                SendMessageGiftGlobal.INSTANCE.setValue(messages);
            }
        });

    }

    /**
     * 关注通知
     */
    private void getFollowRedMessage(Message message) {
        FollowRedDotMessage followRedDotMessage = (FollowRedDotMessage) message.getContent();
        FollowUpdateNumberGlobal.INSTANCE.setValue(followRedDotMessage.getFollowRedDotMessageBean());
    }

    /**
     * Errors from the insert are dropped. The listener, when present, hears only about success.
     */
    public void setInsertOutgoingMessage(Conversation.ConversationType conversationType, String targetId, Message.SentStatus sentStatus, MessageContent content, long sendTime, InsertMessageListener insertMessageListener) {
        RongIMClient.getInstance().insertOutgoingMessage(conversationType, targetId, sentStatus, content, sendTime, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if (insertMessageListener != null) {
                    insertMessageListener.onSuccess(message);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Same contract as the outgoing variant, but it keeps the sender id and received status, so a
     * rewritten message still appears to come from the other user.
     */
    private void setInsertIncomingMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus, MessageContent content, long sendTime, InsertMessageListener insertMessageListener) {
        RongIMClient.getInstance().insertIncomingMessage(conversationType, targetId, senderUserId, receivedStatus, content, sendTime, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if (insertMessageListener != null) {
                    insertMessageListener.onSuccess(message);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * 更新游戏房间状态
     */
    public synchronized void sendGameUpdateList(ChatGameStatusMessageTemp bean) {
        // Applies a status update to the tracked outgoing invites. Room, server and user fields
        // from the update are copied onto every entry's body, even entries that end up not
        // matching. Status 4 marks every entry whose status is 0, whatever its tag. Other statuses
        // replace the status of any entry whose uniqueTag matches, without checking its current
        // status. Each matched entry is re-inserted at its original sent time, the stored copy is
        // deleted, and then it is removed from the list by message id.
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < getSendMessageGameList().size(); i++) {
            Message message = getSendMessageGameList().get(i);
            GameMessage gameMessage = (GameMessage) message.getContent();
            GameInviteMsgBodyBean gameMessageBean = gameMessage.getGameInviteMsgBodyBean();
            GameInviteMsgBodyBean updateBody = bean.getGameInviteMsgBodyBean();
            gameMessageBean.setRoomId(updateBody.getRoomId());
            gameMessageBean.setIp(updateBody.getIp());
            gameMessageBean.setAlias(updateBody.getAlias());
            gameMessageBean.setServerId(updateBody.getServerId());
            gameMessageBean.setPort(updateBody.getPort());
            gameMessageBean.setUserDtos(updateBody.getUserDtos());
            // Wraps the same body object, so the status changes made below are visible in this new
            // content.
            GameMessage rewrittenMessage = new GameMessage();
            rewrittenMessage.setGameInviteMsgBodyBean(gameMessageBean);
            if (updateBody.getStatus() == 4) {
                if (gameMessageBean.getStatus() == 0) {
                    gameMessageBean.setStatus(4);
                    setInsertOutgoingMessage(message.getConversationType(), message.getTargetId(), message.getSentStatus(), rewrittenMessage, message.getSentTime(), null);
                    deleteMessages(message.getMessageId());
                    list.add(message);
                }

            } else {
                if (TextUtils.equals(gameMessageBean.getUniqueTag(), updateBody.getUniqueTag())) {
                    gameMessageBean.setStatus(updateBody.getStatus());
                    setInsertOutgoingMessage(message.getConversationType(), message.getTargetId(), message.getSentStatus(), rewrittenMessage, message.getSentTime(), null);
                    deleteMessages(message.getMessageId());
                    list.add(message);
                }
            }
        }
        // Removal is by message id, using the entries collected in the first pass.
        for (int i = 0; i < getSendMessageGameList().size(); i++) {
            Message message = getSendMessageGameList().get(i);
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    Message messageO = list.get(j);
                    if (message.getMessageId() == messageO.getMessageId()) {
                        getSendMessageGameList().remove(i);
                    }
                }
            }
        }
    }


    /**
     * Public entry point. The receive listener calls it for MD:ChatGameStatusMessageTemp.
     */
    public void receiveUpdateMessageGameList(ChatGameStatusMessageTemp bean) {
        receiveUpdateMessageGameListO(bean);
    }

    /**
     * 更新游戏房间状态
     */
    private void receiveUpdateMessageGameListO(ChatGameStatusMessageTemp bean) {
        // Mirrors sendGameUpdateList for incoming invites. The rewrites are inserted as incoming
        // with the original sender and received status. A non-4 status is only applied when the
        // tag matches and the entry's status is still 0.
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < getReceiveMessageGameList().size(); i++) {
            Message message = getReceiveMessageGameList().get(i);
            GameMessage gameMessage = (GameMessage) message.getContent();
            GameInviteMsgBodyBean gameInviteMsgBodyBean = gameMessage.getGameInviteMsgBodyBean();
            GameInviteMsgBodyBean updateBody = bean.getGameInviteMsgBodyBean();
            gameInviteMsgBodyBean.setRoomId(updateBody.getRoomId());
            gameInviteMsgBodyBean.setIp(updateBody.getIp());
            gameInviteMsgBodyBean.setAlias(updateBody.getAlias());
            gameInviteMsgBodyBean.setServerId(updateBody.getServerId());
            gameInviteMsgBodyBean.setPort(updateBody.getPort());
            gameInviteMsgBodyBean.setUserDtos(updateBody.getUserDtos());
            GameMessage rewrittenMessage = new GameMessage();
            rewrittenMessage.setGameInviteMsgBodyBean(gameInviteMsgBodyBean);
            if (updateBody.getStatus() == 4) {
                if (gameInviteMsgBodyBean.getStatus() == 0) {
                    gameInviteMsgBodyBean.setStatus(4);
                    setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), rewrittenMessage, message.getSentTime(), null);
                    deleteMessages(message.getMessageId());
                    list.add(message);
                }

            } else {
                if (TextUtils.equals(gameInviteMsgBodyBean.getUniqueTag(), updateBody.getUniqueTag())) {
                    if (gameInviteMsgBodyBean.getStatus() == 0) {
                        gameInviteMsgBodyBean.setStatus(updateBody.getStatus());
                        setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), rewrittenMessage, message.getSentTime(), null);
                        deleteMessages(message.getMessageId());
                        list.add(message);
                    }
                }
            }
        }
        for (int i = 0; i < getReceiveMessageGameList().size(); i++) {
            Message message = getReceiveMessageGameList().get(i);
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    Message messageO = list.get(j);
                    if (message.getMessageId() == messageO.getMessageId()) {
                        getReceiveMessageGameList().remove(i);
                    }
                }
            }
        }
    }


    /**
     * Searches a conversation for the keyword. Each game message found whose status is 0 or 1 gets
     * the given status and result. Every game message found is then deleted and re-inserted,
     * changed or not. It goes back as outgoing if the current user sent it, otherwise as incoming.
     * A null or empty result instead builds a new invite from messageUserGameBean with status 1,
     * if that bean is set.
     */
    public void searchMessages(Conversation.ConversationType conversationType, String targetId, final String keyword, final int result, final int status) {
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, 0, 0l, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messageList) {
                if (messageList != null && messageList.size() > 0) {
                    for (Message message : messageList) {
                        if ("MD:GameMessage".equals(message.getObjectName())) {
                            GameMessage gameMessage = (GameMessage) message.getContent();
                            if (gameMessage.getGameInviteMsgBodyBean().getStatus() == 1 || gameMessage.getGameInviteMsgBodyBean().getStatus() == 0) {
                                gameMessage.getGameInviteMsgBodyBean().setStatus(status);
                                gameMessage.getGameInviteMsgBodyBean().setResult(result);
                            }
                            deleteMessages(message.getMessageId());
                            // Compares the sender id string with the current user id turned into a
                            // string.
                            if (message.getSenderUserId().equals(String.valueOf(UserManager.Companion.getInstance().getUserID()))) {
                                setInsertOutgoingMessage(message.getConversationType(), message.getTargetId(), message.getSentStatus(), gameMessage, message.getSentTime(), null);
                            } else {
                                setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), gameMessage, message.getSentTime(), null);
                            }
                        }
                    }
                } else {
                    if (getMessageUserGameBean() != null) {
                        GameMessage gameMessage = new GameMessage();
                        GameInviteMsgBodyBean gameInviteMsgBodyBean = new GameInviteMsgBodyBean();
                        gameInviteMsgBodyBean.setGameCoverUrl(getMessageUserGameBean().getGameCoverUrl());
                        gameInviteMsgBodyBean.setDownload(getMessageUserGameBean().getDownload());
                        gameInviteMsgBodyBean.setStatus(1);
                        gameInviteMsgBodyBean.setGameCoverUrl(getMessageUserGameBean().getGameCoverUrl());
                        gameInviteMsgBodyBean.setGameName(getMessageUserGameBean().getGameName());
                        gameInviteMsgBodyBean.setUserDtos(getMessageUserGameBean().getUserDtos());
                        gameInviteMsgBodyBean.setGameId(getMessageUserGameBean().getGameTypeKey() == null ? 0 : getMessageUserGameBean().getGameTypeKey());
                        gameInviteMsgBodyBean.setUniqueTag(getMessageUserGameBean().getUniqueTag());
                        gameInviteMsgBodyBean.setAlias(getMessageUserGameBean().getAlias());
                        gameInviteMsgBodyBean.setIp(getMessageUserGameBean().getIp());
                        gameInviteMsgBodyBean.setRoomId(getMessageUserGameBean().getRoomId());
                        // A null send time becomes 0 inside the body. The insert below then uses
                        // the current time for that case. For example, a null send time gives 0 in
                        // the body but System.currentTimeMillis() as the message time.
                        gameInviteMsgBodyBean.setSendTime(getMessageUserGameBean().getSendTime() == null ? 0 : getMessageUserGameBean().getSendTime());
                        gameInviteMsgBodyBean.setServerId(getMessageUserGameBean().getServerId());
                        gameInviteMsgBodyBean.setIconUrl(getMessageUserGameBean().getIconUrl());
                        gameInviteMsgBodyBean.setResult(result);
                        gameMessage.setGameInviteMsgBodyBean(gameInviteMsgBodyBean);
                        // Uses the stored targetId rather than the searched one, and always
                        // inserts as a private conversation with SENT status.
                        setInsertOutgoingMessage(Conversation.ConversationType.PRIVATE, getTargetId(), Message.SentStatus.SENT, gameMessage, getMessageUserGameBean().getSendTime() == null ? System.currentTimeMillis() : getMessageUserGameBean().getSendTime(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Sets status 4 on game messages whose status is still 0. Only those are deleted and
     * re-inserted; the rest are left untouched.
     */
    public void searchUnTagMessages(Conversation.ConversationType conversationType, String targetId, final String keyword) {
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, 0, 0l, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messageList) {
                if (messageList != null) {
                    for (Message message : messageList) {
                        if ("MD:GameMessage".equals(message.getObjectName())) {
                            GameMessage gameMessage = (GameMessage) message.getContent();
                            if (gameMessage.getGameInviteMsgBodyBean().getStatus() == 0) {
                                gameMessage.getGameInviteMsgBodyBean().setStatus(4);
                                deleteMessages(message.getMessageId());
                                if (message.getSenderUserId().equals(String.valueOf(UserManager.Companion.getInstance().getUserID()))) {
                                    setInsertOutgoingMessage(message.getConversationType(), message.getTargetId(), message.getSentStatus(), gameMessage, message.getSentTime(), null);
                                } else {
                                    setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), gameMessage, message.getSentTime(), null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Sends a ChatGameStatusMessageTemp through sendMessage for every game message the search
     * returns, before checking its status. The send has no listener and does nothing when offline.
     * Messages still at status 0 are then set to 3 and rewritten in the same delete and re-insert
     * way as the other search methods.
     */
    public void searchUnTagTimerOutMessages(Conversation.ConversationType conversationType, final String targetId, final String keyword) {
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, 0, 0l, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messageList) {
                if (messageList != null) {
                    for (Message message : messageList) {
                        if ("MD:GameMessage".equals(message.getObjectName())) {
                            GameMessage gameMessage = (GameMessage) message.getContent();
                            ChatGameStatusMessageTemp temp = ChatGameStatusMessageTemp.obtain(gameMessage.getGameInviteMsgBodyBean());
                            sendMessage(Conversation.ConversationType.PRIVATE, temp, targetId, null);
                            if (gameMessage.getGameInviteMsgBodyBean().getStatus() == 0) {
                                gameMessage.getGameInviteMsgBodyBean().setStatus(3);
                                deleteMessages(message.getMessageId());

                                if (message.getSenderUserId().equals(String.valueOf(UserManager.Companion.getInstance().getUserID()))) {
                                    setInsertOutgoingMessage(message.getConversationType(), message.getTargetId(), message.getSentStatus(), gameMessage, message.getSentTime(), null);
                                } else {
                                    setInsertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getReceivedStatus(), gameMessage, message.getSentTime(), null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * isLogout is set before disconnecting so the DISCONNECTED handler does not log in again.
     * The next successful connect sets isLogout back to false.
     */
    public void logout() {
        isLogout = true;
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Does the same as logout: it sets isLogout, so the status listener will not log in again.
     */
    public void disconnect() {
        isLogout = true;
        RongIMClient.getInstance().disconnect();
    }

    private static class SingletonHolder {
        private static final ImUtils INSTANCE = new ImUtils();
    }

    /**
     * Reacts to three statuses only; the rest are ignored. DISCONNECTED starts a new app login
     * unless a logout was requested. Being kicked by another client calls logout first, so a
     * DISCONNECTED status that follows does not log back in, and then posts 2 on
     * MessageNumberGlobal.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus status) {
            switch (status) {
                case CONNECTED://连接成功。
                    break;
                case DISCONNECTED://断开连接。
                    if (!isLogout) {
                        MessageModule.Companion.initlogin(BaseApplication.INSTANCE);
                    }
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    logout();
                    MessageNumberGlobal.INSTANCE.setValue(2);
                    break;
            }
        }
    }

}
