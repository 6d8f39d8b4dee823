/*
 * Turns a reactive-streams flow of CommonResponse wrappers into NetworkCallback calls, splitting
 * results on the response code and reporting stream errors as a generic failure.
 */
package com.braririo.framework.network;

import android.util.Log;

import com.braririo.framework.network.constants.NetworkStatus;
import com.braririo.framework.network.entity.CommonResponse;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class BaseSubscriber<T> implements Subscriber<CommonResponse<T>> {

    public static final String TAG = "BaseSubscriber";
    private NetworkCallback<T> callback;

    public BaseSubscriber(NetworkCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Subscription s) {
        Log.i(TAG, "onSubscribe:" + s);
        // Asks for unbounded demand, so every item is delivered without backpressure.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(CommonResponse<T> tCommonResponse) {
        if (callback != null) {
            // A code of 0 means success and only the data is passed on; any other code reports the
            // server's code and message with a null error.
            if (tCommonResponse.getCode() == 0) {
                callback.onSuccess(tCommonResponse.getData());
            } else {
                callback.onFail(tCommonResponse.getCode(), tCommonResponse.getMsg(), null);
            }
        }
    }

    @Override
    public void onError(Throwable t) {

        if (callback != null) {
            callback.onFail(NetworkStatus.ERROR_UNKNOW.getCode(), NetworkStatus.ERROR_UNKNOW.getMsg(),t);
        }
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "");
    }
}
