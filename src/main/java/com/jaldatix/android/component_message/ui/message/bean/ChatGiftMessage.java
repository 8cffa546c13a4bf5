/*
 * Wraps an InventoryGiftBean as the custom gift message that MessageComponentImpl sends and then
 * recognizes by its tag in the send listener. The bean travels as UTF-8 JSON through encode and
 * the byte[] constructor. Within Android it travels through writeToParcel, CREATOR and the Parcel
 * constructor.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * The tag value is compared as a plain string in MessageComponentImpl's send listener. Flag 3
 * makes the SDK store the message and count it as unread.
 */
@MessageTag(value = "MD:ChatGiftMessage", flag = 3)
public class ChatGiftMessage extends MessageContent {
    private InventoryGiftBean mInventoryGiftBean;

    public InventoryGiftBean getInventoryGiftBean() {
        return mInventoryGiftBean;
    }

    public void setInventoryGiftBean(InventoryGiftBean inventoryGiftBean) {
        mInventoryGiftBean = inventoryGiftBean;
    }

    public ChatGiftMessage() {

    }

    /**
     * 初始化ChatGiftMessage礼物消息对象
     */
    public static ChatGiftMessage obtain(InventoryGiftBean lGiftBean) {
        ChatGiftMessage chatGiftMessage = new ChatGiftMessage();
        chatGiftMessage.setInventoryGiftBean(lGiftBean);
        return chatGiftMessage;
    }

    @Override
    public byte[] encode() {
        // A null bean encodes to an empty payload rather than to JSON.
        String jsonStr = "";
        try {
            if (getInventoryGiftBean() != null) {
                jsonStr = GsonUtil.INSTANCE.gsonString(getInventoryGiftBean());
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
    public ChatGiftMessage(byte[] data) {

        String jsonStr = null;

        try {

            jsonStr = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        // Unlike the sibling message types, an empty payload is skipped here too. Decoding what
        // encode produced for a null bean therefore leaves the bean null instead of parsing an
        // empty string.
        if (!TextUtils.isEmpty(jsonStr)) {
            setInventoryGiftBean(GsonUtil.INSTANCE.gsonToBean(jsonStr, InventoryGiftBean.class));
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single bean field is written here and read back by the Parcel constructor below, so
        // the type and order must match on both sides.
        ParcelUtils.writeToParcel(dest, getInventoryGiftBean());
    }

    /**
     * Android rebuilds instances through CREATOR, which delegates to the Parcel constructor;
     * newArray only allocates the array.
     */
    public static final Parcelable.Creator<ChatGiftMessage> CREATOR = new Parcelable.Creator<ChatGiftMessage>() {

        @Override
        public ChatGiftMessage createFromParcel(Parcel source) {
            return new ChatGiftMessage(source);
        }

        @Override
        public ChatGiftMessage[] newArray(int size) {
            return new ChatGiftMessage[size];
        }
    };

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public ChatGiftMessage(Parcel in) {
        setInventoryGiftBean(ParcelUtils.readFromParcel(in, InventoryGiftBean.class));
    }
}
