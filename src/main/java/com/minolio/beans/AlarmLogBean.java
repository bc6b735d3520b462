package com.minolio.beans;

/**
 * 报警记录 (AlarmList). Only named as a DAOS result, which no screen calls, so it reads no field.
 */
public class AlarmLogBean {
}
