/*
 * Draws up to 12 square blocks in columns of four, separated by divider lines, and colors or
 * blinks a leading run of them. setGridNumber rebuilds the grid through createGridView, which
 * records each numbered block in viewList by its index; blocks that only pad a column stay white
 * and are not recorded. changeColorNum is the number of leading blocks that take part in coloring.
 * setChangeNum whitens the blocks past that number. The animator from startAnimation or
 * setChangeNum2 switches the first changeColorNum blocks between white and their palette colors.
 * normalColor picks one of two palettes and border drawables.
 */
package com.dorsavia.sevenword.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;

public class MessageGridView extends RelativeLayout {
    private final int ROW_NUMBER = 4;
    /**
     * Palette colors repeat by block index modulo this value.
     */
    private final int COLOR_NUMBER = 3;
    /**
     * Not a palette index, so setViewColor falls back to white for it.
     */
    private final int DEFAULT_COLOR = -1;
    private final int MAX_GRID_NUM = 12;
    private SparseArray<View> viewList;
    /**
     * gridWidth is the block side and lineHeight the divider thickness and gap, both in pixels.
     */
    private int gridNumber, gridWidth, lineHeight, changeColorNum;
    private boolean openColoring, fromStart, normalColor;
    /**
     * Last animator value handled, so each value recolors the blocks only once; -1 means none yet.
     */
    private int lastValue = -1;
    private ValueAnimator valueAnimator;

    public MessageGridView(Context context) {
        this(context, null);
    }

    public MessageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MessageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MessageGridView);
        // The block count defaults to 4 and is clamped to MAX_GRID_NUM below.
        gridNumber = array.getInt(3, 4);
        openColoring = array.getBoolean(6, false);
        fromStart = array.getBoolean(2, true);

        gridWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_px_26);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_px_2);

        if (gridNumber > MAX_GRID_NUM) {
            gridNumber = MAX_GRID_NUM;
        }

        createGridView();

        array.recycle();
    }

    private void createGridView() {
        // A rebuild starts from nothing: all child views are removed, changeColorNum goes back to
        // gridNumber, and the border follows the current palette.
        removeAllViews();
        resetChangeNum();
        setBackGround();
        if (viewList == null) {
            viewList = new SparseArray<>();
        }
        viewList.clear();
        //需要绘制的小方块总数量
        int gridTotalNumber;

        boolean goon = true;
        // For a non-negative gridNumber this equals gridNumber, e.g. 6 % 4 + (6 / 4) * 4 = 2 + 4 =
        // 6.
        gridTotalNumber = gridNumber % ROW_NUMBER + (gridNumber / ROW_NUMBER) * ROW_NUMBER;
        int start = 0;
        if (!fromStart) {
            // Filling from the end starts at the first index of the last column, e.g. 6 / 4 * 4 =
            // 4, then steps back to 0, so higher-numbered columns sit further left.
            start = gridNumber / ROW_NUMBER * ROW_NUMBER;
        }


        int end = start + ROW_NUMBER;
        // totalWidth holds the top offset of the next block in the column, and totalLeft holds the
        // left offset of the column.
        int totalWidth = 0;
        int totalLeft = 0;
        while (goon) {
            for (int i = start; i < end; i++) {
                int index = i % ROW_NUMBER;

                // Indexes past the count still get a white block so every column is four high, but
                // only real blocks go into viewList.
                if (i < gridTotalNumber) {
                    View view = createBlock(totalLeft, totalWidth);
                    int colorNum = i % COLOR_NUMBER;
                    if(openColoring){
                        setViewColor(view, colorNum);
                    }else{
                        setViewColor(view, DEFAULT_COLOR);
                    }
                    viewList.put(i, view);
                    addView(view);
                } else {
                    View view = createBlock(totalLeft, totalWidth);
                    setViewColor(view, DEFAULT_COLOR);
                    addView(view);
                }
                if (index != ROW_NUMBER - 1) {
                    View hLine = createLine(totalLeft, totalWidth + gridWidth, false);
                    setViewColor(hLine, 4);
                    addView(hLine);
                }
                totalWidth += gridWidth + lineHeight;
            }
            // A vertical divider follows each column except the last one drawn. For gridNumber 6
            // drawn from the start, column 0–3 gets one and column 4–7 does not (4 < 4 is false);
            // blocks 6 and 7 pad it in white.
            if ((!fromStart && start != 0) || (fromStart && start < gridNumber / ROW_NUMBER * ROW_NUMBER)) {
                View vLine = createLine(totalLeft + gridWidth, 0, true);
                setViewColor(vLine, 4);
                addView(vLine);
                totalLeft += gridWidth;
                totalLeft += lineHeight;
                totalWidth = 0;
            }
            if (fromStart) {
                start += ROW_NUMBER;
                // The <= means an exact multiple also gets a column at start == gridNumber: 8 adds
                // a third column of four white padding blocks, and 0 gives one padded column.
                if (start <= gridNumber) {
                    goon = true;
                } else {
                    goon = false;
                }
            } else {
                start -= ROW_NUMBER;
                if (start >= 0) {
                    goon = true;
                } else {
                    goon = false;
                }

            }
            end = start + ROW_NUMBER;
        }

    }

    private View createBlock(int left, int top) {
        View view = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(gridWidth, gridWidth);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
        return view;
    }

    private View createLine(int left, int top, boolean vertical) {
        View view = new View(getContext());
        LayoutParams layoutParams;
        if (vertical) {
            // A vertical divider spans a full column: four blocks plus three gaps.
            layoutParams = new LayoutParams(lineHeight, gridWidth * ROW_NUMBER + lineHeight * (ROW_NUMBER - 1));
        } else {
            layoutParams = new LayoutParams(gridWidth, lineHeight);
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Index 0 to 2 selects a palette color, 4 the divider color, and any other value,
     * DEFAULT_COLOR included, the white resource.
     */
    private void setViewColor(View view, int i) {
        if (view == null) return;
        int colorId = R.color.white;
        if (normalColor) {
            switch (i) {
                case 4:
                    colorId = R.color.color_bg_ba;
                    break;
                case 0:
                    colorId = R.color.color_bg_ef;
                    break;
                case 1:
                    colorId = R.color.color_bg_8d;
                    break;
                case 2:
                    colorId = R.color.color_bg_2b;
                    break;
                default:
                    break;
            }
        } else {
            switch (i) {
                case 4:
                    colorId = R.color.color_bg_c3;
                    break;
                case 0:
                    colorId = R.color.color_bg_fd;
                    break;
                case 1:
                    colorId = R.color.color_bg_ee;
                    break;
                case 2:
                    colorId = R.color.color_bg_df;
                    break;
                default:
                    break;
            }
        }
        view.setBackgroundColor(getResources().getColor(colorId));
    }

    private void setBackGround() {
        if (normalColor) {
            setBackgroundResource(R.drawable.bg_stroke_ba);
        } else {
            setBackgroundResource(R.drawable.bg_stroke_c3);
        }
    }


    /**
     * A count of zero or below turns coloring off and leaves an all-white grid; a positive count
     * turns coloring on. Either way the grid is rebuilt.
     */
    public void setGridNumber(int gridNumber, boolean normalColor) {

        if (gridNumber <= 0) {
            setGridNumber(-1, false, normalColor);
        } else {
            setGridNumber(gridNumber, true, normalColor);
        }

    }

    private void setGridNumber(int gridNumber, boolean openColoring, boolean normalColor) {
        if (gridNumber > MAX_GRID_NUM) {
            LogUtils.e("error number num=" + gridNumber);
            gridNumber = MAX_GRID_NUM;
        }

        if (openColoring) {
            // With coloring off the stored count is 0, so viewList is empty and the coloring
            // methods have nothing to change.
            this.gridNumber = gridNumber;
        } else {
            this.gridNumber = 0;
        }

        this.normalColor = normalColor;
        this.openColoring = openColoring;

        createGridView();
    }

    public void setChangeNum(int changeNum) {
        if (changeNum > MAX_GRID_NUM) {
            changeNum = MAX_GRID_NUM;
        }
        // A value equal to changeColorNum or to gridNumber is ignored, and a value above
        // gridNumber changes nothing. A negative value restores every block. A smaller value
        // whitens the blocks from it up to gridNumber - 1 (gridNumber 6 with changeNum 2 whitens
        // blocks 2 to 5); blocks below it keep their current color.
        if (changeNum != changeColorNum && changeNum != gridNumber) {
            if (changeNum < 0) {
                resetChangeNum();
                changeGridColor(true);
            } else if (changeNum < gridNumber) {
                changeColorNum = changeNum;
                for (int i = changeColorNum; i < gridNumber; i++) {
                    View view = viewList.get(i);
                    setViewColor(view, DEFAULT_COLOR);
                }
            }
        }
    }

    public void setChangeNum2(int changeNum2) {

        // 0 only stops the animator and leaves the blocks as they are at that moment.
        if (changeNum2 == 0) {
            //as end
            stopAnimation();
        }else{
            // Release first restores the count and all blocks, and then the new count limits which
            // leading blocks blink.
            releaseAnimation();
            changeColorNum = changeNum2;
            startAnimation();
        }
    }

    //判断是否有不同色的方格
    public boolean hasChangeNum() {
        // True while changeColorNum differs from gridNumber, as after setChangeNum narrowed it or
        // setChangeNum2 set another count.
        return changeColorNum != gridNumber;
    }

    private void resetChangeNum() {
        changeColorNum = gridNumber;
    }

    public boolean animationIsRunning() {

        return valueAnimator != null && valueAnimator.isRunning();
    }

    // 发言UI变色动画
    public void startAnimation() {
        // With coloring off, no animator is created or started.
        if (!openColoring) return;
        if (valueAnimator == null) {
            // In each 1200 ms cycle the value moves from 0 to 1, so the leading blocks turn white
            // and then take back their colors once per cycle. A value of 2 can come only at the
            // end of a cycle and changes no color.
            valueAnimator = ValueAnimator.ofInt(0, 2);
            valueAnimator.setDuration(1200);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    if (currentValue == lastValue) {
                        return;
                    }
                    // A count of 0 ends the blinking and restores every block.
                    if (changeColorNum == 0) {
                        releaseAnimation();
                        return;
                    }
                    lastValue = currentValue;
                    if (currentValue == 0) {
                        changeGridColor(false);
                    } else if (currentValue == 1) {
                        changeGridColor(true);
                    }

                }
            });
        }
        valueAnimator.start();
    }

    private void changeGridColor(boolean active) {
        for (int i = 0; i < viewList.size(); i++) {
            // viewList keys run from 0 to gridNumber - 1, so the loop stops at the smaller of
            // changeColorNum and gridNumber.
            if (i >= changeColorNum) break;
            View view = viewList.get(i);
            int colorNum = i % COLOR_NUMBER;
            if(active){
                setViewColor(view, colorNum);
            }else{
                setViewColor(view, DEFAULT_COLOR);
            }
        }

    }


    public void releaseAnimation() {
        stopAnimation();
        // The count is reset first, so every block is restored, including those above a smaller
        // count that setChangeNum whitened.
        resetChangeNum();
        changeGridColor(true);
        // Clearing lastValue lets the first value of the next run recolor, even if it equals the
        // last value handled.
        lastValue = -1;
    }

    public void stopAnimation() {
        // Cancelling keeps the current colors; releaseAnimation restores them.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

}
