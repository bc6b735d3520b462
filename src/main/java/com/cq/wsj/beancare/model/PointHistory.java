/*
 * Trail reply bean: item_count is stored as received and is not tied to the size of items, which
 * lists Point objects newest first.
 */
package com.cq.wsj.beancare.model;

import java.util.List;

/**
 * 历史轨迹 (/api/Point/Trail 的返回实体类)
 */
public class PointHistory {

    private int item_count;

    /**
     * 定位点, 最新的在前
     */
    private List<Point> items;

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public List<Point> getItems() {
        return items;
    }

    public void setItems(List<Point> items) {
        this.items = items;
    }
}
