/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): following,
 * fans and red dots, shielding, intimacy, and the heartbeat ("flipped") pairing.
 */
package com.jaldatix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.jaldatix.server.BackendServer.ApiError;
import static com.jaldatix.server.BackendServer.listBean;
import static com.jaldatix.server.BackendServer.map;

class FollowApi {

    static void register(BackendServer s) {
        Model m = s.m;

        s.route("/api/follow/create", r -> {
            Model.User me = m.user(r.me());
            if (me.banned) throw new ApiError(307, "该账号封禁中，无法进行互动");
            Model.User t = m.user(r.lng("targetId", -1));
            if (t == me) throw new ApiError(400, "不能关注自己");
            if (m.shielded(t.userId, me.userId)) throw new ApiError(324, "已被对方屏蔽，无法关注");
            if (!m.follows(me.userId, t.userId)) {
                m.following.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).put(t.userId, System.currentTimeMillis());
                boolean mutual = m.follows(t.userId, me.userId);
                t.fansRedDot = true;
                if (mutual) {
                    t.mutualRedDot = true;
                    me.mutualRedDot = true;
                }
                m.push(String.valueOf(me.userId), t.userId, "MD:FollowRedDotMessage", map("fansRedDots", 1,
                        "mutualRedDots", mutual ? 1 : 0, "followId", me.userId, "targetId", t.userId, "type", "follow"));
            }
            return map("relationship", m.relation(me.userId, t.userId));
        });
        s.route("/api/follow/delete", r -> {
            long me = r.me();
            long t = r.lng("targetId", -1);
            LinkedHashMap<Long, Long> f = m.following.get(me);
            if (f != null) f.remove(t);
            return map("relationship", m.relation(me, t));
        });
        s.route("/api/follow/getMyFansList", r -> {
            long me = r.me();
            List<Object> out = new ArrayList<>();
            List<long[]> fans = new ArrayList<>();
            for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : m.following.entrySet()) {
                Long time = e.getValue().get(me);
                if (time != null && !m.follows(me, e.getKey())) fans.add(new long[]{e.getKey(), time}); // fans not followed back
            }
            fans.sort((a, b) -> Long.compare(b[1], a[1]));
            for (long[] f : fans) if (!m.hidden(me, f[0])) out.add(followBean(m, me, f[0], f[1]));
            return BackendServer.page(out, r.i("page", 1), r.i("size", 20));
        });
        s.route("/api/follow/getMyFollowList", r -> {
            long me = r.me();
            return BackendServer.page(followList(m, me, false), r.i("page", 1), r.i("size", 20));
        });
        s.route("/api/follow/getMyMutualFollowList", r -> {
            long me = r.me();
            return BackendServer.page(followList(m, me, true), r.i("page", 1), r.i("size", 20));
        });
        s.route("/api/follow/getRedDotAmount", r -> {
            Model.User u = m.user(r.me());
            return map("fansRedDots", u.fansRedDot ? 1 : 0, "mutualRedDots", u.mutualRedDot ? 1 : 0);
        });
        s.route("/api/follow/delRedDot", r -> {
            Model.User u = m.user(r.me());
            int rel = r.i("relationship", 0);
            if (rel == 1) u.fansRedDot = false;
            else if (rel == 3) u.mutualRedDot = false;
            else {
                u.fansRedDot = false;
                u.mutualRedDot = false;
            }
            return new JsonObject();
        });

        // ---- shielding ----
        s.route("/api/shielding/addUserShielding", r -> {
            long me = r.me();
            Model.User t = m.user(r.lng("targetUserId", -1));
            long now = System.currentTimeMillis();
            m.shields.computeIfAbsent(me, k -> new LinkedHashMap<>()).putIfAbsent(t.userId, now);
            return map("userId", me, "targetUserId", t.userId, "dataState", 1, "createTime", m.shields.get(me).get(t.userId), "updateTime", now);
        });
        s.route("/api/shielding/removeUserShielding", r -> {
            long me = r.me();
            LinkedHashMap<Long, Long> sh = m.shields.get(me);
            if (sh != null) sh.remove(r.lng("targetUserId", -1));
            return new JsonObject();
        });
        s.route("/api/shielding/getShieldingUserIds", r -> {
            long me = r.me();
            LinkedHashMap<Long, Long> sh = m.shields.get(me);
            return listBean(sh == null ? new ArrayList<Long>() : new ArrayList<>(sh.keySet()), false, 0, 0);
        });
        s.route("/api/shielding/getUserShieldingList", r -> {
            long me = r.me();
            List<Object> out = new ArrayList<>();
            LinkedHashMap<Long, Long> sh = m.shields.get(me);
            if (sh != null) {
                for (Long id : sh.keySet()) {
                    Model.User u = m.users.get(id);
                    if (u != null) out.add(map("userId", u.userId, "userName", u.userName, "avatarUrl", u.avatarUrl, "gender", u.gender));
                }
            }
            return listBean(out, false, 0, 0);
        });
        s.route("/api/shielding/getActiveShieldingRelation", r -> {
            long me = r.me();
            long other = r.lng("userId", -1);
            boolean mine = m.shielded(me, other), theirs = m.shielded(other, me);
            return map("relationship", mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0);
        });

        // ---- intimacy (gifts and chat messages raise it) ----
        s.route("/api/intimacy/getIntimacy", r -> {
            long me = r.me();
            long to = r.lng("toUserId", -1);
            Map<String, Object> scores = new LinkedHashMap<>();
            scores.put(String.valueOf(to), score(m, m.intimacyOf(me, to)));
            return map("subsections", s.cat.get("intimacySubsections"), "toUserintmacy", scores);
        });
        s.route("/api/intimacy/getIntimacys", r -> {
            long me = r.me();
            Map<String, Object> scores = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> e : m.intimacy.entrySet()) {
                String[] ab = e.getKey().split("_");
                long a = Long.parseLong(ab[0]), b = Long.parseLong(ab[1]);
                if (a == me) scores.put(String.valueOf(b), score(m, e.getValue()));
                else if (b == me) scores.put(String.valueOf(a), score(m, e.getValue()));
            }
            // BaseListBean<IntimacyBean>: the list field holds one IntimacyBean with every score
            Map<String, Object> lb = listBean(null, false, 0, 0);
            lb.put("list", map("subsections", s.cat.get("intimacySubsections"), "toUserintmacy", scores));
            return lb;
        });

        // ---- heartbeat: like or pass on recommended users; a mutual like opens a chat ----
        s.route("/api/flipped/recommendUsers", r -> {
            Model.User me = m.user(r.me());
            List<Model.User> cands = new ArrayList<>();
            for (Model.User u : m.users.values()) {
                if (u == me || me.flippedSeen.contains(u.userId) || m.hidden(me.userId, u.userId) || u.perfectInfo == 0) continue;
                if (me.likeGender != null && me.likeGender != 0 && u.gender != me.likeGender) continue;
                cands.add(u);
            }
            Collections.shuffle(cands, m.rnd);
            List<Object> out = new ArrayList<>();
            for (Model.User u : cands.subList(0, Math.min(r.i("size", 10), cands.size()))) {
                out.add(map("avatarUrl", u.avatarUrl, "bio", u.bio, "birthday", u.birthday, "cityCode", u.cityCode,
                        "feedNumber", m.feedCount(u.userId), "gender", u.gender, "online", m.online(u) ? 1 : 0,
                        "userId", u.userId, "userLevel", u.userLevel, "userName", u.userName, "zodiacName", u.zodiacName,
                        "popularityLabel", u.popularityLabel, "wealthLabel", u.wealthLabel));
            }
            return listBean(out, false, 0, 0);
        });
        s.route("/api/flipped/handle", r -> {
            Model.User me = m.user(r.me());
            Model.User u = m.user(r.lng("userId", -1));
            int flipped = r.i("flipped", 0);
            me.flippedSeen.add(u.userId);
            if (flipped == 1) me.flippedLike.add(u.userId);
            else me.flippedLike.remove(u.userId);
            boolean both = flipped == 1 && u.flippedLike.contains(me.userId);
            return map("isChat", both ? 1 : 0, "flipped", flipped, "userId", u.userId);
        });
        s.route("/api/flipped/chat", r -> {
            Model.User me = m.user(r.me());
            Model.User u = m.user(r.lng("userId", -1));
            if (!(me.flippedLike.contains(u.userId) && u.flippedLike.contains(me.userId))) throw new ApiError(400, "还未互相心动");
            return new JsonObject();
        });
        s.route("/api/flipped/flippedListByUser", r -> {
            long me = r.me();
            List<Object> out = new ArrayList<>();
            for (Model.User u : m.users.values()) {
                if (u.flippedLike.contains(me) && !m.hidden(me, u.userId)) out.add(map("avatarUrl", u.avatarUrl, "userId", u.userId));
            }
            return listBean(out, false, 0, 0);
        });
    }

    static List<Object> followList(Model m, long me, boolean mutualOnly) {
        List<Object> out = new ArrayList<>();
        LinkedHashMap<Long, Long> f = m.following.get(me);
        if (f == null) return out;
        List<Map.Entry<Long, Long>> es = new ArrayList<>(f.entrySet());
        Collections.reverse(es);
        for (Map.Entry<Long, Long> e : es) {
            if (mutualOnly && !m.follows(e.getKey(), me)) continue;
            if (!m.hidden(me, e.getKey())) out.add(followBean(m, me, e.getKey(), e.getValue()));
        }
        return out;
    }

    static Map<String, Object> followBean(Model m, long me, long other, long time) {
        Model.User u = m.users.get(other);
        return map("userId", u.userId, "phoneNumber", u.phoneNumber, "userName", u.userName, "avatarUrl", u.avatarUrl,
                "gender", u.gender, "followTime", time, "online", m.online(u) ? 1 : 0, "loginTime", u.loginTime,
                "logoutTime", u.logoutTime, "redDot", false, "followRelationship", m.relation(me, other));
    }

    /** ListScoreBean: score and the highest catalogue subsection it reaches. */
    static Map<String, Object> score(Model m, int score) {
        int type = 0;
        for (JsonElement e : m.catArr("intimacySubsections")) {
            JsonObject sub = e.getAsJsonObject();
            if (score >= sub.get("scoreMin").getAsInt()) type = sub.get("type").getAsInt();
        }
        return map("score", score, "subsectionType", type);
    }
}
