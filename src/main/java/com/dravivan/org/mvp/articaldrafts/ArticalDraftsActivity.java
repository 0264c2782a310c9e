/*
 * Shows the user's saved article drafts in a list, reloads them through the presenter each time
 * the screen resumes, and closes the screen once no drafts are left. Tapping a row reopens that
 * draft in the article editor with its files, cover, title and id. Long-pressing a row offers a
 * delete menu that removes the draft and reloads the list. parseFileList turns each draft's JSON
 * content into file parameters, which the edit path sends to the editor as an extra.
 */
package com.dravivan.org.mvp.articaldrafts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.articaledit.OrgContentHTML;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.newcontentpub.PreviewWithTemplateActivity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.TitleDetailBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalDraftsActivity extends BaseActivity implements ArticalDraftsContract.View {
    /**
     * Value sent as the "from" extra when this screen opens the preview page.
     */
    public static final String FROM_PUBLISH_EDIT_DRAFTS = "FROM_PUBLISH_EDIT_DRAFTS";

    /**
     * Request code used when preview() starts the preview page for a result.
     */
    public static final int REQ_CODE_PUBLISH_EDIT_DRAFTS = 2011;

    public static final int MAX_DRAFT_LIMIT = 3;

    /**
     * Drafts shown by the list. The adapter is built on this same list object, so whatever the
     * presenter's query leaves in it is what the rows show after notifyDataSetChanged.
     */
    private List<DraftEntity> mData = new ArrayList<>();

    private DraftsAdapter draftsAdapter;

    private ListView lvDrafts;

    private TitleModule titlemodule;
    private View titleContainer;

    /**
     * Set through setPresenter while the presenter is being constructed in onCreate, and cleared
     * in onDestroy.
     */
    private ArticalDraftsContract.Presenter presenter;

    @Override
    protected void onDestroy() {
        // The presenter first drops its reference to this view, then this activity drops its
        // reference to the presenter.
        if(presenter != null) {
            presenter.recycle();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_edit_drafts);

        // 构造时通过 setPresenter 回填 presenter 字段
        new ArticalDraftsPresenter(this);
        // initView only wires up views. Data loading waits for onResume, by which time the
        // presenter field has already been set.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list every time the user returns, for
        // example after editing a draft in the editor.
        loadData();
    }

    private void initView() {
        titleContainer = findViewById(R.id.title_container);

        /**
         * 标题栏模块初始化
         */
        titlemodule = new TitleModule(titleContainer);
        titlemodule.showActionLeftIcon(true);
        // The back arrow in the title bar just closes this screen.
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlemodule.setActionTitle(getString(R.string.drafts_box));

        lvDrafts = (ListView)findViewById(R.id.lv_drafts);
        lvDrafts.setOnItemClickListener(mOnItemClickListener);
        lvDrafts.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    /**
     * Shows a progress dialog and registers a completion listener on the shared OrgContentHTML
     * instance for the draft at pos.
     */
    private void preview(final int pos) {
        String title = mData.get(pos).getTitle();
        showProgress(getString(R.string.generating_preview_file));
        String selfName = presenter.getSelfName();
        // When generation completes, the dialog is dismissed and the preview HTML file in the user
        // directory is opened for a result, passing the draft's position along.
        OrgContentHTML.getInstance().setOnGenerateCompleteListener(new OrgContentHTML.OnGenerateCompleteListener() {
            @Override
            public void onGenerateComplete() {
                dismissProgress();
                // 打开预览页面
                startActivityForResult(
                        new Intent(ArticalDraftsActivity.this, PreviewWithTemplateActivity.class)
                                .putExtra("url", "file://" + YFileHelper.getUserDir() + "/OrgContentPub_preview.html")
                                .putExtra("title", getString(R.string.preview))
                                .putExtra("from", ArticalDraftsActivity.FROM_PUBLISH_EDIT_DRAFTS)
                                .putExtra("position", pos)
                        , ArticalDraftsActivity.REQ_CODE_PUBLISH_EDIT_DRAFTS
                );
            }
        });

        ArrayList<FileParam> fileList = parseFileList(pos);
    }

    /**
     * Reloads the drafts into mData, then either creates the adapter or tells the existing one to
     * redraw.
     */
    private void loadData() {
        presenter.queryDraftsDB(mData);
        // With no drafts left, for example after the last one is deleted, the screen is closed.
        if(mData == null || mData.isEmpty()) {
            finish();
        }
        // The adapter is created once, on the first load. Later loads only notify it, because it
        // points at the same mData list.
        if(draftsAdapter == null) {
            draftsAdapter = new DraftsAdapter(mData);
            lvDrafts.setAdapter(draftsAdapter);
        }else {
            draftsAdapter.notifyDataSetChanged();
        }
    }

    private ListView.OnItemClickListener mOnItemClickListener = new ListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // A tap reopens the tapped draft for editing.
            regainEdit(position);
        }
    };

    private ListView.OnItemLongClickListener mOnItemLongClickListener = new ListView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            String[] items = {getString(R.string.delete)};
            DialogUtil.showYMenuDialog(ArticalDraftsActivity.this, new DialogUtil.DialogParams(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemId = v.getId();
                    // Only the delete entry is handled; any other id does nothing.
                    if(itemId == R.id.item1) {
                        // 删除
                        presenter.deleteDraft(mData.get(position).getDraftId());
                        ArrayList<FileParam> fileList = parseFileList(position);
                        // Reloading after the delete refreshes the rows, or closes the screen if
                        // that was the last draft.
                        loadData();
                    }
                }
            }, items), true);
            // Returning true consumes the long press, so the normal item click that opens the
            // editor does not also fire.
            return true;
        }
    };

    @Override
    public void showError(int resId) {
        showErrorToast(resId);
    }


    @Override
    public void setPresenter(ArticalDraftsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void completeRefresh() {

    }

    /**
     * Opens the article editor with PUB_TYPE 81 and the strWorkId this screen was started with,
     * plus the draft's parsed files, cover path, title and id. A position of -1 returns without
     * starting anything.
     */
    private void regainEdit(int position) {
        Intent intent = new Intent(this, OrgArticalEditActivity.class);
        intent.putExtra("PUB_TYPE", 81);
        String workId = getIntent().getStringExtra("strWorkId");
        intent.putExtra("strWorkId", workId);

        if(position == -1) {
            return;
        }
        intent.putExtra("file_list", parseFileList(position));
        intent.putExtra("cover_path", mData.get(position).getCoverPath());
        intent.putExtra("title", mData.get(position).getTitle());
        intent.putExtra("draft_id", mData.get(position).getDraftId());
        startActivity(intent);
    }

    /**
     * Builds one OrgPublishFileParam for each object in the draft's JSON array, copying the id,
     * name, description, duration, type and upload status.
     */
    private ArrayList<FileParam> parseFileList(int position) {
        String jsonContent = mData.get(position).getJsonContent();
        ArrayList<FileParam> fileList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                OrgPublishFileParam orgPublishFileParam = new OrgPublishFileParam();
                JSONObject object = (JSONObject) jsonArray.get(i);
                // optInt and optString do not throw on a missing key; they fall back to a default,
                // so partial records still produce an entry.
                int fileType = object.optInt("file_type");

                orgPublishFileParam.setFileId(object.optString("file_id"));
                orgPublishFileParam.setFileName(object.optString("file_name"));
                orgPublishFileParam.setWord(object.optString("item_desc"));
                orgPublishFileParam.setDuration(object.optInt("media_duration"));
                orgPublishFileParam.setFileType(fileType);
                orgPublishFileParam.setUpStatus(object.optInt("upload_status"));
                // Type 3 entries also carry a thumbnail's name, id and type under the v_-prefixed
                // keys, stored as a nested param. For example, objects with file_type 3 and 1 give
                // two params, and only the first has a thumbnail.
                if (fileType == 3) {
                    OrgPublishFileParam videoThumbFileParam = new OrgPublishFileParam();
                    videoThumbFileParam.setFileName(object.optString("v_file_name"));
                    videoThumbFileParam.setFileId(object.optString("v_file_id"));
                    videoThumbFileParam.setFileType(object.optInt("v_file_type"));

                    orgPublishFileParam.setVideoThumbFileParam(videoThumbFileParam);
                } else if (fileType == 9) {
                    orgPublishFileParam.setTitleDetail(new Gson().fromJson(object.optString("title_detail"), TitleDetailBean.class));
                }
                fileList.add(orgPublishFileParam);
            }
            return fileList;
        }catch (JSONException e) {
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
    }
}
