/*
 * Shared extra keys and request codes for passing data between screens through intents and router
 * postcards.
 */
package com.dorsavia.sevenword.router.need;

public class RouterKey {

    public static final int REQUEST_FORGOT_PD = 1;
    public static final int RESULT_FORGOT_PD = 1;

    public static final String LIVE_ID  = "liveId";
    public static final String INFO     = "info";
    /**
     * INFO_ID and ID are both "id", so they address the same bundle entry and cannot carry two
     * values at once.
     */
    public static final String INFO_ID  = "id";
    public static final String TITLE    = "title";
    public static final String ID       = "id";
    public static final String URI = "uri";
    public static final String APP_ID             = "appId";
    public static final String APP_KEY            = "appKey";

    public static final String LOCATION_INFO            = "locationInfo";
    public static final String LOCATION_LNG            = "location.lng";
    public static final String LOCATION_LAT            = "location.lat";

    public static final String LOCAL_SERVER             = "localSever";


    public static final String CHANNEL                  = "channel";
    public static final String CHANNEL_ID               = "channelId";
    public static final String CHANNEL_TYPE             = "channelType";

    /** 到主页面 */
    public static final String TO_MAIN_ACTON          = "ToMainAction";
}
