/*
 * RecyclerView adapter for a feed of circle posts, with an optional header row that shows the
 * current user's avatar. With the header, every adapter position is one ahead of its dataList
 * index, so index = position - getHeadViewCount(). Each post's type picks a holder class (1
 * ImageViewHolder, 2 AudioViewHolder, 3 VideoViewHolder, 4 URLViewHolder, 5 WordViewHolder, 6
 * MultiImageViewHolder). A bind first fills the shared fields in handleCommonViewHolder and then
 * runs the handler for that type. Missing files and details are requested through the presenter
 * and appear on a later bind. Every user action goes to the presenter, which must be set before
 * the first bind. The data methods never call notify*, so callers must refresh the view
 * themselves.
 */
package com.dravivan.circle.circlenew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.adapter.viewholder.AudioViewHolder;
import com.dravivan.circle.circlenew.adapter.viewholder.CircleViewHolder;
import com.dravivan.circle.circlenew.adapter.viewholder.ImageViewHolder;
import com.dravivan.circle.circlenew.adapter.viewholder.MultiImageViewHolder;
import com.dravivan.circle.circlenew.adapter.viewholder.URLViewHolder;
import com.dravivan.circle.circlenew.adapter.viewholder.VideoViewHolder;
import com.dravivan.circle.circlenew.adapter.viewholder.WordViewHolder;
import com.dravivan.circle.circlenew.mvp.circleforward.CircleForwardActivity;
import com.dravivan.circle.circlenew.mvp.circlemain.CircleMainContract;
import com.dravivan.commonlibs.baseui.AdapterPlayerWrapper;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.DateViewUtil;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Class Describe：朋友圈 adapter
 * </pre>
 */

public class CircleAdapter extends RecyclerView.Adapter {
    /**
     * Value 0 serves both as the header's position and as its view type, so post types must not
     * use 0 or they would get the header layout.
     */
    private static final int TYPE_HEAD = 0;


    private Context context;
    /**
     * Used to check whether a post's audio is currently playing, keyed by circle id, and to stop
     * playback before a delete.
     */
    private AdapterPlayerWrapper playWrapper = new AdapterPlayerWrapper();
    /**
     * Holds posts only; the header row is never stored here.
     */
    private List<CircleEntity> dataList = new ArrayList<>();

    private CircleMainContract.Presenter presenter;
    private MediaFileHelper mediaFileHelper;

    private DisplayImageOptions options;
    private DisplayImageOptions headerOptions;

    /**
     * 我的朋友圈时,不需要 评论 分享等
     */
    private boolean needHead;

    /**
     * Remembers whether each post's text is expanded, keyed by dataList index, so a reused view
     * shows the right state. addData clears it because an insert shifts every later index.
     */
    private final SparseBooleanArray sparseBooleanArray;

    public CircleAdapter(Context context, boolean needHead) {
        this.context = context;
        // Each adapter owns its own MediaFileHelper for audio and video clicks; recycle() stops
        // its audio and drops it.
        mediaFileHelper = new MediaFileHelper(context);

        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.icon_photo_placeholder);

        headerOptions = new DisplayImageOptions();
        headerOptions.setShowRound(true);
        headerOptions.setPlaceHolderResId(R.drawable.head);

        this.needHead = needHead;
        sparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Header 个数
     *
     * @return
     */
    private int getHeadViewCount() {
        // Example: with needHead true and 5 posts, getItemCount is 6 and adapter position 3 reads
        // dataList index 2.
        return needHead ? 1 : 0;
    }

    /**
     * Presenter
     * @param presenter
     */
    public void setCirclePresenter(CircleMainContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public int getItemViewType(int position) {
        // The needHead test matters: without a header, position 0 is a real post and must use its
        // own type.
        if (needHead && position == TYPE_HEAD) {
            //0 是Header
            return TYPE_HEAD;
        }

        // The post's own type code becomes the view type, so onCreateViewHolder chooses the holder
        // class from it.
        return dataList.get(position - getHeadViewCount()).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEAD) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_circle_green, parent, false);
            viewHolder = new HeaderViewHolder(inflate);
        } else {
            // Every post type inflates the same item layout; the holder subclass decides which
            // parts of it are used.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);

            if (viewType == 4) {
                viewHolder = new URLViewHolder(inflate);
            } else if (viewType == 1) {
                viewHolder = new ImageViewHolder(inflate);
            } else if (viewType == 6) {
                viewHolder = new MultiImageViewHolder(inflate);
            } else if (viewType == 3) {
                viewHolder = new VideoViewHolder(inflate);
            } else if (viewType == 5) {
                viewHolder = new WordViewHolder(inflate);
            } else if (viewType == 2) {
                viewHolder = new AudioViewHolder(inflate);
            }

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        // Goes through getItemViewType so that the header test and the position offset match the
        // types that created the holders.
        if (getItemViewType(p) == TYPE_HEAD) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The header avatar is loaded with default options, while post avatars use the rounded
            // headerOptions.
            YImageLoader.getInstance().displayImage(YFileHelper.getHeadFileId(presenter.getSelfId()), headerViewHolder.ivHead);

            headerViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.clickHeadView(presenter.getSelfId());
                }
            });
        } else {
            int position = p - getHeadViewCount();

            CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
            final CircleEntity circleItem = dataList.get(position);

            // Visibility is set again on every bind because holders are reused.
            circleViewHolder.circleView.setVisibility(View.VISIBLE);
            handleCommonViewHolder(circleViewHolder,circleItem,position);

            // Dispatches on the holder's viewType. Type 5 falls to default, so a text post shows
            // only the common fields.
            switch (circleViewHolder.viewType) {
                case 1:
                    handleImgViewHolder(circleViewHolder,circleItem);
                    break;
                case 2:
                    handleAudioViewHolder(circleViewHolder,circleItem);
                    break;
                case 3:
                    handleVideoViewHolder(circleViewHolder,circleItem);
                    break;
                case 6:
                    handleMultiImgViewHolder(circleViewHolder,circleItem);
                    break;
                case 4:
                    handleURLViewHolder(circleViewHolder,circleItem);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击“更多“按钮
     *
     * @param circleItem
     */
    private void showDelReportDialog(final CircleEntity circleItem) {

        //未发送成功的朋友圈,不能进行举报和删除
        if (!TextUtils.isEmpty(circleItem.getTmpCircleId()) && circleItem.getCircleId().equals(circleItem.getTmpCircleId())) {
            return;
        }

        final String circleId = circleItem.getCircleId();
        String[] items;
        // Only the publisher of a post gets the second entry. The listener below treats item1 as
        // report and item2 as opening the delete prompt.
        if (this.presenter.getSelfId() == circleItem.getPubUserId()) {
            items = new String[]{ResourceUtil.getString(R.string.str_share_contextmenu2), ResourceUtil.getString(R.string.str_del)};
        } else {
            items = new String[]{ResourceUtil.getString(R.string.str_share_contextmenu2)};
        }
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item1) {
                    //点击举报
                    presenter.reportCircle(circleId);
                } else if (v.getId() == R.id.item2) {
                    // The same listener is passed to the confirmation dialog, so its confirm
                    // button comes back into this onClick as R.id.dialog_sure_btn, which stops
                    // audio and deletes the post.
                    DialogUtil.showTwoButtonDialog(context, new DialogUtil.DialogParams(null, ResourceUtil.getString(R.string.str_circle_del_prompt), this));
                } else if (v.getId() == R.id.dialog_sure_btn) {
                    stopAudioPlay();
                    presenter.deleteCircle(circleId);
                }
            }
        }, items);
        DialogUtil.showMenuDialog(context, params, true);
    }

    /**
     * Fills the parts shared by every post type: avatar, nickname, time, body text, expand state
     * and the more menu. When needHead is true it also sets the comment and praise counters and
     * their clicks. Both full and partial binds call it before the type-specific handler.
     */
    private void handleCommonViewHolder(CircleViewHolder circleViewHolder, final CircleEntity circleItem, final int position) {
        final int sponsorUserId = circleItem.getPubUserId();
        //用户头像
        if (canShowImg()) {
            YImageLoader.getInstance().displayThumbImage(YFileHelper.getHeadFileId(sponsorUserId) + "", circleViewHolder.headIv, headerOptions);
            circleViewHolder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.clickHeadView(sponsorUserId);
                }
            });
        }

        final String circleId = circleItem.getCircleId();
        String contentTxt = circleItem.getCircleTitle();

        long pubTime = circleItem.getPubTime();
        // The nickname is looked up through the presenter on every bind rather than read from the
        // entity.
        String nickName = presenter.getUserNick(sponsorUserId);

        circleViewHolder.nameTv.setText(nickName);
        circleViewHolder.timeTv.setText(DateViewUtil.getCommonTime(pubTime, context.getResources()));

        String details = circleItem.getDetailContent();
        //详情信息还没有下载过来,从服务器下载
        if (circleItem.isHasContent() && TextUtils.isEmpty(details)) {
            presenter.reqCircleContent(circleId);
        }

        // The body is the title plus either the downloaded text file (when fileContentId is set)
        // or the details. Example: title "Hi " with a local file holding "there" shows "Hi there".
        // If the file is not local yet, only the title shows and a download starts. When a file id
        // exists, details are not used.
        String fileId = circleItem.getFileContentId();
        if (!TextUtils.isEmpty(fileId)) {
            if (!YFileHelper.isTxtExist(fileId)) {
                presenter.downloadFileTcp(fileId, 7, false);
            } else {
                String content = FileUtils.readTxtFileContent(YFileHelper.makeTxtName(fileId));
                contentTxt = contentTxt + content;
            }
        } else {
            if (!TextUtils.isEmpty(details)) {
                contentTxt = contentTxt + details;
            }
        }

        // An empty combined text hides the view instead of showing a blank line.
        if(TextUtils.isEmpty(contentTxt)){
            circleViewHolder.contentTv.setVisibility(View.GONE);
        }else {
            circleViewHolder.contentTv.setVisibility(View.VISIBLE);
            circleViewHolder.contentTv.setText(contentTxt);
        }

        // SparseBooleanArray.get returns false for a missing key, so a new post starts collapsed.
        // The listener stores each change under the same index.
        circleViewHolder.contentTv.setExpand(sparseBooleanArray.get(position));
        circleViewHolder.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
            @Override
            public void statusChange(boolean isExpand) {
                sparseBooleanArray.put(position, isExpand);
            }
        });
        // The link tip is hidden here; handleURLViewHolder shows it again for link posts, which
        // run after this method.
        circleViewHolder.urlTipTv.setVisibility(View.INVISIBLE);

        circleViewHolder.deleteOrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelReportDialog(circleItem);
            }
        });

        // In own-feed mode, forward, praise and comment are hidden, and the return skips the
        // counters and their click handlers.
        if (!needHead) {
            circleViewHolder.forwardView.setVisibility(View.GONE);
            //我的朋友,朋友圈的操作
            circleViewHolder.praiseView.setVisibility(View.GONE);
            circleViewHolder.commentView.setVisibility(View.GONE);
            return;
        }

        //评论
        final int commentMaxIndex = circleItem.getCommentCount();
        // A count of 0 shows the localized label instead. Example: 0 comments shows the comment
        // text, and 5 shows "5".
        circleViewHolder.commentTip.setText(commentMaxIndex == 0 ? ResourceUtil.getString(R.string.str_comment) : commentMaxIndex + "");

        //点赞
        int pariseTotal = circleItem.getPariseCount();
        circleViewHolder.praiseTip.setText(pariseTotal == 0 ? ResourceUtil.getString(R.string.str_parise) : pariseTotal + "");
        // Captured at bind time: the click handler uses this value until the item is bound again
        // with new data.
        final boolean parisedByMe = circleItem.isParisedByMe();
        int imgRes = parisedByMe ? R.drawable.icon_circlemain_parise2 : R.drawable.icon_circlemain_parise;
        circleViewHolder.praiseIcon.setImageResource(imgRes);

        //点击赞
        circleViewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未发送成功的朋友圈,不能进行点赞操作
                if (!TextUtils.isEmpty(circleItem.getTmpCircleId()) && circleId.equals(circleItem.getTmpCircleId())) {
                    return;
                }
                if (parisedByMe) {
                    ToastUtils.showMessage(ResourceUtil.getString(R.string.you_already_liked));
                } else {
                    presenter.clickParise(circleId);
                }
            }
        });

        /**
         * 点击评论
         */
        circleViewHolder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未发送成功的朋友圈,不能进行评论操作
                if (!TextUtils.isEmpty(circleItem.getTmpCircleId()) && circleId.equals(circleItem.getTmpCircleId())) {
                    return;
                }
                // The current comment count is passed to the presenter along with the circle id.
                presenter.clickComment(circleId, commentMaxIndex);
            }
        });

        // Forward is hidden for every type here; for link posts with needHead true,
        // handleURLViewHolder makes it visible again afterwards, so the call order matters.
        circleViewHolder.forwardView.setVisibility(View.GONE);
    }


    /**
     * Uses only the first attachment and requests its download if the audio is not local. Progress
     * and the play icon are reset only when this post is not the one playing, so a playing post
     * keeps its progress on rebind.
     */
    private void handleAudioViewHolder(CircleViewHolder circleViewHolder, CircleEntity circleItem) {

        if (circleViewHolder instanceof AudioViewHolder) {
            final List<FileParam> photos = circleItem.getAttaths();
            // Expects at least one attachment; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            final FileParam photosDTO = photos.get(0);
            final AudioViewHolder audioViewHolder = (AudioViewHolder) circleViewHolder;
            final String fileId = photosDTO.getFileId();
            if (!YFileHelper.isAudioExist(fileId)) {
                presenter.downloadFileTcp(fileId, photosDTO.getFileType(), false);
            }

            //替换图片
            String circleId = circleItem.getCircleId();
            if (!playWrapper.isPlaying(circleId)) {
                audioViewHolder.pbSeek.setProgress(0);
                audioViewHolder.btnPlay.setImageResource(R.drawable.audio_play);
            }

            audioViewHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The progress bar, play button, both icons and the duration label are passed
                    // to the helper, which runs playback against them.
                    mediaFileHelper.onAudioPlayClick(fileId, audioViewHolder.pbSeek, audioViewHolder.btnPlay, false,
                            R.drawable.audio_play, R.drawable.audio_pause, audioViewHolder.tvDuration);
                }
            });

            // The duration is multiplied by 1000 and formatted as mm:ss. Example: 75 gives 75000,
            // which as milliseconds is "01:15", so the label reads "00:00-01:15".
            String endTime = DateUtil.format(photos.get(0).getDuration() * 1000, "mm:ss");
            audioViewHolder.tvDuration.setText("00:00-" + endTime);
        }
    }

    private void stopAudioPlay() {
        playWrapper.stopPlay();
    }


    /**
     * Handles three cases for the first attachment. A local thumbnail is shown directly. A local
     * video without a thumbnail has one generated first and is then shown the same way. With
     * neither, the video download is requested, and the thumbnail appears on a later bind.
     */
    private void handleVideoViewHolder(CircleViewHolder circleViewHolder, CircleEntity circleItem) {

        if (circleViewHolder instanceof VideoViewHolder) {
            final List<FileParam> photos = circleItem.getAttaths();
            final FileParam photosDTO = photos.get(0);
            final VideoViewHolder videoViewHolder = (VideoViewHolder) circleViewHolder;
            final String fileId = photosDTO.getFileId();

            boolean videoExist = YFileHelper.isVideoExist(fileId);
            if (YFileHelper.isThumbExist(fileId)) {
                if (canShowImg()) {
                    YImageLoader.getInstance().displayThumbImage(fileId, videoViewHolder.videoImg);
                }
            } else if (videoExist) {
                String videoPath = YFileHelper.getPathByName(YFileHelper.makeVideoName(fileId));
                String thumbName = YFileHelper.makeThumbName(fileId);
                VideoUtil.createThumbs(videoPath, thumbName);
                if (canShowImg()) {
                    YImageLoader.getInstance().displayThumbImage(fileId, videoViewHolder.videoImg);
                }
            } else {
                presenter.downloadFileTcp(fileId, 3, false);
            }

            // The click reads fileId captured at bind time, so it plays the attachment of the post
            // this holder was last bound to.
            videoViewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaFileHelper.onVideoPlayClick(fileId);
                }
            });

            videoViewHolder.videoPlay.setVisibility(View.VISIBLE);
            videoViewHolder.videoPlay.setImageResource(R.drawable.mile_play);

        }
    }

    /**
     * Always returns true, so every image load guarded by it runs.
     */
    private boolean canShowImg() {
        return true;
    }

    private void handleMultiImgViewHolder(CircleViewHolder circleViewHolder, CircleEntity circleItem) {

        if (circleViewHolder instanceof MultiImageViewHolder) {
            final List<FileParam> photos = circleItem.getAttaths();
            MultiImageViewHolder imageViewHolder = (MultiImageViewHolder) circleViewHolder;
            // The layout gets the whole attachment list; a tap opens the photo viewer at the
            // tapped index with every file id. Example: tapping the third of four images opens the
            // viewer at index 2 with 4 ids.
            imageViewHolder.multiImageView.setList(photos);

            imageViewHolder.multiImageView.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    ArrayList<String> fileIds = new ArrayList<>();
                    for (FileParam photo : photos) {
                        fileIds.add(photo.getFileId());
                    }

                    PhotoDisplayActivity.jumpTcp(context, position, fileIds, "11");
                }
            });
        }
    }

    private void handleImgViewHolder(CircleViewHolder circleViewHolder, CircleEntity circleItem) {

        if (circleViewHolder instanceof ImageViewHolder) {
            final List<FileParam> photos = circleItem.getAttaths();
            ImageViewHolder imageViewHolder = (ImageViewHolder) circleViewHolder;
            imageViewHolder.singleImg.setVisibility(View.VISIBLE);

            // Only the first attachment is shown; like the other handlers it expects the list to
            // be non-empty.
            final String fileId = photos.get(0).getFileId();

            if (canShowImg()) {
                YImageLoader.getInstance().displayThumbImage(fileId, imageViewHolder.singleImg, options);
                imageViewHolder.singleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> fileIds = new ArrayList<>();
                        fileIds.add(fileId);

                        // The viewer gets a list holding just this file id and starts at index 0.
                        PhotoDisplayActivity.jumpTcp(context, 0, fileIds, "11");
                    }
                });
            }
        }
    }

    /**
     * An empty payload list does a full bind. Otherwise the common fields are refilled, and for
     * types 1 and 6 images are reloaded only when the first payload is a non-empty string. A
     * payload of "" therefore updates text and counters without reloading images. Payloads for
     * those types must be strings, because the cast is unchecked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p, List payloads) {
        boolean payload = payloads.isEmpty();
        if (payload) {
            //为空则更新整个View
            onBindViewHolder(holder, p);
        } else {
            // The header row has no partial-update path: its holder is not a CircleViewHolder, so
            // payloads must target post rows only.
            int position = p - getHeadViewCount();

            //不为空，只刷新部分
            CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
            CircleEntity circleItem = dataList.get(position);

            handleCommonViewHolder(circleViewHolder,circleItem,position);

            switch (circleViewHolder.viewType) {
                case 1:
                    //传入的是一个list类型的变量payloads
                    List<String> payloadList = (List<String>) payloads;
                    if (!TextUtils.isEmpty(payloadList.get(0))) {
                        handleImgViewHolder(circleViewHolder,circleItem);
                    }
                    break;
                case 3:
                    handleVideoViewHolder(circleViewHolder,circleItem);
                    break;
                case 6:
                    List<String> multiImgPayloadList = (List<String>) payloads;
                    if (!TextUtils.isEmpty(multiImgPayloadList.get(0))) {
                        handleMultiImgViewHolder(circleViewHolder,circleItem);
                    }

                    handleVideoViewHolder(circleViewHolder,circleItem);
                    break;
                case 2:
                    handleAudioViewHolder(circleViewHolder,circleItem);
                    break;
                case 4:
                    handleURLViewHolder(circleViewHolder,circleItem);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For link posts, shows the link tip, sets forward visibility from needHead, loads the logo
     * when one is given and shows the title. Tapping the body opens the article detail screen, and
     * forward opens CircleForwardActivity; both pass title, logo, link and article id as extras.
     */
    private void handleURLViewHolder(CircleViewHolder circleViewHolder, CircleEntity item) {
        if (circleViewHolder instanceof URLViewHolder) {
            circleViewHolder.urlTipTv.setVisibility(View.VISIBLE);
            circleViewHolder.urlTipTv.setText(ResourceUtil.getString(R.string.forward_a_link));

            if (!needHead) {
                circleViewHolder.forwardView.setVisibility(View.GONE);
            } else {
                circleViewHolder.forwardView.setVisibility(View.VISIBLE);
            }


            URLViewHolder urlViewHolder = (URLViewHolder) circleViewHolder;

            final String logo = item.getPicLogo();
            final String linkUrl = item.getLinkUrl();
            final String articleId = item.getContentId();
            final String title = item.getContentTitle();

            if (!TextUtils.isEmpty(logo)) {
                YImageLoader.getInstance().displayThumbImage(logo, urlViewHolder.urlImageIv);
            }

            urlViewHolder.urlContentTv.setText(title);

            urlViewHolder.urlBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到朋友圈的动态详情
                    Intent intent = new Intent();
                    try {
                        // The detail activity is found by class name at run time. If it is not in
                        // the app, the ClassNotFoundException is caught and logged and nothing
                        // opens.
                        intent.setClass(context, Class.forName("com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity"));
                        intent.putExtra("LINK_URL", linkUrl).putExtra("TITLE", title).putExtra("ARTICAL_ID", articleId).putExtra("LOGO", logo);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        YLog.e(e);
                    }
                }
            });

            circleViewHolder.forwardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent forwardIntent = new Intent(context, CircleForwardActivity.class);
                    forwardIntent.putExtra("CIRCLE_FORWARD_TITLE", title);
                    forwardIntent.putExtra("CIRCLE_FORWARD_LOGO", logo);
                    forwardIntent.putExtra("CIRCLE_FORWARD_LINK_URL", linkUrl);
                    forwardIntent.putExtra("CIRCLE_FORWARD_ARTICLE_ID", articleId);
                    context.startActivity(forwardIntent);
                }
            });
        }
    }

    /**
     * 回收资源
     */
    public void recycle(){
        // After this the adapter cannot bind or handle clicks, since both need presenter, so call
        // it only when the list is torn down.
        context = null;
        presenter = null;

        if (mediaFileHelper != null) {
            mediaFileHelper.stopAudioPlay();
            mediaFileHelper = null;
        }
    }


    @Override
    public int getItemCount() {
        // Counts the header row too, which keeps positions in step with getItemViewType.
        return dataList.size() + getHeadViewCount();
    }

    /**
     * set list to adapter
     *
     * @param list
     */
    public void setDatas(List<CircleEntity> list) {
        // Copies the items into the internal list, so later changes to the caller's list do not
        // reach the adapter; null just empties it.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * 朋友圈列表,数据滚动刷新
     *
     * @param list
     */
    public void addDatas(List<CircleEntity> list) {
        // Appends to the end; unlike setDatas, list must not be null, because addAll(null) throws.
        dataList.addAll(list);
    }

    /**
     * 更新某一个具体的对象
     *
     * @param position   角标
     * @param circleItem 需要刷新的对象
     */
    public void updateData(int position, CircleEntity circleItem) {
        // position is a dataList index, not an adapter position: with the header, row 3 is index
        // 2. An index at or past the end is ignored, and a negative one throws.
        if (position < dataList.size()) {
            dataList.remove(position);
            dataList.add(position, circleItem);
        }
    }

    /**
     * 依据位置删除
     *
     * @param position
     */
    public void removeData(int position) {
        // position is a dataList index; an out-of-range index throws IndexOutOfBoundsException.
        dataList.remove(position);
    }


    /**
     * 添加成功后,刷新整体数据
     *
     * @param index
     * @param circleItem
     */
    public void addData(int index, CircleEntity circleItem) {
        // Inserting shifts every later post one index up, which is why the index-keyed expand
        // states are dropped.
        dataList.add(index, circleItem);
        //添加了新数据,整页刷新
        sparseBooleanArray.clear();
    }

    /**
     * Holder for the header row; it only holds the avatar view that onBindViewHolder loads and
     * makes clickable.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
