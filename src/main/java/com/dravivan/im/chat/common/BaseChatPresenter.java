/*
 * Backs one chat screen: it holds the messages shown for a single chat (chatId plus chatType),
 * fills that list page by page from the IM service, and keeps it in step with SDK callbacks for
 * sends, pushes, read receipts and recalls. Loading goes through loadHistoryMsg, which uses the
 * count already held as the query offset and prepends each older page, from background tasks or
 * synchronous calls. Send methods call the SDK with this presenter as callback: onBeforeSendIM
 * appends the pending message and onSendIMRsp updates its status. Pushes are processed on a pool
 * thread and appended on the main thread. The shared list, the pending reply target and the scroll
 * counter tie these paths together.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.audio.audioToWord.ExportHtml;
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdLocationListener;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageParser;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;

/**
 * Abstract presenter over any IBaseChatView. It also listens to a sensor to route voice playback,
 * and receives SDK events through notifyCallBack; subclasses must supply setupReceiptMsgStatus and
 * may override the doBeforeSendIM, doSendCustomMessageRsp and doCustomMessagePush hooks.
 */
public abstract class BaseChatPresenter<V extends IBaseChatView> extends PhotoPresenter<V> implements SensorEventListener,INotifyCallBack<UIData>,ISendIMCallback{

    /**
     * Reply target for the next outgoing message. Each send method checks it, uses the SDK's reply
     * variant when it is set, and then clears it through cancelReplyMsg, so a reply covers exactly
     * one send.
     */
    private ImMessage beRepliedMsg;

    /**
     * Request codes matched in onActivityResult; the friend-selection result used for forwarding
     * arrives under the literal 1911 there.
     */
    protected static final int REQUEST_VIDEO = 1001;
    private static final int FILE_SELECT_CODE = 1002;

    /**
     * Empty means plain history; any other text makes loadHistoryMsg run a filtered search and
     * maps a few known labels to type codes.
     */
    protected String searchCondition;
    protected int chatId;
    protected int chatType;
    /**
     * Time of the last locate that was actually started; locationClick compares against it to
     * allow at most one locate per 10 seconds. Starting at 0 lets the first click through.
     */
    private long lastClickTime;
    /**
     * Kept after an export starts so onDestory can drop its listener.
     */
    private ExportChat exportChat;
    private KProgressHUD hud;

    /**
     * loadHistoryMsg stops adding pages once more than 999 messages are held, so paging ends there
     * even if older history exists.
     */
    protected static final int MAX_MSG_SIZE = 999;
    /**
     * Only used to decide whether the first load fills a page and the view should start at the
     * bottom.
     */
    private static final int ONE_PAGE_SIZE = 10;
    protected AudioPlayerWrapper audioPlayerWrapper;
    /**
     * Copy-on-write because background tasks read its size for the query offset and iterate it
     * while the main thread appends pushed or sent messages; every add or remove copies the
     * backing array.
     */
    protected List<ImMessage> messages = new CopyOnWriteArrayList<>();
    protected AudioManager audioManager;
    protected int selfId ;
    /**
     * -1 marks "no reading yet", so the first sensor event is only stored and causes no audio
     * switch.
     */
    protected float lastVal = -1;
    protected ThirdLocation location;
    /**
     * Index handed in by cehuiOneMsg or revokeGroupOneMsg; recallMsg uses it only after checking
     * that the message there carries the recalled id.
     */
    private int revokeSingMsgPosition;
    protected ImMessage forwardedMessage;
    /**
     * Long-format date of the first visible message, set in onScroll and read when the scroll
     * state changes.
     */
    private String topDate;
    /**
     * Date most recently shown in the floating header; onScroll shows the header again only when
     * the date differs from it.
     */
    private String lastTopDate;
    /**
     * Counts onScroll calls since the last send or push. Each send or push resets it to 0, and
     * onScroll keeps the header hidden for older dates until the count reaches 8.
     */
    private int firstEnterScrollCount = 0;
    private int revokeSingMsgPositiontwo;

    /**
     * Stores the application context and only a weak reference to the activity, so the presenter
     * does not keep the activity alive; context and activityRef are fields of the parent
     * presenter.
     */
    public BaseChatPresenter(Activity activity, String searchCondition, int chatId, int chatType,int selfId
            ,AudioPlayerWrapper audioPlayerWrapper,AudioManager audioManager) {
        this.context = activity.getApplicationContext();
        this.activityRef = new WeakReference<>(activity);
        this.searchCondition = searchCondition;
        this.chatId = chatId;
        this.chatType = chatType;
        this.selfId = selfId;
        this.audioPlayerWrapper = audioPlayerWrapper;
        this.audioManager = audioManager;
    }

    /**
     *刷新chatlist
     */
    public void refreshChatList() {
        // An AsyncTask instance runs only once, so every refresh creates a new one.
        RefreshTask refreshTask = new RefreshTask();
        refreshTask.execute();
    }

    /**
     * 数据加载
     */
    @Override
    public void loadData() {
        LoadDataTask loadDataTask = new LoadDataTask();
        loadDataTask.execute();
    }

    /**
     * Loads the next older page for pull-to-refresh and prepends it, leaving the view scrolled at
     * the items that were on top before.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        private List<ImMessage> tempMsgLoadList = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            // Clears the page so a rerun never carries entries from an earlier load.
            tempMsgLoadList.clear();
            loadHistoryMsg(tempMsgLoadList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An empty page means nothing older is left, or the 999 cap has been passed, so the
            // view stops offering further loads.
            if (tempMsgLoadList.size() == 0) {
                if (isViewAttached()){
                    getView().setHasLoadAllData(true);
                }
                return;
            }
            if (tempMsgLoadList.size() > 0) {
                //将数据全部加到集合的前面
                messages.addAll(0, tempMsgLoadList);
                if (isViewAttached()){
                    getView().notifyUiRefreshed();
                    getView().updateList();
                    // Passing the page size keeps the old top item in view: after 10 messages are
                    // prepended, the former first item sits at index 10.
                    getView().moveToChatPosition(tempMsgLoadList.size());
                }

            }
            tempMsgLoadList.clear();
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Initial load: fetches the newest page off the main thread, then hands the whole list to the
     * view.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        private final List<ImMessage> firstPage = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            // The first page goes into a list of its own: a message pushed meanwhile is added to
            // messages on the main thread, and the page goes before it there.
            loadHistoryMsg(firstPage);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Prepended rather than appended, so messages pushed while the query ran stay after
            // the history page.
            messages.addAll(0, firstPage);
            if (isViewAttached()) {
                YLog.d("onPostExecute showList");
                getView().showList(messages);
                // With 10 or more messages (for example 12) the view starts at the bottom; with 7
                // it does not.
                getView().showChatBottomOnFrist(messages.size() >= ONE_PAGE_SIZE);
            }

        }
    }


    /**
     * 操作音频的回调
     * @param audioPath
     * @param duration
     */
    void handleRecordEnd(String audioPath, long duration) {
        if (duration == -1) {
            return;
        }
        if (duration < 1) {
            if (isViewAttached()){
                getView().showAudioTooShort();
            }
        }else {
            FileParam param = new FileParam();
            param.setFileType(2);
            param.setFileName(audioPath);
            param.setDuration((int)duration);
            sendMediaMessage(param);
        }
    }

    /**
     * 发送媒体消息
     * @param param
     */
    private void sendMediaMessage(FileParam param) {
        YLog.d("zhou", "methodName:sendMediaMessage,param[initParam:" + param + "]");
        firstEnterScrollCount = 0;
        if (beRepliedMsg != null){

            YueyunClient.getImService().reqSendMediaMessageReply(param,String.valueOf(chatId),chatType,beRepliedMsg,this);
            cancelReplyMsg();
        }else {

            YueyunClient.getImService().reqSendMediaMessage(param,String.valueOf(chatId),chatType,this);
        }
    }

    /**
     * 阅读状态
     * @param o
     */
    private void doMsgReceiptStatus(Object o) {
        boolean refresh = false;
        if (o instanceof ImMessage){
            ImMessage imMessage = (ImMessage) o;
            for (int i = 0; i < messages.size(); i++) {
                ImMessage msg = messages.get(i);
                if (imMessage.equals(msg)){
                    msg.setReceiptStatus(imMessage.getReceiptStatus());
                    refresh = true;
                    break;
                }
            }
        } else {
            List<ImMessage> list = (List<ImMessage>) o;
            for (ImMessage imMessage : list) {
                for (int i = 0; i < messages.size(); i++) {
                    ImMessage msg = messages.get(i);
                    if (imMessage.equals(msg)){
                        msg.setReceiptStatus(imMessage.getReceiptStatus());
                        refresh = true;
                        break;
                    }
                }
            }
        }
        if (isViewAttached() && refresh){
            getView().updateList();
        }
    }

    /**
     * Copies the new status onto the first held message equal to the incoming one. A status of
     * -100 also shows the file-not-exist toast, but the status is still copied.
     */
    private void doMessageSendStatus(ImMessage imMessage) {
        for (int i = 0; i < messages.size(); i++) {
            ImMessage message = messages.get(i);
            if (imMessage.equals(message)){
                if (imMessage.getStatus() == -100){
                    ToastUtils.showMessage(R.string.filenotexist);
                }
                message.setStatus(imMessage.getStatus());
                YLog.dAsync(message.toString());
                if (isViewAttached()){
                    getView().updateList();
                }
                break;
            }
        }
    }

    /**
     * Filters out events for other chats. chatId is compared as a string because the message
     * stores it that way; a null message is rejected.
     */
    private boolean checkMessage(ImMessage imMessage) {
        return imMessage != null && String.valueOf(chatId).equals(imMessage.getChatId()) && imMessage.getChatType() == chatType;
    }

    /**
     * 分享到聊天页
     * @param data
     */
    public void shareToChatReceive(Intent data) {
        ImMessage imMessage = (ImMessage) data.getSerializableExtra("share_to_chat");
        if (imMessage != null && String.valueOf(chatId).equals(imMessage.getChatId()) && chatType == imMessage.getChatType()){
            messages.add(imMessage);
            if (isViewAttached()){
                getView().updateList();
                getView().smoothMoveToChatBottom();
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float val = event.values[0];
        if (lastVal == -1){
            lastVal = val;
        } else {
            if (val < lastVal){
                setSpeakerphoneOn(false);
            }
            else {
                setSpeakerphoneOn(true);
            }
            lastVal = val;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 距离传感器变化时切换扬声器/听筒
     * @param speakerOn
     */
    private void setSpeakerphoneOn(boolean speakerOn) {
        // 切换到扬声器 或者默认的输出工具
        int supportBVRorVPcount = 0;
        try {
            if (isViewAttached()) getView().setupAudio(supportBVRorVPcount);
            // Hidden platform API reached by reflection. The lookup happens before either branch,
            // so if it fails the catch logs the error and neither routing change is applied.
            Class<?> audioSystemClass = Class
                    .forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getMethod("setForceUse",
                    int.class, int.class);
            if (speakerOn) {
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);

            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // Applied between switching to normal mode and entering communication mode, so the
                // earpiece route takes effect under the communication mode.
                setForceUse.invoke(null, 0, 0);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            YLog.e(e);
        }
    }


    /**
     * 调用摄像机
     */
    public void vcameraClick() {
        // Each recording gets a fresh file name; the recorder's result comes back to
        // onActivityResult under REQUEST_VIDEO and goes on to handleVideoRecordBack.
        String initVideoPath = YFileHelper.getPathByName(YFileHelper.makeInitVideoName());
        YLog.d("path:" + initVideoPath);
        RMVideoRecordActivity.jump(getActivity(), initVideoPath, REQUEST_VIDEO);
    }

    /**
     * 地图定位
     */
    void locationClick() {
        // lastClickTime moves only when a locate starts, so a click within 10 s of the last
        // accepted one does nothing and gives no feedback. For example, accepted at 0 s, ignored
        // at 7 s, accepted at 11 s.
        long clickTime = DateUtil.currentTime();
        long divideTime = clickTime - lastClickTime;
        long LOCATION_TIME_OUT = 10 * 1000;
        //每10秒定位一次
        if (divideTime > LOCATION_TIME_OUT) {
            if (isViewAttached()) {
                KProgressHUD progressHUD = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    hud = progressHUD;
                progressHUD.show();
            }

            lastClickTime = clickTime;
            ThirdMapManager.getInstance().locate(new ThirdLocationListener() {
                @Override
                public void onReceive(ThirdLocation location) {
                    // The spinner stored in hud is dismissed before the result is checked, so it
                    // closes on both success and failure.
                    BaseChatPresenter.this.hud.dismiss();
                    if (location == null) {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showAlertConfirmTip(getActivity(), context.getString(R.string.no_location), null);
                        return;
                    }
                    YLog.d("location:" + location.getLongitude() + ":" + location.getLatitude() + " " + location.getAddress());
                    String address = location.getAddress();
                    if (!TextUtils.isEmpty(address)){
                        // Commas are stripped from the address because the payload separates
                        // address, latitude and longitude with commas. Locale.US keeps the decimal
                        // point a dot. For example "X, Y" at 31.2/121.5 becomes "X
                        // Y,31.200000,121.500000".
                        address = address.replace(",", " ");
                        address = String.format(Locale.US, "%s,%f,%f", address, location.getLatitude(), location.getLongitude());
                        BaseChatPresenter.this.sendLocation(address);
                    }
                    else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showAlertConfirmTip(getActivity(), context.getString(R.string.no_location), null);
                    }
                }
            });
        }
    }

    /**
     * 发送位置信息
     * @param address
     */
    private void sendLocation(final String address) {
        // Same reply handling as the other send methods: the reply variant is used once and the
        // target is then cleared.
        firstEnterScrollCount = 0;
        if (beRepliedMsg != null){
            YueyunClient.getImService().reqSendLocationMessageReply(address,String.valueOf(chatId),chatType,beRepliedMsg,this);
            cancelReplyMsg();
        }else {
            YueyunClient.getImService().reqSendLocationMessage(address,String.valueOf(chatId),chatType,this);
        }
    }


    /**
     * 导出聊天信息
     */
    void exportChat() {
        // The export query fills this list synchronously on the calling thread.
        List<ImMessage> list = new ArrayList<>();
        YueyunClient.getImService().queryExportMessages(String.valueOf(chatId),list,chatType);
        exportChat = ExportChat.getInstance();
        // The chat name from the launching intent is both the HTML title and the file name later
        // opened by openBrowser.
        String htmlTitle = getActivity().getIntent().getStringExtra("EXTRA_GROUP_NAME");
        ExportHtml.HtmlData[] totalData = convertData(list);
        // convertData returns null when no message has an exportable type; in that case no
        // progress dialog is shown.
        if(totalData == null || totalData.length == 0){
            return;
        }
        exportChat.setData(totalData,htmlTitle,String.valueOf(chatId));
        final DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.showProgressDialog(getActivity(), context.getString(R.string.exporting_chat));
        // The browser opens only after the progress dialog reports it has been dismissed.
        exportChat.setExportListener(new ExportChat.ExportListener() {
            @Override
            public void onComplete() {
                dialogUtil.progressComplete(null, new DialogUtil.OnProgressDismissListener() {
                    @Override
                    public void onProgressDismiss() {
                        openBrowser(htmlTitle);
                    }
                });
            }
        });
        exportChat.asyncExportChat();
    }

    /**
     * Besides detaching the activity, this asks a running export to drop its listener, which would
     * otherwise reach openBrowser and the activity.
     */
    public void onDestory() {
        detachActivity();
        if (exportChat != null){
            exportChat.clearExportListener();
        }
    }

    /**
     * 跳转到浏览器
     * @param htmlTitle
     */
    protected void openBrowser(String htmlTitle) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Expects the export to have written <user dir>/<title>.html and opens it as a file URI
        // with the text/html type.
        Uri uri = Uri.fromFile(new File(YFileHelper.getUserDir() + "/" + htmlTitle + ".html"));
        intent.setDataAndType(uri, "text/html");
        getActivity().startActivity(intent);
    }

    /**
     * 导出数据转换
     * @param list
     * @return
     */

    protected ExportHtml.HtmlData[] convertData(List<ImMessage> list) {
        // Every row is labelled as a word message. Text keeps its content; voice, picture, video,
        // location and gif messages become localized placeholders; shared links become "link" plus
        // their title, or an empty title if parsing fails. Any other type is left out. The sender
        // nick is looked up once per message.
        List<ExportHtml.HtmlData> exportList = new ArrayList<>();
        String senderName;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (ImMessage msg : list) {
            senderName = YueyunClient.getFriendService().getUserNick(msg.getSenderId());
            ExportHtml.HtmlData data = new ExportHtml.HtmlData();
            data.setDateTime(format.format(new Date(msg.getTimestamp())));
            data.setMsgType(MessageType.TYPE_WORD);
            data.setSenderName(senderName);
            if (msg.getMsgType() == MessageType.TYPE_WORD) {
                data.setContent(msg.getMsgContent());
                exportList.add(data);
            } else if (msg.getMsgType() == MessageType.TYPE_AUDIO) {
                data.setContent(context.getString(R.string.audio_message));
                exportList.add(data);

            } else if (msg.getMsgType() == MessageType.TYPE_PICTURE) {//图片
                data.setContent(context.getString(R.string.pic_message));
                exportList.add(data);
            } else if (msg.getMsgType() == MessageType.TYPE_VIDEO) {//视频

                data.setContent(context.getString(R.string.video_message));
                exportList.add(data);
            } else if (msg.getMsgType() == MessageType.TYPE_LOCATION) {//位置
                data.setContent(context.getString(R.string.location_message));
                exportList.add(data);
            } else if (msg.getMsgType() == MessageType.TYPE_EXPRESSION) {//gif
                data.setContent(context.getString(R.string.gif_message));
                exportList.add(data);
            } else if (msg.getMsgType() == MessageType.TYPE_OTHER_SHARE_TO_CHAT){
                String title = "";
                ShareToChatEntity entity = ShareForwardHelper.parseShareToChat(msg.getMsgContent());
                if (entity != null) {
                    title = entity.getTitle();
                }
                data.setContent(context.getString(R.string.link)+" "+title);
                exportList.add(data);
            }
        }
        // An empty result becomes null, which exportChat treats the same as an empty array.
        if (exportList.size() <= 0) {
            return null;
        }
        ExportHtml.HtmlData[] array = new ExportHtml.HtmlData[exportList.size()];
        for (int i = 0; ; i++) {
            if (i >= exportList.size()) {
                break;
            }
            array[i] = exportList.get(i);
        }
        return array;
    }

    @Override
    protected void onChooseMultiPicPrepareOk(List<String> oneBigImageList) {
        // The progress shown while the picked images were prepared is closed before sending
        // starts.
        if (isViewAttached()) {
            getView().dismissProgress();
        }
        conformMultiImageChoose(oneBigImageList);

    }

    @Override
    protected void onPreviewBack() {
        FileParam param = new FileParam();
        param.setFileType(1);
        String initPicName = getInitPicName();
        YLog.d("initFileName:" + initPicName);
        param.setFileName(initPicName);
        int[] wh = BitmapUtils.getBitmapWidthHeight(YFileHelper.getPathByName(initPicName));
        param.setPicW(wh[0]);
        param.setPicH(wh[1]);
        sendMediaMessage(param);
    }

    /**
     * 逐张发送选中的图片
     * @param oneBigImageList
     */
    protected void conformMultiImageChoose(List<String> oneBigImageList) {
        // Each image becomes its own message, in list order. Only the first one can be a reply,
        // because sendMediaMessage clears the reply target after its first send.
        for (int i = 0; i < oneBigImageList.size(); i++) {
            String initFileName = oneBigImageList.get(i);
            confirmImageChoose(initFileName);
        }
    }

    private void confirmImageChoose(String initFileName){
        FileParam param = new FileParam();
        param.setFileType(1);
        param.setFileName(initFileName);

        String pathByName = YFileHelper.getPathByName(initFileName);
        // Reads the size from the file once for the width and once for the height.
        param.setPicW(BitmapUtils.getBitmapWidthHeight(pathByName)[0]);
        param.setPicH(BitmapUtils.getBitmapWidthHeight(pathByName)[1]);
        sendMediaMessage(param);
    }

    /**
     * 删除消息
     * @param imMessage
     * @param position
     */
    public void deleteMessage(ImMessage imMessage,int position){
        // The position must be imMessage's index in messages. Deleting the last item also fixes
        // the chat box: if it was the only message the box is removed, otherwise the preview is
        // set from the new last item (5 messages, delete index 4, preview from index 3). Deleting
        // any other item leaves the preview unchanged.
        if (position == messages.size()-1) {
            if(messages.size() == 1){
                YueyunClient.getImService().delChatboxById(String.valueOf(chatId),chatType);
            }
            else {
                ImMessage prevImMessage = messages.get(position-1);
                YueyunClient.getImService().updateChatboxContent(prevImMessage.getMsgContent(),
                        prevImMessage.getChatId(),prevImMessage.getChatType(),prevImMessage.getMsgType());
            }
        }
        //移除被回复消息缓存
        BeRepliedMessageCache.getInstance().removeBeRepliedMessage(imMessage.getMessageId());
        // Deleted from storage and from the held list; the reply cache entry was dropped first so
        // replies stop showing it.
        YueyunClient.getImService().delMessageByMsgId(imMessage.getMessageId());
        messages.remove(position);
        if (isViewAttached()){
            getView().updateList();
        }

    }

    @Override
    public void notifyCallBack(UIData value) {
        // Dispatches SDK events by function id. Ids not listed are ignored, and two different ids
        // both lead to recallMsg.
        switch (value.getFuncId()) {
            case 352321792:
                onBeforeSendIM(value);
            break;
            case 352322048:
                onSendIMRsp(value);
            break;
            case 352322304:
                doMessagePush(value);
            break;
            case 352322560:{
                doMessagePushBatch(value);
            }
            break;
            case 352323072:{
                doMsgReceiptStatus(value.getData());
            }
            break;
            case 352322816:{
                doMessageSendStatus((ImMessage) value.getData());
            }
            break;
            case 318768128:{
                doUpdateUserNick(value);
            }
            break;
            case 318768384:{
                doUpdateUserHead(value);
            }
            break;
            case GroupDefine.FUNC_ID_CREATE_GROUP: {
                doCreateGroupRsp(value);
            }
            break;
            case 352321558: {
                recallMsg(value);
            }
                break;
            case 352321559: {
                recallMsg(value);
            }
                break;
        }
    }

    /**
     * 撤销
     * @param value
     */
    private void recallMsg(UIData value) {
        if (isViewAttached()){
            getView().updateList();
        }
        // The recalled id arrives as raw bytes and is turned into a string with the platform
        // default charset, then compared with getMsgIdFullBytes of held messages.
        RspParam rspParam = (RspParam) value.getData();
        byte[] msgIdFullBytes = rspParam.getMsgIdFullBytes();
        String str = new String(msgIdFullBytes);
        YueyunClient.getImService().queryRevokeMessageById(str);
        // Errcode 0 answers a recall this client requested, and every open chat hears it: the
        // message at the stored position is taken only when it has the recalled id. Errcode -1
        // matches by id across the whole list.
        if (rspParam.getErrcode() == 0 && revokeSingMsgPosition < messages.size()
                && str.equals(messages.get(revokeSingMsgPosition).getMsgIdFullBytes())){
            // Recalling the last item also replaces the chat box preview with the recall text.
            if (revokeSingMsgPosition == messages.size()-1) {
                ImMessage imMessage = messages.get(revokeSingMsgPosition);
                recallSingleMsg(imMessage, true);
            }else {
                ImMessage imMessage = messages.get(revokeSingMsgPosition);
                recallSingleMsg(imMessage, false);
            }
        }else if (rspParam.getErrcode() == -1){
            // For errcode -1, a lone message is treated as the last one and updates the preview.
            // With more messages every id match is rewritten with theLast false, so the preview
            // stays as it was.
            if(messages.size() == 1){
                ImMessage imMessage= messages.get(0);
                String msgIdFullBytes2 = imMessage.getMsgIdFullBytes();
                if (msgIdFullBytes2.equals(str)){
                    recallSingleMsg(imMessage, true);
                }
            }
            else {
                for (int i = 0; i <  messages.size(); i++) {
                    ImMessage imMessage = messages.get(i);
                    String msgIdFullBytes2 = imMessage.getMsgIdFullBytes();
                    if (str.equals(msgIdFullBytes2)){
                        recallSingleMsg(imMessage, false);
                    }
                }
            }
        }
        if (isViewAttached()){
            getView().updateList();
        }
    }

    /**
     * 撤销单条消息记录
     * @param imMessage
     * @param theLast
     */
    private void recallSingleMsg(ImMessage imMessage, boolean theLast) {
        // Rewrites the message to the recall text and the recall type, both in storage and in the
        // held object, so the list shows the change on the caller's next refresh.
        if (theLast) {
            YueyunClient.getImService().updateChatboxContent(ResourceUtil.getString(R.string.reacll_tui_song_message),
                    imMessage.getChatId(), imMessage.getChatType(), imMessage.getMsgType()  );
        }

        int msgType=MessageType.TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE;
        YueyunClient.getImService().updateMessageContentbyMsgId(imMessage.getMessageId(),ResourceUtil.getString(R.string.reacll_tui_song_message));
        YueyunClient. getImService().updateMsgType(imMessage.getMessageId(), msgType);
        imMessage.setMsgContent(ResourceUtil.getString(R.string.reacll_tui_song_message));
        imMessage.setMsgType(msgType);
    }

    /**
     * 用户头像更新
     * @param value
     */
    private void doUpdateUserHead(UIData value) {
        UserEntity data = (UserEntity) value.getData();

    }

    /**
     * 用户昵称更新
     * @param value
     */
    private void doUpdateUserNick(UIData value) {
        UserEntity data = (UserEntity) value.getData();
    }

    @Override
    public void onBeforeSendIM(UIData value) {
        // The SDK raises this before sending. The message is appended at once so the user sees it
        // while it is pending, after the subclass hook has had a chance to prepare it.
        ImMessage data = (ImMessage) value.getData();
        if (!checkMessage(data)) return;
        YLog.d("cost", "onBeforeSendIM " + data.toString() + " " + SystemClock.uptimeMillis());
        doBeforeSendIM(data);
        messages.add(data);
        if (isViewAttached()){
            getView().updateList();
            getView().smoothMoveToChatBottom();
        }

        YLog.d("cost", "after show image:" + SystemClock.uptimeMillis());
    }

    /**
     * Hook for subclasses, called before the pending message is added to the list.
     */
    protected void doBeforeSendIM(ImMessage imMessage){};

    @Override
    public void onSendIMRsp(UIData value) {
        // Matches the held copy by message id and copies only its status; the subclass hook then
        // sees the response message.
        ImMessage imMessage = (ImMessage) UIData.class.cast(value).getData();
        if (!checkMessage(imMessage)) return;
        updateMessageStatus(imMessage);
        doSendCustomMessageRsp(imMessage);
        if (isViewAttached()){
            getView().updateList();
        }
    }

    protected void doSendCustomMessageRsp(ImMessage imMessage){}

    /**
     * 单条消息推送
     * @param uiData
     */
    protected void doMessagePush(final UIData uiData) {
        // Runs on a pool thread under a lock on the class object, so pushes for every presenter
        // instance are handled one at a time. Database lookups for reply targets happen there, and
        // the list is changed only on the main thread.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseChatPresenter.class){
                    final ImMessage msg = (ImMessage) uiData.getData();
                    // Returning inside the runnable skips pushes for other chats.
                    if (!checkMessage(msg)) return;
                    YLog.d("doMessagePush " + msg.toString());
                    if (msg.isCustomMessage()){
                        YLog.d("custom message");
                        doCustomMessagePush(msg);
                    }
                    if (YueyunConfigs.hasMessageReceipt()){
                        // Receipt setup runs on the pool thread, before the main thread adds the
                        // message.
                        setupReceiptMsgStatus();
                    }
                    if (msg.isReplyMsg()){

                        ImMessage temp = YueyunClient.getImService().queryMessageById(msg.getBeRepliedMsgId());
                        if (temp != null){
                            YLog.d(temp.toString());
                            BeRepliedMessageCache.getInstance().addBeRepliedMessage(temp);
                        }

                    }

                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // If no view is attached when the posted runnable runs, the message is
                            // not added to the held list.
                            if (isViewAttached()){
                                messages.add(msg);
                                firstEnterScrollCount = 0;
                                getView().updateList();
                                getView().showNewMessage();
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * 自定义推送
     * @param msg
     */
    protected void doCustomMessagePush(ImMessage msg){}

    /**
     * 推送batch
     * @param uiData
     */
    protected void doMessagePushBatch(final UIData uiData) {
        // Batch form of doMessagePush. The batch is filtered twice: on the pool thread for hooks
        // and reply lookups, then again on the main thread to add only this chat's messages.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseChatPresenter.class){
                    final List<ImMessage> msgs = (List<ImMessage>) uiData.getData();
                    boolean ok = false;
                    Iterator<ImMessage> iterator = msgs.iterator();
                    while (iterator.hasNext()){
                        ImMessage msg = iterator.next();
                        if (!checkMessage(msg)) continue;
                        ok = true;
                        YLog.d("doMessagePushBatch " + msgs.toString());
                        if (msg.isCustomMessage()){
                            YLog.d("custom message");
                            doCustomMessagePush(msg);
                        }
                        if (msg.isReplyMsg()){

                            ImMessage temp = YueyunClient.getImService().queryMessageById(msg.getBeRepliedMsgId());
                            if (temp != null){
                                YLog.d(temp.toString());
                                BeRepliedMessageCache.getInstance().addBeRepliedMessage(temp);
                            }

                        }
                    }

                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()){
                                Iterator<ImMessage> iterator = msgs.iterator();
                                while (iterator.hasNext()){
                                    ImMessage msg = iterator.next();
                                    if (!checkMessage(msg)) continue;
                                    messages.add(msg);
                                    YLog.d("add msg:" + msg.toString());
                                }
                                firstEnterScrollCount = 0;
                                getView().updateList();
                                getView().showNewMessage();
                            }

                        }
                    });

                    // ok is true when at least one message belongs to this chat. Receipt setup
                    // then runs on the pool thread right after posting, without waiting for the
                    // main thread to add the messages.
                    if (ok && YueyunConfigs.hasMessageReceipt()){
                        setupReceiptMsgStatus();
                    }
                }


            }
        });

    }

    private void doCreateGroupRsp(UIData value) {
        // Reached after onActivityResult asked for a new group, and forwards forwardedMessage into
        // it. The local chatType is 100 only for group type 100; any other type, 0 included, gives
        // 2. For example 0 gives 2, 5 gives 2, 100 gives 100. The toast is shown once the forward
        // has been requested.
        if (value.isRspSuccess()){
            GroupEntity entity = (GroupEntity) value.getData();
            int chatType;
            if (entity.getType() == 0 || entity.getType() != 100){
                chatType = 2;
            }else {
                chatType = 100;
            }
           YueyunClient.getImService().forwardMessage(forwardedMessage,entity.getGroupId(),chatType,context.getString(R.string.other_message_tip),this);
            ToastUtils.showMessage(R.string.has_been_sent);
        }
    }

    /**
     * 状态设置
     * @param imMessage
     */
    private void updateMessageStatus(ImMessage imMessage) {
        // Matches by message id, unlike doMessageSendStatus, which uses equals; only the first
        // match is updated.
        Iterator<ImMessage> iterator = messages.iterator();
        while (iterator.hasNext()){
            ImMessage message = iterator.next();
            if (message.getMessageId().equals(imMessage.getMessageId())){
                message.setStatus(imMessage.getStatus());
                break;
            }
        }
    }

    public void replyOneMsg(ImMessage imMessage) {
        // Without an attached view the reply target is not set, so a later send goes out as a
        // normal message.
        if (isViewAttached()){
            beRepliedMsg = imMessage;
            getView().showReplyMsgPanel(imMessage);
        }
    }

    public void cehuiOneMsg(final ImMessage imMessage, final int revokeSingMsgPosition) {
        // Only the stored position is used afterwards. The request's own callback result is
        // discarded, and the list changes only when recallMsg is reached through notifyCallBack.
        this.revokeSingMsgPosition = revokeSingMsgPosition;
        YueyunClient.getImService().revokeRequest(imMessage.getMsgIdFullBytes(), imMessage.getChatId(),new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                data.getErrorCode();
            }
        });
    }

    public void revokeGroupOneMsg(final ImMessage imMessage, final int revokeSingMsgPosition) {
        // Group form of the recall request; it stores the position the same way.
        this.revokeSingMsgPosition = revokeSingMsgPosition;
        YueyunClient.getImService().revokeGroupRequest(imMessage.getMsgIdFullBytes(), imMessage.getChatId(),new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object o) {

            }
        });
    }
    public void cancelReplyMsg() {
        // Clears the reply target even with no view attached; only hiding the panel needs the
        // view.
        beRepliedMsg = null;
        if (isViewAttached()){
            getView().hideReplyMsgPanel();
        }

    }

    public void showFileChooser() {
        // The chosen file returns to onActivityResult under FILE_SELECT_CODE.
        FileChooseHelper.showFileChooser(getActivity(),FILE_SELECT_CODE);
    }

    public void sendFile(String path) {
        // Unlike the other send paths this never sends a reply, and it passes chatId as an int.
        firstEnterScrollCount = 0;
        YueyunClient.getImService().reqSendFileMessage(path,chatId,chatType,this);
    }

    /**
     * 界面跳转
     * @param pos
     * @param tempLoadCount
     */
    public void jumpToPosition(int pos,int tempLoadCount){
        YLog.d("in data pos:" + pos + " loadedCount:" + tempLoadCount);
        if (!isViewAttached()){
            return;
        }
        // The view maps the data index and loaded count to a list position. The highlight is
        // posted 100 ms after the scroll request, and the view is not checked again inside that
        // runnable.
        final int newPos = getView().moveToChatPositionAfterLoad(pos,tempLoadCount);
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
          public void run() {
              getView().highlightChatItem(newPos);
          }
        },100);

    }


    public void updateAdapter() {
        if (isViewAttached()) getView().updateList();
    }

    /**
     * 查询条件下刷新
     * 取出某个消息内容
     * @param messageId
     */
    public int[] loadDataUntilContainMsg(String messageId) {
        // Runs synchronously on the calling thread. It prepends older pages until one contains
        // messageId, or a page comes back empty because history is exhausted or the 999 cap was
        // passed.
        List<ImMessage> tempMsgLoadList = new ArrayList<>();
        int tempLoadCount = 0;
        //记录查询的消息
        boolean find = false;
        int pos = -1;
        do {
            tempMsgLoadList.clear();
            //取消息
            loadHistoryMsg(tempMsgLoadList);
            if (tempMsgLoadList.size() <= 0) {
                break;
            }
            tempLoadCount +=tempMsgLoadList.size();
            messages.addAll(0, tempMsgLoadList);
            find = containMsg(tempMsgLoadList,messageId);

        }while (!find);

        // pos stays -1 if the id was never loaded.
        for (int i = 0; i < messages.size(); i++) {
            //消息是否存在,如果在messages中能找到,就记录下来
            if (messages.get(i).getMessageId().equals(messageId)){
                pos = i;
                break;
            }
        }
        // A target at index 0 gets one more page above it for context, and its index moves by that
        // page's size. For example, found at 0, then 10 more loaded, so pos becomes 10 and the
        // count grows by 10.
        if (pos == 0){
            tempMsgLoadList.clear();
            loadHistoryMsg(tempMsgLoadList);
            if (tempMsgLoadList.size() > 0){
                tempLoadCount +=tempMsgLoadList.size();
                pos += tempMsgLoadList.size();
                messages.addAll(0,tempMsgLoadList);

            }
        }
        YLog.d("pos:" + pos + " tempLoadCount:" + tempLoadCount);
        // The view refreshes only for pos above 0, so a target left at index 0 or not found gives
        // no refresh here.
        if (pos > 0 && isViewAttached()){
            getView().updateList();
        }
        return new int[]{pos,tempLoadCount};
    }


    /**
     * 手动加载一页历史消息
     * @return
     */
    public int loadDataManual() {
        // Loads one older page synchronously and returns how many messages were prepended, 0 when
        // none came back.
        List<ImMessage> tempMsgLoadList = new ArrayList<>();
        int tempLoadCount = 0;

        loadHistoryMsg(tempMsgLoadList);
        if (tempMsgLoadList.size() > 0){
            tempLoadCount +=tempMsgLoadList.size();
            messages.addAll(0,tempMsgLoadList);
            if (isViewAttached()){
                getView().updateList();
            }

        }

        YLog.d("pos tempLoadCount:" + tempLoadCount);

        return tempLoadCount;
    }


    /**
     * 判断信息
     * @param tempMsgLoadList
     * @param messageId
     * @return
     */
    private boolean containMsg(List<ImMessage> tempMsgLoadList, String messageId) {
        Iterator<ImMessage> iterator = tempMsgLoadList.iterator();
        while (iterator.hasNext()){
            ImMessage imMessage = iterator.next();
            if (imMessage.getMessageId().equals(messageId)){
                return true;
            }
        }
        return false;
    }

    /**
     * 滚动状态改变时顶部时间控制
     * @param scrollState 0 空闲, 1 触摸滚动, 2 惯性滚动
     */
    public void onScrollStateChanged(int scrollState) {
        // 0 idle, 1 dragging, 2 flinging. Idle always hides the header. While scrolling, the
        // header shows unless the top date is today. lastTopDate is set so onScroll does not show
        // the same date again.
        if (scrollState == 0){
            if (isViewAttached()){
                getView().showTopFlowDate(false, topDate);
            }
        }else  if (scrollState == 1 || scrollState == 2){
            if (DateUtil.isToday(topDate)){
                 if (isViewAttached()){
                    getView().showTopFlowDate(false, topDate);
                }
            }else {
                lastTopDate = topDate;
                if (isViewAttached()){
                    getView().showTopFlowDate(true, topDate);
                }
            }
        }
    }

    /**
     * 顶部滑动时间获取
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counted even when the list is empty, so calls before the first message arrives still
        // count toward the limit of 8.
        firstEnterScrollCount++;
        if (messages.size() <=0){
            return;
        }
        // firstVisibleItem is used directly as an index into messages, so list positions must
        // match message indices.
        topDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(messages.get(firstVisibleItem).getTimestamp());
        if (DateUtil.isToday(messages.get(firstVisibleItem).getTimestamp())){
            if (isViewAttached()){
                getView().showTopFlowDate(false, null);
            }
        }
        else {
            // After a reset the first 7 calls return here (counts 1 to 7) and the 8th may show the
            // header; topDate is still updated during those calls.
            if (firstEnterScrollCount < 8){
                return;
            }

            if (!topDate.equals(lastTopDate)){
                lastTopDate = topDate;
                if (isViewAttached()){
                    getView().showTopFlowDate(true, topDate);
                }
            }
        }
    }

    /**
     * 聊天历史消息加载
     * @param tempMsgLoadList 显示列表
     */
    private void loadHistoryMsg(List<ImMessage> tempMsgLoadList) {
        YLog.d("loadHistoryMsg");
        // Past the cap the list passed in stays empty, which callers read as "nothing older".
        if (messages.size() > MAX_MSG_SIZE) return;
        if (TextUtils.isEmpty(searchCondition)){
            // The offset is the number of messages already held, including sent and pushed ones;
            // with 20 held, the query skips the newest 20. The query itself decides how many come
            // back.
            YueyunClient.getImService().queryMessageByChatId(String.valueOf(chatId),tempMsgLoadList,messages.size(),chatType);

            parseMeetingMsg(tempMsgLoadList);

            // Only the plain history path fixes own-message statuses and resolves reply targets;
            // search results skip both.
            for (ImMessage message:tempMsgLoadList){
                YLog.d(message.toString());
                msgStatusFaultTolerant(message);
                loadBeRepliedMsg(tempMsgLoadList,message);
            }
        }
        else {
            int type;
            // Maps known search labels to type codes: video 3, voice 1, picture 2, location 5. Any
            // other text gives -1 and is passed as the search condition.
            if (context.getString(R.string.search_video).equals(searchCondition)){
                type = 3;
            }else if (context.getString(R.string.search_audio).equals(searchCondition)){
                type = 1;
            }else if (context.getString(R.string.search_picture).equals(searchCondition)){
                type = 2;
            }else if (context.getString(R.string.search_location).equals(searchCondition)){
                type = 5;
            }else {
                type = -1;
            }
            YueyunClient.getImService().queryMessageByChatId(String.valueOf(chatId),tempMsgLoadList,messages.size(),searchCondition,type,chatType);

            parseMeetingMsg(tempMsgLoadList);
        }


    }

    private void parseMeetingMsg(List<ImMessage> tempMsgLoadList) {
        // Meeting messages get their parsed content attached; content the parser cannot read is
        // left as plain content.
        for (ImMessage imMessage : tempMsgLoadList) {
            if (imMessage.getMsgType() == MeetingMessageContent.TYPE_OTHER_MEETING){
                MeetingMessageContent msg = MeetingMessageParser.parse(imMessage.getMsgContent());
                if (msg == null) continue;
                imMessage.setCustomMessageContent(msg);
            }
        }
    }

    /**
     * Only affects messages this user sent whose status is not 1 and that the SDK is not currently
     * sending; they get status 2. Media messages also need no upload in progress and a status
     * other than 104. For example, an own text message with status 0 and not sending becomes 2;
     * other senders' messages are never touched.
     */
    private void msgStatusFaultTolerant(ImMessage imMessage) {
        if (imMessage.getStatus() == 1) return;
        if (imMessage.getSenderId() != selfId) return;
        if (YueyunClient.getImService().isMsgSending(imMessage.getMessageId())) return;
        if (!imMessage.isMediaMessage()) imMessage.setStatus(2);
        else {

            if (!YueyunClient.getFTransManager().isUploading(imMessage.getMsgContent()) && imMessage.getStatus() != 104)
                imMessage.setStatus(2);
        }
    }

    private void loadBeRepliedMsg(List<ImMessage> tempMsgLoadList, final ImMessage msg) {
        // Nothing to look up when the replied-to message is in the same page.
        if (!msg.isReplyMsg()) return;
        Iterator<ImMessage> iterator = tempMsgLoadList.iterator();
        while (iterator.hasNext()){
            ImMessage temp = iterator.next();
            if (temp.getMessageId().equals(msg.getBeRepliedMsgId())){
                YLog.d("equals " + msg.getBeRepliedMsgId());
                return;
            }
        }
        //from other msg
        if (msg.getBeRepliedMsgId().startsWith("MSG_ID_NOT_FOUND")){
            YLog.d("startWith MSG_ID_NOT_FOUND");
            String[] elements = msg.getBeRepliedMsgId().split("-");
            int beRepliedIid = Integer.parseInt(elements[1]);
            long beRepliedTimestamp = Long.parseLong(elements[2]);
            Iterator<ImMessage> iterator1 = tempMsgLoadList.iterator();
            while (iterator1.hasNext()){
                final ImMessage temp = iterator1.next();
                // A page message whose own replied-to iid and timestamp equal the parsed values
                // supplies the real id. It is set on msg at once and written to storage on a pool
                // thread.
                if (temp.getBeRepliedIid() == beRepliedIid && temp.getBeRepliedTimestamp() == beRepliedTimestamp){

                    //found from result set
                    msg.setBeRepliedMsgId(temp.getMessageId());
                    ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            YueyunClient.getImService().updateBeRepliedMsgId(msg.getMessageId(),temp.getMessageId());
                        }
                    });
                    return;
                }
            }
            //从数据库查询
            final ImMessage temp = YueyunClient.getImService().queryBeRepliedMessage(beRepliedIid,beRepliedTimestamp);
            if (temp != null){
                YLog.d("queryMessageById " + temp.toString());
                BeRepliedMessageCache.getInstance().addBeRepliedMessage(temp);
                //更新被回复id到数据库
                ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                    @Override
                    public void run() {
                        YueyunClient.getImService().updateBeRepliedMsgId(msg.getMessageId(),temp.getMessageId());
                    }
                });
            }

        }else {
            // Real ids are served from the reply cache first and from the database only on a miss;
            // a hit from the database is cached for the next lookup.
            ImMessage temp = BeRepliedMessageCache.getInstance().getBeRepliedMessage(msg.getBeRepliedMsgId());
            YLog.d(" temp:" + temp);
            if (temp == null){
                temp = YueyunClient.getImService().queryMessageById(msg.getBeRepliedMsgId());
                if (temp != null){
                    YLog.d("queryMessageById " + temp.toString());
                    BeRepliedMessageCache.getInstance().addBeRepliedMessage(temp);
                }
                else YLog.d("queryMessageById null");
            }

        }
    }


    /**
     * 消息转发
     * @param msg
     */
    public void forwardMessage(ImMessage msg){
        // A message whose content equals the recall text is refused, so recalled messages cannot
        // be forwarded.
        if (ResourceUtil.getString(R.string.reacll_tui_song_message).equals(msg.getMsgContent())){
            ToastUtils.showMessage("您要转发的可能不存在");
            return;
        }
        // Kept until the destination is chosen; onActivityResult or doCreateGroupRsp forwards it.
        forwardedMessage = msg;
        if (isViewAttached()){
            getView().showSelectChatToShare();
        }
    }

    /**
     * 发送消息
     * @param wordFromPhone
     */
    protected void sendWordMessage(String wordFromPhone) {
        // Resets the scroll counter and uses the reply variant once when a reply target is set.
        firstEnterScrollCount = 0;
        if (beRepliedMsg != null){
            YueyunClient.getImService().reqSendWordMessageReply(wordFromPhone,String.valueOf(chatId),chatType,beRepliedMsg,this);
            cancelReplyMsg();
        }else {
            YueyunClient.getImService().reqSendWordMessage(wordFromPhone,String.valueOf(chatId),chatType,this);
        }

    }

    public void sendGifMessage(String gifPath, int gifTime, String senderId, String au17, int au13) {
        // Same reply handling as sendWordMessage.
        firstEnterScrollCount = 0;
        if (beRepliedMsg != null){
            YueyunClient.getImService().reqSendGifMessageReply(gifPath,au17,au13,beRepliedMsg,this);
            cancelReplyMsg();
        }else {

            YueyunClient.getImService().reqSendGifMessage(gifPath,au17,au13,this);
        }
    }

    /**
     * 阅读状态
     * @return
     */
    boolean setMsgRead() {
        // Marks the whole chat read in the SDK; the result is always true.
        YueyunClient.getImService().setMessageReadByChatId(String.valueOf(chatId),chatType);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before anything is handled, including the parent's handling.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_VIDEO){
            handleVideoRecordBack(data.getLongExtra("duration",0),data.getStringExtra("path"));
        }
        else if (requestCode == 1911) {//选择好友

            if (data != null){
                String toChatId = data.getStringExtra("chat_id");
                int toChatType = data.getIntExtra("chat_type",-1);
                // A chosen chat with both id and type gets the forward directly. With no id but
                // type 2, a group is created from the selected members and name, and the forward
                // continues in doCreateGroupRsp.
                if (!TextUtils.isEmpty(toChatId) && toChatType != -1){
                    YueyunClient.getImService().forwardMessage(forwardedMessage,toChatId,toChatType,context.getString(R.string.other_message_tip),this);
                }
                else if (toChatType == 2){
                    String name = YueyunClient.getAuthService().getSelfInfo().getUserNameOrIid();
                    YueyunClient.getGroupService().reqCreateGroup(selfId,name, data.getStringExtra("group_name"), (List<Integer>) data.getSerializableExtra("member_ids"),0,this);
                }
            }
        }
        else if (requestCode == FILE_SELECT_CODE){
            Uri uri = data.getData();
            YLog.d("uri:" + uri);
            // The content URI is turned into a file path before sending.
            String path = FileChooseHelper.parsePath(uri);
            YLog.d("path:" + path);
            sendFile(path);
        }
        // Every OK result also reaches the parent, which handles its own photo request codes.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 处理视频
     * @param duration
     * @param path
     */
    private void handleVideoRecordBack(long duration, String path) {
        // An invalid file shows the file-not-exist toast and sends nothing.
        if (!YFileUtils.isFileValid(path)){
            YLog.e("file not exist! path:" + path);
            ToastUtils.showMessage(R.string.filenotexist);
            return;
        }
        FileParam param = new FileParam();
        param.setFileType(3);
        // The duration is divided by 1000 and truncated, so 5600 gives 5. Only the file name, not
        // the full path, goes into the parameters, as file type 3.
        param.setDuration((int)(duration/1000));
        param.setFileName(YFileUtils.getFileNameByRoute(path));
        sendMediaMessage(param);
    }

    public void checkReadMemberList(ImMessage imMessage) {

    }

    /**
     * Called on a pool thread from push handling whenever message receipts are enabled, so
     * implementations run off the main thread.
     */
    protected abstract void setupReceiptMsgStatus();
}
