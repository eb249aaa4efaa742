/*
 * Settings screen for SMS flash alerts, with ringer-mode checkboxes, spinners for blink interval
 * and blink count, and a master switch. Turning the switch on writes the current choices to the
 * default SharedPreferences, along with checkData and switchSmsEnable. Turning it off removes the
 * choice keys and stores false for switchSmsEnable. onCreate must run initViews before
 * loadSettings, because loadSettings needs both the views and prefs, and restoring the switch
 * fires its listener, which saves again. onPause saves while the switch is on and closes the flash
 * controller.
 */
package com.melrivo.flsalr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

public class SmsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Only closeCamera is called on this controller here, and it does nothing unless openCamera
     * has run on the same instance.
     */
    private FlashController flashController = new FlashController();
    private CheckBox normalModeCheckBox;
    private CheckBox vibrateModeCheckBox;
    private CheckBox silenceModeCheckBox;
    private Spinner blinkIntervalSpinner;
    private Spinner numberOfBlinksSpinner;
    private Switch smsSwitch;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        loadSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // There is no break here, so after finish() control still reaches the superclass
                // handler.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initViews(){
        normalModeCheckBox = findViewById(R.id.checkBoxNormalModeSMS);
        vibrateModeCheckBox = findViewById(R.id.checkBoxVibrateModeSMS);
        silenceModeCheckBox = findViewById(R.id.checkBoxSilenceModeSMS);
        blinkIntervalSpinner = findViewById(R.id.spinnerBlinkIntervalSMS);
        numberOfBlinksSpinner = findViewById(R.id.spinnerNumberOfBlinksSMS);

        smsSwitch = findViewById(R.id.smsSwitch);
        // This listener is attached before prefs is assigned below; it first fires from
        // loadSettings, after initViews has set prefs.
        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        saveSettings();
                        prefs.edit().putBoolean("switchSmsEnable",true).apply();
                    }else{
                        clearSettings();
                        prefs.edit().putBoolean("switchSmsEnable",false).apply();
                    }
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        blinkIntervalSpinner.setOnItemSelectedListener(this);
        numberOfBlinksSpinner.setOnItemSelectedListener(this);

        ArrayAdapter intervalAdapter = ArrayAdapter.createFromResource(this, R.array.interval_array, android.R.layout.simple_spinner_item);
        intervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        blinkIntervalSpinner.setAdapter(intervalAdapter);

        ArrayAdapter blinksAdapter = ArrayAdapter.createFromResource(this, R.array.number_of_blinks, android.R.layout.simple_spinner_item);
        blinksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numberOfBlinksSpinner.setAdapter(blinksAdapter);
    }

    /**
     * saveSettings reads the spinners directly, so nothing is done on selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    private void saveSettings(){
        String numberOfBlinks = numberOfBlinksSpinner.getSelectedItem().toString();
        String blinkInterval = blinkIntervalSpinner.getSelectedItem().toString();
        // Positions are stored to restore the spinners later; the blink count is also parsed to an
        // int and the interval kept as text. Integer.valueOf throws NumberFormatException if a
        // number_of_blinks entry is not a plain integer.
        prefs.edit().putInt("smsIntervalChoice",blinkIntervalSpinner.getSelectedItemPosition()).apply();
        prefs.edit().putInt("smsBlinkChoice",numberOfBlinksSpinner.getSelectedItemPosition()).apply();
        prefs.edit().putInt("numberOfBlinksSMS",Integer.valueOf(numberOfBlinks)).apply();
        prefs.edit().putString("blinksIntervalSMS",blinkInterval).apply();

        if(normalModeCheckBox.isChecked()){
            prefs.edit().putBoolean("isNormalSms",true).apply();
        }else{
            prefs.edit().putBoolean("isNormalSms",false).apply();
        }

        if(vibrateModeCheckBox.isChecked()){
            prefs.edit().putBoolean("isVibrateSms",true).apply();
        }else{
            prefs.edit().putBoolean("isVibrateSms",false).apply();
        }

        if(silenceModeCheckBox.isChecked()){
            prefs.edit().putBoolean("isSilenceSms",true).apply();
        }else{
            prefs.edit().putBoolean("isSilenceSms",false).apply();
        }

        // Marks that saved choices exist; loadSettings checks this flag before restoring any of
        // them.
        prefs.edit().putBoolean("checkData",true).apply();

    }


    /**
     * checkData is not removed here, so later loads still enter the restore branch and the removed
     * keys fall back to their defaults: every checkbox checked and both spinners at position 0.
     */
    private void clearSettings() {
        prefs.edit().remove("smsIntervalChoice").apply();
        prefs.edit().remove("smsBlinkChoice").apply();
        prefs.edit().remove("numberOfBlinksSMS").apply();
        prefs.edit().remove("blinksIntervalSMS").apply();
        prefs.edit().remove("isNormalSms").apply();
        prefs.edit().remove("isNormalSms").apply();
        prefs.edit().remove("isVibrateSms").apply();
        prefs.edit().remove("isVibrateSms").apply();
        prefs.edit().remove("isSilenceSms").apply();
        prefs.edit().remove("isSilenceSms").apply();
    }

    private void loadSettings(){
        if(prefs.getBoolean("checkData",false)){
            normalModeCheckBox.setChecked(prefs.getBoolean("isNormalSms",true));
            vibrateModeCheckBox.setChecked(prefs.getBoolean("isVibrateSms",true));
            silenceModeCheckBox.setChecked(prefs.getBoolean("isSilenceSms",true));
            // The true argument animates the jump; the selection listener it triggers does
            // nothing.
            blinkIntervalSpinner.setSelection(prefs.getInt("smsIntervalChoice",0),true);
            numberOfBlinksSpinner.setSelection(prefs.getInt("smsBlinkChoice",0),true);
        }
        if(prefs.getBoolean("switchSmsEnable",false)){
            // The switch is set after the checkboxes and spinners, so the saveSettings call in its
            // listener writes back the restored values and not the layout defaults.
            smsSwitch.setChecked(true);
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        flashController.closeCamera();
        // Saving on pause keeps prefs in step with edits made while the switch stayed on, since
        // the switch listener only fires on a toggle.
        if(smsSwitch.isChecked()){
            saveSettings();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
