/*
 * Stand-in for the mtop gateway's social APIs (part of the gateway stand-in): members, follow
 * relations, fans, the feeds of followed members and of one member, and favourites (items, styles,
 * albums). Follows and favourites are kept per user id in the data set ("follows", "favorites").
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the social gateway calls from the data set by registering one handler per call name with
 * Apis.register, each reading call.data and building its answer through Apis helpers, usually
 * wrapped by Apis.result. Follow, fan and favourite lists are paged with Apis.page, and unknown
 * members or objects raise Apis.notExist or a status of 0. relation.create puts a new followee at
 * the front of the user's follow list, skipping the user themself and anyone already followed.
 * favor.opr adds or removes an id and moves the object's like count by one, never below zero. Feed
 * queries keep only feeds with a non-zero listed feedType, then page them with Apis.cursorPage.
 */
final class SocialApis {
    private SocialApis() {
    }

    static void register() {
        // userId (or memberId) -> Member
        Apis.register("mtop.aitaobao.member.get", false, call -> {
            long userId = call.data.getLongValue("userId");
            if (userId == 0) {
                userId = Apis.need("members", "memberId", call.data.getLongValue("memberId")).getLongValue("taobaoNumId");
            }
            return member(userId);
        });
        Apis.register("mtop.aitaobao.member.my", true, call -> member(Apis.userId(call)));
        // userId, page, pageSize -> {result: the members the user follows}
        Apis.register("mtop.aitaobao.member.follow", false, call -> {
            JSONArray result = new JSONArray();
            for (Object id : Apis.page(Apis.follows(call.data.getLongValue("userId")), call.data.getIntValue("page"), call.data.getIntValue("pageSize"))) {
                JSONObject member = Apis.member(((Number) id).longValue());
                if (member != null) {
                    member.put("following", true);
                    result.add(member);
                }
            }
            return Apis.result(result);
        });
        // userId, page, pageSize -> {result: IsvFansInfo of the user's followers}
        Apis.register("mtop.aitaobao.member.fans", false, call -> {
            JSONArray result = new JSONArray();
            for (long fan : Apis.page(Apis.fans(call.data.getLongValue("userId")), call.data.getIntValue("page"), call.data.getIntValue("pageSize"))) {
                JSONObject member = Apis.member(fan);
                if (member != null) {
                    JSONObject info = new JSONObject(true);
                    for (String key : new String[]{"taobaoNumId", "taobaoNickName", "avatar", "summary"}) {
                        info.put(key, member.get(key));
                    }
                    result.add(info);
                }
            }
            return Apis.result(result);
        });
        // feedType ("17,7,12"), tailCursor, headCursor, scoll, pageSize -> feeds of followed members
        Apis.register("mtop.aitaobao.feed.query", true, call -> {
            JSONArray following = Apis.follows(Apis.userId(call));
            List<JSONObject> feeds = new ArrayList<JSONObject>();
            for (JSONObject feed : Apis.feedsNewestFirst()) {
                if (Apis.contains(following, feed.getLongValue("userId")) && userFeed(feed, call.data.getString("feedType"))) {
                    feeds.add(feed);
                }
            }
            return Apis.cursorPage(feeds, call.data, Apis.userId(call));
        });
        // userId, feedType, cursors, pageSize -> the member's feeds
        Apis.register("mtop.aitaobao.feed.user", true, call -> {
            long userId = Apis.need("members", "taobaoNumId", call.data.getLongValue("userId")).getLongValue("taobaoNumId");
            List<JSONObject> feeds = new ArrayList<JSONObject>();
            for (JSONObject feed : Apis.feedsNewestFirst()) {
                if (feed.getLongValue("userId") == userId && userFeed(feed, call.data.getString("feedType"))) {
                    feeds.add(feed);
                }
            }
            return Apis.cursorPage(feeds, call.data, Apis.userId(call));
        });
        // followingUserId ("id,id") -> {result: those of the ids the user follows}
        Apis.register("mtop.aitaobao.relation.query", true, call -> {
            JSONArray result = new JSONArray();
            JSONArray following = Apis.follows(Apis.userId(call));
            String ids = call.data.getString("followingUserId");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (!id.trim().isEmpty() && Apis.contains(following, Long.parseLong(id.trim()))) {
                    result.add(Long.parseLong(id.trim()));
                }
            }
            return Apis.result(result);
        });
        // followeeUserId -> {result: whether the user follows them now}
        Apis.register("mtop.aitaobao.relation.create", true, call -> {
            long followee = Apis.need("members", "taobaoNumId", call.data.getLongValue("followeeUserId")).getLongValue("taobaoNumId");
            JSONArray following = Apis.follows(Apis.userId(call));
            if (followee != Apis.userId(call) && !Apis.contains(following, followee)) {
                following.add(0, followee);
            }
            return Apis.result(Apis.contains(following, followee));
        });
        // followeeUserId -> {result: true once the user no longer follows them}
        Apis.register("mtop.aitaobao.relation.cancel", true, call -> {
            long followee = Apis.need("members", "taobaoNumId", call.data.getLongValue("followeeUserId")).getLongValue("taobaoNumId");
            Apis.remove(Apis.follows(Apis.userId(call)), followee);
            return Apis.result(true);
        });
        // favorType (1 item, 3 style, 4 album), objId -> {result}
        Apis.register("mtop.aitaobao.favor.isfavored", true, call -> {
            int type = call.data.getIntValue("favorType");
            long id = call.data.getLongValue("objId");
            if (Apis.object(type, id) == null) {
                throw Apis.notExist();
            }
            return Apis.result(Apis.isFavorite(Apis.userId(call), type, id));
        });
        // favorType, objId, oprType (1 add, 2 delete) -> {status: 0 failed, 1 done, 2 already so}
        Apis.register("mtop.aitaobao.favor.opr", true, call -> {
            int type = call.data.getIntValue("favorType");
            long id = call.data.getLongValue("objId");
            int opr = call.data.getIntValue("oprType");
            JSONObject object = Apis.object(type, id);
            JSONObject data = new JSONObject();
            data.put("favorType", type);
            if (object == null || opr != 1 && opr != 2) {
                data.put("status", 0);
                return data;
            }
            JSONArray favorites = Apis.favorites(Apis.userId(call), type);
            boolean favored = Apis.contains(favorites, id);
            if (favored == (opr == 1)) {
                data.put("status", 2);
            } else {
                if (opr == 1) {
                    favorites.add(0, id);
                } else {
                    Apis.remove(favorites, id);
                }
                String like = Apis.likeKey(type);
                object.put(like, Math.max(0, object.getIntValue(like) + (opr == 1 ? 1 : -1)));
                data.put("status", 1);
            }
            data.put("resObjJson", JSON.toJSONString(Apis.expand(type, object, Apis.userId(call))));
            return data;
        });
        Apis.register("mtop.aitaobao.favor.items", true, call -> favorites(call, Apis.ITEM));
        Apis.register("mtop.aitaobao.favor.styles", true, call -> favorites(call, Apis.STYLE));
        Apis.register("mtop.aitaobao.favor.collects", true, call -> favorites(call, Apis.ALBUM));
    }

    private static JSONObject member(long userId) throws Gateway.Fail {
        JSONObject member = Apis.member(userId);
        if (member == null) {
            throw Apis.notExist();
        }
        return member;
    }

    /** Whether a feed is one of a member's own shares of the given feed types. */
    private static boolean userFeed(JSONObject feed, String feedTypes) {
        return feed.getIntValue("feedType") != 0 && Apis.inList(feedTypes, feed.getIntValue("feedType"));
    }

    /** page, pageSize -> {result: the user's favourites of a type, newest first} */
    private static JSONObject favorites(Gateway.Call call, int type) {
        JSONArray result = new JSONArray();
        List<Object> ids = Apis.favorites(Apis.userId(call), type);
        for (Object id : Apis.page(ids, call.data.getIntValue("page"), call.data.getIntValue("pageSize"))) {
            JSONObject raw = Apis.object(type, ((Number) id).longValue());
            if (raw != null) {
                result.add(Apis.expand(type, raw, Apis.userId(call)));
            }
        }
        return Apis.result(result);
    }
}
