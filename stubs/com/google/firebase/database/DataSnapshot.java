// Stand-in for com.google.firebase.database.DataSnapshot: a node of the tree that
// the stand-in database loaded, with values given as Firebase gives them.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real snapshot, this one has no getKey, exists, getChildren or getValue(Class).
 */
public class DataSnapshot {
    private final String key;
    // a JSONObject, JSONArray, String, Number, Boolean, or null where the path holds nothing
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    // child: a path of one or more keys ("a/b/c")
    public DataSnapshot child(String path) {
        String childKey = key;
        Object child = node;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            childKey = part;
            child = childNode(child, part);
        }
        return new DataSnapshot(childKey, child);
    }

    // getValue: String, Long, Double, Boolean, Map, List, or null
    public Object getValue() {
        return toValue(node);
    }

    public long getChildrenCount() {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).length();
        }
        if (node instanceof JSONArray) {
            long count = 0;
            for (int n = 0; n < ((JSONArray) node).length(); n++) {
                if (!((JSONArray) node).isNull(n)) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    static Object childNode(Object parent, String key) {
        if (parent instanceof JSONObject) {
            return ((JSONObject) parent).opt(key);
        }
        int index = indexOf(key);
        if (parent instanceof JSONArray && index >= 0) {
            return ((JSONArray) parent).opt(index);
        }
        return null;
    }

    // the index a key stands for, as Firebase reads keys: a plain non-negative integer, else -1
    private static int indexOf(String key) {
        try {
            int index = Integer.parseInt(key);
            return index >= 0 && String.valueOf(index).equals(key) ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Object toValue(Object node) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            List<Object> list = new ArrayList<>();
            for (int n = 0; n < array.length(); n++) {
                list.add(toValue(array.opt(n)));
            }
            return list;
        }
        if (node instanceof JSONObject) {
            // Firebase gives an object whose keys are mostly the indexes 0..max as a List
            JSONObject object = (JSONObject) node;
            int max = -1;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                int index = indexOf(keys.next());
                if (index < 0) {
                    max = -1;
                    break;
                }
                max = Math.max(max, index);
            }
            if (max >= 0 && max < 2 * object.length()) {
                List<Object> list = new ArrayList<>();
                for (int n = 0; n <= max; n++) {
                    list.add(toValue(object.opt(String.valueOf(n))));
                }
                return list;
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String childKey = keys.next();
                map.put(childKey, toValue(object.opt(childKey)));
            }
            return map;
        }
        if (node instanceof Integer || node instanceof Long) {
            return ((Number) node).longValue();
        }
        if (node instanceof Number) {
            double number = ((Number) node).doubleValue();
            return number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE ? (Object) (long) number : (Object) number;
        }
        return node == JSONObject.NULL ? null : node;
    }
}
