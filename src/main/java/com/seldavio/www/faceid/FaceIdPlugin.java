/*
 * Bridges JavaScript calls to ID-card scanning and liveness face verification, replying through a
 * Cordova callback. execute reads apiKey and secret, builds a one-day signature and picks a flow
 * by action: IdCardOcr scans a card only, FaceCompare goes straight to the face flow, and
 * BothIdCardAndFace scans a card and then runs the face flow. The face flow fetches a biz token,
 * then asks for the camera and storage permissions, then initialises the face SDK, starts
 * detection and queries the result. A result code then becomes a success or error reply. Each
 * execute call overwrites the shared instance fields (callback, map, token, signature, action), so
 * a new call replaces the state of one still running.
 */
package com.seldavio.www.faceid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.megvii.faceidiol.sdk.manager.IDCardDetectListener;
import com.megvii.faceidiol.sdk.manager.IDCardInfo;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;
import com.megvii.faceidiol.sdk.manager.UserDetectConfig;
import com.megvii.meglive_sdk.sdk.listener.FaceIdDetectListener;
import com.megvii.meglive_sdk.sdk.listener.FaceIdInitListener;
import com.megvii.meglive_sdk.sdk.manager.FaceIdManager;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceIdPlugin extends CordovaPlugin implements IDCardDetectListener {
  // 声明上下文对象
  private CallbackContext _callbackContext;
  // 声明页面对象
  private Activity _activity;
  /**
   * Application context, used for permission checks and the face SDK listeners; the SDK calls
   * themselves mostly use _activity.
   */
  private Context _context;
  // 存放传参对象
  private HashMap<String, Object> _map;
  /**
   * Last action name; init and onIdCardDetectFinish read it to decide whether the face step runs.
   */
  private String _action;
  private String _apiKey;
  private String _secret;
  /**
   * Current request signature; beginFaceDetect replaces it after the token request, and the result
   * query uses the replaced value.
   */
  private String _sign;
  private String _signVersion;

  private String livenessType;
  private int comparisonType;
  private int livenessActionCount;

  private String mName;
  private String mNum;
  /**
   * Token from the biz-token response; init and the result query both need it, so it must be set
   * before the permission chain reaches init.
   */
  private String _bizToken;

  /**
   * Static, so these arrays are shared by every plugin instance; onDestroy clears them.
   */
  public static byte[] faceImg;
  public static byte[] portraitImg;
  public static byte[] emblemImg;

  /**
   * 配置UserDetectConfig
   */
  private UserDetectConfig config;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
  }

  /**
   * Expects args[0] to be a JSON object with apiKey and secret, and also name and idCardNum for
   * FaceCompare; a missing key makes getString throw JSONException back to Cordova. Returning true
   * only accepts the call, because the reply comes later through _callbackContext.
   */
  @Override
  public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    _callbackContext = callbackContext;
    _activity = this.cordova.getActivity();
    // 通过CordovaInterface接口实现类获取上下文
    _context = this.cordova.getContext();
    // 得到js传入的值
    JSONObject arg_object = args.getJSONObject(0);

    _action = action;
    _apiKey = arg_object.getString("apiKey");
    _secret = arg_object.getString("secret");
    // Times are in seconds and expiry is one day ahead: now 1700000000 gives expiredTime
    // 1700086400.
    long now = System.currentTimeMillis() / 1000;
    long expiredTime = System.currentTimeMillis() / 1000 + 86400;
    _sign = GenerateSign.appSign(_apiKey, _secret, now, expiredTime);
    _signVersion = "hmac_sha1";
    // A fresh map per call keeps card fields from an earlier call out of this reply.
    _map = new HashMap<>();

    if (action.equals("IdCardOcr")) {

      /**
       * 配置UserDetectConfig
       */
      config = new UserDetectConfig();
      config.setScreenDirection(0);
      // Card scanning starts on a background thread, and its result arrives in
      // onIdCardDetectFinish.
      beginDetect();
      return true;
    }

    if (action.equals("FaceCompare")) {
      // 设置初始化回调监听
      FaceIdManager.getInstance(_context).setFaceIdInitListener(mInitListener);
      // 设置检测回调监听
      FaceIdManager.getInstance(_context).setFaceIdDetectListener(mDetectListener);
      mName = arg_object.getString("name");
      mNum = arg_object.getString("idCardNum");
      beginFaceDetect();
      return true;
    }

    if (action.equals("BothIdCardAndFace")) {
      // 设置初始化回调监听
      FaceIdManager.getInstance(_context).setFaceIdInitListener(mInitListener);
      // 设置检测回调监听
      FaceIdManager.getInstance(_context).setFaceIdDetectListener(mDetectListener);
      beginDetect();
      return true;
    }

    // Returning false tells Cordova the action is unknown, so the JavaScript side gets an
    // invalid-action error.
    return false;
  }

  /**
   * Request codes that let onRequestPermissionResult tell the camera and storage requests apart.
   */
  private final static int CAMERA_PERMISSION_REQUEST_CODE = 100;
  private final static int EXTERNAL_STORAGE_REQ_WRITE_EXTERNAL_STORAGE_CODE = 101;

  /**
   * 申请相机权限
   */
  private void requestCameraPerm() {
    // Runtime permissions exist only from API 23. Below that, the chain goes straight to
    // enterNextPage.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(_context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        // 如果没有相机权限，动态申请相机权限
        cordova.requestPermissions(this, CAMERA_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.CAMERA});
        // Stops here; the chain resumes in onRequestPermissionResult once the user answers.
        return;
      } else {
        requestWriteExternalPerm();
      }
    } else {
      enterNextPage();
      return;
    }
  }

  /**
   * 申请存储权限
   */
  private void requestWriteExternalPerm() {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      //如果没有写sd卡权限
      if (ContextCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        cordova.requestPermissions(this, EXTERNAL_STORAGE_REQ_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return;
      } else {
        enterNextPage();
      }
    } else {
      enterNextPage();
    }
  }

  /**
   * 权限申请结果回调
   *
   * @param requestCode The request code passed in requestPermissions
   * @param permissions The requested permissions
   * @param grantResults The grant results for the corresponding permissions
   */
  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    super.onRequestPermissionResult(requestCode, permissions, grantResults);
    // Only a grant moves the chain on: camera leads to storage, and storage leads to
    // enterNextPage. The length check guards against an empty result array.
    if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
      if (grantResults.length >= 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        requestWriteExternalPerm();
      }
    } else if (requestCode == EXTERNAL_STORAGE_REQ_WRITE_EXTERNAL_STORAGE_CODE) {
      if (grantResults.length >= 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        enterNextPage();
      }
    }
  }

  /**
   * 初始化人脸识别，初步设置
   */
  // 初始化回调
  private FaceIdInitListener mInitListener = new FaceIdInitListener() {
    // Runs after init(_bizToken) succeeds, and only then does face detection start.
    @Override
    public void onSuccess() {
      // 调用startDetect，开始施行检测
      FaceIdManager.getInstance(_activity).startDetect();
    }
    @Override
    public void onFailed(int code, String failedMsg) {}
  };
  // 检测回调
  private FaceIdDetectListener mDetectListener = new FaceIdDetectListener() {
    // The callback arguments are not used; the outcome is fetched from the server with the current
    // _sign and _bizToken.
    @Override
    public void onSuccess(int i, String s) {
      HttpRequestManager.getInstance().getFaceResult(_context, "https://openapi.faceid.com/face/v1.2/sdk/get_result", _sign, _signVersion, _bizToken, new HttpRequestCallBack() {
        @Override
        public void onSuccess(String s) {
          try {
            JSONObject jsonObject = new JSONObject(s);
            int result_code = jsonObject.getInt("result_code");
            String result_message = jsonObject.getString("result_message");
            // Only code 1000 replies with success. Every other code picks an error text by
            // result_message.
            switch (result_code) {
              case 1000:
                // 调取图片数据的方式
                JSONObject jsonObject1 = jsonObject.getJSONObject("images");
                String imageBestData = jsonObject1.getString("image_best");
                // For BothIdCardAndFace the map already holds the card fields, so the reply
                // combines card data and the best face image. For FaceCompare it holds only the
                // image.
                _map.put("imagePortrait", imageBestData);
                _callbackContext.success(JSON.toJSONString(_map));
                break;
              case 2000:
                _callbackContext.error("待比对照片与权威数据照片比对结果不是同一个人");
                break;
              case 3000:
                if ("NO_ID_CARD_NUMBER".equals(result_message)) {
                  _callbackContext.error("权威数据无此身份证号");
                } else if ("ID_NUMBER_NAME_NOT_MATCH".equals(result_message)) {
                  _callbackContext.error("身份证号，姓名不匹配");
                } else if ("NO_FACE_FOUND".equals(result_message)) {
                  _callbackContext.error("权威数据照片中找不到人脸");
                } else if ("NO_ID_PHOTO".equals(result_message)) {
                  _callbackContext.error("无法获取权威数据照片");
                } else if ("PHOTO_FORMAT_ERROR".equals(result_message)) {
                  _callbackContext.error("第三方权威数据照片格式错误");
                } else if ("DATA_SOURCE_ERROR".equals(result_message)) {
                  _callbackContext.error("其他第三方权威数据照片错误");
                }
                break;
              case 4100:
                if ("FAIL_LIVING_FACE_ATTACK".equals(result_message)) {
                  _callbackContext.error("未经过活体判断，可能的原因：是假脸攻击");
                } else if ("REPLACED_FACE_ATTACK".equals(result_message)) {
                  _callbackContext.error("发生换脸攻击，在做活体过程中出现两张不相同的人脸");
                }
                break;
              case 4200:
                if ("BIZ_TOKEN_DENIED".equals(result_message)) {
                  _callbackContext.error("传入的 biz_token 不符合要求");
                } else if ("AUTHENTICATION_FAIL".equals(result_message)) {
                  _callbackContext.error("鉴权失败");
                } else if ("MOBILE_PHONE_NOT_SUPPORT".equals(result_message)) {
                  _callbackContext.error("手机在不支持列表里");
                } else if ("SDK_TOO_OLD".equals(result_message)) {
                  _callbackContext.error("SDK版本过旧，已经不被支持");
                } else if ("MOBILE_PHONE_NO_AUTHORITY".equals(result_message)) {
                  _callbackContext.error("没有权限（运动传感器、存储、相机）");
                } else if ("USER_CANCELLATION".equals(result_message)) {
                  _callbackContext.error("用户活体失败，可能原因：用户取消了");
                } else if ("USER_TIMEOUT".equals(result_message)) {
                  _callbackContext.error("用户活体失败，可能原因：验证过程超时");
                } else if ("VERIFICATION_FAILURE".equals(result_message)) {
                  _callbackContext.error("用户活体失败，可能原因：验证失败");
                } else if ("UNDETECTED_FACE".equals(result_message)) {
                  _callbackContext.error("用户活体失败，可能原因：未检测到人脸");
                } else if ("ACTION_ERROR".equals(result_message)) {
                  _callbackContext.error("用户活体失败，可能原因：用户动作错误");
                }
                break;
              case 5000:
                if ("API_KEY_BE_DISCONTINUED".equals(result_message)) {
                  _callbackContext.error("api_key被停用");
                } else if ("IP_NOT_ALLOWED".equals(result_message)) {
                  _callbackContext.error("不允许访问的IP");
                } else if ("NON_ENTERPRISE_CERTIFICATION".equals(result_message)) {
                  _callbackContext.error("客户未进行企业认证");
                } else if ("BALANCE_NOT_ENOUGH".equals(result_message)) {
                  _callbackContext.error("余额不足");
                } else if ("MORE_RETRY_TIMES".equals(result_message)) {
                  _callbackContext.error("获取服务器配置时超过重试次数");
                } else if ("ACCOUNT_DISCONTINUED".equals(result_message)) {
                  _callbackContext.error("用户帐号已停用");
                } else if ("EXPIRED_SIGN".equals(result_message)) {
                  _callbackContext.error("签名过期");
                } else if ("INVALID_SIGN".equals(result_message)) {
                  _callbackContext.error("无效的签名");
                } else if ("REPLAY_ATTACK".equals(result_message)) {
                  _callbackContext.error("重放攻击，单次有效的签名被多次使用");
                }
                break;
              case 6000:
                if ("USER_CANCEL".equals(result_message)) {
                  _callbackContext.error("用户取消");
                } else if ("NO_CAMERA_PERMISSION".equals(result_message)) {
                  _callbackContext.error("没有打开相机的权限，请开启权限后重试");
                } else if ("ILLEGAL_PARAMETER".equals(result_message)) {
                  _callbackContext.error("传入参数不合法");
                } else if ("DEVICE_NOT_SUPPORT".equals(result_message)) {
                  _callbackContext.error("无法启动相机，请确认摄像头功能完好");
                } else if ("INVALID_BUNDLE_ID".equals(result_message)) {
                  _callbackContext.error("信息验证失败，请重启程序或设备后重试");
                } else if ("NETWORK_ERROR".equals(result_message)) {
                  _callbackContext.error("连不上互联网，请连接上互联网后重试");
                } else if ("FACE_INIT_FAIL".equals(result_message)) {
                  _callbackContext.error("无法启动人脸识别，请稍后重试");
                } else if ("LIVENESS_DETECT_FAILED".equals(result_message)) {
                  _callbackContext.error("活体检测不通过");
                } else if ("NO_SENSOR_PERMISSION".equals(result_message)) {
                  _callbackContext.error("无法读取运动数据的权限，请开启权限后重试");
                } else if ("INIT_FAILED".equals(result_message)) {
                  _callbackContext.error("初始化失败");
                }
                break;
              case 9000:
                if ("LIVING_NOT_START".equals(result_message)) {
                  _callbackContext.error("活体验证没有开始");
                } else if ("LIVING_IN_PROGRESS".equals(result_message)) {
                  _callbackContext.error("正在进行验证");
                } else if ("LIVING_OVERTIME".equals(result_message)) {
                  _callbackContext.error("操作超时，由于用户在长时间没有进行操作");
                }
                break;
              default:
                // Any result_code not listed here gets a generic unknown-error reply.
                _callbackContext.error("未知错误");
                break;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        @Override
        public void onFailure(int i, byte[] bytes) {
          // Passes the numeric HTTP status to JavaScript as the error value.
          _callbackContext.error(i);
        }
      });
    }
    @Override
    public void onFailed(int i, String s) {}
  };

  /**
   * 跳转页面之前先作处理
   */
  private void enterNextPage() {
    init();
  }

  /**
   * FaceId SDK的初始化
   */
  private void init() {
    // IdCardOcr also walks the permission chain but stops here, so only the face actions
    // initialise the face SDK with language, host and token.
    if (!_action.equals("IdCardOcr")) {
      // 设置语言
      FaceIdManager.getInstance(_activity).setLanguage(_activity, "zh"); // 中文设置
      // 设置地区
      FaceIdManager.getInstance(_activity).setHost(_activity, "https://openapi.faceid.com");
      // 检测初始化
      FaceIdManager.getInstance(_activity).init(_bizToken);
    }
  }

  /**
   * 获取Token之前初始化详细配置并进行初始化操作
   */
  private void beginDetect() {
    // Card SDK init runs off the calling thread, and its callbacks carry the flow forward.
    new Thread(new Runnable() {
      @Override
      public void run() {
        IDCardManager.getInstance().init(_activity, _sign, _signVersion, config, new IDCardManager.InitCallBack() {
          // The token from card init goes to startDetect. Permissions are then requested, which
          // leads to init once they are granted.
          @Override
          public void initSuccess(String token) {
            /**
             * 设置检测回调监听，一定要先设置回调监听，再进行检测
             */
            IDCardManager.getInstance().setIdCardDetectListener(FaceIdPlugin.this);
            /**
             * 开始检测，这里传入初始化返回的token
             */
            IDCardManager.getInstance().startDetect(_activity, token, "");
            /**
             * 请求权限
             */
            requestCameraPerm();
          }

          @Override
          public void initFailed(int code, String reason) {}
        });
      }
    }).start();
  }

  /**
   * 证件识别回调
   */
  @Override
  public void onIdCardDetectFinish(IDCardResult result) {
    // 获取检测结果码
    int resultCode = result.getResultCode();

    // Only result codes 1001 and 1002 count as a successful scan. Any other code is returned to
    // JavaScript as a numeric error.
    if (resultCode == 1001 || resultCode == 1002) {
      // 检测成功
      IDCardInfo idCardInfo = result.getIdCardInfo();
      // 输出证件信息
      _map.put("name", idCardInfo.getName().getText());
      _map.put("gender", idCardInfo.getGender().getText());
      _map.put("nation", idCardInfo.getNationality().getText());
      // Parts are joined without padding: year "1990", month "1", day "2" give "1990-1-2".
      _map.put("birth", idCardInfo.getBirthYear().getText() + "-" + idCardInfo.getBirthMonth().getText() + "-" + idCardInfo.getBirthDay().getText());
      _map.put("idcardNumber", idCardInfo.getIdcardNumber().getText());
      _map.put("address", idCardInfo.getAddress().getText());
      _map.put("validDateStart", idCardInfo.getValidDateStart().getText());
      _map.put("validDateEnd", idCardInfo.getValidDateEnd().getText());
      _map.put("issuedBy", idCardInfo.getIssuedBy().getText());
      // 调取图片数据的方式
      _map.put("imageFrontside", idCardInfo.getImagePortrait());
      // For the combined action, the scanned name and number feed the face step, and the reply
      // waits until the face result arrives.
      if (_action.equals("BothIdCardAndFace")){
        mName = idCardInfo.getName().getText();
        mNum = idCardInfo.getIdcardNumber().getText();
        beginFaceDetect();
      } else {
        _callbackContext.success(JSON.toJSONString(_map));
      }
    } else {
      // 检测失败
      _callbackContext.error(resultCode);
    }
  }

  private void beginFaceDetect() {

    /**
     * livenessType 活体类型
     */
    livenessType = "meglive";

    /**
     * comparisonType 比对类型
     */
    comparisonType = 0;

    /**
     * livenessActionCount 需要完成的动作数量
     */
    livenessActionCount = 1;

    // Sends the ID number and portrait bytes from _map with the token request. The response token
    // then drives the permission chain and init.
    HttpRequestManager.getInstance().getBizToken(_activity, "https://openapi.faceid.com/face/v1.2/sdk/get_biz_token", _sign, _signVersion, livenessType, livenessActionCount, comparisonType, "", "", (String) _map.get("idcardNumber"), (byte[]) _map.get("imageFrontside"), new HttpRequestCallBack() {
      @Override
      public void onSuccess(String s) {
        try {
          JSONObject jsonObject = new JSONObject(s);
          long now = System.currentTimeMillis() / 1000;
          long expiredTime = System.currentTimeMillis() / 1000 + 86400;
          // A new signature is made here so the later result query does not resend the one just
          // used. The REPLAY_ATTACK message shows the server rejects a reused single-use
          // signature.
          _sign = GenerateSign.appSign(_apiKey, _secret, now, expiredTime);
          // optString yields an empty string if biz_token is absent, so _bizToken is never null
          // after this line.
          _bizToken = jsonObject.optString("biz_token");

          requestCameraPerm();

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, byte[] errorResponse) {
        // A token-request failure shows only a toast and sends no callback reply.
        Toast.makeText(_activity, "服务异常，请稍后再试", Toast.LENGTH_LONG).show();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    //回收内存
    faceImg = null;
    portraitImg = null;
    emblemImg = null;
  }

}
