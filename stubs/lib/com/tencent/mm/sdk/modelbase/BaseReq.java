/*
 * Plain stand-in written for this project, standing in for the WeChat SDK
 * (com.tencent.mm.sdk.modelbase.BaseReq), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat; its type is one of the ConstantsAPI commands.
 */
public abstract class BaseReq {
    public abstract int getType();
}
