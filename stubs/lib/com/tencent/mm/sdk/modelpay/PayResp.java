/*
 * Plain stand-in written for this project, standing in for the WeChat SDK
 * (com.tencent.mm.sdk.modelpay.PayResp), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The result of a {@link PayReq}.
 */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
