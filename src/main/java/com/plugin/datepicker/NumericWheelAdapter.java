/*
 * Serves a fixed range of integers to a wheel, item i being minValue + i run through the format
 * pattern.
 */
package com.plugin.datepicker;

/**
 * The whole numbers min..max, each formatted with a String.format pattern ("%d" by default).
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, "%d");
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // An index outside the range gives null, which the wheel draws as an empty row.
        return index >= 0 && index < getItemsCount() ? String.format(format, minValue + index) : null;
    }

    @Override
    public int getMaximumLength() {
        // Only the two ends are measured: "%02d" over 0 to 59 gives 2, and "%d" over -5 to 10 also
        // gives 2.
        return Math.max(String.format(format, minValue).length(), String.format(format, maxValue).length());
    }

    @Override
    public int getMinValue() {
        return minValue;
    }
}
