/*
 * Adds a channelName header to every outgoing request before passing the request down the chain.
 * The header value comes from ChannelUtil, using the application context.
 */
package com.braririo.framework.network.interceptor;

import com.braririo.commons.utils.ChannelUtil;
import com.braririo.framework.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Failures from building the header and from proceed are caught together, so even an
        // IOException from the network is wrapped again.
        try {
            return chain.proceed(
                    chain.request().newBuilder()
                            .addHeader("channelName", ChannelUtil.getChannel(BaseApplication.getContext()))
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
            // OkHttp rejects a null response; a failed request goes on as an IOException.
            throw new IOException(e);
        }
    }
}
