/*
 * Robolectric tests of MainActivity as the page sees it: the locale and start page it comes up
 * with, the slide menu opened, closed and disabled through SlideMenuPlugin calls, the errors
 * returned for unknown actions and services, and whether packaged resources resolve to the same
 * ids as the R class.
 */
package com.sydario.arrowlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;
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
        assertFalse(page.activity.findViewById(R.id.menu_list).isShown());
    }

    @Test
    public void menuOpensClosesAndStaysShutWhileDisabled() {
        Page page = new Page();
        View menu = page.activity.findViewById(R.id.menu_list);
        page.exec("SlideMenuPlugin", "open", "[]");
        assertTrue(menu.isShown());
        page.exec("SlideMenuPlugin", "close", "[]");
        assertFalse(menu.isShown());

        // The action and its key are both spelled enble; with false, open leaves the menu hidden
        // until it is enabled again.
        page.exec("SlideMenuPlugin", "enble", "[{\"enble\":false}]");
        page.exec("SlideMenuPlugin", "open", "[]");
        assertFalse(menu.isShown());
        page.exec("SlideMenuPlugin", "enble", "[{\"enble\":true}]");
        page.exec("SlideMenuPlugin", "open", "[]");
        assertTrue(menu.isShown());
        // None of these calls answered the page, not even with an error.
        assertNull(page.lastResult());
    }

    @Test
    public void unknownActionsAndServicesAnswerAnError() {
        Page page = new Page();
        String id = page.exec("SlideMenuPlugin", "fly", "[]");
        // The callback id that exec returned ties this error to the call, and the message names
        // the action.
        assertEquals("cordova.callbackFromNative(\"" + id + "\",false,1,[\"Invalid action: fly\"],false);", page.lastResult());
        id = page.exec("NoSuchPlugin", "open", "[]");
        // For an unknown service only the start of the reply is checked, so its message text is
        // free to differ.
        assertTrue(page.lastResult().startsWith("cordova.callbackFromNative(\"" + id + "\",false,1,"));
    }

    @Test
    public void packagedResourcesKeepTheIdsOfR() throws Exception {
        Resources res = new Page().activity.getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Only int fields are resource ids; styleable ints are indexes into attribute
                // arrays, so they are skipped.
                if (field.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                // getIdentifier gives 0 for a name the packaged resources lack, and such fields
                // are passed over rather than failed.
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.sydario.arrowlock");
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    checked++;
                }
            }
        }
        // More than 60 matches shows the lookups really found resources, so the loop cannot pass
        // by checking nothing.
        assertTrue(checked > 60);
    }
}
