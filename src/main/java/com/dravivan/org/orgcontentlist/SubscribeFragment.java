/*
 * Home page fragment that picks its body from the organizations the org service reports as valid,
 * ignoring those with empty names. With exactly one such organization, it shows that
 * organization's head image, which opens its detail page, and an OrgContentListOfficialFragment
 * for it. With none or several, it shows an OrgListFragment. onCreateView registers mNotify with
 * the org service, and each matching notification runs updateView again until onDestroy
 * unregisters it.
 */
package com.dravivan.org.orgcontentlist;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentlist.OrgContentListOfficialFragment;
import com.dravivan.org.mvp.createorg.CreateOrgActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orglist.OrgListFragment;
import com.dravivan.org.mvp.orglist.OrgListNewActivity;
import com.dravivan.org.search.SearchMainActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SubscribeFragment extends BaseFragment {
    /**
     * Notifications can arrive after the fragment is no longer usable, so isInvalid stops them
     * before any view is touched. Only events with the id used in registNotify trigger a rebuild.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object object) {
            if (isInvalid()) {
                return;
            }
            UIData uiData = (UIData) object;
            // org list loaded
            if (uiData.getFuncId() == 369125376) {
                updateView();
            }
        }
    };

    TitleModule module;
    HeadView orgHead;
    ImageView imgLogo;
    BaseFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_subscribe, container, false);
        // On API 19 and above, the root layout is padded by the status bar height so content
        // starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            view.findViewById(R.id.root_layout).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        module = new TitleModule(view.findViewById(R.id.title_container));
        module.setActionTitle(getString(R.string.home_page));
        module.setActionRightIcon(R.drawable.ic_search_menu);
        registNotify();
        imgLogo = (ImageView) view.findViewById(R.id.img_home_logo);
        orgHead = (HeadView) view.findViewById(R.id.org_head);
        view.findViewById(R.id.my_org_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrgListNewActivity.actionLaunch(getActivity());
            }
        });
        view.findViewById(R.id.create_org_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateOrgActivity.actionLuanch(getActivity());
            }
        });


        updateView();
        return view;
    }

    /**
     * Uses the same id and the same mNotify instance as unRegistNotify, so the later unregister
     * call matches this registration.
     */
    private void registNotify() {
        YueyunClient.getOrgService().registNotifier(
                369125376, mNotify);
    }

    @Override
    public void onDestroy() {
        unRegistNotify();
        super.onDestroy();
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistNotifier(
                369125376, mNotify);
    }

    private void updateView() {
        // Only organizations with a non-empty name count. For example, three valid organizations
        // of which two have empty names give a list of one, so the single-organization layout is
        // used.
        List<OrgEntity> orgList = YueyunClient.getOrgService().getALLValidateOrgs();
        List<OrgEntity> namedOrgList = new ArrayList<>();
        for (int i = 0; i < orgList.size(); i++) {
            OrgEntity entity = orgList.get(i);
            if (!TextUtils.isEmpty(entity.getOrgName()))
                namedOrgList.add(entity);
        }

        // The search button opens SearchMainActivity; its listener is set on every update.
        module.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchMainActivity.actionLuanch(getActivity());
            }
        });

        // Exactly one named organization: its org id goes into the head's tag for the click
        // listener, and its content list is shown.
        if (namedOrgList.size() == 1) {
            orgHead.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            OrgEntity entity = namedOrgList.get(0);
            orgHead.displayThumbHead(entity.getLogoId());
            orgHead.setClickable(true);
            orgHead.setTag(entity.getOrgId());
            orgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrgDetailActivity.actionLuanch(getActivity(), (String) view.getTag());
                }
            });

            viewContentList(namedOrgList.get(0));
        } else {
            orgHead.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);
            // An OrgListFragment already in place is kept, so repeated notifications with several
            // organizations do not rebuild it.
            if (!(fragment instanceof OrgListFragment)) {
                OrgListFragment fragment = new OrgListFragment();
                fragment.addLogoHead();
                this.fragment = fragment;
                ((OrgListFragment) this.fragment).setListType(1);
                // commitAllowingStateLoss is used because updateView can run from a notification
                // after the activity has saved its state, where a plain commit would throw.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.org_content_container, this.fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void viewContentList(OrgEntity entity) {
        // A content list already in place is kept. A new one replaces the container only when
        // nothing or an OrgListFragment is showing.
        if (fragment != null && !(fragment instanceof OrgListFragment)) {
            return;
        }
        OrgContentListOfficialFragment fragment = new OrgContentListOfficialFragment();
        fragment.setOrgParams(entity.getOrgId(), entity.getType(), entity.getOrgName(), false);
        this.fragment = fragment;

        if (this.fragment == null) {
            showTip("orgtype " + entity + " is not supported");
            return;
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.org_content_container, this.fragment)
                .commitAllowingStateLoss();
    }
}
