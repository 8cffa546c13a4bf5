/*
 * Carries a FeedBean inside a chat as a custom RongCloud message. The bean is turned into UTF-8
 * JSON by encode and rebuilt by the byte[] constructor. writeToParcel, CREATOR and the Parcel
 * constructor move it between Android components. obtain builds one from a feed bean.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * Flag 3 makes the SDK store the message and count it as unread.
 */
@MessageTag(value = "MD:ChatMomentMessage", flag = 3)
public class ChatMomentMessage extends MessageContent {
    private FeedBean feedBean;

    public FeedBean getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(FeedBean feedBean) {
        this.feedBean = feedBean;
    }

    public ChatMomentMessage() {

    }

    /**
     * 用动态创建消息对象
     */
    public static ChatMomentMessage obtain(FeedBean feedBean) {
        ChatMomentMessage rongRedPacketMessage = new ChatMomentMessage();
        rongRedPacketMessage.setFeedBean(feedBean);
        return rongRedPacketMessage;
    }

    /**
     * 该消息类继承 MessageContent 类时需实现此方法，以将消息内容转换为 json 格式的字符串
     *
     * @return json 格式的字符串
     */
    @Override
    public byte[] encode() {


        byte[] data = null;
        try {
            // The bean is serialized without a null check, so a null FeedBean produces whatever
            // GsonUtil.gsonString returns for null.
            String json = GsonUtil.INSTANCE.gsonString(getFeedBean());
            data = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Stays null only if the UTF-8 conversion threw.
        return data;
    }

    /**
     * 给消息赋值的构造方法
     */
    public ChatMomentMessage(byte[] data) {

        String jsonStr = null;

        try {

            // data must be non-null, because the String constructor throws NullPointerException on
            // null. Any non-null text, empty included, is then handed to the JSON parser.
            jsonStr = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        if (jsonStr != null) {
            setFeedBean(GsonUtil.INSTANCE.gsonToBean(jsonStr, FeedBean.class));
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single bean field is written and later read back as FeedBean by the Parcel
        // constructor, so both must change together.
        ParcelUtils.writeToParcel(dest, getFeedBean());
    }

    public static final Parcelable.Creator<ChatMomentMessage> CREATOR = new Parcelable.Creator<ChatMomentMessage>() {

        @Override
        public ChatMomentMessage createFromParcel(Parcel source) {
            return new ChatMomentMessage(source);
        }

        @Override
        public ChatMomentMessage[] newArray(int size) {
            return new ChatMomentMessage[size];
        }
    };

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public ChatMomentMessage(Parcel in) {
        setFeedBean(ParcelUtils.readFromParcel(in, FeedBean.class));
    }
}
