/*
 * Launches MainActivity under Robolectric with two cached waybills and an OkHttp client that sends
 * every request to a local MockWebServer, so the log upload can be read. The tests check the toast
 * text, the plate and driver copied into Constants, and the log body. One test blanks a waybill
 * number to reach the failure path, and one calls the helper directly to check its early returns.
 */
package com.alnoren.main;

import static org.junit.Assert.*;

import com.alnoren.main.constants.Constants;
import com.alnoren.main.helper.WayBillSendHelper;
import com.alnoren.main.listener.WayBillResultListener;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rxhttp.RxHttpPlugins;

/**
 * Starts the app from its manifest; log uploads reach a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Only one reply is queued, since each test expects at most one log upload.
        server.enqueue(new MockResponse());
        // Keeps only the encoded path, dropping host and query, so the post to
        // /nft-driver-api/driver/app/log reaches the mock server.
        RxHttpPlugins.init(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(server.url(chain.request().url().encodedPath())).build())).build());
        // Constants are static and outlive each test, so all four are reset; a non-empty token
        // lets the send go ahead.
        Constants.accessToken = "token";
        Constants.vehicleNumber = "";
        Constants.driverName = "";
        // Arrays.asList gives a fixed-size list whose notes can still be edited, as the failure
        // test does.
        Constants.shippingNoteInfos = Arrays.asList(note("YD001", "京A12345", "张三"), note("YD002", "京B54321", "李四"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void launchSendsNotesAndShowsResult() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("京A12345", Constants.vehicleNumber);
        assertEquals("张三", Constants.driverName);
        RecordedRequest log = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/nft-driver-api/driver/app/log", log.getPath());
        assertTrue(log.getBody().readUtf8().contains("运监发送成功"));
    }

    @Test
    public void noteWithoutNumberShowsFailure() throws Exception {
        // Plate and driver come from the first note, so the stub fails only on the empty number,
        // with code 888002.
        Constants.shippingNoteInfos.get(1).setShippingNoteNumber("");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("运单号为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("888002:运单号为空"));
    }

    @Test
    public void earlyExitsNeverCallListener() throws Exception {
        boolean[] called = {false};
        WayBillResultListener listener = (isSuccess, msg) -> called[0] = true;
        WayBillSendHelper helper = WayBillSendHelper.getInstance();
        // With no activity set, the helper logs an uninitialised-SDK failure and returns without
        // calling the listener.
        helper.setActivity(null);
        helper.wayBillSend(RuntimeEnvironment.getApplication(), listener);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("运监发送：失败，未初始化SDK"));

        helper.setActivity(Robolectric.buildActivity(MainActivity.class).get());
        // An empty token stops the helper before it copies plate or driver and before any log, so
        // nothing arrives within 500 ms.
        Constants.accessToken = "";
        helper.wayBillSend(RuntimeEnvironment.getApplication(), listener);
        assertFalse(called[0]);
        assertEquals("", Constants.vehicleNumber);
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    private static ShippingNoteInfo note(String number, String vehicle, String driver) {
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setShippingNoteNumber(number);
        info.setVehicleNumber(vehicle);
        info.setDriverName(driver);
        return info;
    }
}
