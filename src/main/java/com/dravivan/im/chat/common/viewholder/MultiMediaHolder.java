/*
 * Shared base for chat rows that show a file-backed message with a progress bar. registNotifier
 * subscribes the holder to file-progress notifications, and it reads msg, so it runs only after a
 * subclass has bound a message. notifyCallBack passes only events for the bound message to
 * updateProgress. updateProgress stores the value on the message, shows or hides pbar, and
 * unsubscribes once progress reaches 101. The other helpers write status changes through the IM
 * service and choose which file id to use for self-sent or received messages.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.http.MessageFileProgress;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.HashSet;
import java.util.Set;

public abstract class MultiMediaHolder extends BaseChatHolder implements INotifyCallBack {

    protected ProgressBar pbar;
    /**
     * Holds the msgContent of each message whose download reported -1; as a set it keeps each
     * string once however often the failure repeats.
     */
    protected Set<String> downloadErrorList = new HashSet<>();

    public MultiMediaHolder(Activity mAct, BaseChatPresenter presenter) {
        super(mAct, presenter);
    }


    /**
     * Subscribes in two cases: a self-sent message whose status is neither 1 nor 2, or a received
     * message whose status is not 104. For example, a self-sent message in status 2 is never
     * subscribed, so no progress events reach this holder for it.
     */
    public void registNotifier() {
        // 352323328: file progress notification id
        if ((msg.getSenderId() == YueyunClient.getSelfId() && (msg.getStatus() != 1)
                && (msg.getStatus() != 2))
                || ((msg.getSenderId() != YueyunClient.getSelfId()) && (msg.getStatus() != 104))) {
            YLog.d("registNotifier:NOTIFY_ID_FILE_PROGRESS " + msg.toString());
            YueyunClient.getImService().registNotifier(352323328, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.d("unRegistNotifier:NOTIFY_ID_FILE_PROGRESS");
        YueyunClient.getImService().unRegistNotifier(352323328, this);
    }

    /**
     * The order matters: the value is stored on msg before the bar is touched, so a later refresh
     * sees it. Example: progress 40 with status 3 leaves the bar visible at 40, while progress 101
     * unsubscribes and hides the bar.
     */
    @DebugLog
    protected void updateProgress(int progress) {
        /*
         * progress = 101 下载完成
         * progress = -1 下载失败
         */
        msg.setProgress(progress);
        if (progress == 101) {
            YueyunClient.getImService().unRegistNotifier(352323328, this);
        }
        if (shouldHideProgress(progress, msg.getStatus())) {
            pbar.setVisibility(View.GONE);
        } else {
            pbar.setVisibility(View.VISIBLE);
            pbar.setProgress(progress);
        }

        if (progress == -1) {
            downloadErrorList.add(msg.getMsgContent());
        }
    }

    @Override
    public void notifyCallBack(Object o) {
        // Expects every notification to be a UIData; any other object would fail this cast.
        UIData uiData = (UIData) o;
        if (uiData.getFuncId() == 352323328) {
            MessageFileProgress msgFileProgress = (MessageFileProgress) uiData.getData();
            YLog.d("MultiMediaHolder " + msgFileProgress.toString());

            // A notification can arrive while no message is bound; it is logged and dropped.
            if (msg == null) {
                YLog.d(true, "msgFileProgress=" + msgFileProgress.getMessageId());
                return;
            }
            YLog.d("notify msgId:" + msgFileProgress.getMessageId() + " " + msg.getMessageId());
            // Every holder subscribed to this id receives every file's progress, so only events
            // carrying the bound message id are applied.
            if (msgFileProgress.getMessageId().equals(msg.getMessageId())) {
                updateProgress(msgFileProgress.getProgress());
                // A finished download of a received message rebinds the whole row, so the picture
                // is drawn from the newly stored file.
                if (msgFileProgress.getProgress() == 101 && msg.getSenderId() != YueyunClient.getSelfId()) {
                    refreshView();
                }
            }
        }

    }

    /**
     * Sets the in-memory status at once and writes it through the service on a pool thread. If the
     * status already matches, it returns before either step, so repeated calls cause no extra
     * writes.
     */
    protected void asyncUpdateMsgStatus(final ImMessage msg, final int msgStatus) {
        if (msg.getStatus() == msgStatus) {
            return;
        }
        msg.setStatus(msgStatus);
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                YueyunClient.getImService().updateMsgStatusByMsgId(msg.getMessageId(),
                        msgStatus);
            }
        });
    }

    /**
     * Applies only to received messages whose status is not 104. It posts updateProgress(101) to
     * the main thread, which hides the bar and unsubscribes. It then writes status 104 on the
     * calling thread; msg's own status field is not changed here.
     */
    protected void checkMsgStatus() {
        if (msg.getSenderId() != YueyunClient.getSelfId() && msg.getStatus() != 104) {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateProgress(101);
                }
            });
            YueyunClient.getImService().updateMsgStatusByMsgId(msg.getMessageId(),
                    104);
        }
    }

    /**
     * Returns the id used to look for files on the device: msgContent for self-sent messages and
     * realFileId for received ones.
     */
    protected String getLocalFileId(ImMessage msg) {
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            return msg.getMsgContent();
        } else {
            return msg.getRealFileId();
        }
    }

    /**
     * Returns the id of the file on the server: realUploadFileId for self-sent messages and
     * realFileId for received ones, so for received messages both helpers return the same value.
     */
    protected String getLocalFileIds(ImMessage msg){
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            return msg.getRealUploadFileId();
        } else {
            return msg.getRealFileId();
        }
    }


    /**
     * The bar hides for either terminal progress value or for any status in the list. Example:
     * progress 40 with status 103 is hidden; progress 40 with status 3 stays visible.
     */
    @DebugLog
    protected boolean shouldHideProgress(int progress, int status) {
        return progress == 101
                || progress == -1
                || status == 2
                || status == -100
                || status == 1
                || status == 103
                || status == 104;
    }
}
