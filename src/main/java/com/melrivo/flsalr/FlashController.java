/*
 * Wraps the legacy Camera API to light the torch, and remembers the flash mode found at open so
 * closeCamera can restore it before releasing. openCamera must run first, and every method locks
 * the controller because they share the camera state.
 */
package com.melrivo.flsalr;

import android.hardware.Camera;
import android.util.Log;

public class FlashController{
    private Camera camera = null;
    private Camera.Parameters parameters;
    private String savedFlashMode = null;

    public synchronized void openCamera() {
        camera = Camera.open();

        if (camera != null) {
            parameters = camera.getParameters();
            savedFlashMode = parameters.getFlashMode();
        }

        // Falls back to off when no camera opened or no flash mode was reported, so closeCamera
        // never restores a null mode.
        if (savedFlashMode == null)
            savedFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            parameters.setFlashMode(savedFlashMode);
            camera.setParameters(parameters);
            camera.release();
            camera = null;
        }
    }


    public synchronized void turnOnTorch(){
        if(camera != null){
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            Log.d("Flash on","Flash on");
        }
    }

}
