package com.dorsavia.sevenword.jobs.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Helpers of the settings tests: a seed account's login (password 123456), a wheel drag, the
 * activities the app starts.
 */
final class Support {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Support() {
    }

    /** A fresh login, as a later launch makes it: the account as the server keeps it. */
    static LoginInfo login(String phone) {
        AtomicReference<LoginInfo> info = new AtomicReference<>();
        // The password goes out as the MD5 of the phone followed by the MD5 of "123456", the same
        // double hash MediaClient.logon sends.
        CtrlApiUser.login(Support.class, phone, CommonUtils.password2Md5(phone + CommonUtils.password2Md5("123456")),
                "0", new RequestCallback<BaseResponse<LoginInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginInfo> response) {
                        info.set(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        // A response whose data is null leaves info empty, so the wait goes on.
        Jobs.until(() -> info.get() != null);
        return info.get();
    }

    /** Drags the wheel upwards, row by row, until the item at the position is in the middle. */
    static void drag(WheelPicker wheel, int position) {
        // The drag starts 500 px down and moves 5 px up per step, so the wheel advances one row at
        // a time and the loop can stop on the exact row.
        float y = 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        while (wheel.getCurrentItemPosition() != position) {
            y -= 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The drag is released where the last move ended, so the wheel stays on the row it
        // reached.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The next activity start the app asked for that passes the test (starts of other kinds are passed over). */
    static Intent started(Predicate<Intent> test) {
        AtomicReference<Intent> found = new AtomicReference<>();
        Jobs.until(() -> {
            // Each poll takes a start off the queue, so a start that fails the test is gone for
            // good.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && test.test(next)) {
                found.set(next);
            }
            return found.get() != null;
        });
        return found.get();
    }
}
