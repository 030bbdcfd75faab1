/*
 * Stand-in for the mtop gateway's detail APIs (part of the gateway stand-in): item detail,
 * recommendations, shop info and item rates; style (Match) detail with its comment list and
 * comment publishing; album (Collect) detail and items. Posted comments go into the data set's
 * "styleComments", so everyone sees them.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DetailApis {
    private DetailApis() {
    }

    static void register() {
        // nid (memberId, pid: not used) -> {item}; open to all (the screen works logged out), a session sets likedByDefaultUser
        Apis.register("mtop.aitaobao.app.item.get", false, call -> {
            JSONObject data = new JSONObject();
            data.put("item", Apis.item(Apis.need("items", "nid", call.data.getLongValue("nid")), Apis.userId(call)));
            return data;
        });
        // nid, count -> {result: other items, same category first}
        Apis.register("mtop.aitaobao.item.recommend", false, call -> {
            JSONObject item = Apis.need("items", "nid", call.data.getLongValue("nid"));
            List<JSONObject> others = Apis.list("items");
            others.remove(item);
            int category = item.getIntValue("categoryId");
            Collections.sort(others, (a, b) -> Boolean.compare(b.getIntValue("categoryId") == category, a.getIntValue("categoryId") == category));
            JSONArray result = new JSONArray();
            for (JSONObject other : Apis.page(others, 1, call.data.getIntValue("count"))) {
                JSONObject recommend = Apis.copy(other);
                recommend.put("nid", other.getString("nid"));
                result.add(recommend);
            }
            return Apis.result(result);
        });
        // sellerId -> WapShopInfo
        Apis.register("mtop.shop.getWapShopInfo", false, call -> {
            JSONObject shop = Gateway.data().getJSONObject("shops").getJSONObject(call.data.getString("sellerId"));
            if (shop == null) {
                throw Apis.notExist();
            }
            return shop;
        });
        // auctionNumId, rateType ("": all), hasRateContent ("1": with text only), pageNo, pageSize
        Apis.register("mtop.wdetail.getItemRates", false, call -> {
            long nid = call.data.getLongValue("auctionNumId");
            JSONObject item = Apis.need("items", "nid", nid);
            String rateType = call.data.getString("rateType");
            boolean withText = "1".equals(call.data.getString("hasRateContent"));
            List<JSONObject> rates = new ArrayList<JSONObject>();
            int[] counts = new int[4];
            for (JSONObject rate : Apis.list("itemComments")) {
                if (rate.getLongValue("auctionNumId") != nid) {
                    continue;
                }
                int type = rate.getIntValue("rateType");
                counts[type > 0 ? 0 : type == 0 ? 1 : 2]++;
                counts[3] += rate.containsKey("appendedFeedback") ? 1 : 0;
                if ((rateType == null || rateType.isEmpty() || rateType.equals(String.valueOf(type)))
                        && (!withText || rate.getString("feedback") != null && !rate.getString("feedback").isEmpty())) {
                    rates.add(rate);
                }
            }
            int pageSize = call.data.getIntValue("pageSize") > 0 ? call.data.getIntValue("pageSize") : 20;
            JSONObject data = new JSONObject(true);
            data.put("total", rates.size());
            data.put("totalPage", (rates.size() + pageSize - 1) / pageSize);
            data.put("feedGoodCount", counts[0]);
            data.put("feedNormalCount", counts[1]);
            data.put("feedBadCount", counts[2]);
            data.put("feedAppendCount", counts[3]);
            data.put("userType", item.getIntValue("userType"));
            data.put("rateList", Apis.page(rates, call.data.getIntValue("pageNo"), pageSize));
            return data;
        });
        // styleId -> Match
        Apis.register("mtop.aitaobao.app.style.get", false,
                call -> Apis.style(Apis.need("styles", "styleId", call.data.getLongValue("styleId")), Apis.userId(call)));
        // targetKey (style id), currentPage, pageSize -> {result: {count, list: newest first}}
        Apis.register("mtop.taobao.snswidget.comment.getCommentList", false, call -> {
            long styleId = call.data.getLongValue("targetKey");
            Apis.need("styles", "styleId", styleId);
            List<JSONObject> comments = new ArrayList<JSONObject>();
            for (JSONObject comment : Apis.list("styleComments")) {
                if (comment.getLongValue("targetKey") == styleId) {
                    comments.add(0, comment);
                }
            }
            Collections.sort(comments, (a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
            JSONObject result = new JSONObject();
            result.put("count", comments.size());
            result.put("list", Apis.page(comments, call.data.getIntValue("currentPage"), call.data.getIntValue("pageSize")));
            return Apis.result(result);
        });
        // targetKey, content, replyToUserId, replyToCommentId -> {forwardFeedId, status, snsCommentInfo}
        Apis.register("mtop.taobao.snswidget.comment.publishComment", true, call -> {
            long styleId = call.data.getLongValue("targetKey");
            Apis.need("styles", "styleId", styleId);
            String content = call.data.getString("content");
            JSONObject status = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("forwardFeedId", 0);
            data.put("status", status);
            if (content == null || content.trim().isEmpty()) {
                status.put("code", 1);
                status.put("msg", "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                status.put("frontMsg", status.get("msg"));
                return data;
            }
            long userId = Apis.userId(call);
            JSONObject author = Apis.find("members", "taobaoNumId", userId);
            JSONObject comment = new JSONObject(true);
            long id = 8001;
            for (JSONObject other : Apis.list("styleComments")) {
                id = Math.max(id, other.getLongValue("id") + 1);
            }
            comment.put("id", id);
            comment.put("appId", call.data.getLongValue("appId"));
            comment.put("typeId", 0);
            comment.put("clientId", call.data.getLongValue("clientId"));
            comment.put("targetKey", styleId);
            comment.put("proUserId", userId);
            comment.put("proUserNick", author != null ? author.getString("taobaoNickName") : call.session.nick);
            comment.put("proUserRealName", comment.get("proUserNick"));
            JSONObject replyTo = Apis.find("members", "taobaoNumId", call.data.getLongValue("replyToUserId"));
            comment.put("recUserId", replyTo == null ? 0 : replyTo.getLongValue("taobaoNumId"));
            if (replyTo != null) {
                comment.put("recUserNick", replyTo.get("taobaoNickName"));
                comment.put("recUserPic", replyTo.get("avatar"));
            }
            comment.put("content", content);
            comment.put("createDate", Apis.now());
            comment.put("modifyDate", comment.get("createDate"));
            Gateway.data().getJSONArray("styleComments").add(comment);
            status.put("code", 0);
            status.put("msg", "\u6210\u529f");
            data.put("snsCommentInfo", comment);
            return data;
        });
        // collectId -> {memberExtra: the album's owner, collect}
        Apis.register("mtop.aitaobao.collect.get", false, call -> {
            JSONObject album = Apis.need("albums", "collectId", call.data.getLongValue("collectId"));
            JSONObject data = new JSONObject();
            data.put("memberExtra", Apis.member(album.getLongValue("userId")));
            data.put("collect", Apis.collect(album, Apis.userId(call)));
            return data;
        });
        // collectId, page, pageSize -> {items, memberId: the owner's member id}
        Apis.register("mtop.aitaobao.app.collect.item.list", false, call -> {
            JSONObject album = Apis.need("albums", "collectId", call.data.getLongValue("collectId"));
            List<Object> ids = album.getJSONArray("itemIds");
            JSONArray items = new JSONArray();
            for (Object id : Apis.page(ids, call.data.getIntValue("page"), call.data.getIntValue("pageSize"))) {
                JSONObject item = Apis.find("items", "nid", ((Number) id).longValue());
                if (item != null) {
                    items.add(Apis.item(item, Apis.userId(call)));
                }
            }
            JSONObject owner = Apis.find("members", "taobaoNumId", album.getLongValue("userId"));
            JSONObject data = new JSONObject();
            data.put("items", items);
            data.put("memberId", owner == null ? 0 : owner.getLongValue("memberId"));
            return data;
        });
    }
}
