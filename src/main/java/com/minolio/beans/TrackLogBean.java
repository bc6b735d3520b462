package com.minolio.beans;

/**
 * 轨迹记录 (GpsList). Only named as a DAOS result, which no screen calls, so it reads no field.
 */
public class TrackLogBean {
}
