// Stand-in for the RongCloud IM SDK (io.rong.imlib.model), which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/** One conversation as RongIMClient.getConversationList reports it: its latest message and unread count. */
public class Conversation {

    public enum ConversationType {
        /**
         * Only PRIVATE exists in this stub, so setValue gives null for every other value; the
         * SDK's enum also has group, chat room, system and other types.
         */
        PRIVATE(1);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this wire value, or null. */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private final String targetId;
    private final int unreadMessageCount;
    private final Message latest;

    public Conversation(String targetId, int unreadMessageCount, Message latest) {
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
        this.latest = latest;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }

    public int getLatestMessageId() {
        return latest.getMessageId();
    }

    public String getObjectName() {
        return latest.getObjectName();
    }

    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    public long getSentTime() {
        return latest.getSentTime();
    }
}
