/*
 * Plain stand-in written for this project, standing in for the WeChat SDK
 * (com.tencent.mm.sdk.modelbase.BaseResp), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: its type is the request's, errCode how it ended.
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    /**
     * The WeChat SDK defines more codes, such as ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
