/*
 * Plain data holder that pairs a title with a list of nested EmoImage entries, each carrying only
 * an integer emoId; the getters and setters store and return the references as given.
 */
package com.dradebex.beans;

import java.util.List;

public class EmoImageBean {

    private List<EmoImage> EmoImageList;
    private String title;

    public List<EmoImage> getEmoImageList() {
        return EmoImageList;
    }

    public void setEmoImageList(List<EmoImage> emoImageList) {
        EmoImageList = emoImageList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested class, so entries can be created without an enclosing EmoImageBean; emoId is a
     * boxed Integer and is null until set.
     */
    public static class EmoImage{
        private Integer emoId;

        public Integer getEmoId() {
            return emoId;
        }

        public void setEmoId(Integer emoId) {
            this.emoId = emoId;
        }


    }
}
