/* Stand-in for Huawei location kit (com.huawei.hms.location), which no registry serves: only the member this app calls. */
package com.huawei.hms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationResult {

    private final List<HWLocation> locations;

    public LocationResult(List<HWLocation> locations) {
        this.locations = locations == null ? new ArrayList<HWLocation>() : locations;
    }

    /** The newest fix, or null when there is none. */
    public HWLocation getLastHWLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
