/*
 * Screen-side hooks for clicks, play and pause, brightness reads and changes, back presses, time
 * updates and full-screen switching.
 */
package com.braririo.framework.ijk.base;

public interface IControlScreen {

    void onViewClick(int id);

    void onVideoPause();

    void onVideoPlay();

    boolean onVideoCompleteScreen();

    float getBright();//获取当前系统亮度

    void onBrightChange(float bright);//屏幕亮度变化

    void onBackPress();

    void onTimeUpdate(long duration, long curTime, boolean isFullScreen);

    void switchScreenStatus();

    String getCurCoverUrl();
}
