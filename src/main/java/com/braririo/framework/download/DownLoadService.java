/*
 * Retrofit endpoint that fetches an absolute URL with a streamed body instead of buffering it in
 * memory.
 */
package com.braririo.framework.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadService {

    @GET
    @Streaming
    Call<ResponseBody> downloadFileUrl(@Url String fileUrl);
}
