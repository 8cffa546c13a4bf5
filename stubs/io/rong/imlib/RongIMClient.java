// Stand-in for the RongCloud IM client (io.rong.imlib), which no registry serves (the real SDK also needs its
// native library): only the members this app calls. It talks to the backend stand-in over HTTP (base URL from the
// system property "jaldatix.api.url"): POST /im/connect, POST /im/send, GET /im/poll every 500 ms while connected.
// Messages and conversations of the connected user are kept in memory.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Imitates the RongIMClient singleton over plain HTTP. connect posts the token. A daemon thread
 * then polls the backend every 500 ms for messages after the highest server id seen. Sends go out
 * as form POSTs on one worker thread, and every callback is posted to the main looper. Messages
 * and per-conversation unread counts live only in memory, one store per user. The RongCloud SDK
 * instead keeps a persistent connection and stores messages in a local database that outlives the
 * process.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final long POLL_INTERVAL_MS = 500;

    private static final RongIMClient INSTANCE = new RongIMClient();

    // ---- callbacks and listeners ----

    public enum ErrorCode {
        /**
         * Only these six codes exist in this stub, while the SDK's ErrorCode defines many more.
         */
        UNKNOWN(-1, "unknown error"),
        RC_CHANNEL_INVALID(30001, "not connected"),
        RC_NAVI_REQUEST_FAIL(30007, "request to the IM server failed"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        CLIENT_NOT_INIT(33001, "client not initialized or not connected"),
        PARAMETER_ERROR(33003, "invalid parameter");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Result of an asynchronous call, delivered on the main thread. */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** connect's result: onSuccess(userId), onTokenIncorrect() when the backend rejects the token, else onError. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only four states exist here, while the SDK's ConnectionStatus has more, such as
             * NETWORK_UNAVAILABLE, which this stub never reports.
             */
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come after this one. */
        boolean onReceived(Message message, int left);
    }

    /** The app uploads the image itself in onAttached and reports the outcome on the given listener. */
    public static abstract class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onProgress(Message message, int progress);
    }

    public class UploadImageStatusListener {
        private final Message message;
        private final SendImageMessageWithUploadListenerCallback callback;

        private UploadImageStatusListener(Message message, SendImageMessageWithUploadListenerCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        /** The upload finished at this URL: it becomes the image's mediaUrl and the message is sent. */
        public void success(Uri uri) {
            ((ImageMessage) message.getContent()).setMediaUrl(uri);
            post(message, new SendResult() {
                public void success() {
                    callback.onSuccess(message);
                }

                public void error(ErrorCode code) {
                    callback.onError(message, code);
                }
            });
        }

        public void error() {
            message.setSentStatus(Message.SentStatus.FAILED);
            runOnMain(() -> callback.onError(message, ErrorCode.UNKNOWN));
        }

        public void update(int progress) {
            runOnMain(() -> callback.onProgress(message, progress));
        }
    }

    // ---- state ----

    private static Context context;
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;

    private final Object lock = new Object();
    private final AtomicInteger nextMessageId = new AtomicInteger(1);
    private final Map<String, Store> stores = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private Handler mainHandler;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String token;
    private volatile String userId;
    private volatile Poller poller;

    /** Messages and conversations of one user. Guarded by lock. */
    private static class Store {
        final List<Message> messages = new ArrayList<>();
        /** Conversation key → unread count; a conversation exists from its first stored message until removed. */
        final Map<String, Integer> conversations = new LinkedHashMap<>();
        long lastServerId;
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        // appKey is ignored here, whereas the SDK uses it to identify the app to its servers. This
        // stub only keeps the context and registers its three built-in content types under their
        // object names.
        RongIMClient.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        messageTypes.put("RC:TxtMsg", TextMessage.class);
        messageTypes.put("RC:ImgMsg", ImageMessage.class);
        messageTypes.put("RC:VcMsg", VoiceMessage.class);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    // ---- connection ----

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        stopPolling();
        ConnectionStatusListener.ConnectionStatus old = status;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        if (old == ConnectionStatusListener.ConnectionStatus.CONNECTED || old == ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    private void doConnect(String token, ConnectCallback callback) {
        stopPolling();
        if (context == null) {
            runOnMain(() -> callback.onError(ErrorCode.CLIENT_NOT_INIT));
            return;
        }
        status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        notifyStatus(status);
        worker.execute(() -> {
            JSONObject answer = request("/im/connect", new FormBody.Builder().add("token", token).build());
            if (answer == null) {
                status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                runOnMain(() -> callback.onError(ErrorCode.RC_NAVI_REQUEST_FAIL));
                return;
            }
            int code = answer.optInt("code");
            JSONObject data = answer.optJSONObject("data");
            if (code == 401) {
                status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                runOnMain(callback::onTokenIncorrect);
                return;
            }
            if (code != 200 || data == null || data.optString("userId", "").isEmpty()) {
                Log.e(TAG, "connect: " + answer.optString("msg"));
                status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                runOnMain(() -> callback.onError(ErrorCode.UNKNOWN));
                return;
            }
            String id = data.optString("userId");
            synchronized (lock) {
                this.token = token;
                this.userId = id;
                if (!stores.containsKey(id)) {
                    stores.put(id, new Store());
                }
            }
            status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            Poller p = new Poller(token, id);
            poller = p;
            p.start();
            notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            runOnMain(() -> callback.onSuccess(id));
        });
    }

    private void stopPolling() {
        Poller p = poller;
        poller = null;
        if (p != null) {
            p.stopped = true;
            p.interrupt();
        }
    }

    /** Asks the backend for messages after the last one seen, every 500 ms, until stopped. */
    private class Poller extends Thread {
        final String token;
        final String userId;
        volatile boolean stopped;

        Poller(String token, String userId) {
            super("RongIMClient-poll");
            setDaemon(true);
            this.token = token;
            this.userId = userId;
        }

        @Override
        public void run() {
            while (!stopped) {
                pollOnce();
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void pollOnce() {
            String base = System.getProperty("jaldatix.api.url");
            HttpUrl url = base == null ? null : HttpUrl.parse(base + "/im/poll");
            if (url == null) {
                return;
            }
            long after;
            synchronized (lock) {
                after = stores.get(userId).lastServerId;
            }
            url = url.newBuilder().addQueryParameter("token", token).addQueryParameter("after", String.valueOf(after)).build();
            JSONObject answer = execute(new Request.Builder().url(url).get().build());
            // A failed poll leaves the status CONNECTED and is simply retried on the next round.
            // The SDK instead reports a lost connection through its status listener while it
            // reconnects.
            if (answer == null || stopped) {
                return;
            }
            if (answer.optInt("code") == 401) {
                // The backend no longer accepts this token: another login of the same user replaced it.
                stopped = true;
                if (poller == this) {
                    poller = null;
                    status = ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
                    notifyStatus(status);
                }
                return;
            }
            JSONArray data = answer.optJSONArray("data");
            if (answer.optInt("code") != 200 || data == null) {
                return;
            }
            List<Message> received = new ArrayList<>();
            synchronized (lock) {
                Store store = stores.get(userId);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    long serverId = item.optLong("messageId");
                    if (serverId > store.lastServerId) {
                        store.lastServerId = serverId;
                    }
                    Message message = toMessage(item, store);
                    if (message != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        received.add(message);
                    }
                }
            }
            OnReceiveMessageListener listener = receiveMessageListener;
            for (int i = 0; i < received.size(); i++) {
                Message message = received.get(i);
                int left = received.size() - 1 - i;
                runOnMain(() -> {
                    if (listener != null) {
                        listener.onReceived(message, left);
                    }
                });
            }
        }

        /** Builds and stores one polled message; null if it is already known or of an unregistered type. */
        private Message toMessage(JSONObject item, Store store) {
            String uid = String.valueOf(item.optLong("messageId"));
            for (Message known : store.messages) {
                if (uid.equals(known.getUId())) {
                    return null;
                }
            }
            String objectName = item.optString("objectName");
            Object raw = item.opt("content");
            String json = raw == null ? "" : raw.toString();
            MessageContent content = decode(objectName, json.getBytes(StandardCharsets.UTF_8));
            if (content == null) {
                Log.w(TAG, "dropped message of unregistered type " + objectName);
                return null;
            }
            String sender = item.optString("senderUserId");
            boolean mine = userId.equals(sender);
            Message message = new Message();
            message.setMessageId(nextMessageId.getAndIncrement());
            message.setUId(uid);
            message.setConversationType(Conversation.ConversationType.setValue(item.optInt("conversationType", 1)));
            // A conversation is named by the other party: the sender of a received private message.
            message.setTargetId(mine ? item.optString("targetId") : sender);
            message.setSenderUserId(sender);
            message.setObjectName(objectName);
            message.setContent(content);
            message.setSentTime(item.optLong("sentTime"));
            message.setReceivedTime(System.currentTimeMillis());
            if (mine) {
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentStatus(Message.SentStatus.SENT);
            } else {
                message.setMessageDirection(Message.MessageDirection.RECEIVE);
                message.setSentStatus(Message.SentStatus.RECEIVED);
                message.setReceivedStatus(new Message.ReceivedStatus(0));
            }
            if (message.getConversationType() == null) {
                return null;
            }
            storeMessage(store, message, !mine);
            return message;
        }
    }

    private static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            try {
                Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor(byte[].class);
                constructor.setAccessible(true);
                return constructor.newInstance((Object) data);
            } catch (NoSuchMethodException e) {
                Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                MessageContent content = constructor.newInstance();
                type.getMethod("decode", byte[].class).invoke(content, (Object) data);
                return content;
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    // ---- sending ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub, while in the SDK they set the push
        // notification shown to an offline recipient.
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (!attach(message)) {
            runOnMain(() -> {
                if (callback != null) {
                    callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        runOnMain(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
        });
        post(message, new SendResult() {
            public void success() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            public void error(ErrorCode code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageWithUploadListenerCallback callback) {
        if (!(message.getContent() instanceof ImageMessage) || !attach(message)) {
            runOnMain(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        UploadImageStatusListener listener = new UploadImageStatusListener(message, callback);
        runOnMain(() -> callback.onAttached(message, listener));
    }

    private interface SendResult {
        void success();

        void error(ErrorCode code);
    }

    /** Gives an outgoing message its local id, sender and status, and stores it when its flag says so. */
    private boolean attach(Message message) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || message.getConversationType() == null || message.getTargetId() == null) {
            return false;
        }
        message.setObjectName(tag.value());
        message.setMessageId(nextMessageId.getAndIncrement());
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        synchronized (lock) {
            Store store = currentStore();
            if (store != null) {
                storeMessage(store, message, false);
            }
        }
        return true;
    }

    /** POSTs the message to /im/send on the worker thread; the result is reported on the main thread. */
    private void post(Message message, SendResult result) {
        String sendToken = token;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || sendToken == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            runOnMain(() -> result.error(ErrorCode.RC_CHANNEL_INVALID));
            return;
        }
        worker.execute(() -> {
            byte[] encoded = message.getContent().encode();
            FormBody body = new FormBody.Builder()
                    .add("token", sendToken)
                    .add("conversationType", String.valueOf(message.getConversationType().getValue()))
                    .add("targetId", message.getTargetId())
                    .add("objectName", message.getObjectName())
                    .add("content", encoded == null ? "" : new String(encoded, StandardCharsets.UTF_8))
                    .build();
            JSONObject answer = request("/im/send", body);
            JSONObject data = answer == null ? null : answer.optJSONObject("data");
            if (answer == null || answer.optInt("code") != 200 || data == null) {
                message.setSentStatus(Message.SentStatus.FAILED);
                ErrorCode code = answer == null ? ErrorCode.RC_NAVI_REQUEST_FAIL
                        : answer.optInt("code") == 401 ? ErrorCode.RC_CHANNEL_INVALID : ErrorCode.UNKNOWN;
                runOnMain(() -> result.error(code));
                return;
            }
            synchronized (lock) {
                message.setUId(String.valueOf(data.optLong("messageId")));
                message.setSentTime(data.optLong("sentTime", message.getSentTime()));
                message.setSentStatus(Message.SentStatus.SENT);
            }
            runOnMain(result::success);
        });
    }

    // ---- local store ----

    private Store currentStore() {
        return userId == null ? null : stores.get(userId);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }

    /** Keeps the message if its flag persists it, and counts it as unread when asked to and its flag counts it. */
    private static void storeMessage(Store store, Message message, boolean countUnread) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.ISCOUNTED : tag.flag();
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        store.messages.add(message);
        String key = key(message.getConversationType(), message.getTargetId());
        int unread = store.conversations.containsKey(key) ? store.conversations.get(key) : 0;
        if (countUnread && (flag & 2) != 0) {
            unread++;
        }
        store.conversations.put(key, unread);
    }

    /** Newest first: by sent time, then by local id. */
    private static final Comparator<Message> NEWEST_FIRST = (a, b) -> {
        if (a.getSentTime() != b.getSentTime()) {
            return a.getSentTime() > b.getSentTime() ? -1 : 1;
        }
        return Integer.compare(b.getMessageId(), a.getMessageId());
    };

    private static List<Message> messagesOf(Store store, Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : store.messages) {
            if (message.getConversationType() == type && targetId.equals(message.getTargetId())) {
                list.add(message);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return list;
    }

    public List<Conversation> getConversationList() {
        List<Message> latest = new ArrayList<>();
        List<Conversation> list = new ArrayList<>();
        synchronized (lock) {
            Store store = currentStore();
            if (store == null) {
                return list;
            }
            Map<String, Message> byKey = new HashMap<>();
            for (Message message : store.messages) {
                String key = key(message.getConversationType(), message.getTargetId());
                Message best = byKey.get(key);
                if (store.conversations.containsKey(key) && (best == null || NEWEST_FIRST.compare(message, best) < 0)) {
                    byKey.put(key, message);
                }
            }
            latest.addAll(byKey.values());
            Collections.sort(latest, NEWEST_FIRST);
            for (Message message : latest) {
                String key = key(message.getConversationType(), message.getTargetId());
                list.add(new Conversation(message.getTargetId(), store.conversations.get(key), message));
            }
        }
        return list;
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        synchronized (lock) {
            Store store = currentStore();
            Integer unread = store == null || type == null ? null : store.conversations.get(key(type, targetId));
            return unread == null ? 0 : unread;
        }
    }

    public int getTotalUnreadCount() {
        synchronized (lock) {
            Store store = currentStore();
            int total = 0;
            if (store != null) {
                for (int unread : store.conversations.values()) {
                    total += unread;
                }
            }
            return total;
        }
    }

    /**
     * Up to count messages older than the message oldestMessageId (-1: from the newest), newest first,
     * as a new mutable list.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        synchronized (lock) {
            Store store = currentStore();
            List<Message> result = new ArrayList<>();
            if (store == null || type == null || targetId == null) {
                return result;
            }
            List<Message> all = messagesOf(store, type, targetId);
            int start = 0;
            if (oldestMessageId != -1) {
                start = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getMessageId() == oldestMessageId) {
                        start = i + 1;
                        break;
                    }
                }
                if (start == all.size()) {
                    // The cursor message is gone: continue below its id instead.
                    start = 0;
                    while (start < all.size() && all.get(start).getMessageId() >= oldestMessageId) {
                        start++;
                    }
                }
            }
            for (int i = start; i < all.size() && result.size() < count; i++) {
                result.add(all.get(i));
            }
            return result;
        }
    }

    /** Messages of the conversation with a searchable word containing keyword, newest first; count 0 means all. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (lock) {
            Store store = currentStore();
            if (store == null || type == null || targetId == null || keyword == null) {
                runOnMain(() -> callback.onError(store == null ? ErrorCode.CLIENT_NOT_INIT : ErrorCode.PARAMETER_ERROR));
                return;
            }
            for (Message message : messagesOf(store, type, targetId)) {
                if (beginTime > 0 && message.getSentTime() >= beginTime) {
                    continue;
                }
                List<String> words = message.getContent().getSearchableWord();
                boolean match = false;
                if (words != null) {
                    for (String word : words) {
                        match |= word != null && word.contains(keyword);
                    }
                }
                if (match && (count <= 0 || result.size() < count)) {
                    result.add(message);
                }
            }
        }
        runOnMain(() -> callback.onSuccess(result));
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (lock) {
            Store store = currentStore();
            if (store == null) {
                runOnMain(() -> callback.onError(ErrorCode.CLIENT_NOT_INIT));
                return;
            }
            for (Iterator<Message> it = store.messages.iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int messageId : messageIds) {
                    if (id == messageId) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        runOnMain(() -> callback.onSuccess(true));
    }

    /** Removes the conversation from the list; its messages stay until cleared. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Boolean removed = onConversation(type, targetId, (store, key) -> store.conversations.remove(key) != null);
        deliver(removed, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Boolean cleared = onConversation(type, targetId, (store, key) -> {
            store.messages.removeAll(messagesOf(store, type, targetId));
            if (store.conversations.containsKey(key)) {
                store.conversations.put(key, 0);
            }
            return true;
        });
        deliver(cleared, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Boolean cleared = onConversation(type, targetId, (store, key) -> {
            if (store.conversations.containsKey(key)) {
                store.conversations.put(key, 0);
            }
            for (Message message : messagesOf(store, type, targetId)) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    message.setReceivedStatus(new Message.ReceivedStatus(1));
                }
            }
            return true;
        });
        deliver(cleared, callback);
    }

    private interface ConversationOp {
        boolean apply(Store store, String key);
    }

    /** Runs op on the current user's conversation; null when there is no user or the arguments are missing. */
    private Boolean onConversation(Conversation.ConversationType type, String targetId, ConversationOp op) {
        synchronized (lock) {
            Store store = currentStore();
            if (store == null || type == null || targetId == null) {
                return null;
            }
            return op.apply(store, key(type, targetId));
        }
    }

    private void deliver(Boolean result, ResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        runOnMain(() -> {
            if (result == null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            } else {
                callback.onSuccess(result);
            }
        });
    }

    /** Stores a message as sent by the current user, locally only. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        insert(type, targetId, userId, Message.MessageDirection.SEND, sentStatus, null, content, sentTime, callback);
    }

    /** Stores a message as received from senderUserId, locally only; it counts as unread unless its status says read. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        insert(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, Message.SentStatus.RECEIVED,
                receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus, content, sentTime, callback);
    }

    private void insert(Conversation.ConversationType type, String targetId, String senderUserId, Message.MessageDirection direction,
                        Message.SentStatus sentStatus, Message.ReceivedStatus receivedStatus, MessageContent content,
                        long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        ErrorCode error = null;
        synchronized (lock) {
            Store store = currentStore();
            if (store == null) {
                error = ErrorCode.CLIENT_NOT_INIT;
            } else if (type == null || targetId == null || message.getObjectName() == null) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                message.setMessageId(nextMessageId.getAndIncrement());
                message.setSenderUserId(senderUserId);
                message.setMessageDirection(direction);
                message.setSentStatus(sentStatus);
                message.setReceivedStatus(receivedStatus);
                message.setSentTime(sentTime);
                message.setReceivedTime(System.currentTimeMillis());
                store.messages.add(message);
                String key = key(type, targetId);
                int unread = store.conversations.containsKey(key) ? store.conversations.get(key) : 0;
                MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
                if (receivedStatus != null && !receivedStatus.isRead() && (tag.flag() & 2) != 0) {
                    unread++;
                }
                store.conversations.put(key, unread);
            }
        }
        ErrorCode failure = error;
        runOnMain(() -> {
            if (failure == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(failure);
            }
        });
    }

    // ---- plumbing ----

    /** POSTs a form to the backend; the parsed JSON answer, or null when there is no answer. */
    private JSONObject request(String path, FormBody body) {
        String base = System.getProperty("jaldatix.api.url");
        if (base == null || base.isEmpty()) {
            Log.e(TAG, "system property jaldatix.api.url is not set");
            return null;
        }
        return execute(new Request.Builder().url(base + path).post(body).build());
    }

    private JSONObject execute(Request request) {
        try (Response response = http.newCall(request).execute()) {
            if (response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            Log.w(TAG, request.url().encodedPath() + ": " + e);
            return null;
        }
    }

    private void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            runOnMain(() -> listener.onChanged(status));
        }
    }

    private void runOnMain(Runnable runnable) {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
