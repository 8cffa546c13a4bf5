/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): the like and
 * comment notices, unread counts, game invites, voice room ids, and the IM relay that the RongCloud
 * stand-in talks to (/im/connect, /im/send, /im/poll; the IM token comes from getRongcloudToken).
 * IM answers use the same envelope as the REST API: code/status/message(/msg)/data.
 */
package com.jaldatix.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jaldatix.server.BackendServer.ApiError;
import static com.jaldatix.server.BackendServer.listBean;
import static com.jaldatix.server.BackendServer.map;

class MessageApi {

    static void register(BackendServer s) {
        Model m = s.m;

        // ---- like and comment notices ----
        s.route("/api/message/getLaudMessageList", r -> notices(m, m.laudNotices, r.me(), r.lng("lastId"), r.i("size", 20)));
        s.route("/api/message/getCommentMessageList", r -> notices(m, m.commentNotices, r.me(), r.lng("lastId"), r.i("size", 20)));
        s.route("/api/message/updateLaudMessageToRead", r -> {
            long me = r.me();
            for (Model.Notice n : m.laudNotices) if (n.toUserId == me) n.isRead = 1;
            return new JsonObject();
        });
        s.route("/api/message/updateCommentMessageToRead", r -> {
            long me = r.me();
            for (Model.Notice n : m.commentNotices) if (n.toUserId == me) n.isRead = 1;
            return new JsonObject();
        });
        s.route("/api/message/getNotReadLaudAndCommentMsgNum", r -> {
            long me = r.me();
            return map("commentNum", unread(m.commentNotices, me), "laudNum", unread(m.laudNotices, me));
        });
        s.route("/api/message/getLatestOfficialMsgAndMsgNotice", r -> {
            long me = r.me();
            Model.Notice latest = null;
            for (List<Model.Notice> l : java.util.Arrays.asList(m.laudNotices, m.commentNotices)) {
                for (Model.Notice n : l) if (n.toUserId == me && (latest == null || n.createTime > latest.createTime)) latest = n;
            }
            Map<String, Object> out = map("latestOfficialMsg", official(m, 0));
            if (latest != null) {
                Model.User from = m.users.get(latest.userId);
                boolean laud = m.laudNotices.contains(latest);
                String text = laud ? "对你的动态比心" : latest.type == 1 ? "回复了你的评论" : "评论了你的动态";
                out.put("latestMsgNotice", map("notReadMsgNum", unread(m.laudNotices, me) + unread(m.commentNotices, me),
                        "objectName", laud ? "laud" : "comment", "msgTimestamp", latest.createTime, "latestMsg", m.srv.gson.toJson(map("content", text)),
                        "content", latest.content == null ? text : latest.content,
                        "fromUser", from == null ? null : map("userId", from.userId, "avatarUrl", from.avatarUrl, "userName", from.userName, "gender", from.gender)));
            }
            return out;
        });
        s.route("/api/message/getOfficialMsgList", r -> {
            r.me();
            Long lastTime = r.lng("lastTime");
            List<Object> out = new ArrayList<>();
            long last = 0;
            for (com.google.gson.JsonElement e : m.catArr("officialMessages")) {
                JsonObject o = e.getAsJsonObject();
                long t = o.get("msgTimestamp").getAsLong();
                if (lastTime != null && t >= lastTime) continue;
                out.add(o);
                last = t;
            }
            return listBean(out, false, 0, last);
        });
        s.route("/api/personal/getSimpleUserInfoByUserIds", r -> {
            long me = r.me();
            List<Object> out = new ArrayList<>();
            for (Long id : BackendServer.ids(r.str("userIds"))) {
                Model.User u = m.users.get(id);
                if (u != null) out.add(map("userId", u.userId, "userName", u.userName, "avatarUrl", u.avatarUrl, "gender", u.gender,
                        "online", m.online(u) ? 1 : 0, "relationship", m.relation(me, u.userId)));
            }
            return listBean(out, false, 0, 0);
        });
        s.route("/api/message/getGMERoomId", r -> {
            long me = r.me();
            Model.User u = m.user(r.lng("userId", -1));
            return map("roomId", Math.min(me, u.userId) + "_" + Math.max(me, u.userId), "online", m.online(u) ? 1 : 0);
        });

        // ---- game invites: the inviter's app sends the body as MD:GameMessage; status changes go to both as MD:ChatGameStatusMessageTemp ----
        s.route("/api/message/getGameInviteMsgBody", r -> inviteBody(m, r.me(), r.lng("userId", -1), r.i("gameId", 0), r.i("matchType", 0)));
        s.route("/api/message/acceptGameInvite", r -> setInvite(m, r.me(), r.str("uniqueTag"), 1));
        s.route("/api/message/rejectGameInvite", r -> setInvite(m, r.me(), r.str("uniqueTag"), 2));
        s.route("/api/message/invalidGameInvite", r -> {
            long me = r.me();
            long to = r.lng("userId", -1);
            Model.Invite last = null;
            for (Model.Invite i : m.invites.values()) {
                if (i.from == me && i.to == to && i.body.get("status").getAsInt() == 0) last = i;
            }
            if (last == null) throw new ApiError(404, "没有待处理的邀请");
            return setInvite(m, me, last.body.get("uniqueTag").getAsString(), 3);
        });

        // ---- IM ----
        s.route("/api/im/getRongcloudToken", r -> {
            Model.User u = m.user(r.me());
            return map("token", u.imToken);
        });
        s.imRoute("/im/connect", r -> map("userId", String.valueOf(imUser(m, r))));
        s.imRoute("/im/send", r -> {
            long me = imUser(m, r);
            String target = r.str("targetId");
            int type = r.i("conversationType", 1);
            String objectName = r.str("objectName");
            long receiver = -1;
            if (type == 1) {
                try {
                    receiver = Long.parseLong(target);
                } catch (NumberFormatException e) {
                    throw new ApiError(314, "用户不存在");
                }
                if (!m.users.containsKey(receiver)) throw new ApiError(314, "用户不存在");
                if (m.shielded(receiver, me)) throw new ApiError(324, "已被对方屏蔽");
                if (objectName.startsWith("RC:")) m.addIntimacy(me, receiver, 1);
            }
            Model.ImMessage msg = m.deliver(String.valueOf(me), receiver, target, type, objectName, r.s("content") == null ? "{}" : r.s("content"));
            return map("messageId", msg.messageId, "sentTime", msg.sentTime);
        });
        s.imRoute("/im/poll", r -> {
            long me = imUser(m, r);
            long after = r.lng("after", 0);
            List<Model.ImMessage> out = new ArrayList<>();
            for (Model.ImMessage msg : m.im) if (msg.receiver == me && msg.messageId > after) out.add(msg);
            return out;
        });
    }

    static long imUser(Model m, BackendServer.Req r) throws ApiError {
        Long id = r.s("token") == null ? null : m.imTokens.get(r.s("token"));
        if (id == null) throw new ApiError(401, "token invalid");
        m.seen(id);
        return id;
    }

    static Object notices(Model m, List<Model.Notice> all, long me, Long lastId, int size) {
        List<Object> out = new ArrayList<>();
        long last = 0;
        boolean more = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            Model.Notice n = all.get(i);
            if (n.toUserId != me || (lastId != null && n.id >= lastId) || m.hidden(me, n.userId)) continue;
            if (out.size() == size) {
                more = true;
                break;
            }
            out.add(m.noticeView(n, me));
            last = n.id;
        }
        return listBean(out, more, last, 0);
    }

    static int unread(List<Model.Notice> all, long me) {
        int n = 0;
        for (Model.Notice x : all) if (x.toUserId == me && x.isRead == 0) n++;
        return n;
    }

    static Object official(Model m, int index) {
        com.google.gson.JsonArray a = m.catArr("officialMessages");
        return a.size() > index ? a.get(index) : null;
    }

    /** Makes an invite from one user to another and sends it to the invitee as MD:GameMessage (a rematch: prepareGame). */
    static JsonObject invite(Model m, long from, long to, int gameId, int matchType) throws ApiError {
        JsonObject body = inviteBody(m, from, to, gameId, matchType);
        m.push(String.valueOf(from), to, "MD:GameMessage", body);
        return body;
    }

    /** Makes an invite from one user to another; the inviter's app sends it. */
    static JsonObject inviteBody(Model m, long from, long to, int gameId, int matchType) throws ApiError {
        Model.User a = m.user(from);
        Model.User b = m.user(to);
        if (m.shielded(to, from)) throw new ApiError(324, "已被对方屏蔽");
        JsonObject game = m.catById("games", gameId);
        if (game == null) throw new ApiError(404, "游戏不存在");
        long roomId = m.next();
        String tag = "G" + roomId;
        JsonObject body = new JsonObject();
        body.addProperty("fromUserId", from);
        body.addProperty("toUserId", to);
        body.addProperty("serverId", game.has("serverId") ? game.get("serverId").getAsInt() : 0);
        body.addProperty("uniqueTag", tag);
        body.addProperty("gameId", gameId);
        body.addProperty("gameName", ShopApi.str(game, "gameName"));
        body.addProperty("gameCoverUrl", ShopApi.str(game, "gameCoverUrl"));
        body.addProperty("ip", ShopApi.str(game, "ip"));
        body.addProperty("port", game.has("port") ? game.get("port").getAsInt() : 0);
        body.addProperty("sendTime", System.currentTimeMillis());
        body.addProperty("roomId", roomId);
        body.addProperty("status", 0);
        body.addProperty("alias", ShopApi.str(game, "alias"));
        body.addProperty("download", ShopApi.str(game, "download"));
        body.addProperty("result", -2);
        body.addProperty("iconUrl", ShopApi.str(game, "iconUrl"));
        body.addProperty("chatRoomId", "room" + roomId);
        body.addProperty("playType", matchType);
        body.addProperty("timeOut", m.catInt("inviteTimeOut", 60));
        com.google.gson.JsonArray users = new com.google.gson.JsonArray();
        users.add(GameApi.gameUser(m, a, to, gameId));
        users.add(GameApi.gameUser(m, b, from, gameId));
        body.add("userDtos", users);
        Model.Invite inv = new Model.Invite();
        inv.body = body;
        inv.from = from;
        inv.to = to;
        inv.sendTime = System.currentTimeMillis();
        inv.timeOut = m.catInt("inviteTimeOut", 60);
        m.invites.put(tag, inv);
        return body;
    }

    /** Status 1 accepted (result 0: may join), 2 rejected, 3 cancelled; 4 when it had expired. */
    static JsonObject setInvite(Model m, long me, String tag, int status) throws ApiError {
        Model.Invite inv = m.invites.get(tag);
        if (inv == null || (inv.from != me && inv.to != me)) throw new ApiError(404, "邀请不存在");
        JsonObject body = inv.body;
        if (body.get("status").getAsInt() == 0) {
            boolean expired = System.currentTimeMillis() - inv.sendTime > inv.timeOut * 1000L;
            body.addProperty("status", expired ? 4 : status);
            body.addProperty("result", !expired && status == 1 ? 0 : -2);
            if (!expired && status == 1) {
                List<Object> scores = new ArrayList<>();
                scores.add(map("userId", inv.from, "isEffective", 0, "result", 0, "score", 0, "timeCost", 0));
                scores.add(map("userId", inv.to, "isEffective", 0, "result", 0, "score", 0, "timeCost", 0));
                m.gameRecords.put(tag, m.srv.gson.toJsonTree(map("recordId", tag, "gameTypeId", body.get("gameId").getAsInt(),
                        "roomId", body.get("roomId").getAsLong(), "serverId", body.get("serverId").getAsInt(),
                        "startTime", System.currentTimeMillis(), "status", 0, "userId", inv.from, "scores", scores)).getAsJsonObject());
            }
            m.push(String.valueOf(inv.to), inv.from, "MD:ChatGameStatusMessageTemp", body);
            m.push(String.valueOf(inv.from), inv.to, "MD:ChatGameStatusMessageTemp", body);
        }
        return body;
    }
}
