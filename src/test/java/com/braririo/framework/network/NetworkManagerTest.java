/*
 * Tests NetworkManager requests and DownloadUtil downloads against a local MockWebServer that each
 * test fills with canned responses. setUp starts the server and points the NetworkManager
 * singleton at its /api/ path, so every request in a test goes to that server; tearDown shuts it
 * down. The request helper sends Api.value through NetworkManager and blocks on the Result until a
 * callback arrives. The download tests instead wait on a latch that the Download listener opens.
 * Enqueued responses are served in the order they were added.
 */
package com.braririo.framework.network;

import com.braririo.framework.TestHelper.Result;
import com.braririo.framework.download.DownloadUtil;
import com.braririo.framework.manager.FileManager;
import com.braririo.framework.network.constants.NetworkStatus;
import com.braririo.framework.network.entity.CommonResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import retrofit2.http.GET;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Retrofit interface resolved against the base URL set in setUp, so value() reaches /api/value
     * on the mock server.
     */
    interface Api {
        @GET("value")
        Flowable<CommonResponse<String>> value();
    }

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server and its own
     * response queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // init must follow start, because url() needs the port the server bound; each test
        // re-inits the singleton with its own server's URL.
        NetworkManager.getInstance().init(server.url("/api/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Result.await blocks until the listener fires, so the fields are filled when the caller reads
     * them; a response must be enqueued before calling.
     */
    private Result<String> request() throws InterruptedException {
        Result<String> result = new Result<>();
        NetworkManager.getInstance().request(Api.class, Api::value, result);
        return result.await();
    }

    @Test
    public void codeZeroSucceedsWithTheChannelHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"hello\"}"));
        Result<String> result = request();
        assertEquals(0, result.code);
        assertEquals("hello", result.data);
        // takeRequest returns the request the client actually sent, which shows that
        // NetworkManager adds channelName with the value official.
        assertEquals("official", server.takeRequest().getHeader("channelName"));
    }

    @Test
    public void otherCodeFailsWithTheServerMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":40001,\"msg\":\"sign expired\"}"));
        Result<String> result = request();
        assertEquals(40001, result.code);
        assertEquals("sign expired", result.message);
        // A server-side error code carries no Throwable, unlike the transport failures in the next
        // test.
        assertNull(result.error);
    }

    @Test
    public void closedConnectionAndBrokenBodyFailAsUnknown() throws Exception {
        // The first request meets a dropped connection and the second an HTML body that is not
        // JSON. The loop handles them in enqueue order, and both map to ERROR_UNKNOW with a
        // non-null error.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("<html>gateway</html>"));
        for (int i = 0; i < 2; i++) {
            Result<String> result = request();
            assertEquals(NetworkStatus.ERROR_UNKNOW.getCode(), result.code);
            assertEquals(NetworkStatus.ERROR_UNKNOW.getMsg(), result.message);
            assertNotNull(result.error);
        }
    }

    /**
     * The latch opens on either onSuccess or onFail, so a test waiting on done learns only that
     * one of the two ran.
     */
    private static class Download implements DownloadUtil.DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Each reported percentage in order; tests read it only after done has opened.
         */
        final List<Integer> progress = new ArrayList<>();
        String path;
        String error;

        @Override
        public void onSuccess(String fileUrl) {
            path = fileUrl;
            done.countDown();
        }

        @Override
        public void onFail(String errorMsg) {
            error = errorMsg;
            done.countDown();
        }

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        // 10000 bytes, each with the value 7, give a body that can be compared byte for byte with
        // the saved file.
        byte[] apk = new byte[10000];
        Arrays.fill(apk, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        Download listener = new Download();
        // A full URL is passed, so the request goes to /files/app.apk rather than under the /api/
        // base path, as the last check confirms.
        DownloadUtil.downloadFile(NetworkManager.getInstance().getRetrofit(), server.url("/files/app.apk").toString(), listener);
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        // The file is saved under FileManager's file path with a fixed name that does not depend
        // on the URL's file name.
        assertEquals(new File(FileManager.getInstance().getFilePath(), "yunjia.apk").getPath(), listener.path);
        assertArrayEquals(apk, Files.readAllBytes(new File(listener.path).toPath()));
        // Only the last progress value is checked: a complete download ends at 100.
        assertEquals(100, (int) listener.progress.get(listener.progress.size() - 1));
        assertEquals("/files/app.apk", server.takeRequest().getPath());
    }

    @Test
    public void failedDownloadReportsFailAndNothingCrashes() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions that escape any thread, so a crash on a background thread fails the
        // final check instead of going unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Download listener = new Download();
        DownloadUtil.downloadFile(NetworkManager.getInstance().getRetrofit(), server.url("/files/app.apk").toString(), listener);
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        assertNotNull(listener.error);
        assertNull(listener.path);
        // A 404 is a second failure path: an HTTP response does arrive, but it is not a success.
        server.enqueue(new MockResponse().setResponseCode(404));
        Download notFound = new Download();
        DownloadUtil.downloadFile(NetworkManager.getInstance().getRetrofit(), server.url("/files/gone.apk").toString(), notFound);
        assertTrue(notFound.done.await(10, TimeUnit.SECONDS));
        assertNotNull(notFound.error);
        // Gives late background work time to throw before the crash list is checked.
        Thread.sleep(300);
        assertEquals("[]", crashes.toString());
    }
}
