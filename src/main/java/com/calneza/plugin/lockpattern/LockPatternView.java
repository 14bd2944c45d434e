package com.calneza.plugin.lockpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

// SKELETON: compiles only; to be written.
public class LockPatternView extends View {
    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Cell {
        public int getIndex() {
            return 0;
        }
    }

    public enum DisplayMode { DEFAULT, ERROR }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    public void setOnPatternListener(OnPatternListener listener) {
    }

    public void setPattern(DisplayMode mode) {
    }

    public void postClearPatternRunnable(long delayMs) {
    }

    public void removePostClearPatternRunnable() {
    }
}
