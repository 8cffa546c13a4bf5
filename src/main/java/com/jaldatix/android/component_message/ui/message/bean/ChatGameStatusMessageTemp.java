/*
 * Wraps a GameInviteMsgBodyBean as a custom RongCloud message. encode turns the bean into UTF-8
 * JSON for sending, and the byte[] constructor rebuilds the bean from received data.
 * writeToParcel, CREATOR and the Parcel constructor carry the same single field across Android
 * process and component boundaries. obtain is the shortcut for building one from a bean.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * Flag 0 is the SDK's no-store value, so these messages are neither saved to the conversation nor
 * counted as unread.
 */
@MessageTag(value = "MD:ChatGameStatusMessageTemp", flag = 0)
public class ChatGameStatusMessageTemp extends MessageContent {

    private GameInviteMsgBodyBean gameInviteMsgBodyBean;

    public GameInviteMsgBodyBean getGameInviteMsgBodyBean() {
        return gameInviteMsgBodyBean;
    }

    public void setGameInviteMsgBodyBean(GameInviteMsgBodyBean gameInviteMsgBodyBean) {
        this.gameInviteMsgBodyBean = gameInviteMsgBodyBean;
    }

    public ChatGameStatusMessageTemp() {

    }

    /**
     * 初始化GameInviteMsgBodyBean聊聊对象
     */
    public static ChatGameStatusMessageTemp obtain(GameInviteMsgBodyBean gameBodyMessage) {
        ChatGameStatusMessageTemp blockMessage = new ChatGameStatusMessageTemp();
        blockMessage.setGameInviteMsgBodyBean(gameBodyMessage);
        return blockMessage;
    }

    @Override
    public byte[] encode() {
        // A null bean encodes to an empty string, giving a zero-length payload. The null return
        // below happens only if UTF-8 were unsupported, and Java guarantees UTF-8 support.
        String jsonStr = "";
        try {
            if (getGameInviteMsgBodyBean() != null) {
                jsonStr = GsonUtil.INSTANCE.gsonString(getGameInviteMsgBodyBean());
            }
            return jsonStr.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 给消息赋值的构造方法
     */
    public ChatGameStatusMessageTemp(byte[] data) {

        String jsonStr = null;

        try {

            // data must be non-null, because the String constructor throws NullPointerException on
            // null. An empty payload gives an empty string, which passes the null check below and
            // still goes to the JSON parser.
            jsonStr = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        if (jsonStr != null) {
            setGameInviteMsgBodyBean(GsonUtil.INSTANCE.gsonToBean(jsonStr, GameInviteMsgBodyBean.class));
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the bean is written. The Parcel constructor reads it back as the same class, so
        // these two methods must change together.
        ParcelUtils.writeToParcel(dest, getGameInviteMsgBodyBean());
    }

    public static final Parcelable.Creator<ChatGameStatusMessageTemp> CREATOR = new Parcelable.Creator<ChatGameStatusMessageTemp>() {

        @Override
        public ChatGameStatusMessageTemp createFromParcel(Parcel source) {
            return new ChatGameStatusMessageTemp(source);
        }

        @Override
        public ChatGameStatusMessageTemp[] newArray(int size) {
            return new ChatGameStatusMessageTemp[size];
        }
    };

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public ChatGameStatusMessageTemp(Parcel in) {
        setGameInviteMsgBodyBean(ParcelUtils.readFromParcel(in, GameInviteMsgBodyBean.class));
    }
}
