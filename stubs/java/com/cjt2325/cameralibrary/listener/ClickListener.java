// Stand-in for the JCameraView camera library (a device, not rebuilt here).
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
