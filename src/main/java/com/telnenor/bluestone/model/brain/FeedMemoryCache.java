/*
 * Maps string keys to feed lists in memory; putting an existing key replaces its list, and get
 * gives null for an absent key.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.model.Feed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedMemoryCache {

    private Map<String, List<Feed>> mListHashMap = new HashMap<String, List<Feed>>();

    public void put(String key, List<Feed> value) {
        mListHashMap.put(key, value);
    }

    public List<Feed> get(String key) {
        return mListHashMap.get(key);
    }

    public boolean containKey(String key) {
        return mListHashMap.containsKey(key);
    }

}
