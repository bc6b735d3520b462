package com.minolio.beans;

/**
 * 未读信息 (NewMessage). Only named as a DAOS result, which no screen calls, so it reads no field.
 */
public class NewMessageBean {
}
