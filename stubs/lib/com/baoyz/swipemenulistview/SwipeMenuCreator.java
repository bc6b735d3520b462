/*
 * Replacement written for this project, standing in for the SwipeMenuListView library
 * (com.baoyz.swipemenulistview.SwipeMenuCreator). Fills the menu of each row of a SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
