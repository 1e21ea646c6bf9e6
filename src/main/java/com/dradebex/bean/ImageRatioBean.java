package com.dradebex.bean;

/**
 * Size in pixels of a picture bubble, and which side was fixed to the bubble's maximum: blooen
 * is true when the width was (a landscape picture), false when the height was.
 */
public class ImageRatioBean {
    private int width;
    private int height;
    private boolean blooen;

    public ImageRatioBean(int width, int height, boolean blooen) {
        this.width = width;
        this.height = height;
        this.blooen = blooen;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean getBlooen() {
        return blooen;
    }

    @Override
    public String toString() {
        return "ImageRatioBean{width=" + width + ", height=" + height + ", blooen=" + blooen + "}";
    }
}
