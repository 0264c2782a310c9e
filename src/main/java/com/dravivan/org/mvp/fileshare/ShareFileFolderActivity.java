/*
 * Shows the share folders of one org, whose id arrives in the ORG_ID extra, and lets the org
 * creator add, delete or change the permission of folders. onCreate creates the presenter, reads
 * the params, builds the title and the list, then asks the presenter for the folders. Results and
 * change notices come back through the contract's handle methods, which edit dirs and pass it to
 * the adapter. Tapping a folder opens its file list only for the creator or for a folder with
 * permission. Long press and the title's right text are creator-only actions.
 */
package com.dravivan.org.mvp.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.filesharetcp.ShareFileListActivityTcp;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderChangeNotify;

import java.util.ArrayList;
import java.util.List;

/**共享文件列表
 * */
public class ShareFileFolderActivity extends BaseActivity implements View.OnClickListener, ShareFileFolderContract.View {

    private TitleModule titleModule;
    private ShareFileFolderContract.Presenter presenter;

    private String orgId;
    private PullToRefreshListView pullListView;
    private List<ShareFileDir> dirs = new ArrayList<>();
    private ShareFileFolderAdapter adapter;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is not shifted here, because the item comes from the parent's adapter
            // and not from dirs, unlike in the long-click handler.
            ShareFileDir dir = (ShareFileDir) parent.getAdapter().getItem(position);
            // Non-creators need the folder's permission flag; creators can open any folder.
            if(!isCreator && !dir.hasPermission()){
                showTip(getString(R.string.read_folder_permission_deny));
                return;
            }

            ShareFileListActivityTcp.actionlunch(ShareFileFolderActivity.this,dir,actor,
                    isCreator);
        }
    };

    /**
     * Both pull directions re-request the full list, but the mode is set to pull from start only,
     * so in practice only pull-down fires.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            syncData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            syncData();
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is reduced by one before it indexes dirs. For non-creators no menu
            // appears, but the press is still consumed by returning true.
            if(isCreator){
                showDelOrUpdateMenus(position-1);
            }

            return true;
        }
    };




    /**
     * Launch helper; the org id is the only extra this screen reads.
     */
    public static void actionlunch(Context context,String orgId){
        context.startActivity(new Intent(context,ShareFileFolderActivity.class).putExtra("ORG_ID",orgId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefilelist_layout);

        // initParams below calls presenter.isCreator, so the presenter must be set by the time
        // this constructor returns.
        new ShareFileFolderPresenter(this);

        initParams();
        // initTitle reads isCreator, so it has to run after initParams.
        initTitle();
        initViews();
        syncData();
    }

    private void initViews(){
        pullListView = (PullToRefreshListView) findViewById(R.id.file_list);

        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setShowIndicator(false);
        pullListView.setOnRefreshListener(onRefreshListener);

        ListView listView = pullListView.getRefreshableView();
        // The adapter wraps the same dirs list that the handlers change, so each change only needs
        // setData to redraw.
        adapter = new ShareFileFolderAdapter(this,dirs);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
    }

    private void initTitle(){
        titleModule = new TitleModule(findViewById( R.id.title_container ));
        titleModule.setActionTitle(getString(R.string.str_sharefile_title));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        if(isCreator){
            titleModule.setActionRightText(getString(R.string.str_create_dir));
        } else {
            titleModule.showActionRightText(false);
        }
        titleModule.setEvent(this);
    }

    /**
     * Set from the presenter at start and recomputed on org updates. It controls the title action,
     * the long-press menu and access to folders.
     */
    private boolean isCreator;
    private int actor;

    private void initParams(){
        orgId = getIntent().getStringExtra("ORG_ID");
        isCreator = presenter.isCreator(orgId);
    }

    private void syncData(){
        presenter.reqListDir(orgId);
    }

    @Override
    public void onClick(View v) {
        // The left icon closes the screen; the right text opens folder creation with the names of
        // all current folders.
        if(v.getId()==R.id.left_img_event_layout){
            finish();
        } else if(v.getId()==R.id.right_txt_event_layout){
            List<String> names = new ArrayList<>();
            for(ShareFileDir dir:dirs){
                names.add(dir.getName());
            }
            String[] existNames = names.toArray(new String[names.size()]);
            ShareFolderCreateUpdateActivity.actionLaunch(this,orgId,existNames);
        }
    }

    /**
     * Built once, on the first long press, from string resources.
     */
    private String[] menus;

    public void showDelOrUpdateMenus(int position){
        if(menus==null){
            menus = new String[]{getString(R.string.delete),getString(R.string.str_modify_permission)};
        }

        // The chosen position is captured in a PosClickListener, which also serves the delete
        // confirmation shown afterwards.
        DialogUtil.showMenuDialog(this,new DialogUtil.DialogParams(new PosClickListener(position),menus),true);
    }

    private void showDelDialog(int position){
        DialogUtil.showTwoButtonDialog(this,new DialogUtil.DialogParams(null, getString(R.string.str_del_confirm),new PosClickListener(position)));
    }

    private void modifyPermission(int position){
        ShareFolderCreateUpdateActivity.actionLaunch(this,dirs.get(position));
    }

    private void reqDelDir(int position){
        ShareFileDir dir = dirs.get(position);
        // Only the request is sent here; dirs changes later, in handleFolderChange, not in this
        // method.
        presenter.reqDelDir(dir);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter, then drops the reference, before the base class teardown.
        presenter.recycle();
        setPresenter(null);
        super.onDestroy();
    }

    @Override
    public void showError(int error) {
        showErrorToast(error);
    }


    @Override
    public void setPresenter(ShareFileFolderContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void completeRefresh() {
        if(pullListView!=null){
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void handleGetShareFolder(ShareFolderCallback callback) {
        String orgId = callback.getOrgId();
        // Callbacks for other orgs are ignored. For this org the list is replaced completely, and
        // a null payload leaves it empty.
        if(this.orgId.equals(orgId)){//==找到自己的组织目录==
            dirs.clear();
            List<ShareFileDir> list = callback.getData();
            if(list!=null){
                dirs.addAll(list);
            }
            adapter.setData(dirs);
        }
    }

    @Override
    public void handleMyOrgChange() {

    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        OrgChangeNotify.Type  type = notify.getType();
        OrgEntity orgEntity = notify.getOrgEntity();
        // Notices for other orgs are ignored.
        if(!orgEntity.getOrgId().equals(orgId)){//==不是我的组织跳过==
            return;
        }
        if(type == OrgChangeNotify.Type.DISBAND){//==组织被解散==
            // In the foreground the user confirms a tip before the screen closes; in the
            // background it closes at once.
            if(Foreground.isForeground(getLocalClassName())){
                mDialogHelper.showAlertConfirmTip(this, getString(R.string.org_has_been_dismissed), new DialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else if(type == OrgChangeNotify.Type.UPDATE){
            // Creator status can change while the screen is open, so the title action is switched
            // to match.
            isCreator = orgEntity.getCreater() == presenter.getSelfId();
            if(isCreator){
                titleModule.setActionRightText(getString(R.string.str_create_dir));
            } else {
                titleModule.showActionRightText(false);
            }
        }
    }

    @Override
    public void handleFolderChange(ShareFolderChangeNotify notify) {
        ShareFolderChangeNotify.Type type = notify.getType();
        ShareFileDir shareFileDir = notify.getShareFileDir();
        // Membership uses ShareFileDir equality, so ADD skips a folder that is already present and
        // DELETE ignores an unknown one.
        if(type==ShareFolderChangeNotify.Type.DELETE){
            if(dirs.contains(shareFileDir)){
                dirs.remove(shareFileDir);
            }
        } else if(type==ShareFolderChangeNotify.Type.ADD){
            if(!dirs.contains(shareFileDir)){
                dirs.add(shareFileDir);
            }
        } else if(type== ShareFolderChangeNotify.Type.UPDATE){//==UPDATE回来更新数据==
            // UPDATE replaces the entry by removing it and appending it again, so the updated
            // folder moves to the end of the list.
            dirs.remove(shareFileDir);
            dirs.add(shareFileDir);
        }
        // The redraw runs for every type, including types not handled above.
        adapter.setData(dirs);
    }

    @Override
    public void handleDelFolder() {
        showTip(getString(R.string.str_del_success));
    }



    /**
     * Serves both the menu dialog and the delete confirmation. It routes by the id of the clicked
     * view and keeps the chosen position.
     */
    class PosClickListener implements View.OnClickListener{
        int pos = 0;

        public PosClickListener(int pos){
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.item1){
                showDelDialog(pos);
            } else if(view.getId() == R.id.item2){
                modifyPermission(pos);
            } else if(view.getId() == R.id.dialog_sure_btn){
                reqDelDir(pos);
            }

        }
    }
}
