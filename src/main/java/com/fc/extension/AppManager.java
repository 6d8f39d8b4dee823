/*
 * Keeps the object id in a process-wide singleton and writes each new value through to MMKV. A
 * read falls back to storage whenever the in-memory copy is null or empty, so the id survives
 * restarts.
 */
package com.fc.extension;

import android.text.TextUtils;

import com.braririo.commons.utils.MMKVUtil;

public class AppManager {
    public static final String KEY_OBJ_ID = "obj_id";

    private static AppManager mManager = new AppManager();
    private String objectId;

    public static AppManager getInstance() {
        return mManager;
    }

    public void setObjectId(String objectId) {
        MMKVUtil.write(KEY_OBJ_ID, objectId);
        this.objectId = objectId;
    }

    public String getObjectId() {
        if (TextUtils.isEmpty(objectId)){
            objectId = MMKVUtil.readString(KEY_OBJ_ID,"");
            return objectId;
        }
        return objectId;
    }

}
