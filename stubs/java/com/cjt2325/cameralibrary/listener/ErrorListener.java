// Stand-in for the JCameraView camera library (a device, not rebuilt here).
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
