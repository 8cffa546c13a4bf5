/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): star diamonds,
 * gifts, trading records, the mall (orders, purchase, decorations in use), WeChat Pay orders (which
 * stay unpaid: no payment can happen here), the decoration list and the upload config.
 */
package com.jaldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.jaldatix.server.BackendServer.ApiError;
import static com.jaldatix.server.BackendServer.listBean;
import static com.jaldatix.server.BackendServer.map;

class ShopApi {

    interface GoodsFilter {
        boolean keep(JsonObject g);
    }

    static void register(BackendServer s) {
        Model m = s.m;

        // ---- diamonds and gifts ----
        s.route("/api/inventory/getUserAsset", r -> {
            Model.User u = m.user(r.me());
            List<Object> out = new ArrayList<>();
            out.add(map("assetType", 0, "amount", u.diamonds));
            return out;
        });
        s.route("/api/inventory/getGiftList", r -> listBean(m.catArr("gifts"), false, 0, 0));
        s.route("/api/inventory/getDiamondPackageList", r -> listBean(m.catArr("diamondPackages"), false, 0, 0));
        s.route("/api/inventory/givingGift", r -> {
            Model.User me = m.user(r.me());
            if (me.banned) throw new ApiError(307, "该账号封禁中，无法进行互动");
            Model.User to = m.user(r.lng("toUserId", -1));
            if (m.shielded(to.userId, me.userId)) throw new ApiError(324, "已被对方屏蔽，无法发送");
            JsonObject gift = m.catById("gifts", r.lng("goodsId", -1));
            if (gift == null) throw new ApiError(404, "礼物不存在");
            int amount = Math.max(1, r.i("amount", 1));
            int price = gift.get("diamondPrice").getAsInt() * amount;
            m.spend(me, price, "赠送" + gift.get("name").getAsString() + "×" + amount);
            int pop = (gift.has("popularity") ? gift.get("popularity").getAsInt() : 0) * amount;
            int wealth = (gift.has("wealth") ? gift.get("wealth").getAsInt() : 0) * amount;
            to.popularity += pop;
            me.wealth += wealth;
            m.addIntimacy(me.userId, to.userId, price);
            return map("id", gift.get("id").getAsLong(), "name", gift.get("name").getAsString(), "picUrl", str(gift, "picUrl"),
                    "diamondPrice", gift.get("diamondPrice").getAsInt(), "mallId", gift.get("id").getAsLong(),
                    "popularity", pop, "wealth", wealth);
        });
        s.route("/api/inventory/getDiamondTradingRecord", r -> {
            long me = r.me();
            Long lastId = r.lng("lastId");
            int size = r.i("size", 20);
            List<Model.Trade> out = new ArrayList<>();
            boolean more = false;
            for (int i = m.trades.size() - 1; i >= 0; i--) {
                Model.Trade t = m.trades.get(i);
                if (t.userId != me || (lastId != null && t.id >= lastId)) continue;
                if (out.size() == size) {
                    more = true;
                    break;
                }
                out.add(t);
            }
            return listBean(out, more, out.isEmpty() ? 0 : out.get(out.size() - 1).id, 0);
        });
        s.route("/api/inventory/getDiamondTradingDetail", r -> {
            long me = r.me();
            long id = r.lng("id", -1);
            for (Model.Trade t : m.trades) if (t.id == id && t.userId == me) return t;
            throw new ApiError(404, "记录不存在");
        });

        // ---- mall: goodsType 1 = game prop (by count), 3 = decoration (decoKey says which slot) ----
        s.route("/api/inventory/getRecommendGoods", r -> goods(m, r.me(), g -> bool(g, "recommend")));
        s.route("/api/inventory/getMallChatBubbleList", r -> goods(m, r.me(), g -> "ChatBubble".equals(Model.decoKey(g))));
        s.route("/api/inventory/getMallAvatarFrameList", r -> goods(m, r.me(), g -> "AvatarFrame".equals(Model.decoKey(g))));
        s.route("/api/inventory/getMallGameDecoList", r -> goods(m, r.me(), g -> "GameDeco".equals(Model.decoKey(g))));
        s.route("/api/inventory/getMallGameEmoticonList", r -> goods(m, r.me(), g -> "GameEmoticon".equals(Model.decoKey(g))));
        s.route("/api/inventory/getUserMallGameItem", r -> {
            Model.User u = m.user(r.me());
            Map<Integer, Map<String, Object>> byGame = new LinkedHashMap<>();
            for (JsonElement e : m.catArr("mallGoods")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.has("goodsType") || g.get("goodsType").getAsInt() != 1 || !g.has("gameId")) continue;
                int gameId = g.get("gameId").getAsInt();
                Map<String, Object> group = byGame.get(gameId);
                if (group == null) {
                    JsonObject game = m.catById("games", gameId);
                    group = map("gameId", gameId, "gameName", game == null ? str(g, "gameName") : str(game, "gameName"),
                            "gameCoverUrl", game == null ? null : str(game, "gameCoverUrl"), "list", new ArrayList<>());
                    byGame.put(gameId, group);
                }
                ((List<Object>) group.get("list")).add(m.goodsView(g, u));
            }
            return listBean(new ArrayList<>(byGame.values()), false, 0, 0);
        });
        s.route("/api/inventory/generateMallTradeOrderNumber", r -> {
            long me = r.me();
            JsonObject g = m.catById("mallGoods", r.lng("goodsId", -1));
            if (g == null) throw new ApiError(404, "商品不存在");
            String order = "MT" + m.next() + m.token().substring(0, 6);
            JsonObject o = new JsonObject();
            o.addProperty("goodsId", g.get("id").getAsLong());
            o.addProperty("amount", Math.max(1, r.i("amount", 1)));
            o.addProperty("userId", me);
            if (r.s("gameRecordId") != null) o.addProperty("gameRecordId", r.s("gameRecordId"));
            m.tradeOrders.put(order, o);
            return map("tradeOrder", order);
        });
        s.route("/api/inventory/buyGoodsInMall", r -> {
            Model.User u = m.user(r.me());
            JsonObject o = m.tradeOrders.get(r.str("tradeOrder"));
            if (o == null || o.get("userId").getAsLong() != u.userId || o.has("done")) return map("result", false);
            JsonObject g = m.catById("mallGoods", o.get("goodsId").getAsLong());
            int amount = o.get("amount").getAsInt();
            int price = (g.has("price") ? g.get("price").getAsInt() : 0) * amount;
            m.spend(u, price, "购买" + g.get("name").getAsString() + "×" + amount);
            m.give(u, g, amount);
            o.addProperty("done", true);
            return map("result", true);
        });
        s.route("/api/inventory/settingDecorationInUsed", r -> {
            Model.User u = m.user(r.me());
            long id = r.lng("goodsId", -1);
            JsonObject g = m.catById("mallGoods", id);
            String key = g == null ? null : Model.decoKey(g);
            if (key == null || m.owned(u, id) == null) return map("result", false);
            if (String.valueOf(id).equals(u.decoMap.get(key))) u.decoMap.remove(key);
            else u.decoMap.put(key, String.valueOf(id));
            return map("result", true);
        });
        s.route("/api/inventory/getAvailableDecos", r -> {
            // FancyBean: the decoration goods by slot, with the file fields the app stores
            Map<String, Object> out = map("AvatarFrame", new ArrayList<>(), "ChatBubble", new ArrayList<>(),
                    "GameDeco", new ArrayList<>(), "GameEmoticon", new ArrayList<>());
            for (JsonElement e : m.catArr("mallGoods")) {
                JsonObject g = e.getAsJsonObject();
                String key = Model.decoKey(g);
                if (key == null || !out.containsKey(key)) continue;
                ((List<Object>) out.get(key)).add(map("id", g.get("id").getAsLong(), "name", str(g, "name"), "picUrl", str(g, "picUrl"),
                        "demoPicUrl", str(g, "demoPicUrl"), "fileUrl", str(g, "fileUrl"), "fileMD5", str(g, "fileMD5"),
                        "version", str(g, "version"), "description", str(g, "goodsDesc")));
            }
            return out;
        });

        // ---- WeChat Pay: an order is made; nothing can pay it, so it stays unpaid (orderState 1) ----
        s.route("/api/pay/requestPayInfoByWechatPay", r -> {
            long me = r.me();
            JsonObject pkg = m.catById("diamondPackages", r.lng("salesId", -1));
            if (pkg == null) throw new ApiError(404, "套餐不存在");
            int amount = Math.max(1, r.i("amount", 1));
            String orderId = "WX" + m.next() + m.token().substring(0, 8);
            int fee = Math.round(pkg.get("presentPrice").getAsFloat() * 100) * amount;
            String appid = s.cat.has("wechatAppId") ? s.cat.get("wechatAppId").getAsString() : "";
            String nonce = m.token();
            String prepay = "wx" + m.token();
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            // Unlike a real WeChat Pay order, whose prepayid comes back from WeChat's unified
            // order call, the prepayid here is a random token the stub makes itself. The partnerid
            // is fixed, so no WeChat client can complete a payment with this answer.
            String sign = BackendServer.md5(("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stand-in&prepayid="
                    + prepay + "&timestamp=" + ts).getBytes()).toUpperCase();
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("orderState", 1);
            order.addProperty("userId", me);
            m.payOrders.put(orderId, order);
            return map("orderId", orderId, "salesId", pkg.get("id").getAsInt(), "amount", amount, "fee", fee,
                    "wechatPayInfo", map("appid", appid, "noncestr", nonce, "package", "Sign=WXPay", "partnerid", "stand-in",
                            "prepayid", prepay, "sign", sign, "timestamp", ts));
        });
        s.route("/api/pay/queryOrderStateByOrderId", r -> {
            long me = r.me();
            JsonObject o = m.payOrders.get(r.str("orderId"));
            if (o == null || o.get("userId").getAsLong() != me) throw new ApiError(404, "订单不存在");
            return map("orderId", o.get("orderId").getAsString(), "orderState", o.get("orderState").getAsInt());
        });

        // ---- upload config: OSS at this server (see Upload) ----
        s.route("/api/qiniuStore/getQiniuUpToken", r -> {
            long me = r.me();
            String token = m.token();
            String endpoint = s.url().replace("127.0.0.1", "localhost");
            return map("upToken", token, "domain", s.url() + "/files", "platform", "aliyun",
                    "bucketName", "stand-in-" + (r.s("bucketType") == null ? "0" : r.s("bucketType")), "bucketType", 1,
                    "aliCredentialsDto", map("endpoint", endpoint, "accessKeyId", "stand-in-" + me,
                            "accessKeySecret", token, "securityToken", token));
        });
    }

    static Object goods(Model m, long me, GoodsFilter f) throws ApiError {
        Model.User u = m.user(me);
        List<Object> out = new ArrayList<>();
        JsonArray all = m.catArr("mallGoods");
        for (JsonElement e : all) if (f.keep(e.getAsJsonObject())) out.add(m.goodsView(e.getAsJsonObject(), u));
        return listBean(out, false, 0, 0);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }
}
