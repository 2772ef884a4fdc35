/*
 * Checks the HRSdkActivity plugin through the screens it starts: liveness followed by a face
 * match, and ID card OCR through the camera screen. Each screen is built from the intent the
 * plugin launched. Once that screen has finished, returnResult hands its result back so the
 * plugin's answer to the page can be read.
 */
package com.seldavio.www.faceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.seldavio.www.AppTestSupport;
import com.seldavio.www.activity.FaceLivenessExpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Jobs 14 and 15: Baidu liveness with face match, and card OCR, behind their licence checks. */
@RunWith(RobolectricTestRunner.class)
public class HRSdkActivityTest extends AppTestSupport {

    /**
     * The plugin must answer by starting FaceLivenessExpActivity. Its intent is returned so the
     * test can build that screen and route its result.
     */
    private Intent startLiveness() {
        exec("HRSdkActivity", "livingDetection", "[\"Y2FyZA==\"]");
        Intent intent = nextStarted();
        assertEquals(FaceLivenessExpActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished screen's answer back to the page's activity, as Android does. */
    private void returnResult(Intent started, Activity finished) {
        // The finished screen's code and data reach the page's activity under the intent that
        // started the screen.
        ShadowActivity screen = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(activity).receiveResult(started, screen.getResultCode(), screen.getResultIntent());
    }

    @Test
    public void livenessWithoutTheLicenceFailsAndACancelIsMinusTwo() {
        Intent started = startLiveness();
        // Without the licence, the screen finishes during setup and the answer carries cardCode
        // -1.
        returnResult(started, Robolectric.buildActivity(FaceLivenessExpActivity.class, started).setup().get());
        assertTrue(answers().endsWith(" {\"cardCode\":-1}"));

        // A cancelled result with no data is answered as cardCode -2, and no screen is built.
        shadowOf(activity).receiveResult(startLiveness(), Activity.RESULT_CANCELED, null);
        assertTrue(answers().endsWith(" {\"cardCode\":-2}"));
    }

    @Test
    public void aPassedLivenessGoesToTheFaceMatchWhichFailsHere() {
        Intent started = startLiveness();
        // The screen is built but never created, so its completion callback is called directly.
        FaceLivenessExpActivity liveness = Robolectric.buildActivity(FaceLivenessExpActivity.class, started).get();
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", "ZmFjZQ==");
        liveness.onLivenessCompletion(FaceStatusEnum.OK, "ok", images);
        // The result carries the image map's key under faceImg, not the image text.
        assertEquals("bestImage0", shadowOf(liveness).getResultIntent().getStringExtra("faceImg"));
        returnResult(started, liveness);
        final StringBuilder answer = new StringBuilder();
        // The match answer comes from another thread, so answers() is polled until something
        // arrives.
        waitFor(() -> answer.append(answers()).length() > 0);
        assertTrue(answer.toString(), answer.toString().endsWith(" s人证对比失败！"));
    }

    @Test
    public void bdOrcIsRefusedWithoutTheTokenAndTheCardCameraAnswersMinusOne() {
        // Without the token, bdOrc only shows a toast and starts nothing.
        exec("HRSdkActivity", "bdOrc", "[]");
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((HRSdkActivity) appView.getPluginManager().getPlugin("HRSdkActivity")).jumpToIDCardActivity();
        // Called directly, the jump opens the camera for the card front. That screen finishes
        // during setup, and the answer carries cardCode -1.
        Intent camera = nextStarted();
        assertEquals(CameraActivity.CONTENT_TYPE_ID_CARD_FRONT, camera.getStringExtra(CameraActivity.KEY_CONTENT_TYPE));
        returnResult(camera, Robolectric.buildActivity(CameraActivity.class, camera).setup().get());
        assertTrue(answers().endsWith(" {\"cardCode\":-1}"));
    }
}
