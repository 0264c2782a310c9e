/* Plain stand-in for the iFlytek speech SDK: an error code with its description. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + mCode + ")" : getMessage();
    }
}
