/*
 * Shows the locally stored article drafts in a list and lets the user reopen one for editing or
 * delete it. Each time the screen resumes, loadData refills the shared mData list from the draft
 * database, and DraftsAdapter draws its rows from that same list. A tap goes to regainEdit, which
 * converts the draft's stored JSON into FileParam objects with parseFileList and hands them to the
 * editor. A long press offers deletion, and a result coming back from the preview screen reopens
 * the draft at the returned position.
 */
package com.dravivan.org.articaledit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.newcontentpub.OrgArticalEditActivity;
import com.dravivan.org.mvp.newcontentpub.PreviewWithTemplateActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.TitleDetailBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿箱页面
 */
@Deprecated
public class PublishEditDraftsActivity extends BaseActivity {

    /**
     * Request code for the preview screen; onActivityResult compares against it before reading the
     * returned position.
     */
    public final static int REQ_CODE_PUBLISH_EDIT_DRAFTS = 2011;
    /**
     * Passed as the "from" extra so the preview screen can tell it was opened from the drafts
     * list.
     */
    public final static String FROM_PUBLISH_EDIT_DRAFTS = "FROM_PUBLISH_EDIT_DRAFTS";

    public static final int MAX_DRAFT_LIMIT = 3;
    /**
     * Owned by this activity, filled by queryDraftsDB and read directly by DraftsAdapter, so row
     * positions and list indexes are the same.
     */
    private List<DraftEntity> mData = new ArrayList<>();
    private ListView lvDrafts;
    private DraftsAdapter draftsAdapter;
    private RequestManager glide;
    private View titleContainer;
    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_edit_drafts);
        initView();
        glide = Glide.with(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a draft changed in the editor shows up current when the
        // user comes back.
        loadData();
    }

    private void initView() {

        titleContainer = findViewById(R.id.title_container);
        titlemodule = new TitleModule(titleContainer);
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list listeners pass the ListView position straight to mData indexes, which stay in
        // step because the adapter has no header rows.
        titlemodule.setActionTitle(getString(R.string.drafts_box));


        lvDrafts = (ListView)findViewById(R.id.lv_drafts);

        lvDrafts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                regainEdit(position);

            }
        });

        lvDrafts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String[] menu = {getString(R.string.delete)};
                DialogUtil.showYMenuDialog(PublishEditDraftsActivity.this, new DialogUtil.DialogParams(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu has one entry, so item1 is the delete action; the list is
                        // reloaded right after so the removed draft disappears.
                        if (v.getId() == R.id.item1) {
                            //删除草稿
                            YueyunClient.getOrgService().deleteDraft(mData.get(position).getDraftId());

                            parseFileList(position);
                            loadData();
                        }
                    }
                }, menu), true);
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });

    }


    //草稿预览
    private void preview(int position) {

        String title = mData.get(position).getTitle();


        // The progress dialog stays up until the generation listener below fires and dismisses it.
        showProgress(getString(R.string.generating_preview_file));

        String companyName=YueyunClient.getAuthService().getSelfName();


        // The listener is registered on a shared instance, so it has to be set before the draft is
        // parsed. When generation finishes it opens the local preview HTML file and passes the
        // position, which onActivityResult later uses to reopen the draft.
        OrgNewContentHTML.getInstance().setOnGenerateCompleteListener(new OrgNewContentHTML.OnGenerateCompleteListener() {
            @Override
            public void onGenerateComplete() {
                dismissProgress();
                startActivityForResult(new Intent(PublishEditDraftsActivity.this,
                        PreviewWithTemplateActivity.class)
                        .putExtra("url", "file://" + YFileHelper.getUserDir() + "/OrgContentPub_preview.html")
                        .putExtra("title", getString(R.string.preview))
                        .putExtra("from",FROM_PUBLISH_EDIT_DRAFTS)
                        .putExtra("position", position), REQ_CODE_PUBLISH_EDIT_DRAFTS);
            }
        });

        parseFileList(position);


    }


    private void loadData() {
        // The list is handed over to be filled in place, which lets the existing adapter simply be
        // notified and not replaced.
        YueyunClient.getOrgService().queryDraftsDB(mData);
        // The adapter is created on the first load only; later loads just refresh the rows that
        // are already bound.
        if (draftsAdapter == null) {
            draftsAdapter = new DraftsAdapter(this);
            lvDrafts.setAdapter(draftsAdapter);
        } else {
            draftsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PUBLISH_EDIT_DRAFTS && resultCode == RESULT_OK) {
            // If the result has no position, the default of -1 makes regainEdit return without
            // starting the editor.
            regainEdit(data.getIntExtra("position", -1));
        }
    }


    //重新编辑草稿
    private void regainEdit(int position) {

        Intent intent = new Intent(this, OrgArticalEditActivity.class);
        intent.putExtra("PUB_TYPE", 81);
        // The work id is passed on unchanged from the intent that opened this screen.
        intent.putExtra("strWorkId", getIntent().getStringExtra("strWorkId"));

        // The position check comes after the intent is built, so a -1 position leaves the intent
        // unused and starts nothing.
        if(position == -1)
            return;

        // The file list is null when the stored JSON cannot be parsed, and it is passed to the
        // editor as null.
        intent.putExtra("file_list",parseFileList(position));
        intent.putExtra("cover_path", mData.get(position).getCoverPath());
        intent.putExtra("title", mData.get(position).getTitle());

        // Passing the draft id lets the editor tell it is working on an existing draft.
        intent.putExtra("draft_id", mData.get(position).getDraftId());           //传入草稿id

        startActivity(intent);
    }


    //将草稿的文件json字符串 转换为 文件文章列表，解析失败时返回 null
    private ArrayList<FileParam> parseFileList(int position) {

        // The draft stores its content as a JSON array with one object per content item, for
        // example a text block, image, video or title.
        String fileParamsJson = mData.get(position).getJsonContent();
        ArrayList<FileParam> fileList = new ArrayList<>();

        try {
            JSONArray fileJsonArray = new JSONArray(fileParamsJson);
            for (int i = 0; i < fileJsonArray.length(); i++) {
                OrgPublishFileParam fileParam = new OrgPublishFileParam();
                JSONObject fileJsonObject = (JSONObject) fileJsonArray.get(i);

                // optInt and optString return 0 or an empty string for missing keys, so a partial
                // entry still produces a FileParam and does not throw.
                int file_type = fileJsonObject.optInt("file_type");

                fileParam.setFileId(fileJsonObject.optString("file_id"));
                fileParam.setFileName(fileJsonObject.optString("file_name"));
                fileParam.setWord(fileJsonObject.optString("item_desc"));
                fileParam.setDuration(fileJsonObject.optInt("media_duration"));
                fileParam.setFileType(file_type);


                fileParam.setUpStatus(fileJsonObject.optInt("upload_status"));

                // Type 3 entries carry a second file under the v_ prefixed keys, which becomes the
                // preview image attached to the item.
                if (file_type == 3) {

                    /**
                     * 音视频特殊处理用作显示的预览图
                     */
                    OrgPublishFileParam thumbnailFileParam = new OrgPublishFileParam();
                    thumbnailFileParam.setFileName(fileJsonObject.optString("v_file_name"));
                    thumbnailFileParam.setFileId(fileJsonObject.optString("v_file_id"));
                    thumbnailFileParam.setFileType(fileJsonObject.optInt("v_file_type"));

                    fileParam.setVideoThumbFileParam(thumbnailFileParam);

                } else if (file_type == 9) {

                    String titleJsonStr = fileJsonObject.optString("title_detail");
                    TitleDetailBean titleDetailBean = new Gson().fromJson(titleJsonStr,TitleDetailBean.class);

                    fileParam.setTitleDetail(titleDetailBean);
                }

                fileList.add(fileParam);
            }
            return fileList;
        } catch (JSONException e) {
            YLog.e(e);
            return null;
        }

    }



    /**
     * Holds the row's views so a recycled row can skip the findViewById lookups.
     */
    class ViewHolder {

        ImageView ivCover;

        TextView tvTitle;

        TextView tvDate;


        public ViewHolder(View convertView) {

            ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            tvDate = (TextView)convertView.findViewById(R.id.tv_date);

            // Storing the holder as the view's tag is how getView finds it again when the row is
            // recycled.
            convertView.setTag(this);
        }
    }

    class DraftsAdapter extends BaseAdapter {

        private Context context;

        public DraftsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public DraftEntity getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow the current order of mData and not the
            // draft ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                // A new row is inflated only when ListView has no recycled view to offer.
                convertView = View.inflate(context, R.layout.item_publish_edit_draft, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            loadItemData(holder, position);

            return convertView;

        }

        private void loadItemData(ViewHolder holder, int position) {

            DraftEntity item = getItem(position);
            //显示图标

            try {

                String coverPath = item.getCoverPath();
                // The cover is loaded only when a path is stored; the try block logs any load
                // failure so one bad file does not break the row.
                if (!TextUtils.isEmpty(coverPath)) {

                    // thumbnail(0.5f) first shows a half-size version while the full image loads,
                    // and dontAnimate skips the fade-in on recycled rows.
                    glide.load(new File(coverPath))
                            .centerCrop()
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .into(holder.ivCover);
                }

            } catch (Exception e) {
                YLog.e(e);
            }

            //显示标题
            String title = item.getTitle();
            // Drafts without a title show the generic title string, so no row appears blank.
            holder.tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.title) : title);

            //显示时间
            long time = item.getDate();

            // Drafts saved today show only the time, for example 14:05:09, and older ones show
            // only the date, for example 2019-03-02.
            if (DateUtil.isToday(time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String timeFromart = sdf.format(new Date(item.getDate()));

                holder.tvDate.setText(timeFromart);
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dayNumber = sdf.format(new Date(item.getDate()));

                holder.tvDate.setText(dayNumber);
            }
        }
    }

}
