/*
 * Plain stand-in for the iFlytek speech SDK: there is no speech engine here. A session takes the
 * audio written to it and, when stopped, reports on the main thread a last result that holds no
 * words (sn 1, ls true, empty ws), in the JSON form of the engine's dictation results.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    public static final int SUCCESS = 0;
    private static final int ERROR_NOT_LISTENING = 21001;

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener;
    private int mAudioBytes;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (key.equals("params") && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /**
     * Unlike the real recognizer, which records from the microphone unless the audio source
     * parameter is "-1", this stub never reads mParams: it always waits for writeAudio and keeps
     * only a byte count.
     */
    public int startListening(RecognizerListener listener) {
        mListener = listener;
        mAudioBytes = 0;
        return SUCCESS;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (mListener == null) {
            return ERROR_NOT_LISTENING;
        }
        mAudioBytes += length;
        return SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
            }
        });
    }

    public void cancel() {
        mListener = null;
    }

    public boolean destroy() {
        mListener = null;
        return true;
    }
}
