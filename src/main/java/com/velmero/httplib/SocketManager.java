/*
 * Keeps one asynchronous TCP connection open to a main or a backup server and moves messages
 * through worker tasks on a small thread pool. connect(tag) chooses the server from the attempt
 * count, and connect(host, port) opens the socket through AsyncServer; a successful connect starts
 * the send and parse tasks and stops the reconnect loop. Incoming bytes go to the parse task,
 * whose listener posts each result to the main-looper Handler, which hands it to the callback.
 * Most state changes run on that Handler. Heartbeats start only after a login reply, and a pending
 * 10-second reply timer switches to the other server if no result arrives in time.
 */
package com.velmero.httplib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Cancellable;
import com.velmero.httplib.entity.BaseSendEntity;
import com.velmero.httplib.entity.HearBeatEntity;
import com.velmero.httplib.entity.LogonEntity;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.interfaces.IParseListener;
import com.velmero.interfaces.ISocketCallBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理socket连接的管理类
 */
public class SocketManager {

    /**
     * While true, connect(host, port) returns at once and the socket's closed callback does
     * nothing; it is static and volatile so any thread may set it, and because it starts true no
     * connection opens until something clears it.
     */
    public static volatile boolean out = true;

    /**
     * Seconds between heartbeats; startHeartTimer multiplies by 1000, giving 180000 ms.
     */
    public static final long HEART_PERIOD = 120 + 60;//心跳包间隔,多一分钟
    /**
     * Number of attempts made against one server before the choice flips to the other.
     */
    private final int SWITCH_TIME = 5;//连接值数
    private String mMainHost;//主服务器ip
    private int mMainPort;//主服务器端口
    private String mSlaveHost;//副服务器
    private int mSlavePort;//副服务器端口
    private ISocketCallBack mCallBack;
    /**
     * The live socket; isConnect reads it, and close and changeHost null it.
     */
    private AsyncSocket mSocket;//当前连接的socket对象
    /**
     * Handle of the connect still in flight; isConnecting checks it.
     */
    private Cancellable mCancellable;//同上 用于关闭

    /**
     * With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never grows past its core size,
     * so at most 2 threads run, one for the send task and one for the parse task.
     */
    private ThreadPoolExecutor mExecutor;//发送/解析线程池
    private SendThread mSendThread;//发送线程
    private ParseThread mParseThread;//解析线程
    private Future mSendFuture;//发送线程返回
    private Future mParseFuture;//解析线程返回

    /**
     * Non-null while the reconnect loop runs; reconnect() uses this to avoid starting a second
     * loop.
     */
    private Disposable mReconnectTimer;//重连定时器
    private ScheduledExecutorService heartBeatScheduler;//心跳-调度器
    private Future mHeartFuture;//心跳定时器返回

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reply timer armed by timeOut(); a parsed result, a successful connect or close() without
     * reconnect disposes it before it fires changeHost.
     */
    private Disposable timeOut;


    public String getLoginToken;
    public String getLoginCCNO;
    public String getCurrentChannel;

    /**
     * True from the start of connect(host, port) until socketStart or cancelConnectSocket clears
     * it; isConnecting counts it even before mCancellable is assigned.
     */
    private boolean startConnect;

    /**
     * Holder class, so the instance is built on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SocketManagerInstance {
        private static final SocketManager INSTANCE = new SocketManager();
    }

    /**
     * socket回调
     */
    private static ISocketCallBack DEFAULT_CALLBACK = new ISocketCallBack() {

        // Apart from the log on connect, this callback does nothing; the constructor and
        // close(false) install it, and requestError and the closed callback compare against it to
        // decide whether to close with reconnect.
        @Override
        public void onConnectSuccess() {
            LogUtils.d("asdsadsa");
        }

        @Override
        public void onReadMsg(ResultEntity body) {

        }

        @Override
        public void onReadMedia(ResultEntity body) {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onNeedReconnect() {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onNeedSendAgain(List<BaseSendEntity> sendMsgList) {

        }

        @Override
        public void onWriteSuccess(short step) {

        }
    };

    public int getmConnectCount() {
        return mConnectCount;
    }

    public void setmConnectCount(int mConnectCount) {
        this.mConnectCount = mConnectCount;
    }

    public NetworkUtils.NetworkType getConnectNetType() {
        return connectNetType;
    }

    public void setConnectNetType(NetworkUtils.NetworkType connectNetType) {
        this.connectNetType = connectNetType;
    }

    /**
     * 初始化线程池
     */
    private void initPool() {
        // Builds the pool only when it is missing or shut down, so socketStart can call this on
        // every connect.
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = new ThreadPoolExecutor(2, 8,
                    60, TimeUnit.SECONDS, new LinkedBlockingQueue<>()
            );
        }
    }

    private SocketManager() {
        mCallBack = DEFAULT_CALLBACK;
        initPool();
    }

    /**
     * @return 通过单例获得SocketManager
     */
    public static SocketManager getInstance() {
        return SocketManagerInstance.INSTANCE;
    }

    /**
     * @param callBack 设置回调
     * @return 设置回调
     */
    public SocketManager setCallBack(ISocketCallBack callBack) {
        // A null argument keeps the current callback.
        if (null == callBack) {
            return this;
        }

        if (null != mCallBack) {
            mCallBack = null;
        }

        mCallBack = callBack;
        return this;
    }

    /**
     * @param hostUrl  主ip
     * @param hostPort 主port
     * @return 设置服务器ip和端口
     */
    public SocketManager setIpNPort(String hostUrl, int hostPort, String hostUrl2, int hostPort2) {
        // No checks here; connect(host, port) skips an empty host or a port of 0 or below.
        mMainHost = hostUrl;
        mMainPort = hostPort;
        mSlaveHost = hostUrl2;
        mSlavePort = hostPort2;

        return this;
    }

    /**
     * 重连socket
     */
    public synchronized void reconnect() {
        // Only one reconnect loop at a time, and none while connected.
        if (mReconnectTimer != null || isConnect()) {
            return;
        }
        LogUtils.d("reconnect socket");

        // Ticks 0, 1, 2, … start at once and come every 2 seconds; an attempt still pending at the
        // next tick is cancelled, so each try gets about 2 seconds. The loop ends only when
        // socketStart or socketStop disposes it.
        mReconnectTimer = Observable.interval(0, 2, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> mHandler.post(() -> {
                    if (isConnecting()) {
                        LogUtils.d("time out reconnect");
                        cancelConnectSocket();
                    }
                    connect("times=" + String.valueOf(aLong));
                }));
    }

    /**
     * 重启socket
     */
    public void restart() {
        // Closing with reconnect makes the callback's onNeedReconnect run; this manager does not
        // reconnect by itself here.
        if (!isConnecting() && isConnect()) {
            LogUtils.d("restart");
            close(true);
        } else {
            LogUtils.d("can not restart");
        }
    }

    //当前连接次数
    private int mConnectCount = 0;
    private NetworkUtils.NetworkType connectNetType = null;

    /**
     * 启动连接.优先尝试主服务器,失败时尝试副服务器
     */
    private synchronized void connect(String tag) {


        LogUtils.d("mConnectCount=" + this.mConnectCount + "**isConnect=" + isConnect()+"**isConnecting="+isConnecting()+"**TAG is "+tag);

        if (isConnect() || isConnecting()) {//已经连接状态
            return;
        }

        // The index is taken before the increment: counts 0–4 give index 0 (main), 5–9 give 1
        // (backup), 10–14 give 2 (main). For example, a count of 7 picks the backup and becomes 8.
        final int connectIndex = mConnectCount / SWITCH_TIME;//连接值数
        mConnectCount++;

        NetworkUtils.NetworkType net = NetworkUtils.getNetworkType();

        if (mConnectCount == 0)
            connectNetType = null;

        // When a network type was recorded and the current one differs, and the count after the
        // increment is 1 to 3, the last host that connected is retried instead of rotating; while
        // connectHost is still empty, connect(host, port) returns without trying.
        if (connectNetType != null && !connectNetType.equals(net) && mConnectCount < SWITCH_TIME - 1) {
            connect(connectHost, connectPort);
            return;
        }

        //主副服务器切换
        if ((connectIndex == 0) || (connectIndex % 2 == 0)) {
            //主服务器
            connect(mMainHost, mMainPort);
        } else {
            //副服务器
            connect(mSlaveHost, mSlavePort);
        }
    }

    /**
     * Host and port of the last successful connect; changeHost uses the host to pick the other
     * server.
     */
    private String connectHost = "";
    private int connectPort;

    public String getConnectHost() {
        return connectHost;
    }

    public int getConnectPort() {
        return connectPort;
    }

    /**
     * 启动连接
     *
     * @param hostUrl  ip
     * @param hostPort port
     */
    private synchronized void connect(String hostUrl, int hostPort) {

        if (out) return;

        LogUtils.d("连接MS服务器,ip--->" + hostUrl + ";端口--->" + hostPort + "**isConnecting=" + isConnecting() + "**isConnect=" + isConnect());
        if (isConnect()) return;
        if (mCallBack == null) return;

        if (TextUtils.isEmpty(hostUrl) || hostPort <= 0)
            return;
        if (isConnecting())
            return;

        // Set before connectSocket so a second call sees isConnecting as true straight away.
        startConnect = true;

        // The connect callback runs on the AsyncServer thread, so all of its work is posted to the
        // main Handler.
        mCancellable = AsyncServer.getDefault().connectSocket(hostUrl, hostPort, (ex, socket) -> {
            LogUtils.d("onConnectCompleted ex=" + ex);
            mHandler.post(() -> {
                // A failure goes through requestError, which with the default callback only logs.
                if (null != ex) {
                    requestError(ex);
                    return;
                }

                mSocket = socket;
                // A new connection cancels any pending reply timer so it cannot switch hosts right
                // after connecting.
                if (timeOut != null) {
                    timeOut.dispose();
                    timeOut = null;
                }
                connectHost = hostUrl;
                connectPort = hostPort;
                // The send and parse tasks are started before onConnectSuccess, so the callback
                // can send, for example a login, at once.
                socketStart();
                mCallBack.onConnectSuccess();
                // Only an end with an error is handled here; a plain close is left to the closed
                // callback.
                mSocket.setEndCallback(e -> {
                    //如果发生了异常,关闭并提示
                    if (e != null) {
                        requestError(e);
                    }
                });
                // Runs on the AsyncServer thread; the synchronized checkParseThread restarts the
                // parse task if it has stopped, and the buffer is set to little-endian before it
                // is queued.
                mSocket.setDataCallback((emitter, bb) -> {
                    checkParseThread();
                    bb = bb.order(ByteOrder.LITTLE_ENDIAN);
                    mParseThread.addBufferList(bb);
                });
                mSocket.setClosedCallback(e -> mHandler.post(() -> {
                    LogUtils.d("closedCallback ex=" + e);
                    // A socket already dropped for another (changeHost, close) must not cancel or
                    // close its successor.
                    if (out || socket != mSocket) return;
                    // Clears any pending connect, then closes with reconnect only when a real
                    // callback is set, so after close() a dropped socket leads to no reconnect.
                    cancelConnectSocket();
                    if (mCallBack != null && mCallBack != DEFAULT_CALLBACK) {
                        close(true);
                    }
                }));
            });
        });
    }

    /**
     * 启动心跳,线程池
     */
    private void socketStart() {
        //检查线程池
        initPool();
        //检查发送线程
        checkSendThread("start");
        //检查解析线程
        checkParseThread();
        //停止重连
        stopReconnectTimer();
        //连接结束
        startConnect = false;
        //重置连接次数
        mConnectCount = 0;

    }

    /**
     * Cancels the old schedule without interrupting it. The first tick runs at once, then every
     * 180 s. A type-0 message resets the count, otherwise tick 1 sends (count 1), tick 2 sends
     * (count 2), and tick 3 closes with reconnect, about 360 s later.
     */
    private void startHeartTimer() {
        if (mHeartFuture != null) {
            mHeartFuture.cancel(false);
        }

        mHeartFuture = getHeartbeatScheduler().scheduleAtFixedRate(() -> {
            try {
                mHandler.post(() -> {
                    if (mHeartCount >= 2) {
                        close(true);
                    } else {
                        sendHeart();
                    }
                });
            } catch (Exception e) {
                // An exception thrown out of a scheduleAtFixedRate task suppresses every later
                // run, so it is caught and logged here.
                LogUtils.e("mHeartFuture" + e);
            }
        }, 0, HEART_PERIOD * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Created lazily and rebuilt if it has been shut down.
     */
    private ScheduledExecutorService getHeartbeatScheduler() {
        if (heartBeatScheduler == null || heartBeatScheduler.isShutdown()) {
            heartBeatScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return heartBeatScheduler;
    }

    /**
     * 取消socket连接
     */
    private void cancelConnectSocket() {
        // Cancels only a connect that is still pending; a finished handle is kept until socketStop
        // clears it.
        startConnect = false;
        if (mCancellable != null && !mCancellable.isDone()) {
            mCancellable.cancel();
            mCancellable = null;
        }
    }

    /**
     * 关闭socket
     */
    public void close() {
        // Closes without reconnect, and the default callback is installed, so later errors and
        // closes are only logged.
        close(false);
    }

    /**
     * Makes a close that starts while another is in progress, for example from inside a callback,
     * return at once.
     */
    private boolean canClose = true;

    /**
     * @param needReconnect try reconnect
     */
    private void close(boolean needReconnect) {
        if (!canClose) return;
        canClose = false;
        // Without reconnect, the default callback makes requestError and the closed callback do
        // nothing from now on.
        if (!needReconnect) {
            mCallBack = DEFAULT_CALLBACK;
            // A reply still awaited (a logout) must not fire changeHost and open a new socket.
            if (timeOut != null) {
                timeOut.dispose();
                timeOut = null;
            }
        }

        if (mSocket != null) {
            if (mSocket.getServer() != null) {
                mSocket.getServer().stop();
            } else {
                AsyncServer.getDefault().stop();
            }
            if (mSocket != null) {
                mSocket.close();
            }
            mSocket = null;
            socketStop();
        }

        // With reconnect the callback gets onNeedReconnect and then onClose; otherwise socketStop
        // still runs, so timers and tasks stop even when no socket was open.
        if (needReconnect && mCallBack != null) {
            mCallBack.onNeedReconnect();
            mCallBack.onClose();
        } else {
            socketStop();
        }
        canClose = true;
    }

    /**
     * Stops both timers and closes both tasks; their futures stay, so the check methods see them
     * as done and submit new tasks.
     */
    private void socketStop() {
        stopHeartTimer();
        stopReconnectTimer();
        if (mSendThread != null) {
            mSendThread.close();
        }
        if (mParseThread != null) {
            mParseThread.close();
        }
        mCancellable = null;
    }


    /**
     * Heartbeats sent since the last type-0 message or since the heartbeat was stopped.
     */
    private int mHeartCount = 0;

    /**
     * 停止
     */
    public void stopHeartTimer() {
        // Interrupts a tick that is running; the count is reset so the next connection starts from
        // zero.
        if (mHeartFuture != null) {
            mHeartFuture.cancel(true);
        }
        mHeartCount = 0;
    }

    private void stopReconnectTimer() {
        if (mReconnectTimer != null) {
            mReconnectTimer.dispose();
            mReconnectTimer = null;
        }
    }

    /**
     * 发送心跳消息
     */
    public void sendHeart() {
        // The count rises even when the send is dropped because the socket is closed.
        sendMsg(new HearBeatEntity());
        mHeartCount++;
    }

    /**
     * 发送任意消息
     *
     * @param sendMsg 信息体
     */
    public void sendMsg(BaseSendEntity sendMsg) {
        sendMsgDelay(sendMsg, 0);
    }

    /**
     * Writes on the calling thread, ahead of the send queue, so a close right after it does not
     * drop the message.
     */
    public void sendMsgNow(BaseSendEntity sendMsg) {
        // When not connected the message is dropped and no reconnect starts, unlike sendMsg.
        if (isConnect()) {
            mSocket.write(new ByteBufferList(sendMsg.parse()));
        }
    }

    /**
     * Drops the current socket without a reconnect request, tells the callback onClose, then
     * connects straight to the server other than the last one connected; if connectHost is empty
     * or the backup, the main server is chosen. The attempt count is not changed.
     */
    public void changeHost(){
        if (mSocket != null) {
            if (mSocket.getServer() != null) {
                mSocket.getServer().stop();
            } else {
                AsyncServer.getDefault().stop();
            }

            mSocket.close();
            mSocket = null;
            socketStop();
        }

        if (mCallBack != null) {
            mCallBack.onClose();
        } else {
            socketStop();
        }
        LogUtils.e("changeHost");

        if (connectHost.equals(mMainHost)) {
            connect(mSlaveHost, mSlavePort);
        } else {
            connect(mMainHost, mMainPort);
        }
    }

    /**
     * Only the latest timer counts, since an earlier one is disposed first; after 10 s without a
     * result, successful connect or close(), changeHost runs on the main thread.
     */
    public void timeOut() {
        if (timeOut != null && !timeOut.isDisposed()) {
            timeOut.dispose();
            timeOut = null;
        }
        timeOut = Observable.timer(10,TimeUnit.SECONDS).subscribe(l->{
                mHandler.post(this::changeHost);
        });
    }




    /**
     * 发送任意消息--带延时
     *
     * @param sendMsg 信息体
     * @param delay   延时
     */
    private void sendMsgDelay(BaseSendEntity sendMsg, long delay) {
        // Runs on the main Handler; when not connected the message is not queued, and the
        // reconnect loop is started instead.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isConnect()) {
                    reconnect();
                    return;
                }
                // Remembered so that the type-2 reply handling knows a login is pending.
                if (sendMsg instanceof LogonEntity) {
                    mLogonRequest = (LogonEntity) sendMsg;
                }
                checkSendThread("sendMsg");

                // After the delay, on the AsyncServer thread, the message goes to whatever send
                // task is current then.
                AsyncServer.getDefault().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSendThread != null) {
                            mSendThread.addSendMsg(sendMsg);
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * @return 判断是否连接
     */
    public boolean isConnect() {
        return null != mSocket && mSocket.isOpen();
    }

    /**
     * 检查发送线程
     */
    private synchronized void checkSendThread(Object tag) {
        // A task is submitted only if none was submitted or the last one finished, and only while
        // connected; it is bound to the current socket and callback. The tag is used only in the
        // log.
        if (mSendFuture == null || mSendFuture.isDone()) {
            LogUtils.d("发送线程未运行,启动发送线程" + tag + "**Connected=" + isConnect());
            if (!isConnect()) return;

            if (mSendThread != null) {
                mSendThread.close();
                mSendThread = null;
            }

            mSendThread = new SendThread(mSocket, mCallBack);
            mSendFuture = mExecutor.submit(mSendThread);
        }
    }

    /**
     * 检查解析线程
     */
    private synchronized void checkParseThread() {
        // Same rule as the send task; each new parse task shares mParseListener.
        if (mParseFuture == null || mParseFuture.isDone()) {
            LogUtils.d("解析线程未运行,启动发送线程**Connected=" + isConnect());
            if (!isConnect()) return;

            if (mParseThread != null) {
                mParseThread.close();
                mParseThread = null;
            }

            mParseThread = new ParseThread(mParseListener);
            mParseFuture = mExecutor.submit(mParseThread);
        }
    }

    /**
     * Called from the parse task's thread; each result is posted to the main Handler, and a
     * checksum failure is treated like a connection error.
     */
    private IParseListener mParseListener = new IParseListener() {
        @Override
        public void onSumError() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestError(new Exception("校验和不通过"));
                }
            });
        }

        @Override
        public void onResult(ResultEntity msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any parsed result counts as the reply the timer was waiting for.
                    if (timeOut != null) {
                        timeOut.dispose();
                        timeOut = null;
                    }
                    switch (msg.getType()) {
                        case 17:
                            mCallBack.onReadMedia(msg);
                            break;
                        case 0:
                            mCallBack.onReadMsg(msg);
                            mHeartCount = 0;
                            break;
                        // For example, status -1 while a login is pending leaves the heartbeat off
                        // and keeps mLogonRequest; status 0 starts the heartbeat and clears it.
                        case 2:
                            //登录返回: 成功或无待确认的登录请求时启动心跳
                            if (msg.getBody().getStatus() >= 0 || mLogonRequest == null) {
                                startHeartTimer();
                                mLogonRequest = null;
                            }
                            mCallBack.onReadMsg(msg);
                            break;
                        default:
                            mCallBack.onReadMsg(msg);
                            break;
                    }
                }
            });
        }
    };

    /**
     * @return 是否正在连接中
     */
    public boolean isConnecting() {
        // True while a connect handle is pending or startConnect is set.
        return (null != mCancellable && !mCancellable.isDone()) || startConnect;
    }

    /**
     * @param e 如果出现Exception
     */
    private void requestError(Exception e) {
        LogUtils.e(e);
        // With the default callback errors are only logged; otherwise the close with reconnect
        // runs first, so onNeedReconnect comes before onError.
        if (mCallBack != null && mCallBack != DEFAULT_CALLBACK) {
            close(true);
            mCallBack.onError(e);
        }
    }


    /**
     * Last login sent while connected; cleared when a type-2 reply starts the heartbeat.
     */
    private LogonEntity mLogonRequest;
}
