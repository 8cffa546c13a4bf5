/*
 * Carries a game-invite body as custom IM message content, converting it to UTF-8 JSON for the
 * wire and to a Parcel for passing between Android components. The single bean field is the only
 * state: obtain or the setter fills it, encode serialises it with GsonUtil, and the byte[]
 * constructor parses it back. writeToParcel and the Parcel constructor each move only that bean,
 * so they stay symmetric. getSearchableWord exposes the bean's unique tag to message search.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;

import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@MessageTag(value = "MD:GameMessage", flag = MessageTag.ISCOUNTED)
public class GameMessage extends MessageContent {
    private GameInviteMsgBodyBean gameInviteMsgBodyBean;

    public GameInviteMsgBodyBean getGameInviteMsgBodyBean() {
        return gameInviteMsgBodyBean;
    }

    public void setGameInviteMsgBodyBean(GameInviteMsgBodyBean gameInviteMsgBodyBean) {
        this.gameInviteMsgBodyBean = gameInviteMsgBodyBean;
    }

    public GameMessage() {
    }

    public static GameMessage obtain(GameInviteMsgBodyBean gameInviteMsgBodyBean) {
        GameMessage gameMessage = new GameMessage();
        gameMessage.gameInviteMsgBodyBean = gameInviteMsgBodyBean;
        return gameMessage;
    }

    /**
     * Rebuilds the bean from the bytes encode produced. The field stays null only if turning the
     * bytes into a String fails. An empty payload, which encode emits when there is no bean, is
     * still passed to gsonToBean, so that call decides the result.
     */
    public GameMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if (jsonStr != null) {
            setGameInviteMsgBodyBean(GsonUtil.INSTANCE.gsonToBean(jsonStr, GameInviteMsgBodyBean.class));
        }
    }

    public GameMessage(Parcel in) {
        setGameInviteMsgBodyBean(ParcelUtils.readFromParcel(in, GameInviteMsgBodyBean.class));
    }

    @Override
    public byte[] encode() {
        String jsonStr;
        try {
            // A missing bean is sent as an empty string rather than the text null, giving a
            // zero-length payload.
            jsonStr = getGameInviteMsgBodyBean() != null ? GsonUtil.INSTANCE.gsonString(getGameInviteMsgBodyBean()) : "";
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
        // Writes only the bean, which is exactly what the Parcel constructor reads back.
        ParcelUtils.writeToParcel(dest, getGameInviteMsgBodyBean());
    }

    public static final Creator<GameMessage> CREATOR = new Creator<GameMessage>() {
        @Override
        public GameMessage createFromParcel(Parcel source) {
            return new GameMessage(source);
        }

        @Override
        public GameMessage[] newArray(int size) {
            return new GameMessage[size];
        }
    };


    /**
     * Returns a one-element list holding the bean's unique tag, or an empty list when no bean is
     * set, so a message without a body contributes no search words.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> word = new ArrayList<>();
        if (getGameInviteMsgBodyBean() != null) {
            word.add(getGameInviteMsgBodyBean().getUniqueTag());
        }
        return word;
    }
}
