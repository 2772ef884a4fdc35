/*
 * A Cordova plugin that runs two flows for the web page: ID-card capture with OCR, and liveness
 * detection followed by a face-to-ID comparison. Both flows first get an OCR access token from a
 * license file; the token is kept for later HTTP calls, and in the OCR flow its callback opens the
 * front-side camera. The camera and liveness screens report back through onActivityResult, which
 * picks recIDCard or the face-match request by request code. The OCR flow needs both card sides,
 * each posting a code to a Handler that replies once both outcomes are known. Results go to the
 * CallbackContext stored by the latest execute call, as JSON whose cardCode is 1, -1 or -2, or as
 * an error string.
 */
package com.seldavio.www.faceid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.video.CrashUtil;
import com.seldavio.www.activity.FaceLivenessExpActivity;
import com.seldavio.www.bdorc.FileUtil;
import com.seldavio.www.util.BitmapUtil;
import com.seldavio.www.util.Config;
import com.seldavio.www.util.FaceFind;
import com.seldavio.www.util.bdutil.Idcard;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRSdkActivity extends CordovaPlugin {

    /**
     * Checked once in initialize through checkPermissions; no runtime request is made for them
     * here.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Equals the literal 102 that both card camera launches pass, so their results reach the
     * ID-card branch of onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Overwritten on every execute call, so any pending async result from an earlier call resolves
     * the latest caller's callback instead.
     */
    private CallbackContext _callbackContext;
    private String _action;
    private Context _context;
    private Activity _activity;
    /**
     * 请求码
     */
    public static final int PORTRAIT_ACTIVITY_CODE = 6002;
    /**
     * 返回码
     */
    public static final int PREVIEW_ACTIVITY_RESULAT_CODE = 16001;

    // 身份证图片地址
    private String cardImg = null;

    /**
     * 身份证信息
     */
    private static JSONObject cardData = new JSONObject();
    /**
     * Holds "bdOrc" when a card scan starts and "backorc" once the front side has been recognised;
     * recIDCard reads it to tell which side a result belongs to.
     */
    private String cardType;
    /**
     * Created per bdOrc call and set to null after it replies; the front HTTP callback and the
     * back OCR callback both post their outcome codes here.
     */
    private Handler handler = null;
    /**
     * Empty until initAccessTokenLicenseFile succeeds, then used by frontTask and the face-match
     * request.
     */
    private String ttoken = "";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        _activity = cordova.getActivity();
        _context = cordova.getContext();
        // The permission result is computed but does not block initialisation.
        checkPermissions(NEEDED_PERMISSIONS);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before the switch so every later async callback can answer this call.
        _callbackContext = callbackContext;
        _action = action;
        CrashUtil.getInstance().init(_context);

        switch (_action) {
            // 活体检测
            case "livingDetection":
                // Without an image argument this falls through to return false, which Cordova
                // treats as an unknown action.
                if (args != null && args.length() >= 1) {
                    // Kept for onActivityResult, which sends it with the live face image to
                    // Idcard.faceMatch.
                    cardImg = args.get(0).toString();
                    initAccessTokenLicenseFile();
                    initLib();
                    startPortraitActivity();
                    return true;
                }
                break;
            // 百度OCR识别
            case "bdOrc":
                // The static card data is reset so fields from an earlier scan cannot leak into
                // this reply.
                cardData = new JSONObject();
                // Collects one outcome per card side: codes 1 and -1..-3 are front results, 2 and
                // -4 are back results; nothing is sent until both slots are non-zero.
                handler = new Handler() {

                    // Zero means "not yet reported"; 1 is success, a negative value is the failure
                    // code received.
                    private int frontResult = 0;
                    private int backResult = 0;
                    private JSONObject jsonObject = new JSONObject();

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            switch (msg.what) {
                                // 成功
                                case 1:
                                    frontResult = 1;
                                    break;
                                // 失败
                                case -1:
                                case -2:
                                case -3:
                                    frontResult = msg.what;
                                    jsonObject.put("cardCode", -1);
                                    break;
                                // 成功
                                case 2:
                                    backResult = 1;
                                    break;
                                // 失败
                                case -4:
                                    backResult = msg.what;
                                    jsonObject.put("cardCode", -1);
                                    break;

                            }
                            // Example: front posts 1, then back posts -4, which already set
                            // cardCode to -1, so the reply has cardCode -1 and no cardData; only 1
                            // and 2 together give cardCode 1.
                            if (frontResult != 0 && backResult != 0) {
                                if (frontResult == 1 && backResult == 1) {
                                    jsonObject.put("cardData", cardData);
                                    jsonObject.put("cardCode", 1);
                                }
                                // Clearing and dropping the handler ends this scan, so later
                                // messages are not processed by it.
                                handler.removeCallbacksAndMessages(null);
                                handler = null;
                                _callbackContext.success(jsonObject);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.removeCallbacksAndMessages(null);
                            handler = null;
                            _callbackContext.error("系统错误!");
                        }
                    }
                };
                // Must be set before the token request, whose success callback opens the front
                // camera only when cardType is "bdOrc".
                cardType = "bdOrc";
                initAccessTokenLicenseFile();
                // Returns at once; the reply arrives later through the handler after both camera
                // screens and both recognitions finish.
                return true;
        }
        return false;
    }

    /**
     * 初始化人脸库
     */
    private void initLib() {
        // Uses the license ID and file name from Config; it runs before the liveness screen
        // starts.
        FaceSDKManager.getInstance().initialize(_context, Config.licenseID, Config.licenseFileName);
    }

    /**
     * 活体检测
     */
    private void startPortraitActivity() {
        Intent intent = new Intent(_context, FaceLivenessExpActivity.class);
        // The result comes back through onActivityResult with PORTRAIT_ACTIVITY_CODE.
        cordova.startActivityForResult(this, intent, PORTRAIT_ACTIVITY_CODE);
    }

    /**
     * 正面
     */
    public void jumpToIDCardActivity() {
        // Prepares the SDK's local quality-control module with the OCR license; failures only
        // print a message mapped from error codes 10, 11 and 12, and the camera is still opened.
        CameraNativeHelper.init(_activity, OCR.getInstance(_activity).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        System.out.println(msg);
                    }
                });
        // The camera writes the photo to the path from FileUtil.getSaveFile, which
        // onActivityResult reads back from the same helper.
        Intent intent = new Intent(_activity, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(_activity.getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        // The content type extra set above comes back in the result intent and tells
        // onActivityResult this was the front side.
        cordova.startActivityForResult(this, intent, 102);
    }

    /**
     * Same setup as jumpToIDCardActivity but asks for the back side; recIDCard calls it right
     * after the front side is recognised.
     */
    public void jumpToIDCardBackActivity() {
        CameraNativeHelper.init(_activity, OCR.getInstance(_activity).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        System.out.println(msg);
                    }
                });
        Intent intent = new Intent(_activity, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(_activity.getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        cordova.startActivityForResult(this, intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancel from either screen answers with cardCode -2 and then still runs the checks
        // below, which do not match RESULT_CANCELED.
        if (resultCode == Activity.RESULT_CANCELED) {
            JSONObject j = new JSONObject();
            try {
                j.put("cardCode", -2);
                _callbackContext.success(j);
            } catch (JSONException e) {
                e.printStackTrace();
                _callbackContext.error("系统错误");
            }
        }

        /**
         * 身份证
         */
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // Front and back photos share one file path, so each must be recognised before the
            // next capture replaces it.
            if (null != intent) {
                String contentType = intent.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                String filePath = FileUtil.getSaveFile(_context).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        recIDCard("front", filePath);
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        recIDCard("back", filePath);
                    }
                }
            }
        }
        /**
         * 活体检测
         */
        if (PORTRAIT_ACTIVITY_CODE == requestCode) {
            // Only result code PREVIEW_ACTIVITY_RESULAT_CODE is handled; any other result code
            // from the liveness screen gets no reply here.
            final JSONObject j = new JSONObject();
            if (resultCode == PREVIEW_ACTIVITY_RESULAT_CODE) {
                final String cardImgKey = intent.getStringExtra("faceImg");
                // A cardCode extra of 1 means liveness passed; a missing extra defaults to -1 and
                // is answered with cardCode -1.
                int isClose = intent.getIntExtra("cardCode", -1);

                try {
                    if (isClose == 1) {
                        try {
                            // The result intent carries only a key; the base64 face image itself
                            // is looked up in the liveness activity's static map.
                            final String baseImg = (String) FaceLivenessExpActivity.getmBase64ImageMap().get(cardImgKey);
                            Idcard.faceMatch(ttoken, cardImg, baseImg, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    _callbackContext.error("人证对比失败！");
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.body().string());
                                        float score = result.getJSONObject("result").getFloat("score");
                                        // Scores below 80 count as a mismatch and give cardCode
                                        // -1; 80 or above proceeds to crop the face image.
                                        if (score < 80.0f) {
                                            jsonObject.put("cardCode", -1);
                                        } else {
                                            Bitmap bmps = new FaceFind().DetectionBitmap(BitmapUtil.base64ToBitmap(baseImg));
                                            // Scales so the width becomes 450: a 900-wide detected
                                            // face uses factor 0.5.
                                            Bitmap bm = BitmapUtil.scaleBitmap(bmps, (float) (450 / (double) bmps.getWidth()));
                                            // 定义预转换成的图片的宽度和高度
                                            int newWidth = 450;
                                            int newHeight = 600;
                                            // The crop takes a 450x600 block from the top-left
                                            // corner, so the scaled image must be at least 600
                                            // tall; otherwise createBitmap throws and the catch
                                            // reports a face-match error.
                                            int left = 0;
                                            int top = 0;
                                            // 裁剪
                                            Bitmap cutBitmap = Bitmap.createBitmap(bm, left, top, newWidth, newHeight, null, false);
                                            // The cropped face is sent back as base64 JPEG at
                                            // quality 100 with cardCode 1.
                                            String faceImg = BitmapUtils.bitmapToJpegBase64(cutBitmap, 100);
                                            jsonObject.put("cardCode", 1);
                                            jsonObject.put("faceImg", faceImg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        _callbackContext.error("人证对比失败！");
                                        return;
                                    }
                                    try {
                                        _callbackContext.success(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        _callbackContext.error("人证对比失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Errors raised while starting the match, such as a missing map entry,
                            // become cardCode -1 rather than an error.
                            j.put("cardCode", -1);
                            _callbackContext.success(j);
                        }
                    } else {
                        j.put("cardCode", -1);
                        _callbackContext.success(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    _callbackContext.error("系统错误！");
                }
            }
        }
    }

    /**
     * 调用百度OCR识别图片中的文字
     *
     * @param idCardSide front-正面,back-反面
     * @param filePath   图片文件
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Builds the SDK request for one card side from the captured file.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
        param.setImageQuality(50);
        OCR.getInstance(_activity).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                try {
                    if (result != null) {
                        // A string literal compared by reference with the values assigned in this
                        // class; "backorc" is set only after a front result, so this branch
                        // handles the back photo.
                        if (cardType == "backorc") {
                            // All three back-side fields must be present; otherwise the back
                            // outcome is -4 and the whole scan replies cardCode -1.
                            if (result.getExpiryDate() != null && result.getIssueAuthority() != null && result.getSignDate() != null) {
                                cardData.put("validDateStart", result.getSignDate().getWords());
                                cardData.put("validDateEnd", result.getExpiryDate().getWords());
                                cardData.put("issuedBy", result.getIssueAuthority().getWords());
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(-4);
                            }
                        } else {
                            // Switched before the back camera opens so the next recIDCard result
                            // is treated as the back side.
                            cardType = "backorc";
                            try {
                                // The front fields are read by a separate HTTP request to
                                // Idcard.idcard rather than from this SDK result; the SDK call
                                // only confirms a front card was found.
                                new frontTask().execute(filePath);
                                jumpToIDCardBackActivity();
                            } catch (Exception e) {
                                handler.sendEmptyMessage(-3);
                            }
                        }
                    } else {
                        _callbackContext.error("系统错误!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    _callbackContext.error("系统错误!");
                }
            }

            @Override
            public void onError(OCRError error) {
                // An SDK recognition error answers the caller directly with cardCode -1, bypassing
                // the handler.
                JSONObject j = new JSONObject();
                try {
                    j.put("cardCode", -1);
                    _callbackContext.success(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                    _callbackContext.error("系统错误！");
                }
            }
        });
    }

    private boolean checkPermissions(String[] permissions) {
        // A null or empty list counts as all granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean flag = true;
        for (String permission : permissions) {
            // ANDs every check, so one denied permission makes the result false.
            flag &= (ContextCompat.checkSelfPermission(_context, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return flag;
    }

    /**
     * 以license文件方式初始化
     */
    private void initAccessTokenLicenseFile() {
        // Reads credentials from the "aip.license" file; both execute actions depend on this
        // callback.
        OCR.getInstance(_context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，此时result包含access token
                String token = result.getAccessToken();
                // Stored for both flows, though only the OCR flow continues from here.
                ttoken = token;
                if (cardType == "bdOrc") {
                    jumpToIDCardActivity();
                }
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                error.printStackTrace();
                // On failure only a long toast is shown.
                Toast.makeText(_context, "操作失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, "aip.license", _context);
    }

    /**
     * 百度OCR识别图片的文字
     */
    private class frontTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... info) {
            try {
                // Passes the saved front photo path, the access token and side "front"; the
                // Callback below posts 1 on success or -3 on any failure.
                Idcard.idcard(info[0], ttoken, "front", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-3);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.body().string());
                            // Each field is read from words_result under the Chinese label printed
                            // on the card; a missing label throws and is reported as -3.
                            cardData.put("address", result.getJSONObject("words_result").getJSONObject("住址").getString("words"));
                            cardData.put("gender", result.getJSONObject("words_result").getJSONObject("性别").getString("words"));
                            cardData.put("nation", result.getJSONObject("words_result").getJSONObject("民族").getString("words"));
                            cardData.put("birth", result.getJSONObject("words_result").getJSONObject("出生").getString("words"));
                            cardData.put("name", result.getJSONObject("words_result").getJSONObject("姓名").getString("words"));
                            cardData.put("idcardNumber", result.getJSONObject("words_result").getJSONObject("公民身份号码").getString("words"));
                            cardData.put("cardFront", result.getString("photo"));
                            // Sent only after all seven fields are stored, so a success reply
                            // always carries the full front data.
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-3);
                        }
                    }
                });
            } catch (Exception e) {
                handler.sendEmptyMessage(-3);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

}
