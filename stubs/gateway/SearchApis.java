/*
 * Stand-in for the mtop gateway's search APIs (part of the gateway stand-in): the search
 * categories, keyword suggestions and the item search by keyword (every word a substring of the
 * title) or by category (metaId = a category value's id).
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SearchApis {
    private SearchApis() {
    }

    static void register() {
        Apis.register("mtop.aitaobao.search.meta.list", false, call -> Apis.result(Gateway.data().getJSONArray("categories")));
        // key -> {result: [{tip}]}, at most 10 suggestion words that contain the key
        Apis.register("com.taobao.search.api.getSuggest", false, call -> {
            String key = call.data.getString("key");
            JSONArray result = new JSONArray();
            for (Object word : Gateway.data().getJSONArray("suggest")) {
                if (key != null && !key.trim().isEmpty() && ((String) word).contains(key.trim()) && result.size() < 10) {
                    JSONObject tip = new JSONObject();
                    tip.put("tip", word);
                    result.add(tip);
                }
            }
            return Apis.result(result);
        });
        // q or metaId (> 0), page, pageSize -> {result: SearchResultItem}
        Apis.register("mtop.aitaobao.app.item.search", false, call -> {
            long metaId = call.data.getLongValue("metaId");
            String q = call.data.getString("q");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject item : Apis.list("items")) {
                if (metaId > 0 ? item.getLongValue("categoryId") == metaId : matches(item.getString("title"), q)) {
                    found.add(item);
                }
            }
            JSONArray result = new JSONArray();
            for (JSONObject item : Apis.page(found, call.data.getIntValue("page"), call.data.getIntValue("pageSize"))) {
                JSONObject hit = new JSONObject(true);
                for (String key : new String[]{"nid", "title", "pictUrl", "clickUrl", "hWScale"}) {
                    hit.put(key, item.get(key));
                }
                hit.put("discountPrice", item.getString("discountPrice"));
                hit.put("reservePrice", item.getString("reservePrice"));
                result.add(hit);
            }
            return Apis.result(result);
        });
    }

    private static boolean matches(String title, String q) {
        if (q == null || q.trim().isEmpty()) {
            return false;
        }
        for (String word : q.trim().toLowerCase().split("\\s+")) {
            if (!title.toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }
}
