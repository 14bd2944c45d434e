/*
 * Drives the app end to end without a device. Each call goes through Page, its last result is
 * printed, and the test then polls for an activity the call started; one that was started is built
 * and becomes the screen. A dialog still showing takes that screen's place when texts are printed
 * and the picture is drawn.
 */
package com.sydario.arrowlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on this host: builds MainActivity, plays the page's part for each call in
 * -Dcalls="service action json; ...", prints what comes back to the page and the texts on screen,
 * and, with -Drobolectric.graphicsMode=NATIVE (Robolectric's native graphics: x86_64 Linux, macOS),
 * writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Page page = new Page();
        Activity screen = page.activity;
        // With no calls property the empty string splits into one blank entry, which the length
        // check skips, so only MainActivity is shown.
        for (String call : System.getProperty("calls", "").split(";")) {
            // The limit of 3 keeps spaces inside the JSON: "SlideMenuPlugin enble [{...}]" splits
            // into service, action and the rest, and with no JSON the arguments default to an
            // empty array.
            String[] part = call.trim().split(" ", 3);
            if (part.length < 2) {
                continue;
            }
            page.exec(part[0], part[1], part.length > 2 ? part[2] : "[]");
            System.out.println(part[0] + " " + part[1] + " -> " + page.lastResult());
            Intent started = null;
            // A plug-in may start its activity later, so the main looper is idled between waits:
            // 40 polls 50 ms apart, about two seconds at most.
            for (int i = 0; i < 40 && started == null; i++) {
                started = shadowOf(page.activity).getNextStartedActivity();
                if (started == null) {
                    Thread.sleep(50);
                    Page.idle();
                }
            }
            if (started != null) {
                // The started intent is passed on so the new activity sees its extras, and setup
                // takes it through to the resumed state.
                screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog on top is what the user would see, so its window replaces the screen's.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (root == screen.getWindow().getDecorView() ? "" : " with a dialog"));
        printTexts(root);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No target/screen.png: add -Drobolectric.graphicsMode=NATIVE where Robolectric has native graphics");
            return;
        }
        // A view not yet laid out has zero sides, and a bitmap needs at least 1 x 1, hence the
        // max.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since none of its children can be
        // shown.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
