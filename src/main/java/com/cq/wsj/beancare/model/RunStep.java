/*
 * Holds one step-count item from the /api/EquRun list; mileage is set and read only through its
 * accessors.
 */
package com.cq.wsj.beancare.model;

/**
 * 计步 (/api/EquRun 的 items)
 */
public class RunStep {

    /**
     * 步数
     */
    private int mileage;

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }
}
