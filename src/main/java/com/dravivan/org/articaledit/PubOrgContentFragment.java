/*
 * Publish form for organization content, built on PublishBaseFragment. On setup it lifts the
 * content length filter, hides the class chooser and reads the organization id from the launching
 * intent. It checks the title and the content or attachments, splits the text into a head and a
 * body, and sends it through the organization service. It then reports the result to the user.
 */
package com.dravivan.org.articaledit;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.PublishBaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

public class PubOrgContentFragment extends PublishBaseFragment {
	/**
	 * Text of up to 45 characters goes entirely into the head. Longer text is split after 40: 100
	 * characters give a 40-character head and a 60-character body.
	 */
	public static final int CONTENT_HEAD_LENGTH = 40;
	public static final int CONTENT_HEAD_MAX = 45;
	public static final int CONTENT_MAX_CONTEXT = 950;
	public static final String WORK_ID = "strWorkId";
	private String mOrgId;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_publish_org;
	}

	@Override
	protected void setViewVisiable() {
		// Replaces the content field's input filters with one that allows any length.
		InputFilter[] filters = { new InputFilter.LengthFilter(Integer.MAX_VALUE) };
		mContant.setFilters(filters);
		mChooseClass.setVisibility(View.GONE);
		// Same key as PublishActivity.WORK_ID; the value is null when the activity was started
		// without a class id.
		mOrgId = getActivity().getIntent().getStringExtra(WORK_ID);
	}

	@Override
	protected boolean isContentValidate() {
		if (StringCommonUtil.isTextEmpte(mTitle)) {
			showAlertConfirmTip(getResources()
					.getString(R.string.no_content_org_title), null);
			return false;
		}

		// Empty text is allowed when there is at least one attachment.
		if (StringCommonUtil.isTextEmpte(mContant)
				&& mSendTempFileList.size() == 0) {
			showAlertConfirmTip(getResources()
					.getString(R.string.no_content_org), null);
			return false;
		}
		return true;
	}

	@Override
	public void doSend() {
		String mTitleStr = mTitle.getText().toString();
		String mConStr = mContant.getText().toString();
		String mHead = "";
		String mCon = null;
		if (!TextUtils.isEmpty(mConStr)) {
			int length = mConStr.length();
			if (length <= CONTENT_HEAD_MAX) {
				// 只做摘要
				mHead = mConStr;
			} else {
				// 摘要和内容摞分开
				mHead = mConStr.substring(0, CONTENT_HEAD_LENGTH);
				// When a text file is attached, the body stays null and the file id is sent
				// instead.
				if (mTextFile == null) {
					mCon = mConStr.substring(CONTENT_HEAD_LENGTH);
				}
			}
		} else {
			// Empty text sends an empty head and an empty body. Short text leaves the body null.
			mCon = "";
		}

		YueyunClient.getOrgService()
				.reqPubOrgContent(
						mOrgId,
						mTitleStr,
						mHead,
						mCon,
						mTextFile == null ? "" : mTextFile
								.getFileId(), mSendTempFileList,
						mCallBack);
	}

	@Override
	protected void
			callBackInUiImpl(Object data, int id, int cmd, int value) {

		switch (cmd) {
		case 369098751://机构文章类型发布
			// Zero means success: a toast is shown and the activity closes. Any other value is
			// shown as an error string.
			if (value == 0) {
				Toast.makeText(getActivity(),
						R.string.org_content_pub_ok, Toast.LENGTH_SHORT).show();
				 getActivity().finish();
			} else {
				showAlertConfirmTip(ResourceUtil
						.getErrorString(value), null);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void saveCallBackData(Object value, int iValue,
			int seq, String strValue) {
		super.saveCallBackData(value, iValue, seq, strValue);
	}

	@Override
	public boolean isHaveData() {
		return super.isHaveData();
	}

	@Override
	protected int getMaxConentCount() {
		// Supplies the 950-character limit to the base class.
		return CONTENT_MAX_CONTEXT;
	}

	@Override
	public boolean isCurrentService(int serviceId) {
		return serviceId == 22;
	}
}
