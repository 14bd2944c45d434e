/*
 * Draws a turning list of adapter items and keeps the selection as currentItem plus a pixel
 * offset, scrollingOffset, smaller than one row. Drags from the gesture detector and every step of
 * a fling or settle driven by the Scroller go through doScroll, which turns whole rows of offset
 * into setCurrentItem calls that notify the changing listeners. When a finger lifts without a
 * fling, or a fling runs out, justify animates the remaining offset to the nearest row. With no
 * adapter set, only the two selection lines are drawn and touches are ignored.
 */
package com.plugin.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelAdapter: the selected item sits in the middle row with
 * its label beside it, and the items around it fill the rows above and below. A vertical drag or
 * fling turns the wheel, and the selection always ends on a whole item.
 */
public class WheelView extends View {

    /** Rows shown when the height is wrap_content: the selected one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Text size in pixels, passed straight to Paint.setTextSize; each row is twice this tall.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;
    private static final int LABEL_GAP = 6;
    private static final int SCROLL_DURATION = 300;

    private WheelAdapter adapter;
    /**
     * Changed only through setCurrentItem, so listeners hear of every change.
     */
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;
    private int textSize = DEFAULT_TEXT_SIZE;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /** How far, in pixels, the rows are moved down from where the selected item sits at rest. */
    private int scrollingOffset = 0;
    /**
     * The Scroller's position at the previous animation step; set to 0 before each fling and
     * settle, since both start the Scroller at 0.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsPaint.setColor(Color.GRAY);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        applyTextSize();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or settle in progress, so the finger takes over where
                // the rows are.
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new, so it is negated: a finger moving
                // down gives a positive delta and moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Bounds of half the int range either way let the fling end by slowing down;
                // doScroll applies the wheel's ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(animator);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The old offset belongs to the old items, so it is dropped; currentItem is kept as it is.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        applyTextSize();
        requestLayout();
        invalidate();
    }

    /**
     * An index out of range wraps round when the wheel is cyclic and is ignored otherwise. A
     * change tells each changing listener the old and the new index.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps negatives as well: with 12 items, -1 gives (-1 % 12 + 12) % 12 = 11, and 13
            // gives 1.
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void applyTextSize() {
        itemsPaint.setTextSize(textSize);
        valuePaint.setTextSize(textSize);
    }

    private int getItemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 0 : adapter.getMaximumLength();
        // Each character is counted as wide as the digit 0, then the gap and label are added when
        // there is a label.
        int width = (int) (valuePaint.measureText("0") * length + (label == null ? 0 : LABEL_GAP + valuePaint.measureText(label)))
                + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        // The middle of the space inside the top and bottom padding; the selected row is centred
        // on it, between the two lines drawn next.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        // The items and the label are centred together in the width left by the padding.
        float itemsWidth = valuePaint.measureText("0") * adapter.getMaximumLength();
        float labelWidth = label == null ? 0 : LABEL_GAP + valuePaint.measureText(label);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - itemsWidth - labelWidth) / 2;
        // Shifts the baseline so the text's midpoint between ascent and descent sits on the row's
        // centre line.
        float baselineShift = -(valuePaint.ascent() + valuePaint.descent()) / 2;

        // Enough rows to cover half the height on each side plus one, so rows sliding in at the
        // edges are drawn: a 240-pixel view with 48-pixel rows draws from -3 to 3.
        int rows = getHeight() / itemHeight / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            String text = getItemText(currentItem + i);
            if (text != null) {
                float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
                canvas.drawText(text, left + itemsWidth / 2, y, i == 0 ? valuePaint : itemsPaint);
            }
        }
        if (label != null) {
            canvas.drawText(label, left + itemsWidth + LABEL_GAP + (labelWidth - LABEL_GAP) / 2, centerY + baselineShift, valuePaint);
        }
    }

    private String getItemText(int index) {
        int count = adapter.getItemsCount();
        // A cyclic wheel maps any index into range, so the rows above item 0 show the last items.
        if (isCyclic && count > 0) {
            index = (index % count + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        int action = event.getActionMasked();
        // An up or cancel the detector did not consume, such as the end of a slow drag or a tap,
        // settles the rows; one that starts a fling is left to the animator.
        if (!gestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels; each whole item height passed turns the selection by one
     * item (dragging up selects the later items). A wheel that is not cyclic stops at its ends.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so with 48-pixel rows an offset of 100 turns the
        // selection back 2 items and leaves 4, and -100 turns it on 2 and leaves -4.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        // Past either end of a wheel that is not cyclic, the selection stays on the first or last
        // item and the offset is dropped, so the rows cannot be pulled beyond it.
        if (!isCyclic && (pos < 0 || pos >= itemsCount)) {
            pos = pos < 0 ? 0 : itemsCount - 1;
            scrollingOffset = 0;
        } else {
            scrollingOffset -= count * itemHeight;
        }
        setCurrentItem(pos);
        invalidate();
    }

    /** Brings the rows to rest on the nearest whole item. */
    private void justify() {
        int itemHeight = getItemHeight();
        // The offset is normally scrolled back to 0, but past half a row it goes on to the next
        // row, which doScroll counts as a turn: with 48-pixel rows, 30 moves 18 more and -30 moves
        // -18.
        int distance = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollingOffset;
        }
        if (distance == 0) {
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postOnAnimation(animator);
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(animator);
    }

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (adapter == null) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // Only the change since the last step is applied, because the Scroller reports
                // positions from its own start of 0.
                doScroll(y - lastScrollY);
                lastScrollY = y;
                postOnAnimation(this);
            } else {
                // After a settle the offset has reached 0, so this justify returns at once.
                justify();
            }
        }
    };
}
