package com.plugin.datepicker;

/**
 * Told by a WheelView each time its selected index changes.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel that turned
     * @param oldValue the index selected before
     * @param newValue the index selected now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
