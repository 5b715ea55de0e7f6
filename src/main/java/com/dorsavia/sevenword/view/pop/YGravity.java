/*
 * Source-retained int constants for the vertical alignment of a popup against its anchor view;
 * ABOVE is 1 and BELOW is 2, though they are declared in the other order.
 */
package com.dorsavia.sevenword.view.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface YGravity {
    int CENTER = 0;
    int BELOW = 2;          // 此yGravity所显示的View的View.getTop与目标View的View.getBottom对齐
    int ABOVE = 1;          // 此yGravity所显示的View的View.getBottom与目标View的View.getTop对齐
    int ALIGN_TOP = 3;      // 此yGravity所显示的View的View.getTop与目标View的View.getTop对齐
    int ALIGN_BOTTOM = 4;   // 此yGravity所显示的View的View.getBottom与目标View的View.getBottom对齐
}
