/*
 * Robolectric tests for SmsActivity's settings screen and for FlashController. Each screen test
 * sets the spinners and check box, then toggles the SMS switch, and checks the default
 * SharedPreferences for what is saved when the switch goes on, removed when it goes off, restored
 * on a fresh launch, and saved on pause only while the switch is on. The last test drives the
 * shadow camera through open, torch and close.
 */
package com.melrivo.flsalr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {

    /**
     * The keys the tests expect to be deleted when the switch goes off. switchSmsEnable is checked
     * separately because it is expected to stay, set to false.
     */
    private static final String[] SAVED_KEYS = {"smsIntervalChoice", "smsBlinkChoice",
            "numberOfBlinksSMS", "blinksIntervalSMS", "isNormalSms", "isVibrateSms", "isSilenceSms"};

    private ActivityController<SmsActivity> launch() {
        // setup() runs the whole start-up lifecycle, so the views exist and onResume has already
        // run.
        return Robolectric.buildActivity(SmsActivity.class).setup();
    }

    private SharedPreferences prefs(SmsActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Picks blink interval 500, 3 blinks and clears the vibrate box, then turns SMS flash on. */
    private SmsActivity launchAndEnable() {
        SmsActivity activity = launch().get();
        ((Spinner) activity.findViewById(R.id.spinnerBlinkIntervalSMS)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.spinnerNumberOfBlinksSMS)).setSelection(1);
        ((CheckBox) activity.findViewById(R.id.checkBoxVibrateModeSMS)).setChecked(false);
        // The click comes after the selections so that the values saved are the ones just chosen.
        activity.findViewById(R.id.smsSwitch).performClick();
        return activity;
    }

    @Test
    public void switchOnSavesTheChoicesOnScreen() {
        SharedPreferences prefs = prefs(launchAndEnable());
        // Both the spinner positions and the values they map to are expected to be stored.
        // Interval position 2 maps to "500", and blink position 1 maps to 3 blinks. The normal and
        // silence boxes were left as launched and are expected to be true.
        assertEquals(2, prefs.getInt("smsIntervalChoice", -1));
        assertEquals(1, prefs.getInt("smsBlinkChoice", -1));
        assertEquals(3, prefs.getInt("numberOfBlinksSMS", -1));
        assertEquals("500", prefs.getString("blinksIntervalSMS", null));
        assertTrue(prefs.getBoolean("isNormalSms", false));
        assertFalse(prefs.getBoolean("isVibrateSms", true));
        assertTrue(prefs.getBoolean("isSilenceSms", false));
        assertTrue(prefs.getBoolean("checkData", false));
        assertTrue(prefs.getBoolean("switchSmsEnable", false));
    }

    @Test
    public void switchOffRemovesTheSavedChoices() {
        SmsActivity activity = launchAndEnable();
        activity.findViewById(R.id.smsSwitch).performClick();
        SharedPreferences prefs = prefs(activity);
        for (String key : SAVED_KEYS) {
            assertFalse(key, prefs.contains(key));
        }
        assertFalse(prefs.getBoolean("switchSmsEnable", true));
    }

    @Test
    public void newLaunchRestoresTheChoicesAndPauseSavesOnlyWhileOn() {
        launchAndEnable();
        // A second launch in the same test shares the same preferences, so it shows whether the
        // saved choices come back on screen.
        ActivityController<SmsActivity> controller = launch();
        SmsActivity activity = controller.get();
        assertTrue(((Switch) activity.findViewById(R.id.smsSwitch)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxVibrateModeSMS)).isChecked());
        Spinner interval = activity.findViewById(R.id.spinnerBlinkIntervalSMS);
        assertEquals(2, interval.getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerNumberOfBlinksSMS)).getSelectedItemPosition());

        interval.setSelection(3);
        controller.pause().resume();
        // While the switch is on, pausing saves the current selection, so interval position 3 is
        // stored as "1000".
        assertEquals("1000", prefs(activity).getString("blinksIntervalSMS", null));

        activity.findViewById(R.id.smsSwitch).performClick();
        interval.setSelection(1);
        // After the switch is turned off, a pause with a new selection must not write the interval
        // back.
        controller.pause();
        assertFalse(prefs(activity).contains("blinksIntervalSMS"));
    }

    @Test
    public void upArrowFinishes() {
        SmsActivity activity = launch().get();
        // android.R.id.home is the action bar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashControllerTurnsOnTorchAndRestoresTheModeOnClose() {
        FlashController flash = new FlashController();
        // Closing before any open is expected not to throw.
        flash.closeCamera();
        flash.openCamera();
        // Reads the field named camera by reflection, to inspect the same Camera object that the
        // controller uses.
        Camera camera = ReflectionHelpers.getField(flash, "camera");
        // Saved so that the test can check that closing restores the mode that was set before the
        // torch.
        String before = camera.getParameters().getFlashMode();
        flash.turnOnTorch();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.closeCamera();
        assertEquals(before, camera.getParameters().getFlashMode());
        // Closing is also expected to release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }
}
