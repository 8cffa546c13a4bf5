/*
 * Carries a FollowRedDotMessageBean as a custom RongCloud message. encode turns the bean into
 * UTF-8 JSON, and the byte[] constructor parses it back. writeToParcel, CREATOR and the Parcel
 * constructor pass the same single field between Android components. obtain wraps a bean so it is
 * ready to send.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatix.android.commonlibrary.bean.message.FollowRedDotMessageBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * Flag 0 is the SDK's no-store value, so this message is neither kept in the conversation nor
 * counted as unread.
 */
@MessageTag(value = "MD:FollowRedDotMessage", flag = 0)
public class FollowRedDotMessage extends MessageContent {
    private FollowRedDotMessageBean followRedDotMessageBean;

    public FollowRedDotMessageBean getFollowRedDotMessageBean() {
        return followRedDotMessageBean;
    }

    public void setFollowRedDotMessageBean(FollowRedDotMessageBean followRedDotMessageBean) {
        this.followRedDotMessageBean = followRedDotMessageBean;
    }

    public FollowRedDotMessage() {

    }

    /**
     * The bean may be null; in that case encode produces an empty payload instead of JSON.
     */
    public static FollowRedDotMessage obtain(FollowRedDotMessageBean followRedDotMessageBean) {
        FollowRedDotMessage rongRedPacketMessage = new FollowRedDotMessage();
        rongRedPacketMessage.setFollowRedDotMessageBean(followRedDotMessageBean);
        return rongRedPacketMessage;
    }

    /**
     * 该消息类继承 MessageContent 类时需实现此方法，以将消息内容转换为 json 格式的字符串
     *
     * @return json 格式的字符串
     */
    @Override
    public byte[] encode() {

        // Starting from an empty string means a null bean encodes to a zero-length payload. The
        // null return happens only if UTF-8 were unsupported.
        String json = "";

        try {
            if (getFollowRedDotMessageBean() != null) {
                json = GsonUtil.INSTANCE.gsonString(getFollowRedDotMessageBean());
            }
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 给消息赋值的构造方法
     */
    public FollowRedDotMessage(byte[] data) {

        String jsonStr = null;

        try {

            // data must be non-null, because the String constructor throws NullPointerException on
            // null. An empty payload becomes an empty string, which passes the null check below
            // and is handed to the JSON parser.
            jsonStr = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        if (jsonStr != null) {
            setFollowRedDotMessageBean(GsonUtil.INSTANCE.gsonToBean(jsonStr, FollowRedDotMessageBean.class));
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the bean. The Parcel constructor must read the same class back in the same
        // position.
        ParcelUtils.writeToParcel(dest, getFollowRedDotMessageBean());
    }

    /**
     * Android rebuilds instances through CREATOR, which delegates to the Parcel constructor below;
     * newArray only allocates the array.
     */
    public static final Parcelable.Creator<FollowRedDotMessage> CREATOR = new Parcelable.Creator<FollowRedDotMessage>() {

        @Override
        public FollowRedDotMessage createFromParcel(Parcel source) {
            return new FollowRedDotMessage(source);
        }

        @Override
        public FollowRedDotMessage[] newArray(int size) {
            return new FollowRedDotMessage[size];
        }
    };

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public FollowRedDotMessage(Parcel in) {
        setFollowRedDotMessageBean(ParcelUtils.readFromParcel(in, FollowRedDotMessageBean.class));
    }
}
