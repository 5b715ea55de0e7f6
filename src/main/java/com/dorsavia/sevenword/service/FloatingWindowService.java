/*
 * Shows a small draggable button over other apps while the service runs and turns touches on it
 * into push-to-talk. Pressing starts an animation and asks MsgInteractiveManager to speak;
 * releasing stops playback and sends a stop request. onStartCommand builds and adds the window,
 * the touch listener moves it by changing the shared layout params, and onDestroy removes it.
 */
package com.dorsavia.sevenword.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.utils.MediaPlayUtil;

public class FloatingWindowService extends Service {

    /**
     * Non-null once the overlay has been added, which is also the guard against adding a second
     * window.
     */
    LinearLayout mFloatLayout;

    /**
     * Offset of the latest drag step, recomputed on each MOVE event and reset on DOWN.
     */
    private int mMoveX;
    private int  mMoveY;

    /**
     * Raw screen position of the previous touch event, moved forward after each MOVE so that every
     * delta covers one step only.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    private AnimationDrawable drawable;
    private Drawable btn_speak;

    public FloatingWindowService() {
    }
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public FloatingWindowService getService() {
            return FloatingWindowService.this;
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (mFloatLayout != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.layout_floating_window, null);
        WindowManager wm = (WindowManager) getSystemService("window");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On O and later, app windows over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        //不设置这个弹出框的透明遮罩显示为黑色
        params.format = 1;

        // Not focusable, so key input and focus stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.alpha = 1.0f;
        // With right and bottom gravity, x and y count from the right and bottom edges, so the
        // button starts at the right edge, 200 px above the bottom.
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        //这里设置的x,y不是绝对值。
        params.y = 200;
        params.x = 0;
        //宽高直接使用像素值
        params.width = 250;
        params.height = 250;
        //调用addView之后就渲染到屏幕上
        wm.addView(mFloatLayout, params);
        drawable = (AnimationDrawable) getDrawable(R.drawable.anima_speak_floating);
        btn_speak = getDrawable(R.drawable.floatingwindow_blue);
        ImageView ivSpeak = mFloatLayout.findViewById(R.id.ivSpeak);
        // The listener changes the same LayoutParams object that was added, so each
        // updateViewLayout call applies the moved position.
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //event.getRawY触摸点距手机屏幕最上方的距离
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ivSpeak.setImageDrawable(drawable);
                        drawable.start();
                        MsgInteractiveManager.getInstance().requestSpeak(false);
                        mTouchStartX = (int) event.getRawX();
                        mTouchStartY = (int) event.getRawY();
                        mMoveX = 0;
                        mMoveY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mTouchCurrentX = (int) event.getRawX();
                        mTouchCurrentY = (int) event.getRawY();
                        mMoveX = mTouchCurrentX - mTouchStartX;
                        mMoveY = mTouchCurrentY - mTouchStartY;
                        mTouchStartX = mTouchCurrentX;
                        mTouchStartY = mTouchCurrentY;
                        // The delta is subtracted because x and y count from the right and bottom.
                        // A finger moving 30 px right and 20 px up gives mMoveX = 30 and mMoveY =
                        // -20, so x drops by 30 and y grows by 20, and the window follows the
                        // finger.
                        params.x = params.x - mMoveX;
                        params.y = params.y - mMoveY;
                        // 刷新View
                        wm.updateViewLayout(mFloatLayout, params); // 刷新
                        break;
                    // CANCEL is handled like UP, so speaking also stops when the gesture is taken
                    // away from the view.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivSpeak.setImageDrawable(btn_speak);
                        MediaPlayUtil.getInstance().stopSpeakByBle();
                        MsgInteractiveManager.getInstance().requestStop();
                        wm.updateViewLayout(mFloatLayout, params); // 刷新
                        break;
                }
                // Consuming every event keeps the MOVE and UP events after DOWN coming to this
                // view.
                return true;
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // An added view stays on screen until it is removed from the window manager, so it is
        // removed here when the service ends.
        wm.removeView(mFloatLayout);
    }
}
