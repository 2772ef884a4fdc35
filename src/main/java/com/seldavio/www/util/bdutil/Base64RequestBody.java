package com.seldavio.www.util.bdutil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body sending the JSON text given to setJsonParams (Base64 images inside) as
 * application/json.
 */
public class Base64RequestBody extends RequestBody {

    private String jsonParams = "";

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.writeUtf8(jsonParams);
    }
}
