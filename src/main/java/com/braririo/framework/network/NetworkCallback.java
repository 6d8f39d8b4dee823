/*
 * Result callback: data on success, or a code, message and optional error on failure.
 */
package com.braririo.framework.network;

public interface NetworkCallback<T> {
    void onSuccess(T t);

    void onFail(int code, String message, Object e);
}
