/*
 * Stand-in for the mtop gateway's home APIs (part of the gateway stand-in): the square's days, the
 * daily top lists, the discovery channels' (cards') feeds, the find list and the banners, answered
 * from the data set.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class HomeApis {
    private HomeApis() {
    }

    static void register() {
        // date (yyyy-MM-dd, none: the newest day) -> Square with the day's lists and all days
        Apis.register("mtop.aitaobao.square.index", false, call -> {
            JSONObject day = day(call.data.getString("date"));
            JSONObject square = new JSONObject(true);
            for (String key : new String[]{"date", "itemTitle", "itemTopName", "styleTitle", "styleTopName", "collectTopName"}) {
                square.put(key, day.get(key));
            }
            square.put("itemList", objects(day.getJSONArray("items"), Apis.ITEM));
            square.put("styleList", objects(day.getJSONArray("styles"), Apis.STYLE));
            square.put("collectList", objects(day.getJSONArray("collects"), Apis.ALBUM));
            JSONArray dates = new JSONArray();
            for (JSONObject d : Apis.list("square")) {
                dates.add(d.getString("date"));
            }
            dates.sort((a, b) -> ((String) b).compareTo((String) a));
            square.put("dateRange", dates);
            return square;
        });
        // date, objType (1 items, 3 styles) -> EveryDayTop {title, subtitle, date, findList};
        // open without a session too, as the square that leads here (nothing liked when logged out)
        Apis.register("mtop.aitaobao.square.top", false, call -> {
            String date = day(call.data.getString("date")).getString("date");
            JSONObject byType = Gateway.data().getJSONObject("tops").getJSONObject(date);
            JSONObject top = byType == null ? null : byType.getJSONObject(call.data.getString("objType"));
            if (top == null) {
                throw Apis.notExist();
            }
            JSONArray feeds = new JSONArray();
            for (Object id : top.getJSONArray("feeds")) {
                feeds.add(Apis.feed(Apis.need("feeds", "id", ((Number) id).longValue()), Apis.userId(call)));
            }
            JSONObject data = new JSONObject(true);
            data.put("title", top.get("title"));
            data.put("subtitle", top.get("subtitle"));
            data.put("date", date);
            data.put("findList", feeds);
            return data;
        });
        // cardId (0: every channel), page, pageSize -> {result: feeds of the channel, newest first};
        // open without a session too (the discovery tab shows them logged out, nothing liked or followed)
        Apis.register("mtop.aitaobao.card.feed", false, call -> {
            long cardId = call.data.getLongValue("cardId");
            Apis.need("cards", "cardId", cardId);
            return feeds(call, cardId, null);
        });
        // objType ("1,3"), channelId (0: all), page, pageSize -> {result: feeds}
        Apis.register("mtop.aitaobao.find.list", true,
                call -> feeds(call, call.data.getLongValue("channelId"), call.data.getString("objType")));
        Apis.register("mtop.aitaobao.index.banner", false, call -> Gateway.data().getJSONObject("banners"));
    }

    /** The square day of a date; null or blank gives the newest day. */
    private static JSONObject day(String date) throws Gateway.Fail {
        JSONObject found = null;
        for (JSONObject day : Apis.list("square")) {
            String d = day.getString("date");
            if (date == null || date.isEmpty() ? found == null || d.compareTo(found.getString("date")) > 0 : d.equals(date)) {
                found = day;
            }
        }
        if (found == null) {
            throw Apis.notExist();
        }
        return found;
    }

    private static JSONArray objects(JSONArray ids, int type) {
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            JSONObject raw = Apis.object(type, ((Number) id).longValue());
            if (raw != null) {
                list.add(Apis.expand(type, raw, 0));
            }
        }
        return list;
    }

    private static JSONObject feeds(Gateway.Call call, long cardId, String objTypes) {
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject feed : Apis.feedsNewestFirst()) {
            if ((cardId <= 0 || feed.getLongValue("cardId") == cardId) && Apis.inList(objTypes, feed.getLongValue("objType"))) {
                matching.add(feed);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject feed : Apis.page(matching, call.data.getIntValue("page"), call.data.getIntValue("pageSize"))) {
            result.add(Apis.feed(feed, Apis.userId(call)));
        }
        return Apis.result(result);
    }
}
