package com.dorsavia.sevenword.base;

import com.blankj.utilcode.util.LogUtils;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import java.util.Arrays;

public class BlockCallback implements ANRWatchDog.ANRListener {
    /**
     * 输出卡顿原因的堆栈
     *
     * @param error
     */
    @Override
    public void onAppNotResponding(ANRError error) {
        // getCause is read without a null check, so the error is expected to carry a cause.
        LogUtils.e("BlockReport", "block cause: " + Arrays.toString(error.getCause().getStackTrace()));
    }

    /**
     * @param isAnr true for anr, false for block
     * @param blockCost Block duration
     * @param error
     */
    public void onAppNotResponding(boolean isAnr, int blockCost, ANRError error) {
        LogUtils.e("\nBlockReport", "type: " + (isAnr ? "anr" : "block") + "\n" + "block cost: " + blockCost + "ms\n"
                + "block cause: "
                + Arrays.toString(error.getCause().getStackTrace()));
    }
}
