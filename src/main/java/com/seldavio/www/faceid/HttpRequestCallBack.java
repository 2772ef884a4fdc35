/*
 * Callback pair for a request: onSuccess gets a string, onFailure a status code and error bytes.
 */
package com.seldavio.www.faceid;

public interface HttpRequestCallBack {

    void onSuccess(String data);

    void onFailure(int statusCode,byte[] error);

}
