/*
 * Drives one shared Android TextToSpeech engine behind the TTS interface. The constructor starts
 * the engine asynchronously. Its init callback either sets the Chinese locale, normal pitch and a
 * 1.5x rate and registers this object for progress callbacks, or, on failure, starts a timed
 * series of rebuilds. playText and stopSpeak use whatever engine the field holds at that moment.
 * playText starts a rebuild itself when the engine is absent, the locale was rejected, or speak
 * reports an error.
 */
package com.dorsavia.sevenword.utils;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SystemTTS extends UtteranceProgressListener implements TTS, TextToSpeech.OnUtteranceCompletedListener {

    private Context mContext;
    private static SystemTTS singleton;
    private TextToSpeech textToSpeech;
    private boolean isSuccess = true;
    private int count = 5;
    private boolean isIniting = false;


    /**
     * Lazily creates the single instance. The Context from the first call is kept for every later
     * engine rebuild, and the arguments of later calls are ignored.
     */
    public static SystemTTS getInstance(Context context) {
        if (singleton == null) {
            singleton = new SystemTTS(context);
        }
        return singleton;
    }

    private SystemTTS(Context context) {
        mContext = context;
        initTTS();
    }

    /**
     * Each call shuts down any earlier engine, then builds a new TextToSpeech and replaces the
     * field.
     */
    private void initTTS() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }

        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    // A missing-data or unsupported result clears isSuccess, which makes playText
                    // refuse to speak; any other result leaves the flag unchanged.
                    int ttlResult = textToSpeech.setLanguage(Locale.CHINA);
                    textToSpeech.setPitch(1.0f);
                    textToSpeech.setSpeechRate(1.5f);
                    textToSpeech.setOnUtteranceProgressListener(SystemTTS.this);
                    textToSpeech.setOnUtteranceCompletedListener(SystemTTS.this);
                    LogUtils.d("ttlResult=" + ttlResult);
                    if (ttlResult == TextToSpeech.LANG_MISSING_DATA || ttlResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isSuccess = false;

                    }
                } else if (!isIniting) {
                    // isIniting stops failures reported by the timer's own rebuilds from each
                    // starting another timer; while it is set, those failures only log.
                    isIniting = true;
                    LogUtils.d("ttsFaile");
                    // 每3秒重试一次，第5次后放弃并提示
                    Observable.interval(0, 3, TimeUnit.SECONDS).take(6).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Ticks 0 to 4 fire at 0, 3, 6, 9 and 12 seconds and each rebuilds the
                            // engine; tick 5, at 15 seconds, clears isIniting and shows the
                            // failure toast.
                            if (aLong != 5) {
                                LogUtils.d("ttsRest" + aLong);
                                initTTS();
                            } else {
                                isIniting = false;
                                ToastUtils.showShort("TTS引擎初始化失败");
                            }
                        }
                    });
                } else {
                    LogUtils.d("tts正在初始化。。。。。。");
                }

            }


        });
    }

    /**
     * 播报内容
     */
    @Override
    public void playText(final String text) {
        // When the locale was rejected, the text is dropped rather than queued for later; the user
        // sees a toast and a fresh engine is started.
        if (!isSuccess) {
            Toast.makeText(mContext, "系统不支持中文播报", Toast.LENGTH_SHORT).show();
            initTTS();
            return;
        }

        LogUtils.d("tts" + text);
        if (textToSpeech != null) {
            // Speech is only attempted on API 21 and above; on older versions the call does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_ADD appends behind anything already playing. On an error result the engine
                // is rebuilt, but this text is not spoken again.
                int speak = textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
                if (speak == TextToSpeech.ERROR) {
                    initTTS();
                }
            }
        } else {
            initTTS();
        }
    }


    /**
     * 关闭
     */
    @Override
    public void stopSpeak() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }


    /**
     * The progress callbacks do nothing; they are present because the listener types require them.
     */
    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {

    }

    @Override
    public void onError(String utteranceId) {

    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {

    }
}
