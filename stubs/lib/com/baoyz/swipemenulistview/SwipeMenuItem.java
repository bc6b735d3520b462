/*
 * Replacement written for this project, standing in for the SwipeMenuListView library
 * (com.baoyz.swipemenulistview.SwipeMenuItem). One button of a row's menu: title, its size (sp) and
 * color, background and width (px).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    private int width;

    /**
     * The context is unused, and the item has only a title and no icon, unlike the library's
     * SwipeMenuItem.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }
}
