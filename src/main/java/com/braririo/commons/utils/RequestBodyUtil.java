/*
 * Builds OkHttp request bodies for the network layer: JSON bodies from a string or from any object
 * serialised by fastjson, and multipart forms that upload files as raw octet-stream parts.
 */
package com.braririo.commons.utils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBodyUtil {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public static RequestBody createJsonRequestBody(String json) {
        return RequestBody.create(JSON_TYPE, json);
    }

    public static RequestBody createJsonRequestBody(Object object) {
        // fastjson turns the object's bean properties into the JSON text, which is then sent with
        // the UTF-8 JSON media type.
        return createJsonRequestBody(JSON.toJSONString(object));
    }

    /**
     * A multipart form with each file as a part named "file".
     */
    public static MultipartBody createFileMutiPart(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // OkHttp refuses to build a multipart body with no parts, so an empty list fails at
            // build().
            builder.addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file));
        }
        return builder.build();
    }
}
