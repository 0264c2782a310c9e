/*
 * Shows picture messages in the chat list. setData binds a message, subscribes to progress and
 * refreshes the row. The row shows a local thumbnail, then the local original, and otherwise a
 * remote zoom URL loaded with Glide. File checks run on pool threads and view changes are posted
 * to the main handler. A tap gathers every picture message in msgList into a path list and opens
 * the photo viewer at the tapped message's position.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PictureHolder extends MultiMediaHolder {
    private ImageView imageView;
    /**
     * Read once from a dimension resource; it serves both as the reported content width and as the
     * maximum width of the reply preview.
     */
    private int picMaxWidth;

    public PictureHolder(Activity mAct, BaseChatPresenter presenter) {
        super(mAct, presenter);
        picMaxWidth = (int) UIUtils.getDimension(R.dimen.chat_picture_width);
    }

    @Override
    public int measureMsgContentWidth() {
        return picMaxWidth;
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_picture_green;
    }

    private View.OnClickListener onPictureItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YLog.d("onPictureMsgClick() " + msg.toString());
            // For a received message the loop reaches the message itself, so a non-empty
            // realFileId is enough to trigger the refresh. For a self-sent message, another entry
            // must carry its realUploadFileId.
            if (msg.getStatus() == 103) {
                // refresh once if the list holds a message with the same file id
                for (int i = 0; i < msgList.size(); i++) {
                    ImMessage existMsg = msgList.get(i);
                    if (!TextUtils.isEmpty(existMsg.getRealFileId()) && existMsg.getRealFileId().equals(getLocalFileIds(msg))) {
                        refreshView();
                        break;
                    }
                }
            }

            // The existence checks touch storage, so they run on a pool thread; only the activity
            // launch is posted back to the main thread.
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<String> files = new ArrayList<>();
                    final int index;

                    boolean isThumbExist = YFileHelper.isThumbExist(getLocalFileId(msg));
                    boolean isPictureExist = YFileHelper.isPictureExist(getLocalFileId(msg));

                    // The key built here must match the entry queryMsgListPictures creates for the
                    // same message, using the same rule of a local file versus a server id. If the
                    // key does not match, the viewer opens at index 0 instead of the tapped
                    // picture.
                    if (msg.getSenderId() == YueyunClient.getSelfId() && (isThumbExist || isPictureExist)) {
                        index = queryMsgListPictures(files, msg.getMsgContent() + ".jpgt");
                    } else { //未下载完成或对方发送 fileId 指的是realUploadFileId or realFileId
                        index = queryMsgListPictures(files, getLocalFileIds(msg));
                    }

                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            PhotoDisplayActivity.jumpTcp(getActivity(), index, files, "11");
                        }
                    });
                }
            });

        }
    };

    @DebugLog
    private void setPictureComp() {
        showImageThumb();

        // 设置点击事件
        imageView.setOnClickListener(onPictureItemClick);
        imageView.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent
                .getLayoutParams();
        // A content view without layout params gets wrap-content params before its gravity is set.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Own messages align to the right and other people's messages to the left, both centred
        // vertically.
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        lineContent.setLayoutParams(params);

    }

    /**
     * For own messages the order of preference is the local thumbnail, then the local original,
     * then a remote URL. Received messages always go to the remote URL built from realFileId.
     */
    private void showImageThumb() {
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (msg.getSenderId() == YueyunClient.getSelfId()) {
                    if (YFileHelper.isThumbExist(getLocalFileId(msg))) {
                        final DisplayImageOptions options = new DisplayImageOptions();
                        options.setAutoDownload(false);
                        YImageLoader.getInstance()
                                .displayThumbImage(getLocalFileId(msg),
                                        imageView, options);
                    } else if (YFileHelper.isPictureExist(getLocalFileId(msg))) {
                        final DisplayImageOptions options = new DisplayImageOptions();
                        options.setAutoDownload(false);
                        YImageLoader.getInstance()
                                .displayImage(getLocalFileId(msg), imageView,
                                        options);
                    } else {
                        // Falls back to realFileId when no upload id is stored. Example: an empty
                        // realUploadFileId and a realFileId of "abc" give getPhotoUrlZoom followed
                        // by "abc".
                        String url = OkHttpUtils.getPhotoUrlZoom + (TextUtils.isEmpty(getLocalFileIds(msg)) ? msg.getRealFileId(): getLocalFileIds(msg));
                        showImageUrl(url);
                    }
                } else {
                    String url = OkHttpUtils.getPhotoUrlZoom + getLocalFileIds(msg);
                    showImageUrl(url);
                }
            }
        });
    }

    /**
     * Glide's into() must run on the main thread, so the load is posted there. The same
     * placeholder shows while loading and after a failure.
     */
    private void showImageUrl(final String imageUrl) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getActivity())
                        .load(imageUrl)
                        .placeholder(R.drawable.icon_photo_placeholder)
                        .error(R.drawable.icon_photo_placeholder)
                        .into(imageView);
            }
        });

    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        imageView = (ImageView) mRootView.findViewById(R.id.img_picture);
        pbar = (ProgressBar) mRootView.findViewById(R.id.upload_progress);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);
        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);
        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);
        pSend = mRootView.findViewById(R.id.progress_send);
        btnResend = mRootView.findViewById(R.id.btn_resend);
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);
        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);

        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> list, int pos) {
        this.msgList = list;
        this.msg = this.msgList.get(pos);
        this.position = pos;
        registNotifier();
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setMessageReceiptStatusView();
        setPictureComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }

    @DebugLog
    @Override
    protected void setReplyMsgView() {
        replyMsgShortView.setMaxWidth(picMaxWidth);
        super.setReplyMsgView();
    }

    /**
     * Fills paths with an entry for each picture message in list order, and keeps a message id
     * list in step with it. It then returns the first index where both the path and the bound
     * message id match, or 0 if none does. Both must match because several messages can share one
     * file. Example: for [text, picture A, picture B] with B tapped, paths holds two entries and
     * the result is 1.
     */
    private int queryMsgListPictures(List<String> paths, String path) {
        int index = 0;
        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            ImMessage picMsg = msgList.get(i);
            if (picMsg.getMsgType() != MessageType.TYPE_PICTURE) {
                continue;
            }

            if (picMsg.getSenderId() == YueyunClient.getSelfId()) {
                boolean thumbExist = YFileHelper.isThumbExist(getLocalFileId(picMsg));
                boolean originExist = YFileHelper.isPictureExist(getLocalFileId(picMsg));
                if (thumbExist || originExist) {
                    paths.add(picMsg.getMsgContent() + ".jpgt");
                    msgIds.add(picMsg.getMessageId());
                } else {
                    paths.add(getLocalFileIds(picMsg));
                    msgIds.add(picMsg.getMessageId());
                }
            } else {
                paths.add(getLocalFileIds(picMsg));
                msgIds.add(picMsg.getMessageId());
            }
        }
        for (int i = 0; i < paths.size(); i++) {
            String msgId = msgIds.get(i);
            String srcPath = paths.get(i);
            if (TextUtils.isEmpty(srcPath) || srcPath == null) {
                continue;
            }
            if (srcPath.equals(path) && msg.getMessageId().equals(msgId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Uses the same matching as queryMsgListPictures, but the lists are filled by the IM service's
     * query for this chat id and chat type. It expects msgIdList to be filled in step with
     * outPaths.
     */
    private int queryPictures(List<String> outPaths, String path) {
        int index = 0;
        List<String> msgIdList = new ArrayList<>();
        YueyunClient.getImService().queryPicturesByChatId(String.valueOf(msg.getChatId()), outPaths, msgIdList, msg.getChatType());
        for (int i = 0; i < outPaths.size(); i++) {
            String msgId = msgIdList.get(i);
            String srcPath = outPaths.get(i);
            if (TextUtils.isEmpty(srcPath) || srcPath == null) {
                continue;
            }
            if (srcPath.equals(path) && msg.getMessageId().equals(msgId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Runs on a pool thread and takes one of three branches. If a thumbnail exists, it shows it
     * and marks a received message as finished. If only the original exists, it shows that, and
     * for a received message it builds a thumbnail and records progress 101. If neither exists, it
     * shows the placeholder and then marks an own message or starts a download for a received one.
     */
    private void showMessageImageThumb(final ImMessage msg, final ImageView imageView, final boolean
            isDownloadError) {

        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YLog.d("FILE_ID:" + getLocalFileId(msg));
                if (YFileHelper.isThumbExist(getLocalFileId(msg))) {
                    YLog.d(true, "thumb exist fileId:" + getLocalFileId(msg));
                    final DisplayImageOptions options = new DisplayImageOptions();
                    options.setAutoDownload(false);
                    YImageLoader.getInstance()
                            .displayThumbImage(getLocalFileId(msg),
                                    imageView, options);
                    checkMsgStatus();
                } else if (YFileHelper.isPictureExist(getLocalFileId(msg))) {
                    YLog.d(true, "pic exist fileId:" + getLocalFileId(msg));
                    final DisplayImageOptions options = new DisplayImageOptions();
                    options.setAutoDownload(false);
                    YImageLoader.getInstance()
                            .displayImage(getLocalFileId(msg), imageView, options);
                    // Only received messages need a thumbnail built from the downloaded original;
                    // the work goes to a further pool task, so the display is not held up.
                    if (msg.getSenderId() != YueyunClient.getSelfId()) {
                        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                            @Override
                            public void run() {
                                String originPath = YFileHelper.getPicPath(getLocalFileId(msg));
                                BitmapUtils.generateThumbByPath(originPath);
                                // Status and progress are set on msg before the main-thread
                                // update, so updateProgress reads 101 and hides the bar.
                                msg.setStatus(104);
                                msg.setProgress(101);
                                HandlerUtil.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateProgress(msg.getProgress());
                                    }
                                });
                                YueyunClient.getImService().updateMsgStatusByMsgId(
                                        msg.getMessageId(), msg.getStatus());
                            }
                        });

                    }
                } else {
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.icon_photo_placeholder);
                        }
                    });
                    if (msg.getSenderId() == YueyunClient.getSelfId()) {
                        YLog.d(true, "not exist, sender is self, msgStatus:"
                                + msg.getStatus());
                        // An own message with no local file is marked -100 unless its status is 1.
                        if (msg.getStatus() != 1) {
                            asyncUpdateMsgStatus(msg, -100);
                        }
                    } else {
                        YLog.d(true, "not exist, will download... isDownloadError:" + isDownloadError);
                        // A download is not started again once an error has been flagged for this
                        // message.
                        if (!isDownloadError) {
                            YueyunClient.getImService().asyncDownloadMsgFile(msg, true);
                        }
                    }
                }

            }
        });

    }


}
