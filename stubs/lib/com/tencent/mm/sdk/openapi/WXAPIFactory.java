/*
 * Plain stand-in written for this project, standing in for the WeChat SDK
 * (com.tencent.mm.sdk.openapi.WXAPIFactory), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the handle on WeChat. There is no WeChat here: a payment ends unpaid
 * (ERR_USER_CANCEL) unless a test has set the next result with {@link #setNextPayResult(int)}.
 */
public class WXAPIFactory {
    private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    /**
     * The appId, like checkSignature below, is ignored; the WeChat SDK's handle keeps the appId
     * for registration.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context);
    }

    /**
     * Test hook only: the result the next payment ends with (BaseResp.ErrCode). Main code never
     * calls it.
     */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    /**
     * The result for a payment being sent now; later payments are unpaid again.
     */
    static int takeNextPayResult() {
        int result = nextPayResult;
        nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
        return result;
    }
}
