/*
 * Mutable width and height pair, both 0 until set, used to size one grid item.
 */
package com.mellelix.co.model;

/**
 * Width and height in pixels of one grid item.
 */
public class ItemSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
