/*
 * Presenter lifecycle contract with a start hook and a destroy hook.
 */
package com.braririo.framework.mvp;

public interface IPresenter {
    void onStart();

    void onDestroy();
}
