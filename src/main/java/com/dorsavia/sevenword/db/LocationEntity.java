/*
 * Holds one user's location record: channel, coordinates, angle and speed as text, plus a share
 * flag.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class LocationEntity extends BaseModel  {

    public String userId;
    public String channelId;
    public String latitude;
    public String longitude;
    public String angle;
    public String speed;
    public boolean canShare;
}
