/* Stand-in for Huawei location kit (com.huawei.hms.location), which no registry serves: only the member this app calls. */
package com.huawei.hms.location;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/** No HMS Core exists here: the check fails with ApiException. */
public class SettingsClient {

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Task.forException(ApiException.notAvailable());
    }
}
