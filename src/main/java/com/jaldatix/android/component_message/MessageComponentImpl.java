/*
 * Exposes the messaging module to other modules through the CC component bus. onCall picks a
 * branch by action name to do one of these: return the message list fragment, start the IM and
 * push SDKs, request an IM token on login, open the contact or chat screens, report the unread
 * count, log out of IM, or send a gift. Gift sends go through sendMessage with one shared
 * listener. On success, the listener publishes the sent gift to SendMessageGiftGlobal, inserts a
 * local prompt message just after it, and publishes that prompt too. On failure, it deletes the
 * local copy.
 */
package com.jaldatix.android.component_message;

import android.content.Context;

import com.jaldatix.android.commonlibrary.BuildConfigApp;
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean;
import com.jaldatix.android.commonlibrary.bean.game.GameResult;
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.bean.message.MessageGiftBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;
import com.jaldatix.android.component_message.messageglobal.SendMessageGiftGlobal;
import com.jaldatix.android.component_message.model.ImViewModel;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.component_message.ui.contact.ContactActivity;
import com.jaldatix.android.component_message.ui.message.MessageFragment;
import com.jaldatix.android.component_message.ui.message.bean.AddIntimacyMessage;
import com.jaldatix.android.component_message.ui.message.bean.ChatGameStatusMessageTemp;
import com.jaldatix.android.component_message.ui.message.bean.ChatGiftMessage;
import com.jaldatix.android.component_message.ui.message.bean.ChatMomentMessage;
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage;
import com.jaldatix.android.component_message.ui.message.bean.ChatSysMessage;
import com.jaldatix.android.component_message.ui.message.bean.ChatUserInfoMessage;
import com.jaldatix.android.component_message.ui.message.bean.FollowRedDotMessage;
import com.jaldatix.android.component_message.ui.message.bean.GameMessage;
import com.jaldatix.android.component_message.ui.message.bean.MatchGameMessage;
import com.jaldatix.android.component_message.ui.message.bean.NewGameSeasonNotifyMessage;
import com.jaldatix.android.component_message.ui.message.bean.PrepareGameMessage;
import com.jaldatix.android.component_message.ui.message.bean.PurchaseSuccessMessage;
import com.jaldatix.android.component_message.ui.message.bean.SoulMatchMessage;
import com.jaldatix.android.component_message.ui.message.bean.WhetherInAudioRoomMessage;
import com.jaldatix.android.component_message.ui.message.bean.WhetherInRoomMessage;
import com.jaldatix.android.component_message.utils.ISendMessageListener;
import com.jaldatix.android.component_message.utils.ImUtils;
import com.jaldatix.android.component_message.utils.InsertMessageListener;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;

import java.math.BigDecimal;

public class MessageComponentImpl implements IComponent {

    @Override
    public String getName() {
        // Callers reach this component by this exact string, so changing it disconnects every call
        // that uses the old name.
        return "component_name_message";
    }

    @Override
    public boolean onCall(CC cc) {
        // Each case reads its inputs by fixed parameter keys. An action name not listed here
        // matches no case and sends no result from this method, and every path ends by returning
        // false.
        switch (cc.getActionName()) {
            case "action_message_fragment":
                //获取消息首页Fragment
                CC.sendCCResult(cc.getCallId(), CCResult.success("key_message_fragment", MessageFragment.Companion.getInstance()));
                break;
            case "action_init_rong_im":
                //初始化IM
                initIM(cc.getContext());
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "action_login_init_fragment":
                //登录初始化
                loginIm();
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "action_message_contact_activity":
                //打开通讯录页
                int startPage = (int) cc.getParamItem("key_message_start_fragment");
                ContactActivity.Companion.startActivity(cc.getContext(), startPage);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "action_message_total_unread_count":
                //获取未读信息数量
                CC.sendCCResult(cc.getCallId(), CCResult.success("key_message_total_unread_count", ImUtils.getInstance().getTotalUnreadCount()));
                break;
            case "action_im_login_out":
                //退出IM
                ImUtils.getInstance().logout();
                break;
            case "action_start_message_chat_activity":
                //打开聊天界面
                Long userId = (Long) cc.getParamItem("key_message_user_target_id");
                StatisticsLogConstant.ChatFrom from = (StatisticsLogConstant.ChatFrom)cc.getParamItem("key_message_fromway");
                ChatActivity.Companion.startActivity(cc.getContext(), userId.toString(), null, null, null,from);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "action_start_message_chat_dynamic_activity":
                //打开动态聊天
                Long userIdDynamic = (Long) cc.getParamItem("key_message_user_target_id");
                // Same call as the plain chat action, except that the FeedBean fills the third
                // argument slot.
                FeedBean feedBeanDynamic = (FeedBean) cc.getParamItem("key_message_user_feed_bean");
                StatisticsLogConstant.ChatFrom fromway = (StatisticsLogConstant.ChatFrom)cc.getParamItem("key_message_fromway");
                ChatActivity.Companion.startActivity(cc.getContext(), userIdDynamic.toString(), feedBeanDynamic, null, null,fromway);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "action_start_message_chat_game_close_activity":
                //打开pk聊聊
                Long userIdGame = (Long) cc.getParamItem("key_message_user_target_id");
                // Here the game result and match bean fill the fourth and fifth slots, and the
                // feed slot stays null.
                GameResult gameResult = (GameResult) cc.getParamItem("key_message_game_game_result");
                MatchGameMessageBean matchGameMessageBean = (MatchGameMessageBean) cc.getParamItem("key_message_game_match_bean");
                StatisticsLogConstant.ChatFrom fromWay = (StatisticsLogConstant.ChatFrom)cc.getParamItem("key_message_fromway");
                ChatActivity.Companion.startActivity(cc.getContext(), userIdGame.toString(), null, gameResult, matchGameMessageBean,fromWay);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "action_start_message_chat_send_gift":
                //发送礼物
                Long targetID = (Long) cc.getParamItem("key_message_user_target_id");
                InventoryGiftBean inventoryGiftBean = (InventoryGiftBean) cc.getParamItem("key_message_gift_bean");
                // A gift is sent only when its popularity is set and the target is not the current
                // user. For example, with popularity set, target 42 and current user 7, a
                // ChatGiftMessage wrapping the bean is sent to conversation "42". If either check
                // fails, nothing is sent.
                if (inventoryGiftBean.getPopularity() != null) {
                    //如果是自己给自己发就不发了
                    if (!targetID.equals(UserManager.Companion.getInstance().getUserID())) {
                        ChatGiftMessage chatGiftMessage = ChatGiftMessage.obtain(inventoryGiftBean);
                        sendMessage(chatGiftMessage, String.valueOf(targetID));
                    }
                }
                break;
        }
        return false;
    }

    //IM的ViewModel，登录时创建
    private ImViewModel imViewModel = null;

    //发送Message的回调
    private ISendMessageListener iSendMessageListener = new ISendMessageListener() {
        @Override
        public void onAttached(io.rong.imlib.model.Message message, int i) {

        }

        @Override
        public void onSuccess(io.rong.imlib.model.Message message, int i) {
            // Only gift sends get follow-up work. This string must equal the @MessageTag value on
            // ChatGiftMessage; if either side is renamed, this branch never runs.
            if ("MD:ChatGiftMessage".equals(message.getObjectName())) {
                SendMessageGiftGlobal sendMessageGiftGlobal = SendMessageGiftGlobal.INSTANCE;
                // SendMessageGiftGlobal receives two values in turn: first this sent gift, then
                // the inserted prompt message from the callback below.
                sendMessageGiftGlobal.setValue(message);
                ChatGiftMessage chatGiftMessage = (ChatGiftMessage) message.getContent();
                InventoryGiftBean inventoryGiftBean = chatGiftMessage.getInventoryGiftBean();
                // The prompt carries the gift name and its popularity. A null popularity becomes
                // zero here, so the JSON never holds a null amount.
                MessageGiftBean messageGiftBean = new MessageGiftBean(inventoryGiftBean.getName(), inventoryGiftBean.getPopularity() != null? inventoryGiftBean.getPopularity():new BigDecimal(0));
                // The bean is serialized to JSON with GsonUtil and wrapped in a prompt message
                // with type code 3.
                ChatPromptMessage chatPromptMessage = ChatPromptMessage.obtain(GsonUtil.INSTANCE.gsonString(messageGiftBean), 3);
                // The prompt is stored locally as an already-sent outgoing message in the same
                // private conversation. Its timestamp is one millisecond after the gift so it
                // sorts directly after it: a gift sent at 1000 gets a prompt at 1001.
                ImUtils.getInstance().setInsertOutgoingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), Message.SentStatus.SENT, chatPromptMessage, message.getSentTime() + 1, new InsertMessageListener() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        sendMessageGiftGlobal.setValue(message);
                    }

                });

            }
        }

        @Override
        public void onError(io.rong.imlib.model.Message message, int i, int i1) {
            // A failed send removes the locally stored copy by its message id, so the failed
            // message does not stay in the conversation.
            ImUtils.getInstance().deleteMessages(message.getMessageId());
        }

        @Override
        public void onProgress(io.rong.imlib.model.Message message, int i) {

        }
    };

    /**
     * Every send from this class goes to a private conversation and reports back through the
     * single shared iSendMessageListener.
     */
    private void sendMessage(MessageContent messageContent, String targetId) {
        ImUtils.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, messageContent, targetId, iSendMessageListener);
    }

    //初始化IM
    private void initIM(Context context) {
        // The DEBUG build flag chooses between two keys, and the same choice is passed to both the
        // IM client and the push client.
        RongIMClient.init(context, BuildConfigApp.Companion.getDEBUG() ? "<RONG_DEBUG_APP_KEY>" : "<RONG_RELEASE_APP_KEY>");
        //推送SDK集成
        RongPushClient.init(context, BuildConfigApp.Companion.getDEBUG() ? "<RONG_DEBUG_APP_KEY>" : "<RONG_RELEASE_APP_KEY>");
        /**
         * 注册自定义消息
         */
        try {
            // All registrations share one try block. If a class lacks @MessageTag, the
            // AnnotationNotFoundException skips every registration after it and is only logged.
            // New custom message classes need the annotation and a line here.
            RongIMClient.registerMessageType(SoulMatchMessage.class);// 1. 缘分赠言们消息
            RongIMClient.registerMessageType(ChatPromptMessage.class);// 2.聊天提示文案
            RongIMClient.registerMessageType(ChatUserInfoMessage.class);// 3.聊天对方用户信息
            RongIMClient.registerMessageType(GameMessage.class);
            RongIMClient.registerMessageType(ChatGiftMessage.class);// 5.聊天送礼物 礼物的类型
            RongIMClient.registerMessageType(ChatGameStatusMessageTemp.class);// 6.临时类型
            RongIMClient.registerMessageType(ChatSysMessage.class);
            RongIMClient.registerMessageType(MatchGameMessage.class);
            RongIMClient.registerMessageType(ChatMomentMessage.class);// 9.聊聊 动态
            RongIMClient.registerMessageType(FollowRedDotMessage.class);// 10.聊聊 关注红点告知
            RongIMClient.registerMessageType(PrepareGameMessage.class);
            RongIMClient.registerMessageType(AddIntimacyMessage.class);
            RongIMClient.registerMessageType(WhetherInRoomMessage.class);
            RongIMClient.registerMessageType(WhetherInAudioRoomMessage.class);
            RongIMClient.registerMessageType(PurchaseSuccessMessage.class);// 15.购买成功提示用户
            RongIMClient.registerMessageType(NewGameSeasonNotifyMessage.class);//16.新游戏赛季公告
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }

        // These ImUtils calls run only after the SDK is initialized and all custom types have been
        // registered.
        ImUtils.getInstance().getReceiveMsg();

        ImUtils.getInstance().getConnectionStatus();
    }

    //登录IM
    private void loginIm() {
        // The view model is created on the first login action and reused after that. Repeated
        // logins share one instance and each one asks it again for a RongCloud token.
        if (imViewModel == null)
            imViewModel = new ImViewModel();
        //融云获取Token
        imViewModel.getRongcloudToken();
    }


}
