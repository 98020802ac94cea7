package com.iflytek.askrobot.widget.ninegrid;

/**
 * An image of an answer: its address and its size in pixels.
 */
public class ImageEntity {

    private String url;

    private int width;

    private int height;

    public ImageEntity(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
