/*
 * Maps a time of day to one of a device's recorded locations, for stepping through a track. init
 * turns each location's time into seconds since midnight, keeps those values in list order and
 * maps each to its index. The lookups then take an exact match, clamp at the ends, or
 * binary-search for the nearest earlier point. currentLocation remembers the last point handed
 * out, so the public getters can return null when nothing changed. The search assumes the list is
 * sorted by time within one day.
 */
package com.cq.wsj.beancare.common;

import android.util.SparseIntArray;

import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.model.DeviceLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceLocationManager {

    private static int[] locationIcons = {R.drawable.ic_gps, R.drawable.ic_jz,
            R.drawable.ic_bd, R.drawable.ic_sm, R.drawable.ic_wifi};
    /**
     * Maps a seconds-of-day value to its index in locations; with duplicate times, a later append
     * overwrites the earlier index.
     */
    private SparseIntArray locationsKeyMap = new SparseIntArray();
    private List<DeviceLocation> locations;
    private DeviceLocation currentLocation;
    private List<Integer> timestampList = new ArrayList<Integer>();

    /**
     * Keeps the caller's list itself rather than a copy, so clear() later empties that same list.
     */
    public void init(List<DeviceLocation> locations) {
        this.locations = locations;
        this.currentLocation = null;
        Calendar c = Calendar.getInstance();
        locationsKeyMap.clear();
        timestampList.clear();
        for (int i = 0; i < locations.size(); i++) {
            c.setTime(locations.get(i).getLocationTime());
            // For example 08:30:15 gives 8*3600 + 30*60 + 15 = 30615.
            int timestamp = c.get(Calendar.HOUR_OF_DAY) * 3600 +
                    c.get(Calendar.MINUTE) * 60 +
                    c.get(Calendar.SECOND);
            locationsKeyMap.append(timestamp, i);
            timestampList.add(timestamp);
        }
    }

    /**
     * 根据时间戳返回Location,与上次相同时返回null
     */
    public DeviceLocation getDeviceLocation(int timestamp) {
        DeviceLocation l = getLocation(timestamp);
        if (l == currentLocation) {
            return null;
        }
        currentLocation = l;
        return l;
    }

    /**
     * 根据时间戳返回DeviceLocation,与前一个值相同或前后均静止时返回null
     */
    public DeviceLocation getUniqueDeviceLocation(int timestamp) {
        DeviceLocation location = getLocationByTimestamp(timestamp);
        if (location == currentLocation) {
            return null;
        }
        // A new point is returned when there is no previous one or when either point is moving;
        // two consecutive points with speed 0 yield null and leave currentLocation unchanged.
        if (currentLocation == null || currentLocation.getSpeed() != 0 ||
                location.getSpeed() != 0) {
            currentLocation = location;
            return location;
        }
        return null;
    }

    /**
     * 根据时间戳返回Location,超出范围时取首尾位置
     */
    public DeviceLocation getLocationByTimestamp(int timestamp) {
        if (locations == null || locations.size() == 0) {
            return null;
        }

        int index = locationsKeyMap.get(timestamp, -1);
        DeviceLocation location = null;
        if (index != -1) {
            location = locations.get(index);
        } else {
            // A time below the first entry uses the first point and one above the last uses the
            // last point; only times strictly between reach the search.
            if (timestamp <= timestampList.get(0)) {
                location = locations.get(0);
            } else if (timestamp >= timestampList.get(timestampList.size() - 1)) {
                location = locations.get(locations.size() - 1);
            } else {
                int result = queryTimestamp(timestamp, 0, timestampList.size() - 1);
                if (result != -1) {
                    index = locationsKeyMap.get(result);
                    location = locations.get(index);
                }
            }
        }

        return location;
    }

    /**
     * Bands: above 80 gives full, over 60 up to 80 and over 40 up to 60 give the middle icons,
     * over 20 up to 40 gives battery_20, and 20 or less gives the charging icon; so 80.0 gives
     * battery_75.
     */
    public static int getPowerIcon(double power) {
        return power > 80.0 ? R.drawable.battery_100 : power <= 80.0 && power > 60.0 ? R.drawable
                .battery_75 : power <= 60.0 && power > 40.0 ? R.drawable.battery_50 : power <= 40.0 &&
                power > 20.0 ? R.drawable.battery_20 : R.drawable.battery_charging;
    }

    public static int getLocationTypeIcon(int locationType) {
        // Indexes 0 to 4 follow the order of locationIcons; any other value throws
        // ArrayIndexOutOfBoundsException.
        return locationIcons[locationType];
    }

    /**
     * 根据时间戳返回Location
     */
    private DeviceLocation getLocation(int timestamp) {
        if (locations == null || locations.size() == 0) {
            return null;
        }
        DeviceLocation location = null;
        int key = locationsKeyMap.get(timestamp, -1);
        if (key != -1) {
            location = locations.get(key);
        } else {
            // Unlike getLocationByTimestamp, only the lower end is clamped here; every later
            // unmatched time goes to the search.
            if (timestamp < timestampList.get(0)) {
                location = locations.get(0);
            } else {
                int result = queryTimestamp(timestamp, 0, timestampList.size() - 1);
                if (result != -1) {
                    location = locations.get(locationsKeyMap.get(result));
                }

            }
        }
        return location;
    }

    /**
     * Returns a timestamp value, not an index, which callers map back through locationsKeyMap.
     * With times 100, 200, 300 and a target of 250, index 1 holds 200, which is below the target,
     * so the range becomes 1 to 2 and 200 is returned: the point just before the target.
     */
    private int queryTimestamp(int timestamp, int beginIndex, int endIndex) {
        if (endIndex - beginIndex <= 1) { // 相差1或只有一个元素
            return timestampList.get(beginIndex);
        }

        int middleIndex;
        // Rounding up for odd sums and halving even sums keeps middleIndex strictly inside any
        // range of three or more entries, so every call shrinks the range.
        if ((endIndex + beginIndex) % 2 == 1) {//奇数,取中间大的一个数
            middleIndex = (endIndex + beginIndex + 1) / 2;
        } else {//偶数,取中间的数
            middleIndex = (endIndex + beginIndex) / 2;
        }
        int key = timestampList.get(middleIndex);
        if (key < timestamp) {
            return queryTimestamp(timestamp, middleIndex, endIndex);
        } else {
            return queryTimestamp(timestamp, beginIndex, middleIndex);
        }
    }

    public void clear() {
        if (locations != null) {
            locations.clear();
            locations = null;
        }
        currentLocation = null;
        locationsKeyMap.clear();
        timestampList.clear();
    }
}
