package com.calneza.plugin.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.sydario.arrowlock.R;

import java.util.List;

import org.apache.cordova.CallbackContext;

/**
 * Gesture set-up screen. A pattern of at least 4 dots is drawn, then drawn again to confirm it.
 * Only a confirmed pattern is sent back through callbackContext, as the success string.
 */
public class CreateGestureActivity extends Activity {

    LockPatternView lockPatternView;
    TextView messageTv;
    /**
     * Static so open() can hand it over before the activity exists.
     */
    public static CallbackContext callbackContext = null;
    // The first drawing, kept until the second one is compared with it.
    private List<LockPatternView.Cell> mChosenPattern = null;

    public static void open(Context context, CallbackContext cb) {
        CreateGestureActivity.callbackContext = cb;
        context.startActivity(new Intent(context, CreateGestureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_gesture);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        init();
    }

    private void init() {
        lockPatternView.setOnPatternListener(patternListener);
        updateStatus(Status.DEFAULT, null);
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        // Cancels a clear still queued, so it cannot wipe the pattern being drawn.
        @Override
        public void onPatternStart() {
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (mChosenPattern == null && pattern.size() >= 4) {
                mChosenPattern = pattern;
                updateStatus(Status.CORRECT, pattern);
            } else if (mChosenPattern == null) {
                updateStatus(Status.LESSERROR, pattern);
            } else if (mChosenPattern.equals(pattern)) {
                updateStatus(Status.CONFIRMCORRECT, pattern);
            } else {
                updateStatus(Status.CONFIRMERROR, pattern);
            }
        }
    };

    /**
     * Shows the status message in its colour and the pattern in the matching mode.
     */
    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT: // the first drawing is kept and cleared for the second
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMERROR: // the two differ, so it starts over
                mChosenPattern = null;
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                String pwd = LockPatternView.patternToString(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                // success closes the callback, and then the screen finishes.
                callbackContext.success(pwd);
                finish();
                break;
        }
    }

    // Set-up states
    private enum Status {
        // Prompt for the first drawing
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        // First drawing kept
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        // Fewer than 4 dots
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        // Second drawing differs
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        // Second drawing matches
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }
    // Delay before a drawn pattern is cleared
    private static final long DELAYTIME = 600L;
}
