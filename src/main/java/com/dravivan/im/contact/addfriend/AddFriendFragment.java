/*
 * Offers two ways to add a friend: a search box, which sends the trimmed keyword to
 * SearchFriendResultActivity, and a one-row list that starts QR scanning. Tapping the row checks
 * the camera and storage permissions through AndPermission and either scans at once or requests
 * them; permissionListener resumes the matching action when they are granted and offers the
 * settings dialog when a denial is permanent. onActivityResult passes scan results to
 * QRCodeResultHelper. For a picked contact, it reads the contact's phone numbers and opens an SMS
 * invitation, to the only number or to one the user chooses.
 */
package com.dravivan.im.contact.addfriend;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.contact.search.SearchFriendResultActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFriendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * These three keys are used both by the maps in initData and by the from array in
     * onCreateView, so they must stay in step.
     */
    private static final String ICON = "ICON";
    private static final String NAME = "NAME";
    private static final String ACTION = "ACTION";
    /**
     * Request code for the system contact picker started in jumpToContacts and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CONTACT = 1000;
    /**
     * Request code for the scan screen started in jumpToScanQrcode and matched in
     * onActivityResult.
     */
    public static final int REQUEST_RECODE = 200;
    private static final int REQUEST_CODE_SETTING = 300;
    private static final int REQ_CODE_PERMISSION_READ_CONTACTS = 1001;//打开通讯录的权限
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;//打开相机的权限
    private SearchModule mSearch_container;

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchImpl();
                return true;
            }
            return false;
        }
    };
    /**
     * A click on tv_search runs the search; any other view that the search module routes here
     * finishes the hosting activity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_search) {
                searchImpl();
            } else {
                getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_friend, container, false);
        // SearchModule wraps the search_container view, and setEvent gives it mOnClickListener.
        mSearch_container = new SearchModule(view.findViewById(R.id.search_container));
        mSearch_container.setEditHintText("请输入你想搜的好友");
        mSearch_container.setEvent(mOnClickListener);

        ListView mListView = (ListView) view.findViewById(R.id.msg_list_view);
        //数据
        List<HashMap<String, Object>> list = initData();

        //相同数量的键的数组
        String[] from = {ICON, NAME, ACTION};
        //定义视图中的id
        int[] to = {R.id.img_user_icon, R.id.title, R.id.img_next_flag};
        //定义适配器
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.icon_title_item, from, to);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Builds exactly one row, at position 0, which is the only position onItemClick handles; a new
     * row needs a matching case there.
     */
    private List<HashMap<String, Object>> initData() {
        List<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put(ICON, R.drawable.xuehao_icon_mine_sweep1);
        map.put(NAME, getActivity().getResources().getString(R.string.add_friend_parser_code));
        map.put(ACTION, R.drawable.xuehao_icon_mine_next_two);
        list.add(map);
        return list;
    }

    protected void searchImpl() {
        String key = mSearch_container.getEditText();
        // Both the empty check and the search use the value returned by replaceBlank, not the raw
        // text; a null or empty result shows a toast and stops.
        key = StringCommonUtil.replaceBlank(key);
        if (key == null || key.length() == 0) {
            ToastUtils.showMessage(R.string.search_key_error);
            return;
        }
        SearchFriendResultActivity.jump(getActivity(), key);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early on a null Intent for every request code.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CONTACT) {
            // -1 marks that no contact row was read, and the method then returns before querying
            // phone numbers.
            int contactId = -1;
            Cursor cursor = null;
            try {
                final Uri contactUri = data.getData();
                // The picked contact's Uri is queried with a null projection, so all columns are
                // returned, and only the _ID of the first row is used.
                cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                }
            } finally {
                // The finally block closes the cursor even when the query or getInt throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (-1 == contactId) {
                return;
            }
            cursor = null;
            final List<String> phones = new ArrayList<>();
            try {
                // Lists every phone row whose CONTACT_ID equals the int id that is concatenated
                // into the selection, fetching only the DATA1 column.
                cursor = getActivity().getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Phone.DATA1},
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Column 0 is DATA1, the only column in the projection.
                        phones.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            final String appName = getString(R.string.app_name);
            // The body is formatted with the app name, and both send branches append
            // YueyunConfigs.DOWNLOAD_URL to it.
            final String body = getString(R.string.invite_msg_body, appName);
            // One number opens the SMS composer directly, several numbers show a menu, and none
            // shows a toast. Example: three numbers fill a numbers array of length 3, and tapping
            // the second item uses numbers[1].
            if (1 == phones.size()) {
                final Uri smsToUri = Uri.parse("smsto://" + phones.get(0));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", body + YueyunConfigs.DOWNLOAD_URL);
                startActivity(intent);
            } else if (1 < phones.size()) {
                final String[] numbers = new String[phones.size()];
                for (int i = 0; i < phones.size(); ++i) {
                    numbers[i] = phones.get(i);
                }
                // The click listener uses which as an index into numbers, so the menu has to list
                // the numbers in the same order.
                this.showMemu(numbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        final Uri smsToUri = Uri.parse("smsto://" + numbers[which]);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", body + YueyunConfigs.DOWNLOAD_URL);
                        startActivity(intent);
                    }
                });
            } else {
                ToastUtils.showMessage("手机号码不存在!");
            }
        } else if(requestCode == REQUEST_RECODE){
            QRCodeResultHelper.onQRCodeResult(data);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only position 0, the scan row, does anything; other positions fall through silently.
        switch (position) {
            case 0:
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be held; reqCameraPermission
                // asks for the same pair.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    jumpToScanQrcode();
                } else {
                    reqCameraPermission();
                }
                break;
        }
    }

    private void jumpToScanQrcode() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_RECODE);
    }

    private void jumpToContacts() {
        // Any exception from building or starting the picker Intent is logged, not thrown, so a
        // missing picker app leaves the screen unchanged.
        try {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CONTACT);
        } catch (Exception e) {
            YLog.e(e);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to AndPermission, which calls permissionListener's onSucceed or
        // onFailed with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // The request code selects the action that was waiting for the permission: the scanner
            // for the camera request, the contact picker for the contacts request.
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA:
                    jumpToScanQrcode();
                    break;
                case REQ_CODE_PERMISSION_READ_CONTACTS:
                    jumpToContacts();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog appears only when a denied permission is one the system will no
            // longer ask for; any other denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * 申请拍照的权限
     */
    public void reqCameraPermission() {
        // The rationale dialog is shown when AndPermission asks for an explanation, and send
        // starts the request. The outcome returns through onRequestPermissionsResult with
        // REQ_CODE_PERMISSION_CAMERA.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                }).send();
    }

    /**
     * 申请打开通讯录的权限
     */
    public void reqReadContactsPermission() {
        // Same flow for READ_CONTACTS, and a grant leads to jumpToContacts through
        // permissionListener.
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_READ_CONTACTS)
                .permission(Manifest.permission.READ_CONTACTS)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                }).send();
    }
}
