/*
 * Singleton that connects vendor push services to the app's server and to on-device notifications.
 * getToken picks Huawei, Xiaomi, OPPO or vivo registration by ROM. Each token obtained goes
 * through sendToken to a main-looper handler, then dealMessage and updateToken, which upload it. A
 * LiveEventBus observer, registered once in the private constructor, turns push actions into token
 * uploads, activity launches or InformationIntentService starts. showNotification posts system
 * notifications whose taps go to NotificationClickReceiver. The static helpers build or unpack the
 * intent URIs and extras that carry ToMainAction and id.
 */
package com.dorsavia.sevenword.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.common.UnifyHandler;
import com.dorsavia.sevenword.common.impl.IUnifyMsgDealer;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.entity.event.PushAction;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.receiver.NotificationClickReceiver;
import com.dorsavia.sevenword.service.InformationIntentService;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * <pre>
 *     desc   : 推送工具类
 * </pre>
 */
public class PushInteractiveManager implements IUnifyMsgDealer {
    /**
     * Assigned only by getToken and read by showNotification, so getToken must run before any
     * notification is shown.
     */
    private Context context;
    private static final String NOTIFICATION_CHANNEL = AppUtils.getAppPackageName() + ".info";
    /**
     * Passed with XM_APP_KEY to MiPushClient.registerPush in getToken.
     */
    private final String XM_APP_ID = "YOUR_XIAOMI_APP_ID";
    private final String XM_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    /**
     * Passed with OPPO_APP_SECRET to PushManager.register in registerOpPush.
     */
    private final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    private final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";
    private final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";

    /**
     * Main-looper handler for the UPDATE_TOKEN messages queued by sendToken. dealMessage is the
     * IUnifyMsgDealer hook that handles them, so an upload starts on the main thread even when the
     * token came from a worker thread.
     */
    private UnifyHandler<PushInteractiveManager> mHandler = new UnifyHandler<>(Looper.getMainLooper(), this);
    private final int UPDATE_TOKEN = 0;
    private NotificationManager mNotificationManager;
    private int unreadCount = -1;

    /**
     * Private, so Holder creates the single instance, and the push observer is attached once, on
     * the first with() call.
     */
    private PushInteractiveManager() {
        registerObserver();
    }

    @Override
    public void dealMessage(Message msg) {
        // Null messages and unknown what codes are ignored. For UPDATE_TOKEN, obj holds the token
        // String set by sendToken.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case UPDATE_TOKEN:
                String token = (String) msg.obj;
                updateToken(token);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the token with the current user id and ROM name. A non-success response queues the
     * same token again after 2000 ms, so it retries every two seconds until the server accepts it.
     * onError ends the attempt with no retry.
     */
    private void updateToken(String token) {
        CtrlApiOther.updateToken(PreferenceService.getInstance().getUserId(), token, RomUtils.getRomInfo().getName(), new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (!response.isSuccess()) {
                    sendToken(token, 2000);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private static class Holder {
        private static final PushInteractiveManager INSTANCE = new PushInteractiveManager();
    }

    public static PushInteractiveManager with() {
        return Holder.INSTANCE;
    }

    /**
     * observerForever keeps this singleton listening without a lifecycle owner. Only
     * unregisterObserver stops it, and because only the constructor registers, a removed observer
     * is never added back.
     */
    private void registerObserver() {
        LiveEventBus.get().with("push.action", PushAction.class).observerForever(mPushObserver);
    }

    public void unregisterObserver() {
        LiveEventBus.get().with("push.action", PushAction.class).removerObserver(mPushObserver);
    }

    /**
     * Dispatches by type. Type 4 forwards PushInfo to the information service, 3 forwards the raw
     * bundle there, 1 uploads a non-empty token, and 2 opens an activity from an intent URI. Null
     * actions and other types are dropped.
     */
    private Observer<PushAction> mPushObserver = new Observer<PushAction>() {
        @Override
        public void onChanged(PushAction action) {
            if (action != null) {
                switch (action.getType()) {
                    case 4:
                        LogUtils.e("ACTION_SHOW_NOTIFY");
                        showNotification(action.getData());
                        break;
                    case 3:
                        LogUtils.e("ACTION_UPDATE_INFO");
                        updateUnreadInfoCount(action.getBundle());
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(action.getToken())) {
                            // Called directly rather than through the handler, so the upload
                            // starts at once on the thread delivering the event. Retries still go
                            // through sendToken.
                            updateToken(action.getToken());
                        }
                        break;
                    case 2:
                        try {
                            // Parses a string such as one made by getIntentUri. NEW_TASK is needed
                            // because startActivity is called on the application rather than an
                            // activity. Parse or launch failures are only logged.
                            Intent intent = Intent.parseUri(action.getIntentUri(), 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getInstance().startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Used as the PendingIntent request code before the increment and as the notification id after
     * it. The first call uses code 0 and id 1, the second uses 1 and 2.
     */
    private int notificationId = 0;

    /**
     * Stores the count. When info is given, it records the id through setNotifyInfoId and posts a
     * notification tagged "info". In every case it then starts InformationIntentService with the
     * count under badgeCount.
     */
    public void setUnreadInfoCount(int unreadCount, Information info) {
        this.unreadCount = unreadCount;
        Intent intent = new Intent(Utils.getApp(), InformationIntentService.class);
        intent.putExtra("badgeCount", unreadCount);
        if (info != null) {
            Bundle bundle = new Bundle();
            PreferenceService.getInstance().setNotifyInfoId(info.getId());
            LogUtils.d("infoList", info.toString());
            bundle.putString("title", info.getTitle());
            bundle.putString("content", info.getBriefs());
            bundle.putString("when", info.getTm());
            bundle.putString("infoId", info.getId());
            bundle.putString("action", "info");
            showNotification(bundle);
        }
        Utils.getApp().startService(intent);
    }

    /**
     * Reads title, content, infoId and action from the bundle. Only action "info" puts
     * ToMainAction main.info and the id on the click broadcast; other bundles give a tap broadcast
     * with no routing extras.
     */
    private void showNotification(Bundle bundle) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. The channel is created on every call with the same
        // ID, but with a name that includes the current notificationId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0 以上
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, "资讯通知" + notificationId, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String when = bundle.getString("when");
        String infoId = bundle.getString("infoId");
        String action = bundle.getString("action");
        Intent broadCastIntent = new Intent(BaseApplication.getInstance(), NotificationClickReceiver.class);
        LogUtils.d("showNotification", title, content, infoId, action);

        if ("info".equals(action)) {
            broadCastIntent.putExtra("ToMainAction", "main.info");
            broadCastIntent.putExtra("id", infoId);
        }
        broadCastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each notification gets its own request code, so FLAG_UPDATE_CURRENT does not overwrite
        // the id extra of an earlier notification's PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sf.format(date);
        Notification notification;
        // Incremented after the request code is taken and before notify, so each call uses a new
        // id starting at 1. When content is empty, the formatted current time is shown as the text
        // instead.
        notificationId++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, NOTIFICATION_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(TextUtils.isEmpty(content) ? time : content)
                    .setWhen(TimeUtils.getNowMills())
                    .setSmallIcon(R.mipmap.ic_start)
                    .setAutoCancel(true)
                    .setGroupSummary(false)
                    .setContentIntent(pendingIntent)
                    .build();

        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(TextUtils.isEmpty(content) ? time : content)
                    .setAutoCancel(true)
                    .setGroupSummary(false)
                    .setWhen(TimeUtils.getNowMills())
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_start)
                    .build();
        }
        mNotificationManager.notify(notificationId, notification);
    }

    private void updateUnreadInfoCount(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(Utils.getApp(), InformationIntentService.class);
            intent.putExtra("notify", bundle);
            Utils.getApp().startService(intent);
        }
    }

    /**
     * Posts nothing itself. It copies the PushInfo fields into a bundle with the keys
     * showNotification(Bundle) reads and hands that bundle to InformationIntentService under
     * "notify". Null info is ignored.
     */
    private void showNotification(PushAction.PushInfo info) {
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", info.getTitle());
            bundle.putString("content", info.getContent());
            bundle.putString("when", info.getWhen());
            bundle.putString("action", info.getAction());
            bundle.putString("infoId", info.getInfoId());
            Intent intent = new Intent(Utils.getApp(), InformationIntentService.class);
            intent.putExtra("notify", bundle);
            Utils.getApp().startService(intent);
        }
    }

    /**
     * Stores the Context for later notifications and registers with the push service that matches
     * the ROM. Other ROMs get no registration and no token, and the Xiaomi branch only starts
     * registration without calling sendToken.
     */
    public void getToken(Context context) {
        this.context = context;
        LogUtils.d("brand=" + RomUtils.getRomInfo().getName());
        if (RomUtils.isHuawei()) {
            registerHwPush(context);
        } else if (RomUtils.isXiaomi()) {
            MiPushClient.registerPush(context, XM_APP_ID, XM_APP_KEY);
        } else if (RomUtils.isOppo()) {
            if (PushManager.isSupportPush(context)) {
                registerOpPush(context);
            } else {
                LogUtils.e("不支持oppo推送");
            }
        } else if (RomUtils.isVivo()) {
            registerViVoPush(context);
        }
    }

    /**
     * HmsInstanceId.getToken blocks, so it runs on a new thread. The app id comes from the
     * AGConnect config, and a non-empty token goes to the main looper through sendToken with no
     * delay.
     */
    private void registerHwPush(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");

                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    LogUtils.d("get token:" + token);
                    if (!TextUtils.isEmpty(token)) {
                        sendToken(token, 0);
                    }
                } catch (ApiException e) {
                    LogUtils.e(e);
                }
            }
        }.start();
    }

    private void registerOpPush(Context context) {
        PushManager.getInstance().register(context, OPPO_APP_KEY, OPPO_APP_SECRET, new PushAdapter() {
            @Override
            public void onRegister(int code, String registerId) {
                LogUtils.d("onRegister,code=" + code + "**registerId=" + registerId);
                // Code 0 with a non-empty registerId counts as success; anything else is only
                // logged.
                if (code == 0 && !TextUtils.isEmpty(registerId)) {
                    sendToken(registerId, 0);
                }
            }

            @Override
            public void onUnRegister(int code) {
            }

            @Override
            public void onGetPushStatus(int code, int status) {
                LogUtils.d("push,code=" + code + "**status=" + status);
            }

            @Override
            public void onGetNotificationStatus(int code, int status) {
                LogUtils.d("Notifi,code=" + code + "**status=" + status);
            }
        });
    }

    /**
     * Reads the registration id on every state change, whatever the state value, and forwards it
     * only when non-empty.
     */
    private void registerViVoPush(Context context) {
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                String deviceId = PushClient.getInstance(context).getRegId();
                LogUtils.d("state=" + state + "**token=" + deviceId);
                if (!TextUtils.isEmpty(deviceId)) {
                    sendToken(deviceId, 0);
                }
            }
        });
    }

    /**
     * Delay is in milliseconds: 0 for fresh tokens and 2000 for retries from updateToken. The
     * token travels in msg.obj.
     */
    private void sendToken(final String token, long delay) {
        Message msg = mHandler.obtainMessage();
        msg.what = UPDATE_TOKEN;
        msg.obj = token;
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Checks the ToMainAction extra first. On Xiaomi it then checks the intent_uri inside the
     * MiPushMessage under key_message. With no extras, it parses the intent's data URI as an
     * intent. The result may be "" or null when nothing is found, so test it with
     * TextUtils.isEmpty.
     */
    public static String getToMainAction(Intent intent) {
        String toMainAction = "";
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    LogUtils.d("key=" + key + "**value=" + bundle.get(key));
                }
                toMainAction = bundle.getString("ToMainAction");
                if (TextUtils.isEmpty(toMainAction) && RomUtils.isXiaomi()) {
                    MiPushMessage message = (MiPushMessage) bundle.get("key_message");
                    if (message != null && message.getExtra() != null) {
                        Intent xmIntent = Intent.parseUri(message.getExtra().get("intent_uri"), 0);
                        toMainAction = xmIntent.getStringExtra("ToMainAction");
                    }
                }
            } else {
                //android 自带跳转行为不会传递bundle,从intent的uri中解析
                Uri uri = intent.getData();
                if (uri != null) {
                    Intent openIntent = Intent.parseUri(uri.toString(), 0);
                    toMainAction = openIntent.getStringExtra("ToMainAction");
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        LogUtils.d("toMainAction=" + toMainAction);
        return toMainAction;
    }

    /**
     * With localSever true, it copies id and ToMainAction only when ToMainAction is non-empty, and
     * otherwise returns an empty bundle. Without it, the result depends on the ROM: other ROMs get
     * an empty bundle, while Xiaomi and vivo return null when the intent has no extras.
     */
    public static Bundle getToMainBundle(Intent intent) {
        LogUtils.d("intent:::" + intent.toString());
        Bundle bundle = new Bundle();
        if (intent.getBooleanExtra("localSever", false)) {
            if (!TextUtils.isEmpty(intent.getStringExtra("ToMainAction"))) {

                String infoid = intent.getStringExtra("id");
                String toMainAction = intent.getStringExtra("ToMainAction");
                bundle.putString("id", infoid);
                bundle.putString("ToMainAction", toMainAction);
            }
        } else {
            if (RomUtils.isXiaomi()) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    try {
                        // When ToMainAction is missing, the extras inside the MiPushMessage's
                        // intent_uri replace the bundle, and the id comes from the query of its
                        // data URI. When ToMainAction is present, the original extras are returned
                        // unchanged.
                        if (TextUtils.isEmpty(bundle.getString("ToMainAction"))) {
                            MiPushMessage message = (MiPushMessage) bundle.get("key_message");
                            if (message != null && message.getExtra() != null) {
                                Intent xmIntent = Intent.parseUri(message.getExtra().get("intent_uri"), 0);
                                bundle = xmIntent.getExtras();
                                Uri uri = xmIntent.getData();
                                bundle.putString("id", uri.getQueryParameter("id"));
                                LogUtils.d("**info.id==" + uri.getQueryParameter("id"));
                            }
                        }
                        return bundle;
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
            // Huawei and OPPO rebuild a bundle holding only id and ToMainAction; vivo passes all
            // extras through.
            if (RomUtils.isHuawei()) {
                String id = intent.getStringExtra("id");
                String toMainAction = intent.getStringExtra("ToMainAction");
                LogUtils.d("infoid==" + id + "toMainAction" + toMainAction);
                bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("ToMainAction", toMainAction);
            } else if (RomUtils.isVivo()) {
                bundle = intent.getExtras();
            } else if (RomUtils.isOppo()) {
                String id = intent.getStringExtra("id");
                String toMainAction = intent.getStringExtra("ToMainAction");
                LogUtils.d("infoid==" + id + "toMainAction" + toMainAction);
                bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("ToMainAction", toMainAction);
            }
        }
        return bundle;
    }

    /**
     * Uses the keys that showNotification(Bundle) reads but sets no action, so a notification
     * built from it carries no ToMainAction on tap.
     */
    public static Bundle getInfoBundle(String title, String content, String when, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("when", when);
        bundle.putString("infoId", id);
        return bundle;
    }

    /**
     * Serializes a view intent into an intent: URI string that Intent.parseUri can rebuild, as
     * push type 2 and getToMainAction do. The id extra is added only when info is non-empty.
     */
    public static String getIntentUri(String info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("push_scheme://com.dorsavia.sevenword.push/jump.info?"));
        intent.putExtra("ToMainAction", "main.info");
        if (!TextUtils.isEmpty(info)) {
            intent.putExtra("id", info);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);

        LogUtils.d("intentUri", intentUri);
        return intentUri;
    }

    /**
     * Like getIntentUri, but it targets WelcomeActivity directly, adds NEW_TASK instead of
     * CLEAR_TOP and carries no id.
     */
    public String getViVoUri(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setData(Uri.parse("push_scheme://com.dorsavia.sevenword.push/jump.info?"));
        intent.putExtra("ToMainAction", "main.info");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String vivoUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        LogUtils.d("vivo,intentUri=" + vivoUri);
        return vivoUri;
    }
}
