/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): login and SMS
 * codes, users and their profile, photos, location, privacy, bound accounts, partner preference,
 * sign-in, and the read-only config (sys config, latest version, random bios).
 */
package com.jaldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.jaldatix.server.BackendServer.ApiError;
import static com.jaldatix.server.BackendServer.listBean;
import static com.jaldatix.server.BackendServer.map;

class UserApi {

    static void register(BackendServer s) {
        Model m = s.m;

        // ---- login ----
        s.route("/api/passport/sms/send", r -> {
            String phone = r.str("phoneNumber");
            String type = r.s("type") == null ? "0" : r.s("type");
            if (!phone.matches("1\\d{10}")) throw new ApiError(310, "手机号格式不正确");
            Model.Sms last = m.sms.get(phone);
            if (last != null && System.currentTimeMillis() - last.time < 60_000) throw new ApiError(310, "验证码发送太频繁，请稍后再试");
            Model.User owner = byPhone(m, phone);
            if (type.equals("1") && owner != null) throw new ApiError(308, "该手机号已被注册，无法绑定");
            if (type.equals("0")) banCheck(m, phone, owner);
            Model.Sms sms = new Model.Sms();
            sms.code = String.format("%04d", m.rnd.nextInt(10000));
            sms.type = type;
            sms.time = System.currentTimeMillis();
            m.sms.put(phone, sms);
            // No SMS is ever sent by this stub. The four-digit code is only printed to the server
            // console, and it has to be read from there to log in or bind a phone.
            System.out.println("[backend stand-in] SMS code for " + phone + ": " + sms.code);
            return new JsonObject();
        });
        s.route("/uaa/oauth/login", r -> {
            String platform = r.s("platform") == null ? "sms" : r.s("platform");
            Model.User u;
            if (platform.equals("sms")) {
                String phone = r.str("username");
                checkCode(m, phone, r.s("password"), "0");
                u = byPhone(m, phone);
                banCheck(m, phone, u);
                if (u == null) {
                    u = m.newUser();
                    u.phoneNumber = phone;
                }
            } else {
                String pid = r.str("platformId");
                u = null;
                for (Model.User x : m.users.values()) if (pid.equals(x.platforms.get(platform))) u = x;
                if (u != null) banCheck(m, u.phoneNumber, u);
                if (u == null) {
                    u = m.newUser();
                    u.platforms.put(platform, pid);
                }
            }
            String token = m.token();
            m.tokens.put(token, u.userId);
            u.loginTime = System.currentTimeMillis();
            u.lastSeen = u.loginTime;
            // expires_in is reported as 2592000 seconds, but nothing here checks a token's age. A
            // token stays valid until logout removes every token of that user.
            return map("access_token", token, "token_type", "bearer", "refresh_token", m.token(),
                    "expires_in", 2592000, "scope", "app", "perfectInfo", u.perfectInfo, "license", "");
        });
        s.route("/api/passport/uc/logout", r -> {
            Model.User u = m.user(r.me());
            m.tokens.values().removeIf(id -> id == u.userId);
            u.logoutTime = System.currentTimeMillis();
            u.lastSeen = 0;
            return new JsonObject();
        });

        // ---- profile ----
        s.route("/api/personal/getUserInfo", r -> {
            long me = r.me();
            Long id = r.lng("userId");
            return m.userView(m.user(id == null ? me : id), me);
        });
        s.route("/api/personal/updateUserInfo", r -> {
            Model.User u = m.user(r.me());
            if (r.s("userName") != null) u.userName = r.s("userName");
            if (r.s("avatarUrl") != null) u.avatarUrl = r.s("avatarUrl");
            if (r.s("bio") != null) u.bio = r.s("bio");
            if (r.s("cityCode") != null) u.cityCode = r.s("cityCode");
            if (r.dbl("userLong") != null) u.userLong = r.dbl("userLong");
            if (r.dbl("userLat") != null) u.userLat = r.dbl("userLat");
            if (r.s("birthday") != null) {
                u.birthday = r.s("birthday");
                u.zodiacName = Model.zodiac(u.birthday);
            }
            Long g = r.lng("gender");
            if (g != null && g.intValue() != u.gender) {
                if (u.gender != 0) u.genderUpdateNum++;
                u.gender = g.intValue();
            }
            if (u.userName != null && u.avatarUrl != null && u.birthday != null && u.gender != 0) u.perfectInfo = 1;
            return m.userView(u, u.userId);
        });
        s.route("/api/personal/getUserInfoByUserIdOrMobile", r -> {
            long me = r.me();
            String t = r.str("targetId");
            Model.User u = byPhone(m, t);
            if (u == null) {
                try {
                    u = m.users.get(Long.parseLong(t));
                } catch (NumberFormatException ignored) {
                }
            }
            if (u == null || m.hidden(me, u.userId)) throw new ApiError(314, "用户不存在");
            return nearUser(m, u, m.users.get(me));
        });
        s.route("/api/personal/viewMyInfo", r -> {
            Model.User u = m.user(r.me());
            int friends = 0;
            if (m.following.containsKey(u.userId)) {
                for (Long other : m.following.get(u.userId).keySet()) if (m.follows(other, u.userId)) friends++;
            }
            return map("userId", u.userId, "userName", u.userName, "avatarUrl", u.avatarUrl,
                    "fansNumber", m.fansCount(u.userId), "myFollowNumber", m.followCount(u.userId),
                    "friendsNumber", friends, "feedNumber", m.feedCount(u.userId));
        });
        s.route("/api/personal/getRandomRecommendBio", r -> {
            List<JsonElement> bios = new ArrayList<>();
            for (JsonElement e : m.catArr("bios")) bios.add(e);
            Collections.shuffle(bios, m.rnd);
            int size = r.i("size", 10);
            return listBean(bios.subList(0, Math.min(size, bios.size())), false, 0, 0);
        });

        // ---- photos ----
        s.route("/api/personal/getUserPhotoByPage", r -> {
            long me = r.me();
            long uid = r.lng("userId", me);
            Long lastId = r.lng("lastId");
            int size = r.i("size", 20);
            List<Model.Photo> out = new ArrayList<>();
            boolean more = false;
            for (int i = m.photos.size() - 1; i >= 0; i--) {
                Model.Photo p = m.photos.get(i);
                if (p.userId != uid || (lastId != null && p.id >= lastId)) continue;
                if (out.size() == size) {
                    more = true;
                    break;
                }
                out.add(p);
            }
            return listBean(out, more, out.isEmpty() ? 0 : out.get(out.size() - 1).id, 0);
        });
        s.route("/api/personal/addUserPhotos", r -> {
            Model.User u = m.user(r.me());
            List<Model.Photo> added = new ArrayList<>();
            for (String url : strings(r.str("urlList"))) {
                Model.Photo p = new Model.Photo();
                p.id = m.next();
                p.userId = u.userId;
                p.url = url;
                m.photos.add(p);
                added.add(p);
            }
            syncPhotos(m, u);
            return map("totalCount", u.photoUrls.size(), "result", added);
        });
        s.route("/api/personal/deleteUserPhotos", r -> {
            Model.User u = m.user(r.me());
            List<Long> ids = BackendServer.ids(r.str("idList"));
            m.photos.removeIf(p -> p.userId == u.userId && ids.contains(p.id));
            syncPhotos(m, u);
            return new JsonObject();
        });

        // ---- location ----
        s.route("/api/personal/updateLongitudeAndLatitude", r -> {
            Model.User u = m.user(r.me());
            u.userLong = r.dbl("longitude");
            u.userLat = r.dbl("latitude");
            if (r.s("cityCode") != null) u.cityCode = r.s("cityCode");
            u.locationCleared = false;
            return new JsonObject();
        });
        s.route("/api/personal/clearLongitudeAndLatitude", r -> {
            Model.User u = m.user(r.me());
            u.userLong = null;
            u.userLat = null;
            u.locationCleared = true;
            return new JsonObject();
        });
        s.route("/api/personal/whetherClearLocation", r -> map("state", m.user(r.me()).locationCleared ? 1 : 0));
        s.route("/api/personal/getNearByUsers", r -> {
            Model.User me = m.user(r.me());
            Double lat = r.dbl("latitude"), lng = r.dbl("longitude");
            List<Model.User> near = new ArrayList<>();
            for (Model.User u : m.users.values()) {
                if (u.userId == me.userId || u.userLat == null || m.hidden(me.userId, u.userId)) continue;
                near.add(u);
            }
            near.sort((a, b) -> Double.compare(Model.distance(lat, lng, a.userLat, a.userLong), Model.distance(lat, lng, b.userLat, b.userLong)));
            List<Object> out = new ArrayList<>();
            for (Model.User u : near.subList(0, Math.min(r.i("size", 20), near.size()))) {
                Map<String, Object> o = nearUser(m, u, me);
                o.put("distance", Model.distance(lat, lng, u.userLat, u.userLong));
                out.add(o);
            }
            return listBean(out, false, 0, 0);
        });
        s.route("/api/personal/uploadPushDeviceId", r -> {
            m.user(r.me()).pushDeviceId = r.s("deviceId");
            return new JsonObject();
        });

        // ---- privacy (type 0 pay confirmation, 1/2 message notices, 3 location) ----
        s.route("/api/setting/privacy", r -> {
            m.user(r.me()).privacy.put(r.i("type", 0), r.i("isOpen", 1));
            return new JsonObject();
        });
        s.route("/api/setting/viewUserPrivacy", r -> {
            Model.User u = m.user(r.me());
            List<Object> out = new ArrayList<>();
            for (int t = 0; t <= 3; t++) out.add(map("isOpen", u.privacy.getOrDefault(t, 1), "type", t, "userId", u.userId));
            return listBean(out, false, 0, 0);
        });

        // ---- read-only config ----
        s.route("/api/sysConfig/getSysConfigList", r -> map("map", s.cat.get("sysConfig")));
        s.route("/api/version/getLatestVersion", r -> s.cat.get("latestVersion"));

        // ---- bound accounts ----
        s.route("/api/access/saveUserAccess", r -> {
            Model.User u = m.user(r.me());
            String platform = r.str("platform");
            if (platform.equals("sms")) {
                String phone = r.str("phoneNumber");
                Model.User owner = byPhone(m, phone);
                if (owner != null && owner != u) throw new ApiError(308, "该手机号已被注册，无法绑定");
                checkCode(m, phone, r.s("smsCode"), "1");
                u.phoneNumber = phone;
            } else {
                String pid = r.str("platformId");
                for (Model.User x : m.users.values()) {
                    if (x != u && pid.equals(x.platforms.get(platform))) throw new ApiError(455, "该账号已绑定其他用户");
                }
                u.platforms.put(platform, pid);
            }
            return new JsonObject();
        });
        s.route("/api/access/removeUserAccess", r -> {
            m.user(r.me()).platforms.remove(r.str("platform"));
            return new JsonObject();
        });
        s.route("/api/access/getUserAccess", r -> {
            Model.User u = m.user(r.me());
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, String> e : u.platforms.entrySet()) {
                out.add(map("thirdPartyType", e.getKey(), "thirdPartyId", e.getValue(), "thirdPartyNickName", u.userName,
                        "thirdPartyGender", u.gender, "thirdPartyAvatarUrl", u.avatarUrl));
            }
            return out;
        });

        // ---- partner preference (soul match) ----
        s.route("/api/userLike/set", r -> {
            Model.User u = m.user(r.me());
            u.likeGender = r.i("gender", 0);
            u.likeMinAge = r.i("minAge", 12);
            u.likeMaxAge = r.i("maxAge", 35);
            return new JsonObject();
        });
        s.route("/api/userLike/settingByUser", r -> {
            Model.User u = m.user(r.me());
            return map("gender", u.likeGender, "minAge", u.likeMinAge, "maxAge", u.likeMaxAge);
        });

        // ---- sign-in: a cycle of catalogue days; a missed day can be made up for 2 star diamonds ----
        s.route("/api/signIn/getCurrentSignInList", r -> {
            r.me();
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : m.catArr("signIn")) out.add(e);
            return listBean(out, false, 0, 0);
        });
        s.route("/api/signIn/getUserCurrentSignInDay", r -> signState(m, m.user(r.me())));
        s.route("/api/signIn/userSignIn", r -> {
            Model.User u = m.user(r.me());
            signState(m, u);
            String today = LocalDate.now().toString();
            if (!u.signDays.contains(today)) {
                if (u.cycleStart == null) u.cycleStart = today;
                u.signDays.add(today);
                reward(m, u, u.signDays.size());
            }
            return signState(m, u);
        });
        s.route("/api/signIn/userMendSignIn", r -> {
            Model.User u = m.user(r.me());
            Map<String, Object> st = signState(m, u);
            int currentDay = (Integer) st.get("currentDay");
            boolean today = u.signDays.contains(LocalDate.now().toString());
            int missed = (currentDay - 1) - (u.signDays.size() - (today ? 1 : 0));
            if (missed <= 0) throw new ApiError(400, "没有可以补签的日期");
            m.spend(u, 2, "补签");
            u.signDays.add("mend-" + m.next());
            reward(m, u, u.signDays.size());
            return signState(m, u);
        });
    }

    static Model.User byPhone(Model m, String phone) {
        for (Model.User u : m.users.values()) if (phone.equals(u.phoneNumber)) return u;
        return null;
    }

    /** 305 (no login permission) / 307 (banned) for numbers the catalogue lists, or a banned user. */
    static void banCheck(Model m, String phone, Model.User u) throws ApiError {
        if ((u != null && u.banned) || contains(m.catArr("bannedPhones"), phone)) throw new ApiError(307, "账号已被封禁");
        if (contains(m.catArr("restrictedPhones"), phone)) throw new ApiError(305, "登录无权限");
    }

    private static boolean contains(JsonArray a, String s) {
        if (s == null) return false;
        for (JsonElement e : a) if (e.getAsString().equals(s)) return true;
        return false;
    }

    /** The SMS code sent to the phone for this purpose, not older than 10 minutes; used once. Else 304. */
    static void checkCode(Model m, String phone, String code, String type) throws ApiError {
        Model.Sms sms = m.sms.get(phone);
        if (sms == null || !sms.type.equals(type) || !sms.code.equals(code) || System.currentTimeMillis() - sms.time > 600_000) {
            throw new ApiError(304, "验证码错误或已过期");
        }
        m.sms.remove(phone);
    }

    static Map<String, Object> nearUser(Model m, Model.User u, Model.User viewer) {
        double d = viewer == null ? -1 : Model.distance(viewer.userLat, viewer.userLong, u.userLat, u.userLong);
        return map("userId", u.userId, "userName", u.userName, "avatarUrl", u.avatarUrl, "userLong", u.userLong,
                "userLat", u.userLat, "distance", d, "online", m.online(u) ? 1 : 0, "loginTime", u.loginTime,
                "logoutTime", u.logoutTime, "relationship", m.relation(viewer == null ? null : viewer.userId, u.userId),
                "gender", u.gender);
    }

    static List<String> strings(String s) {
        List<String> out = new ArrayList<>();
        String t = s.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                out.add(e.isJsonObject() && e.getAsJsonObject().has("url") ? e.getAsJsonObject().get("url").getAsString() : e.getAsString());
            }
        } else {
            for (String p : t.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    static void syncPhotos(Model m, Model.User u) {
        u.photoUrls.clear();
        for (Model.Photo p : m.photos) if (p.userId == u.userId) u.photoUrls.add(p.url);
    }

    /** SignInNumberBean: number of days signed in this cycle, currentDay of the cycle, isSignIn today. */
    static Map<String, Object> signState(Model m, Model.User u) {
        int length = Math.max(1, m.catArr("signIn").size());
        LocalDate now = LocalDate.now();
        int currentDay = 1;
        if (u.cycleStart != null) {
            currentDay = (int) ChronoUnit.DAYS.between(LocalDate.parse(u.cycleStart), now) + 1;
            if (currentDay > length) {
                u.cycleStart = null;
                u.signDays.clear();
                currentDay = 1;
            }
        }
        int signed = u.signDays.contains(now.toString()) ? 1 : 0;
        return map("number", u.signDays.size(), "currentDay", currentDay, "isSignIn", signed, "signIn", signed);
    }

    /** The prize of the n-th signed day: star diamonds and/or mall goods. */
    static void reward(Model m, Model.User u, int day) {
        for (JsonElement e : m.catArr("signIn")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("day").getAsInt() != day || !d.has("prizeGoods")) continue;
            for (JsonElement pe : d.getAsJsonArray("prizeGoods")) {
                JsonObject p = pe.getAsJsonObject();
                int amount = p.has("amount") ? p.get("amount").getAsInt() : 1;
                if (d.has("isRedouble") && d.get("isRedouble").getAsInt() == 1) amount *= 2;
                if (p.has("diamonds")) {
                    int n = p.get("diamonds").getAsInt() * amount;
                    u.diamonds += n;
                    m.trade(u, 0, 1, n, "签到奖励");
                } else if (p.has("goodsId")) {
                    JsonObject g = m.catById("mallGoods", p.get("goodsId").getAsLong());
                    if (g != null) m.give(u, g, amount);
                }
            }
        }
    }
}
