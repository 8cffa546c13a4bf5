/*
 * Carries a list of matched users and a list of games as custom IM message content. encode builds
 * one JSON object with a "users" array and a "games" array, writing six fixed properties per
 * element. The byte[] constructor reads those arrays back and maps each element to its bean with
 * GsonUtil. The Parcel path writes users then games, and the Parcel constructor reads them in that
 * same order, so the two must change together. Both lists start empty, so a freshly constructed
 * message encodes to two empty arrays.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.util.Log;

import com.jaldatix.android.commonlibrary.bean.message.MessageGameBean;
import com.jaldatix.android.commonlibrary.bean.message.MessageMacthUserBean;
import com.jaldatix.android.commonlibrary.utils.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "MD:SoulMatchMessage", flag = MessageTag.ISCOUNTED)
public class SoulMatchMessage extends MessageContent {

    /**
     * Both lists start empty so encode and writeToParcel can iterate a message built with the
     * no-argument constructor. obtain and the setters replace them with the caller's list
     * references, not copies made here.
     */
    private List<MessageMacthUserBean> users = new ArrayList<>();
    private List<MessageGameBean> games = new ArrayList<>();

    public SoulMatchMessage() {
    }

    public SoulMatchMessage(Parcel in) {
        setUsers(ParcelUtils.readListFromParcel(in, MessageMacthUserBean.class));
        setGames(ParcelUtils.readListFromParcel(in, MessageGameBean.class));
    }

    public SoulMatchMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is optional. A missing key keeps the list created at field initialisation,
            // so a payload without "games" decodes to an empty games list. Every element must be a
            // JSON object, because getJSONObject throws otherwise. The catch below then abandons
            // decoding, and any list not yet set stays empty.
            if (jsonObj.has("users")) {
                JSONArray rewards = jsonObj.optJSONArray("users");
                List<MessageMacthUserBean> rewardsMessageUserBeanList = new ArrayList<>();
                for (int i = 0; i < rewards.length(); i++) {
                    JSONObject jsonObject = rewards.getJSONObject(i);
                    // Each element is turned back into text and parsed by GsonUtil, so the bean is
                    // filled from whatever keys its mapping recognises, not only the six that
                    // encode writes.
                    rewardsMessageUserBeanList.add(GsonUtil.INSTANCE.gsonToBean(jsonObject.toString(), MessageMacthUserBean.class));
                }
                setUsers(rewardsMessageUserBeanList);
            }
            if (jsonObj.has("games")) {
                JSONArray rewards = jsonObj.optJSONArray("games");
                List<MessageGameBean> rewardsGameBeanList = new ArrayList<>();
                for (int i = 0; i < rewards.length(); i++) {
                    JSONObject jsonObject = rewards.getJSONObject(i);
                    rewardsGameBeanList.add(GsonUtil.INSTANCE.gsonToBean(jsonObject.toString(), MessageGameBean.class));
                }
                setGames(rewardsGameBeanList);
            }
        } catch (JSONException e) {
            Log.d("JSONException", e.getMessage());
        }
    }

    public List<MessageMacthUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<MessageMacthUserBean> users) {
        this.users = users;
    }

    public List<MessageGameBean> getGames() {
        return games;
    }

    public void setGames(List<MessageGameBean> games) {
        this.games = games;
    }

    public static SoulMatchMessage obtain(List<MessageMacthUserBean> userBeans, List<MessageGameBean> gameBeanList) {
        SoulMatchMessage rongRedPacketMessage = new SoulMatchMessage();
        rongRedPacketMessage.users = userBeans;
        rongRedPacketMessage.games = gameBeanList;
        return rongRedPacketMessage;
    }

    @Override
    public byte[] encode() {
        byte[] result = null;

        JSONObject jsonObj = new JSONObject();

        try {
            JSONArray jsonUsersArray = new JSONArray();
            // Only these six user properties reach the wire. Any other bean field is dropped by
            // encode and does not survive a JSON round trip.
            for (int i = 0; i < getUsers().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", getUsers().get(i).getUserId());
                jsonObject.put("avatarUrl", getUsers().get(i).getAvatarUrl());
                jsonObject.put("gender", getUsers().get(i).getGender());
                jsonObject.put("birthday", getUsers().get(i).getBirthday());
                jsonObject.put("userName", getUsers().get(i).getUserName());
                jsonObject.put("cityCode", getUsers().get(i).getCityCode());
                jsonUsersArray.put(i, jsonObject);
            }

            JSONArray jsonGamesArray = new JSONArray();
            // Likewise, only these six game properties are sent for each game.
            for (int i = 0; i < getGames().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameId", getGames().get(i).getGameId());
                jsonObject.put("gameName", getGames().get(i).getGameName());
                jsonObject.put("gameCoverUrl", getGames().get(i).getGameCoverUrl());
                jsonObject.put("alias", getGames().get(i).getAlias());
                jsonObject.put("download", getGames().get(i).getDownload());
                jsonObject.put("iconUrl", getGames().get(i).getIconUrl());
                jsonGamesArray.put(i, jsonObject);
            }

            // Both arrays are put even when empty, so the decoder finds both keys and sets both
            // lists.
            jsonObj.put("users", jsonUsersArray);
            jsonObj.put("games", jsonGamesArray);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            result = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final Creator<SoulMatchMessage> CREATOR = new Creator<SoulMatchMessage>() {
        @Override
        public SoulMatchMessage createFromParcel(Parcel source) {
            return new SoulMatchMessage(source);
        }

        @Override
        public SoulMatchMessage[] newArray(int size) {
            return new SoulMatchMessage[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order users then games must match the two reads in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getUsers());
        ParcelUtils.writeToParcel(dest, getGames());
    }
}
