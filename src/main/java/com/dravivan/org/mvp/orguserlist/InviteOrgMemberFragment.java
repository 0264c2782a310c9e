/*
 * Shows the user's friends who are not yet in an organization, and sends an invitation to one
 * picked from the list. On view creation it builds the presenter and reads the organization id
 * from the activity intent, then loads the organization entry. It then fills mFriends from the
 * friend database, drops anyone in mMembers and the creator, and hands the rest to the pinyin list
 * fragment. Tapping a friend asks for confirmation and then requests the invite; the presenter
 * answers through handleInviteUser or showError. mEntry must be loaded before getCreater,
 * inviteUser or setCreator run.
 */
package com.dravivan.org.mvp.orguserlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.baseui.SelectedUserAdapter;
import com.dravivan.commonlibs.widget.SelectedUserLayout;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.org.R;
import com.dravivan.org.orgusers.FilterUserAdapter;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class InviteOrgMemberFragment extends BaseFragment implements InviteOrgMemberContract.View {

    protected static final String TAG = "InviteOrgMemberFragment";
    protected int type = 0;
    protected PullToRefreshListView eListView;
    protected PinYingBaseFragment mPinyingFragment;
    protected SelectedUserLayout mGallery;
    protected FilterUserAdapter mGroupMemberAdapter;
    private SelectedUserAdapter mSelectedAdapter;
    protected HorizontalScrollView mHorizontalScrollView;
    protected TextView tvTip;
    protected String orgId;
    //主要是获取群组的详情
    protected OrgEntity mEntry;
    /**
     * Candidate friends. loadFirend reassigns this field, so other code must read the field rather
     * than keep an older reference.
     */
    protected List<UserEntity> mFriends = new ArrayList<>();
    /**
     * User ids already in the organization. queryOrgUserIds or handleResult fill it, and
     * removeMember uses it to filter mFriends.
     */
    protected List<Integer> mMembers = new ArrayList<>();

    /**
     * Tapping a chip in the selected-user strip unselects that user and removes it from the strip.
     * It hides the strip once it is empty and refreshes the main list so the row's selection state
     * redraws.
     */
    AdapterView.OnItemClickListener mOnSelectedItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            UserEntity selectedUserEntity = mSelectedAdapter.getItem(i);
            selectedUserEntity.setSelected(false);
            mSelectedAdapter.removeObject(selectedUserEntity);
            setSeletedUserVisiable();
            mGroupMemberAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final UserEntity u = (UserEntity) mGroupMemberAdapter.getItem(position);
            // The creator's row is ignored, so the creator can never be invited.
            if(u.getUserId() == getCreater()){
                return;
            }
            // The confirm listener sends the invite; the cancel listener does nothing.
            mDialogHelper.showAlertTip(getContext(), "确定邀请" + u.getUserName() + "用户加入吗?", new DialogListener() {
                @Override
                public void onDialogClick(View view) {
                    inviteUser(u.getUserId());
                }
            }, new DialogListener() {
                @Override
                public void onDialogClick(View view) {
                }
            }, true);
        }
    };

    /**
     * Shows progress, which the presenter's callback dismisses when any reply arrives. This reads
     * mEntry's name and logo id, so loadOrgData must have run first.
     */
    private void inviteUser(int userId) {
        showProgress(getString(R.string.invite_group_member_ing));
        presenter.reqInviteUser(orgId, mEntry.getOrgName(), mEntry.getLogoId(), userId);
    }

    private void setSeletedUserVisiable() {
        if (mSelectedAdapter.getCount() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            mHorizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * For the signed-in user, the adapter gets the self info. For anyone else it gets the cached
     * user info, with its name replaced by getUserNick.
     */
    protected void setCreator(int creator) {
        UserEntity userEntity = new UserEntity();
        userEntity.setUserId(creator);
        if (creator == 0) {
            String adm = getActivity().getString(R.string.str_admin);
            userEntity.setUserName(adm);
        } else {
            if (presenter.getSelfId() == creator) {
                UserEntity owner = presenter.getSelfInfo();
                mGroupMemberAdapter.setCreator(owner);
            } else {
                final UserEntity owner = presenter.getUserInfo(creator);
                // getUserInfo may return null; in that case the entity built above, which holds
                // only the id, is named and used instead.
                if (owner != null) {
                    userEntity = owner;
                }
                String nameNameById = presenter.getUserNick(creator);
                userEntity.setUserName(nameNameById);
                mGroupMemberAdapter.setCreator(userEntity);
            }
        }
    }

    public void doDone() {
        doInvite();
    }

    private void doInvite() {

    }

    /**
     * Removes entries in place and advances index only when nothing was removed, because a removal
     * shifts the next element into the current slot. Example: friend ids [3,5,7] with members [5].
     * Index 0 keeps 3; index 1 removes 5, so 7 moves to index 1 and is checked next. The result is
     * [3,7].
     */
    private void removeMember() {
        int index = 0;
        while (index < mFriends.size()) {
            if (mMembers.contains(mFriends.get(index).getUserId())) {
                mFriends.remove(index);
            } else {
                index++;
            }
        }
    }

    private InviteOrgMemberContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The presenter must exist before anything queries it. initViews must
        // precede loadOrgData because loadOrgData writes to tvTip. loadOrgData must precede doLoad
        // and setCreator because both read mEntry through getCreater.
        View view = inflater.inflate(getLayout(), container, false);
        // The presenter's constructor calls setPresenter on this fragment with the same object
        // that is assigned here.
        presenter = new InviteOrgMemberPresenter(this);
        initTitleView(view);
        initViews(view);
        loadOrgData();

        doLoad();
        setCreator(getCreater());
        return view;
    }

    /**
     * Hides the tip, reloads friends and member ids, filters them and shows the result. It then
     * sets the tip text that is used when the tip is shown again.
     */
    protected void doLoad() {
        tvTip.setVisibility(View.GONE);
        loadFirend();
        loadMemberFromDB(orgId);
        removeMember();
        notifyShow(mFriends);
        tvTip.setText(R.string.friend_member_same);
    }

    /**
     * Replaces the member ids with list and rebuilds the shown friends the same way doLoad does,
     * but without querying members from the database.
     */
    private void handleResult(List<Integer> list) {
        mMembers.clear();
        mMembers.addAll(list);
        loadFirend();
        removeMember();
        notifyShow(mFriends);
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's view and unregisters its notifier, so callbacks that arrive later
        // find a null view and return.
        presenter.recycle();
        presenter = null;
        super.onDestroy();
    }

    private void initViews(View view) {
        // Looks up the pinyin list fragment in the activity's manager first, then among this
        // fragment's children, depending on which manager holds it.
        mPinyingFragment = (PinYingBaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_group_style_list);
        if (mPinyingFragment == null) {
            mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_group_style_list);
        }
        mGallery = (SelectedUserLayout) view.findViewById(R.id.selected_use_gallery);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.selected_user);

        mPinyingFragment.setTipText(R.string.load_org_member_wait);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.load_org_member_wait);
        tvTip.setOnClickListener(mOnClickListener);

        eListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);

        mGroupMemberAdapter = new FilterUserAdapter(getActivity(), 101);
        mPinyingFragment.setPinyingAdapter(mGroupMemberAdapter);

        mHorizontalScrollView.setVisibility(View.GONE);

        mSelectedAdapter = new SelectedUserAdapter(getActivity());
        mGallery.setAdapter(mSelectedAdapter);

        //add item click
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
        mSelectedAdapter.setOnItemClickListener(mOnSelectedItemClickListener);

        eListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    protected int getLayout() {
        return R.layout.fragment_org_member;
    }

    /**
     * Needs mEntry to be non-null.
     */
    protected int getCreater() {
        return mEntry.getCreater();
    }

    private void initTitleView(View view) {
        TitleModule header = new TitleModule(view.findViewById(R.id.title_container));
        header.setActionLeftIcon(R.drawable.icon_back);
        header.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        header.setActionTitle(getString(R.string.invate_org_member));
    }

    /**
     * The clear runs on the old list, and then the field points at the list the presenter returns.
     * removeMember and notifyShow then remove entries from that returned list itself.
     */
    protected void loadFirend() {
        mFriends.clear();
        mFriends = presenter.queryAllFriendsFromDb();

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private void loadOrgData() {
        tvTip.setText(R.string.load_org_member_wait);
        // Takes the id set by InviteOrgMemberActivity.actionLaunch; it is null if the activity was
        // launched without that extra.
        orgId = getActivity().getIntent().getStringExtra("ORG_ID");
        mEntry = presenter.getOrgDetailAutoReq(orgId);
    }

    protected void loadMemberFromDB(String orgId) {
        presenter.queryOrgUserIds(orgId, mMembers);
    }

    @Override
    public void completeRefresh() {

    }

    /**
     * Removes the creator's first matching entry from the list passed in, then hands that same
     * list to the pinyin fragment.
     */
    protected void notifyShow(List<UserEntity> friends) {
        int index = findCreater(friends, getCreater());
        if (-1 != index) {
            friends.remove(index);
        }
        mPinyingFragment.setData(friends);
    }

    /**
     * Linear search that returns the first index whose user id equals creater, or -1 when none
     * matches. Example: ids [4,9] with creater 9 gives 1.
     */
    private int findCreater(List<UserEntity> users, int creater) {
        for (int i = 0; i < users.size(); ++i) {
            if (creater == users.get(i).getUserId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(InviteOrgMemberContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * On a successful invite it shows the success tip and closes the activity, so each launch
     * sends at most one successful invite.
     */
    @Override
    public void handleInviteUser() {
        showTip(getString(R.string.invite_org_member_success));
        getActivity().finish();
    }

    /**
     * Redraws the list rows with current data after the friend service reports a user change.
     */
    @Override
    public void handleUserChange() {
        mGroupMemberAdapter.notifyDataSetChanged();
    }
}
