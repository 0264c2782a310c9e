/* Plain stand-in for the iFlytek speech SDK: one result, as the JSON text the engine gives. */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
