/*
 * Static helpers that scale dp and sp values by the display metrics and zero-pad numbers for timer
 * text.
 */
package com.dorsavia.sevenword.view.countdownview;

import android.content.Context;

final class Utils {

    public static int dp2px(Context context, float dpValue) {
        if (dpValue <= 0) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        int valueInPixel = (int) (dpValue * scale + 0.5f);
        return valueInPixel;
    }

    public static float sp2px(Context context, float spValue) {
        if (spValue <= 0) {
            return 0;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    public static String formatNum(int num) {
        String string = null;
        if (num < 10) {
            string = "0" + num;
        } else {
            string = String.valueOf(num);
        }

        return string;
    }

    public static String formatMillisecond(int millisecond) {
        String string = null;
        // Values above 99 are cut to two digits by dividing by 10, so 456 ms shows as "45"; values
        // from 0 to 9 gain a leading zero.
        if (millisecond > 99) {
            string = String.valueOf(millisecond / 10);
        } else if (millisecond <= 9) {
            string = "0" + millisecond;
        } else {
            string = String.valueOf(millisecond);
        }

        return string;
    }
}
