/*
 * Retrofit interface for the app server. Each method maps one AppServer path to a call whose
 * Flowable emits the server's CommonResponse wrapper around a typed payload. RequestUtil drives
 * every method through NetworkManager, which supplies the service instance.
 */
package com.fc.extension.network;

import com.braririo.framework.network.entity.CommonResponse;
import com.alibaba.fastjson.JSONObject;
import com.fc.extension.constants.AppServer;
import com.fc.extension.network.entity.response.CheckUpdateResponse;
import com.fc.extension.network.entity.response.PrepayResponse;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppService {

    @GET(AppServer.URL_GET_OBJECT_ID)
    Flowable<CommonResponse<String>> getObjectId(@Query("deviceId")String deviceId);

    @POST(AppServer.URL_PRE_PAY)
    Flowable<CommonResponse<PrepayResponse>> wechatPrepay(@Body RequestBody body);

    /**
     * Sent as a POST with no body; the client type only fills the path segment.
     */
    @POST(AppServer.URL_CHECK_UPDATE)
    Flowable<CommonResponse<CheckUpdateResponse>> checkUpdate(@Path("clientType")String clientType);

    @POST(AppServer.URL_RECORD_PAGE_PUVUV)
    Flowable<CommonResponse<JSONObject>> postPvuv(@Body RequestBody body);

    @POST(AppServer.URL_RECORD_PAGE_APP)
    Flowable<CommonResponse<JSONObject>> postAppTime(@Body RequestBody body);

    @GET(AppServer.URL_FIRST_ENTER)
    Flowable<CommonResponse<JSONObject>> firstEnterApp(@Query("objectId")String objectId);

    @POST(AppServer.URL_UPLOAD_PICTURE)
    Flowable<CommonResponse<String>> uploadPicture(@Body RequestBody body);

}
