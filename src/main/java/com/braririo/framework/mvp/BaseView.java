/*
 * Screen-side contract for messages, starting activities, closing itself and a loading indicator.
 */
package com.braririo.framework.mvp;

import android.content.Intent;

public interface BaseView {

    void showMessage(String message);

    void launchActivity(Intent intent);

    void killMyself();

    void showLoading();

    void hideLoading();
}
