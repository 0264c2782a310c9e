/*
 * Edits an organization article made of a cover image, a title and an ordered list of media items
 * (pictures, audio, video, text and title-detail entries), then previews it, saves it as a draft
 * or publishes it through the presenter. mFileList and the wrapped DynamicListViewAdapter hold the
 * same items in the same order, so removals, drag moves and swipe dismissals in this class update
 * mFileList alongside the adapter. Row and footer floating-action buttons set insertPosition and
 * then open the camera, recorder, picker, text input or topic screen. Before that they check or
 * request permissions, and a grant resumes the same action through permissionListener. Text, title
 * and preview results come back through onActivityResult, and only the preview screen's OK result
 * starts validation and the publish request. onCreateView must build the presenter and the views
 * before initAdapter, because initData writes restored intent data into the header views and the
 * adapter.
 */
package com.dravivan.org.mvp.newcontentpub;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravivan.commonlibs.audio.AudioRecordActivity;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.org.R;
import com.dravivan.org.articaledit.OrgContentHTML;
import com.dravivan.org.articaledit.customviews.fab.FloatingActionButton;
import com.dravivan.org.articaledit.customviews.fab.FloatingActionsMenu;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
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

public class OrgArticalEditFragment extends OrgArticalEditBaseFragment implements View.OnClickListener,
                                                                                  OrgArticalEditContract.View
{
	private static final String TAG = "OrgArticalEditFragment";

	/**
	 * Intent extra key that initData reads into mOrgId; the key string differs from the constant's
	 * name, so launching code has to use this constant rather than the literal "ORG_ID".
	 */
	public static final String ORG_ID            = "strWorkId";
	public static final String CURRENT_COVER     = "CURRENT_COVER";
	/**
	 * Sent as the "from" extra when the preview screen is opened.
	 */
	public static final String FROM_PUBLISH_EDIT = "FROM_PUBLISH_EDIT";
	public static final String NEW_ARTICAL       = "NEW_ARTICAL";
	public static final String SELECTED_PICS     = "SELECTED_PICS";
	public static final String SWITCH_COVER      = "SWITCH_COVER";

	/**
	 * Request code for the preview screen; onActivityResult reads the chosen template from its
	 * result and publishes only when it returns RESULT_OK.
	 */
	public static final int REQ_CODE_PUBLISH_EDIT = 2010;

	/**
	 * Sentinel given to the footer's click listener; it is negative so it cannot collide with a
	 * real row index, and OnPosClickListener turns it into mFileList.size() so that new items are
	 * appended.
	 */
	private static final int FOOTER_POSITION = -10;

	private static final int INITIAL_DELAY_MILLIS = 300;

	/**
	 * Upper bound checked in onButtonClick; at 30 items a tip is shown instead.
	 */
	private static final int MAX_ITEM_COUNT = 30;

	/**
	 * Request code handed to the settings dialog that appears when a permission has been denied
	 * permanently.
	 */
	private static final int REQUEST_CODE_SETTING   = 300;

	/**
	 * 选择图片请求 多图
	 */
	private static final int REQ_CODE_PERMISSION_CHOOSE_PHOTO = 1007;
	/**
	 * Each permission request code is matched in permissionListener.onSucceed to the action that
	 * needed it.
	 */
	private static final int REQ_CODE_PERMISSION_CAMERA  = 1002;

	private static final int REQ_CODE_PERMISSION_VCAMERA  = 1003;

	private static final int REQ_CODE_PERMISSION_AUDIO = 1004;

    private ArticalEditListView listView;

	private String mOrgId;
	/**
	 * Floating menu that was toggled last, kept so that opening another row's menu collapses this
	 * one.
	 */
	private FloatingActionsMenu lastOpenedFaMenu;
	private MediaFileHelper mMediaFileHelper;
	private View tvPreview;

	private View tvSaveDraft;
	private View back;
	private View titleLayout;

	private ImageView ivCover;

	private TextView tvTitle;
	private TextView setupCoverTip;
	private FloatingActionsMenu footerFaMenu;

	/**
	 * Created in initData with file type 1; an empty file name means no cover has been chosen yet,
	 * which isNeedSave and isContentValidate rely on.
	 */
	private FileParam coverFileParam;

	/**
	 * Running word total across the text input screens; it is passed to them as LIST_WORD_COUNT
	 * and only grows here, by each returned EDIT_WORD_COUNT.
	 */
	private int mListWordCount;

	/**
	 * Kept so that onDestroy can detach the completion listener from the shared generator
	 * instance.
	 */
	private OrgContentHTML orgContentHTML;


	private View deleteDraft;
	public OrgArticalEditContract.Presenter presenter;

	/**
	 * -1 means the article has not been stored as a draft yet; saveOrUpdateDraft inserts in that
	 * case and updates otherwise.
	 */
	protected int draftId = -1;

	/**
	 * Theme id returned by the preview screen; 0 until the preview reports a template, and written
	 * into drafts and published content.
	 */
	private int templateStyle = 0;

	/**
	 * When ProductConfig.isYxzx() is true, hands off to reqPublishArtical; otherwise it builds an
	 * OrganizeContent with the text body file as its only attachment and passes it to the
	 * presenter.
	 */
	@Override
	public void reqPubOrgContent() {
		if(ProductConfig.isYxzx())
		{
			reqPublishArtical();
		}
		else {

			List<FileParam> list = new ArrayList<FileParam>();
			list.add(OrgArticalEditFragment.this.mTextFile);
			OrganizeContent content = new OrganizeContent();
			content.setOrgnizeId(mOrgId);
			content.setName(title);
			content.setAttachs(list);
			content.setPublishUserId(presenter.getSelfId());
			content.setTimeStamp(DateUtil.currentTime());
			// An empty string is used as the body id when there is no text file.
			content.setTxtBodyId((mTextFile == null ? "" : mTextFile.getFileId()));
			content.setTheme(templateStyle);
			content.setCoverId(coverFileParam.getFileId());
			// The body id has already been copied into content above, so the local file can be
			// deleted and the field cleared; the attachment list still holds the same FileParam
			// object.
			YFileHelper.delFileById(OrgArticalEditFragment.this.mTextFile.getFileId());
			OrgArticalEditFragment.this.mTextFile = null;
			presenter.reqNewPubOrgnizationContent(content);
		}
	}
	/**
	 * Collects the publish fields into a JSON object under the keys shown, with contentScope fixed
	 * at 0; a JSONException is printed and logged.
	 */
	public void reqPublishArtical(){
		JSONObject json = new JSONObject();
		try {
			json.put("contentScope",0);
			json.put("logoId",coverFileParam.getFileId());
			json.put("orgId",mOrgId);
			json.put("theme",templateStyle);
			json.put("title",title);
			json.put("userId",presenter.getSelfId());
			json.put("txtBodyId",(mTextFile == null ? "" : mTextFile.getFileId()));
		} catch (JSONException e) {
			e.printStackTrace();
			YLog.e(e);
		}
	}


	/**
	 * Order matters: the presenter is constructed with this view first, and initViews must run
	 * before initAdapter, because initData inside it fills tvTitle and the cover views.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.fragment_artical_edit, null);
		new OrgArticalEditPresenter(this);
		initViews(layout);
        initAdapter();
		return layout;
	}

    /**
     * Wraps the item adapter so that swipe-to-dismiss with undo sits inside the alpha fade-in
     * animation. The dismiss callback removes items from both the adapter and mFileList.
     */
    protected void initAdapter() {
        mAdapter = new DynamicListViewAdapter(getActivity());

        SimpleSwipeUndoAdapter simpleSwipeUndoAdapter = new SimpleSwipeUndoAdapter(
                mAdapter, getActivity(), new MyOnDismissCallback(mAdapter));
        AlphaInAnimationAdapter alphaInAnimationAdapter =
                new AlphaInAnimationAdapter(simpleSwipeUndoAdapter);
        // The animation adapter needs the list view in order to drive its per-row animator.
        alphaInAnimationAdapter.setAbsListView(listView);

        alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);

        listView.setAdapter(alphaInAnimationAdapter);

        // Restored items are loaded only after the adapter chain is attached to the list.
        initData();

        // Drag and drop is started by the long-click listener; the moved listener keeps mFileList
        // in the dragged order.
        listView.enableDragAndDrop();
        listView.setOnItemMovedListener(new MyOnItemMovedListener());
        listView.setOnItemLongClickListener(
                new MyOnItemLongClickListener(listView,getActivity()));
    }

	/**
	 * Reads the org id and, when a "file_list" extra is present, restores a saved article: its
	 * items, cover, title and draft id. coverFileParam is created before anything else, so later
	 * code can call it without a null check.
	 */
	private void initData() {
		mOrgId = getActivity().getIntent().getStringExtra(ORG_ID);

		Intent intent = getActivity().getIntent();
		coverFileParam =  new FileParam();
		coverFileParam.setFileType(1);
		if(intent != null && intent.getSerializableExtra("file_list") != null){
			// mFileList refers to the deserialized list itself, and the adapter is filled from it.
			mFileList = (List<FileParam>) intent.getSerializableExtra("file_list");
			mAdapter.updateData(mFileList);
			String coverPath = intent.getStringExtra("cover_path");
			if(coverPath != null){
				setupCover(coverPath);
			}

			String title = intent.getStringExtra("title");
			if(title != null){
				this.title = title;
				tvTitle.setText(title);
			}

			// The -1 default leaves draftId unset, so the next save inserts a new draft.
			int draftId = intent.getIntExtra("draft_id",-1);
			if(draftId != -1){
				this.draftId = draftId;
			}
		}

	}

	/**
	 * Header and footer are added here, before initAdapter sets the adapter, which older ListView
	 * versions require for addHeaderView.
	 */
	protected void initViews(final View layout) {
		listView = (ArticalEditListView) layout.findViewById(R.id.dynamic_listview);
		initHeaderView();
		initFooterView();

		tvPreview = layout.findViewById(R.id.tv_preview);
		tvSaveDraft = layout.findViewById(R.id.tv_save_draft);
		back =  layout.findViewById(R.id.back);
		deleteDraft =  layout.findViewById(R.id.delete_draft);
		tvPreview.setOnClickListener(this);
		tvSaveDraft.setOnClickListener(this);
		back.setOnClickListener(this);
		deleteDraft.setOnClickListener(this);

		mMediaFileHelper = new MediaFileHelper(getActivity());
	}

	/**
	 * Footer action menu for appending items. All six buttons and the expand button share one
	 * listener built with FOOTER_POSITION, so whatever they add lands at the end of the list.
	 * action6 is shown only when ProductConfig.isYxzx() is true.
	 */
	private void initFooterView() {
		View footerView = View.inflate(getActivity(), R.layout.include_fab_menu, null);
		// Added with isSelectable false so that the footer does not respond to item clicks itself.
		listView.addFooterView(footerView, null, false);
		footerFaMenu = (FloatingActionsMenu) footerView.findViewById(R.id.multiple_actions);
		FloatingActionButton action1 = (FloatingActionButton) footerView.findViewById(R.id.action1);
		FloatingActionButton action2 = (FloatingActionButton) footerView.findViewById(R.id.action2);
		FloatingActionButton action3 = (FloatingActionButton) footerView.findViewById(R.id.action3);
		FloatingActionButton action4 = (FloatingActionButton) footerView.findViewById(R.id.action4);
		FloatingActionButton action5 = (FloatingActionButton) footerView.findViewById(R.id.action5);
		FloatingActionButton action6 = (FloatingActionButton) footerView.findViewById(R.id.action6);

		OnPosClickListener onPosClickListener = new OnPosClickListener(FOOTER_POSITION);

		action1.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_take_photo));
		action2.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_audio));
		action3.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_video));
		action4.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_picture));
		action5.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_text));
		action6.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_title));
		if(ProductConfig.isYxzx()){
			action6.setVisibility(View.VISIBLE);
		}else{
			action6.setVisibility(View.GONE);
		}
		action1.setOnClickListener(onPosClickListener);
		action2.setOnClickListener(onPosClickListener);
		action3.setOnClickListener(onPosClickListener);
		action4.setOnClickListener(onPosClickListener);
		action5.setOnClickListener(onPosClickListener);
		action6.setOnClickListener(onPosClickListener);
		// The expand button goes to the same listener, which tells toggling apart from the actions
		// by view id.
		footerFaMenu.getAddButton().setOnClickListener(onPosClickListener);
	}

	/**
	 * Needs a title and at least one item, otherwise it shows a toast. It generates the preview
	 * HTML from the title, presenter.getSelfName(), the items and the cover path, and opens the
	 * preview screen for REQ_CODE_PUBLISH_EDIT once generation reports completion.
	 */
	private void preview(){
		title = tvTitle.getText().toString();
		if(coverFileParam == null || TextUtils.isEmpty(title) || mFileList == null || mFileList.isEmpty()){
			ToastUtils.showMessage("请先添加数据!");
			return ;
		}

		showProgress(getString(R.string.generating_preview_file));
		String orgId = presenter.getSelfName();
		orgContentHTML = OrgContentHTML.getInstance();
		orgContentHTML.setOnGenerateCompleteListener(new OrgContentHTML.OnGenerateCompleteListener() {
			@Override
			public void onGenerateComplete() {
				dismissProgress();
				// The preview file is loaded from the user directory with template=0 in the query
				// string.
				startActivityForResult(new Intent(getActivity(),PreviewWithTemplateActivity.class).putExtra("url","file://" + YFileHelper.getUserDir() + "/OrgContentPub_preview.html?template="+0).putExtra("title",getString(R.string.preview)).putExtra("from",FROM_PUBLISH_EDIT),REQ_CODE_PUBLISH_EDIT);
			}
		});
		orgContentHTML.generate(TextUtils.isEmpty(title) ? getString(R.string.title) : title, orgId,mFileList,YFileHelper.getPathByName(coverFileParam.getFileName()));
	}

	/**
	 * Opens the generated page OrgContentPub_1.html from the user directory in the stock browser
	 * component, targeted by explicit package and class name.
	 */
	private void openBrowser() {
		Intent intent= new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("file://" + YFileHelper.getUserDir() + "/OrgContentPub_1.html");
		intent.setData(content_url);
		intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		startActivity(intent);
	}

	/**
	 * The header holds the cover image, the "set cover" tip and the title row; the cover also
	 * serves as the list's parallax view.
	 */
	private void initHeaderView() {
		View headerView = View.inflate(getActivity(), R.layout.artical_edit_header_view, null);
		ivCover = (ImageView) headerView.findViewById(R.id.iv_cover);
		ivCover.setOnClickListener(this);
		setupCoverTip = (TextView) headerView.findViewById(R.id.setup_cover_tip);
		// The tip is visible only while the cover image has no drawable.
		setupCoverTip.setVisibility(ivCover.getDrawable() == null ? View.VISIBLE : View.GONE);
		titleLayout = headerView.findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(this);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		listView.addHeaderView(headerView);

		listView.setParallaxView(ivCover);
	}

	/**
	 * Loads the cover from the local path resolved from its file name, then sets the tip's
	 * visibility from whether a drawable is present right after the load call.
	 */
	private void showCover(){
			String path = YFileHelper.getPathByName(coverFileParam.getFileName());
			YImageLoader.getInstance().displayImageByPath(path, ivCover);
		setupCoverTip.setVisibility(ivCover.getDrawable() == null ? View.GONE : View.VISIBLE);
	}


	/**
	 * Returns the local paths of the picture items (type 1) in list order.
	 */
	private ArrayList<String> getSelectedPics() {
		ArrayList<String> selectedPics = new ArrayList<>();
		for (FileParam item : mFileList) {
			if (item.getFileType() == 1) {
				String selectedPic = YFileHelper.getPathByName(item.getFileName());
				selectedPics.add(selectedPic);
			}
		}
		return selectedPics;
	}

	/**
	 * Records the request code under REQUESTER so that the input screen knows which kind of text
	 * it is editing.
	 */
	private void launchInputTextActivity(int requestCode,Bundle bundle) {
		bundle.putInt("REQUESTER",requestCode);
		InputTextActivity.launch(this,requestCode,bundle);
	}

	/**
	 * When isNeedSave reports content, asks for confirmation and finishes only if the dialog's
	 * confirm button was pressed; otherwise it finishes at once.
	 */
	public void onTitleLeftClick(View view) {
		if(isNeedSave()){
			DialogUtil.showTwoButtonDialog(getActivity(),
					new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.dialog_sure_btn) {
								getActivity().finish();
							}
						}
					}));
		}else{
			getActivity().finish();
		}

	}

	/**
	 * Does nothing when there is nothing to save. A new draft's id is stored by saveNewDraft, so
	 * later saves of the same article take the update branch.
	 */
	@Override
	protected void saveOrUpdateDraft(){
		if(!isNeedSave()) return;
		if (draftId != -1){
			updateDraft();
			ToastUtils.showMessage(R.string.save_success);
		}else {
			saveNewDraft();
			ToastUtils.showMessage(R.string.save_success);
		}
	}

	/**
	 * True if any one of these holds: there are items, there is a title, or a cover file name is
	 * set.
	 */
	private boolean isNeedSave() {
		return mFileList.size() !=0 || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(coverFileParam.getFileName());
	}

	/**
	 * Only the back key is handled, and it goes through the same confirm-before-exit path as the
	 * back button.
	 */
	public void onKeyDown(int keyCode, KeyEvent keyEvent){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onTitleLeftClick(null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_layout) {
			Bundle bundle = new Bundle();
			bundle.putString("EDIT_CONTENT",tvTitle.getText().toString());
			launchInputTextActivity(InputTextActivity.REQ_CODE_TITLE,bundle);
		} else if (id == R.id.iv_cover) {
			chooseCover();
		} else if (id == R.id.tv_preview) {
			preview();
		} else if (id == R.id.tv_save_draft) {
			saveOrUpdateDraft();
		} else if (id == R.id.back) {
			onTitleLeftClick(null);
		} else if(id == R.id.delete_draft){
			// Deletes the draft through the presenter only after confirmation, then closes the
			// screen.
			DialogUtil.showTwoButtonDialog(getActivity(),
					new DialogUtil.DialogParams(null, getString(R.string.delete_draft_confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.dialog_sure_btn) {
								deleteDraft();
								getActivity().finish();
							}
						}
					}));
		}
	}

	public void deleteDraft() {
		presenter.deleteDraft(draftId);
	}

	/**
	 * After a successful publish the draft is removed so it does not stay in the draft list, then
	 * the screen closes.
	 */
	@Override
	public void handlePubArticalSuccess() {
		deleteDraft();
		showTip(getString(R.string.send_success));
		getActivity().finish();
	}

	@Override
	public void showError(int errroCode) {
		showErrorToast(errroCode);
	}

	@Override
	public void setPresenter(OrgArticalEditContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void completeRefresh() {
		
	}

	/**
	 * One instance is created per bound row (with that row's index) and one for the footer (with
	 * FOOTER_POSITION). It dispatches clicks on the item image, the description and the floating
	 * menu by view id.
	 */
	private class OnPosClickListener implements View.OnClickListener {

		private int position;

		public OnPosClickListener(int position) {
			this.position = position;
		}

		/**
		 * insertPosition is set before the id dispatch, so any item added afterwards by an
		 * action's result goes at this index. For example, with 3 items the footer gives 3, which
		 * appends.
		 */
		@Override
		public void onClick(View v) {
			if(position == FOOTER_POSITION){
				insertPosition = mFileList.size();
			}else{
				insertPosition = position;
			}
			int id = v.getId();
			// Item image clicks open a viewer that depends on the item type: pictures (1), audio
			// (2) or video (3).
			if (id == R.id.item_picture){
				FileParam attachment = (FileParam) mAdapter.getItem(position);
				int fileType = attachment.getFileType();
				if(fileType == 1){
					int count = 0;
					// Turns the list index into an index among pictures only. For types [2,1,3,1],
					// a click at position 3 counts 1 earlier picture, so the gallery opens at its
					// second image, matching onImgClick's pictures-only list.
					for(int i = 0; i < position; i++){
						OrgPublishFileParam item = getPublishItem(i);
						if(item.getFileType() == 1){
							count++;
						}
					}
					onImgClick(count);
				}else if(fileType == 2){
					onAudioPlayClick(position);
				}else if(fileType == 3){
					onVideoPlayClick(((DynamicListViewAdapter) mAdapter).getItem(position).getFileId());
				}
		} else if (id == R.id.tv_item_desc) {
			onImgDescClick(position);
		} else if (id == R.id.action1) {//拍照
			if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)
					&& AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				takePhoto();
			}else{
				reqCameraPermission();
			}
		} else if (id == R.id.action2) {//语音
			if (!AndPermission.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)){
				reqAudioPermission();
			}else{
				AudioRecordActivity.actionLunch(OrgArticalEditFragment.this,1023);
			}
		} else if (id == R.id.action3) {//视频
			// Video capture needs camera, storage and audio, the same set that
			// reqVCameraPermission requests.
			if (AndPermission.hasPermission(getContext(), Manifest.permission.CAMERA)
					&& AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& AndPermission.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
				vcameraClick();
			}else{
				reqVCameraPermission();
			}
		} else if (id == R.id.action4) {//从本地选择
			if (AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				// The picker is limited by getAttSizeLimit.
				chooseMutilPhoto(getAttSizeLimit());
			}else{
				reqSdCardPermission(REQ_CODE_PERMISSION_CHOOSE_PHOTO);
			}
		} else if (id == R.id.action5) {//文字
			// The text screen gets the current total word count with the new item.
			Bundle bundle = new Bundle();
			bundle.putInt("LIST_WORD_COUNT",mListWordCount);
			launchInputTextActivity(InputTextActivity.REQ_CODE_NEW_WORD,bundle);
		} else if (id == R.id.action6) {//选题

			ActivityRouter.jumpToForResult(getActivity(), "Education", "MySubjectActivity",
					REQ_CODE_SELECT_TITLES);
		} else if (id == R.id.fab_expand_menu_button) {
					// Clears the stored open flag on every item, so that rows rebound later show
					// their menus collapsed. It then toggles the tapped menu and collapses the
					// previously opened one if it was a different menu.
					for(int i = 0; i < mFileList.size(); i++){
						OrgPublishFileParam item = getPublishItem(i);
						item.setFabOpened(false);
					}
					FloatingActionsMenu parent = (FloatingActionsMenu) v.getParent();
					parent.toggle();
					if(lastOpenedFaMenu != null && lastOpenedFaMenu != parent){
						lastOpenedFaMenu.collapse();
					}
					lastOpenedFaMenu = parent;
				}
			}
	}

	/**
	 * Text item (type 7): the common binding plus a fixed text icon and no duration.
	 */
	private void showTextItem(OrgPublishFileParam file,ViewHolder holder,int position){
		showMeidaItem(file, holder, position);
		holder.tvDuration.setVisibility(View.GONE);
		holder.itemPicture.setImageResource(R.drawable.ic_artical_item_text);
		holder.itemPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

	}

	/**
	 * Title item (type 9): the description comes from the title detail instead of the item's word,
	 * and the description click is removed so that it cannot be edited through the description
	 * screen.
	 */
	private void showTitleItem(OrgPublishFileParam file,ViewHolder holder,int position){
		showMeidaItem(file, holder, position);
		holder.tvItemDesc.setText(file.getTitleDetail().getTitleDescribe());
		holder.tvDuration.setVisibility(View.GONE);
		holder.itemPicture.setImageResource(R.drawable.ic_artical_item_text);
		holder.itemPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.tvItemDesc.setOnClickListener(null);
	}

	/**
	 * Audio item: the duration is shown with a trailing apostrophe, for example 12 becomes "12'".
	 */
	private void showAudioItem(OrgPublishFileParam file,ViewHolder holder,int position){
		showMeidaItem(file, holder, position);
		holder.tvDuration.setVisibility(View.VISIBLE);
		holder.itemPicture.setImageResource(R.drawable.ic_artical_audio_play);
		holder.itemPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.tvDuration.setText(file.getDuration()+"'");

	}

	/**
	 * Video item. With a file id, a thumbnail is created only when none exists yet and the video
	 * is on disk. That thumbnail is stored on the item as a 1x1 picture FileParam, which
	 * createDraftEntity later writes out. Without an id, the thumbnail is made from the file name
	 * on each bind and shown by path.
	 */
	private void showVideoItem(OrgPublishFileParam file,ViewHolder holder,int position){
		showMeidaItem(file, holder, position);
		holder.ivVideoPlay.setVisibility(View.VISIBLE);
		holder.tvDuration.setVisibility(View.VISIBLE);

		String thumbName = null;
		String fileId = file.getFileId();
		if (fileId != null) {
			if (!YFileHelper.isThumbExist(fileId) && YFileHelper.isVideoExist(fileId)) {
				thumbName = YFileHelper.makeThumbName(fileId);
				VideoUtil.createThumbs(getFilePath(file),thumbName);

				FileParam thumb = new FileParam(YFileHelper.getFileIdByName(thumbName),thumbName, 1);
				thumb.setPicW(1);
				thumb.setPicH(1);
				getPublishItem(position).setVideoThumbFileParam(thumb);
			}
			mMediaFileHelper.showImgFile(file.getFileId(),3,holder.itemPicture,false);
		} else {
			thumbName = YFileHelper.makeThumbName(file.getFileName());
			VideoUtil.createThumbs(getFilePath(file),thumbName);
			String path = YFileHelper.getPathByName(thumbName);
			YImageLoader.getInstance().displayImageByPath(path, holder.itemPicture);
		}
		holder.tvDuration.setText(file.getDuration()+"'");
	}

	/**
	 * Picture item: shown from its local path, which is resolved from the file name.
	 */
	private void showPicItem(OrgPublishFileParam file,ViewHolder holder,int position){
			showMeidaItem(file, holder, position);
		String filePath = getFilePath(file);

			if(filePath != null){
				YImageLoader.getInstance().displayImageByPath(filePath, holder.itemPicture);
			}
	}

	/**
	 * Binding shared by every row type. A fresh OnPosClickListener is built for this position on
	 * each bind, because recycled rows would otherwise keep the listener of an earlier position.
	 * The floating menu is expanded or collapsed without animation to match the item's stored
	 * flag.
	 */
	private void showMeidaItem(OrgPublishFileParam file,ViewHolder holder,int position){
		holder.ivVideoPlay.setVisibility(View.GONE);
		holder.tvDuration.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(file.getWord())) {
			holder.tvItemDesc.setText(file.getWord());
		} else {
			holder.tvItemDesc.setText("");
		}
		holder.delItem.setOnLongClickListener(longClickReturnFalse);
		holder.ivDragTip.setOnLongClickListener(longClickReturnFalse);
		OnPosClickListener onPosClickListener = new OnPosClickListener(position);
		holder.itemPicture.setOnClickListener(onPosClickListener);
		holder.itemPicture.setOnLongClickListener(longClickReturnFalse);
		holder.tvItemDesc.setOnClickListener(onPosClickListener);
		holder.tvItemDesc.setOnLongClickListener(longClickReturnFalse);

		OrgPublishFileParam publishItem = getPublishItem(position);
		if(publishItem.isFabOpened()){
			holder.faMenu.expandImmediately();
		}else{
			holder.faMenu.collapseImmediately();
		}
		holder.faMenu.setOnLongClickListener(longClickReturnFalse);
		holder.faMenu.getAddButton().setOnClickListener(onPosClickListener);
		holder.faMenu.getAddButton().setOnLongClickListener(longClickReturnFalse);
		holder.action1.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_take_photo));
		holder.action2.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_audio));
		holder.action3.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_video));
		holder.action4.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_picture));
		holder.action5.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_text));
		holder.action6.setIconDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_artical_title));
		holder.action1.setOnClickListener(onPosClickListener);
		holder.action2.setOnClickListener(onPosClickListener);
		holder.action3.setOnClickListener(onPosClickListener);
		holder.action4.setOnClickListener(onPosClickListener);
		holder.action5.setOnClickListener(onPosClickListener);
		holder.action6.setOnClickListener(onPosClickListener);
		holder.action1.setOnLongClickListener(longClickReturnFalse);
		holder.action2.setOnLongClickListener(longClickReturnFalse);
		holder.action3.setOnLongClickListener(longClickReturnFalse);
		holder.action4.setOnLongClickListener(longClickReturnFalse);
		holder.action5.setOnLongClickListener(longClickReturnFalse);
		holder.action6.setOnLongClickListener(longClickReturnFalse);
	}

	private String getFilePath(FileParam file) {
		return YFileHelper.getPathByName(file.getFileName());
	}

	/**
	 * Shared long-click listener that reports the long press as not consumed.
	 */
	View.OnLongClickListener longClickReturnFalse = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};

	/**
	 * Resumes the action that asked for a permission once it is granted, matched by request code.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			switch (requestCode){
				case REQ_CODE_PERMISSION_CHOOSE_PHOTO:
					chooseMutilPhoto(getAttSizeLimit());
					break;
				case REQ_CODE_PERMISSION_CAMERA:
					takePhoto();
					break;
				case REQ_CODE_PERMISSION_VCAMERA:
					vcameraClick();
					break;
				case REQ_CODE_PERMISSION_AUDIO:
					AudioRecordActivity.actionLunch(OrgArticalEditFragment.this,1023);
					break;
				default:
					break;
			}
		}

		// A permanent denial shows the app settings dialog; other denials leave the screen as it
		// is.
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
				AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING)
						.show();
			}else{

				switch (requestCode){
					case REQ_CODE_PERMISSION_CHOOSE_PHOTO:
						break;
					case REQ_CODE_PERMISSION_CAMERA:
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Asks for storage permission under the given request code and shows a rationale dialog when
	 * the library asks for one.
	 */
	private void reqSdCardPermission(int reqCode) {
		AndPermission.with(this)
				.requestCode(reqCode)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode,
															   Rationale rationale) {
						AndPermission.rationaleDialog(getContext(), rationale).show();
					}
				})
				.send();
	}

	private void reqAudioPermission(){
		AndPermission.with(this)
				.requestCode(REQ_CODE_PERMISSION_AUDIO)
				.permission(Manifest.permission.RECORD_AUDIO)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
						AndPermission.rationaleDialog(getContext(), rationale).show();
					}
				})
				.send();
	}

	/**
	 * Forwards the system result to AndPermission, which calls permissionListener; without this,
	 * granted permissions would not resume the pending action.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
	}


	private void reqVCameraPermission() {
		AndPermission.with(this)
				.requestCode(REQ_CODE_PERMISSION_VCAMERA)
				.permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
						AndPermission.rationaleDialog(getContext(), rationale).show();
					}
				})
				.send();
	}

	private void reqCameraPermission() {
		AndPermission.with(this)
				.requestCode(REQ_CODE_PERMISSION_CAMERA)
				.permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
						AndPermission.rationaleDialog(getContext(), rationale).show();
					}
				})
				.send();
	}

	/**
	 * super runs first, so request codes handled by the base class are processed before this
	 * switch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case InputTextActivity.REQ_CODE_NEW_WORD:
				if (data != null) {
					// A new text item only adds its word count here.
					mListWordCount += data.getIntExtra("EDIT_WORD_COUNT", 0);
				}
				break;
			case InputTextActivity.REQ_CODE_ITEM_DESC:
			case InputTextActivity.REQ_CODE_ITEM_WORD:
				if (data != null) {
					mListWordCount += data.getIntExtra("EDIT_WORD_COUNT", 0);
					String result = data.getStringExtra("EDIT_CONTENT");
					// A missing POSITION ends the whole method early, after the word count has
					// already been added.
					int position = data.getIntExtra("POSITION", -1);
					if (position == -1) {
						return;
					}
					// POSITION is an adapter index, the same one that onImgDescClick sent out.
					getPublishItem(position).setWord(result);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case InputTextActivity.REQ_CODE_TITLE:
				if (data != null) {
					title = data.getStringExtra("EDIT_CONTENT");
					tvTitle.setText(title);
				}
				break;
			case REQ_CODE_PUBLISH_EDIT:
				if(data != null){
					// The template is stored even when the preview did not return OK; -1 means
					// none was reported, and the previous style is kept.
					int templateStyle = data.getIntExtra("template_style", -1);
					if(templateStyle != -1){
						this.templateStyle = templateStyle;
					}
				}

				if(resultCode == Activity.RESULT_OK){
					uploadFilesAndPublish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the title, then the items, then the cover. The first failure dismisses any progress
	 * dialog, shows its own message and returns false.
	 */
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

		if (TextUtils.isEmpty(coverFileParam.getFileName())) {
			dismissProgress();
			showAlertConfirmTip(getString(R.string.no_cover), null);
			return false;
		}

		return true;
	}

	/**
	 * Runs only after validation passes and shows a wait dialog while the presenter publishes the
	 * title, cover, items and org id.
	 */
	@Override
	protected void uploadFilesAndPublish() {

		if (!isContentValidate()) {
			return;
		}

		showProgress(R.string.pub_wait);

		presenter.reqOrgArticalPub(1, title,coverFileParam,mFileList,1,mOrgId);

	}

	private void saveNewDraft(){
		DraftEntity draftEntity = createDraftEntity();
		draftId = presenter.insertDraft(draftEntity);
	}

	/**
	 * The presenter is recycled and detached. The generator listener is cleared because it comes
	 * from a shared instance, which would otherwise keep this fragment and start the preview after
	 * destruction.
	 */
	@Override
	public void onDestroy() {
		if(presenter!= null){
			presenter.recycle();
			setPresenter(null);
		}
		if(orgContentHTML != null){
			orgContentHTML.setOnGenerateCompleteListener(null);
		}
		super.onDestroy();
	}

	/**
	 * Builds a draft from the current screen. Each item becomes a JSON object with file_id,
	 * file_name, item_desc, media_duration and file_type. Videos add their thumbnail fields, and
	 * title items (type 9) add their detail as a Gson JSON string. On a JSONException, the array
	 * built so far is stored.
	 */
	@NonNull
	private DraftEntity createDraftEntity() {
		DraftEntity draftEntity = new DraftEntity();
		if(draftId != -1){
			draftEntity.setDraftId(draftId);
		}
		// The cover path is looked up from the cover's file id.
		draftEntity.setCoverPath(YFileHelper.getExistPathById(coverFileParam.getFileId()));
		draftEntity.setTitle(tvTitle.getText().toString());
		draftEntity.setDate(DateUtil.currentTime());
		draftEntity.setTheme(templateStyle);
		draftEntity.setStatus(0);
		JSONArray jsonArray = new JSONArray();
		try {

			for(int i = 0; i < mFileList.size(); i++){
				JSONObject jsonObject = new JSONObject();
				OrgPublishFileParam item = getPublishItem(i);
				int fileType = item.getFileType();
				jsonObject.put("file_id",item.getFileId());
				jsonObject.put("file_name",item.getFileName());
				jsonObject.put("item_desc",item.getWord());
				jsonObject.put("media_duration",item.getDuration());
				jsonObject.put("file_type",fileType);

				if(fileType == 3){
					FileParam videoThumbFileParam = item.getVideoThumbFileParam();
					jsonObject.put("v_file_id",videoThumbFileParam.getFileId());
					jsonObject.put("v_file_name",videoThumbFileParam.getFileName());
					jsonObject.put("v_file_type",1);
				}else if(fileType == 9){
					jsonObject.put("title_detail",new Gson().toJson(item.getTitleDetail()));
				}
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			YLog.e(e);
		}
		draftEntity.setJsonContent(jsonArray.toString());
		return draftEntity;
	}

	/**
	 * Strips backslashes and the quotes around embedded objects. For example, "{\"a\":1}" inside
	 * quotes becomes {"a":1}: first the backslashes go, then the quote before { and the quote
	 * after }.
	 */
	private static   String removeEscape(String result) {
		return result.replace("\\","").replace("\"{","{").replace("}\"","}");
	}

	/**
	 * The entity carries the existing draftId, set in createDraftEntity, so the presenter updates
	 * that record.
	 */
	private void updateDraft(){
		DraftEntity draftEntity = createDraftEntity();
		presenter.updateDraft(draftEntity);
	}

	/**
	 * Returns true for any service id.
	 */
	public boolean isCurrentService(int sid) {
		return true;
	}


	/**
	 * Refuses once the list holds MAX_ITEM_COUNT items, with a tip formatted with that limit.
	 */
	@Override
	protected void onButtonClick(View v) {
		if(mFileList.size() >= MAX_ITEM_COUNT){
			showAlertConfirmTip(getResources().getString(R.string.item_max, MAX_ITEM_COUNT),null);
			return;
		}
	}

	/**
	 * position is an index among picture items only, as computed in OnPosClickListener. Each
	 * picture is identified by its file id, or by its file name when it has no id yet.
	 */
	protected void onImgClick(int position) {
		ArrayList<String> mImageListUrl = new ArrayList<String>();
		for (FileParam attachment : mFileList) {
			if(attachment.getFileType() == 1){
				String fileId = attachment.getFileId();
				if(TextUtils.isEmpty(fileId)){
					mImageListUrl.add(attachment.getFileName());
				}else{
					mImageListUrl.add(fileId);
				}
			}
		}

		PhotoDisplayActivity.jumpForResultExit(getActivity(), position,mImageListUrl,String.valueOf(2),true);
	}

	/**
	 * Opens the description editor with the total word count, the row position and the current
	 * text. The result returns as REQ_CODE_ITEM_DESC with the same POSITION.
	 */
	protected void onImgDescClick(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("LIST_WORD_COUNT",mListWordCount);
		bundle.putInt("POSITION",position);
		FileParam item = (FileParam) mAdapter.getItem(position);
		String word = ((OrgPublishFileParam) item).getWord();
		bundle.putString("EDIT_CONTENT",word);
		launchInputTextActivity(InputTextActivity.REQ_CODE_ITEM_DESC,bundle);
	}



	/**
	 * Plays the mp3 file named after the item's file name by using an external VIEW intent with
	 * the file's MIME type; if no app handles it, a toast is shown.
	 */
	protected void onAudioPlayClick(int position) {

		File file = YFileHelper.getFileByName(YFileHelper.makeMp3AudioName(((DynamicListViewAdapter) mAdapter).getItem(position).getFileName()));
		Intent newIntent = new Intent();
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.setAction("android.intent.action.VIEW");
		String type = FileUtils.getMIMEType(file);
		newIntent.setDataAndType(Uri.fromFile(file), type);
		try {
			startActivity(newIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), getString(R.string.str_not_install_open), Toast.LENGTH_SHORT).show();
		}
	}

	private void onVideoPlayClick(String videoId) {
		mMediaFileHelper.onVideoPlayClick(videoId);
	}

	/**
	 * The file name is taken from the path and the file id from that name; both are stored on
	 * coverFileParam before the cover is redrawn.
	 */
	@Override
	protected void setupCover(String coverPath) {
		String fileNameByRoute = YFileUtils.getFileNameByRoute(coverPath);
		String fileId = YFileHelper.getFileIdByName(fileNameByRoute);
		coverFileParam.setFileId(fileId);
		coverFileParam.setFileName(fileNameByRoute);
		showCover();
	}

	/**
	 * Holds the article items as OrgPublishFileParam and gives the undo row that the swipe-undo
	 * wrapper shows after a dismissal.
	 */
	private class DynamicListViewAdapter extends ArrayAdapter<OrgPublishFileParam> implements UndoAdapter{

		private final Context mContext;

		DynamicListViewAdapter(final Context context) {
			mContext = context;
		}

		@Override
		public int getItemViewType(final int position) {
                return super.getItemViewType(position);
		}

		@NonNull
		@Override
		public View getUndoView(final int position, View convertView, @NonNull final ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.undo_row, parent, false);
			}
			return view;
		}

		@NonNull
		@Override
		public View getUndoClickView(@NonNull final View view) {
			return view.findViewById(R.id.undo_row_undobutton);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Positions past the end get 0. Otherwise the item's hashCode is the id, and it is
		 * declared stable so the animation and drag wrappers can track rows by id.
		 */
		@Override
		public long getItemId(final int position) {
			if(position >= getCount()){
				return 0;
			}
			// If your items don't have stable IDs, return false in hasStableIds() and remove this method.
			return getItem(position).hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}


		/**
		 * Callers must pass an OrgPublishFileParam, because the cast fails for a plain FileParam.
		 */
		@Override
		public void addData(int position, FileParam fileParam) {
			add(position, (OrgPublishFileParam) fileParam);
			notifyDataSetChanged();
		}

		/**
		 * Replaces all items with the given list; the raw Collection cast lets a FileParam list
		 * fill an adapter typed to the subclass.
		 */
		@Override
		public void updateData(List<FileParam> fileList) {
			clear();
			addAll((Collection) fileList);
		}

		/**
		 * Reuses the ViewHolder that ViewHolder's constructor stored as the view tag, binds delete
		 * with a confirmation, and then binds by file type: 1 picture, 3 video, 2 audio, 7 text, 9
		 * title. Other types get no type-specific binding.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (view == null) {
					int layoutId =R.layout.item_artical_edit;
					view = LayoutInflater.from(mContext).inflate(layoutId, null);
					holder = new ViewHolder(view);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.delItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
						@Override
						public void onDialogClick(View v) {
							// Removes the item at the row position captured when this row was
							// bound, from both mFileList and the adapter.
							mFileList.remove(position);
							((DynamicListViewAdapter) mAdapter).remove(position);
						}
					}, new DialogListener() {
						@Override
						public void onDialogClick(View v) {

						}
					});
				}
			});

			OrgPublishFileParam orgPublishFileParam = getItem(position);

			if (getItem(position).getFileType() == 1) {
				showPicItem(orgPublishFileParam,holder,position);
			} else if(getItem(position).getFileType() == 3) {
					showVideoItem(getItem(position),holder,position);
			} else if (getItem(position).getFileType() == 2) {
					showAudioItem(getItem(position),holder,position);
			} else if (getItem(position).getFileType() == 7) {
					showTextItem(getItem(position),holder,position);
			} else if (getItem(position).getFileType() == 9) {
					showTitleItem(getItem(position),holder,position);
			}

			return view;
		}

	}

	/**
	 * Finds every row widget once and stores itself as the view's tag, which getView reads back on
	 * recycling.
	 */
	private class ViewHolder{
			View itemRootLayout;
		ImageView itemPicture;
		TextView tvItemDesc;
		ImageView ivVideoPlay;
		TextView tvDuration;
		View ivDragTip;
		ImageView delItem;
		FloatingActionsMenu faMenu;
		FloatingActionButton action1;
		FloatingActionButton action2;
		FloatingActionButton action3;
		FloatingActionButton action4;
		FloatingActionButton action5;
			FloatingActionButton action6;


		public ViewHolder(View convertView) {
			this.itemRootLayout=  convertView.findViewById(R.id.item_root_layout);
			this.itemPicture = (ImageView) convertView.findViewById(R.id.item_picture);
			this.tvItemDesc = (TextView) convertView.findViewById(R.id.tv_item_desc);
			this.ivVideoPlay = (ImageView) convertView.findViewById(R.id.iv_video_play);
			this.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
			this.ivDragTip = convertView.findViewById(R.id.iv_drag_tip);
			this.delItem = (ImageView) convertView.findViewById(R.id.del_item);
			this.faMenu = (FloatingActionsMenu) convertView.findViewById(R.id.multiple_actions);
			this.action1 = (FloatingActionButton) convertView.findViewById(R.id.action1);
			this.action2 = (FloatingActionButton) convertView.findViewById(R.id.action2);
			this.action3 = (FloatingActionButton) convertView.findViewById(R.id.action3);
			this.action4 = (FloatingActionButton) convertView.findViewById(R.id.action4);
			this.action5 = (FloatingActionButton) convertView.findViewById(R.id.action5);
			this.action6 = (FloatingActionButton) convertView.findViewById(R.id.action6);
			// Matches the footer: the action6 button appears only when ProductConfig.isYxzx() is
			// true.
			if(ProductConfig.isYxzx()){
				this.action6.setVisibility(View.VISIBLE);
			}else{
				this.action6.setVisibility(View.GONE);
			}
			convertView.setTag(this);
		}
	}
	/**
	 * Removes list items swiped away by the user from the adapter and the file list.
	 */
	private class MyOnDismissCallback implements OnDismissCallback {
		/** A reference to the {@link BaseAdapter} to notify when items are to be deleted. */
		@NonNull
		private final DynamicListViewAdapter mAdapter;

		@Nullable
		private Toast mToast;

		/**
		 * The adapter has to be a DynamicListViewAdapter, because it is cast here.
		 */
		MyOnDismissCallback(@NonNull final BaseAdapter adapter) {
			mAdapter = (DynamicListViewAdapter) adapter;
		}

		/**
		 * Positions arrive in reverse order, so removing from the highest index down keeps the
		 * lower indexes valid. For [5,2], index 5 goes first, then 2. Each index is removed from
		 * the adapter and from mFileList alike.
		 */
		@Override
		public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				mAdapter.remove(position);
				mFileList.remove(position);
			}
		}
	}

    /**
	 * Listens to user-generated movement of items and keeps the file list in the same order.
	 */
	private class MyOnItemMovedListener implements OnItemMovedListener {


		MyOnItemMovedListener() {
		}

		/**
		 * Mirrors the drag in mFileList. Moving 0 to 2 in [A,B,C] first removes A, giving [B,C],
		 * then inserts it at 2, giving [B,C,A].
		 */
		@Override
		public void onItemMoved(final int originalPosition, final int newPosition) {
			FileParam movedFile = mFileList.remove(originalPosition);
			mFileList.add(newPosition, movedFile);

		}
	}

	private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final DynamicListView mListView;
		private Context context;

		MyOnItemLongClickListener(final DynamicListView listView, Context context) {
			mListView = listView;
			this.context = context;
		}

		/**
		 * List positions include header rows, so the header count is subtracted to get the adapter
		 * index. With one header, a long press at 3 drags item 2. Errors are logged, and the press
		 * is always consumed.
		 */
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			if (mListView != null) {
				try {
					mListView.startDragging(position - mListView.getHeaderViewsCount());
				} catch (Exception e) {
					e.printStackTrace();
					YLog.e(e);
				}
			}
			return true;
		}
	}

}
