/*
 * Declares two public instance methods, both with empty bodies, so calling either has no effect.
 */
package com.braririo.commons.utils;

public class ViewUtil {
    public void resizeTextView() {


    }

    public void boldTextView() {

    }
}
