package com.plugin.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: compiles only; to be written.
public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
    }

    public WheelAdapter getAdapter() {
        return null;
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setLabel(String label) {
    }

    public void setTextSize(int textSize) {
    }

    public void setCurrentItem(int index) {
    }

    public int getCurrentItem() {
        return 0;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
    }
}
