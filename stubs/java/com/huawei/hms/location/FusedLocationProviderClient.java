/* Stand-in for Huawei location kit (com.huawei.hms.location), which no registry serves: only the member this app calls. */
package com.huawei.hms.location;

import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/** No HMS Core exists here: requests fail with ApiException and the callback never fires. */
public class FusedLocationProviderClient {

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return Task.forException(ApiException.notAvailable());
    }
}
