/*
 * Builds the advisory compose screen: a text box, up to three attached pictures from the gallery
 * or camera, and a label naming the recipient. Its arguments come from the host activity's intent.
 * The activity's title button calls publishAdvisory or replyAdvisory, which check the input, show
 * progress and hand the text and picture list to the presenter. The presenter answers through
 * handleSendSucc, handleReplySucc, showError and handleUserChange, and a success closes the
 * activity. The picture list is shared by the grid adapter, the delete listener and the photo
 * callbacks, and each change to it is followed by notifyDataSetChanged.
 */
package com.dravivan.org.mvp.advisory;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoFragment;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryFragment extends PhotoFragment implements View.OnClickListener, AdvisoryContract.View {
    private static final String TAG = "AdvisoryFragment";
    /**
     * Cap on attachments; both picker buttons stop at it, and the gallery is asked only for the
     * remaining slots.
     */
    public static final int MAX_IMG_COUNT = 3;
    private static final int REQUEST_CODE_SETTING  = 300;
    // 相机权限请求
    private static final int REQ_CODE_PERMISSION_CAMERA  = 1002;
    /**
     * Set by AdvisoryPresenter's constructor through setPresenter and cleared in onDestroyView, so
     * send and reply must run only between those two points.
     */
    private AdvisoryContract.Presenter presenter;

    private EditText mEtAdvisoryContent;
    private TextView mTvTargetUserName;
    /**
     * Defaults to 0 when the intent has no id; handleUserChange matches incoming user ids against
     * it.
     */
    private int targetUserId;
    private String targetUserNick;
    private boolean isReply;
    private PicAdapter adapter;
    private String orgId, leaveMsgId;
    /**
     * Local paths of the attached pictures in display order; a path's index is its grid position,
     * and the list goes to the presenter as the attachments.
     */
    List<String> choosedPicsPath = new ArrayList<>();//选择过的图片集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_org_advisory, container, false);
        // Building the presenter wires it back in through setPresenter and subscribes it to
        // user-change notices, so no reference is kept here.
        new AdvisoryPresenter(this);
        // Arguments must be read before initViews, because setNickname reads isReply and
        // targetUserNick.
        initArgs();
        initViews(rootView);
        return rootView;
    }

    private void initArgs() {
        // Reads extras from the host activity's intent, not from fragment arguments; a missing
        // string extra leaves its field null.
        Intent intent = getActivity().getIntent();
        orgId = intent.getStringExtra(OrgAdvisoryActivity.ORG_ID);
        targetUserId = intent.getIntExtra(OrgAdvisoryActivity.TARGET_USER_ID, 0);
        leaveMsgId = intent.getStringExtra(OrgAdvisoryActivity.LEAVE_MSG_ID);
        targetUserNick = intent.getStringExtra(OrgAdvisoryActivity.TARGET_USER_NICK);
        isReply = intent.getBooleanExtra(OrgAdvisoryActivity.IS_REPLY, false);
    }

    @Override
    public void onDestroyView() {
        // Releasing the presenter unregisters its notifier, and later callbacks then see a null
        // view; because the field is cleared, a second teardown skips this block.
        if (presenter != null) {
            presenter.recycle();
            setPresenter(null);
        }
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        mTvTargetUserName = (TextView) rootView.findViewById(R.id.tv_target_user_name);
        mEtAdvisoryContent = (EditText) rootView.findViewById(R.id.et_advisory_content);
        GridView mGvPics = (GridView) rootView.findViewById(R.id.gv_pics);
        ((ImageButton) rootView.findViewById(R.id.ib_choose_pics)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.ib_camera)).setOnClickListener(this);
        setNickname();
        adapter = new PicAdapter();
        mGvPics.setAdapter(adapter);
    }

    private void setNickname() {
        if (!isReply) {
            mTvTargetUserName.setText(getActivity().getString(R.string.send_advisory_to, targetUserNick));
        } else {
            mTvTargetUserName.setText(getActivity().getString(R.string.reply_advisory_to, targetUserNick));
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(AdvisoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs from the activity's right title button in send mode. For example, blank text with one
     * picture passes the check and sends an empty string plus that one path.
     */
    public void publishAdvisory() {
        String content = mEtAdvisoryContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) && choosedPicsPath.size() == 0) {
            showToast(R.string.plz_write_more);
            return;
        }
        showProgress(getActivity().getString(R.string.advisory_sending));
        // The presenter's callback hides the progress dialog on both success and error.
        presenter.reqSendLeaveMsg(orgId, targetUserId, content, choosedPicsPath);
    }

    /**
     * Reply version of publishAdvisory with the same empty check; it sends leaveMsgId instead of
     * orgId and targetUserId.
     */
    public void replyAdvisory() {
        String content = mEtAdvisoryContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) && choosedPicsPath.size() == 0) {
            showToast(R.string.plz_write_more);
            return;
        }
        showProgress(getActivity().getString(R.string.advisory_replying));
        presenter.reqReplayLeaveMsg(leaveMsgId, content, choosedPicsPath);
    }

    @Override
    public void completeRefresh() {

    }

    /**
     * Acts only when the batch holds targetUserId; a null or empty batch is ignored, and the loop
     * stops at the first match.
     */
    @Override
    public void handleUserChange(UserChangedNotify notify) {
        List<UserEntity> userBasicInfos = notify.getUserBasicInfos();
        if (userBasicInfos == null || userBasicInfos.isEmpty()) {
            return;
        }
        for (UserEntity userEntity : userBasicInfos) {
            if (userEntity.getUserId() == targetUserId) {
                // Redraws the label from the stored targetUserNick; the matched entity's fields
                // are not read.
                setNickname();
                break;
            }
        }
    }

    /**
     * Each success handler shows a tip and finishes the host activity, so one successful request
     * ends the screen.
     */
    @Override
    public void handleSendSucc() {
        showTip(getActivity().getString(R.string.advisory_send_succ));
        getActivity().finish();
    }

    @Override
    public void handleReplySucc() {
        showTip(getActivity().getString(R.string.advisory_reply_succ));
        getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands results to AndPermission, which calls permissionListener with the same request
        // code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * 对系统权限操作的响应
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only the camera request is handled; once it is granted, the capture the tap asked
            // for goes ahead.
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA:
                    // 拍摄权限
                    takePhoto();
                    break;
            }
        }

        // A plain denial does nothing; the settings dialog appears only when the user has chosen
        // never to be asked again.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限被拒绝并且不再提示
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 提示并跳转到设置页
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * 请求摄像头权限
     */
    private void reqCameraPermission() {
        // Requests camera and external storage together because onClick needs both before it
        // captures; when a rationale is due, the library's default dialog explains it first.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 使用AndPermission默认对话框
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                }).send();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_choose_pics) {
            if (choosedPicsPath.size() == MAX_IMG_COUNT) {
                showToast(R.string.pics_choose_max);
                return;
            }
            // The gallery is asked only for the free slots: with 1 picture attached it gets 3 - 1
            // = 2.
            int choose = MAX_IMG_COUNT - choosedPicsPath.size();
            chooseMutilPhoto(choose);
        } else if (v.getId() == R.id.ib_camera) {
            if (choosedPicsPath.size() == MAX_IMG_COUNT) {
                showToast(R.string.pics_choose_max);
                return;
            }
            // With both permissions already granted it captures at once; otherwise the request
            // runs, and takePhoto follows from onSucceed.
            if ((AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA))
                    && AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                takePhoto();
            } else {
                reqCameraPermission();
            }
        }
    }

    @Override
    public void onChooseMultiPicPrepareOk(List<String> multipicPaths) {
        // New gallery paths go after the existing ones, so earlier attachments keep their
        // positions.
        choosedPicsPath.addAll(multipicPaths);
        adapter.notifyDataSetChanged();
        dismissProgress();
    }

    @Override
    protected void onCropComplete() {
        // The cropped camera image is read from the inherited initial picture name and appended as
        // one more attachment.
        String imagePath = getInitPicName();
        choosedPicsPath.add(imagePath);
        adapter.notifyDataSetChanged();
        dismissProgress();
    }

    private void showToast(int rId) {
        ToastUtils.showMessage(getActivity().getString(rId));
    }


    /**
     * Grid adapter over choosedPicsPath; rows are addressed only by position, so getItem and
     * getItemId return null and 0.
     */
    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return choosedPicsPath.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.advisory_picture_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            setItemData(viewHolder, position);
            return convertView;
        }

        private void setItemData(ViewHolder viewHolder, int position) {
            // The position is stored on the delete icon on every bind, because recycled rows move,
            // and the shared listener reads it back.
            viewHolder.mIvDelete.setTag(position);
            viewHolder.mIvDelete.setOnClickListener(onDeleteClickListener);
            String picPath = choosedPicsPath.get(position);
            YImageLoader.getInstance().displayImageByName(picPath, viewHolder.mIvPic);
        }

        class ViewHolder {
            ImageView mIvPic;
            ImageView mIvDelete;

            public ViewHolder(View rootView) {
                mIvPic = (ImageView) rootView.findViewById(R.id.iv_pic);
                mIvDelete = (ImageView) rootView.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * Removing shifts later paths left, and notifyDataSetChanged rebinds the rows so their tags
     * match the new indexes. For example, deleting position 0 of three moves the second picture to
     * position 0.
     */
    View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxing the tag to int makes remove take an index rather than an object.
            int index = (int) v.getTag();
            choosedPicsPath.remove(index);
            adapter.notifyDataSetChanged();
        }
    };
}
