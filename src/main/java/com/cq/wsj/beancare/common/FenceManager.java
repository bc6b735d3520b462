/*
 * Holds the geofences of the currently selected device in static fields, indexed by fence id and
 * grouped under the device id read from DeviceManager at each update. Every change clears the
 * device map first, so only one device's fences are held at a time.
 */
package com.cq.wsj.beancare.common;

import android.util.SparseArray;

import com.cq.wsj.beancare.model.Fence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenceManager {

    private static List<Fence> fences = new ArrayList<Fence>();
    private static Map<String,List<Fence>> map = new HashMap<String,List<Fence>>();
    private static Map<String, SparseArray<String>> map_address = new HashMap<String, SparseArray<String>>();
    private static SparseArray<Fence> array = new SparseArray<>();

    public static void init(List<Fence> list) {
        fences.clear();
        fences.addAll(list);
        map.clear();
        // The map keeps the caller's list while fences holds a copy; add and delete later put
        // fences there instead.
        map.put(DeviceManager.getDeviceId(),list);
        array.clear();
        for (Fence f : list) {
            array.append(f.getId(), f);
        }
        SparseArray<String> addresses = new SparseArray<String>();
        // Addresses are keyed by position in the list, not by fence id; add does not update them,
        // but delete(int) rebuilds them through init.
        for (int i = 0; i < list.size(); i++) addresses.append(i, list.get(i).getFaddress());
        map_address.put(DeviceManager.getDeviceId(), addresses);
    }

    public static void add(Fence f){
        fences.add(f);
        map.clear();
        map.put(DeviceManager.getDeviceId(),fences);
        array.append(f.getId(), f);
    }

    public static void delete(Fence f) {
        fences.remove(f);
        map.clear();
        map.put(DeviceManager.getDeviceId(),fences);
        array.clear();
        for (Fence fence : fences) {
            array.append(fence.getId(), fence);
        }
    }

    public static void delete(int id) {
        // An unknown id yields null and removes nothing, but init still rebuilds every index.
        Fence f = array.get(id);
        fences.remove(f);
        init(new ArrayList<Fence>(fences));
    }

    public static List<Fence> getFencesByDeviceId(String deviceId) {
        return map.get(deviceId);
    }

    public static Fence getFenceById(int id) {
        return array.get(id);
    }

    public static void destory() {
        if (fences != null) {
            fences.clear();
        }
        map.clear();
        array.clear();
        map_address.clear();
    }

    public static Map<String, SparseArray<String>> getMap_address() {
        return map_address;
    }

    public static void setMap_address(Map<String, SparseArray<String>> map_address) {
        FenceManager.map_address = map_address;
    }
}
