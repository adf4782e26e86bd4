// Stand-in for the obvavo ads SDK's MapWrapper (host side, not in this repo): the settings the host
// gives an adapter for its ad slot.
package com.obvavo.core.tool;

import java.util.HashMap;
import java.util.Map;

public class MapWrapper {
    private final Map<String, Object> map;

    public MapWrapper(Map<String, ?> map) {
        this.map = new HashMap<>(map);
    }

    /** The value under the key as a string, or null when there is none. */
    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
