package com.dradebex.beans;

import java.util.ArrayList;
import java.util.Map;

/**
 * The area tree of the asset china_area.json: countries, their provinces, cities and districts.
 * Each node has a value (its key) and a label; childMap is filled by BaseDataUtil, not from JSON.
 */
public class AddressBean {
    private ArrayList<Children> children;

    public ArrayList<Children> getChildren() {
        return children;
    }

    public static class Children {
        private String value;
        private String label;
        private ArrayList<Children> child;
        private transient Map<String, Children> childMap;

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public ArrayList<Children> getChild() {
            return child;
        }

        public Map<String, Children> getChildMap() {
            return childMap;
        }

        public void setChildMap(Map<String, Children> childMap) {
            this.childMap = childMap;
        }
    }
}
