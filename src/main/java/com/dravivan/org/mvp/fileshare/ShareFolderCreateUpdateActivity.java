/*
 * Creates a new shared folder for an organization, or edits the permissions of an existing one,
 * using a folder-name field and an expandable list of permission checkboxes. The launch extras
 * decide the mode: initComingData sets isModify and preloads permissionData. ExpandableAdapter
 * reads and writes permissionData directly. The title's right button sends that data as a
 * ShareFileDir through the presenter. The presenter then calls handleCreateFolder or
 * handleSetFolderRight, which show a tip and close the screen, or calls showError.
 */
package com.dravivan.org.mvp.fileshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ShareFolderCreateUpdateActivity extends BaseActivity implements View.OnClickListener, ShareFolderCreateUpdateContract.View{
    private static final String TAG = ShareFolderCreateUpdateActivity.class.getSimpleName();

    private ShareFolderCreateUpdateContract.Presenter presenter;

    private TitleModule titleModule;

    private ExpandableListView expandableListView;
    /**
     * Group order matters. Index 0 is the own-only group and has no children. Group g from 1 to 3
     * edits permissionData[g - 1].
     */
    private String[] groupData = {ResourceUtil.getString(R.string.str_permission_myself),
            ResourceUtil.getString(R.string.str_permission_mem), ResourceUtil.getString(R.string.str_permission_vip),
            ResourceUtil.getString(R.string.str_permission_subscribe)};
    /**
     * The child order fixes the bit each child controls in a group's mask: child 0 is 0b100, child
     * 1 is 0b010 and child 2 is 0b001.
     */
    private String[] childData = {ResourceUtil.getString(R.string.download_permission),
            ResourceUtil.getString(R.string.upload_permission), ResourceUtil.getString(R.string.operation_authority)};
    /**
     * Holds three 3-bit masks, stored by sendCreateRequest and sendModifyRequest as member, VIP
     * and subscriber permissions in that order. All start at zero, so a new folder opens with only
     * the own-only group checked.
     */
    private Integer[] permissionData = {0b000, 0b000, 000};

    private EditText editView;
    private String[] existDirNames;

    private String orgId;
    private ShareFileDir dir;
    /**
     * Becomes true only when the screen is launched with a ShareFileDir and no org id. It switches
     * the title text, locks the name field and sends updates instead of creates.
     */
    private boolean isModify = false;


    /**
     * Create mode: the existing names are what sendCreateRequest checks a new name against, so
     * callers should pass the folder names already present in the organization.
     */
    public static void actionLaunch(Activity activity, String orgId, String[] existedNames) {
        activity.startActivity(new Intent(activity, ShareFolderCreateUpdateActivity.class)
                .putExtra("ORG_ID", orgId)
                .putExtra("ORG_SHARE_FILE_EXISTED_DIR_NAMES", existedNames));
    }

    /**
     * Edit mode: no org id is sent, which is what makes initComingData choose modify mode.
     */
    public static void actionLaunch(Activity activity, ShareFileDir dir) {
        activity.startActivity(new Intent(activity, ShareFolderCreateUpdateActivity.class)
                .putExtra("ORG_SHARE_FILE_DIR", dir));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before initTitle and initViews because both read isModify and dir.
        initComingData();

        // The constructor hands itself back through setPresenter, so the presenter field is set
        // without keeping the return value.
        new ShareFolderCreateUpdatePresenter(this);

        setContentView(R.layout.activity_sharefilecreate_layout);
        initTitle();
        initViews();
    }

    private void initComingData(){
        orgId = getIntent().getStringExtra("ORG_ID");
        dir = (ShareFileDir) getIntent().getSerializableExtra("ORG_SHARE_FILE_DIR");
        existDirNames = getIntent().getStringArrayExtra("ORG_SHARE_FILE_EXISTED_DIR_NAMES");

        // Loads the folder's current masks into the same slots the adapter edits, so the
        // checkboxes open showing the saved permissions.
        if(orgId == null && dir != null){
            isModify = true;

            permissionData[0] = dir.getPermissionMem();
            permissionData[1] = dir.getPermissionVip();
            permissionData[2] = dir.getPermissionSub();
        }
    }

    private void initViews(){
        editView = (EditText)findViewById(R.id.edit_view);
        expandableListView = (ExpandableListView)findViewById(R.id.expand_lv);

        expandableListView.setAdapter(new ExpandableAdapter());

        // An update request carries only permission changes, so the name is shown but cannot be
        // edited.
        if(isModify){
            editView.setText(dir.getName());
            editView.setEnabled(false);
        }
    }

    private void initTitle(){
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        if(!isModify){
            titleModule.setActionRightText(getString(R.string.str_create_dir));
        }else{
            titleModule.setActionRightText(getString(R.string.app_comple));
        }
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    @Override
    public void onClick(View v) {
        // These view ids reach this handler because initTitle registered the activity with
        // titleModule.setEvent(this).
        if(v.getId() == R.id.left_img_event_layout){
            finish();
        }else if(v.getId() == R.id.right_txt_event_layout){
            if(isModify){
                sendModifyRequest();
            }else{
                sendCreateRequest();
            }
        }
    }

    /**
     * Rejects an empty name, then any name equal to an existing one. The check uses equals, so it
     * is exact and case-sensitive: "Docs" is refused if "Docs" exists, but "docs" is accepted.
     */
    private void sendCreateRequest(){
        String name = editView.getText().toString();
        if(TextUtils.isEmpty(name)){
            showTip(getString(R.string.str_dir_name_empty));
            return;
        }

        for(String sName :existDirNames){
            if(sName.equals(name)){
                showTip(getString(R.string.directory_name_exists));
                return;
            }
        }

        ShareFileDir dir = new ShareFileDir();
        dir.setOrgId(orgId);
        dir.setName(name);
        dir.setPermissionMem(permissionData[0]);
        dir.setPermissionVip(permissionData[1]);
        dir.setPermissionSub(permissionData[2]);

        presenter.reqCreateFolder(dir);
    }

    /**
     * Writes the edited masks back into the ShareFileDir received at launch and sends that same
     * object, keeping its other fields.
     */
    private void sendModifyRequest(){
        if(dir == null){
            YLog.d(TAG, "sendModifyRequest  dir is null");
            return;
        }

        dir.setPermissionMem(permissionData[0]);
        dir.setPermissionVip(permissionData[1]);
        dir.setPermissionSub(permissionData[2]);

        presenter.reqUpdateFolderRight(dir);
    }

    @Override
    public void showError(int error) {
        showErrorToast(error);
    }

    @Override
    public void setPresenter(ShareFolderCreateUpdateContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's view makes any server reply that arrives after the screen
        // closes be dropped instead of touching a destroyed activity.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }


    @Override
    public void handleSetFolderRight() {
        // Reached only from the presenter's callback on a successful update. Finishing returns the
        // user to the launching screen.
        showTip(getString(R.string.str_update_dir_ok));
        finish();
    }

    @Override
    public void handleCreateFolder() {
        showTip(getString(R.string.str_create_dir_ok));
        finish();
    }

    @Override
    public void completeRefresh() {

    }



    /**
     * Every checkbox change edits permissionData and then calls notifyDataSetChanged. That rebinds
     * all rows, so group and child checkboxes always reflect the current masks.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount()
        {
            return groupData.length;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // The own-only group never expands because it reports zero children, so getChildView
            // is only called for groups 1 to 3.
            if(groupPosition == 0){
                return 0;
            }else{
                return childData.length;
            }
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groupData[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            if(groupPosition == 0) {
                return null;
            }else{
                return childData[childPosition];
            }
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent)
        {
            // Rows may be recycled views. All state below, including the click listener, is
            // therefore reapplied on every bind.
            if(convertView == null)
            {
                convertView = LayoutInflater.from(ShareFolderCreateUpdateActivity.this).
                        inflate(R.layout.expandable_parent, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_parent);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_parent);
            ImageView iv = (ImageView)convertView.findViewById(R.id.iv_parent);

            tv.setText((String)getGroup(groupPosition));

            if(isExpanded) {
                //group已扩展
                iv.setImageResource(R.drawable.icon_arrow_up);
            } else {
                iv.setImageResource(R.drawable.icon_arrow_down);
            }

            // The own-only box is checked only while every mask is zero. For example, masks {0,
            // 0b010, 0} leave it unchecked.
            if(groupPosition == 0){
                iv.setVisibility(View.GONE);
                boolean cbIsChecked = true;
                for(Integer i : permissionData){
                    if(i != 0){
                        cbIsChecked = false;
                        break;
                    }
                }
                cb.setChecked(cbIsChecked);
            }else{
                iv.setVisibility(View.VISIBLE);
                // A group box is checked only when all three bits are set. A partial mask such as
                // 0b110 shows as unchecked.
                cb.setChecked(permissionData[groupPosition - 1] == 0b111);
            }

            // Captures the state at bind time for the listener. The rebind after each change
            // refreshes this captured value.
            final boolean cbIsChecked = cb.isChecked();
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(groupPosition == 0){
                        // The masks are already all zero, so the click changes no data.
                        if(cbIsChecked){
                            //想要全不选，之前是全选状态，不能设置
                            return;
                        }
                        permissionData[0] = 0b000;
                        permissionData[1] = 0b000;
                        permissionData[2] = 0b000;

                        ExpandableAdapter.this.notifyDataSetChanged();
                    }
                    else{
                        // A full mask becomes zero. Any other mask, including a partial one such
                        // as 0b010, becomes 0b111.
                        if(permissionData[groupPosition - 1] != 0b111){
                            //想要设置
                            permissionData[groupPosition - 1] = 0b111;

                            ExpandableAdapter.this.notifyDataSetChanged();
                        }
                        else {
                            //想要全不选
                            permissionData[groupPosition - 1] = 0b000;

                            ExpandableAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                convertView = LayoutInflater.from(ShareFolderCreateUpdateActivity.this).
                        inflate(R.layout.expandable_child, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.tv_child);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_child);

            // groupPosition is at least 1 here because group 0 has no children, so the index stays
            // inside permissionData.
            Integer pData = permissionData[groupPosition - 1];

            String cData = (String)getChild(groupPosition, childPosition);

            tv.setText(cData);

            // Picks this child's bit. With three children, position 0 gives 4, position 1 gives 2
            // and position 2 gives 1. For a mask of 0b101, children 0 and 2 show checked and child
            // 1 does not.
            int tmp = (int)Math.pow(2, childData.length - childPosition - 1);

            cb.setChecked(((pData & (int)Math.pow(2, childData.length - childPosition - 1)) == tmp));

            final boolean cbChildChecked = cb.isChecked();
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears or sets the same bit that was tested when the row was bound. 2 -
                    // childPosition equals childData.length - childPosition - 1 while childData
                    // has three entries.
                    if(cbChildChecked){
                        permissionData[groupPosition - 1] &= ~(int)Math.pow(2, 2 - childPosition);

                        ExpandableAdapter.this.notifyDataSetChanged();

                    }else{
                        permissionData[groupPosition - 1] |= (int)Math.pow(2, 2 - childPosition);

                        ExpandableAdapter.this.notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            // Positions serve as ids, which hasStableIds returning false allows.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }
    }
}
