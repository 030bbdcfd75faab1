/*
 * Stand-in for the mtop gateway's back end (part of the gateway stand-in): helpers that the domain
 * handlers share. They read the data set (data.json) and turn its entries into the shapes the app
 * binds: items, styles (Match), albums (Collect), members and feeds, with the like and follow state
 * of the calling user. Per-user state lives in the data set itself ("favorites" and "follows", keyed
 * by user id), so Gateway.reset() restores the initial state.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

final class Apis {
    static final int ITEM = 1;
    static final int STYLE = 3;
    static final int ALBUM = 4;

    private Apis() {
    }

    /** Registers a handler that runs under one lock, as the handlers share the mutable data set. */
    static void register(String api, boolean needSession, Gateway.Handler handler) {
        Gateway.register(api, needSession, call -> {
            synchronized (Apis.class) {
                return handler.handle(call);
            }
        });
    }

    static JSONObject store() {
        return Gateway.data();
    }

    static Gateway.Fail notExist() {
        return new Gateway.Fail("FAIL_BIZ_NOT_EXIST", "\u5bf9\u8c61\u4e0d\u5b58\u5728");
    }

    /** The entry of a list in the data set whose key field equals id, or null. */
    static JSONObject find(String list, String key, long id) {
        for (JSONObject entry : list(list)) {
            if (entry.getLongValue(key) == id) {
                return entry;
            }
        }
        return null;
    }

    static JSONObject need(String list, String key, long id) throws Gateway.Fail {
        JSONObject entry = find(list, key, id);
        if (entry == null) {
            throw notExist();
        }
        return entry;
    }

    static List<JSONObject> list(String name) {
        JSONArray array = store().getJSONArray(name);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** One page (from 1) of a list; a page size of 0 or less means 20. */
    static <T> List<T> page(List<T> all, int page, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(page, 1) * size - size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JSONObject result(Object list) {
        JSONObject data = new JSONObject();
        data.put("result", list);
        return data;
    }

    static long userId(Gateway.Call call) {
        return call.session == null ? 0 : Long.parseLong(call.session.userId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A user's favourite ids of one type, newest first (created on first use). */
    static JSONArray favorites(long userId, int type) {
        JSONObject all = child(store(), "favorites", String.valueOf(userId));
        JSONArray ids = all.getJSONArray(String.valueOf(type));
        if (ids == null) {
            ids = new JSONArray();
            all.put(String.valueOf(type), ids);
        }
        return ids;
    }

    static boolean isFavorite(long userId, int type, long id) {
        return userId != 0 && contains(favorites(userId, type), id);
    }

    /** The ids a user follows (created on first use). */
    static JSONArray follows(long userId) {
        JSONObject all = store().getJSONObject("follows");
        if (all == null) {
            all = new JSONObject();
            store().put("follows", all);
        }
        JSONArray ids = all.getJSONArray(String.valueOf(userId));
        if (ids == null) {
            ids = new JSONArray();
            all.put(String.valueOf(userId), ids);
        }
        return ids;
    }

    /** The users who follow this one. */
    static List<Long> fans(long userId) {
        List<Long> fans = new ArrayList<Long>();
        JSONObject all = store().getJSONObject("follows");
        for (String fan : all == null ? Collections.<String>emptySet() : all.keySet()) {
            if (contains(all.getJSONArray(fan), userId)) {
                fans.add(Long.parseLong(fan));
            }
        }
        return fans;
    }

    static boolean contains(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.getLongValue(i) == id) {
                return true;
            }
        }
        return false;
    }

    static void remove(JSONArray ids, long id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.getLongValue(i) == id) {
                ids.remove(i);
            }
        }
    }

    private static JSONObject child(JSONObject parent, String... keys) {
        JSONObject node = parent;
        for (String key : keys) {
            JSONObject next = node.getJSONObject(key);
            if (next == null) {
                next = new JSONObject();
                node.put(key, next);
            }
            node = next;
        }
        return node;
    }

    /** A shallow copy (JSONObject(Map) would share the map). */
    static JSONObject copy(JSONObject raw) {
        return new JSONObject(new LinkedHashMap<String, Object>(raw));
    }

    /** The raw data-set entry of an object of a feed/favourite type, or null. */
    static JSONObject object(int type, long id) {
        return type == ITEM ? find("items", "nid", id) : type == STYLE ? find("styles", "styleId", id)
                : type == ALBUM ? find("albums", "collectId", id) : null;
    }

    /** The like count field of a type's entries. */
    static String likeKey(int type) {
        return type == ALBUM ? "likeNum" : "like";
    }

    /** An object of a type as the app binds it, seen by userId (0: nobody). */
    static JSONObject expand(int type, JSONObject raw, long userId) {
        return type == ITEM ? item(raw, userId) : type == STYLE ? style(raw, userId) : collect(raw, userId);
    }

    static JSONObject item(JSONObject raw, long userId) {
        JSONObject item = copy(raw);
        item.put("likedByDefaultUser", isFavorite(userId, ITEM, raw.getLongValue("nid")));
        return item;
    }

    static JSONObject style(JSONObject raw, long userId) {
        JSONObject style = copy(raw);
        JSONArray items = new JSONArray();
        JSONArray pics = new JSONArray();
        for (Object o : raw.getJSONArray("items")) {
            JSONObject ref = (JSONObject) o;
            JSONObject item = find("items", "nid", ref.getLongValue("itemId"));
            JSONObject matchItem = copy(ref);
            if (item != null) {
                matchItem.put("picUrl", item.get("pictUrl"));
                matchItem.put("clickUrl", item.get("clickUrl"));
                matchItem.put("itemUrl", item.get("itemUrl"));
                matchItem.put("discountPrice", item.get("discountPrice"));
                matchItem.put("like", item.get("like"));
                pics.add(item.get("pictUrl"));
            }
            items.add(matchItem);
        }
        style.put("items", items);
        style.put("itemPics", pics);
        style.put("itemNum", items.size());
        style.put("member", member(raw.getLongValue("userId")));
        style.put("likedByDefaultUser", isFavorite(userId, STYLE, raw.getLongValue("styleId")));
        return style;
    }

    static JSONObject collect(JSONObject raw, long userId) {
        JSONObject collect = copy(raw);
        collect.put("itemNum", raw.getJSONArray("itemIds").size());
        collect.put("total", String.valueOf(raw.getJSONArray("itemIds").size()));
        collect.put("likedByDefaultUser", isFavorite(userId, ALBUM, raw.getLongValue("collectId")));
        return collect;
    }

    /** A member by user id (taobaoNumId) with follow counts from the follow relations, or null. */
    static JSONObject member(long userId) {
        JSONObject raw = find("members", "taobaoNumId", userId);
        if (raw == null) {
            return null;
        }
        JSONObject member = copy(raw);
        member.put("followingNum", follows(userId).size());
        member.put("followerNum", fans(userId).size());
        return member;
    }

    /** A feed entry as the app binds it, seen by userId. */
    static JSONObject feed(JSONObject raw, long userId) {
        int type = raw.getIntValue("objType");
        long objId = raw.getLongValue("objId");
        JSONObject object = object(type, objId);
        JSONObject feed = new JSONObject(true);
        feed.put("id", raw.get("id"));
        feed.put("objId", objId);
        feed.put("objType", type);
        feed.put("shareDesc", raw.get("shareDesc"));
        feed.put("updateTime", raw.get("updateTime"));
        feed.put("like", object == null ? 0 : object.getIntValue(likeKey(type)));
        feed.put("isLike", isFavorite(userId, type, objId));
        feed.put("isFollow", userId != 0 && contains(follows(userId), raw.getLongValue("userId")));
        if (object != null) {
            feed.put(type == ITEM ? "item" : type == STYLE ? "style" : "collect", expand(type, object, userId));
        }
        feed.put("member", member(raw.getLongValue("userId")));
        return feed;
    }

    /** Data-set feeds, newest (highest id) first. */
    static List<JSONObject> feedsNewestFirst() {
        List<JSONObject> feeds = list("feeds");
        Collections.sort(feeds, (a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return feeds;
    }

    /**
     * A cursor page of feeds (newest first) for feed.query / feed.user: scoll "down" continues
     * after tailCursor (older feeds), anything else starts at the newest.
     */
    static JSONObject cursorPage(List<JSONObject> feeds, JSONObject req, long userId) {
        long tail = req.getLongValue("tailCursor");
        boolean down = "down".equals(req.getString("scoll")) && tail > 0;
        List<JSONObject> rest = new ArrayList<JSONObject>();
        for (JSONObject feed : feeds) {
            if (!down || feed.getLongValue("id") < tail) {
                rest.add(feed);
            }
        }
        List<JSONObject> page = page(rest, 1, req.getIntValue("pageSize"));
        JSONArray list = new JSONArray();
        for (JSONObject feed : page) {
            list.add(feed(feed, userId));
        }
        JSONObject data = new JSONObject();
        data.put("feedList", list);
        data.put("hasMoreFeed", rest.size() > page.size());
        data.put("headCursor", page.isEmpty() ? req.getLongValue("headCursor") : page.get(0).getLongValue("id"));
        data.put("tailcursor", page.isEmpty() ? tail : page.get(page.size() - 1).getLongValue("id"));
        return data;
    }

    /** Whether a comma-separated list of numbers holds value (null or blank: everything). */
    static boolean inList(String csv, long value) {
        if (csv == null || csv.trim().isEmpty()) {
            return true;
        }
        for (String part : csv.split(",")) {
            if (part.trim().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }
}
