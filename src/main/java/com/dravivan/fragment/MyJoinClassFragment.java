/*
 * Shows the classes the signed-in user has joined but did not create, and lets the user open one
 * or go to the add-class screen. There is no presenter. initData asks the class service to fill
 * mData with all of the user's classes and copies the matching ones into myJoinClass, the list the
 * adapter shows. mNotify is subscribed in onCreateView and unsubscribed in onDestroyView, so it
 * lives as long as the view.
 */
package com.dravivan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.activity.AddClassActivity;
import com.dravivan.activity.ClassHomeActivity;
import com.dravivan.adapter.MyClassListAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;

import java.util.ArrayList;
import java.util.List;

public class MyJoinClassFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<ClassEntity> myJoinClass = new ArrayList<>();
    /**
     * Scratch list that the class service fills with every class of the user; only myJoinClass
     * reaches the adapter.
     */
    private List<ClassEntity> mData = new ArrayList<>();
    private MyClassListAdapter mAdapter;
    private ListView mActList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_join_class,null);
        YueyunClient.getFriendService().registNotifiers(mNotify, 318767616);

        initView(view);
        return view;

    }

    private void initView(View view) {
        view.findViewById(R.id.tv_add).setOnClickListener(MyJoinClassFragment.this);

        mActList = (ListView) view.findViewById(R.id.act_list);

        mAdapter = new MyClassListAdapter(getActivity());

        mAdapter.setData(myJoinClass);
        mActList.setAdapter(mAdapter);

        mActList.setEmptyView(view.findViewById(R.id.tv_no_class));
        mActList.setOnItemClickListener(this);


        initData();

    }

    private void initData() {
        // Both lists are cleared first, so a second call rebuilds them rather than appending.
        mData.clear();
        myJoinClass.clear();
        // The service writes its results into the list passed in rather than returning them.
        YueyunClient.getClassSercice().queryMyClass(mData);
        for (ClassEntity classEntity : mData) {
            // The inverse of the created-classes filter: a class is shown when someone else
            // created it and it has a non-empty class code.
            if(classEntity.getCreateID() != YueyunClient.getSelfId()
                    && !TextUtils.isEmpty(classEntity.getClassCode())) {
                myJoinClass.add(classEntity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes myJoinClass, the filtered list given to the adapter, not the
        // unfiltered mData.
        ClassEntity classEntity = myJoinClass.get(position);
        ClassHomeActivity.actionLuanch(getActivity(),classEntity.getClassID());
    }

    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object uiDataObject) {
            UIData uiData = (UIData) uiDataObject;
            int funcID = uiData.getFuncId();
            // A matching notice redraws the existing rows without querying the class service
            // again.
            if (318767616 == funcID) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_add){
            AddClassActivity.actionLuanch(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YueyunClient.getFriendService().unRegistNotifiers(mNotify, 318767616);
    }
}
