/*
 * End-to-end tests of the app's launch, statistics, picture upload and update check, built on
 * AppTestBase and its answers map and its startApp, next and webView helpers. Tests put canned
 * JSON into answers under a path fragment, start the app or call RequestUtil directly, and then
 * take the recorded request for a fragment with next. They check that request's path, method,
 * headers and body. The ids device-1 and object-1 appear in the checks even though most tests here
 * never set them.
 */
package com.fc.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braririo.commons.utils.MMKVUtil;
import com.braririo.commons.utils.SharedPreferencesUtil;
import com.braririo.framework.R;
import com.braririo.framework.TestHelper.Result;
import com.braririo.framework.picture.PictureChooseUtil;
import com.braririo.framework.picture.camera.GuideViewCameraActivity;
import com.fc.extension.constants.AppServer;
import com.fc.extension.network.RequestUtil;
import com.fc.extension.network.entity.RecordEntity;
import com.fc.extension.network.entity.response.CheckUpdateResponse;
import com.fc.extension.web.AndroidInterface;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static com.braririo.framework.TestHelper.clickText;
import static com.braririo.framework.TestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppTest extends AppTestBase {

    @Test
    public void launcherOpensTheHomePageWithTheChannelHeaderAndTheBridge() {
        // LaunchActivity only forwards: it finishes at once and starts FcWebActivity, which the
        // test builds from the recorded Intent.
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FcWebActivity.class.getName(), intent.getComponent().getClassName());
        FcWebActivity activity = Robolectric.buildActivity(FcWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(webView(activity));
        assertEquals(AppServer.APP_H5_URL, web.getLastLoadedUrl());
        // The home page is loaded over HTTPS. The channelName header is passed with that load, and
        // the bridge is exposed to page scripts under the name android.
        assertTrue(web.getLastLoadedUrl().startsWith("https://"));
        assertEquals("official", web.getLastAdditionalHttpHeaders().get("channelName"));
        assertTrue(web.getJavascriptInterface("android") instanceof AndroidInterface);
    }

    /**
     * Collects the action names the app logged under GDTAction.TAG. ShadowLog keeps entries until
     * cleared, which is why the activation test clears it first.
     */
    private static List<String> gdtActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GDTAction.TAG)) {
            actions.add(item.msg);
        }
        return actions;
    }

    @Test
    public void objectIdIsFetchedOnceAndEachStartReportsTheActivation() throws Exception {
        // Clearing the flag makes this start count as the first one, so REGISTER is logged once
        // before the two START_APP entries.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("key_has_statistic", false);
        ShadowLog.clear();
        startApp();
        // The first start fetches an objectId for the device, then reports the day's first
        // activation with it, and saves the id under AppManager.KEY_OBJ_ID.
        RecordedRequest objectId = next("xsdrawclass/");
        assertEquals("/fc-fission/o/v1.0/xsdrawclass/getObjectId?deviceId=device-1", objectId.getPath());
        assertEquals("official", objectId.getHeader("channelName"));
        assertEquals("/fc-fission/o/v1.0/xsdrawclass/firstActivePerDay?objectId=object-1", next("xsdrawclass/").getPath());
        assertEquals("object-1", MMKVUtil.readString(AppManager.KEY_OBJ_ID, ""));

        // The second start reuses the stored id: its next xsdrawclass request is the activation
        // report, not another getObjectId.
        startApp();
        assertEquals("/fc-fission/o/v1.0/xsdrawclass/firstActivePerDay?objectId=object-1", next("xsdrawclass/").getPath());
        assertEquals("[REGISTER, START_APP, START_APP]", gdtActions().toString());
    }

    @Test
    public void noObjectIdWhenTheServerRefuses() throws Exception {
        // A non-zero code is a refusal. No objectId is kept and getObjectId returns an empty
        // string, yet a later savePageRetention request is still sent.
        answers.put("getObjectId", "{\"code\":1,\"msg\":\"deviceId missing\"}");
        startApp();
        next("getObjectId");
        RequestUtil.requestPvuv(1);
        assertTrue(next("xsdrawclass/").getPath().endsWith("savePageRetention"));
        assertEquals("", AppManager.getInstance().getObjectId());
    }

    @Test
    public void stayTimeIsReportedOnPause() throws Exception {
        ActivityController<FcWebActivity> controller = startApp();
        next("firstActivePerDay");
        // Advancing the main looper's clock by 3 seconds before the pause puts the reported stay
        // between 3000 and 3999 ms; the home page reports pageCode 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause();
        // The body's keys are read with their exact spellings, recordRetetion and retetionTime.
        JSONObject body = JSON.parseObject(next("recordRetetion").getBody().readUtf8());
        long stay = body.getLongValue("retetionTime");
        assertTrue(stay >= 3000 && stay < 4000);
        assertEquals("0", body.getString("pageCode"));
        assertEquals("object-1", body.getString("objectId"));
        assertEquals("device-1", body.getString("deviceId"));
    }

    @Test
    public void choosePicturePutsTheUploadedUrlInThePage() throws Exception {
        // Granting all three permissions first keeps the chooser from going through a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        answers.put("upload/singleImg", "{\"code\":0,\"msg\":\"ok\",\"data\":\"http://cdn.example/p.jpg\"}");
        FcWebActivity activity = startApp().get();
        WebView webView = webView(activity);
        ((AndroidInterface) shadowOf(webView).getJavascriptInterface("android")).choosePicture(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PictureChooseUtil chooser = Robolectric.buildActivity(PictureChooseUtil.class, intent).setup().get();
        Intent[] camera = new Intent[1];
        idleUntil(() -> (camera[0] = shadowOf(chooser).getNextStartedActivity()) != null);
        GuideViewCameraActivity cameraActivity = Robolectric.buildActivity(GuideViewCameraActivity.class, camera[0]).setup().get();
        clickText(cameraActivity.findViewById(R.id.jcameraview), R.string.camera_capture);

        // The capture is uploaded as a multipart part named file, carrying a filename.
        RecordedRequest upload = next("upload/singleImg");
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(upload.getBody().readUtf8().contains("name=\"file\"; filename=\""));
        String js = "onPictureUpload(" + org.json.JSONObject.quote("http://cdn.example/p.jpg") + ")";
        // Polled because the upload answer reaches the page asynchronously: the URL from the
        // answer arrives, quoted as a JavaScript string, through onPictureUpload.
        idleUntil(() -> js.equals(shadowOf(webView).getLastEvaluatedJavascript()));
    }

    @Test
    public void pvuvIsPostedFromJsonKeyOrEntity() throws Exception {
        AppManager.getInstance().setObjectId("object-1");
        // Three overloads of requestPvuv. A JSON string is posted exactly as given. An int key is
        // wrapped with deviceId and objectId into a pvuvKeyList. A RecordEntity is serialized with
        // only the fields that were set. The three bodies checked below show each case.
        RequestUtil.requestPvuv("{\"pvuvKeyList\":[7]}");
        RecordedRequest json = next("savePageRetention");
        assertEquals("{\"pvuvKeyList\":[7]}", json.getBody().readUtf8());
        // The string overload posts its body as JSON in UTF-8.
        assertEquals("application/json; charset=utf-8", json.getHeader("Content-Type"));
        RequestUtil.requestPvuv(12);
        assertEquals("{\"deviceId\":\"device-1\",\"objectId\":\"object-1\",\"pvuvKeyList\":[12]}",
                next("savePageRetention").getBody().readUtf8());
        RecordEntity entity = new RecordEntity();
        entity.setPageCode("5");
        RequestUtil.requestPvuv(entity);
        assertEquals("{\"pageCode\":\"5\"}", next("savePageRetention").getBody().readUtf8());
    }

    @Test
    public void checkUpdateAnswersTheNewestApp() throws Exception {
        // The data object of this answer becomes the CheckUpdateResponse; the platform argument
        // android is appended to the POST path.
        answers.put("getNewestAppInfo", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"versionCode\":7,\"downloadUrl\":\"http://cdn.example/app.apk\"}}");
        Result<CheckUpdateResponse> result = new Result<>();
        RequestUtil.checkUpdate("android", result);
        assertEquals(7, result.await().data.getVersionCode());
        assertEquals("http://cdn.example/app.apk", result.data.getDownloadUrl());
        RecordedRequest request = next("getNewestAppInfo");
        assertEquals("POST", request.getMethod());
        assertEquals("/fc-fission/o/v1.0/xsdrawclass/getNewestAppInfo/android", request.getPath());
    }
}
