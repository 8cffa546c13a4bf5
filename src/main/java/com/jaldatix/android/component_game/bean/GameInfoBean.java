/*
 * Carries the data handed to the game when it joins a room: the server address, the room, an auth
 * token, voice-channel switches and two player profiles. CCGameManager.joinRoom fills one instance
 * and turns it into JSON with Gson, and the JS game_scene joinRoom call receives that text. Gson
 * uses field names as JSON keys, so renaming a field changes what the game receives.
 */
package com.jaldatix.android.component_game.bean;

public class GameInfoBean {
    /**
     * token : bearer XXXXXXXXXX
     * gameIp : 192.168.1.xxx:8080
     * roomId : 170
     * myUserInfo : {"userId":33,"userGender":1,"cityName":"北京","highestScore":"8888"}
     * playerInfo : {"userId":33,"userGender":1,"highestScore":8888}
     */

    private String token;
    private String gameIp;
    private long roomId;
    /**
     * The local user's profile. joinRoom sets it and playerInfo only when an opponent entry was
     * found; otherwise both stay null and Gson's default settings leave them out of the JSON.
     */
    private UserInfoBean myUserInfo;
    private UserInfoBean playerInfo;
    private String voiceRoomId;//语音ID
    /**
     * Stays false unless joinRoom finds the voice session both joined and recording, in which case
     * it also sets the two flags below.
     */
    private boolean autoJoinChatRoom;//是否需要加入语音频道
    private boolean microphoneOpened;//麦克风
    private boolean audioOpened;//声音

    public String getVoiceRoomId() {
        return voiceRoomId;
    }

    public void setVoiceRoomId(String voiceRoomId) {
        this.voiceRoomId = voiceRoomId;
    }

    public boolean isMicrophoneOpened() {
        return microphoneOpened;
    }

    public void setMicrophoneOpened(boolean microphoneOpened) {
        this.microphoneOpened = microphoneOpened;
    }

    public boolean isAudioOpened() {
        return audioOpened;
    }

    public void setAudioOpened(boolean audioOpened) {
        this.audioOpened = audioOpened;
    }

    public boolean isAutoJoinChatRoom() {
        return autoJoinChatRoom;
    }

    public void setAutoJoinChatRoom(boolean autoJoinChatRoom) {
        this.autoJoinChatRoom = autoJoinChatRoom;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameIp() {
        return gameIp;
    }

    public void setGameIp(String gameIp) {
        this.gameIp = gameIp;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public UserInfoBean getMyUserInfo() {
        return myUserInfo;
    }

    public void setMyUserInfo(UserInfoBean myUserInfo) {
        this.myUserInfo = myUserInfo;
    }

    public UserInfoBean getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(UserInfoBean playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * One shape serves both profiles. joinRoom fills cityName and highestScore only for the local
     * user, so in playerInfo they keep null and 0.
     */
    public static class UserInfoBean {
        /**
         * userId : 33
         * userGender : 1
         * highestScore : 8888
         * cityName:"北京"
         */

        private String header;
        /**
         * header holds an avatar URL and name the display name, copied either from the local user
         * profile or from the opponent's match entry.
         */
        private String name;
        private long userId;
        private int userGender;
        private String cityName;

        private double highestScore;

        public double getHighestScore() {
            return highestScore;
        }

        public void setHighestScore(double highestScore) {
            this.highestScore = highestScore;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getUserGender() {
            return userGender;
        }

        public void setUserGender(int userGender) {
            this.userGender = userGender;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }
    }
}
