/*
 * Fragment that, while creating its view, reads the ORG_ID extra from the hosting activity's
 * intent into mOrgId. It then creates a MediaFileHelper for that activity and inflates the
 * org_detail layout without attaching it to the container.
 */
package com.dravivan.org.orgcontentlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

public class OrgPersonContentFragment extends BaseFragment {

    private final static String TAG = OrgPersonContentFragment.class.getSimpleName();
    private OrgEntity mEntry;
    private String mOrgId;

    private MediaFileHelper mediaFileHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is attached to its activity by the time onCreateView runs, so the host's
        // launch intent is available.
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");

        mediaFileHelper = new MediaFileHelper(getActivity());
        View view = inflater.inflate(R.layout.org_detail, container, false);
        return view;
    }
}
