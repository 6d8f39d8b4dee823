/*
 * Eagerly created singleton that builds one OkHttp client and one Retrofit instance for a base
 * URL, then runs Flowable requests and passes each result to a BaseSubscriber. init must run
 * first, because mRetrofit stays null until then.
 */
package com.braririo.framework.network;

import com.braririo.framework.network.entity.CommonResponse;
import com.braririo.framework.network.interceptor.HeaderInterceptor;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class NetworkManager {

    private static final NetworkManager MANAGER = new NetworkManager();
    private OkHttpClient mClient;
    private Retrofit mRetrofit;
    private String mBaseUrl;
    /**
     * These timeouts are read only when init builds the client, so changing them later does not
     * affect an existing client; 10000 ms is 10 seconds.
     */
    public static long DEFAULT_READ_TIME_OUT = 10000;
    public static long DEFAULT_WRITE_TIME_OUT = 10000;

    public static NetworkManager getInstance() {

        return MANAGER;
    }

    public void init(String baseUrl) {
        this.mBaseUrl = baseUrl;
        initOkHttpClient();
        initRetrofit();
    }

    private void initRetrofit() {

        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
    }

    public <S, T> void request(Class<S> service, Callable<S, T> callable, NetworkCallback<T> callback) {
        // Retrofit builds the service implementation, and callable chooses which service method to
        // call and returns its Flowable.
        S s = mRetrofit.create(service);

        Flowable<CommonResponse<T>> flowable = callable.call(s);

        request(flowable, callback);
    }

    public <T> void request(Flowable<CommonResponse<T>> flowable, NetworkCallback<T> callback) {
        // Subscription, unsubscription and delivery all run on the IO scheduler, so callback
        // methods run on a background thread and must switch to the main thread before touching
        // views.
        flowable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<>(callback));
    }

    private void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时时间
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
        // 打印log日志
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The logging interceptor is added before HeaderInterceptor, so it runs first and the
        // request headers it logs do not include channelName.
        builder.addInterceptor(interceptor);
        // 设置头
        builder.addInterceptor(new HeaderInterceptor());
        mClient = builder.build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }


    public interface Callable<S, T> {
        Flowable<CommonResponse<T>> call(S s);
    }
}
