/*
 * Turns a list of chat messages into an HTML transcript, replacing each voice message with text
 * from the iFlytek speech recognizer. prepareHtmlData fills an array parallel to the message list
 * with text and picture entries and queues one task per voice message; each task decodes its clip
 * with Player, and the decode callback calls convert, which streams the bytes into the recognizer.
 * When the recognizer reports its last result or an error, the convert-complete listener stores
 * the text in the matching slot, advances audioIndex and signals either the next queued clip or
 * the waiting export thread. export waits until audioIndex reaches audioCount, then hands the
 * array to ExportHtml.
 */
package com.dravivan.commonlibs.audio.audioToWord;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.Player;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频转文字工具类，导出html
 */
public class AudioToWord {

    private static final String TAG = "AudioToWord";

    private SpeechRecognizer speechRecognizer;
    private String mEngineType = "cloud";
    /**
     * Recognition pieces of the current clip, keyed by the JSON sn field in arrival order; cleared
     * at the start of each convert run.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private Context mContext;
    private List<ImMessage> messages;
    private OnConvertCompleteListener onConvertCompleteListener;
    private OnExportCompleteListener onExportCompleteListener;
    private OnErrorListener onErrorListener;
    private ExportHtml exportHtml;
    /**
     * PCM bytes of the clip most recently decoded, set by the decode callback just before convert
     * reads them.
     */
    private byte[] audioData;
    ExportHtml.HtmlData htmlData;
    /**
     * One slot per message, at the same index as in messages; slots left null are skipped when the
     * HTML is built.
     */
    private ExportHtml.HtmlData[] htmlDataArray;
    /**
     * Number of voice clips finished so far, which is also the zero-based position, counted among
     * voice messages only, of the clip being converted.
     */
    private int audioIndex;
    /**
     * Return code of the last startListening call; 0 means the session started.
     */
    int ret = 0;
    /**
     * Text of the current clip, appended by parseResult on every partial result and cleared by
     * convert.
     */
    StringBuffer totleBuffer = new StringBuffer();
    /**
     * Number of voice messages, counted in prepareHtmlData; export is released once audioIndex
     * equals it.
     */
    private int audioCount;
    private final String meetingId;
    /**
     * The first queued voice task, and any task after a clip whose file is missing, runs at once;
     * every other one waits for lastConvertComplete, which serialises decoding and recognition.
     */
    private boolean isFirstConvert = true;
    /**
     * Guards isFirstConvert and the two conditions; Condition.await and signal must be called with
     * this lock held, otherwise ReentrantLock throws IllegalMonitorStateException.
     */
    Lock lock = new ReentrantLock();
    /**
     * Signalled once the last clip is done; the export thread waits on it.
     */
    Condition allConvertComplete = lock.newCondition();
    /**
     * Signalled after each clip that is not the last, so the next queued voice task can start
     * decoding.
     */
    Condition lastConvertComplete = lock.newCondition();

    public void setOnConvertCompleteListener(OnConvertCompleteListener onConvertCompleteListener) {
        this.onConvertCompleteListener = onConvertCompleteListener;
    }

    public void setOnExportCompleteListener(OnExportCompleteListener onExportCompleteListener) {
        this.onExportCompleteListener = onExportCompleteListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    // 将音频下标（audioIndex）转换成实际对应 messages集合的下标
    private int getRealIndex(int audioPosition) {
        // Example: for messages [text, voice, picture, voice] and audioPosition 1, the counter is
        // -1 at index 0, 0 at index 1, still 0 at index 2 and 1 at index 3, so 3 is returned; -1
        // comes back when there are fewer voice messages than audioPosition + 1.
        int audioNumber = -1;// 从0开始
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgType() == MessageType.TYPE_AUDIO) {
                audioNumber++;
            }
            if (audioNumber == audioPosition) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 创建语音识别器并设置参数
     *
     * @param mContext
     * @param meetingId
     */
    public AudioToWord(Context mContext, String meetingId) {
        this.mContext = mContext;
        this.meetingId = meetingId;
        // mInitListener is already set here because field initializers run before the constructor
        // body.
        this.speechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        setParam();
        // Installs the listener that drives the sequence; replacing it through
        // setOnConvertCompleteListener would stop results from being stored and stop the signals
        // that release the next clip and the export.
        setOnConvertCompleteListener(new OnConvertCompleteListener() {
            @Override
            public void onConvertComplete(String result) {
                // audioIndex still holds the position of the clip just finished, so it is mapped
                // to that clip's message before being incremented.
                int realIndex = getRealIndex(audioIndex);
                htmlData = new ExportHtml.HtmlData();
                htmlData.setMsgType(messages.get(realIndex).getMsgType());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The timestamp is taken as milliseconds since the epoch, as Date(long) expects.
                htmlData.setDateTime(sdf.format(new Date(messages.get(realIndex).getTimestamp())));
                htmlData.setSenderName(YueyunClient.getFriendService().getUserNick(messages.get(realIndex).getSenderId()));
                // A failed clip arrives with empty text and so shows only the audio-token prefix.
                htmlData.setContent(ResourceUtil.getString(R.string.audio_token) + result);
                YLog.d(TAG, "add onConvertComplete : [语音]" + result);
                htmlDataArray[realIndex] = htmlData;
                audioIndex++;

                lock.lock();
                try {
                    YLog.d(TAG, "audioIndex=" + audioIndex + " audioCount=" + audioCount);
                    // Example with audioCount 3: after the first and second clips audioIndex is 1
                    // and then 2 and the next voice task is woken; after the third it is 3 and the
                    // export thread is woken instead.
                    if (audioIndex == audioCount) {
                        YLog.d(TAG, "allConvertComplete.signal()");
                        allConvertComplete.signal();
                    } else {
                        YLog.d(TAG, "lastConvertComplete.signal()");
                        lastConvertComplete.signal();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * 音频转文字完成回调
     */
    public interface OnConvertCompleteListener {
        void onConvertComplete(String result);
    }

    /**
     * 导出html完成回调
     */
    public interface OnExportCompleteListener {
        void onExportComplete();
    }

    /**
     * 转换过程出现错误回调
     */
    public interface OnErrorListener {
        void onError(String err);
    }

    /**
     * 等待所有语音转换完成后导出html
     *
     * @param title html标题
     */
    public void export(final String title) {
        exportHtml = ExportHtml.getInstatnce();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no voice messages nothing will ever signal, so the file is generated at
                // once without touching the lock.
                if (audioCount == 0) {
                    YLog.d(TAG, "audioCount == 0 --> generate()");
                    exportHtml.setHtmlData(htmlDataArray);
                    exportHtml.generate(title, "meeting_" + meetingId);
                    if (onExportCompleteListener != null) {
                        onExportCompleteListener.onExportComplete();
                    }
                } else {
                    lock.lock();
                    try {
                        YLog.d(TAG, "allConvertComplete.await() --> not generate");
                        // The check avoids waiting for a signal already sent when every clip
                        // finished before export started; await releases the lock while blocked.
                        if (audioIndex < audioCount) {
                            allConvertComplete.await();
                        }
                        YLog.d(TAG, "all Convert Complete --> generate()");
                        exportHtml.setHtmlData(htmlDataArray);
                        // writeHtml appends .html to the name, so meeting id 42 gives
                        // meeting_42.html.
                        exportHtml.generate(title, "meeting_" + meetingId);
                        if (onExportCompleteListener != null) {
                            onExportCompleteListener.onExportComplete();
                        }
                        release();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        YLog.e(e);
                    } finally {
                        YLog.d(TAG, "allConvertComplete.await() unlock");
                        lock.unlock();
                    }
                }
            }
        }).start();
    }


    /**
     * Runs one recognition session on a new thread for the bytes in audioData; results and errors
     * come back through mRecognizerListener, not from this method.
     */
    public void convert() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                YLog.d(TAG, "in convert() 1");
                YLog.d(TAG, "in convert() 2");
                // Clears the previous clip's text so each transcript holds only its own results.
                totleBuffer.delete(0, totleBuffer.length());
                mIatResults.clear();
                //设置音频来源为外部文件
                speechRecognizer.setParameter("audio_source", "-1");
                //开始识别,并设置监听器
                ret = speechRecognizer.startListening(mRecognizerListener);
                YLog.d(TAG, "in convert() 3");
                // Non-zero means the session did not start; no recognizer callback follows, so
                // the clip is counted as finished here with empty text.
                if (ret != 0) {
                    showTip(ResourceUtil.getString(R.string.recognize_audio_failed) + ret);
                    if (onConvertCompleteListener != null) {
                        onConvertCompleteListener.onConvertComplete("");
                    }
                } else {
                    YLog.d(TAG, "in convert() 4");
                    //写入音频流
                    if (audioData != null) {
                        // The whole decoded clip is written in one call, and stopListening then
                        // marks the end of input so the recognizer can deliver its final result.
                        speechRecognizer.writeAudio(audioData, 0, audioData.length);
                        YLog.d(TAG, "in convert() 5");
                        speechRecognizer.stopListening();
                        YLog.d(TAG, "in convert() 6");
                    } else {
                        showTip("读取音频流失败");
                    }
                }
            }
        }).start();

    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置识别引擎
        speechRecognizer.setParameter("engine_type", mEngineType);
        // 设置返回结果为json格式
        speechRecognizer.setParameter("result_type", "json");

        if ("mandarin".equals("en_us")) {
            // 如果想识别英文，把language改成en_us，
            speechRecognizer.setParameter("language", "en_us");
        } else {
            speechRecognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            speechRecognizer.setParameter("accent", "mandarin");
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "1");

        // Called once from the constructor, so every later convert session reads the bytes it
        // writes as raw PCM at 8000 samples per second.
        speechRecognizer.setParameter("audio_format", "pcm");
        speechRecognizer.setParameter("sample_rate", "8000");
    }

    /**
     * Only logs the message; nothing is shown to the user.
     */
    private void showTip(String str) {
        YLog.d(TAG, "tip: " + str);
    }

    private void showTip(int resId) {
        YLog.d(TAG, "tip: " + ResourceUtil.getString(resId));
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                YLog.d("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        //getPlainDescription()：获取错误码描述
        @Override
        public void onError(SpeechError error) {
            // After reporting the error, the clip is completed with empty text so audioIndex still
            // advances and the next clip or the export is released.
            showTip(error.getPlainDescription(true));
            if (onErrorListener != null) {
                onErrorListener.onError(error.getPlainDescription(true));
            }
            if (onConvertCompleteListener != null) {
                onConvertCompleteListener.onConvertComplete("");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            YLog.d("开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
        }

        // 听写结果回调，完整的识别内容是多次结果的累加；
        // getResultString ()：获取Json 格式结果
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "onResult" + results.getResultString() + " thread:" + Thread.currentThread().getId());
            // Every partial result is appended to totleBuffer; only the one flagged isLast
            // triggers completion, with all text gathered for this clip.
            parseResult(results);
            if (isLast) {
                YLog.d(TAG, "=========" + totleBuffer.toString());
                if (onConvertCompleteListener != null) {
                    onConvertCompleteListener.onConvertComplete(totleBuffer.toString());
                }
            }
        }

        // volume：当前的音量大小；data：返回的音频数据
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            YLog.d("当前正在说话，音量大小：" + volume);
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        //主要用于扩展功能，一般情况下不使用：
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 解析识别结果并累加到totleBuffer
     *
     * @param results
     */
    private void parseResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            YLog.e(e);
        }

        // If the JSON cannot be parsed, sn stays null and the text is stored under the null key,
        // which LinkedHashMap allows; the text is still appended to the buffer.
        mIatResults.put(sn, text);
        totleBuffer.append(text);
    }


    /**
     * Cancels any running session before destroying the recognizer; export calls this after the
     * file is written.
     */
    protected void release() {
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    public void prepareHtmlData(List<ImMessage> msgList) {
        // A null list returns early, leaving messages, htmlDataArray and audioCount as they were.
        if (msgList == null) {
            return;
        }
        messages = msgList;
        htmlDataArray = new ExportHtml.HtmlData[messages.size()];
        // 获得音频数量
        for (ImMessage message : messages) {
            if (message.getMsgType() == MessageType.TYPE_AUDIO) {// 语音
                audioCount++;
                YLog.d(TAG, "audioCount = " + audioCount);
            }
        }

        // audioCount is already complete before this loop queues any voice task, so no completion
        // can compare against a partial count.
        for (int i = 0; i < messages.size(); i++) {
            ImMessage imMessage = messages.get(i);
            htmlData = new ExportHtml.HtmlData();
            htmlData.setMsgType(imMessage.getMsgType());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            htmlData.setDateTime(sdf.format(new Date(imMessage.getTimestamp())));
            htmlData.setSenderName(YueyunClient.getFriendService().getUserNick(imMessage.getSenderId()));
            // Text content is copied as is; ExportHtml escapes it when the page is built.
            if (imMessage.getMsgType() == MessageType.TYPE_WORD) {// 文本
                htmlData.setContent(imMessage.getMsgContent());
                htmlDataArray[i] = htmlData;
            }
            // The message content is passed to YFileHelper.getExistPathById and the returned path
            // later becomes the img src.
            if (imMessage.getMsgType() == MessageType.TYPE_PICTURE) {// 图片
                htmlData.setContent(YFileHelper.getExistPathById(imMessage.getMsgContent()));
                htmlDataArray[i] = htmlData;
            } else if (imMessage.getMsgType() == MessageType.TYPE_AUDIO) {// 语音
                // Each voice message queues a task; the lock and isFirstConvert make every task
                // but the first wait on lastConvertComplete, so clips are decoded and recognised
                // one after another.
                ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
                    @Override
                    public void run() {
                        lock.lock();
                        try {
                            if (!isFirstConvert) {// 等待上一个语音转换完成
                                YLog.d(TAG, "lastConvertComplete.await()");
                                // await releases the lock while blocked, which lets the completion
                                // listener take it and signal.
                                lastConvertComplete.await();
                            } else {
                                isFirstConvert = false;
                            }
                            Player player = new Player(0);
                            player.setDecodeCompleteListener(new Player.OnDecodeCompleteListener() {
                                @Override
                                public void onDecodeComplete(byte[] data) {
                                    YLog.d(TAG, "onDecodeComplete : " + data.length);
                                    audioData = data;
                                    convert();
                                }
                            });
                            // 此处读取语音所在的位置
                            File existFileById = YFileHelper.getExistFileById(imMessage.getMsgContent());
                            // A missing file counts as a finished clip with no text: its slot
                            // stays null and is left out of the HTML.
                            if (YFileUtils.isFileExist(existFileById)) {
                                player.startDecode(existFileById);
                            } else {// 本地语音文件不存在
                                YLog.d(TAG, "audio file not exist!");
                                if (onErrorListener != null) {
                                    onErrorListener.onError("语音文件不存在");
                                }
                                YLog.d(TAG, "audioIndex = " + audioIndex + ", audioCount = " + audioCount);
                                // Example with audioCount 2: if the first file is missing,
                                // audioIndex becomes 1 and isFirstConvert is reset so the second
                                // task does not wait for a signal no clip will send; if the second
                                // is missing, audioIndex becomes 2 and export is released.
                                if (++audioIndex == audioCount) {
                                    YLog.d(TAG, "allConvertComplete.signal()");
                                    allConvertComplete.signal();
                                } else {
                                    YLog.d(TAG, "next clip starts without waiting");
                                    isFirstConvert = true;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            YLog.e(e);
                        } finally {
                            YLog.d(TAG, "lastConvertComplete unlock");
                            lock.unlock();
                        }
                    }
                });
            }
        }
    }
}
