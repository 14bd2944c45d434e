/*
 * Robolectric tests that fix the expected outputs of DateUtil and StringUtils conversions, the
 * sizes BitmapUtil.resizeBitmap produces, and how BaseAdapter's item calls change its list and
 * notify observers. Each test builds its own inputs and asserts on returned values, so the
 * strings, sizes and counts below are the behaviour a change must keep.
 */
package com.plugin.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.common.result.BaseResult;
import com.calneza.plugin.lockpattern.BitmapUtil;
import com.calneza.plugin.slidemenuplugin.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void datesAndTextConvert() {
        DateUtil util = DateUtil.GetInstance();
        // The formatted date comes back with a space on each side, and minutes and hours keep
        // their leading zeros.
        assertEquals(" 2024-03-07 09:05:30 ", util.setDateToString(util.setStringToDate("2024-03-07 09:05:30")));
        assertEquals("2024-03-07 09:05 ", util.format4(util.setStringToDate("2024-03-07 09:05")));
        assertEquals("2024-03-07", util.format1(util.setStringToDate("2024-03-07")));
        assertEquals("Mar 7, 2024", util.format6(util.setStringToDate("2024-03-07")));
        // A date written with slashes does not match the expected layout and gives null.
        assertNull(util.setStringToDate("7/3/2024"));
        // Day offsets cross month ends and keep the leap day: 28 February 2024 plus one is the
        // 29th, 1 March minus two is 28 February, and text that is no date gives an empty string.
        assertEquals("2024-02-29", util.getNextDay("2024-02-28", 1));
        assertEquals("2024-02-28", util.getNextDay("2024-03-01", -2));
        assertEquals("", util.getNextDay("x", 1));
        assertEquals("1天  01:01:01", util.disDate("2024-03-07 09:00:00", "2024-03-08 10:01:01"));
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, hence 01:02:05.
        assertEquals("01:02:05", DateUtil.formatTime(3725000L));

        // Padding fills to the given length on the chosen side, a longer string is left whole, and
        // null is padded as if it were empty.
        assertEquals("000ab", StringUtils.paddingLeftString("ab", 5, '0'));
        assertEquals("a b**", StringUtils.paddingRightString("a b", 5, '*'));
        assertEquals("abcdef", StringUtils.paddingLeftString("abcdef", 3, '0'));
        assertEquals("xx", StringUtils.paddingLeftString(null, 2, 'x'));
    }

    @Test
    public void bitmapsAreScaledToCoverThenCropped() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A 200 x 100 source asked for 100 x 100 comes back with exactly the requested sides.
        Bitmap kept = BitmapUtil.resizeBitmap(100, 100, source);
        assertEquals(100, kept.getWidth());
        assertEquals(100, kept.getHeight());
        Bitmap halved = BitmapUtil.resizeBitmap(50, 50, source);
        assertEquals(50, halved.getHeight());
        Bitmap grown = BitmapUtil.resizeBitmap(400, 300, source);
        assertEquals(400, grown.getWidth());
        assertEquals(300, grown.getHeight());
        // Equal ratios below 1 scale the whole picture. Legacy graphics leave a scaled bitmap's
        // pixels blank, so the scale is read off the matrix the bitmap was made with.
        float[] matrix = new float[9];
        // 240 x 160 to 120 x 80 halves both sides, so the matrix scale must be exactly 0.5.
        shadowOf(BitmapUtil.resizeBitmap(120, 80, Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888))).getCreatedFromMatrix().getValues(matrix);
        assertEquals(0.5f, matrix[Matrix.MSCALE_X], 0);
    }

    @Test
    public void adapterItemCalls() {
        // Three distinct items let assertSame tell which one sits at each position.
        BaseResult a = new BaseResult(), b = new BaseResult(), c = new BaseResult();
        List<BaseResult> list = new ArrayList<BaseResult>();
        list.add(a);
        BaseAdapter<BaseResult> adapter = new BaseAdapter<BaseResult>(RuntimeEnvironment.getApplication(), list) {
            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // Added after the adapter was built, yet counted, so the adapter reads the list it was
        // given.
        list.add(b);
        assertEquals(2, adapter.getCount());
        // A position past the end yields null.
        assertNull(adapter.getItem(2));
        // Both calls return the adapter, so they chain; after the insert at the front, c is item
        // 0.
        adapter.setItem(2, c).addItem(0, c);
        assertSame(c, adapter.getItem(0));
        final int[] changes = {0};
        // The counter is registered only now, so the earlier calls are not counted.
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        // One removal fires exactly one change notification and moves a up to position 0.
        adapter.removeItem(0);
        assertEquals(1, changes[0]);
        assertSame(a, adapter.getItem(0));
        // setItem with a single item leaves a count of one, and a null list leaves the adapter
        // empty.
        assertEquals(1, adapter.setItem(c).getCount());
        assertEquals(0, adapter.setItem((List<BaseResult>) null).getCount());
    }
}
