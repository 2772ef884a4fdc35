/*
 * Collects request parameters in a map that starts with a "__time__" entry holding the current
 * Unix time in seconds as an Integer; getParams returns the map field itself.
 */
package com.megvii.faceidiol.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters, stamped with the creation time in seconds.
 */
public class RequestParams {

    Map<String,Object> params = new HashMap<>();

    public RequestParams() {
        params.put("__time__", new Long(System.currentTimeMillis()/1000).intValue());
    }

    public void putParam(String param_name, String param){
        // Null or empty names are silently dropped, and null values are stored as "".
        if(param_name==null || param_name.isEmpty()){
            return;
        }

        if(param==null){
            params.put(param_name, "");
            return;
        }

        params.put(param_name, param);
    }

    public Map<String,Object> getParams(){
        return params;
    }
}
