/*
 * Runs a screen for composing organisation content: a header holds a cover image, a title and add
 * buttons, and below it is a list of picture, audio, video and text items that can be added,
 * dragged into a new order, swiped or tapped away, previewed and published. The items live in
 * mFileList, which comes from the base class, and are mirrored into mAdapter, so each add, remove
 * and move here touches both. Publishing runs in this order: the preview returns OK, the draft is
 * saved, send() writes the text body file and hands it to getFileParam, message 1060 reaches
 * handleMessage, and doSend posts the content. The reply arrives in mCallBack. Drafts are stored
 * as a JSON array of the items, inserted when draftId is -1 and updated otherwise.
 */
package com.dravivan.org.articaledit;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.commonlibs.audio.AudioRecordActivity;
import com.dravivan.commonlibs.baseui.PublishBaseFragment;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.helper.TempleteContentHelper;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.org.R;
import com.dravivan.org.mvp.newcontentpub.PreviewWithTemplateActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织内容发布界面
 *
 * 废弃。
 * @deprecated
 */
@Deprecated
public class OrgPublishEditFragment extends PublishBaseFragment {

    /**
     * Extra keys for the cover-picker intent built in initHeaderView: the current cover path, a
     * flag marking the launch as a cover switch, and the paths of every picture item.
     */
    public static final String CURRENT_COVER = "CURRENT_COVER";
    public static final String SWITCH_COVER = "SWITCH_COVER";
    public static final String SELECTED_PICS = "SELECTED_PICS";


    /**
     * Sent as the "from" extra when opening the preview. REQ_CODE_PUBLISH_EDIT is the request code
     * for that launch, and onActivityResult starts publishing when its result code is -1, which is
     * Activity.RESULT_OK.
     */
    public static final String FROM_PUBLISH_EDIT = "FROM_PUBLISH_EDIT";
    public static final int REQ_CODE_PUBLISH_EDIT = 2010;
    // 动画时间
    private static final int INITIAL_DELAY_MILLIS = 300;
    // 图片个数限制
    private static final int MAX_ITEM_COUNT = 30;

    //组织Id
    public static final String WORK_ID = "strWorkId";

    /**
     * Request code for the cover picker. Its result is handled in onActivityResult, where the
     * first returned path becomes the cover.
     */
    public static final int REQ_CODE_COVER = 2001;

    /**
     * Item cap read by getAttSizeLimit and confirmImageChoose. With 28 items at most 2 more
     * pictures can be picked, and a 31st confirmed picture pushes the first item out of the list.
     */
    public static final int CHOOSE_IMG_SIZE_LIMIT = 30;
    private static final String TAG = OrgPublishEditFragment.class.getSimpleName();

    /**
     * Request code for AudioRecordActivity. The result extras "path" and "duration" go to
     * confirmAudioChoose.
     */
    private static final int REQUEST_CHOOSE_RECORD_AUDIO = 1023;

    /**
     * Rebuilt on every send() as trimmed copies of the list items, each stamped with its list
     * index, and rendered into the text body.
     */
    private List<OrgPublishFileParam> pubItems;
    /**
     * 顶部拉伸组件
     */
    private ImageView ivCover;
    /**
     * Header button that opens CoverPhotoSelectActivity limited to one choice.
     */
    private ImageView switchCover;
    /**
     * Path of the cover picture. While it is empty, the next confirmed picture becomes the cover
     * in confirmImageChoose.
     */
    protected String coverPath;

    private TextView tvTitle;

    /**
     * Running word total across text edits. Each EDIT_WORD_COUNT returned by the input activity is
     * added to it, and it is sent back as LIST_WORD_COUNT on every text or description launch.
     */
    private int mListWordCount;

    /**
     * Read from tvTitle at preview and send time, so edits made after the last read only count
     * once one of those runs again.
     */
    private String title;

    /**
     * Bound to this fragment in onCreate, so image loads follow the fragment lifecycle.
     */
    private RequestManager glide;

    private MediaFileHelper mMediaFileHelper;

    /**
     * Filled when the preview returns OK with every non-text item, each given a file id derived
     * from its file name and up-status 10.
     */
    List<FileParam> uploadFiles = new ArrayList<FileParam>();

    /**
     * Handles the server reply to reqNewPubOrgnizationContent. The text-body file named by
     * bodyFileId is deleted before any check, so it is dropped even when the reply is then
     * ignored. saveCallBackData runs before the isInvalid check so the result is stored even when
     * the screen can no longer be updated, and only a live screen reaches callBackInUiImpl.
     */
    protected INotifyCallBack mCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            UIData data = (UIData) o;
            int mid = data.getMid();
            Object content = data.getData();
            int funcId = data.getFuncId();
            int errorCode = data.getErrorCode();
            YFileHelper.delFileById(bodyFileId);
            if (!isCurrentService(mid)) {
                return;
            }
            saveCallBackData(content, mid, funcId, ResourceUtil.getErrorString(errorCode));
            if (isInvalid()) {
                return;
            }
            callBackInUiImpl(content, mid, funcId, errorCode);
        }
    };

    @Override
    protected void setViewVisiable() {
        // mOrgId has to be set here from the launching intent before preview or doSend runs, since
        // both pass it to the org service.
        mOrgId = getActivity().getIntent().getStringExtra(WORK_ID);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is only created here. onDestroy unregisters it and tolerates it never
        // having been registered.
        uploadResultReceiver = new UploadResultReceiver();
        glide = Glide.with(this);
    }

    protected static final int MAX_PHOTO_COUNT = 30;

    /**
     * -1 means no stored draft, so saveOrUpdateDraft inserts a new draft; any other value is the
     * id to update.
     */
    protected int draftId = -1;


    /**
     * Seeds the list from the launching intent. A "photos" list goes through the base-class
     * multi-choose flow. Otherwise a "file_list" replaces the items and brings back the cover,
     * title and draft id. It runs from initAdapter after mAdapter exists, because it writes into
     * the adapter.
     */
    private void initData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("photos") != null) {
                showProgress(R.string.loding_pics);
                ArrayList<String> photos = (ArrayList<String>) intent.getSerializableExtra("photos");
                onChooseMutilComplete(photos);
            } else if (intent.getSerializableExtra("file_list") != null) {
                List<FileParam> fileList = (List<FileParam>) intent.getSerializableExtra("file_list");
                mFileList = fileList;
                mAdapter.updateData(fileList);
                onChooseMutilComplete(new ArrayList<String>());

                String coverPath = intent.getStringExtra("cover_path");
                // showCover needs mFileList loaded first so it can flag the matching item as
                // cover.
                if (coverPath != null) {
                    this.coverPath = coverPath;
                    showCover(coverPath);
                }
                String title = intent.getStringExtra("title");
                if (title != null) {
                    this.title = title;
                    tvTitle.setText(title);
                }
                int draftId = intent.getIntExtra("draft_id", -1);
                // The default of -1 leaves draftId unset, so saving later inserts a new draft.
                if (draftId != -1) {
                    this.draftId = draftId;
                }
            }
        }
    }

    private String mOrgId;

    @Override
    protected void initViews(View rootView) {
        // Wires the title bar so that left asks before leaving and right opens the preview. The
        // header and fixed button bars both go to the same mBtnClickListener, and onButtonClick
        // treats their matching ids alike. initHeaderView runs after listView is found because it
        // adds the header to it.
        titlemodule = new TitleModule(rootView.findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.org_content_pub));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleLeftClick(view);
            }
        });

        titlemodule.showActionRightText(true);
        titlemodule.setActionRightText(getString(R.string.preview));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preview();
            }
        });


        listView = (PublishEditListView) rootView.findViewById(R.id.activity_dynamiclistview_listview);

        fixButtonsBar = rootView.findViewById(R.id.fix_buttons_bar);
        mFixChooseImg = rootView.findViewById(R.id.fix_btn_picture);
        mFixChooseCamera = rootView.findViewById(R.id.fix_btn_camera);
        mFixChooseVedio = rootView.findViewById(R.id.fix_btn_vcamera);
        mFixChooseAudio = rootView.findViewById(R.id.fix_btn_audio);
        mFixChooseText = rootView.findViewById(R.id.fix_btn_text);

        mFixChooseImg.setOnClickListener(mBtnClickListener);
        mFixChooseCamera.setOnClickListener(mBtnClickListener);
        mFixChooseVedio.setOnClickListener(mBtnClickListener);
        mFixChooseAudio.setOnClickListener(mBtnClickListener);
        mFixChooseText.setOnClickListener(mBtnClickListener);

        listView.setButtonsBar(fixButtonsBar);
        initHeaderView();

        mMediaFileHelper = new MediaFileHelper(getActivity());
    }

    /**
     * Builds a local HTML preview from the title, organisation name, items and cover, using the
     * title resource when no title was typed. When generation completes, it opens
     * PreviewWithTemplateActivity on that file with template 0. The listener is registered before
     * generate is called, and the preview's result comes back under REQ_CODE_PUBLISH_EDIT.
     */
    private void preview() {
        title = tvTitle.getText().toString();
        showProgress(getString(R.string.generating_preview_file));
        String OrgName = YueyunClient.getOrgService().queryOrgName(mOrgId);
        OrgNewContentHTML orgNewContentHTML = OrgNewContentHTML.getInstance();
        orgNewContentHTML.setOnGenerateCompleteListener(new OrgNewContentHTML.OnGenerateCompleteListener() {
            @Override
            public void onGenerateComplete() {
                dismissProgress();
                startActivityForResult(new Intent(getActivity(),PreviewWithTemplateActivity.class)
                        .putExtra("url","file://" + YFileHelper.getUserDir()+ "/OrgContentPub_preview.html?template=" + 0)
                        .putExtra("title",getString(R.string.preview))
                        .putExtra("from",FROM_PUBLISH_EDIT), REQ_CODE_PUBLISH_EDIT);
            }
        });

        orgNewContentHTML.generate(TextUtils.isEmpty(title) ? getString(R.string.title) : title, OrgName, mFileList, coverPath);
    }

    /**
     * Opens OrgContentPub_1.html in the stock browser by explicit component. startActivity throws
     * ActivityNotFoundException when that component is not installed.
     */
    private void openBrowser() {
        Intent webIntent = new Intent();
        webIntent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("file://" + YFileHelper.getUserDir() + "/OrgContentPub_1.html");
        webIntent.setData(content_url);
        webIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        startActivity(webIntent);
    }

    /**
     * Inflates the header that carries the cover image, title, cover switch and the five add
     * buttons. Tapping the title opens the input activity with the current text, and its result
     * sets tvTitle in the REQ_CODE_TITTLE branch.
     */
    private void initHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.publish_edit_header_view, null);
        ivCover = (ImageView) headerView.findViewById(R.id.iv_cover);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("EDIT_CONTENT", tvTitle.getText().toString());

                launchInputTextActivity(REQ_CODE_TITTLE, bundle);

            }
        });

        switchCover = (ImageView) headerView.findViewById(R.id.switch_cover);
        switchCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // max_size_limit 1 limits the picker to a single picture. It also receives every
                // picture path and the current cover, so the choice is made among existing items.
                Intent intent = new Intent(getActivity().getBaseContext(), CoverPhotoSelectActivity.class);
                //以下内容包含访问 CoverPhotoSelectActivity 的交互
                intent.putExtra("max_size_limit", 1);
                intent.putExtra(OrgPublishEditFragment.SWITCH_COVER, true);
                intent.putStringArrayListExtra(OrgPublishEditFragment.SELECTED_PICS, getSelectedPics());
                intent.putExtra(OrgPublishEditFragment.CURRENT_COVER, getCoverPath());
                startActivityForResult(intent, REQ_CODE_COVER);
            }
        });
        // The header counts as list row 0, which is why MyOnItemLongClickListener subtracts
        // getHeaderViewsCount before dragging.
        listView.addHeaderView(headerView);
        listView.setParallaxView(ivCover);

        mChooseImg = headerView.findViewById(R.id.btn_picture);
        mChooseCamera = headerView.findViewById(R.id.btn_camera);
        mChooseVedio = headerView.findViewById(R.id.btn_vcamera);
        mChooseAudio = headerView.findViewById(R.id.btn_audio);
        mChooseText = headerView.findViewById(R.id.btn_text);

        mChooseImg.setOnClickListener(mBtnClickListener);
        mChooseCamera.setOnClickListener(mBtnClickListener);
        mChooseVedio.setOnClickListener(mBtnClickListener);
        mChooseAudio.setOnClickListener(mBtnClickListener);
        mChooseText.setOnClickListener(mBtnClickListener);
    }

    /**
     * Casts the raw entry, so any entry that is not an OrgPublishFileParam throws
     * ClassCastException here.
     */
    private OrgPublishFileParam getPublishItem(int position) {
        return (OrgPublishFileParam) mFileList.get(position);
    }

    /**
     * Clears the cover flag on every item and sets it on each item whose path equals path, then
     * loads that file into the header. path must not be null, since equals is called on it. If no
     * item matches, nothing is flagged and getCoverPath returns null even though the header shows
     * the picture.
     */
    private void showCover(String path) {
        for (int i = 0; i < mFileList.size(); i++) {
            getPublishItem(i).setCover(false);
            if (path.equals(getFilePath(getPublishItem(i)))) {
                getPublishItem(i).setCover(true);
            }
        }

        glide.load(new File(path)).centerCrop().dontAnimate().thumbnail(0.5f).into(ivCover);
    }

    /**
     * Returns the path of the first item flagged as cover, or null when the list is empty or no
     * item is flagged. doSend and the drafts take the cover from here.
     */
    private String getCoverPath() {
        for (int i = 0; i < mFileList.size(); i++) {
            if (getPublishItem(i).isCover()) {
                return getFilePath(getPublishItem(i));
            }
        }
        return null;
    }

    /**
     * Collects local paths of type-1 (picture) items in list order. Its size is checked before a
     * delete so the last picture cannot be removed.
     */
    private ArrayList<String> getSelectedPics() {
        ArrayList<String> picList = new ArrayList<String>();
        for (FileParam file : mFileList) {
            if (file.getFileType() == 1)
                picList.add(YFileHelper.getPathByName(file.getFileName()));
        }
        return picList;
    }

    private static final int INPUT_TEXT_REQ = 200;
    private static final int REQ_CODE_TITTLE = 2002;
    private static final int REQ_CODE_DIALOG_INPUT_TEXT = 2003;

    /**
     * Writes reqCode into the caller's bundle under REQUESTER before launching, so the same
     * request code travels both as the result code and inside the extras.
     */
    private void launchInputTextActivity(int reqCode, Bundle bundle) {
        bundle.putInt("REQUESTER", reqCode);
        InputTextActivity.launch(this, reqCode, bundle);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_publish_edit;
    }

    /**
     * Checks the title and items, then copies each item's type, word, file id and duration with
     * its list index. With three items the indexes are 0, 1 and 2 in the current list order, so a
     * drag before send changes them. The copies are rendered into a text body. A non-empty body is
     * written to a file, typed 7 and passed to getFileParam, whose completion reaches doSend
     * through message 1060. An empty body calls doSend directly.
     */
    @Override
    public void send() {
        title = tvTitle.getText().toString();
        if (!isContentValidate()) {
            return;
        }
        pubItems = new ArrayList<OrgPublishFileParam>();

        for (int i = 0; i < mFileList.size(); i++) {
            OrgPublishFileParam pubitem = new OrgPublishFileParam();
            pubitem.setFileType(getPublishItem(i).getFileType());
            pubitem.setWord(getPublishItem(i).getWord());
            pubitem.setFileId(getPublishItem(i).getFileId());
            pubitem.setDuration(getPublishItem(i).getDuration());
            pubitem.setIndex(i);
            pubItems.add(pubitem);
        }

        String inithtml = TempleteContentHelper.getTempleteContentTxtBody(pubItems, null);
        // Byte length above zero is the same test as a non-empty string. The bytes use the
        // platform default charset.
        if (inithtml.getBytes().length > 0) {
            mTextFile = new OrgPublishFileParam();
            // The body file name is prefixed with the current time from DateUtil.
            String bodyName = DateUtil.currentTime() + "init.txt";
            FileUtils.createWriteFileContent(bodyName, inithtml.getBytes());
            mTextFile.setFileName(bodyName);
            mTextFile.setFileType(7);
            getFileParam(mTextFile);
        } else {
            doSend();
        }
    }

    @Override
    protected void onCropComplete() {
        // After a crop, the base-class picture name is added as a new picture item.
        String initPicName = getInitPicName();
        confirmImageChoose(initPicName);
    }

    private PublishEditListView listView;
    private TitleModule titlemodule;

    /**
     * Wraps mAdapter in a swipe-to-undo adapter and then an alpha fade-in adapter before attaching
     * it to the list. initData runs only after the adapter is attached, because it loads items
     * into mAdapter. Drag-and-drop is enabled afterwards, and a long press starts a drag.
     */
    @Override
    protected void initAdapter() {
        mAdapter = new MyListAdapter(getActivity());

        SimpleSwipeUndoAdapter simpleSwipeUndoAdapter = new SimpleSwipeUndoAdapter(mAdapter, getActivity(),
                new MyOnDismissCallback(mAdapter));
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(simpleSwipeUndoAdapter);
        animationAdapter.setAbsListView(listView);

        // Rows fade in after a 300 ms initial delay.
        animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        listView.setAdapter(animationAdapter);
        initData();
        listView.enableDragAndDrop();
        listView.setOnItemMovedListener(new MyOnItemMovedListener(mAdapter));
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener(listView));
    }

    private View mChooseText;

    private View fixButtonsBar;
    protected View mFixChooseText;
    protected View mFixChooseImg;
    protected View mFixChooseCamera;
    protected View mFixChooseVedio;
    protected View mFixChooseAudio;

    @Override
    protected void initCommonViews(final View rootView) {
    }

    @Override
    public boolean isCurrentService(int mid) {
        return true;
    }

    /**
     * Adapter of OrgPublishFileParam rows that also supplies the undo row shown after a swipe. It
     * draws each row by file type through the show*Item helpers.
     */
    private class MyListAdapter extends NewArrayAdapter<OrgPublishFileParam> implements UndoAdapter {
        private final Context mContext;

        MyListAdapter(final Context context) {
            mContext = context;
        }

        @Override
        public long getItemId(final int position) {
            // The id comes from the item's hashCode, and hasStableIds reports true.
            // DynamicListView's drag-and-drop relies on stable ids to follow a row while it moves.
            return getItem(position).hashCode();
        }

        @Override
        public void addObject(FileParam item) {
            add((OrgPublishFileParam) item);
            notifyDataSetChanged();
        }

        public void addObjects(List<FileParam> items) {
            // The raw Collection cast lets a List<FileParam> be added. Entries of another
            // FileParam subtype only fail later, when getItem or getPublishItem casts them.
            addAll((Collection) items);
            notifyDataSetChanged();
        }



        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            final View rowView;
            // Inflates a row once and caches its child views in the tag. Recycled rows reuse the
            // holder, so every bind must reset what the previous item set.
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = LayoutInflater.from(mContext).inflate(R.layout.item_list_row, null);

                holder.mediaItem = rowView.findViewById(R.id.media_item);
                holder.itemPicture = (ImageView) rowView.findViewById(R.id.item_picture);
                holder.tvItemDesc = (TextView) rowView.findViewById(R.id.tv_item_desc);
                holder.ivVideoPlay = (ImageView) rowView.findViewById(R.id.iv_video_play);
                holder.tvDuration = (TextView) rowView.findViewById(R.id.tv_duration);
                holder.uploadProgressBar = (ProgressBar) rowView.findViewById(R.id.upload_progress_bar);
                holder.itemUpload = (ImageView) rowView.findViewById(R.id.item_upload);
                holder.textItem = (TextView) rowView.findViewById(R.id.text_item);
                holder.delItem = (ImageView) rowView.findViewById(R.id.del_item);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on each bind, so the captured position matches the row
            // currently shown. Deleting the only picture is refused with a toast. Otherwise a
            // confirm dialog runs, and the second listener does nothing.
            holder.delItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == getSelectedPics().size()
                            && getPublishItem(position).getFileType() == 1) {
                        ToastUtils.showMessage(getActivity(), getString(R.string.at_least_one_pic));
                        return;
                    }

                    showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            // The cover is moved before removal because getNextPicPath searches
                            // around position in a list that still holds the deleted item.
                            if (isCoverPicDelete(position)) {
                                onCoverChange(position);
                            }
                            mFileList.remove(position);
                            ((MyListAdapter) (mAdapter)).remove(position);
                        }
                    }, new DialogListener() {
                        @Override
                        public void onDialogClick(View view) {

                        }
                    });
                }
            });

            OrgPublishFileParam pubItem = getItem(position);


            // Row layout follows the file type: 1 is a picture, 3 a video, 2 audio, and 7 plain
            // text shown in textItem with the media block hidden.
            if (getItem(position).getFileType() == 1) {
                showPicItem(pubItem, holder, position, getProgress(pubItem.getFileId()));
            } else if (getItem(position).getFileType() == 3) {
                showVideoItem(getItem(position), holder, position, getProgress(pubItem.getFileId()));
            } else if (getItem(position).getFileType() == 2) {
                showAudioItem(getItem(position), holder, position, getProgress(pubItem.getFileId()));
            } else if (getItem(position).getFileType() == 7) {
                holder.mediaItem.setVisibility(View.GONE);
                holder.textItem.setVisibility(View.VISIBLE);
                // Returning false leaves the long press unconsumed.
                holder.textItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                holder.textItem.setText(getItem(position).getWord());
                holder.textItem.setOnClickListener(new OnPosClickListener(holder, position));
                // Stores the row position in the text view's tag alongside the click listener
                // bound to the same position.
                holder.textItem.setTag(Integer.valueOf(position));
            }


            return rowView;

        }

        /**
         * {@inheritDoc}
         */
        @Override
        @NonNull
        public View getUndoView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            // Reuses the recycled undo row when one is given and inflates undo_row otherwise.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.undo_row, parent, false);
            }
            return view;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @NonNull
        public View getUndoClickView(@NonNull final View view) {
            // This view inside undo_row is the button that restores a swiped row.
            return view.findViewById(R.id.undo_row_undobutton);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

        }


        @Override
        public void updateData(List<FileParam> list) {
            clear();
            if (list != null) {
                addAll((Collection) list);
            }
        }
    }

    /**
     * True only for a picture item whose path equals the current cover path. For example, deleting
     * an audio item is never a cover change, even when getCoverPath is null.
     */
    private boolean isCoverPicDelete(int position) {
        String coverPath = getFilePath(getPublishItem(position));
        return getPublishItem(position).getFileType() == 1 && coverPath != null && coverPath.equals(getCoverPath());
    }

    /**
     * Removes swiped rows from the adapter and from mFileList, keeping the same guards as the row
     * delete button.
     */
    private class MyOnDismissCallback implements OnDismissCallback {

        /**
         * A reference to the Adapter in order to delete items.
         */
        private final MyListAdapter mAdapter;

        @SuppressWarnings("FieldCanBeLocal")
        @Nullable
        private Toast mToast;

        /**
         * Constructor of <code>MyOnDismissCallback</code>.
         *
         * @param adapter The {@link /BaseAdapter} to get the items from.
         */
        MyOnDismissCallback(@NonNull final BaseAdapter adapter) {
            mAdapter = (MyListAdapter) adapter;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
            // Positions arrive in descending order, so removing the higher one first leaves the
            // lower ones valid. For [5, 2], removing 5 and then 2 still removes the original
            // second item. Removing the last picture is skipped with a toast, and the other
            // positions are still processed.
            for (final int position : reverseSortedPositions) {
                if (1 == getSelectedPics().size()
                        && getPublishItem(position).getFileType() == 1) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.at_least_one_pic));
                    continue;
                }
                if (isCoverPicDelete(position)) {
                    onCoverChange(position);
                }
                mAdapter.remove(position);
                mFileList.remove(position);
            }


        }
    }

    /**
     * Chooses the next picture as cover, stores its path and loads it into the header.
     */
    private void onCoverChange(int position) {
        coverPath = getNextPicPath(position);

        glide.load(new File(coverPath)).centerCrop().dontAnimate().thumbnail(0.5f).into(ivCover);

    }

    /**
     * Clears every cover flag, then looks for a picture after position and wraps to the start when
     * none is found. It flags the first one found and returns its path. With pictures at 1, 4 and
     * 6, deleting 4 picks 6 and deleting 6 picks 1. It returns null when position holds the only
     * picture.
     */
    private String getNextPicPath(int position) {
        for (int i = 0; i < mFileList.size(); i++) {
            getPublishItem(i).setCover(false);
        }
        for (int i = position + 1; i < mFileList.size(); i++) {

            if (getPublishItem(i).getFileType() == 1) {
                getPublishItem(i).setCover(true);
                return getFilePath(getPublishItem(i));
            }
        }

        for (int i = 0; i < position; i++) {
            if (getPublishItem(i).getFileType() == 1) {
                getPublishItem(i).setCover(true);
                return getFilePath(getPublishItem(i));
            }
        }
        return null;
    }

    /**
     * Turns a list position into an adapter position by subtracting the header rows. With one
     * header, row 3 drags item 2. Errors from startDragging are logged, and true consumes the long
     * press.
     */
    private static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private final DynamicListView mListView;

        MyOnItemLongClickListener(final DynamicListView listView) {
            mListView = listView;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                       final long id) {
            if (mListView != null) {
                try {
                    mListView.startDragging(position - mListView.getHeaderViewsCount());
                } catch (Exception e) {
                    YLog.e(e);
                }
            }
            return true;
        }

    }

    private class MyOnItemMovedListener implements OnItemMovedListener {

        /**
         * Kept only to mirror drag moves; the fields are set but the move itself works only on
         * mFileList.
         */
        @SuppressWarnings("FieldCanBeLocal")
        private Toast mToast;

        private final BaseAdapter mAdapter;

        /**
         * Constructor of {@code MyOnItemMovedListener}.
         *
         * @param adapter the {@link /BaseAdapter} of the list
         */
        MyOnItemMovedListener(final BaseAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {
            // A drag move shifts the entry in mFileList to its new position so it keeps matching
            // the order the adapter shows.
            FileParam itemOrig = mFileList.remove(originalPosition);
            // The entry is removed before it is inserted, so newPosition indexes the shortened
            // list. Moving 0 to 2 in [A, B, C] gives [B, C, A].
            mFileList.add(newPosition, itemOrig);
        }
    }

    /**
     * Progress -1 and 100 end the upload. -1 sets the error icon and makes a tap on it re-upload
     * the item, while 100 sets the OK icon with no click action. The position comes from the
     * itemUpload tag, which must hold an Integer, because a null tag fails on unboxing. Any other
     * value shows the progress bar at that percentage.
     */
    private void updateProgressView(int progress, ViewHolder holder) {
        if (uploadOver(progress)) {
            holder.uploadProgressBar.setVisibility(View.GONE);
            holder.itemUpload.setVisibility(View.GONE);
            if (-1 == progress) {
                holder.itemUpload.setImageResource(R.drawable.upload_error);
                int pos = (Integer) holder.itemUpload.getTag();

                holder.itemUpload.setOnClickListener(new OnPosClickListener(holder, pos));
            } else {
                holder.itemUpload.setImageResource(R.drawable.upload_ok);
                holder.itemUpload.setOnClickListener(null);
            }
        } else {
            holder.uploadProgressBar.setVisibility(View.VISIBLE);
            holder.itemUpload.setVisibility(View.GONE);
            holder.uploadProgressBar.setProgress(progress);
        }
    }

    /**
     * Child views of one list row, cached in the row's tag by getView.
     */
    private class ViewHolder {
        View mediaItem;
        ImageView itemPicture;
        TextView tvItemDesc;
        ImageView ivVideoPlay;
        TextView tvDuration;
        ProgressBar uploadProgressBar;
        ImageView itemUpload;
        TextView textItem;
        ImageView delItem;
    }

    /**
     * Duration is stored in seconds and multiplied by 1000 for the formatter, so 75 shows as
     * 01:15.
     */
    private void showAudioItem(OrgPublishFileParam pubItem, ViewHolder holder, int position, int progress) {
        showMeidaItem(pubItem, holder, position, progress);
        holder.tvDuration.setVisibility(View.VISIBLE);
        holder.itemPicture.setImageResource(R.drawable.icon_audio_type);
        holder.tvDuration.setText(String.valueOf(DateUtil.format(pubItem.getDuration() * 1000, "mm:ss")));
    }

    /**
     * With a file id, a thumbnail is generated only when none exists yet and the video is present
     * locally, and then MediaFileHelper shows it. Without an id, a thumbnail named after the file
     * name is generated on every bind and loaded by Glide.
     */
    private void showVideoItem(OrgPublishFileParam pubItem, ViewHolder holder, int position, int progress) {
        showMeidaItem(pubItem, holder, position, progress);
        holder.ivVideoPlay.setVisibility(View.VISIBLE);
        holder.tvDuration.setVisibility(View.VISIBLE);

        final String fileId = pubItem.getFileId();
        if (fileId != null) {
            if (!YFileHelper.isThumbExist(fileId) && YFileHelper.isVideoExist(fileId)) {
                VideoUtil.createThumbs(getFilePath(pubItem), YFileHelper.makeThumbName(fileId));
            }

            mMediaFileHelper.showImgFile(pubItem.getFileId(), 3, holder.itemPicture, false);
        } else {
            String thumbNmae = YFileHelper.makeThumbName(pubItem.getFileName());
            VideoUtil.createThumbs(getFilePath(pubItem), thumbNmae);
            String thumbPath = YFileHelper.getPathByName(thumbNmae);
            glide.load(new File(thumbPath)).centerCrop().dontAnimate().thumbnail(0.5f).into(holder.itemPicture);
        }

        holder.tvDuration.setText(String.valueOf(DateUtil.format(pubItem.getDuration() * 1000, "mm:ss")));

    }

    /**
     * Loads the picture from its local path. A null path leaves the previous image on a recycled
     * row.
     */
    private void showPicItem(OrgPublishFileParam pubItem, ViewHolder holder, int position, int progress) {
        showMeidaItem(pubItem, holder, position, progress);
        String filePath = getFilePath(pubItem);
        if (filePath != null)
            glide.load(new File(filePath)).centerCrop().dontAnimate().thumbnail(0.5f).into(holder.itemPicture);

    }


    /**
     * Resets what a recycled row may carry: it hides the text view, the play icon and the
     * duration, sets the description or an empty string, and points picture and description taps
     * at this position. The audio and video helpers call this first and then show their own
     * extras.
     */
    private void showMeidaItem(OrgPublishFileParam pubItem, ViewHolder holder, int position, int progress) {
        holder.textItem.setVisibility(View.GONE);
        holder.mediaItem.setVisibility(View.VISIBLE);

        holder.ivVideoPlay.setVisibility(View.GONE);
        holder.tvDuration.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pubItem.getWord())) {
            holder.tvItemDesc.setText(pubItem.getWord());
        } else {
            holder.tvItemDesc.setText("");
        }
        holder.itemPicture.setOnClickListener(new OnPosClickListener(holder, position));
        holder.itemPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        holder.tvItemDesc.setOnClickListener(new OnPosClickListener(holder, position));
        holder.tvItemDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Resolves an item's file name to its local path, which is what cover flags and picture lists
     * compare.
     */
    private String getFilePath(FileParam pubItem) {
        return YFileHelper.getPathByName(pubItem.getFileName());
    }

    /**
     * -1 and 100 both count as finished, and updateProgressView tells failure from success by the
     * -1.
     */
    private boolean uploadOver(int status) {
        return -1 == status || 100 == status;
    }

    /**
     * One listener class for several row views. It dispatches on the clicked view's id, with the
     * position fixed at bind time.
     */
    private class OnPosClickListener implements View.OnClickListener {

        ViewHolder holder;
        int position;

        public OnPosClickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item_picture) {
                int fileType = ((FileParam) mAdapter.getItem(position)).getFileType();
                if (fileType == 1) {
                    // onImgClick takes an index among pictures only, so the pictures before
                    // position are counted. For items [text, pic, audio, pic], tapping position 3
                    // gives index 1.
                    int index = 0;
                    for (int i = 0; i < position; i++) {
                        if (getPublishItem(i).getFileType() == 1) {
                            index++;
                        }
                    }
                    onImgClick(index);
                } else if (fileType == 2) {
                    onAudioPlayClick(holder, position);
                } else if (fileType == 3) {

                    onVideoPlayClick(((MyListAdapter) mAdapter).getItem(position).getFileId());
                }
            } else if (v.getId() == R.id.tv_item_desc) {
                onImgDescClick(position);
            } else if (v.getId() == R.id.text_item) {
                String content = ((OrgPublishFileParam) mAdapter.getItem(position)).getWord();
                Bundle bundle = new Bundle();
                bundle.putString("EDIT_CONTENT", content);
                bundle.putInt("LIST_WORD_COUNT", mListWordCount);
                bundle.putInt("POSITION", position);
                launchInputTextActivity(REQ_CODE_DIALOG_INPUT_TEXT, bundle);
            } else if (R.id.item_upload == v.getId()) {
                // A tap on the upload-state icon re-uploads that item through the base class.
                reUpload(getPublishItem(position));
            }

        }
    }

    /**
     * Set from the txt_file_id of messages 1060 and 1070, and used by mCallBack to delete that
     * file when a reply arrives.
     */
    private String bodyFileId;

    /**
     * Builds the OrganizeContent: organisation, title, self as publisher, current time, the text
     * body file as the only attachment and as the body id, templateStyle from the preview, and a
     * cover id derived from the cover file's name. It sends the content with mCallBack as the
     * reply handler.
     */
    @Override
    public void doSend() {
        // 发布
        List<FileParam> list = new ArrayList<FileParam>();
        list.add(mTextFile);

        OrganizeContent content = new OrganizeContent();
        content.setOrgnizeId(mOrgId);
        content.setName(title);
        content.setAttachs(list);
        content.setPublishUserId(YueyunClient.getAuthService().getSelfId());
        content.setTimeStamp(DateUtil.currentTime());
        content.setTxtBodyId(mTextFile == null ? "" : mTextFile.getFileId());
        content.setTheme(templateStyle);
        content.setCoverId(YFileHelper.getFileIdByName(YFileUtils.getFileNameByRoute(getCoverPath())));
        YueyunClient.getOrgService().reqNewPubOrgnizationContent(content, mCallBack);

    }
    /**
     * 0 unless the preview returns a template_style other than -1.
     */
    private int templateStyle = 0;

    @Override
    protected boolean isContentValidate() {

        if (TextUtils.isEmpty(title)) {
            dismissProgress();
            showAlertConfirmTip(getString(R.string.please_input_title), null);
            return false;
        }
        if (mFileList.size() == 0) {
            dismissProgress();
            showAlertConfirmTip(getString(R.string.no_content_org), null);
            return false;
        }
        return true;
    }

    @Override
    protected void callBackInUiImpl(Object content, int mid, int funcId, int errorCode) {
        if (funcId == 369098815) {

            dismissProgress();
            if (errorCode == 0) {
                Toast.makeText(getActivity(), getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }

    }

    /**
     * Broadcasts are accepted only when their identifier equals this value. While it is null, the
     * preview-OK and retry paths save and send directly.
     */
    private String mIdentifier;

    private UploadResultReceiver uploadResultReceiver;


    /**
     * On a matching identifier, an empty result_code saves the draft and sends. Any other value
     * dismisses the progress and offers the upload-error dialog.
     */
    class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String identifier = intent.getStringExtra("identifier");
            final String resultCode = intent.getStringExtra("result_code");

            if (identifier.equals(mIdentifier)) {
                if (TextUtils.isEmpty(resultCode)) {
                    // 发布到服务器
                    saveOrUpdateDraft();
                    send();

                } else {
                    dismissProgress();
                    showUploadErrorDialog();
                }
            }
        }
    }


    private void showUploadErrorDialog() {
        // The first listener retries by showing progress and then saving and sending, but only
        // while mIdentifier is null. The second listener saves the draft and closes. The two
        // buttons are then relabelled to continue and cancel publishing.
        Dialog dialog = showAlertTip(getString(R.string.file_upload_fail), new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                showProgress(R.string.pub_wait);
                if (mIdentifier == null) {
                    saveOrUpdateDraft();
                    send();

                }
            }
        }, new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                saveOrUpdateDraft();
                getActivity().finish();
            }
        }, false);
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
        tv.setText(R.string.canel_pub);
        TextView tv2 = (TextView) dialog.findViewById(R.id.dialog_sure_btn);
        tv2.setText(R.string.continue_pub);

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * that case is caught and logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(uploadResultReceiver);
        } catch (IllegalArgumentException e) {
            YLog.e(e);
        }
    }

    /**
     * Upload type 7 keeps the base-class URL, and every other type gets the organisation upload
     * URL built from the same arguments.
     */
    @Override
    protected String getUploadUrl(String identifier, int uploadType, int fileType, String fileName, int fileLen) {
        String url = null;
        if (uploadType == 7) {
            url = super.getUploadUrl(identifier, uploadType, fileType, fileName, fileLen);
        } else {
            url = HttpFileUrlHelper.getUploadUrlForOrg(identifier, uploadType, fileType, fileName, fileLen);
        }
        return url;
    }

    /**
     * With any item or a non-blank title, a confirm dialog appears, and its sure button saves a
     * draft before closing. An empty screen closes at once. The back key routes here with a null
     * view.
     */
    public void onTitleLeftClick(View view) {
        if (mAdapter.getCount() > 0 || !TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
            DialogUtil.DialogParams dialogData
                    = new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.dialog_sure_btn) {
                        saveOrUpdateDraft();
                        getActivity().finish();
                    }
                }
            });
            DialogUtil.showTwoButtonDialog(getActivity(), dialogData);
        } else {
            getActivity().finish();
        }

    }

    /**
     * Updates the stored draft when draftId is known and inserts a new one otherwise.
     */
    private void saveOrUpdateDraft() {
        if (draftId != -1) {
            updateDraft(0);
        } else {
            saveNewDraft();
        }
    }

    /**
     * Stores cover path, title, current time, theme 0 and status 2, plus one JSON object per item
     * with file_id, file_name, item_desc, media_duration and file_type in list order. A
     * JSONException stops the loop, and the array built so far is still stored.
     */
    private void saveNewDraft() {
        DraftEntity draftEntity = new DraftEntity();
        draftEntity.setCoverPath(getCoverPath());
        draftEntity.setTitle(tvTitle.getText().toString());
        draftEntity.setDate(System.currentTimeMillis());
        draftEntity.setTheme(0);
        draftEntity.setStatus(2);
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < mFileList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("file_id", getPublishItem(i).getFileId());
                obj.put("file_name", getPublishItem(i).getFileName());
                obj.put("item_desc", getPublishItem(i).getWord());
                obj.put("media_duration", getPublishItem(i).getDuration());
                obj.put("file_type", getPublishItem(i).getFileType());
                arr.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            YLog.e(e);
        }
        draftEntity.setJsonContent(arr.toString());
        YueyunClient.getOrgService().insertDraft(draftEntity);

    }

    /**
     * Writes the same fields as saveNewDraft onto the existing draftId, with status 0.
     */
    private void updateDraft(int status) {
        DraftEntity draftEntity = new DraftEntity();
        draftEntity.setDraftId(draftId);
        draftEntity.setCoverPath(getCoverPath());
        draftEntity.setTitle(tvTitle.getText().toString());
        draftEntity.setDate(System.currentTimeMillis());
        draftEntity.setTheme(0);
        draftEntity.setStatus(0);
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < mFileList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("file_id", getPublishItem(i).getFileId());
                obj.put("file_name", getPublishItem(i).getFileName());
                obj.put("item_desc", getPublishItem(i).getWord());
                obj.put("media_duration", getPublishItem(i).getDuration());
                obj.put("file_type", getPublishItem(i).getFileType());
                arr.put(obj);
            }
        } catch (JSONException e) {
            YLog.e(e);
        }
        draftEntity.setJsonContent(arr.toString());
        YueyunClient.getOrgService().updateDraft(draftEntity);
    }


    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
        }
    }


    /**
     * Dispatches on request code to word counts, audio recording, text edits, cover choice and the
     * preview result.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch only adds the returned word count to mListWordCount.
        if (requestCode == INPUT_TEXT_REQ) {
            //文本
            if (data != null) {
                int editWordCount = data.getIntExtra("EDIT_WORD_COUNT", 0);
                mListWordCount += editWordCount;
            }
        } else if (requestCode == REQUEST_CHOOSE_RECORD_AUDIO) {
            //录音
            Intent intent = data;
            if (intent != null) {
                String audioName = intent.getStringExtra("path");
                long audioDuration = intent.getLongExtra("duration", 0l);
                confirmAudioChoose(audioName, audioDuration);
            }
        } else if (requestCode == InputTextActivity.REQ_CODE_ITEM_DESC || requestCode == REQ_CODE_TITTLE || requestCode == REQ_CODE_DIALOG_INPUT_TEXT) {
            //来自更改文本
            if (data != null) {
                String editContent = data.getStringExtra("EDIT_CONTENT");
                int editWordCount = data.getIntExtra("EDIT_WORD_COUNT", 0);

                // Description and text edits carry POSITION and update that item's word, and a
                // missing position (-1) returns without changes. Title edits only set tvTitle and
                // do not add to the word count.
                if (requestCode != REQ_CODE_TITTLE) {
                    mListWordCount += editWordCount;
                    int position = data.getIntExtra("POSITION", -1);
                    if (position == -1) {
                        return;
                    }
                    getPublishItem(position).setWord(editContent);
                    mAdapter.notifyDataSetChanged();
                } else {
                    tvTitle.setText(editContent);
                }
            }
        } else if (requestCode == REQ_CODE_COVER) {
            if (data != null) {
                //选择封面返回
                boolean done = data.getBooleanExtra("choose_done", false);
                if (!done)
                    return;
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("photos");
                if (!list.isEmpty()) {
                    coverPath = list.get(0);
                    showCover(coverPath);
                }
            }
        } else if (requestCode == REQ_CODE_PUBLISH_EDIT) {
            if (data != null) {
                // -1 means the preview chose no template, so templateStyle keeps its value.
                int style = data.getIntExtra("template_style",-1);
                if(style!=-1){
                    templateStyle = style;
                }
            }
            // -1 is Activity.RESULT_OK. Each non-text item is given the file id derived from its
            // name and up-status 10 and collected in uploadFiles. The progress is shown, and with
            // no identifier the draft is saved before send, so the content is stored even if
            // sending fails.
            if (resultCode == -1) {
                for (FileParam fileParam : mFileList) {
                    //直接上传
                    if (7 != fileParam.getFileType()) {
                        String fileId = YFileHelper.getFileIdByName(fileParam.getFileName());
                        fileParam.setFileId(fileId);
                        fileParam.setUpStatus(10);
                        uploadFiles.add(fileParam);
                    }
                }
                showProgress(R.string.pub_wait);
                if (mIdentifier == null) {
                    //提交之前存入草稿
                    saveOrUpdateDraft();
                    // 直接提交
                    send();
                }
            }
        }


    }

    @Override
    protected void onButtonClick(View view) {

        // Adding stops once the list holds 30 or more items, whatever the button.
        if (mFileList.size() >= MAX_PHOTO_COUNT) {
            showAlertConfirmTip(getResources().getString(R.string.item_max, MAX_PHOTO_COUNT), null);
            return;
        }

        // Header and fixed-bar buttons with the same role share a branch. The picture picker asks
        // for only the remaining slots from getAttSizeLimit.
        if (view.getId() == R.id.btn_audio || view.getId() == R.id.fix_btn_audio) {
            AudioRecordActivity.actionLunch(this, REQUEST_CHOOSE_RECORD_AUDIO);
        } else if (view.getId() == R.id.btn_vcamera || view.getId() == R.id.fix_btn_vcamera) {
            vcameraClick();
        } else if (view.getId() == R.id.btn_picture || view.getId() == R.id.fix_btn_picture) {
            chooseMutilPhoto(getAttSizeLimit());
        } else if (view.getId() == R.id.btn_camera || view.getId() == R.id.fix_btn_camera) {
            takePhoto();
        } else if (view.getId() == R.id.btn_text || view.getId() == R.id.fix_btn_text) {
            Bundle bundle = new Bundle();
            bundle.putInt("LIST_WORD_COUNT", mListWordCount);
            launchInputTextActivity(INPUT_TEXT_REQ, bundle);
        } else {
            super.onButtonClick(view);
        }
    }



    @Override
    protected void handleMessage(Message msg) {
        // Codes 2010 and 1030 only redraw the list. 1060 stores txt_file_id and sends, 1070 stores
        // it and shows the upload-error dialog, and 1050 shows the dialog without storing an id.
        switch (msg.what) {
            case 2010:
                mAdapter.notifyDataSetChanged();
                break;
            case 1060:
                // getActivity() is null once the fragment is detached, and in that case the
                // message is dropped.
                if (getActivity() != null) {
                    bodyFileId = msg.getData().getString("txt_file_id");
                    doSend();
                }
                break;
            case 1070:
                bodyFileId = msg.getData().getString("txt_file_id");
                dismissProgress();
                showUploadErrorDialog();
                break;
            case 1050:
                dismissProgress();
                showUploadErrorDialog();
                break;
            case 1030:
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onImgClick(int position) {

        // Builds the picture ids in list order, deriving an id from the file name for pictures
        // that have none yet. This order matches the picture index computed in OnPosClickListener.
        ArrayList<String> photos = new ArrayList<String>();
        for (FileParam file : mFileList) {
            if (file.getFileType() == 1) {
                String fileId = file.getFileId();
                if (fileId == null) {
                    photos.add(YFileHelper.getFileIdByName(file.getFileName()));
                } else {
                    photos.add(fileId);
                }
            }

        }
        PhotoDisplayActivity.jumpForResult(getActivity(), position, photos, String.valueOf(2));
    }

    /**
     * Opens the input activity on the item's current word, carrying POSITION so the
     * REQ_CODE_ITEM_DESC result updates the same item.
     */
    protected void onImgDescClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("LIST_WORD_COUNT", mListWordCount);
        bundle.putInt("POSITION", position);

        bundle.putString("EDIT_CONTENT", ((OrgPublishFileParam) mAdapter.getItem(position)).getWord());
        launchInputTextActivity(InputTextActivity.REQ_CODE_ITEM_DESC, bundle);
    }

    protected void onAudioPlayClick(ViewHolder holder, int position) {
        // Resolves the mp3 file from the item's file id and opens it with ACTION_VIEW and its MIME
        // type. NEW_TASK is added, and a toast appears when no app can play it.
        String pathMp3Name = YFileHelper.makeMp3AudioName(((MyListAdapter) mAdapter).getItem(position).getFileId());
        File file = YFileHelper.getFileByName(pathMp3Name);
        Intent audioIntent = new Intent();
        audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        audioIntent.setAction(Intent.ACTION_VIEW);
        String type = FileUtils.getMIMEType(file);
        audioIntent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivity(audioIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.str_not_install_open)
                    , Toast.LENGTH_SHORT).show();
        }
    }

    private void onVideoPlayClick(String fileId) {
        mMediaFileHelper.onVideoPlayClick(fileId);
    }


    @Override
    public void onChooseMultiPicPrepareOk(List<String> photos) {
        // The prepared picture list is handed to the base-class multi-image confirm.
        conformMultiImageChoose(photos);
    }


    @Override
    protected int getAttSizeLimit() {
        // A null list allows the full 30. Otherwise the remaining slots are returned, never below
        // 0: 25 items give 5 and 32 give 0.
        if (mFileList == null)
            return CHOOSE_IMG_SIZE_LIMIT;
        int remain = CHOOSE_IMG_SIZE_LIMIT - mFileList.size();
        return remain < 0 ? 0 : remain;
    }

    @Override
    protected void confirmImageChoose(String picName) {
        hideSoftKeyboard();
        YLog.d(TAG, "getInitPicName =" + picName);
        OrgPublishFileParam file = new OrgPublishFileParam();
        file.setFileType(1);
        file.setFileName(picName);
        // Stores the picture's width and height from the bitmap on disk, read by its local path.
        int wh[] = BitmapUtils.getBitmapWidthHeight(YFileHelper.getPathByName(picName));
        file.setPicW(wh[0]);
        file.setPicH(wh[1]);
        mFileList.add(file);
        // Going over 30 items drops the first item, whatever its type, and first moves the cover
        // away if that item held it. With 31 items, index 0 goes and 30 remain.
        if (mFileList.size() > CHOOSE_IMG_SIZE_LIMIT) {
            if (isCoverPicDelete(0)) {
                onCoverChange(0);
            }
            mFileList.remove(0);
        }
        // The whole list is pushed into the adapter, so the drop at index 0 is reflected as well.
        mAdapter.updateData(mFileList);
        // The first picture confirmed while no cover is set becomes the cover.
        if (TextUtils.isEmpty(coverPath)) {
            file.setCover(true);
            coverPath = getFilePath(file);
            showCover(coverPath);
        }
    }

    @Override
    protected void confirmAudioChoose(String audioName, long duration) {
        hideSoftKeyboard();
        OrgPublishFileParam item = new OrgPublishFileParam();
        item.setFileName(audioName);
        if (mAudioDuration != null) {
            if ("PublishActivity".equals(getActivity().getClass().getSimpleName())) {
                mAudioDuration.setText(DateUtil.format(duration * 1000, "ss"));
            } else {
                mAudioDuration.setText("00:00\\" + DateUtil.format(duration * 1000, "mm:ss"));
            }
        }
        mFileList.add(item);
        if (mAdapter != null)
            mAdapter.addObject(item);
        if (mRecordPanel != null)
            mRecordPanel.setVisibility(View.GONE);
        if (mAudioItem != null)
            mAudioItem.setVisibility(View.VISIBLE);
        // Type, name and duration are set on the same object after it has been added to the list
        // and the adapter.
        item.setFileType(2);
        item.setFileName(audioName);
        item.setDuration((int) duration);

    }

    @Override
    protected void confirmVideoChoose(String videoPath, long duration) {
        hideSoftKeyboard();
        YLog.d(TAG, "path =" + videoPath + " duration= " + duration);
        OrgPublishFileParam item = new OrgPublishFileParam();
        item.setFileName(YFileUtils.getFileNameByRoute(videoPath));
        item.setFileId(item.getFileName().substring(0,item.getFileName().lastIndexOf(".")));
        item.setPath(videoPath);
        mFileList.add(item);
        mAdapter.addObject(item);

        if (mVideoItem != null)
            mVideoItem.setVisibility(View.VISIBLE);
        if (mImgVideobg != null) {
            String fileName = YFileUtils.getFileNameByRoute(videoPath);
            VideoUtil.createThumbs(videoPath, YFileHelper.makeThumbName(fileName));
            new MediaFileHelper(getActivity()).showImgFile(fileName, 3, mImgVideobg, false);
        }
        if (mVideoDuration != null) {
            mVideoDuration.setText("" + (int) ((duration - 1) / 1000 + 1));
        }
        item.setFileType(3);
        // Milliseconds are rounded up to whole seconds through integer division: 1500 gives 2,
        // 2000 gives 2, 2001 gives 3, and 0 gives 1 because -1/1000 truncates to 0.
        item.setDuration((int) ((duration - 1) / 1000 + 1));
        item.setFileName(YFileUtils.getFileNameByRoute(videoPath));

    }

}
