// Stand-in for the plist library's Dict: a plist <dict>, its entries in document order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict implements PListObject {
    private final Map<java.lang.String, PListObject> configMap = new LinkedHashMap<java.lang.String, PListObject>();

    public Map<java.lang.String, PListObject> getConfigMap() {
        return configMap;
    }

    public String getConfiguration(java.lang.String key) {
        return (String) configMap.get(key);
    }

    public Array getConfigurationArray(java.lang.String key) {
        return (Array) configMap.get(key);
    }
}
