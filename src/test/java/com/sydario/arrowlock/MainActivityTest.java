package com.sydario.arrowlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsInChineseWithThePageAndAClosedMenu() {
        Page page = new Page();
        assertEquals(Locale.SIMPLIFIED_CHINESE, page.activity.getResources().getConfiguration().locale);
        assertEquals("file:///android_asset/www/index.html", shadowOf(page.webView).getLastLoadedUrl());
        View menu = page.activity.findViewById(R.id.menu_list);
        assertFalse(menu.isShown());
    }
}
