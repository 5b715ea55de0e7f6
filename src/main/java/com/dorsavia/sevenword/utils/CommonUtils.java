/*
 * Gathers static helpers for the messaging client: network and call-state checks, channel-id
 * formatting, building audio and report file paths, update-package handling, and small JSON files
 * and caches kept on disk. Audio paths share one layout: the audio root, a day folder named from
 * the timestamp, then a file name joining message id, channel or user id, a type and the full
 * timestamp. Several helpers read the current channel or user id from PreferenceService, so they
 * depend on that state being set first. Channel-id helpers treat ids of five or more characters as
 * private and shorter ones as public.
 */
package com.dorsavia.sevenword.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.lzy.okserver.OkDownload;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.entity.EnterChannelList;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.UserSettingInfo;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.service.MessageService;
import com.dorsavia.sevenword.service.UpdateLocationService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

    /**
     * 解析域名,返回ip list
     * @param hostAdress 域名
     * @return ip list
     */
    private static String[] parseHostGetIPAddress(String hostAdress) {
        // An empty host falls back to the configured ping address, so isNetWorkAvailable() with no
        // argument resolves that host.
        if (TextUtils.isEmpty(hostAdress)) {
            hostAdress = CtrlServerConfig.getInstance().getPingAddress();
        }

        String[] ipAddresses = null;
        // Returns null when resolution fails or yields nothing, and one textual address per
        // resolved InetAddress otherwise.
        try {
            InetAddress[] iaArr = InetAddress.getAllByName(hostAdress);
            if (iaArr != null && iaArr.length > 0) {
                ipAddresses = new String[iaArr.length];
                for (int i = 0; i < iaArr.length; i++) {
                    ipAddresses[i] = iaArr[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            LogUtils.e("UnknownHostException=" + e);
        }
        return ipAddresses;
    }

    private static boolean pingAddress(String pingAddress){
        boolean result = true;
        if (TextUtils.isEmpty(pingAddress)) {
            pingAddress = CtrlServerConfig.getInstance().getPingAddress();
        }
        // Sends a single packet (-c 1) with a 300-second deadline (-w 300); the exit status alone
        // decides the result.
        String p = "/system/bin/ping -c 1 -w 300 " + pingAddress;
        Process pro = null;
        try {
            pro = Runtime.getRuntime().exec(p);
            // waitFor blocks the calling thread until ping exits, so this must not run on the UI
            // thread.
            int status = pro.waitFor();
            if(status != 0){
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception=" + e);
            result = false;
        }
        return result;
    }

    public static boolean isNetWorkAvailable(String address){
        // Only checks that DNS resolution succeeds; it does not prove the host is reachable.
        return (parseHostGetIPAddress(address) != null);
    }

    public static boolean isNetWorkAvailable(){
        return isNetWorkAvailable(null);
    }

    public static boolean isCall(){
        // Below API 23 the legacy TelephonyManager call state is used: ringing or off-hook both
        // count as a call. From 23 on, TelecomManager.isInCall answers.
        if (Build.VERSION.SDK_INT < 23) {
            int state = ((TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
            return state != TelephonyManager.CALL_STATE_IDLE;
        }
        TelecomManager telephonyManager = (TelecomManager) BaseApplication.getInstance().getSystemService(Context.TELECOM_SERVICE);
        return telephonyManager.isInCall();
    }
    public static int getStateBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; 0 is returned when the
        // resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 根据ID判断是否是大群
     */
    public static boolean isPublicChannel(String channelid) {
        // Public channels have ids shorter than 5 characters, mirroring isPrivate. channelid must
        // be non-null here.
        return channelid.length() < 5 ? true : false;
    }

    public static long formatLong(String s){
        long result;
        try{
            // Empty or null input is parsed as "0"; any other unparsable value such as "12a" is
            // logged and also gives 0.
            if(TextUtils.isEmpty(s)){
                s="0";
            }
            result = Long.valueOf(s).longValue();
        }catch (Throwable t){
            LogUtils.i(t);
            result = 0;
        }
        return result;
    }

    public static double formatDouble(String s){
        double result;
        try{
            if(TextUtils.isEmpty(s)){
                s="0";
            }
            result = Double.valueOf(s).doubleValue();
        }catch (Throwable t){
            LogUtils.i(t);
            result = 0.00;
        }
        return result;
    }

    public static int formatInt(String s){
        int result = 0;
        // A leading "P" marks a private id, as added by formatChannelId; it is stripped before
        // parsing, so "P12345" gives 12345. Parse errors leave the result at 0. s must be
        // non-null.
        if(s.startsWith("P")){
            s = s.substring(1);
            try {
                result = Integer.valueOf(s).intValue();
            }catch (Throwable e){
                LogUtils.i("格式转换错误="+e.getMessage());
            }
        }else{
            try {
                result = Integer.valueOf(s).intValue();
            }catch (Throwable e){
                LogUtils.i("格式转换错误="+e.getMessage());
            }
        }
        return result;
    }

    public static String getAvatarHeader(){
        return CtrlServerConfig.getInstance().getMasterUrl()+"avatar/";
    }

    public static String formatAudio(String audio,String blank){
        String audioStr = "0s";
        try {
            // A non-numeric audio string throws here and the method returns the default "0s".
            int audioTime = Integer.valueOf(audio) ;
            // Splits a second count into hours, minutes and seconds; for "125" this gives minute 2
            // and second 5.
            int hours = audioTime / 3600;
            audioTime = audioTime % 3600;
            int minute = audioTime / 60;
            int second = audioTime % 60;
            String secondStr = second + "";
            if (second < 10) {
                secondStr = "" + second;
            }
            // A zero duration shows the caller's blank text in place of the seconds.
            if ("0".equals(audio) || "00".equals(audio)) {
                secondStr = blank;
            }
            audioStr = String.format(StringUtils.getString(R.string.message_time_format), secondStr);
        }catch (Throwable t){}
        return audioStr;
    }

    public static String formatChannelId(String id){
        // Pads public ids to four digits and prefixes private ids with "P": "7" becomes "0007",
        // "123" becomes "0123", "12345" becomes "P12345", and a four-character id is unchanged.
        if(!TextUtils.isEmpty(id)){
            if(id != null && id.length() >= 5){
                id = "P"+id;
            }
            if(id != null && id.length() == 3){
                id = "0"+id;
            }
            if(id != null && id.length() == 2){
                id = "00"+id;
            }
            if(id != null && id.length() == 1){
                id = "000"+id;
            }
        }
        return id;
    }

    public static boolean isPrivate(String id){
        return !TextUtils.isEmpty(id) && id.length() >= 5 ? true : false;
    }

    public static String getAudioUrl(String msgId ,long time ,int toId ){
        // Builds the relative path dayFolder/msgId_channel_toId_timestamp.acc without creating any
        // directory, unlike getAudioName.
        String myId = PreferenceService.getInstance().getCurrentChannel();
        String type = toId+"";
        String pathId =  com.blankj.utilcode.util.TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMdd", Locale.getDefault())) +"/";
        String fileName = msgId + "_" + myId+"_"+type+"_"+ com.blankj.utilcode.util.TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) +".acc";
        String fullName = pathId + fileName;
        return fullName;
    }

    public static String getAudioDir(){
        return UnifyConstant.AUDIO_DIR+"/";
    }

    public static String getReportDir(){
        return UnifyConstant.REPORT_DIR+"/";
    }

    public static String getReportFilePath(String msgId){
        // Empty message ids give null rather than a path ending in ".pcm".
        if(TextUtils.isEmpty(msgId)){
            return null;
        }
        return getReportDir()+msgId+".pcm";
    }

    public static String getAudioParentName(long time){
        String pathId =  com.blankj.utilcode.util.TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMdd", Locale.getDefault())) +"/";
        return pathId;
    }

    public static String getAudioName(String msgId ,long time ,int toId ){
        String myId = PreferenceService.getInstance().getCurrentChannel();
        String type = toId+"";
        // Creates the day folder as a side effect, so getAudioPath can be used directly for
        // writing.
        FileUtils.createOrExistsDir(getAudioDir()+getAudioParentName(time));
        String fileName = msgId + "_" + myId+"_"+type+"_"+ com.blankj.utilcode.util.TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) +".acc";
        return fileName;
    }

    /**
     * Same naming as getAudioName, but the id after the message id is supplied by the caller
     * instead of read from preferences.
     */
    public static String getOtherAudioName(String msgId ,long time ,int toId ,String myId ){
        String type = toId+"";
        FileUtils.createOrExistsDir(getAudioDir()+getAudioParentName(time));
        String fileName = msgId + "_" + myId+"_"+type+"_"+ com.blankj.utilcode.util.TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) +".acc";
        return fileName;
    }

    public static String getDirectAudioName(String msgId ,long time ,String toId ,int type ){
        String myId = PreferenceService.getInstance().getCurrentChannel();
        String ty = type+"";
        FileUtils.createOrExistsDir(getAudioDir()+getAudioParentName(time));
        // Direct-audio names start with "P" and use the peer id and the type in place of the
        // current channel.
        String fileName ="P" + msgId + "_" + toId+"_"+ty+"_"+ com.blankj.utilcode.util.TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) +".acc";
        return fileName;
    }

    public static String getAudioPath(String msgId ,long time ,int toId ){
        LogUtils.d("startTime"+time);
        // The full path is audio root + day folder + file name; the day folder is derived from the
        // same timestamp as the name, so both always agree.
        String fullName = getAudioDir() +getAudioParentName(time)+ getAudioName(msgId,time,toId);
        return fullName;
    }

    public static String getOtherAudioPath(String msgId ,long time ,int toId,String myId  ){
        String fullName = getAudioDir() +getAudioParentName(time)+ getOtherAudioName(msgId,time,toId,myId);
        return fullName;
    }

    public static String getDirectAudioPath(String msgId ,long time ,String toId,int type){
        String fullName = getAudioDir() +getAudioParentName(time)+ getDirectAudioName(msgId,time,toId,type);
        return fullName;
    }

    public static String getSubscriberId(int slotId) {
        TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            // The hidden getSubscriberId takes an int slot above API 21 and a long on API 21;
            // below 21, or when reflection fails, null is returned.
            if(Build.VERSION.SDK_INT > 21){
                Method m = clazz.getMethod("getSubscriberId", int.class);
                subscriberId = (String) m.invoke(manager,slotId);
            }else if(Build.VERSION.SDK_INT == 21){
                Method m = clazz.getMethod("getSubscriberId", long.class);
                subscriberId = (String) m.invoke(manager,(long)slotId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    public static void stopAllServices(){
        // Stops the message service, then tears down the interactive message manager, then stops
        // the location service.
        ServiceUtils.stopService(MessageService.class);
        MsgInteractiveManager.getInstance().onDestroy();
        ServiceUtils.stopService(UpdateLocationService.class);
    }

    public static void deleteUpdateApp(){
        String Id = "app.apk";
        //判断下载任务列表中是否存在这个id的任务
        if(!OkDownload.getInstance().hasTask(Id)){
            LogUtils.e("不存在下载任务…");
            String path = UnifyConstant.DOWNLOAD_DIR+"/"+Id;
            if(FileUtils.isFileExists(path)){
                FileUtils.delete(path);
            }
        }
    }

    public static File getUpdateApp(){
        String Id = "app.apk";
        String path = UnifyConstant.DOWNLOAD_DIR+"/"+Id;
        // Returns null when the package file is absent; isHasUpdateApp and installApp both rely on
        // that null.
        if(FileUtils.isFileExists(path)){
            return FileUtils.getFileByPath(path);
        }
        return null;
    }

    public static boolean isHasUpdateApp(){
        return getUpdateApp() != null ? true : false;
    }

    public static void installApp(boolean quiet){
        if(!isHasUpdateApp()){
            return;
        }
        // The quiet flag does not change the install call.
        AppUtils.installApp( getUpdateApp());
    }

    public static String password2Md5(String password){
        // Produces the MD5 digest as lowercase hex.
        return EncryptUtils.encryptMD5ToString(password).toLowerCase();
    }


    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe here because the compressed bytes are already in the stream.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getAudioTime(String file){
        // Returns whole seconds rounded from the player duration: 2600 ms becomes round(2.6) = 3.
        // A missing file or an IOException gives 0.
        float time = 0;
        if(!FileUtils.isFileExists(file)){
            return (int)time;
        }
        try {
            MediaPlayer mediaPlayer=new MediaPlayer();
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepare();
            time = mediaPlayer.getDuration();
            time = Math.round(time/1000);
            mediaPlayer.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (int)time;
    }

    public static void putEnterChannel(String key,String id){
        boolean has =false;
        // Reads the JSON list stored under key, bumps the entry count for this channel or adds it
        // with count 1, then writes the whole list back.
        EnterChannelList mEnterChannelList = getEnterChannels(key);
        if(mEnterChannelList != null){
            List<EnterChannelList.EnterChannel> mList = mEnterChannelList.getEnterChannelList() ;
            for(int i=0;i< mList.size();i++ ){
                EnterChannelList.EnterChannel mEnterChannel= mList.get(i);
                if(mEnterChannel.getChannelId().equals(id)){
                    // Count example: the first put stores 1, the second makes it 2.
                    mEnterChannel.setEnterTime(mEnterChannel.getEnterTime()+1);
                    mList.set(i,mEnterChannel );
                    has =true;
                    break;
                }
            }
            if(!has){
                mList.add(new EnterChannelList.EnterChannel().setChannelId(id).setEnterTime(1));
                mEnterChannelList.setEnterChannelList(mList);
            }
        }else{
            // No cached list yet, so a new one with just this channel is created.
            mEnterChannelList = new  EnterChannelList();
            List<EnterChannelList.EnterChannel> mList = new ArrayList<>();
            mList.add(new EnterChannelList.EnterChannel().setChannelId(id).setEnterTime(1));
            mEnterChannelList.setEnterChannelList(mList);
        }
        CacheDiskUtils.getInstance().put(key, GsonUtils.toJson(mEnterChannelList));
    }

    public static  EnterChannelList getEnterChannels(String key){
        String mEnterChannels = CacheDiskUtils.getInstance().getString(key);
        // The cached string may be absent; callers treat a null result as no channel entered.
        return GsonUtils.fromJson(mEnterChannels,EnterChannelList.class);
    }

    public static boolean hasEnterChannel(String key,String channelId){
        EnterChannelList mEnterChannelList = getEnterChannels(key);
        if(mEnterChannelList == null){
            return false;
        }
        boolean has =false;
        List<EnterChannelList.EnterChannel> mList = mEnterChannelList.getEnterChannelList() ;
        if(mList == null){
            return false;
        }
        for(EnterChannelList.EnterChannel EnterChannel:mList){
            if(EnterChannel.getChannelId().equals(channelId)){
                // A channel only counts as entered once its count exceeds 1, i.e. after at least
                // two putEnterChannel calls for it.
                if(EnterChannel.getEnterTime()>1){
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    public static void showUpdateSuc(){
        // Records when the update prompt was last shown, in server time, for canShowUpdate to
        // compare against.
        long curTime = TimeUtils.getServerTime();
        PreferenceService.getInstance().setLastUpdateShowTime(curTime);
    }

    public static boolean canShowUpdate(){
        long lastTime = PreferenceService.getInstance().getLastUpdateShowTime();
        // A stored value of 0 means the prompt has never been shown.
        if(lastTime == 0){
            return true;
        }
        long curTime = TimeUtils.getServerTime();
        // The prompt is allowed again only once the server-time difference exceeds 8640000 in the
        // units returned by getServerTime.
        return ((curTime-lastTime) >  8640000L );
    }

    public static List<FastChannel> getAllFastChannel(){
        List<FastChannel> mFastChannelList = new ArrayList<>();
        // Always returns five entries, one per fast-channel slot, in slot order, including
        // whatever the preference store returns for empty slots.
        for(int i = 0 ;i < 5;i++){
            mFastChannelList.add(PreferenceService.getInstance().getFastChannel(i));
        }
        return mFastChannelList;
    }

    public static String getAllFastChannelStr(){
        List<HashMap> mFastChannelList = new ArrayList<>();
        for(int i = 0 ;i < 5;i++){
            FastChannel mFastChannel = PreferenceService.getInstance().getFastChannel(i);
            // Empty slots are skipped, so the JSON array may hold fewer than five items.
            if(mFastChannel != null){
                HashMap mHashMap = new HashMap();
                mHashMap.put("id",mFastChannel.getId());

                String id = mFastChannel.getId();
                // idName carries the display form: ids of five or more characters get the "P"
                // prefix, as in formatChannelId, while id keeps the raw value.
                if(id.length() >= 5){
                    id = "P"+mFastChannel.getId();
                }

                mHashMap.put("idName",id);
                mHashMap.put("name",mFastChannel.getName());
                mHashMap.put("type","0");
                mFastChannelList.add(mHashMap);
            }
        }
        return GsonUtils.toJson(mFastChannelList);
    }


    public static void saveScreenModel(boolean isQuery,int volume,boolean changeLoungueLevel){
        String did = PreferenceService.getInstance().getUserId();
        // The settings file is per user, named from the stored user id.
        String fileName  = UnifyConstant.SETTING_DIR + "/" + did+ "_screen_model.json";
        boolean isFileExist = FileUtils.isFileExists(fileName);
        long length  = FileUtils.getFileLength(fileName);
        // An existing non-empty file is removed before the new JSON is written in its place.
        if(isFileExist && length >0){
            FileUtils.delete(fileName);
        }

        // Only the volume is stored in the saved settings.
        UserSettingInfo mUserSettingInfo = new UserSettingInfo();
        mUserSettingInfo.setVolume(volume);
        Gson gson = new Gson();
        String json = gson.toJson(mUserSettingInfo);
        try {
            FileOutputStream fis = new FileOutputStream(fileName);
            fis.write(json.getBytes());
            fis.flush();
            fis.close();
        } catch (FileNotFoundException e) {
            LogUtils.e(e.toString());
        } catch (IOException e) {
            LogUtils.e(e.toString());
        }
    }

    public static UserSettingInfo getScreenModel(){
        String did = PreferenceService.getInstance().getUserId();
        String fileName  = UnifyConstant.SETTING_DIR + "/" + did+ "_screen_model.json";
        boolean isFileExist = FileUtils.isFileExists(fileName);
        long length  = FileUtils.getFileLength(fileName);

        StringBuffer json = new StringBuffer();
        // With no file or an empty file, an empty string is handed to the JSON parser.
        if(isFileExist && length >0){
            try {
                FileReader reader = new FileReader(fileName);
                char[] ch = new char[2048];
                while ((reader.read(ch)) != -1) {
                    // The whole 2048-char buffer is appended each time; unread slots hold '\0'
                    // characters, which trim() below removes.
                    json.append(ch);
                }
                reader.close();
            } catch (FileNotFoundException e) {
                LogUtils.e(e.toString());
            } catch (IOException e) {
                LogUtils.e(e.toString());
            }
        }
        UserSettingInfo mUserSettingInfo = GsonUtils.fromJson(json.toString().trim(), UserSettingInfo.class);
        return mUserSettingInfo;
    }

    public static String getUUID(){
        StringBuffer info = new StringBuffer();
        // The id file lives in the settings directory and is shared by every user on the device.
        String fileName  = UnifyConstant.SETTING_DIR + "/uuid_2"+".txt";
        boolean isFileExist = FileUtils.isFileExists(fileName);
        long length  = FileUtils.getFileLength(fileName);
        // The first call generates a random UUID and persists it; later calls return the stored
        // value, keeping the id stable across launches.
        if(isFileExist && length >0){
            try {
                FileReader reader = new FileReader(fileName);
                char[] ch = new char[2048];
                while ((reader.read(ch)) != -1) {
                    info.append(ch);
                }
                reader.close();
            } catch (FileNotFoundException e) {
                LogUtils.e(e.toString());
            } catch (IOException e) {
                LogUtils.e(e.toString());
            }
        }else{
            String id = UUID.randomUUID().toString();
            info.append(id);
            try {
                FileOutputStream fis = new FileOutputStream(fileName);
                fis.write(id.getBytes());
                fis.flush();
                fis.close();
            } catch (FileNotFoundException e) {
                LogUtils.e(e.toString());
            } catch (IOException e) {
                LogUtils.e(e.toString());
            }
        }
        // trim() strips the trailing '\0' padding appended from the read buffer.
        return info.toString().trim();
    }
}
