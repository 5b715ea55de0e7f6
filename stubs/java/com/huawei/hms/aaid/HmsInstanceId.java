/* Stand-in for Huawei push's HmsInstanceId (com.huawei.hms.aaid), which no registry serves: only the member this app calls. */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** No HMS Core exists here, so no push token can be had. */
public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Always throws ApiException "HMS not available". */
    public String getToken(String appId, String scope) throws ApiException {
        throw ApiException.notAvailable();
    }
}
