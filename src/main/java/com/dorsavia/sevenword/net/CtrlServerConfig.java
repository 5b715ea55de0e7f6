/*
 * Holds process-wide network and session settings: the server addresses, a flag that chooses the
 * master or slave base URL, and the login token kept in PreferenceService. init runs, in order, an
 * optional system-property override of the addresses, OkGo client setup, creation of the app
 * directories, PreferenceService setup and page routing. updateLoginInfo copies a login reply into
 * preferences and the user database, and first clears the old user's data when the user id
 * changes. logOut stops services, clears that data and returns to the login page. The class also
 * caches the main screen's fragment list.
 */
package com.dorsavia.sevenword.net;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.utils.OkLogger;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.UserSettingInfo;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public final class CtrlServerConfig {
    private String pingAddress = "www.ping-host.example";
    /**
     * Serves as the base URL while masterAvailable is true; slaverUrl takes over when it is false.
     * Both also feed getAudioRemoteHeader.
     */
    private String masterUrl = "http://203.0.113.10:9999/";
    private String slaverUrl = "http://203.0.113.10:9999/";
    public boolean live = false;
    /**
     * Only stored and returned, by cacheMainFragments and getMainCacheFragments.
     */
    private List<Fragment> fragmentList;

    public String getMasterUrl() {
        return masterUrl;
    }

    /**
     * Changes only the master address; slaverUrl keeps its value.
     */
    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    private String payServer = "http://pay.example:9090/";
    private String upLoadUrl = "";
    private String downloadUrl = "http://203.0.113.10:9111/";
    private String liveUrl = "http://master.example:9999/";

    /**
     * Starts true and is flipped only by changeBaseUrl; it is not persisted, so each process
     * starts on the master.
     */
    private boolean masterAvailable = true;

    /**
     * 内部类单例
     */
    private static final class Holder {
        /**
         * Created once, on the first getInstance call.
         */
        private static CtrlServerConfig INSTANCE = new CtrlServerConfig();
    }

    private CtrlServerConfig() {

    }

    public static CtrlServerConfig getInstance() {

        return Holder.INSTANCE;
    }

    /**
     * initEnvironment runs first, so any address override is in place before OkGo and routing are
     * set up.
     */
    public void init(Application mApplication) {
        initEnvironment();
        initOkGo(mApplication);
        FileUtils.createOrExistsDir(UnifyConstant.DOWNLOAD_DIR);
        FileUtils.createOrExistsDir(UnifyConstant.SETTING_DIR);
        FileUtils.createOrExistsDir(UnifyConstant.MEDIA_DIR);
        FileUtils.createOrExistsDir(UnifyConstant.AUDIO_DIR);
        FileUtils.createOrExistsDir(UnifyConstant.AVATAR_DIR);
        FileUtils.createOrExistsDir(UnifyConstant.REPORT_DIR);
        FileUtils.createOrExistsDir(UnifyConstant.LOG_DIR);
        PreferenceService.getInstance().init(mApplication);

        initRoute();
    }

    /**
     * 初始化网络
     */
    private void initOkGo(Application mApplication) {
        //log相关
        LogUtils.getConfig().setLogSwitch(true);
        OkLogger.debug(true);//打印log


        // One client serves all OkGo requests: it logs full request and response bodies under the
        // tag "OkGo" and allows 10 seconds each for connect, read and write.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);            //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.OFF);                                    //log颜色级别，决定了log在控制台显示的颜色

        builder.addInterceptor(loggingInterceptor);

        //超时时间设置
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);       //全局的读取超时时间
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);      //全局的写入超时时间
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);    //全局的连接超时时间

        OkGo.getInstance().init(mApplication)                           //必须调用初始化
                .setOkHttpClient(builder.build());               //建议设置OkHttpClient，不设置将使用默认的
    }


    /**
     * 初始化路由
     */
    private void initRoute() {
        PageRouter.getInstance().setScheme("ctrl");
        PageRouter.getInstance().setRouterMap("router.json");
    }

    /**
     * System property "sevenword.server" = "host:port,payPort" (the local stand-in servers) points every server
     * address at that host; without it the built-in addresses stay.
     */
    private void initEnvironment() {
        String server = System.getProperty("sevenword.server");
        if (TextUtils.isEmpty(server)) {
            return;
        }
        String[] parts = server.split(",");
        masterUrl = "http://" + parts[0] + "/";
        slaverUrl = masterUrl;
        downloadUrl = masterUrl;
        liveUrl = masterUrl;
        if (parts.length > 1) {
            payServer = "http://" + parts[0].substring(0, parts[0].lastIndexOf(':') + 1) + parts[1] + "/";
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * Follows masterAvailable, so after an odd number of changeBaseUrl calls this returns
     * slaverUrl.
     */
    public String getBaseUrl() {
        return masterAvailable ? masterUrl : slaverUrl;
    }

    /**
     * Both branches yield payServer, so failover never changes the pay address.
     */
    public String getPayUrl() {
        return masterAvailable ? payServer : payServer;
    }

    public String getPingAddress() {
        return pingAddress;
    }

    /**
     * CtrlRequestClient calls this after any request error other than UnknownHostException; a
     * second call returns to the previous URL.
     */
    public void changeBaseUrl() {
        masterAvailable = !masterAvailable;
    }

    /**
     * Read from preferences on every call rather than held here, so setToken and clearLoginInfo
     * take effect at once.
     */
    public String getToken() {
        return PreferenceService.getInstance().getLoginToken();
    }

    private void setToken(String token) {
        PreferenceService.getInstance().setLoginToken(token);
    }

    public String getAudioRemoteHeader() {
        return (masterAvailable ? masterUrl : slaverUrl) + "file/audio/";
    }

    /**
     * A null argument is ignored. If the incoming user id differs from the stored one, the
     * previous user's session data is cleared first; for the same user, values are simply
     * overwritten.
     */
    public void updateLoginInfo(final LoginInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }
        boolean equals = loginInfo.getUserId().equals(PreferenceService.getInstance().getUserId());
        if (!equals) {
            clearLoginInfo();
        }
        PreferenceService.getInstance().setUserId(loginInfo.getUserId());
        PreferenceService.getInstance().setUserCcno(loginInfo.getCallSignNo());
        PreferenceService.getInstance().setUserGroupLimit(loginInfo.getGroup());
        PreferenceService.getInstance().setUserMemberLimitNUm(loginInfo.getMembersNum());
        PreferenceService.getInstance().setCurrentChannel(loginInfo.getCurrentChannel());
        PreferenceService.getInstance().setDefaultChannel(loginInfo.getDefaultChannel());
        PreferenceService.getInstance().setLevel(loginInfo.getLvl());
        PreferenceService.getInstance().setLoginCCNO(loginInfo.getCcno());
        PreferenceService.getInstance().setMasterIp(loginInfo.getMasterIp());
        PreferenceService.getInstance().setMasterPort(loginInfo.getMasterPort());
        PreferenceService.getInstance().setSlaveIp(loginInfo.getSip());
        PreferenceService.getInstance().setSlavePort(loginInfo.getSport());
        PreferenceService.getInstance().setLocationPeriod(CommonUtils.formatLong(loginInfo.getTm()));
        PreferenceService.getInstance().shareLocation(loginInfo.isOn());
        PreferenceService.getInstance().setCloseSpeak(loginInfo.closeSpeak());
        PreferenceService.getInstance().setForbidSpeak(loginInfo.forbidSpeak());
        PreferenceService.getInstance().setDirect(loginInfo.getIsDirect().equals("1"));

        // Flags arrive as strings: "1" means true, and anything else or empty means false;
        // isOpenName and listen below follow the same pattern.
        if (!TextUtils.isEmpty(loginInfo.getTurn_off())) {
            PreferenceService.getInstance().setScreenMode(loginInfo.getTurn_off().equals("1"));
        } else {
            PreferenceService.getInstance().setScreenMode(false);
        }
        // adjch holds a JSON array of FastChannel, and entry i is stored in fast channel slot i.
        String fastChannel = loginInfo.getAdjch();
        Type type = new TypeToken<List<FastChannel>>() {
        }.getType();
        List<FastChannel> list = GsonUtils.fromJson(fastChannel, type);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                FastChannel channel = list.get(i);
                PreferenceService.getInstance().setFastChannel(i, channel);
            }
        }
        // An empty no_speak stores an empty string, replacing any earlier value.
        if (!TextUtils.isEmpty(loginInfo.getNo_speak())) {//消息提示音
            PreferenceService.getInstance().setMessageDisturb(loginInfo.getNo_speak());
        } else {
            PreferenceService.getInstance().setMessageDisturb("");
        }
        if (!TextUtils.isEmpty(loginInfo.getIsOpenName())) {//是否显示当前频道
            PreferenceService.getInstance().setShowName(loginInfo.getIsOpenName().equals("1"));
        } else {
            PreferenceService.getInstance().setShowName(false);
        }
        PreferenceService.getInstance().setYuE(loginInfo.getAmt());
        if (!TextUtils.isEmpty(loginInfo.getListen())) {//是否自动加入常用频道
            PreferenceService.getInstance().setListenChannel(loginInfo.getListen().equals("1"));
        } else {
            PreferenceService.getInstance().setListenChannel(false);
        }

        // Volume comes from the screen model saved through CommonUtils, which logOut writes before
        // clearing, not from the login reply; a null model leaves the stored volume as it is.
        UserSettingInfo screenModel = CommonUtils.getScreenModel();
        if (screenModel != null) {
            PreferenceService.getInstance().setVolume(screenModel.getVolume());
        }
        LogUtils.d("MasterIp=" + loginInfo.getMasterIp(), "MasterPort=" + loginInfo.getMasterPort());
        LogUtils.d("SlaveIp=" + loginInfo.getSip(), "SlavePort=" + loginInfo.getSport());
        // The token is stored after all other preferences; the database row is then written
        // through DBManager's callback.
        setToken(loginInfo.getToken());
        saveUserData(loginInfo);

    }

    /**
     * Resets session data to empty strings, zero, false or null, including the saved password and
     * token; volume becomes -1 and fast channel slots 0 to 4 are emptied.
     */
    private void clearLoginInfo() {
        PreferenceService.getInstance().setLoginPass("");
        PreferenceService.getInstance().setLoginToken("");
        PreferenceService.getInstance().setLoginCCNO("");
        PreferenceService.getInstance().setMasterIp("");
        PreferenceService.getInstance().setMasterPort("");
        PreferenceService.getInstance().setSlaveIp("");
        PreferenceService.getInstance().setSlavePort("");
        PreferenceService.getInstance().setLocationPeriod(0L);
        PreferenceService.getInstance().setInfoUpdateTime("0");
        PreferenceService.getInstance().setChannelUpdateTime("0");
        PreferenceService.getInstance().shareLocation(false);
        PreferenceService.getInstance().setCloseSpeak(false);
        PreferenceService.getInstance().setForbidSpeak(false);
        PreferenceService.getInstance().setVolume(-1);
        PreferenceService.getInstance().setScreenMode(false);

        PreferenceService.getInstance().setMyLocation(null);
        PreferenceService.getInstance().setStartTraceTime("");
        PreferenceService.getInstance().setStartTrace(false);
        PreferenceService.getInstance().removeAllNotifyInfoId();
        PreferenceService.getInstance().setTraceData(null);
        PreferenceService.getInstance().setFastChannel(0, null);
        PreferenceService.getInstance().setFastChannel(1, null);
        PreferenceService.getInstance().setFastChannel(2, null);
        PreferenceService.getInstance().setFastChannel(3, null);
        PreferenceService.getInstance().setFastChannel(4, null);

    }

    /**
     * Updates the stored row for this user id, or a new entity when none exists; the avatar is
     * CommonUtils' avatar header followed by the reply's image name.
     */
    private void saveUserData(final LoginInfo loginInfo) {
        DBManager.getUser(loginInfo.getUserId(), new DBManager.DbBack<UserEntity>() {
            @Override
            public void onBack(UserEntity userEntity) {
                UserEntity entity = userEntity;
                if (entity == null) {
                    entity = new UserEntity();
                }
                entity.userId = loginInfo.getUserId();
                entity.nickName = loginInfo.getName();
                entity.callNumber = loginInfo.getCallSignNo();
                entity.phoneNumber = loginInfo.getPhoneNum();
                entity.level = loginInfo.getLvl();
                entity.avatar = CommonUtils.getAvatarHeader() + loginInfo.getImg();
                DBManager.saveUser(entity);
            }
        });
    }

    /**
     * Keeps the caller's list reference itself, not a copy.
     */
    public void cacheMainFragments(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public List<Fragment> getMainCacheFragments() {
        return fragmentList;
    }

    /**
     * 退出登陆
     */
    public void logOut() {
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(7));
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_LOG_OUT));
        CommonUtils.stopAllServices();
        CommonUtils.saveScreenModel(false, PreferenceService.getInstance().getVolume(-1), false);
        clearLoginInfo();
        PageRouter.getInstance().build("ctrl://register.login").navigation(BaseApplication.getInstance());
        ActivityUtils.finishAllActivities();
    }


}
