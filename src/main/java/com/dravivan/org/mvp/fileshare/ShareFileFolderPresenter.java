/*
 * Connects the file-share folder screen to the org service. On construction it registers for two
 * notifier codes and an org-change notifier, and relays each event to the view. Directory list and
 * delete requests are sent to the service, and their responses come back through one shared
 * callback. The view reference is the shared state: recycle clears it and unregisters, after which
 * the null-checking callbacks drop late events.
 */
package com.dravivan.org.mvp.fileshare;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderChangeNotify;

public class ShareFileFolderPresenter implements ShareFileFolderContract.Presenter{
    private ShareFileFolderContract.View view;

    /**
     * Field initializers run before this constructor body, so the listener fields handed over in
     * registNotify are already set.
     */
    ShareFileFolderPresenter(ShareFileFolderContract.View view){
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    private void registNotify(){

        // my org change
        YueyunClient.getOrgService().registNotifier(
                369123584, mNotify);

        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);

        // share file dir change
        YueyunClient.getOrgService().registNotifier(
                369124352, mNotify);
    }

    @Override
    public void recycle(){
        this.view = null;
        unRegistNotify();
    }

    /**
     * Must pass the same listener instances and codes used in registNotify so the service can
     * match and remove them.
     */
    private void unRegistNotify(){
        YueyunClient.getOrgService().unRegistNotifier(
                369123584, mNotify);

        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);

        YueyunClient.getOrgService().unRegistNotifier(
                369124352, mNotify);
    }

    /**
     * Handles only the two notifier codes registered above. Any other func id is ignored, and
     * nothing is handled once recycle has cleared view.
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData event) {

            if(view==null)
                return;

            int funcId = event.getFuncId();
            if(funcId == 369123584){

                view.handleMyOrgChange();
            }
            else if(funcId == 369124352){

                ShareFolderChangeNotify shareFolderChangeNotify = (ShareFolderChangeNotify)event.getData();

                view.handleFolderChange(shareFolderChangeNotify);
            }
        }
    };

    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify tNotify) {
            view.handleOrgChange(tNotify);
        }
    };

    @Override
    public void reqListDir(String dirId){
        YueyunClient.getOrgService().reqListDir(dirId, mCallback);
    }


    /**
     * Shared by reqListDir and reqDelDir, so the response's func id, not the request that sent it,
     * decides which view handler runs.
     */
    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData event) {

            if(view==null)
                return;

            int errorCode = event.getErrorCode();
            int funcId = event.getFuncId();

            // Runs before the error check, so refreshing stops for failed responses and for
            // unknown func ids too.
            view.completeRefresh();

            // Any nonzero code goes to the view and skips the handlers; for example, a failed
            // delete never reaches handleDelFolder.
            if(errorCode!= 0){
                view.showError(errorCode);
                return;
            }
            // list dir response
            if(funcId== 369098854){

                ShareFolderCallback shareFolderCallback = (ShareFolderCallback)event.getData();

                view.handleGetShareFolder(shareFolderCallback);

            // delete dir response
            }else if(funcId == 369098857){

                view.handleDelFolder();
            }
        }
    };

    @Override
    public void reqDelDir(ShareFileDir dir){

        YueyunClient.getOrgService().reqDelDir(dir, mCallback);
    }

    @Override
    public boolean isCreator(String creatorId){
        return YueyunClient.getOrgService().isCreator(creatorId);
    }

    @Override
    public int getSelfId(){
        return YueyunClient.getSelfId();
    }
}
