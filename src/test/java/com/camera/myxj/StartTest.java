/*
 * Starts the app from the manifest's launcher and answers the agreement that the splash opens for
 * a result, then checks both answers. Agreeing stores the `have_agreement` flag, starts Home
 * exactly once and finishes the splash; Home's AR entry must then scroll fully on screen and open
 * the AR camera. Declining stores nothing, starts nothing and leaves the splash open.
 */
package com.camera.myxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.camera.myxj.activity.AgreementActivity;
import com.camera.myxj.ar.camera2.DuMixARActivity;
import com.camera.myxj.app.MyApplication;
import com.jizhi.camer.jc.R;
import com.mirenor.mclibrary.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class StartTest {

    /** Starts the manifest's launcher and answers the agreement with the given button. */
    private Activity startAndAnswerAgreement(int button) {
        // Guards that the runner created the manifest's application class, so the launch below
        // goes through the app's real start-up.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity splash = TestApp.launch();
        // The splash asks for the agreement with request code 3021, and the agreement screen is
        // built from that exact intent so it sees the same extras.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(3021, request.requestCode);
        // The agreement intent also sits in the plain started-activities queue; clearing it lets
        // the later `getNextStartedActivity` calls see only what the splash starts after the
        // answer, so the `assertNull` checks can pass.
        shadowOf(splash).clearNextStartedActivities();
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, request.intent).setup().get();
        agreement.findViewById(button).performClick();
        assertTrue(agreement.isFinishing());
        // Hands the agreement's result code back to the splash the way the system delivers
        // `onActivityResult`, with no data intent.
        shadowOf(splash).receiveResult(request.intent, shadowOf(agreement).getResultCode(), null);
        // Fifteen seconds of looper time, run as 750 frames of 20 ms, lets the splash's delayed
        // steps after the answer run out.
        TestApp.runFor(Duration.ofSeconds(15));
        return splash;
    }

    @Test
    public void firstStartAgreesAndReachesHomeOnce() {
        Activity splash = startAndAnswerAgreement(R.id.tv_agree);
        assertTrue(SpUtils.getBoolean("have_agreement", false));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A second poll coming back empty proves Home was started once, not twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // Home's last entry scrolls wholly onto the default screen and opens the AR camera.
        Activity homeScreen = TestApp.start(home);
        View ar = homeScreen.findViewById(R.id.tv_ar_camera);
        TestApp.runFor(Duration.ofMillis(100));
        // Passing `true` asks for an immediate scroll, and the following frames let the layout
        // settle before visibility is measured.
        ar.requestRectangleOnScreen(new Rect(0, 0, ar.getWidth(), ar.getHeight()), true);
        TestApp.runFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        assertTrue(ar.getGlobalVisibleRect(shown));
        // A visible rectangle as tall as the view means no part of the entry is clipped by the
        // screen's edge.
        assertEquals(ar.getHeight(), shown.height());
        ar.performClick();
        assertEquals(DuMixARActivity.class.getName(), shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineKeepsTheSplash() {
        Activity splash = startAndAnswerAgreement(R.id.tv_disagree);
        assertFalse(SpUtils.getBoolean("have_agreement", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
