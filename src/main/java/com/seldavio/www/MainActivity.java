/*
 * Hosts the Cordova page and listens for DownloadManager completion broadcasts while the activity
 * lives, registering in onCreate and unregistering in onDestroy. The two setters name the awaited
 * download id and the apk path. When a broadcast carries that id, the receiver opens the file with
 * the package installer. Both setters must be called before the download finishes, or the
 * broadcast is ignored.
 */
package com.seldavio.www;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

import java.io.File;

/**
 * The start: loads the page named in res/xml/config.xml, and installs the apk that
 * UpdateApkPlugin downloads once DownloadManager reports it complete.
 */
public class MainActivity extends CordovaActivity {

    /**
     * Starts at -1, the same value getLongExtra yields for a broadcast that lacks the id extra.
     */
    private long updateDownloadId = -1;
    private String updateFilePath;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts also arrive for other downloads, so any other id is dropped; a
            // null path also ends it, since Uri.fromFile needs a file.
            if (id != updateDownloadId || updateFilePath == null) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(updateFilePath)), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadUrl, so a download begun from the page cannot finish before
        // anything is listening.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        loadUrl(launchUrl);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    public void setUpdateDownloadId(long updateDownloadId) {
        this.updateDownloadId = updateDownloadId;
    }

    public void setUpdateFilePath(String updateFilePath) {
        this.updateFilePath = updateFilePath;
    }
}
