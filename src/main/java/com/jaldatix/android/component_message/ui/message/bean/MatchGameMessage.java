/*
 * Wraps a match-game body as custom IM message content. encode and the byte[] constructor move it
 * as UTF-8 JSON through GsonUtil, and writeToParcel and the Parcel constructor move it as a
 * Parcel. The single bean field is the only state: obtain assigns it directly, and each path
 * writes and reads just that field.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.text.TextUtils;

import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "MD:MatchGameMessage", flag = MessageTag.NONE)
public class MatchGameMessage extends MessageContent {
    private MatchGameMessageBean matchGameMessageBean;

    public MatchGameMessageBean getMatchGameMessageBean() {
        return matchGameMessageBean;
    }

    public void setMatchGameMessageBean(MatchGameMessageBean matchGameMessageBean) {
        this.matchGameMessageBean = matchGameMessageBean;
    }

    public MatchGameMessage() {
    }

    public static MatchGameMessage obtain(MatchGameMessageBean matchGameMessageBean) {
        MatchGameMessage matchGameMessage = new MatchGameMessage();
        matchGameMessage.matchGameMessageBean = matchGameMessageBean;
        return matchGameMessage;
    }

    public MatchGameMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // An empty payload leaves the field null, and encode writes an empty payload when there is
        // no bean. So null survives a round trip: null becomes "", then zero bytes, then "", then
        // null again.
        if (!TextUtils.isEmpty(jsonStr)) {
            matchGameMessageBean = GsonUtil.INSTANCE.gsonToBean(jsonStr, MatchGameMessageBean.class);
        }
    }

    public MatchGameMessage(Parcel in) {
        setMatchGameMessageBean(ParcelUtils.readFromParcel(in, MatchGameMessageBean.class));
    }

    @Override
    public byte[] encode() {
        String jsonStr;
        try {
            // With no bean the result is zero bytes rather than the text null, which the isEmpty
            // check in the byte[] constructor relies on.
            jsonStr = matchGameMessageBean != null ? GsonUtil.INSTANCE.gsonString(getMatchGameMessageBean()) : "";
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the bean, matching the single read in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getMatchGameMessageBean());
    }

    public static final Creator<MatchGameMessage> CREATOR = new Creator<MatchGameMessage>() {
        @Override
        public MatchGameMessage createFromParcel(Parcel source) {
            return new MatchGameMessage(source);
        }

        @Override
        public MatchGameMessage[] newArray(int size) {
            return new MatchGameMessage[size];
        }
    };
}
