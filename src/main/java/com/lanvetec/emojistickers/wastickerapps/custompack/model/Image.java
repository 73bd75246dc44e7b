package com.lanvetec.emojistickers.wastickerapps.custompack.model;

/**
 * One decoration that can be drawn over a sticker, given by its drawable id.
 */
public class Image {
    /**
     * Fixed at construction.
     */
    private final int drawableId;

    public Image(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
