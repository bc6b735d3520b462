/*
 * Plain stand-in written for this project, standing in for the WeChat SDK
 * (com.tencent.mm.sdk.constants.ConstantsAPI), a host service not rebuilt here.
 */
package com.tencent.mm.sdk.constants;

/**
 * Request/response types.
 */
public final class ConstantsAPI {
    /** A payment. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
