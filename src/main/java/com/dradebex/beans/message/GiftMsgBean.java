/*
 * Plain holder of a gift payload. GiftMsgBean keeps the type and the display text, and its nested
 * ExtData keeps the gift's details. Callers fill and read both only through getters and setters,
 * which do no checks or conversion.
 */
package com.dradebex.beans.message;

import java.io.Serializable;

/**
 * The gift carried in a CUSTOM message, as JSON: {type, content, extData{url, count, animationUrl,
 * name, ratio, giftId}}. Gson reads and writes it by these field names.
 */
public class GiftMsgBean implements Serializable {
    private int type;
    /**
     * 展示的文本，例如 "[Rose]"
     */
    private String content;
    /**
     * Null until set, since nothing here creates an ExtData, so check it before reading the gift
     * details.
     */
    private ExtData extData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExtData getExtData() {
        return extData;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
    }

    /**
     * Static so it can be built without an outer instance. It is Serializable so that serializing
     * a GiftMsgBean with a non-null extData does not fail. Renaming a field here changes its JSON
     * key.
     */
    public static class ExtData implements Serializable {
        private String url;
        private int count;
        private String animationUrl;
        private String name;
        private int ratio;
        private int giftId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getAnimationUrl() {
            return animationUrl;
        }

        public void setAnimationUrl(String animationUrl) {
            this.animationUrl = animationUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRatio() {
            return ratio;
        }

        public void setRatio(int ratio) {
            this.ratio = ratio;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }
    }
}
