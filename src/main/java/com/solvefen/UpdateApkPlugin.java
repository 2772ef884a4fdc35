/*
 * A Cordova plugin. For the action updateApk, it reads a URL from the first argument and queues
 * that file for download through the system DownloadManager, into SmartSite/apk under external
 * storage. It then stores the download id and the target path on the host MainActivity. Every
 * action returns true, whether known or not, and no path through execute calls the stored callback
 * context.
 */
package com.solvefen;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.seldavio.www.MainActivity;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UpdateApkPlugin extends CordovaPlugin {
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("updateApk")) {
            this.callbackContext = callbackContext;
            // getString(0) throws JSONException when the argument array is empty, and that
            // exception propagates out of execute before anything is queued.
            String url = args.getString(0);
            Toast.makeText(cordova.getActivity(), "apk已开始下载，请在任务栏中查看下载进度", Toast.LENGTH_LONG).show();
            DownloadManager mDownloadManager = (DownloadManager) cordova.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // On Android N and later, an empty VmPolicy replaces any StrictMode VM checks for the
            // whole process before a file Uri is used as the destination.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            //创建请求
            Log.e("mjkupdate", url);
            DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(url));
            //设置通知栏标题
            mRequest.setTitle("智慧工地");
            mRequest.setDescription("apk下载更新中，请稍后...");
            // API level 24 is Android N.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                mRequest.setRequiresDeviceIdle(false);
                mRequest.setRequiresCharging(false);
            }
            mRequest.setAllowedOverRoaming(true);//漫游网络是否可以下载

            mRequest.setMimeType("application/vnd.android.package-archive");
            //设置显示下载通知
            mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // mkdir creates only one level, so the parent folder is made first; if either level
            // cannot be created, the method returns true with no toast and nothing queued.
            File mfiledir = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite");
            if (!mfiledir.exists() && !mfiledir.mkdir()) {
                return true;
            }
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite/apk");
            if (!file.exists() && !file.mkdir()) {
                return true;
            }
            // The file name is the URL text after its last slash; for example, a URL ending in
            // /files/app.apk gives SmartSite/apk/app.apk. With no slash, lastIndexOf gives -1, so
            // the whole URL becomes the name.
            String path = file.getAbsolutePath()+"/"+url.substring(url.lastIndexOf("/") + 1);
            File file1 = new File(path);
            // An existing file at the target path is deleted first, so the new download can take
            // that name; if the delete fails, a failure toast is shown and nothing is enqueued.
            if (file1.exists()) {

                if (!file1.delete()) {
                    Toast.makeText(cordova.getActivity(), "apk下载失败，请检查网络设置或手机存储权限", Toast.LENGTH_LONG).show();
                    return true;
                }
            }

            mRequest.setDestinationUri(Uri.fromFile(new File(path)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mRequest.allowScanningByMediaScanner();
            }

            // This null check runs only after the directories have been created and any old file
            // deleted, so that work has already happened when the service is missing.
            if (mDownloadManager == null) {
                Toast.makeText(cordova.getActivity(), "更新apk失败，", Toast.LENGTH_LONG).show();
                return true;
            }
            //将请求加入请求队列，会自动开启异步下载
            long downloadid = mDownloadManager.enqueue(mRequest);
            // The cast below throws ClassCastException if the hosting activity is any class other
            // than this MainActivity.
            Log.e("mjkDownloadid",String.valueOf(downloadid));
            ((MainActivity)cordova.getActivity()).setUpdateDownloadId(downloadid);

            ((MainActivity)cordova.getActivity()).setUpdateFilePath(path);

            return true;
        }
        // Unrecognized actions also return true.
        return true;
    }
}
