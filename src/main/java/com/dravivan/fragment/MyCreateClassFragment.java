/*
 * Shows the classes the signed-in user created, and lets the user open one or start creating a new
 * one. onCreateView sets up a fresh presenter, subscribes mNotify to friend-service notices and
 * then builds the list. initData pulls every class from the presenter and keeps only the user's
 * own, and handleClassUserInfoChange reruns that filter. Both the subscription and the presenter
 * are released in onDestroy.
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

import com.dravivan.activity.ClassHomeActivity;
import com.dravivan.activity.createclass.CreateNewClassActivity;
import com.dravivan.adapter.MyClassListAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;

import java.util.ArrayList;
import java.util.List;

public class MyCreateClassFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyCreateClassContract.View, View.OnClickListener {
    /**
     * Backing list handed to the adapter by setData; it is cleared and refilled in place, and item
     * positions index straight into it.
     */
    private List<ClassEntity> myCreateClass = new ArrayList<>();
    private MyClassListAdapter mAdapter;
    private ListView mActList;
    private MyCreateClassContract.Presenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_create_class,null);

        // Recycles a presenter left over from an earlier view of this fragment before a new one is
        // made.
        if (mPresenter != null) {
            mPresenter.recycle();
        }
        // The new object is not stored here, yet initData dereferences mPresenter, so it must have
        // come back through setPresenter by the time initView runs.
        new MyClassCreatePresenter(this);

        YueyunClient.getFriendService().registNotifiers(mNotify, 318767616);

        initView(view);
        return view;

    }

    private void initView(View view) {
        view.findViewById(R.id.tv_create).setOnClickListener(MyCreateClassFragment.this);

        mActList = (ListView) view.findViewById(R.id.act_list);

        mAdapter = new MyClassListAdapter(getActivity());

        mAdapter.setData(myCreateClass);
        mActList.setAdapter(mAdapter);

        mActList.setEmptyView(view.findViewById(R.id.tv_no_class));
        mActList.setOnItemClickListener(this);


        initData();

    }

    private void initData() {
        myCreateClass.clear();
        List<ClassEntity> allClasses = mPresenter.queryMyClass();
        for (ClassEntity classEntity : allClasses) {
            // Keeps a class only if the current user created it and it has a non-empty class code;
            // a class whose creator is the user but whose code is empty is dropped.
            if(classEntity.getCreateID() == YueyunClient.getSelfId()
                    && !TextUtils.isEmpty(classEntity.getClassCode())) {
                myCreateClass.add(classEntity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClassEntity classEntity = myCreateClass.get(position);
        ClassHomeActivity.actionLuanch(getActivity(), classEntity.getClassID());
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(MyCreateClassContract.Presenter presenter) {
        mPresenter = presenter;
    }


    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object uiDataObject) {
            UIData uiData = (UIData) uiDataObject;
            int funcID = uiData.getFuncId();
            // A matching notice only redraws the current rows; the list itself is rebuilt only by
            // initData.
            if (funcID == 318767616) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void handleClassUserInfoChange(ClassUserInfoChange classUserInfoChange) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YueyunClient.getFriendService().unRegistNotifiers(mNotify, 318767616);
        mPresenter.recycle();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.tv_create){
            CreateNewClassActivity.actionLuanch(getActivity());
            // The host activity is finished right after the create screen is launched, so leaving
            // that screen does not return to this list.
            getActivity().finish();

        }
    }
}
