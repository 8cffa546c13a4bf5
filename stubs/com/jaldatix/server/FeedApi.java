/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): feeds, likes,
 * comments and the like/comment notices they make, topics, demands, reports and feedback.
 */
package com.jaldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.jaldatix.server.BackendServer.ApiError;
import static com.jaldatix.server.BackendServer.listBean;
import static com.jaldatix.server.BackendServer.map;

class FeedApi {

    interface FeedFilter {
        boolean keep(Model.Feed f);
    }

    static void register(BackendServer s) {
        Model m = s.m;

        s.route("/api/feed/release", r -> {
            Model.User u = m.user(r.me());
            Model.Feed f = new Model.Feed();
            f.id = m.next();
            f.userId = u.userId;
            f.feedContent = r.s("feedContent");
            f.type = r.i("type", 0);
            f.topicId = r.lng("topicId");
            f.cityCode = r.s("cityCode") != null ? r.s("cityCode") : u.cityCode;
            f.longitude = r.dbl("longitude");
            f.latitude = r.dbl("latitude");
            f.createTime = System.currentTimeMillis();
            f.updateTime = f.createTime;
            if (r.s("picUrls") != null && r.s("picUrls").trim().startsWith("[")) {
                f.picUrls = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(r.s("picUrls")).getAsJsonArray()) {
                    JsonObject p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    if (!e.isJsonObject()) p.addProperty("url", e.getAsString());
                    p.addProperty("id", m.next());
                    p.addProperty("feedId", f.id);
                    p.addProperty("createTime", f.createTime);
                    p.addProperty("updateTime", f.createTime);
                    f.picUrls.add(p);
                }
            }
            if (r.s("audio.url") != null) {
                f.audio = new JsonObject();
                f.audio.addProperty("url", r.s("audio.url"));
                f.audio.addProperty("duration", r.lng("audio.duration", 0));
            }
            if (r.s("video.url") != null) {
                f.video = new JsonObject();
                f.video.addProperty("url", r.s("video.url"));
                f.video.addProperty("duration", r.lng("video.duration", 0));
                if (r.dbl("video.width") != null) f.video.addProperty("width", r.dbl("video.width"));
                if (r.dbl("video.height") != null) f.video.addProperty("height", r.dbl("video.height"));
            }
            m.feeds.put(f.id, f);
            return m.feedView(f, u.userId);
        });
        s.route("/api/feed/details", r -> {
            long me = r.me();
            Model.Feed f = m.feeds.get(r.lng("feedId", -1));
            if (f == null) throw new ApiError(404, "动态不存在");
            return m.feedView(f, me);
        });
        s.route("/api/feed/deleted", r -> {
            long me = r.me();
            Model.Feed f = m.feeds.get(r.lng("feedId", -1));
            if (f == null || f.userId != me) throw new ApiError(404, "动态不存在");
            f.dataState = 0;
            f.updateTime = System.currentTimeMillis();
            return new JsonObject();
        });
        s.route("/api/feed/squareFeeds", r -> {
            long me = r.me();
            Long topic = r.lng("topicId");
            return byTime(m, me, r.lng("lastTime"), 20, f -> topic == null || topic.equals(f.topicId));
        });
        s.route("/api/feed/pageByCity", r -> {
            long me = r.me();
            String city = r.str("cityCode");
            return byTime(m, me, r.lng("lastTime"), r.i("size", 20), f -> city.equals(f.cityCode));
        });
        s.route("/api/feed/pageByUser", r -> {
            long me = r.me();
            long uid = r.lng("userId", me);
            return byTime(m, me, r.lng("lastTime"), r.i("size", 20), f -> f.userId == uid);
        });
        s.route("/api/feed/laud", r -> {
            Model.User u = m.user(r.me());
            Model.Feed f = m.feeds.get(r.lng("feedId", -1));
            if (f == null || f.dataState != 2) throw new ApiError(404, "动态不存在");
            if (m.shielded(f.userId, u.userId)) throw new ApiError(324, "已被对方屏蔽");
            if (f.lauds.remove(u.userId)) {
                m.laudNotices.removeIf(n -> n.feedId == f.id && n.userId == u.userId && n.isRead == 0);
                return map("isLaud", 0);
            }
            f.lauds.add(u.userId);
            if (f.userId != u.userId) {
                Model.Notice n = notice(m, f.userId, u.userId, 0, f.id, null, 0);
                m.laudNotices.add(n);
                m.user(f.userId).popularity++;
            }
            return map("isLaud", 1);
        });

        // ---- comments ----
        s.route("/api/comment/release", r -> {
            Model.User u = m.user(r.me());
            Model.Feed f = m.feeds.get(r.lng("feedId", -1));
            if (f == null || f.dataState != 2) throw new ApiError(404, "动态不存在");
            if (m.shielded(f.userId, u.userId)) throw new ApiError(324, "已被对方屏蔽");
            Model.Comment c = new Model.Comment();
            c.id = m.next();
            c.feedId = f.id;
            c.userId = u.userId;
            c.content = r.str("content");
            c.commentId = r.lng("commentId");
            c.createTime = System.currentTimeMillis();
            m.comments.put(c.id, c);
            Model.Comment to = c.commentId == null ? null : m.comments.get(c.commentId);
            if (to != null && to.userId != u.userId) {
                m.commentNotices.add(notice(m, to.userId, u.userId, 1, f.id, c.content, to.id));
            } else if (to == null && f.userId != u.userId) {
                m.commentNotices.add(notice(m, f.userId, u.userId, 0, f.id, c.content, c.id));
            }
            return map("id", c.id, "feedId", f.id, "commentId", c.commentId, "createTime", c.createTime);
        });
        s.route("/api/comment/get", r -> {
            r.me();
            long feedId = r.lng("feedId", -1);
            List<Object> out = new ArrayList<>();
            for (Model.Comment c : m.comments.values()) {
                if (c.feedId == feedId && c.dataState == 2) out.add(m.commentView(c));
            }
            java.util.Collections.reverse(out);
            return BackendServer.page(out, r.i("page", 1), 20);
        });
        s.route("/api/comment/details", r -> {
            r.me();
            Model.Comment c = m.comments.get(r.lng("id", -1));
            if (c == null || c.dataState != 2) throw new ApiError(404, "评论不存在");
            return m.commentView(c);
        });
        s.route("/api/comment/delete", r -> {
            long me = r.me();
            Model.Comment c = m.comments.get(r.lng("id", -1));
            if (c == null || c.dataState != 2) throw new ApiError(404, "评论不存在");
            Model.Feed f = m.feeds.get(c.feedId);
            if (c.userId != me && (f == null || f.userId != me)) throw new ApiError(403, "无权删除");
            c.dataState = 0;
            return new JsonObject();
        });

        // ---- topics ----
        s.route("/api/topic/list", r -> topics(m, false));
        s.route("/api/topic/recommendList", r -> topics(m, true));
        s.route("/api/topic/details", r -> {
            JsonObject t = m.topicView(r.lng("id", -1));
            if (t == null) throw new ApiError(404, "话题不存在");
            return t;
        });

        // ---- demands ----
        s.route("/api/demand/releaseDemand", r -> {
            Model.User u = m.user(r.me());
            JsonObject d = new JsonObject();
            d.addProperty("id", m.next());
            d.addProperty("userId", u.userId);
            d.addProperty("bio", r.str("bio"));
            d.addProperty("createTime", System.currentTimeMillis());
            m.demands.add(d);
            return demandView(m, d);
        });
        s.route("/api/demand/getDemandBySize", r -> {
            long me = r.me();
            List<Object> out = new ArrayList<>();
            for (int i = m.demands.size() - 1; i >= 0 && out.size() < r.i("size", 10); i--) {
                JsonObject d = m.demands.get(i);
                long uid = d.get("userId").getAsLong();
                if (uid != me && !m.hidden(me, uid)) out.add(demandView(m, d));
            }
            return listBean(out, false, 0, 0);
        });

        // ---- reports and feedback ----
        s.route("/api/cs/releaseReport", r -> {
            long me = r.me();
            m.reports.add(s.gson.toJsonTree(map("userId", me, "targetId", r.lng("targetId"), "type", r.i("type", 0),
                    "time", System.currentTimeMillis())).getAsJsonObject());
            return new JsonObject();
        });
        s.route("/api/cs/releaseFeedback", r -> {
            long me = r.me();
            m.reports.add(s.gson.toJsonTree(map("userId", me, "feedback", r.s("content"), "pics", r.s("pics"),
                    "time", System.currentTimeMillis())).getAsJsonObject());
            return new JsonObject();
        });
    }

    static Model.Notice notice(Model m, long to, long from, int type, long feedId, String content, long commentId) {
        Model.Notice n = new Model.Notice();
        n.id = m.next();
        n.toUserId = to;
        n.userId = from;
        n.type = type;
        n.feedId = feedId;
        n.content = content;
        n.commentId = commentId;
        n.createTime = System.currentTimeMillis();
        return n;
    }

    /** Newest first, older than lastTime; hides deleted feeds and users shielded either way. */
    static Object byTime(Model m, long me, Long lastTime, int size, FeedFilter filter) {
        List<Model.Feed> all = new ArrayList<>(m.feeds.values());
        all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Object> out = new ArrayList<>();
        long last = 0;
        boolean more = false;
        for (Model.Feed f : all) {
            if (f.dataState != 2 || m.hidden(me, f.userId) || !filter.keep(f)) continue;
            if (lastTime != null && f.createTime >= lastTime) continue;
            if (out.size() == size) {
                more = true;
                break;
            }
            out.add(m.feedView(f, me));
            last = f.createTime;
        }
        return listBean(out, more, 0, last);
    }

    static Object topics(Model m, boolean recommended) {
        List<Object> out = new ArrayList<>();
        JsonArray all = m.catArr("topics");
        for (JsonElement e : all) {
            JsonObject t = e.getAsJsonObject();
            if (recommended && !(t.has("recommend") && t.get("recommend").getAsBoolean())) continue;
            out.add(m.topicView(t.get("id").getAsLong()));
        }
        return listBean(out, false, 0, 0);
    }

    static JsonObject demandView(Model m, JsonObject d) {
        JsonObject o = d.deepCopy();
        Model.User u = m.users.get(d.get("userId").getAsLong());
        if (u != null) {
            o.addProperty("userName", u.userName);
            o.addProperty("avatarUrl", u.avatarUrl);
            o.addProperty("gender", u.gender);
            o.addProperty("birthday", u.birthday);
            o.addProperty("cityCode", u.cityCode);
        }
        return o;
    }
}
