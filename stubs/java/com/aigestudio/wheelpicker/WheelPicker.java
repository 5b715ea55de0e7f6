/* Stand-in for WheelPicker (com.aigestudio.wheelpicker), which no registry serves: only the members this app calls. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item in the middle row is the selected one; dragging moves
 * the items row by row and, when the finger lifts, the listener hears about a changed selection.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    private List<?> data = new ArrayList<>();
    private int selected;
    private boolean cyclic;
    private int selectedColor = 0xFF333333;
    private final int itemColor = 0xFF999999;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    /** How far the finger moved the items off their rows, in px; positive is downwards. */
    private float offset;
    private float lastY;
    private int downSelected;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs reach only View, so no wheel attribute from layout XML is read here and the
        // text size stays at 18sp. The WheelPicker library reads its text size, colours and other
        // settings from those attributes.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) return;
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (cyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY);
            paint.setColor(distance < itemHeight / 2f ? selectedColor : itemColor);
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (itemHeight * (half + 0.5f)))));
            canvas.drawText(String.valueOf(data.get(index)), x, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = data.size();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                downSelected = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                if (size == 0) break;
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2f && (cyclic || selected > 0)) {
                    selected = (selected - 1 + size) % size;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && (cyclic || selected < size - 1)) {
                    selected = (selected + 1) % size;
                    offset += itemHeight;
                }
                if (!cyclic && ((selected == 0 && offset > 0) || (selected == size - 1 && offset < 0))) {
                    offset = 0;
                }
                invalidate();
                break;
            // On lift this stub snaps to the row now in the middle and the listener hears at once.
            // WheelPicker instead flings on with the finger's speed and reports the selection when
            // the scroll settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selected != downSelected && listener != null && size > 0) {
                    listener.onItemSelected(this, data.get(selected), selected);
                }
                break;
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
