/*
 * Robolectric tests that send a face fusion request through the API client to a local stub server
 * and check how the outcome reaches the listener. run enqueues the call with flag 7 and records
 * the result, the success value, the returned flag and whether the callback ran on the main
 * looper, polling until the callback arrives.
 */
package android.support.v4.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.camera.myxj.model.BaseModel;
import com.facestub.FaceServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FaceServer server;
    private Object[] got;

    @After
    public void tearDown() {
        // Clears the URL property and stops the server so that no test leaks its endpoint into the
        // next.
        System.clearProperty("face.server.url");
        if (server != null) server.stop();
    }

    private void run(Map<String, Object> map) {
        ApiCall call = ApiClient.api().faceFusion(JsonBody.create("/image/faceFusion", map));
        ApiClient.runner().enqueue(call, (result, success, flag) ->
                got = new Object[]{result, success, flag, Looper.myLooper() == Looper.getMainLooper()}, 7);
        // Waits up to 200 times 25 ms, about five seconds; idling the paused main looper runs the
        // callbacks posted to it.
        for (int i = 0; i < 200 && got == null; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void failedCallReachesListenerAsFailureOnMainThread() throws Exception {
        FaceServer stopped = new FaceServer(tmp.newFolder()).start(0);
        System.setProperty("face.server.url", stopped.baseUrl());
        // Stopping the server before the call makes the connection fail.
        stopped.stop();
        run(new HashMap<>());
        assertNull(got[0]);
        assertEquals(false, got[1]);
        assertEquals(7, got[2]);
        assertEquals(true, got[3]);
    }

    @Test
    public void non200ModelReachesListenerWithItsCode() throws Exception {
        server = new FaceServer(tmp.newFolder()).start(0);
        System.setProperty("face.server.url", server.baseUrl());
        Map<String, Object> map = new HashMap<>();
        // An unknown template makes the server answer with a 404 model, which still arrives as a
        // success carrying that code.
        map.put("templateId", "no-such-template");
        map.put("file", "");
        run(map);
        assertTrue((Boolean) got[1]);
        assertTrue((Boolean) got[3]);
        BaseModel model = (BaseModel) got[0];
        assertEquals(404, model.code);
        assertFalse(model.message.isEmpty());
    }
}
