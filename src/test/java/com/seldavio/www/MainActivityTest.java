/*
 * Starts the app through AppTestSupport and drives its plugins the way the page would. It checks
 * the loaded page, the registered plugins, the OsVersion answer, the screens OfficePlugin opens,
 * and UpdateApkPlugin's download and install flow. Plugin answers are read as the encoded text the
 * page would receive, so most checks look only at the end of that text.
 */
package com.seldavio.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralritia.OfficeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 to 5: the start, OsVersion, OfficePlugin and UpdateApkPlugin. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startLoadsThePageAndRegistersThePlugins() {
        WebView webView = (WebView) appView.getEngine().getView();
        // The page must be the bundled index.html, and every listed service name must resolve to a
        // plugin.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/index.html"));
        for (String service : new String[] {"OsVersion", "OfficePlugin", "UpdateApkPlugin", "WeatherPlugin",
                "TowerCranePlugin", "VideoPlugin", "FaceIdPlugin", "HRSdkActivity"}) {
            assertNotNull(service, appView.getPluginManager().getPlugin(service));
        }
    }

    @Test
    public void osVersionAnswersTheSdkLevelAndUnknownOtherwise() {
        // An unknown action is still answered, ending with unknown in place of the level.
        assertTrue(exec("OsVersion", "androidVersion", "[]").endsWith(" s" + Build.VERSION.SDK_INT));
        assertTrue(exec("OsVersion", "somethingElse", "[]").endsWith(" sunknown"));
    }

    /**
     * Runs the action and expects the next started intent to target OfficeActivity. It then builds
     * that screen from the same intent and runs its lifecycle through setup.
     */
    private OfficeActivity openOffice(String action, String rawArgs) {
        exec("OfficePlugin", action, rawArgs);
        Intent intent = nextStarted();
        assertEquals(OfficeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OfficeActivity.class, intent).setup().get();
    }

    @Test
    public void showOfficeShowsAnImageAndItsBackLabelCloses() {
        // An upper-case JPG ending still counts as an image, so the image view is shown.
        OfficeActivity office = openOffice("showOffice", "[\"http://127.0.0.1:1/site/photo.JPG\"]");
        assertEquals(View.VISIBLE, office.findViewById(R.id.office_image_view).getVisibility());
        office.findViewById(R.id.office_back_tv).performClick();
        assertTrue(office.isFinishing());
    }

    @Test
    public void showOfficeRefusesOtherFilesAndAnEmptyUrl() {
        OfficeActivity office = openOffice("showOffice", "[\"http://127.0.0.1:1/docs/report.pdf\"]");
        // A PDF is not shown: the failure toast appears and the image view stays hidden. The other
        // back control also closes the screen.
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, office.findViewById(R.id.office_image_view).getVisibility());
        office.findViewById(R.id.office_back).performClick();
        assertTrue(office.isFinishing());

        // An empty URL is answered as a failure straight away and starts no screen.
        assertTrue(exec("OfficePlugin", "showOffice", "[\"\"]").contains("F07 OfficePlugin"));
        assertNull(nextStarted());
    }

    @Test
    public void showImgWithTextShowsTheCaptions() {
        // The second argument is an object whose time, address and desc values reach the three
        // text views unchanged.
        OfficeActivity office = openOffice("showImgWithText",
                "[\"http://127.0.0.1:1/a.png\",{\"time\":\"2026-12-01\",\"address\":\"三号楼\",\"desc\":\"安全检查\"}]");
        assertEquals("2026-12-01", ((TextView) office.findViewById(R.id.view_time)).getText().toString());
        assertEquals("三号楼", ((TextView) office.findViewById(R.id.view_address)).getText().toString());
        assertEquals("安全检查", ((TextView) office.findViewById(R.id.view_desc)).getText().toString());
    }

    @Test
    public void updateApkDownloadsAndInstallsWhenComplete() {
        exec("UpdateApkPlugin", "updateApk", "[\"http://127.0.0.1:1/apk/site-2.0.apk\"]");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        // The download id is read from the activity's field to find the single request. That
        // request's file name comes from the last segment of the URL.
        long id = ReflectionHelpers.getField(activity, "updateDownloadId");
        String destination = shadowOf(shadowManager.getRequest(id)).getDestination().getPath();
        assertTrue(destination, destination.endsWith("/SmartSite/apk/site-2.0.apk"));

        // A completion broadcast carrying any other id starts nothing.
        Intent other = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1);
        activity.sendBroadcast(other);
        idle();
        assertNull(nextStarted());

        // Only the matching id launches a view of the downloaded file with the APK MIME type.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(destination, install.getData().getPath());
    }
}
