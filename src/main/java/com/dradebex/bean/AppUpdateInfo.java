package com.dradebex.bean;

import java.io.Serializable;

/**
 * Reply of the app update check (community/config): code 200 when it worked; data.type 1 offers
 * an update, 2 forces it, anything else means this version is the latest; configDesc is the text
 * shown and updateUrl the package to download.
 */
public class AppUpdateInfo implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int type;
        private String configDesc;
        private String updateUrl;

        public int getType() {
            return type;
        }

        public String getConfigDesc() {
            return configDesc;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
