package com.calneza.plugin.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydario.arrowlock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which a pattern is drawn with one finger. A press on a dot starts the
 * pattern, moving adds each dot crossed once, and lifting hands the dots, in order, to the
 * listener. The pattern stays drawn, plain or in red, until it is cleared or a new one is started.
 */
public class LockPatternView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<Cell>();
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    // True from the first dot until the finger lifts; meanwhile a line follows the finger.
    private boolean patternInProgress = false;
    private float inProgressX;
    private float inProgressY;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(getResources().getColor(R.color.grey_a5a5a5));
        patternPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * One dot of the grid. There is a single instance per dot, so patterns compare with equals().
     */
    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        // Counted row by row from the top left, so the diagonal reads 0, 4, 8.
        public int getIndex() {
            return row * 3 + column;
        }
    }

    // How the drawn pattern is shown: plain, or in red after a wrong one.
    public enum DisplayMode { DEFAULT, ERROR }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * The cells' indices joined with no separator, so cells 0, 4 and 8 give "048": the form in
     * which a pattern is set up and checked at login.
     */
    public static String patternToString(List<Cell> pattern) {
        String pwd = "";
        for (Cell cell : pattern) {
            pwd += cell.getIndex();
        }
        return pwd;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.onPatternListener = listener;
    }

    /**
     * Shows the current pattern in the given mode.
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Clears the pattern after delayMs, replacing a clear already queued.
     */
    public void postClearPatternRunnable(long delayMs) {
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delayMs);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private void clearPattern() {
        pattern.clear();
        patternInProgress = false;
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    private float centerX(Cell cell) {
        return getWidth() * (cell.column + 0.5f) / 3;
    }

    private float centerY(Cell cell) {
        return getHeight() * (cell.row + 0.5f) / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        patternPaint.setColor(getResources().getColor(displayMode == DisplayMode.ERROR ? R.color.red_f4333c : R.color.blue_00aaee));
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), patternPaint);
        }
        if (patternInProgress) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), inProgressX, inProgressY, patternPaint);
        }
        // The dots go over the lines; those in the pattern take its colour.
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                Cell cell = Cell.of(row, column);
                canvas.drawCircle(centerX(cell), centerY(cell), radius, pattern.contains(cell) ? patternPaint : dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (patternInProgress) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternComplete(new ArrayList<Cell>(pattern));
                    }
                }
                break;
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        invalidate();
        return true;
    }

    /**
     * Adds the dot near (x, y) unless it is already in the pattern; the first dot starts the
     * pattern. A dot jumped over on a straight line (0 to 2, 0 to 8) has been crossed, so it is
     * added first.
     */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int row = (int) (y / cellHeight);
        int column = (int) (x / cellWidth);
        if (x < 0 || y < 0 || row > 2 || column > 2) {
            return;
        }
        Cell cell = Cell.of(row, column);
        // Only the middle of a cell counts, so a diagonal between two dots does not catch a third.
        if (Math.abs(x - centerX(cell)) > cellWidth / 3 || Math.abs(y - centerY(cell)) > cellHeight / 3
                || pattern.contains(cell)) {
            return;
        }
        if (!patternInProgress) {
            patternInProgress = true;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        } else {
            Cell last = pattern.get(pattern.size() - 1);
            if ((row - last.row) % 2 == 0 && (column - last.column) % 2 == 0) {
                Cell middle = Cell.of((row + last.row) / 2, (column + last.column) / 2);
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
    }
}
