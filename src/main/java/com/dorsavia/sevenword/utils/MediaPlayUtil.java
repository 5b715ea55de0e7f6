/*
 * Plays the app's short sound cues and recorded clips and switches the music-stream volume between
 * a saved loudspeaker level and an in-app level. A single lazily built instance owns one shared
 * MediaPlayer: every playback path calls initMediaPlayer to create or reset it, and release()
 * tears it down and nulls it so the next playback builds a fresh one. init(Application) must run
 * first, because the player, the AudioManager and the Context used for setDataSource are all set
 * up there. Audio focus is requested before each clip and tracked in hasAudioFocus. Raw PCM files
 * go through a separate AudioTrack in play(String).
 */
package com.dorsavia.sevenword.utils;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.event.MSAction;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaPlayUtil {

    /**
     * The holder class is initialised only on the first getInstance call, so the singleton is
     * built lazily, and JVM class initialisation ensures it is built once.
     */
    private static final class SingleHolder {
        private static MediaPlayUtil INSTANCE = new MediaPlayUtil();
    }

    public AudioManager getmAudioManager() {
        return mAudioManager;
    }

    private MediaPlayUtil() {
    }

    /**
     * Each cue is addressed as an android.resource URI built from the package name and a raw
     * resource id. These are built when the singleton is constructed, so AppUtils must already be
     * able to report the package name then.
     */
    private Uri mErrorUri = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.network_bad);
    private Uri mSuccessUri = Uri
            .parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.s_once);
    private Uri mScreenOff = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.sf_finish);

    private Uri directSuccessUri = Uri
            .parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.sports_finish);

    private Uri direct_end = Uri
            .parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.direct_end);

    private Application mApplication;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;

    public Uri getmSuccessUri() {
        return mSuccessUri;
    }

    public static MediaPlayUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Repeated calls keep the existing AudioManager but reset the shared player. mApplication is
     * the Context later passed to setDataSource for the URI cues.
     */
    public void init(Application application) {
        mApplication = application;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) application.getSystemService(Service.AUDIO_SERVICE);
        }
        initMediaPlayer();
    }

    /**
     * Remaining plays of a counted error tone. playError(int) sets it, the completion callback
     * counts it down, release() zeroes it, and isPlaying() reports false while it is above zero.
     */
    private int playCount;

    /**
     * A live player is reset to the idle state so that a new setDataSource call is legal. A
     * released or missing one is created again. Either way it ends up non-looping on the music
     * stream.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // On a playback error the player is reset to idle so the next clip can set a data
            // source. Returning false means the error is not marked as handled.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//音频流媒体类型
    }

    public void playSuccess(IMediaPlayListener playListener) {
        playSound(mSuccessUri, playListener);
    }

    public void playScreenOffFinish(IMediaPlayListener playListener) {
        playSound(mScreenOff, playListener);
    }

    /**
     * Uses its own MediaPlayer built straight from the raw resource, so it bypasses the shared
     * player, audio focus and the listener callbacks.
     */
    public void playOff() {
        MediaPlayer mediaPlayer = MediaPlayer.create(mApplication, R.raw.sf_finish);
        mediaPlayer.start();
    }

    /**
     * When the clip finishes, changeVolumeToOut puts the saved loudspeaker volume back. The start
     * and error callbacks do nothing.
     */
    public void playDirectSuccess() {
        playSound(directSuccessUri, new IMediaPlayListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                changeVolumeToOut();
            }

            @Override
            public void onError() {

            }
        });
    }

    public void playDirectEnd() {
        playSound(direct_end, new IMediaPlayListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                changeVolumeToOut();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Stopping and then starting Bluetooth SCO restarts the SCO audio link, whether or not one was
     * already open.
     */
    public void startSpeakByBle() {
        if (mAudioManager != null) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.startBluetoothSco();
        }
    }

    public void stop() {
        release();
    }

    /**
     * Clearing the SCO-on flag before stopping takes audio routing off the Bluetooth SCO link as
     * well as closing it.
     */
    public void stopSpeakByBle() {
        if (mAudioManager != null) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }

    /**
     * Posts a mute action on the "MS_ACTION" bus, then loops the error tone until stop() or
     * release() is called. Because the tone loops, isPlaying() reports false while it sounds.
     */
    public void playError() {
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_MUTE_PLAY).setMute(true));
        try {
            initMediaPlayer();
            if (requestAudioFocus(true)) {
                mMediaPlayer.setDataSource(mApplication, mErrorUri);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            LogUtils.d(e);
        }
    }

    /**
     * Plays the error tone a set number of times by restarting it from the completion callback
     * instead of looping. For example, playCount 3 plays it three times; 0 or 1 plays it once.
     */
    public void playError(int playCount) {
        this.playCount = playCount;
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_MUTE_PLAY).setMute(true));
        try {
            initMediaPlayer();
            if (requestAudioFocus(true)) {
                mMediaPlayer.setDataSource(mApplication, mErrorUri);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Tracing playCount 3: the first completion leaves 2 and restarts, the
                        // second leaves 1 and restarts, and the third leaves 0, which releases the
                        // player and posts an unmute action.
                        MediaPlayUtil.this.playCount--;
                        if (MediaPlayUtil.this.playCount <= 0) {
                            release();
                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_MUTE_PLAY).setMute(false));
                        } else {
                            mp.start();
                        }
                    }
                });
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            LogUtils.d(e);
        }
    }

    /**
     * Built lazily by getAudioListener and then reused, so the same instance is given to both
     * requestAudioFocus and abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * 音频焦点申请成功/播放
     */
    private boolean hasAudioFocus;

    /**
     * request audio focus or give up
     *
     * @param isRequest flag to give up or request focus
     * @return result of change audio focus
     */
    public boolean requestAudioFocus(boolean isRequest) {
        // A request made while focus is already marked as held returns true without asking the
        // system again. An abandon request always reaches the AudioManager.
        if (hasAudioFocus && isRequest) {
            return true;
        }
        boolean result = false;
        if (mAudioManager != null) {
            if (isRequest) {
                // Asks for transient focus on the music stream. hasAudioFocus is set once the
                // request is made, and the focus listener later updates it from system callbacks.
                // Before init, mAudioManager is null and the result is false.
                result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(getAudioListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
                hasAudioFocus = true;
            } else {
                result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(getAudioListener()));
                hasAudioFocus = false;
            }
        }
        return result;
    }

    /**
     * Refuses focus while the phone is in a call or a communication session, so cues are not
     * played over the call. Otherwise it behaves like requestAudioFocus(true).
     */
    public boolean requestAudioFocus() {
        if (mAudioManager == null) {
            return false;
        }
        if (hasAudioFocus) {
            return true;
        }
        int mode = mAudioManager.getMode();
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            return false;
        }
        return requestAudioFocus(true);
    }

    public void setMusicVolume(int i) {
        if (mAudioManager == null) {
            LogUtils.d("mAudioManager==null=");
            return;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * 按五格比例换算成音乐音量
     */
    public int getVoiceVolume(int volume) {
        if (mAudioManager == null) {
            return 0;
        }
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int max_call = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Converts a level on a five-step scale to a music-stream volume, dividing first. For
        // example, a maximum of 15 at level 3 gives 15/5*3 = 9, while a maximum of 16 at level 5
        // gives 3*5 = 15, not 16.
        return max / 5 * volume;
    }

    public int getMusicVolume() {
        if (mAudioManager == null) {
            LogUtils.e("mAudioManager == null");
            return 0;
        }
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Default callbacks for playSound(String) and playSound(Uri): the only action is to give up
     * audio focus when the clip completes.
     */
    private IMediaPlayListener DEFAULT_COMPLETE_LISTENER = new IMediaPlayListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            requestAudioFocus(false);
        }

        @Override
        public void onError() {
        }
    };

    public void playSound(String localPath) {
        playSound(localPath, DEFAULT_COMPLETE_LISTENER);
    }

    /**
     * 语音播放器
     */
    private AudioTrack player;

    /**
     * Streams a raw 16 kHz, mono, 16-bit PCM file through an AudioTrack on the calling thread,
     * chunk by chunk, and returns only after the whole file has been written. A missing file
     * returns at once without creating a player.
     */
    public void play(String str) {
        int frequency = 16000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(
                    new BufferedInputStream(new FileInputStream(str)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(frequency,
                channelConfig, audioEncoding);
        LogUtils.d("bufferSizeInBytes" + bufferSizeInBytes);
        player = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
                channelConfig, audioEncoding, bufferSizeInBytes,
                AudioTrack.MODE_STREAM);
        // The chunk buffer is the minimum buffer size reported for this format, so each write
        // hands the track at most one minimum buffer.
        byte[] bytes_pkg = new byte[bufferSizeInBytes];
        player.play();// 开始播放


        int i;// 记录本次读取的字节数
        // Each pass fills the buffer byte by byte until it is full or available() reports nothing
        // more. A pass that comes back short ends the loop. If the file length is an exact
        // multiple of the buffer size, one final pass reads 0 bytes and writes nothing.
        do {
            i = 0;
            try {
                while (inputStream.available() > 0 && i < bytes_pkg.length) {
                    bytes_pkg[i] = inputStream.readByte();
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the bytes read in this pass are written, so a last, partial read plays no
            // leftover data from the previous chunk.
            player.write(bytes_pkg, 0, i);

        } while (i == bufferSizeInBytes);// 最后一次可能读不满，因此用i作标志
        // The track is stopped and released here but the field still refers to it, so
        // audioTrackStop may see this released instance later.
        player.stop();
        player.release();
    }

    /**
     * 关闭音乐文件流媒体
     */
    public void audioTrackStop() {
        // State 0 is AudioTrack.STATE_UNINITIALIZED, so only a track that initialised is stopped.
        // The field is then nulled so that later calls do nothing.
        if (player != null && player.getState() != 0) {
            player.stop();
            player.release();
            player = null;
        }
    }


    /**
     * Records the current music volume as the loudspeaker level, but only when no A2DP device,
     * Bluetooth headset or wired headset is connected. A level read while listening through
     * headphones is not saved.
     */
    public void saveOutVolume() {
        if (mAudioManager == null) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Headset detection covers the A2DP and headset Bluetooth profiles plus wired headsets.
        // The log line below only reports these flags and changes nothing.
        if (BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                || BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                || mAudioManager.isWiredHeadsetOn()
        ) {
            LogUtils.d("耳机连接        saveOutVolume"
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED
                    , mAudioManager.isWiredHeadsetOn());
        } else {
            int musicVolume = getInstance().getMusicVolume();
            PreferenceService.getInstance().setOutVolume(musicVolume);
        }
    }
    /**
     * 切换军网音量
     */
    public void changeVolumeToApp() {
        if (mAudioManager == null) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                || BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                || mAudioManager.isWiredHeadsetOn()
        ) {
            LogUtils.d("耳机连接        changeVolumeToApp"
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED
                    , mAudioManager.isWiredHeadsetOn());
        } else {
            //如果能后去到外放,则设置军网,如果获取不到外放则不设置
            int inVolume = PreferenceService.getInstance().getVolume(-1);
            // A stored in-app level of -1 means none has been saved, so the volume is left
            // unchanged. Otherwise, for example, a stored level 4 with a stream maximum of 15 sets
            // the volume to 12.
            if (inVolume != -1) {
                setMusicVolume(getVoiceVolume(inVolume));
            }
        }
    }

    /**
     * 切换外放音量
     */
    public void changeVolumeToOut() {
        if (mAudioManager == null) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
                || BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                || mAudioManager.isWiredHeadsetOn()
        ) {
            LogUtils.d("耳机连接        changeVolumeToOut"
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    , bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED
                    , mAudioManager.isWiredHeadsetOn());
        } else {
            //如果能获取到军网,则设置外放,如果获取不到军网,则不设置
            int inVolume = PreferenceService.getInstance().getVolume(-1);
            if (inVolume == -1) {
                return;
            }
            // The saved loudspeaker volume is restored only when an in-app level exists, which
            // pairs this method with changeVolumeToApp. With headphones connected, nothing
            // changes.
            int outVolume = PreferenceService.getInstance().getOutVolume();
            if (inVolume != -1) {
                setMusicVolume(outVolume);
            }
        }
    }

    /**
     * Prepares the file asynchronously, so the method returns before playback starts. onStart
     * fires from onPrepared after start(), and onFinish fires on completion. A bad path reports
     * onError.
     */
    public void playSound(String localPath, IMediaPlayListener completeListener) {
        try {
            initMediaPlayer();
            if (requestAudioFocus(true)) {
                // Puts the player back into the idle state that setDataSource requires before a
                // new path is set.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(localPath);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        completeListener.onFinish();
                    }
                });

                // Playback must wait for prepareAsync to finish, so start() is called from the
                // prepared callback and not right after prepareAsync.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                        completeListener.onStart();
                    }
                });
                mMediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            completeListener.onError();
        }
    }

    public void playSound(Uri uri) {
        playSound(uri, DEFAULT_COMPLETE_LISTENER);
    }

    /**
     * Synchronous variant for the bundled URIs: prepare() blocks until the clip is ready, and
     * onStart fires right after start(). A null listener is allowed, and its callbacks are
     * skipped.
     */
    private void playSound(Uri uri, IMediaPlayListener completeListener) {
        try {
            initMediaPlayer();
            if (requestAudioFocus(true)) {
                mMediaPlayer.setDataSource(mApplication, uri);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (completeListener != null) {
                            completeListener.onFinish();
                        }
                    }
                });
                // If prepare() or setDataSource fails with an IOException, focus has already been
                // requested and is not given up in this method.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                if (completeListener != null) {
                    completeListener.onStart();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (completeListener != null) {
                completeListener.onError();
            }
        }
    }

    public void release() {
        // A counted repeat cut short (the refusal tone) must not leave isPlaying false for later clips.
        playCount = 0;
        // Focus is abandoned even when no player exists. The player is stopped only if it is
        // playing, because stop() is only legal in certain states.
        requestAudioFocus(false);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // Nulling the field makes the next initMediaPlayer call build a new player instead of
            // touching the released one.
            mMediaPlayer = null;
        }
    }

    /**
     * True only while the shared player is sounding a clip that neither loops nor has counted
     * repeats pending. For this reason, both forms of the error tone read as not playing.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null
                && mMediaPlayer.isPlaying()
                && !mMediaPlayer.isLooping()
                && playCount <= 0;
    }

    /**
     * Playback callbacks. The URI path calls them synchronously or from MediaPlayer callbacks, and
     * the file-path path calls them from the prepared and completion callbacks.
     */
    public interface IMediaPlayListener {
        void onStart();

        void onFinish();

        void onError();
    }

    /**
     * A single cached listener matters here, because abandonAudioFocus only releases focus that
     * was requested with the same listener instance.
     */
    private AudioManager.OnAudioFocusChangeListener getAudioListener() {
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogUtils.d("onAudioFocusChange focus=" + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            hasAudioFocus = true;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            hasAudioFocus = false;
                            break;
                        // Any focus-change code not listed above causes focus to be abandoned
                        // outright, which also clears hasAudioFocus.
                        default:
                            requestAudioFocus(false);
                            break;
                    }
                }
            };
        }
        return mAudioFocusChangeListener;
    }
}
