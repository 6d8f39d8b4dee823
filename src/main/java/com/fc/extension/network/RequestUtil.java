/*
 * Static entry points for each server call. Every method prepares its request data, then hands
 * NetworkManager a Callable that maps the AppService instance to one Flowable, together with a
 * callback. The statistic calls pass null in place of a callback. The object id, pay, update and
 * upload calls report through the callback their caller gives. Device ids come from DeviceIdUtil
 * and object ids from AppManager.
 */
package com.fc.extension.network;

import com.braririo.commons.utils.ContextUtil;
import com.braririo.commons.utils.DeviceIdUtil;
import com.braririo.commons.utils.RequestBodyUtil;
import com.braririo.framework.BaseApplication;
import com.braririo.framework.network.NetworkCallback;
import com.braririo.framework.network.NetworkManager;
import com.braririo.framework.network.entity.CommonResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fc.extension.AppManager;
import com.fc.extension.ApplicationExtension;
import com.fc.extension.network.entity.RecordEntity;
import com.fc.extension.network.entity.response.CheckUpdateResponse;
import com.fc.extension.network.entity.response.PrepayResponse;

import io.reactivex.Flowable;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MultipartBody;

public class RequestUtil {

    public static void requestObjectId(NetworkCallback<String> callback){
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, String>() {
            @Override
            public Flowable<CommonResponse<String>> call(AppService service) {
                // The device id is read only when NetworkManager invokes call, not when
                // requestObjectId itself runs.
                return service.getObjectId(DeviceIdUtil.getDeviceId(BaseApplication.getContext()));
            }
        }, callback);
    }

    /**
     * Posts an already-serialized JSON string unchanged; the RecordEntity overload ends here after
     * serializing.
     */
    public static void requestPvuv(final String json){
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, JSONObject>() {
            @Override
            public Flowable<CommonResponse<JSONObject>> call(AppService service) {
                return service.postPvuv(RequestBodyUtil.createJsonRequestBody(json));
            }
        },null);
    }

    /**
     * Records a single page key with this device's id and the current object id. For example,
     * requestPvuv(101) sends pvuvKeyList [101].
     */
    public static void requestPvuv(final int pvuvkey){
        final RecordEntity entity = new RecordEntity();
        entity.setDeviceId(DeviceIdUtil.getDeviceId(ContextUtil.getContext()));
        // The object id is captured when the record is built, before the request is queued.
        entity.setObjectId(AppManager.getInstance().getObjectId());
        entity.setPvuvKeyList(new int[]{pvuvkey});
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, JSONObject>() {
            @Override
            public Flowable<CommonResponse<JSONObject>> call(AppService service) {
                return service.postPvuv(RequestBodyUtil.createJsonRequestBody(entity));
            }
        },null);
    }

    /**
     * Serializes with fastjson and delegates to the string overload, sending whatever fields the
     * caller set, unlike the int overload, which fills them itself.
     */
    public static void requestPvuv(final RecordEntity entity){
        requestPvuv(JSON.toJSONString(entity));
    }

    /**
     * The body string goes out unchanged, and the parsed PrepayResponse reaches the callback,
     * which can pass it to WechatPay.pay.
     */
    public static void requestPay(final String body, NetworkCallback<PrepayResponse> callback){
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, PrepayResponse>() {
            @Override
            public Flowable<CommonResponse<PrepayResponse>> call(AppService service) {
                return service.wechatPrepay(RequestBodyUtil.createJsonRequestBody(body));
            }
        }, callback);
    }

    /**
     * Reports app stay time under page code 0. The value is sent as its decimal string, so 15000
     * becomes "15000".
     */
    public static void requestAppStatistic(long time){
        RecordEntity entity = new RecordEntity();
        entity.setObjectId(AppManager.getInstance().getObjectId());
        entity.setDeviceId(DeviceIdUtil.getDeviceId(ApplicationExtension.getContext()));
        entity.setPageCode("0");
        entity.setRetetionTime(String.valueOf(time));
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, JSONObject>() {
            @Override
            public Flowable<CommonResponse<JSONObject>> call(AppService service) {
                return service.postAppTime(RequestBodyUtil.createJsonRequestBody(entity));
            }
        },null);
    }

    /**
     * Reports the first activation of the day. The object id is read inside call, so it reflects
     * what AppManager holds when the request actually runs.
     */
    public static void firstOpenActivity(){
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, JSONObject>() {
            @Override
            public Flowable<CommonResponse<JSONObject>> call(AppService service) {
                return service.firstEnterApp(AppManager.getInstance().getObjectId());
            }
        },null);
    }

    /**
     * type fills the {clientType} segment of the update path.
     */
    public static void checkUpdate(final String type,NetworkCallback<CheckUpdateResponse> callback){
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, CheckUpdateResponse>() {
            @Override
            public Flowable<CommonResponse<CheckUpdateResponse>> call(AppService service) {
                return service.checkUpdate(type);
            }
        }, callback);
    }

    /**
     * Wraps the single file at path in a one-element list so the shared multipart builder can be
     * reused. The body is built immediately, before the request is queued, and the file's
     * existence is not checked here.
     */
    public static void uploadPicture(String path,NetworkCallback<String> callback) {
        List<File> list = new LinkedList<>();
        list.add(new File(path));
        final MultipartBody body = RequestBodyUtil.createFileMutiPart(list);
        NetworkManager.getInstance().request(AppService.class, new NetworkManager.Callable<AppService, String>() {
            @Override
            public Flowable<CommonResponse<String>> call(AppService service) {
                return service.uploadPicture(body);
            }
        }, callback);
    }
}
