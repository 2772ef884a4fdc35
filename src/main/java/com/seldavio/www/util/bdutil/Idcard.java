/*
 * Builds request payloads for two remote calls: ID-card text recognition from a local image file,
 * and comparison of a certificate face with a live face. Both calls send through HttpUtil with the
 * caller's token and Callback.
 */
package com.seldavio.www.util.bdutil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seldavio.www.util.BitmapUtil;
import com.seldavio.www.util.ImageUtils;

import java.net.URLEncoder;

import okhttp3.Callback;

/**
 * 身份证识别与人脸比对
 */
public class Idcard {
    /**
     * @param imgPath  本地图片路径
     * @param token    百度token
     * @param idCardSide    front根据身份证 正面实际方向 取值  back根据身份证 反面实际方向 取值
     * @throws Exception
     */
    public static void idcard(String imgPath, String token, String idCardSide, Callback callback) throws Exception {
        String filePath = imgPath;
        // The file is passed through BitmapUtil and ImageUtils helpers to produce a Base64 string,
        // which is then URL-encoded so it fits into a form body.
        String imgStr = BitmapUtil.bitmapToBase64(ImageUtils.alignBitmapForNv21(BitmapUtil.encodeBase64File(filePath)));
        String imgParam = URLEncoder.encode(imgStr, "UTF-8");
        String param = "id_card_side="+ idCardSide +"&image=" + imgParam;
        // The final form holds id_card_side, image and detect_photo=true, and it is sent with the
        // form-urlencoded content type.
        String param1 = param+"&detect_photo=true";
        HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/idcard", token, param1,callback);
    }

    /**
     * 人脸比对
     * @param callback
     */
    public static void faceMatch(String token, String base64Cert,String base64Live,Callback callback) throws Exception {
        // The body is a JSON array of two entries, with the certificate image first and the live
        // image second, each marked as Base64 with its face type.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("image",base64Cert);//base64证照照片
        jsonObject.put("image_type","BASE64");//上传的图片类型
        jsonObject.put("face_type","IDCARD");//检测的类型
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("image",base64Live);
        jsonObject1.put("image_type","BASE64");
        jsonObject1.put("face_type","LIVE");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        jsonArray.add(jsonObject1);
        HttpUtil.photoPost("https://aip.baidubce.com/rest/2.0/face/v3/match", token, jsonArray.toString(),callback);
    }
}
