/*
 * Tests each RxHttpConfig wrapper against a MockWebServer, recording the listener's callbacks in
 * order in a list. Callbacks are delivered through the main looper, so await idles it until finish
 * is recorded. The cases cover JSON posts with and without the token header, a download to a path,
 * a multipart upload, cancellation, cache fallback after the server stops, and the error path with
 * its toast.
 */
package com.alnoren.main.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnoren.main.constants.Constants;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rxhttp.RxHttpPlugins;

/**
 * Each request wrapper against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RxHttpConfigTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new ArrayList<>();
    private final RxHttpListener listener = new RxHttpListener() {
        public void onStart() { calls.add("start"); }
        public void onSuccess(String result) { calls.add("success:" + result); }
        public void onSuccessImagePath(String path) { calls.add("path:" + path); }
        public void onError(Throwable throwable) { calls.add("error"); }
        public void onFinish() { calls.add("finish"); }
    };

    @Before
    public void setUp() {
        RxHttpPlugins.init(new OkHttpClient());
        // post must send this token in x-access-token, and postLogin must not.
        Constants.accessToken = "token";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits for the request, running the main looper.
     */
    private void await() throws InterruptedException {
        // At most 2000 rounds of a 10 ms sleep, about 20 s, so a lost callback ends in a failed
        // assertion rather than a hang.
        for (int i = 0; i < 2000 && !calls.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postSendsJsonWithTokenAndPostLoginWithout() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // Serves the postLogin call, which has no listener, so the takeRequest calls below block
        // until it arrives instead of await.
        server.enqueue(new MockResponse());
        RxHttpConfig.post(Collections.singletonMap("code", "1"), server.url("/post").toString(), listener);
        await();
        assertEquals(Arrays.asList("start", "success:ok", "finish"), calls);
        RxHttpConfig.postLogin(Collections.singletonMap("phone", "138"), server.url("/login").toString(), null);
        RecordedRequest post = server.takeRequest();
        assertEquals("{\"code\":\"1\"}", post.getBody().readUtf8());
        assertEquals("token", post.getHeader("x-access-token"));
        RecordedRequest login = server.takeRequest();
        assertEquals("{\"phone\":\"138\"}", login.getBody().readUtf8());
        assertNull(login.getHeader("x-access-token"));
    }

    @Test
    public void downLoadFileSavesToPath() throws Exception {
        // Sends the 11-byte body 3 bytes at a time with 4 s pauses, so the download takes several
        // seconds but stays under await's limit.
        server.enqueue(new MockResponse().setBody("image-bytes").throttleBody(3, 4, TimeUnit.SECONDS));
        // The img folder does not exist yet, so the download must create it.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg").getPath();
        RxHttpConfig.downLoadFile(server.url("/a.jpg").toString(), path, listener);
        await();
        assertTrue(calls.contains("path:" + path));
        assertEquals("image-bytes", Files.readString(new File(path).toPath()));
    }

    @Test
    public void uploadSendsFileAsForm() throws Exception {
        server.enqueue(new MockResponse().setBody("uploaded"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.writeString(file.toPath(), "photo-bytes");
        RxHttpConfig.upload(server.url("/upload").toString(), file, listener);
        await();
        assertTrue(calls.contains("success:uploaded"));
        String body = server.takeRequest().getBody().readUtf8();
        // (?s) lets .* cross line breaks; the part must be named file and keep the file's name and
        // bytes.
        assertTrue(body.matches("(?s).*form-data; name=\"file\"; filename=\"photo.jpg\".*photo-bytes.*"));
    }

    @Test
    public void cancelStopsPendingRequest() throws Exception {
        // Headers are held back 300 ms, so cancel runs while the call is still pending.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        Disposable disposable = RxHttpConfig.get(server.url("/slow").toString(), listener);
        RxHttpConfig.cancel(disposable);
        assertTrue(disposable.isDisposed());
        // A second cancel and a null cancel must both be harmless.
        RxHttpConfig.cancel(disposable);
        RxHttpConfig.cancel(null);
        // Waits past the delay and drains the looper, so a late success would have been recorded.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calls.contains("success:late"));
    }

    @Test
    public void getSendsTokenAndReadsCacheWhenNetworkFails() throws Exception {
        // Storing this body relies on the cache that App sets up when Robolectric starts it from
        // the manifest.
        server.enqueue(new MockResponse().setBody("kept"));
        String url = server.url("/config").toString();
        RxHttpConfig.get(url, listener);
        await();
        assertTrue(calls.contains("success:kept"));
        assertEquals("token", server.takeRequest().getHeader("x-access-token"));
        server.shutdown();
        calls.clear();
        // Same method and URL give the same cache key, so the failed call still reaches the
        // listener as start, success:kept, finish, with no error.
        RxHttpConfig.get(url, listener);
        await();
        assertEquals(Arrays.asList("start", "success:kept", "finish"), calls);
    }

    @Test
    public void failureCallsErrorAndShowsToast() throws Exception {
        // A 500 counts as a failure, and /fail was never cached, so the wrapper reports error then
        // finish and toasts its network message.
        server.enqueue(new MockResponse().setResponseCode(500));
        RxHttpConfig.get(server.url("/fail").toString(), listener);
        await();
        assertEquals(Arrays.asList("start", "error", "finish"), calls);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }
}
