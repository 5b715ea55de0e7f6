/*
 * Source-retained int constants naming the horizontal alignment of a popup against its anchor
 * view; the notes beside them give the edge pairing for each nonzero value.
 */
package com.dorsavia.sevenword.view.pop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface XGravity {
    int CENTER = 0;
    int LEFT = 1;            // 此xGravity所显示的View的View.getRight与目标View的View.getLeft对齐
    int RIGHT = 2;           // 此xGravity所显示的View的View.getLeft与目标View的View.getRight对齐
    int ALIGN_LEFT = 3;      // 此xGravity所显示的View的View.getLeft与目标View的View.getLeft对齐
    int ALIGN_RIGHT = 4;     // 此xGravity所显示的View的View.getRight与目标View的View.getRight对齐
}
