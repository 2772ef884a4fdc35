package com.seldavio.www;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity and reaches the plugins the way the page does: through its plugin manager. */
public abstract class AppTestSupport {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CordovaWebView appView;
    private NativeToJsMessageQueue queue;
    private int callbackNumber;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        appView = ReflectionHelpers.getField(activity, "appView");
        queue = ReflectionHelpers.getField(appView, "nativeToJsMessageQueue");
        queue.setBridgeMode(0); // keep the answers queued for the test to read
    }

    /** Runs SERVICE.ACTION with the raw JSON args, lets the main looper run, and answers what went back to the page. */
    protected String exec(String service, String action, String rawArgs) {
        appView.getPluginManager().exec(service, action, service + (++callbackNumber), rawArgs);
        idle();
        String answer = queue.popAndEncode(false);
        return answer == null ? "" : answer;
    }

    protected String answers() {
        idle();
        String answer = queue.popAndEncode(false);
        return answer == null ? "" : answer;
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main looper run until the condition holds (answers from the network come on other threads). */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The camera status that a screen reported to the replacement backend, once it is there. */
    protected static String statusOf(String caeqId) {
        final String[] status = new String[1];
        waitFor(() -> {
            try {
                status[0] = BackendServer.cameraStatus(caeqId);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return status[0] != null;
        });
        return status[0];
    }

    /** Presses the screen's history button and takes the two times the pickers offer (now, to the minute). */
    protected static void pickHistory(android.app.Activity video) {
        video.findViewById(R.id.btn_History).performClick();
        for (int picker = 0; picker < 2; picker++) {
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                    .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
