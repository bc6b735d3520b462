/*
 * Plain stand-in written for this project, standing in for the WeChat SDK
 * (com.tencent.mm.sdk.openapi.IWXAPI), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by {@link WXAPIFactory}.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
