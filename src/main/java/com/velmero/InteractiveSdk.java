/*
 * Process-wide singleton that joins a socket manager for signaling, an audio manager for recording
 * and playback, and an observable that passes events to registered observers. Callers run init
 * with a user id and two host/port pairs, then connect, then send requests such as logon or talk.
 * Most requests start the socket manager's timeout check and then send an entity. This class is
 * the callback for both managers, so recordings, socket events and incoming messages come back
 * through its interface methods and go on to the observable. Most methods first call checkInit,
 * which rebuilds any manager that close set to null.
 */
package com.velmero;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.velmero.httplib.SocketManager;
import com.velmero.httplib.entity.BaseSendEntity;
import com.velmero.httplib.entity.ChangeChannelEntity;
import com.velmero.httplib.entity.DirectlyEndEntity;
import com.velmero.httplib.entity.DirectlyEntity;
import com.velmero.httplib.entity.LogonEntity;
import com.velmero.httplib.entity.LogoutEntity;
import com.velmero.httplib.entity.MediaEntity;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.httplib.entity.TalkEntity;
import com.velmero.interfaces.IMediaCallback;
import com.velmero.interfaces.ISocketCallBack;
import com.velmero.medialib.AudioManager;
import com.velmero.observer.ReceiveObserver;
import com.velmero.observer.ReceiverObservable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class InteractiveSdk implements IMediaCallback, ISocketCallBack {

    private SocketManager mSocketManager;
    private AudioManager mAudioManager;
    /**
     * Never cleared by close, so observers registered before close still get events after the
     * managers are rebuilt.
     */
    private ReceiverObservable mObservable;
    private int mUserId;

    private Disposable subscribe;
    private String mMainHost;
    private int mMainPort;
    private String mSlaveHost;
    private int mSlavePort;
    private boolean hasInit;


    /**
     * Time of the last successful media-data write; it stays 0 until one happens.
     */
    private long sendTime = 0;


    private InteractiveSdk() {
        // At this point the hosts are still null and the ports 0, so the socket manager first gets
        // those values; init later supplies the real ones.
        checkInit();
    }

    public String getConnectHost() {
        return mSocketManager.getConnectHost();
    }

    public int getConnectPort() {
        return mSocketManager.getConnectPort();
    }

    private void checkInit() {
        // Each object is fetched only when null. After close, the socket manager is fetched again
        // with the hosts and ports saved by the last init, because close keeps them. This instance
        // is registered again as callback for both managers.
        if (mObservable == null)
            mObservable = new ReceiverObservable();
        if (mSocketManager == null) {
            mSocketManager = SocketManager.getInstance().setCallBack(this)
                    .setIpNPort(mMainHost, mMainPort, mSlaveHost, mSlavePort);
        }
        if (mAudioManager == null) {
            mAudioManager = AudioManager.getInstance().setMediaCallback(this);
        }
    }

    /**
     * 设置平台连接的网络方式
     *
     * @param netType
     */
    public void setConnectNetType(int netType) {
        mSocketManager.setConnectNetType(null);
        mSocketManager.setmConnectCount(netType);
    }

    public static InteractiveSdk getInstance() {
        // Holder's static field is created on the first call here, and JVM class initialization
        // runs that only once.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final InteractiveSdk INSTANCE = new InteractiveSdk();
    }

    public boolean isConnected() {
        // After close this is false, because the manager stays null until checkInit runs again.
        return mSocketManager != null && mSocketManager.isConnect();
    }

    public InteractiveSdk init(int userId, String mainHost, int mainPort, String slaveHost, int slavePort) {
        checkInit();
        // The new endpoints go to the manager and are also saved, so a later rebuild after close
        // uses them.
        mSocketManager.setIpNPort(mainHost, mainPort, slaveHost, slavePort);
        this.mMainHost = mainHost;
        this.mMainPort = mainPort;
        this.mSlaveHost = slaveHost;
        this.mSlavePort = slavePort;
        this.mUserId = userId;
        // hasInit turns true only here; close sets it false and checkInit does not restore it.
        hasInit = true;
        return this;
    }

    public InteractiveSdk connect() {
        checkInit();
        mSocketManager.reconnect();
        return this;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public void restartConnect() {
        if (mSocketManager != null) {
            mSocketManager.restart();
        }
    }

    public void close() {
        if (mSocketManager != null) {
            mSocketManager.close();
            // Nulling the managers makes the next checkInit fetch them again through getInstance;
            // the user id, hosts and observable are kept.
            mSocketManager = null;
        }
        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }
        hasInit = false;
    }

    //------------------------------------------------提供给外部的操作---------------------------------------------------------------

    public void logon(int channelId, String key, String mCcno, String id) {
        checkInit();
        // Starts the timeout check before sending, the same order the other request methods use.
        mSocketManager.timeOut();
        // The user id comes from init and is 0 if init has not run.
        LogonEntity logonEntity = new LogonEntity()
                .setChannelId(channelId)
                .setUserId(mUserId)
                .setKey(key)
                .setUuid(id).setmCcno(mCcno);
        LogUtils.d("logon",channelId,key,mCcno,id);
        mSocketManager.sendMsg(logonEntity);
    }

    public void logout() {
        checkInit();
        //启动超时检测
        mSocketManager.timeOut();
        LogoutEntity logoutEntity = new LogoutEntity();
        // Written at once: the close that follows a logout would drop it from the send queue.
        mSocketManager.sendMsgNow(logoutEntity);
    }

    public void changeChannel(byte type, int channelId, int targetChannelId) {
        checkInit();
        //启动超时检测
        mSocketManager.timeOut();
        ChangeChannelEntity changeChannelSendEntity = new ChangeChannelEntity()
                .changeChannel(type, channelId, targetChannelId);
        mSocketManager.sendMsg(changeChannelSendEntity);
    }

    public void requestSpeak(byte role, int receiverUserId) {
        checkInit();

        //启动超时检测
        mSocketManager.timeOut();
        // Type 7 is the code onWriteSuccess logs as start of speech; no media is attached, and the
        // request names receiverUserId.
        TalkEntity talkEntity = new TalkEntity().setType((short) 7)
                .setRole(role)
                .setWithMedia(false)
                .setReceiverUserId(receiverUserId);
        mSocketManager.sendMsg(talkEntity);
    }

    /**
     * 请求直连连接，被叫方收到后，主动建立
     *
     * @param userId
     * @param targetId
     */
    public void requestDirectly(String userId, String targetId) {
        checkInit();
        //启动超时检测
        mSocketManager.timeOut();
        DirectlyEntity directlyEntity = new DirectlyEntity()
                .setUserId(userId)
                .setTargetId(targetId);
        mSocketManager.sendMsg(directlyEntity);
    }

    /**
     * 请求直连结束，连接中断
     *
     * @param userId
     * @param targetId
     */
    public void requestDirectlyEnd(String userId, String targetId, String role) {
        checkInit();
        //不检测应答
        DirectlyEndEntity directlyEndEntity = new DirectlyEndEntity()
                .setUserId(userId)
                .setTargetId(targetId);
        mSocketManager.sendMsg(directlyEndEntity);
    }

    public void startRecord(boolean notifyOther, String targetId) {
        checkInit();
        // An empty or null target clears queued media messages before recording starts.
        if (TextUtils.isEmpty(targetId)) {
            mAudioManager.clearMediaMsg();
        }
        mAudioManager.startRecord(notifyOther, targetId);
    }

    public void stopRecord(int receiverUserId) {
        LogUtils.e("结束录音并通知服务器          ");
        stopRecord(true, receiverUserId);
    }

    /**
     * Runs checkInit first, so after close the audio manager is recreated before use.
     */
    public void stopRecord(boolean notifyOther, int receiverUserId) {
        checkInit();
        //停止录音
        mAudioManager.stopRecord();
        if (receiverUserId == 0)
            mAudioManager.recordFinish(false);
        else
            mAudioManager.recordFinish(true);
        checkInit();
        // Type 9, logged by onWriteSuccess as end of speech, is sent to the same receiver id,
        // including 0.
        TalkEntity talkEntity = new TalkEntity().setType((short) 9)
                .setReceiverUserId(receiverUserId);
        mSocketManager.sendMsg(talkEntity);
    }

    public synchronized void sendMediaMsg() {
        // This method and notSendMediaMsg skip checkInit, so after close they do nothing until
        // some other call rebuilds the audio manager.
        if (mAudioManager != null) {
            mAudioManager.sendMediaMsg();
        }
    }

    public synchronized void notSendMediaMsg() {
        if (mAudioManager != null) {
            mAudioManager.notSendMediaMsg();
        }
    }

    /**
     * @param entityEntity 媒体entity
     * @param immediate    是否立即播放
     */
    public void play(MediaEntity entityEntity, boolean immediate) {
        checkInit();
        mAudioManager.addMediaEntity(entityEntity, immediate);
    }

    /**
     * @param cancelTail 是否取消正在播放的尾巴
     */
    public void stopPlay(boolean cancelTail) {
        checkInit();
        mAudioManager.stopPlay(cancelTail);
    }

    public void setMute(boolean mute) {
        checkInit();
        mAudioManager.setMute(mute);
    }

    public boolean isOtherSpeaking() {
        checkInit();
        return mAudioManager.isPlaying();
    }

    public boolean isRecording() {
        checkInit();
        return mAudioManager.isRecording();
    }

    public void registerInteractiveObservable(ReceiveObserver receiveObserver) {
        checkInit();
        try {
            // A failed registration is logged, not thrown, so callers cannot tell that it failed.
            mObservable.registerObserver(receiveObserver);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void unregisterInteractiveObservable(ReceiveObserver receiveObserver) {
        checkInit();
        try {
            mObservable.unregisterObserver(receiveObserver);
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    //--------------------------------MediaCallback 回调------------------------------------------

    @Override
    public void onCreateFrame(MediaEntity frame) {
        // The frame is not used; the call only makes sure the managers exist.
        checkInit();
    }

    @Override
    public void onRecordFinish(byte[] data, boolean notSend) {
        // The observable needs no checkInit here: the constructor creates it and close never
        // clears it.
        mObservable.onRecordFinish(data, notSend);
    }

    @Override
    public void onSendRecord(MediaEntity media) {
        // Frames are sent only while a socket manager exists and only if they carry a nonzero
        // timestamp; all others are dropped.
        if (mSocketManager != null && media.getmTimeStamp() != 0)
            mSocketManager.sendMsg(media);
    }

    //----------------------------------SocketCallBack 回调---------

    @Override
    public void onError(Exception e) {
        // Socket errors are written to the log file only; observers are not told.
        LogUtils.file(e);
    }

    @Override
    public void onClose() {
        checkInit();
        mObservable.onSocketClose();
    }

    @Override
    public void onNeedSendAgain(List<BaseSendEntity> sendList) {
        checkInit();
        // The list is resent in order only while connected; otherwise this call sends none of it.
        if (mSocketManager.isConnect()) {
            for (int i = 0; i < sendList.size(); i++) {
                mSocketManager.sendMsg(sendList.get(i));
            }
        }
    }

    @Override
    public void onNeedReconnect() {
        checkInit();
        // The socket manager asks for a reconnect through this callback and is told to reconnect
        // at once; checkInit first rebuilds it if close has cleared it.
        mSocketManager.reconnect();
    }

    public void changeHost() {
        mSocketManager.changeHost();
    }

    @Override
    public void onReadMsg(ResultEntity entity) {
        checkInit();
        mObservable.onReceiveMsgData(entity);
    }

    @Override
    public void onReadMedia(ResultEntity entity) {
        checkInit();
        // The media object from the body is tagged with its listener list and with the channel id
        // as a string, so channel 12 becomes "12". It is then passed on with the sender's user id.
        mObservable.onReceiveMediaData(entity.getBody().getUserId(),
                entity.getBody().getMedia().setMediaReceiverPeople(entity.getBody().getListener()).
                        setChannelId(entity.getBody().getChannelId() + ""));
    }

    public long getSendTime() {
        return sendTime;
    }

    @Override
    public void onWriteSuccess(short type) {
        // The switch only picks a log label; codes not listed, such as 14, keep the default
        // unknown label.
        String info = "未知";
        switch (type) {
            case 0:
                info = "心跳检测";
                break;
            case 1:
                info = "鉴权请求";
                break;
            case 2:
                info = "鉴权应答";
                break;
            case 3:
                info = "终端退出";
                break;
            case 4:
                info = "切换频道";
                break;
            case 5:
                info = "切换频道应答";
                break;
            case 6:
                info = "用户在线通知";
                break;
            case 7:
                info = "开始发言";
                break;
            case 8:
                info = "开始发言应答";
                break;
            case 9:
                info = "结束发言";
                break;
            case 10:
                info = "结束发言应答";
                break;
            case 11:
                info = "发言通知";
                break;
            case 12: //媒体数据，记录发送时间
                // Media data is the only case with a side effect: the write time is saved for
                // getSendTime.
                sendTime = TimeUtils.getNowMills();
                info = "媒体数据";
                break;
            case 13:
                info = "资讯通知";
                break;
            case 15:
                info = "用户等级通知";
                break;
            case 16:
                info = "登陆控制";
                break;
            case 17:
                info = "转发媒体数据";
                break;
            case 18:
                info = "退出私有组";
                break;
            case 19:
                info = "频道同步";
                break;
            case 20:
                info = "音频同步";
                break;
            case 21:
                info = "音频同步通知";
                break;
            case 22:
                info = "中断发言通知";
                break;
            case 23:
                info = "直连请求发送";
                break;
            case 24:
                info = "直连应答";
                break;
            case 25:
                info = "直连结束请求发送";
                break;
            case 26:
                info = "直连结束应答";
                break;
            case 27:
                info = "直连通知";
                break;
        }
        LogUtils.e("类型--->" + info + ";指令发送成功");
    }

    @Override
    public void onConnectSuccess() {
        checkInit();
        mObservable.onConnectSuccess();
    }

}
