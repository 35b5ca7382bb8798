/*
 * Keeps one shared throttle per name and event, keyed by their plain concatenation, so "ab"+"c"
 * and "a"+"bc" share one entry.
 */
package com.obrenia.yongpai.interrupter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserEventInterrupter {

    public static Map<String, BaseInterrupter> map = new HashMap<>();

    public static boolean check(String name, String event) {
        return check(name, event, 500);
    }

    public static boolean check(String name, String event, long interval_ms) {
        BaseInterrupter i = map.get(name + event);
        if (i == null) {
            i = new BaseInterrupter();
            map.put(name + event, i);
        }
        return i.check(interval_ms);
    }

    /**
     * Removes every key starting with name through the key-set iterator, which also removes it
     * from the map. release("a") therefore also drops entries for a name "ab".
     */
    public static void release(String name) {
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(name)) {
                iterator.remove();
            }
        }
    }
}
