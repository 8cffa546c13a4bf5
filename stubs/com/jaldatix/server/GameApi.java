/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): the game list,
 * matching (two users waiting for the same game are paired and each gets an MD:MatchGameMessage),
 * soul matching (MD:SoulMatchMessage), game invites (MD:GameMessage / MD:ChatGameStatusMessageTemp),
 * win rates, records, season awards and missions. The game servers themselves (ws://ip:port from the
 * catalogue) are not here.
 */
package com.jaldatix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jaldatix.server.BackendServer.ApiError;
import static com.jaldatix.server.BackendServer.listBean;
import static com.jaldatix.server.BackendServer.map;

class GameApi {

    /** Punishment rule from the app's own dialog: frequent quitting -> wait 2 minutes. */
    static final int CANCELS_FOR_PUNISHMENT = 3;
    static final long CANCEL_WINDOW = 10 * 60_000L;
    static final long PUNISHMENT = 120_000L;

    static void register(BackendServer s) {
        Model m = s.m;

        s.route("/api/game/getAllGames", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : m.catArr("games")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                int id = g.get("gameId").getAsInt();
                int pairs = 0;
                for (JsonObject rec : m.gameRecords.values()) if (rec.get("gameTypeId").getAsInt() == id) pairs++;
                g.addProperty("playingPairs", pairs);
                out.add(g);
            }
            return listBean(out, false, 0, 0);
        });
        s.route("/api/game/startMatch", r -> {
            Model.User me = m.user(r.me());
            int gameId = r.i("gameTypeKey", 0);
            JsonObject game = m.catById("games", gameId);
            if (game == null) throw new ApiError(404, "游戏不存在");
            long now = System.currentTimeMillis();
            if (me.punishedUntil > now) {
                throw new ApiError(327, "由于您最近有频繁退出游戏等行为，请稍后再试", map("expire", (me.punishedUntil - now + 999) / 1000));
            }
            m.matchQueue.values().remove(me.userId);
            Long other = m.matchQueue.get(gameId);
            if (other != null && !m.hidden(me.userId, other) && m.users.containsKey(other)) {
                m.matchQueue.remove(gameId);
                matched(m, game, m.users.get(other), me);
            } else {
                m.matchQueue.put(gameId, me.userId);
            }
            List<Object> tips = new ArrayList<>();
            for (JsonElement e : m.catArr("matchTips")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("gameId").getAsInt() == gameId) tips.add(t);
            }
            return map("startTime", now, "timeOut", m.catInt("matchTimeOut", 60), "tipsDtos", tips);
        });
        s.route("/api/game/quitMatching", r -> {
            Model.User me = m.user(r.me());
            int gameId = r.i("gameTypeKey", 0);
            Long waiting = m.matchQueue.get(gameId);
            if (waiting != null && waiting == me.userId) {
                // quitting while still waiting counts towards the punishment
                m.matchQueue.remove(gameId);
                long now = System.currentTimeMillis();
                me.matchCancels.add(now);
                me.matchCancels.removeIf(t -> now - t > CANCEL_WINDOW);
                if (me.matchCancels.size() >= CANCELS_FOR_PUNISHMENT) {
                    me.punishedUntil = now + PUNISHMENT;
                    me.matchCancels.clear();
                }
            }
            return new JsonObject();
        });
        s.route("/api/game/prepareGame", r -> {
            // a rematch after a game: an invite to the same opponent
            long me = r.me();
            return MessageApi.invite(m, me, r.lng("tagretId", -1), r.i("gameTypeKey", 0), r.i("matchType", 0));
        });
        s.route("/api/game/getGameRecord", r -> {
            r.me();
            JsonObject rec = m.gameRecords.get(r.str("recordId"));
            if (rec == null) throw new ApiError(404, "对局不存在");
            return rec;
        });
        s.route("/api/game/getGameWinRate", r -> {
            long me = r.me();
            int gameId = r.i("gameTypeKey", 0);
            Model.User u = m.user(r.lng("targetUserId", me));
            int played = 0;
            for (JsonObject rec : m.gameRecords.values()) {
                if (rec.get("gameTypeId").getAsInt() != gameId) continue;
                for (JsonElement sc : rec.getAsJsonArray("scores")) if (sc.getAsJsonObject().get("userId").getAsLong() == u.userId) played++;
            }
            JsonObject dan = danLevel(m, gameId);
            return map("userDto", m.userView(u, me),
                    "danScoreDto", map("userId", u.userId, "gameTypeId", gameId, "name", ShopApi.str(dan, "name"), "coverUrl", ShopApi.str(dan, "coverUrl"),
                            "level", dan.has("level") ? dan.get("level").getAsInt() : 1, "score", 0, "totalScore", 0),
                    // no game server reports results here, so no game is ever won
                    "winRateDto", map("role", null, "amount", played, "winRate", 0, "winPercent", "0%"),
                    "roleDtoList", new ArrayList<>(), "gameDto", m.catById("games", gameId));
        });
        s.route("/api/game/getSeasonAwardView", r -> {
            r.me();
            return s.cat.get("seasonAward");
        });

        // ---- soul match: two waiting users who fit each other's preference are paired ----
        s.route("/api/userMatch/soulMatch", r -> {
            Model.User me = m.user(r.me());
            m.soulQueue.remove(me.userId);
            Model.User found = null;
            for (Long id : m.soulQueue) {
                Model.User o = m.users.get(id);
                if (o != null && !m.hidden(me.userId, id) && fits(m, me, o) && fits(m, o, me)) {
                    found = o;
                    break;
                }
            }
            if (found != null) {
                m.soulQueue.remove(found.userId);
                List<Object> users = new ArrayList<>();
                users.add(m.simpleUser(found));
                users.add(m.simpleUser(me));
                List<Object> games = new ArrayList<>();
                for (JsonElement e : m.catArr("games")) {
                    JsonObject g = e.getAsJsonObject();
                    games.add(map("gameId", g.get("gameId").getAsInt(), "gameName", ShopApi.str(g, "gameName"), "gameCoverUrl", ShopApi.str(g, "gameCoverUrl"),
                            "alias", ShopApi.str(g, "alias"), "download", ShopApi.str(g, "download"), "iconUrl", ShopApi.str(g, "iconUrl")));
                }
                Map<String, Object> content = map("users", users, "games", games);
                m.push(String.valueOf(me.userId), found.userId, "MD:SoulMatchMessage", content);
                m.push(String.valueOf(found.userId), me.userId, "MD:SoulMatchMessage", content);
            } else {
                m.soulQueue.add(me.userId);
            }
            return map("startTime", System.currentTimeMillis(), "timeOut", m.catInt("matchTimeOut", 60));
        });
        s.route("/api/userMatch/cancelSoulMatch", r -> {
            m.soulQueue.remove(r.me());
            return new JsonObject();
        });

        // ---- missions: scores from what the user did today ----
        s.route("/api/mission/data", r -> {
            long me = r.me();
            long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            int total = 0;
            List<Object> records = new ArrayList<>();
            for (JsonElement e : m.catArr("missions")) {
                JsonObject mi = e.getAsJsonObject();
                String action = ShopApi.str(mi, "action");
                int count = 0;
                if ("feed".equals(action)) {
                    for (Model.Feed f : m.feeds.values()) if (f.userId == me && f.createTime >= dayStart) count++;
                } else if ("comment".equals(action)) {
                    for (Model.Comment c : m.comments.values()) if (c.userId == me && c.createTime >= dayStart) count++;
                } else if ("laud".equals(action)) {
                    for (Model.Notice n : m.laudNotices) if (n.userId == me && n.createTime >= dayStart) count++;
                } else if ("signIn".equals(action)) {
                    count = m.user(me).signDays.contains(java.time.LocalDate.now().toString()) ? 1 : 0;
                } else if ("chat".equals(action)) {
                    for (Model.ImMessage msg : m.im) if (String.valueOf(me).equals(msg.senderUserId) && msg.sentTime >= dayStart && msg.objectName.startsWith("RC:")) count++;
                }
                int score = Math.min(mi.get("maxScore").getAsInt(), count * mi.get("scorePer").getAsInt());
                total += score;
                records.add(map("id", mi.get("id").getAsInt(), "missionName", ShopApi.str(mi, "missionName"), "units", ShopApi.str(mi, "units"),
                        "type", mi.get("type").getAsInt(), "maxScore", mi.get("maxScore").getAsInt(), "score", score));
            }
            return map("totalScore", total, "todayScore", total, "records", records);
        });
    }

    /** Both players get the match message; a game record and a room are made for them. */
    static void matched(Model m, JsonObject game, Model.User a, Model.User b) {
        int gameId = game.get("gameId").getAsInt();
        long now = System.currentTimeMillis();
        long roomId = m.next();
        String recordId = "R" + roomId;
        List<Object> users = new ArrayList<>();
        users.add(gameUser(m, a, b.userId, gameId));
        users.add(gameUser(m, b, a.userId, gameId));
        Map<String, Object> msg = map("serverId", game.has("serverId") ? game.get("serverId").getAsInt() : 0, "uniqueTag", recordId,
                "gameTypeKey", gameId, "alias", ShopApi.str(game, "alias"), "roomId", roomId, "ip", ShopApi.str(game, "ip"),
                "port", game.has("port") ? game.get("port").getAsInt() : 0, "sendTime", now, "gameName", ShopApi.str(game, "gameName"),
                "gameCoverUrl", ShopApi.str(game, "gameCoverUrl"), "download", ShopApi.str(game, "download"), "playType", 0,
                "userDtos", users, "iconUrl", ShopApi.str(game, "iconUrl"), "chatRoomId", "room" + roomId);
        List<Object> scores = new ArrayList<>();
        scores.add(map("userId", a.userId, "isEffective", 0, "result", 0, "score", 0, "timeCost", 0));
        scores.add(map("userId", b.userId, "isEffective", 0, "result", 0, "score", 0, "timeCost", 0));
        m.gameRecords.put(recordId, m.srv.gson.toJsonTree(map("recordId", recordId, "gameTypeId", gameId, "roomId", roomId,
                "serverId", msg.get("serverId"), "startTime", now, "status", 0, "userId", a.userId, "scores", scores)).getAsJsonObject());
        m.push(String.valueOf(b.userId), a.userId, "MD:MatchGameMessage", msg);
        m.push(String.valueOf(a.userId), b.userId, "MD:MatchGameMessage", msg);
    }

    /** MessageUserGameBean: the user plus their rank prediction and relationship to the opponent. */
    static JsonObject gameUser(Model m, Model.User u, long opponent, int gameId) {
        JsonObject o = m.userView(u, opponent);
        o.remove("imToken");
        JsonObject dan = danLevel(m, gameId);
        JsonObject cur = new JsonObject();
        cur.addProperty("userId", u.userId);
        cur.addProperty("gameTypeId", gameId);
        cur.addProperty("name", ShopApi.str(dan, "name"));
        cur.addProperty("level", dan.has("level") ? dan.get("level").getAsInt() : 1);
        cur.addProperty("score", 0);
        cur.addProperty("coverUrl", ShopApi.str(dan, "coverUrl"));
        cur.addProperty("totalScore", 0);
        JsonObject pred = new JsonObject();
        pred.addProperty("highestScore", 0);
        pred.addProperty("comboWin", 0);
        pred.add("currentDan", cur);
        pred.addProperty("isShowDan", 2);
        o.add("predictDto", pred);
        JsonObject rel = new JsonObject();
        rel.addProperty(String.valueOf(opponent), m.relation(u.userId, opponent));
        o.add("relationshipMap", rel);
        return o;
    }

    /** The first (lowest) rank of the catalogue: nobody's score rises without a game server. */
    static JsonObject danLevel(Model m, int gameId) {
        for (JsonElement e : m.catArr("danLevels")) return e.getAsJsonObject();
        return new JsonObject();
    }

    /** Whether other fits user's partner preference (gender, age range). */
    static boolean fits(Model m, Model.User user, Model.User other) {
        if (user.likeGender != null && user.likeGender != 0 && other.gender != user.likeGender) return false;
        int age = m.age(other.birthday);
        return age == 0 || (age >= user.likeMinAge && age <= user.likeMaxAge);
    }
}
