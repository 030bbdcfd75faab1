package anet.channel.strategy;

import java.util.Map;

/**
 * Map helpers of the strategy package.
 */
class StrategyUtils {

    /**
     * The value under key, or a new instance made with the given constructor and put there first.
     */
    static <T> T getOrCreate(Map<String, T> map, String key, Class<T> clazz, Class[] paramTypes, Object... args) {
        T value = map.get(key);
        if (value == null) {
            try {
                value = clazz.getDeclaredConstructor(paramTypes).newInstance(args);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            map.put(key, value);
        }
        return value;
    }
}
