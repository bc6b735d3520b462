/*
 * Replacement written for this project, standing in for the SwipeMenuListView library
 * (com.baoyz.swipemenulistview.SwipeMenu). The items of one row's menu, in the order they were added.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    /**
     * This constructor is package-private and takes no context, unlike the library's public
     * SwipeMenu(Context).
     */
    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
