/*
 * Plain stand-in written for this project, standing in for the WeChat SDK's IWXAPI
 * implementation (com.tencent.mm.sdk.openapi), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * WeChat's side of a payment, done in place: sending a {@link PayReq} starts the app's
 * {@code <package>.wxapi.WXPayEntryActivity} with the payment's result in the intent, the way
 * WeChat answers, and {@link #handleIntent} turns that intent back into a {@link PayResp}.
 */
class WXApiImpl implements IWXAPI {
    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        // This always returns true; the WeChat SDK can return false, for example when WeChat is
        // not installed.
        Log.i("WXAPI", "registerApp " + appId);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only payments are handled here; every other request is refused, where the WeChat SDK
        // would pass it on to WeChat.
        if (!(req instanceof PayReq)) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
        intent.putExtra(EXTRA_ERR_CODE, WXAPIFactory.takeNextPayResult());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Only an intent carrying a payment result is handled; any other returns false.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, PayResp.ErrCode.ERR_COMM);
        handler.onResp(resp);
        return true;
    }
}
