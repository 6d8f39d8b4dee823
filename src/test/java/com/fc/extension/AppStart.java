/*
 * Launches the app under Robolectric against a local Python backend process and prints what the
 * app shows, without asserting anything. startBackend runs the script, reads the first line it
 * prints as the base URL, and stores it under AppServer.KEY_BASE_URL. A daemon thread then copies
 * the rest of the script's output to stdout. start gives the device an ANDROID_ID, starts the app,
 * waits for an objectId, and prints the WebView state. It then pauses the activity and leaves time
 * for the resulting work before stopBackend kills the process.
 */
package com.fc.extension;

import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fc.extension.constants.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would, with Robolectric as its host, against the backend
 * stand-in (stubs/server/backend.py) on 127.0.0.1, and prints what the user gets. Not a test:
 * run it with mvn -q test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Shared by the class-level setup and teardown; it lives for the whole run of the class.
     */
    private static Process backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // redirectErrorStream merges the script's error output into the same stream, so its
        // messages also reach the printer below.
        backend = new ProcessBuilder("python3", new File("stubs/server/backend.py").getAbsolutePath())
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream(), "UTF-8"));
        // Blocks until the process prints its first line. The property is set here, before the
        // test starts the app.
        String baseUrl = out.readLine();
        System.out.println("backend stand-in: " + baseUrl);
        System.setProperty(AppServer.KEY_BASE_URL, baseUrl);
        Thread printer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        System.out.println(line);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive after the tests end; the loop stops when the
        // stream reports end of output.
        printer.setDaemon(true);
        printer.start();
    }

    @AfterClass
    public static void stopBackend() {
        // Kills the backend process started in startBackend.
        backend.destroy();
    }

    @Test
    public void start() throws Exception {
        // The host's part: a device has an ANDROID_ID, Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        ActivityController<FcWebActivity> controller = AppTestBase.startApp();
        FcWebActivity activity = controller.get();
        // Polls up to 100 times at 50 ms, about 5 seconds, for the objectId the app fetches in the
        // background. It stops early once the id is non-empty and otherwise moves on without it.
        for (int i = 0; i < 100 && TextUtils.isEmpty(AppManager.getInstance().getObjectId()); i++) {
            Thread.sleep(50);
        }
        WebView webView = AppTestBase.webView(activity);
        System.out.println("on screen: " + activity.getClass().getName());
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("headers sent: " + shadowOf(webView).getLastAdditionalHttpHeaders());
        System.out.println("JS object \"android\": " + shadowOf(webView).getJavascriptInterface("android"));
        System.out.println("objectId: " + AppManager.getInstance().getObjectId());
        // Pausing triggers the activity's pause work; idling the main looper runs what it posted,
        // and the sleep leaves a second for background requests to reach the backend.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
    }
}
