/*
 * Persists app settings and session values in a private SharedPreferences file named by CITY_CTRL,
 * reached through a lazily created singleton. init(Context) must run before use; until then the
 * static handle is null, so getters return their defaults and setters return false (clear returns
 * true). Each public accessor pairs a key constant with a typed private put/get helper, and every
 * write commits synchronously. LocationInfo and FastChannel values are stored as JSON through
 * GsonUtils, where an empty string or the JSON of an empty string means absent. Notification IDs
 * go through SharedPrefrenceUtils as a string list, using the application context.
 */
package com.dorsavia.sevenword.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.LocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PreferenceService {


    private static final String CITY_CTRL = "city.ctrl.app";
    /**
     * Static, so it is shared by every caller; it stays null until init is called and is replaced
     * if init runs again.
     */
    private static SharedPreferences sSharedPreferences;
    private static final String disCount = "disCount";
    private static final String first_time = "first_time";


    private PreferenceService() {
    }

    /**
     * Returns the single instance. It is created when Holder is first loaded, which happens on the
     * first call here.
     */
    public static PreferenceService getInstance() {
        return PreferenceService.Holder.INSTANCE;
    }

    /**
     * Must run before any other accessor. It opens or creates the file in MODE_PRIVATE, so only
     * this app can read it.
     */
    public void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(CITY_CTRL, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, including login, channel and location values. It returns true
     * without doing anything before init.
     */
    public boolean clear() {
        if (sSharedPreferences != null) {
            return sSharedPreferences.edit().clear().commit();
        }
        return true;
    }

    /**
     * Returns false both before init and when commit fails. Callers that ignore the result cannot
     * tell these cases apart.
     */
    private static boolean putFloat(String key, float value) {
        return sSharedPreferences != null && sSharedPreferences.edit().putFloat(key, value).commit();
    }

    private static float getFloat(String key, float defaultValue) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.getFloat(key, defaultValue);
        }
        return defaultValue;
    }
    /**
     * Defaults to 1.0F rather than 0 when the key is missing.
     */
    private static float getFloat(String key) {
        return getFloat(key, 1.0F);
    }
    private static boolean putLong(String key, long value) {
        return sSharedPreferences != null && sSharedPreferences.edit().putLong(key, value).commit();
    }



    /**
     * Returns a boxed Long. Callers declared as returning long unbox it, and with a primitive
     * default the result is never null.
     */
    private static Long getLong(String key, long defaultValue) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    private static boolean putString(String key, String value) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.edit().putString(key, value).commit();
        }
        return false;
    }

    private static String getString(String key, String defaultValue) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A missing key, or no init yet, reads as the empty string.
     */
    private static String getString(String key) {
        return getString(key, "");
    }

    private static boolean putInt(String key, int value) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.edit().putInt(key, value).commit();
        }
        return false;
    }

    private static int getInt(String key, int defaultValue) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    private static boolean putBoolean(String key, boolean value) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.edit().putBoolean(key, value).commit();
        }
        return false;
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        if (sSharedPreferences != null) {
            return sSharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    private static final String OUT_VOLUME = "OUT_VOLUME";

    public void setOutVolume(int volume) {
        putInt(OUT_VOLUME, volume);
    }

    public int getOutVolume() {
        // Returns -1 when no volume has been stored, so callers can tell "never set" from a real
        // level.
        return getInt(OUT_VOLUME, -1);
    }

    private static boolean putSetString(String key, Set<String> values) {
        return sSharedPreferences != null && sSharedPreferences.edit().putStringSet(key, values).commit();
    }

    /**
     * The one-argument form treats a missing key as false.
     */
    private static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    private static final String IS_START_TRACE = "IS_START_TRACE";

    /**
     * 设置当前轨迹开启关闭状态
     */
    public void setStartTrace(boolean startTrace) {
        putBoolean(IS_START_TRACE, startTrace);
    }

    public boolean isStartTrace() {
        return getBoolean(IS_START_TRACE, false);
    }

    private static final String MY_LOCATION = "MY_LOCATION";

    /**
     * 设置当前位置信息
     */
    public void setMyLocation(LocationInfo locationInfo) {
        // A null location stores "" under MY_LOCATION, which getMyLocation maps back to null.
        if(locationInfo == null) {
            putString(MY_LOCATION, "");
            return;
        }
        putString(MY_LOCATION, GsonUtils.toJson(locationInfo));
    }

    /**
     * 获取当前位置信息
     */
    public LocationInfo getMyLocation() {
        // Treats both the empty string and the two-character JSON literal "" as no location. The
        // second form is what GsonUtils.toJson("") produces.
        String json = getString(MY_LOCATION,"");
        if ("\"\"".equals(json) || TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, LocationInfo.class);
    }

    private static final String START_TRACE_TIME = "START_TRACE_TIME";

    /**
     * 设置轨迹开始时间
     */
    public void setStartTraceTime(String traceTime) {
        putString(START_TRACE_TIME, traceTime);
    }

    public String getStartTraceTime() {
        return getString(START_TRACE_TIME, "");
    }

    private static final String TRACE_DATA = "TRACE_DATA";

    /**
     * Follows the same scheme as setMyLocation: null is stored as an empty string, and anything
     * else is stored as LocationInfo JSON.
     */
    public void setTraceData(LocationInfo locationInfo) {
        if(locationInfo == null) {
            putString(TRACE_DATA, "");
            return;
        }
        putString(TRACE_DATA, GsonUtils.toJson(locationInfo));
    }

    /**
     * Returns null for an empty or "" value. Anything else is parsed as LocationInfo.
     */
    public LocationInfo getTraceData() {
        String json = getString(TRACE_DATA,"");
        if ("\"\"".equals(json) || TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, LocationInfo.class);
    }

    private static final String NOTIFY_INFO_ID_SET = "NOTIFY_INFO_ID_SET";

    /**
     * 设置通知消息中的消息id
     */
    public void setNotifyInfoId(String infoId) {
        // This is a read-modify-write of the whole list, so the list is saved back in full on
        // every call. It starts a new list when nothing is stored yet.
        List<String> notifyList = SharedPrefrenceUtils.getStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET);
        if(notifyList == null) {
            notifyList = new ArrayList<>();
        }
        // Keeps entries unique. Saving the same ID twice leaves one entry, so the count does not
        // grow.
        if(!notifyList.contains(infoId)) {
            notifyList.add(infoId);
        }
        SharedPrefrenceUtils.putStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET, notifyList);
    }

    /**
     * 获取已保存的通知消息id个数
     */
    public int getNotifyInfoIdCount() {
        // Returns the number of stored IDs, or 0 when no list is saved.
        List<String> notifyList = SharedPrefrenceUtils.getStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET);
        if(notifyList == null) {
            return 0;
        }
        return notifyList.size();
    }

    public void removeNotifyByInfoId(String infoId) {
        List<String> notifyList = SharedPrefrenceUtils.getStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET);
        // Removes the first matching entry when it is present. The list read is then written back
        // whether or not it changed.
        if(notifyList != null && notifyList.size() > 0 && notifyList.contains(infoId)) {
            notifyList.remove(infoId);
        }
        SharedPrefrenceUtils.putStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET, notifyList);
    }

    public List<String> getNotifyList() {
        List<String> notifyList = SharedPrefrenceUtils.getStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET);
        // Gives callers an empty list instead of null, so they can iterate without a check.
        if(notifyList == null) {
            return  new ArrayList<>();
        }
        return notifyList;
    }

    public void removeAllNotifyInfoId() {
        // Stores an empty list rather than deleting the key, so later reads see an empty list.
        List<String> notifyList = new ArrayList<>();
        SharedPrefrenceUtils.putStringList(BaseApplication.getInstance(), NOTIFY_INFO_ID_SET, notifyList);
    }


    private static final String LAST_CONFIRM_TIME = "LAST_CONFIRM_TIME";
    public void setLastConfirmTime(long time){
        putLong(LAST_CONFIRM_TIME, time);
    }
    public long getLastConfirmTime(){
        // 0 means no confirmation time has been stored.
        return getLong(LAST_CONFIRM_TIME, 0);
    }

    private static final String IS_LOOP = "IS_LOOP";

    public void setLoop(boolean loop) {
        putBoolean(IS_LOOP, loop);
    }
    public boolean isLoop() { return getBoolean(IS_LOOP, false); }

    private static final String SELF_LOGIN = "SELF_LOGIN";

    public void setSelfLogin(boolean selfLogin) { putBoolean(SELF_LOGIN, selfLogin); }
    /**
     * A missing value reads as false through the one-argument getBoolean.
     */
    public boolean getSelfLogin() { return getBoolean(SELF_LOGIN); }

    private static final String UPDATE_SHOW_TIME = "update.show.time";
    public long getLastUpdateShowTime() {
        return getLong(UPDATE_SHOW_TIME, 0L);
    }

    public boolean setLastUpdateShowTime(long time) {
        return putLong(UPDATE_SHOW_TIME, time);
    }

    private static final String SHARE_LOCATION = "share.location";
    public boolean canShareLocation() {
        return getBoolean(SHARE_LOCATION, false);
    }

    public boolean shareLocation(boolean share) {
        return putBoolean(SHARE_LOCATION, share);
    }

    private static final String SHOW_SPEAK_KEY = "SHOW_SPEAK_KEY";
    public boolean getShowSpeakKey() {
        return getBoolean(SHOW_SPEAK_KEY, false);
    }

    public boolean setShowSpeakKey(boolean show) {
        return putBoolean(SHOW_SPEAK_KEY, show);
    }

    private static final String LOCATION_PERIOD = "location.period";
    public void setLocationPeriod(long period){
        putLong(LOCATION_PERIOD, period);
    }
    /**
     * The caller picks the fallback. For example, getLocationPeriod(5000) returns 5000 until
     * setLocationPeriod stores a value.
     */
    public Long getLocationPeriod(long defaultValue){
        return getLong(LOCATION_PERIOD, defaultValue);
    }

    private static final String VOLUME_VALUE = "volume.value";
    public void setVolume(int volume){
        putInt(VOLUME_VALUE, volume);
    }
    /**
     * The caller supplies the default. This key is separate from OUT_VOLUME.
     */
    public int getVolume(int defaultValue){
        return getInt(VOLUME_VALUE,defaultValue);
    }

    private static final String SCREEN_MODE = "screen.mode";
    public void setScreenMode(boolean mode){
        putBoolean(SCREEN_MODE, mode);
    }
    public boolean isScreenMode(boolean defaultValue){
        return getBoolean(SCREEN_MODE,defaultValue);
    }

    private static final String show_Name = "show.public.name";
    public void setShowName(boolean showName){
        putBoolean(show_Name, showName);
    }
    public boolean isShowName(){
        return getBoolean(show_Name,false);
    }

    private static final String yuE = "yu.e";
    public void setYuE(long balance){
        putLong(yuE, balance);
    }
    public long getYuE(){
        return getLong(yuE,0L);
    }



    private static final String direct = "show.direct";
    public void setDirect(boolean showDirect){
        putBoolean(direct, showDirect);
    }
    public boolean isDirect(){
        return getBoolean(direct,false);
    }

    private static final String broadcasting = "show.broadcasting";
    public void setBroadcasting(boolean bdc){
        putBoolean(broadcasting, bdc);
    }
    /**
     * Defaults to true, unlike the other flags here, which default to false.
     */
    public boolean isBroadcasting(){
        return getBoolean(broadcasting,true);
    }

    private static final String listenburn = "show.listenburn";
    public void setListenBurn(boolean lb){
        putBoolean(listenburn, lb);
    }
    public boolean isListenBurn(){
        return getBoolean(listenburn,false);
    }

    private static final String listen_Channel = "listen_Channel";
    public void setListenChannel(boolean listen){
        putBoolean(listen_Channel, listen);
    }
    public boolean isListenChannel(){
        return getBoolean(listen_Channel,false);
    }

    private static final String SETTING_INIT = "SETTING_INIT";
    public void setSettingInit(boolean listen){
        putBoolean(SETTING_INIT, listen);
    }
    public boolean isSettingInit(){
        return getBoolean(SETTING_INIT,false);
    }

    public void setDisCount(String s) {
        putString(disCount, s);
    }

    /**
     * When nothing is stored, the string "1" is returned.
     */
    public String getDiscount() {
        return getString(disCount, "1");
    }

    private static final String AUTO_LOGIN = "auto.login";
    public void setAutoLogin(boolean autoLogin){
        putBoolean(AUTO_LOGIN, autoLogin);
    }
    /**
     * The caller decides the answer when no choice has been stored.
     */
    public boolean canAutoLogin(boolean defaultValue){
        return getBoolean(AUTO_LOGIN, defaultValue);
    }

    private static final String LOGIN_PHONE = "login.phone";
    public void setLoginPhone(String loginPhone){
        putString(LOGIN_PHONE, loginPhone);
    }
    public String getLoginPhone(){
        return getString(LOGIN_PHONE);
    }

    private static final String LOGIN_PASS = "login.pass";
    /**
     * The string saved is the result of CommonUtils.password2Md5 applied to the argument, not the
     * argument itself.
     */
    public void setLoginPass(String loginPass){
        putString(LOGIN_PASS, CommonUtils.password2Md5(loginPass));
    }
    /**
     * Returns the value saved by setLoginPass, which is the password2Md5 result and not the text
     * the user entered.
     */
    public String getLoginPass(){
        return getString(LOGIN_PASS);
    }

    /**
     * Overwrites both values with empty strings instead of removing the keys. getLoginPhone and
     * getLoginPass then return "", the same as when nothing was ever stored.
     */
    public void clearLoginInfo() {
        putString(LOGIN_PASS, "");
        putString(LOGIN_PHONE, "");
    }

    private static final String BLUE_CONNECTED = "blue.connected";
    public void setBlueConnected(boolean blueConnected){
        putBoolean(BLUE_CONNECTED, blueConnected);
    }
    public boolean blueConnected(boolean defaultValue){
        return getBoolean(BLUE_CONNECTED, defaultValue);
    }

    private static final String FORBID_SPEAK = "forbid.speak";
    public void setForbidSpeak(boolean forbidSpeak){
        putBoolean(FORBID_SPEAK, forbidSpeak);
    }
    public boolean forbidSpeak(boolean defaultValue){
        return getBoolean(FORBID_SPEAK, defaultValue);
    }

    private static final String CLOSE_SPEAK = "close.speak";
    public void setCloseSpeak(boolean closeSpeak){
        putBoolean(CLOSE_SPEAK, closeSpeak);
    }
    public boolean closeSpeak(boolean defaultValue){
        return getBoolean(CLOSE_SPEAK, defaultValue);
    }

    private static final String MASTER_IP = "master.ip";
    public void setMasterIp(String masterIp){
        putString(MASTER_IP, masterIp);
    }
    /**
     * Returns defaultValue only when no address has been stored. A stored empty string is returned
     * as it is.
     */
    public String getMasterIp(String defaultValue){
        return getString(MASTER_IP, defaultValue);
    }

    private static final String MASTER_PORT = "master.port";
    public void setMasterPort(String masterPort){
        putString(MASTER_PORT, masterPort);
    }
    public String getMasterPort(String defaultValue){
        return getString(MASTER_PORT, defaultValue);
    }

    private static final String SLAVE_IP = "slave.ip";
    public void setSlaveIp(String slaveIp){
        putString(SLAVE_IP, slaveIp);
    }
    /**
     * A missing value reads as "". Unlike the master getters, no caller-supplied default is taken.
     */
    public String getSlaveIp(){
        return getString(SLAVE_IP);
    }

    private static final String SLAVE_PORT = "slave.port";
    public void setSlavePort(String slavePort){
        putString(SLAVE_PORT, slavePort);
    }
    public String getSlavePort(){
        return getString(SLAVE_PORT);
    }

    private static final String CURRENT_CHANNEL = "CURRENT_CHANNEL";
    public void setCurrentChannel(String currentChannel){
        putString(CURRENT_CHANNEL, currentChannel);
    }

    private static final String DEFAULT_CHANNEL = "DEFAULT_CHANNEL";
    /**
     * Kept under a separate key from CURRENT_CHANNEL, so the default and current channels can
     * differ.
     */
    public String getDefaultChannel(){
        return getString(DEFAULT_CHANNEL);
    }

    public void setDefaultChannel(String currentChannel){
        putString(DEFAULT_CHANNEL, currentChannel);
    }

    public String getCurrentChannel(){
        return getString(CURRENT_CHANNEL);
    }

    private static final String ONLINE_NUMBER = "ONLINE_NUMBER";
    public void setOnlineNumber(String onlineNumber){
        putString(ONLINE_NUMBER, onlineNumber);
    }
    public String getOnlineNumber(){
        return getString(ONLINE_NUMBER);
    }

    private static final String HOME_AUDIO_NAME = "HOME_AUDIO_NAME";
    /**
     * Builds a key for each ccno from HOME_AUDIO_NAME, "_" and the ccno. For example, ccno "1001"
     * stores under HOME_AUDIO_NAME_1001, so each account keeps its own name.
     */
    public void setHomeAudioName(String audioName,String ccno){
        putString(HOME_AUDIO_NAME+"_"+ccno, audioName);
    }
    /**
     * Must be given the same ccno used when saving, or it reads a different key and gets "".
     */
    public String getHomeAudioName(String ccno){
        return getString(HOME_AUDIO_NAME+"_"+ccno);
    }

    private static final String USER_LEVEL = "USER_LEVEL";
    public void setLevel(String level){
        putString(USER_LEVEL, level);
    }
    public String getLevel(){
        return getString(USER_LEVEL);
    }

    private static final String HAS_INIT = "init.has";
    public void setInit(boolean shown){
        putBoolean(HAS_INIT, shown);
    }
    public boolean isInit(){
        return getBoolean(HAS_INIT, false);
    }

    public void setFirstTime(long time){
        putLong(first_time,time);
    }
    public long getFirstTime(){
        return getLong(first_time,0L);
    }

    /**
     * These five keys back fast-channel slots 0 to 4, in order.
     */
    private static final String FAST_CHANNEL_1 = "FAST_CHANNEL_1";
    private static final String FAST_CHANNEL_2 = "FAST_CHANNEL_2";
    private static final String FAST_CHANNEL_3 = "FAST_CHANNEL_3";
    private static final String FAST_CHANNEL_4 = "FAST_CHANNEL_4";
    private static final String FAST_CHANNEL_5 = "FAST_CHANNEL_5";

    /**
     * Scans slots 0 to 4 and stops at the first one that holds a channel. It returns false only
     * when all five are empty.
     */
    public boolean isHasFastChannel(){
        boolean hasFast = false;
        for (int i = 0; i < 5; i++) {
            hasFast = getFastChannel(i) != null;
            if (hasFast) {
                break;
            }
        }
        return hasFast;
    }
    public void setFastChannel(int index, FastChannel fastChannel){
        switch (index) {
            case 0:
                if(fastChannel == null) {
                    // Slot 0 stores GsonUtils.toJson(""), which is the two-character literal "".
                    // The other slots store a plain "". getFastChannel treats both forms as an
                    // empty slot.
                    putString(FAST_CHANNEL_1, GsonUtils.toJson(""));
                } else {
                    putString(FAST_CHANNEL_1, GsonUtils.toJson(fastChannel));
                }
                break;
            case 1:
                if(fastChannel == null) {
                    putString(FAST_CHANNEL_2, "");
                } else {
                    putString(FAST_CHANNEL_2, GsonUtils.toJson(fastChannel));
                }
                break;
            case 2:
                if(fastChannel == null) {
                    putString(FAST_CHANNEL_3, "");
                } else {
                    putString(FAST_CHANNEL_3, GsonUtils.toJson(fastChannel));
                }
                break;
            case 3:
                if(fastChannel == null) {
                    putString(FAST_CHANNEL_4, "");
                } else {
                    putString(FAST_CHANNEL_4, GsonUtils.toJson(fastChannel));
                }
                break;
            case 4:
                if(fastChannel == null) {
                    putString(FAST_CHANNEL_5, "");
                } else {
                    putString(FAST_CHANNEL_5, GsonUtils.toJson(fastChannel));
                }
                break;
             // An index outside 0 to 4 is ignored and nothing is written.
             default:
                 break;
        }
    }

    public FastChannel getFastChannel(int index){
        // Starts as "", so an index outside 0 to 4 skips every case and the method returns null.
        String channelJson = "";
        switch (index) {
            case 0:
                channelJson =  getString(FAST_CHANNEL_1, "");
                break;
            case 1:
                channelJson =  getString(FAST_CHANNEL_2, "");
                break;
            case 2:
                channelJson =  getString(FAST_CHANNEL_3, "");
                break;
            case 3:
                channelJson =  getString(FAST_CHANNEL_4, "");
                break;
            case 4:
                channelJson =  getString(FAST_CHANNEL_5, "");
                break;
            default:
                break;
        }
        // Both empty forms written by setFastChannel become null here. Any other string is parsed
        // as FastChannel.
        if ("\"\"".equals(channelJson) || TextUtils.isEmpty(channelJson)) {
            return null;
        }
        return GsonUtils.fromJson(channelJson, FastChannel.class);
    }

    private static final String CURRENT_FAST = "CURRENT_FAST";

    public void setCurrentFastChannel(int index){
        putInt(CURRENT_FAST, index);
    }
    public int getCurrentFastChannel(){
        // Returns -1 when no slot has been chosen, which is outside the valid indexes 0 to 4.
        return getInt(CURRENT_FAST, -1);
    }

    /**
     * Counts the non-empty slots among 0 to 4, so the result is between 0 and 5. For example, if
     * only slots 0 and 3 are filled, it returns 2.
     */
    public int getFastChannelCount() {
        int count = 0;
        for (int i = 0; i < 5; i++){
            FastChannel fastChannel = getFastChannel(i);
            if(fastChannel != null) {
                count += 1;
            }
        }
        return count;
    }

    private static final String MESSAGE_LOGIN = "message.login";
    public void setMessageLogin(boolean loginSuccess){
        putBoolean(MESSAGE_LOGIN, loginSuccess);
    }
    public boolean isMessageLogin(){
        return getBoolean(MESSAGE_LOGIN, false);
    }

    private static final String LOGIN_TOKEN = "login.token";
    public void setLoginToken(String token){
        putString(LOGIN_TOKEN, token);
    }
    private static final String LOGIN_CCNO = "login.ccno";
    public void setLoginCCNO(String ccno){
        putString(LOGIN_CCNO, ccno);
    }

    public String getLoginCCNO(){
        return getString(LOGIN_CCNO, "");
    }
    public String getLoginToken(){
        return getString(LOGIN_TOKEN, "");
    }

    private static final String USER_ID = "user.id";
    public void setUserId(String userId){
        putString(USER_ID, userId);
    }
    public String getUserId(){
        return getString(USER_ID, "");
    }

    private static final String USER_CCNO = "user.ccno";
    public void setUserCcno(String ccno){
        putString(USER_CCNO, ccno);
    }
    public String getUserCcno(){
        return getString(USER_CCNO, "");
    }

    private static final String USER_GROUP_LIMIT = "user.group.limit";
    public void setUserGroupLimit(String ccno){
        putString(USER_GROUP_LIMIT, ccno);
    }
    public String getUserGroupLimit(){
        // The limit is stored as a string. Until it is set, the string "4" is returned, not a
        // number.
        return getString(USER_GROUP_LIMIT, "4");
    }

    private static final String USER_MEMBER_LIMIT = "user.member.limit";
    public void setUserMemberLimitNUm(String ccno){
        putString(USER_MEMBER_LIMIT, ccno);
    }
    public String getUserMemberLimit(){
        // Returns the string "40" until setUserMemberLimitNUm stores a value.
        return getString(USER_MEMBER_LIMIT, "40");
    }

    private static final String INFORMATION_UPDATE_TIME = "info.update.time";
    public void setInfoUpdateTime(String time){
        // Ignores null and empty input, so an earlier stored time is never erased through this
        // setter.
        if(!TextUtils.isEmpty(time)) {
            putString(INFORMATION_UPDATE_TIME, time);
        }
    }
    public String getInfoUpdateTime(){
        // Returns the string "0" until a non-empty time is stored. The same applies to the
        // location and channel update times below.
        return getString(INFORMATION_UPDATE_TIME, "0");
    }

    private static final String LOCATION_UPDATE_TIME = "location.update.time";
    public void setLocationUpdateTime(String time){
        if(!TextUtils.isEmpty(time)) {
            putString(LOCATION_UPDATE_TIME, time);
        }
    }
    public String getLocationUpdateTime(){
        return getString(LOCATION_UPDATE_TIME, "0");
    }

    private static final String CHANNEL_UPDATE_TIME = "channel.update.time";
    public void setChannelUpdateTime(String time){
        if(!TextUtils.isEmpty(time)) {
            putString(CHANNEL_UPDATE_TIME, time);
        }
    }
    public String getChannelUpdateTime(){
        return getString(CHANNEL_UPDATE_TIME, "0");
    }

    private static final String MESSAGE_DISTURB = "MESSAGE_DISTURB";
    private static final String NO_DISTURB = "noDisturb";

    /**
     * Stores under the "noDisturb" key, and getMessageDisturb reads the same key.
     */
    public void setMessageDisturb(String disturb){
        putString(NO_DISTURB, disturb);
    }
    public String getMessageDisturb(){
        return getString(NO_DISTURB);
    }

/**
 * Holder idiom: the JVM initialises the class only once and on first use, so INSTANCE is created
 * once, lazily, without explicit locking.
 */
private static class Holder {
        private static final PreferenceService INSTANCE = new PreferenceService();
    }
}
