/*
 * Shows a subject list and returns the tapped subject to the caller; a final marker row opens an
 * input dialog for adding a new subject. initView must run before initData, because initData
 * notifies mAdapter, which is already bound to subjectList. On every start, initData inserts three
 * default subjects through the class service and reads all stored subjects. It then appends the
 * marker string, which both onItemClick and SelectSubjectAdapter compare against.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectActivity extends  BaseActivity implements AdapterView.OnItemClickListener{
    private ListView mListview;
    private SelectSubjectAdapter mAdapter;
    /**
     * The same list instance is given to the adapter through setData, so changing it and calling
     * notifyDataSetChanged refreshes the view.
     */
    private List<String> subjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        initView();
        initData();
    }

    private void initData() {
        YueyunClient.getClassSercice().insertSubject("语文");
        YueyunClient.getClassSercice().insertSubject("数学");
        YueyunClient.getClassSercice().insertSubject("英语");
        // A null result leaves the list empty, without the marker row as well.
        List<String> list =  YueyunClient.getClassSercice().getAllSubjects();
        if (list != null){
            // Added before copying into subjectList, so the marker is the last row.
            list.add("添加科目");
            subjectList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        TitleModule titleModule=new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true,false,true,false,false);
        titleModule.setActionTitle("选择科目");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview = (ListView)findViewById(R.id.listview);
        mAdapter = new SelectSubjectAdapter(this);
        mAdapter.setData(subjectList);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String subject = subjectList.get(position);
        // The match is on string value, so any row with this exact text opens the dialog.
        if (subject.equals("添加科目")){
            addSubjectName(getString(R.string.input_add_subject_name));
        }else {
            Intent intent=new Intent();
            intent.putExtra("SUBJECT",subject);
            // A caller must check result code 10002 and read the subject from the SUBJECT extra.
            setResult(10002,intent);
            finish();
        }
    }

    private void addSubjectName(String name) {
        DialogUtil.showInputDialog(this, name,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog passes the entered text on the clicked view's tag; blank or
                        // whitespace-only input shows a prompt and nothing is saved.
                        if(TextUtils.isEmpty(v.getTag().toString().trim())){
                            ToastUtils.showMessage(R.string.input_add_subject_name);
                            return;
                        }
                        // The untrimmed text is the one stored and shown.
                        String text = v.getTag().toString();
                        YueyunClient.getClassSercice().insertSubject(text);
                        // Inserting at index 0 keeps the marker last, e.g. [A, B, C, marker]
                        // becomes [new, A, B, C, marker].
                        subjectList.add(0, text);
                        mAdapter.notifyDataSetChanged();
                        // The keyboard is hidden half a second later on the main handler.
                        HandlerUtil.getMainHandler().postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                hideSoftKeyboards();
                            }
                        },500);


                    }

                }, 12);
        // Opens the keyboard right after the dialog is shown.
        showSoftKeyboard();
    }
}
