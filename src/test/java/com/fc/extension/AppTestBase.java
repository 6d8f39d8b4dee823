/*
 * Shared Robolectric fixture for the app tests: one MockWebServer per test class answers from the
 * answers map, and its URL becomes the base URL system property before any test of the class runs.
 * Before each test, freshDevice fixes the device id, resets the object id, restores the default
 * getObjectId answer and drops leftover requests. Tests then launch the app with startApp, act on
 * it, and read the requests it sent with next, which waits for them and skips unrelated ones.
 */
package com.fc.extension;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.braririo.framework.R;
import com.fc.extension.constants.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at a MockWebServer through the base URL setting, before the app is created.
 * The server answers code 0 unless a test set an answer for a path.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static MockWebServer server;
    /**
     * Keys are path fragments matched with contains. The map is concurrent because the dispatcher
     * reads it on the server's threads while tests write it. Iteration order is unspecified, so
     * when two keys match one path, which answer wins is not fixed.
     */
    protected static final Map<String, String> answers = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    // A key such as getObjectId matches any path that contains it, whatever prefix
                    // or query surrounds it.
                    if (request.getPath().contains(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{}}");
            }
        });
        server.start();
        // Every request path therefore starts with /fc-fission/, which the contains checks in the
        // dispatcher and in next tolerate.
        System.setProperty(AppServer.KEY_BASE_URL, server.url("/fc-fission/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void freshDevice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        // Keeps an object id set by an earlier test, such as PayTest's object-1, from carrying
        // over.
        AppManager.getInstance().setObjectId("");
        answers.clear();
        answers.put("getObjectId", "{\"code\":0,\"msg\":\"ok\",\"data\":\"object-1\"}");
        // Each take waits up to 100 ms, so the loop ends at the first quiet interval. Without it,
        // next could match a request from an earlier test.
        while (server.takeRequest(100, TimeUnit.MILLISECONDS) != null) {
            // drops what earlier tests left
        }
    }

    /**
     * The next request whose path contains pathPart; the ones before it are passed over.
     */
    protected static RecordedRequest next(String pathPart) throws InterruptedException {
        while (true) {
            // Waits up to 10 seconds for each request, then fails with the message. Requests that
            // do not match are consumed here, so a later call to next cannot see them.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no request to " + pathPart, request);
            if (request.getPath().contains(pathPart)) {
                return request;
            }
        }
    }

    /**
     * Starts the app from its launcher, as Android would, up to FcWebActivity on screen.
     */
    protected static ActivityController<FcWebActivity> startApp() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // setup has taken the launcher through create, start and resume; the shadow hands over the
        // intent it started, which is replayed to build FcWebActivity.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(FcWebActivity.class, intent).setup();
    }

    protected static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }
}
