/*
 * Carries a match outcome between Android components as a Parcelable: an int result, a match id,
 * five on/off flags and a list of per-player score entries held in the nested ScoresBean. Both
 * classes write their fields in writeToParcel and read them back in the Parcel constructor in one
 * fixed order, so the two methods must change together or every later field is read from the wrong
 * bytes. Each boolean travels as one byte, 1 or 0, and the score list is written as a typed list
 * of ScoresBean records.
 */
package com.jaldatix.android.commonlibrary.bean.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameResult implements Parcelable{

    private int result;
    private String matchId;
    private boolean autoJoinChatRoom;

    private boolean microphoneOpened;
    private boolean audioOpened;

    private boolean playerMicrophoneOpened;
    private boolean playerAudioOpened;

    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through the parcel as
     * null rather than as an empty list.
     */
    private List<ScoresBean> scores;

    public boolean isPlayerMicrophoneOpened() {
        return playerMicrophoneOpened;
    }

    public void setPlayerMicrophoneOpened(boolean playerMicrophoneOpened) {
        this.playerMicrophoneOpened = playerMicrophoneOpened;
    }

    public boolean isPlayerAudioOpened() {
        return playerAudioOpened;
    }

    public void setPlayerAudioOpened(boolean playerAudioOpened) {
        this.playerAudioOpened = playerAudioOpened;
    }

    /**
     * The only constructor, so instances are built from a Parcel through CREATOR; fields are read
     * in exactly the order writeToParcel wrote them, and any nonzero byte means true.
     */
    protected GameResult(Parcel in) {
        result = in.readInt();
        matchId = in.readString();
        autoJoinChatRoom = in.readByte() != 0;
        microphoneOpened = in.readByte() != 0;
        audioOpened = in.readByte() != 0;
        playerMicrophoneOpened = in.readByte() != 0;
        playerAudioOpened = in.readByte() != 0;
        // Rebuilds each element with ScoresBean.CREATOR, matching the writeTypedList call on the
        // writing side.
        scores = in.createTypedArrayList(ScoresBean.CREATOR);
    }

    /**
     * Required by the Parcelable contract; the platform looks up this static field by name to
     * rebuild single objects and arrays.
     */
    public static final Creator<GameResult> CREATOR = new Creator<GameResult>() {
        @Override
        public GameResult createFromParcel(Parcel in) {
            return new GameResult(in);
        }

        @Override
        public GameResult[] newArray(int size) {
            return new GameResult[size];
        }
    };

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public boolean isAutoJoinChatRoom() {
        return autoJoinChatRoom;
    }

    public void setAutoJoinChatRoom(boolean autoJoinChatRoom) {
        this.autoJoinChatRoom = autoJoinChatRoom;
    }

    public boolean isAudioOpened() {
        return audioOpened;
    }

    public void setAudioOpened(boolean audioOpened) {
        this.audioOpened = audioOpened;
    }

    public boolean isMicrophoneOpened() {
        return microphoneOpened;
    }

    public void setMicrophoneOpened(boolean microphoneOpened) {
        this.microphoneOpened = microphoneOpened;
    }

    public List<ScoresBean> getScores() {
        return scores;
    }

    public void setScores(List<ScoresBean> scores) {
        this.scores = scores;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(result);
        parcel.writeString(matchId);
        // Booleans go out as single bytes, 1 for true and 0 for false, matching the != 0 test on
        // read.
        parcel.writeByte((byte) (autoJoinChatRoom ? 1 : 0));
        parcel.writeByte((byte) (microphoneOpened ? 1 : 0));
        parcel.writeByte((byte) (audioOpened ? 1 : 0));
        parcel.writeByte((byte) (playerMicrophoneOpened ? 1 : 0));
        parcel.writeByte((byte) (playerAudioOpened ? 1 : 0));
        parcel.writeTypedList(scores);
    }


    /**
     * One player's entry with user id, finish and surrender flags, time cost and score, parcelled
     * field by field in the same order by writeToParcel and its constructor.
     */
    public static class ScoresBean  implements Parcelable {

        private long userId;
        private boolean isFinish;
        private float timeCost;
        private boolean isSurrender;
        private float score;

        /**
         * Reads long, byte, float, byte, float, mirroring writeToParcel; changing one side alone
         * shifts every following field.
         */
        protected ScoresBean(Parcel in){
            userId = in.readLong();
            isFinish = in.readByte() != 0;
            timeCost = in.readFloat();
            isSurrender = in.readByte() != 0;
            score = in.readFloat();
        }

        /**
         * Used by the enclosing class's constructor when it rebuilds the score list.
         */
        public static final Creator<ScoresBean> CREATOR = new Creator<ScoresBean>() {
            @Override
            public ScoresBean createFromParcel(Parcel in) {
                return new ScoresBean(in);
            }

            @Override
            public ScoresBean[] newArray(int size) {
                return new ScoresBean[size];
            }
        };

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public boolean isIsFinish() {
            return isFinish;
        }

        public void setIsFinish(boolean isFinish) {
            this.isFinish = isFinish;
        }

        public float getTimeCost() {
            return timeCost;
        }

        public void setTimeCost(float timeCost) {
            this.timeCost = timeCost;
        }

        public boolean isIsSurrender() {
            return isSurrender;
        }

        public void setIsSurrender(boolean isSurrender) {
            this.isSurrender = isSurrender;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(userId);
            parcel.writeByte((byte) (isFinish ? 1 : 0));
            parcel.writeFloat(timeCost);
            parcel.writeByte((byte) (isSurrender ? 1 : 0));
            parcel.writeFloat(score);
        }
    }
}
