/*
 * Lets the user compose a demand request, pick an approver and submit it to the enterprise
 * service. The approver picker is started for result from onClick, and onActivityResult stores the
 * chosen user id that send later checks. send gathers the uploaded attachments and checks uploads,
 * content and approver in turn. It then either writes long text to a file attachment via
 * getFileParam or calls doSend(String), which builds a DemandEntry. The server reply comes back
 * through callBackInUiImpl, which closes the screen on success.
 */
package com.dravivan.ent.demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.PublishBaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 申请
 */
public class DemandFragment extends PublishBaseFragment implements View.OnClickListener {

    /**
     * Enterprise id read once in onCreate from the host activity's intent extras under
     * "enterprise_id".
     */
    private String mEnterpriseId;
    private TextView tvHandler;
    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its reply.
     */
    static final int REQUEST_ADD_WHO_TO_APPROVAL = 30;
    private String demandContent;
    
    public static final int DEMAND_CONTENT_MAX = 64;

	public static final int SHARE_TITLE_MAX = 45;
	/**
	 * Number of leading characters obtainFileContent drops before the text is written to a file
	 * attachment.
	 */
	public static final int SHARE_TITLE_LENGTH = 40;

	/**
	 * Byte limit enforced by mTextWatcher while typing. For example, 65 characters that each
	 * encode to 3 bytes give 195 bytes, which is over 192, so the edit is undone.
	 */
	public static final int DEMAND_CONTENT_MAX_LEN = 192;

	private static final String TAG = DemandFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity's intent is expected to carry extras, because getString is called on
		// them without a check.
		Bundle arguments = getActivity().getIntent().getExtras();
		mEnterpriseId = arguments.getString("enterprise_id");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		tvHandler = (TextView) view.findViewById(R.id.add_who_to_approval);
		tvHandler.setOnClickListener(this);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_WHO_TO_APPROVAL && data != null) {
            Bundle extras = data.getExtras();
            String selectedUserName = extras.getString("username");
            // The id is stored even when the name is empty. A reply without "userid" gives 0,
            // which send treats as no approver chosen.
            mSelectedUserId = extras.getInt("userid");
            if (TextUtils.isEmpty(selectedUserName)) {
                return;
            }
            tvHandler.setText(selectedUserName);
        }
    }

    private int mSelectedUserId;

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.add_who_to_approval) {
            Bundle data = new Bundle();
            // The picker receives type 2 in its bundle, marking this as a request launch.
            data.putInt("type", 2);// type 2：发起申请
            ActivityRouter.jumpForResult(getActivity(), "com.dravivan.im.contact.picker.DepartmentPicker",
                    REQUEST_ADD_WHO_TO_APPROVAL, data);
        }
    }
    
    @Override
    protected String obtainFileContent(String data) {
        // Keeps every character from index 40 to the end. send only calls this when the text is
        // over 512 bytes, so the string is far longer than 40 characters.
        return data.substring(SHARE_TITLE_LENGTH, data.length());
    }

	@Override
	public void doSend() {
	}

	@Override
	public int getLayoutRes() {
		return R.layout.base_publish_demand;
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached on each resume, once the base class has set up mContant.
        mContant.addTextChangedListener(mTextWatcher);
    }
    
    private TextWatcher mTextWatcher = new TextWatcher() {

        private String oldString = new String();
        private CharSequence charSequence;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshots the text before each edit so afterTextChanged can restore it if the edit
            // goes over the limit.
            charSequence = s;
            oldString = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mContant.getSelectionStart();
            editEnd = mContant.getSelectionEnd();
            // Length is counted in bytes of the default charset (UTF-8 on Android), not in
            // characters.
            int contentLength = s.toString().getBytes().length;

            if (contentLength - DEMAND_CONTENT_MAX_LEN > 0) {
                Toast.makeText(getActivity(), getString(R.string.out_of_max_len), Toast.LENGTH_SHORT).show();
                // Restoring the old text fires the watcher again, but that text was already within
                // the limit, so no further revert happens.
                s.replace(0, s.length(), oldString);
            }

        }
    };
    
	@Override
	protected void setViewVisiable() {
		// The demand screen shows neither a title field nor a class chooser.
		mTitle.setVisibility(View.GONE);
		mChooseClass.setVisibility(View.GONE);
	}

	@Override
    public boolean isCurrentService(int serviceId) {
        // Only service id 51 is claimed by this fragment.
        return serviceId == 51;
    }

    @Override
    protected boolean isContentValidate() {
		// Validation fails only when both the text and the attachment list are empty; either one
		// alone is enough to pass.
		if (StringCommonUtil.isTextEmpte(mContant) && mSendTempFileList.size() == 0) {
			showAlertConfirmTip(getString(R.string.input_demand_content), null);
			return false;
		}
		return true;
    }

    public void send(String enterpriseId) {
		// The send list is rebuilt as all files minus failed uploads. This must happen before
		// isContentValidate, which reads its size.
		mSendTempFileList.clear();
		mSendTempFileList.addAll(mFileList);
		mSendTempFileList.removeAll(mUploadErrorList);

        // Sending is blocked until every adapter item has uploaded.
        if (mAdapter.getCount() != uploadedCount) { 
            showAlertConfirmTip(getString(R.string.not_upload_complete), null);
            return;
        }

        if (!isContentValidate()) {
            return;
        }
        
        if (mSelectedUserId == 0) {
            showAlertConfirmTip(getString(R.string.add_an_approver), null);
            return;
        }
		
		String contnt = mContant.getText().toString();
        YLog.d(TAG, "bytes = " + contnt.getBytes().length);
		
		// 内容过长时写入文本文件作为附件发送
		if (contnt.getBytes().length > getMaxConentCount()) {
			mTextFile = new FileParam();
			// The file name is the current time followed by "init.txt"; type 7 is what this
			// attachment is sent with.
			String fileName = DateUtil.currentTime() + "init.txt";
			FileUtils.createWriteFileContent(fileName, obtainFileContent(contnt).getBytes());
			mTextFile.setFileName(fileName);
			mTextFile.setFileType(7);
			mTextFile.setFileName(fileName);
			// On this branch the attachment is handed to getFileParam, and doSend is not called
			// here.
			getFileParam(mTextFile);
		} else {
		    doSend(enterpriseId);
		}
    }
    
    public void doSend(String enterpriseId) {
        demandContent = mContant.getText().toString();
        
        YueyunClient.getAuthService().getSelfId();
        
        DemandEntry  entry = new DemandEntry();
        entry.setEnterPriseId(enterpriseId);
        // The host activity must be a DemandActivity, because the demand type is read from it
        // through a cast.
        entry.setType(((DemandActivity) getActivity()).getDemandType());
        entry.setDesc(demandContent);
        entry.setHandler(mSelectedUserId);
        // Attachments are the filtered list built in send, so failed uploads are left out.
        entry.setAttaths(mSendTempFileList);
        
        // The reply comes back asynchronously through mCallBack to callBackInUiImpl.
        YueyunClient.getEntService().reqDemand(entry, mCallBack);
    }

    @Override
    protected int getMaxConentCount() {
        // Byte threshold above which send moves the text into a file attachment.
        return 512;
    }

	@Override
	protected void callBackInUiImpl(Object respObject, int requestId, int msgId, int errCode) {
		switch (msgId) {
		// Only this message id is handled; replies with any other id are ignored.
		case 855638028:
			if (errCode == 0) {
				Toast.makeText(getActivity(), getString(R.string.demand_send_success), Toast.LENGTH_SHORT).show();
				getActivity().finish();
				// The screen closes with a slide-down exit animation and no enter animation.
				getActivity().overridePendingTransition(0, R.anim.push_down_out);
			} else {
				// Any non-zero error code is turned into a message and shown in an alert.
				showAlertConfirmTip(ResourceUtil.getErrorString(errCode), null, true);
			}
			break;
		}
	}

}
