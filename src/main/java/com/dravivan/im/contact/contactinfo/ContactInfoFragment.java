/*
 * Builds the body of the contact info screen and switches its buttons and sections according to
 * the relationship with the viewed user. onCreateView reads the user id and show flag from the
 * activity intent and loads the user detail. It then binds the views and runs setButton, which
 * picks the friend, pending-invite or stranger layout. Next it starts a background load of
 * shared-image thumbnails and registers mNotify for friend-list and invite changes. Buttons send
 * add, reply and delete requests through the friend service with mCallback. Successful reply and
 * delete responses, like notifications about this user, rerun setButton. The listeners are removed
 * in onDestroyView.
 */
package com.dravivan.im.contact.contactinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInviteChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;

public class ContactInfoFragment extends BaseFragment {

    /**
     * 个人信息界面拉伸布局
     */
    private PullToRefreshScrollView ptrScrollView;

    private ContactHeaderFragment contactHeaderFragment;

    private ContactInfoOrgComponent contactInfoOrgComponent;

    private TextView btnInvite;

    private TextView btnAgree;

    private TextView btnDel;

    private TextView btnChat;
    private TextView btnRefuse;

    private View otherRelative1;
    private View otherRelative2;
    private View otherRelative3;

    private LinearLayout mLlView;

    private View otherLayout4;

    private View otherLayout5;


    /**
     * Three thumbnail slots, looked up in initView and filled by updateShareImgs.
     */
    private ImageView[] imgCircle = new ImageView[3];

    private int                userId;
    /**
     * Loaded by initData and replaced on every pull-to-refresh; the button handlers read the
     * target id and name from it.
     */
    private UserEntity         mUserEntity;
    /**
     * ISSHOW extra, false when absent; in the stranger case it decides whether the chat button and
     * mLlView are shown.
     */
    private boolean            mIsShow;
    /**
     * Menu dialog opened from the title bar's right icon; it is closed again when a delete
     * response arrives.
     */
    private Dialog             mDialog;

    private INotifyCallBack mNotify =new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData d) {
            if(isInvalid()) {
                return;
            }
            // Both registered codes arrive on this one listener and are told apart by function id.
            int funcId =d.getFuncId();

            // friend list changed / friend invite changed notifications
            if(funcId == 318767360) {
                FriendChangedNotify entity =(FriendChangedNotify)d.getData();
                handleFriendChange(entity);

            }else if(funcId == 318767872) {
                FriendInviteChangeNotify notify = (FriendInviteChangeNotify)d.getData();
                handleFriendInviteChange(notify);
            }
        }
    };

    /**
     * Reacts only when the added or updated invite belongs to the viewed user.
     */
    private void handleFriendInviteChange(FriendInviteChangeNotify notify) {

        int userId2 = notify.getAddOrUpdateInvite().getUserId();
        if(userId2 == userId) {
            setButton();
        }

    }

    /**
     * userId is autoboxed for contains, so matching is by value; for example, id 42 in either the
     * added or the deleted list triggers setButton.
     */
    private void handleFriendChange(FriendChangedNotify entity) {
        List<Integer> listAdd = entity.getAddFriends();
        List<Integer>listDel =entity.getDeletedFriends();

        if (listAdd.contains(userId) || listDel.contains(userId)) {
            setButton();
        }
    }

    /**
     * Receives responses to the friend requests sent from this screen. Module 19 responses are
     * dispatched by function id, and unknown ids are ignored. Module 20 responses reload the
     * thumbnails.
     */
    private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData data) {
            if (isInvalid()) {
                return;
            }

            // 19: friend module, 20: circle module
            if (data.getMid() == 19) {
                switch (data.getFuncId()) {
                    case 318767106:
                        handleAddFriendRsp(data.isRspSuccess());
                        break;
                    case 318767108:
                        handleReplyFriendRsp(data.isRspSuccess());
                        break;

                    case 318767109:
                        handleDelFriendRsp(data.isRspSuccess());
                        break;
                    default:
                        break;
                }
            }else if(data.getMid() == 20) {
                updateShareImgs(false);
            }

        }
    };

    /**
     * Shared by all action buttons and dispatched on the clicked view's id; setButton decides
     * which buttons get it.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add_friend) {
                sendInvite();

            } else if (v.getId() == R.id.btn_chat) {

                // The id is passed as a string, for example 123 becomes "123". This screen is then
                // closed, with the slide animation applied to that transition.
                SingleChatActivity.jump(getActivity(), mUserEntity.getUserId()+"", mUserEntity.getUserNameOrIid());
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            } else if (v.getId() == R.id.btn_agree_friend) {
                agreeInvite();
            } else if (v.getId() == R.id.btn_del_friend) {
                delFriend();
            }
            else if (v.getId() == R.id.btn_refuse_friend) {
                // Only closes the screen; no reply is sent to the friend service.
                getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Either layout must contain every id that initView and setButton look up.
        if (ProductConfig.isGreenUI()) {
          view = inflater.inflate(R.layout.frag_common_contact_information_green, container, false);
        } else {
            view = inflater.inflate(R.layout.frag_common_contact_information, container, false);
        }
        // Order matters. initData needs userId from initComingData, and setButton touches views
        // and contactInfoOrgComponent that initView creates. updateShareImgs checks
        // otherRelative3's visibility, which setButton sets.
        initComingData();
        initData();
        initView(view);

        setButton();
        updateShareImgs(true);
        registNotifier();
        return view;
    }

    private void initComingData() {
        userId = getActivity().getIntent().getIntExtra(ContactInfoActivity.USER_ID, -1);
        mIsShow = getActivity().getIntent().getBooleanExtra(ContactInfoActivity.ISSHOW, false);
    }

    private void initView(View view) {

        contactHeaderFragment =(ContactHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragment_contact_header);

        // An ORG_NOTIFY extra switches the screen to the organisation component; without it the
        // plain contact component is shown.
        NotifyEntry notifyEntry = (NotifyEntry) getActivity().getIntent().getSerializableExtra("ORG_NOTIFY");
        View contactComponent = view.findViewById(R.id.contact_component);
        contactInfoOrgComponent = new ContactInfoOrgComponent(view.findViewById(R.id.contact_org_component), notifyEntry, new ContactInfoOrgComponent.OrgCompomentResult() {
            // Whatever result and code arrive, the activity is finished, posted to its UI thread
            // and skipped if the fragment is no longer attached.
            @Override
            public void onOrgComponentResult(int result, int code) {
                final Activity ack = getActivity();
                if (ack != null) {
                    ack.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ack.finish();
                        }
                    });
                }
            }
        });
        if(notifyEntry != null) {
            contactInfoOrgComponent.setVisibility(View.VISIBLE);
            contactComponent.setVisibility(View.GONE);
        } else {
            contactInfoOrgComponent.setVisibility(View.GONE);
            contactComponent.setVisibility(View.VISIBLE);
        }

        ptrScrollView =(PullToRefreshScrollView)view.findViewById(R.id.head_scroll);
        ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrScrollView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_head));
        ptrScrollView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_head));
        ptrScrollView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_head_ing));
        // A refresh only reloads mUserEntity and ends the spinner at once; the buttons and header
        // are not rebuilt here.
        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
                ptrScrollView.onRefreshComplete();
            }
        });

        btnInvite = (TextView) view.findViewById(R.id.btn_add_friend);
        btnAgree = (TextView)view.findViewById(R.id.btn_agree_friend);
        btnDel = (TextView)view.findViewById(R.id.btn_del_friend);
        btnChat = (TextView) view.findViewById(R.id.btn_chat);
        btnRefuse = (TextView) view.findViewById(R.id.btn_refuse_friend);



        otherRelative1 = view.findViewById(R.id.other_relative1);
        otherRelative2 = view.findViewById(R.id.other_relative2);
        otherRelative3 = view.findViewById(R.id.other_relative3);
        otherRelative3.setClickable(true);

        mLlView = (LinearLayout) view.findViewById(R.id.ll_view);

        // Opens the share list screen by class name through ActivityRouter, passing the viewed
        // user's id.
        otherRelative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("USER_ID", mUserEntity.getUserId());
                ActivityRouter.jump(getActivity(), "com.dravivan.circle.circlenew.mvp.circlepersonal.ShareListActivity", bundle);
            }
        });

        otherLayout4 = view.findViewById(R.id.other_layout4);
        otherLayout5 = view.findViewById(R.id.other_layout5);


        // setButton has not run yet, so this sees the visibility set by the layout itself.
        if (otherRelative3.getVisibility() == View.VISIBLE) {

            for (int i = 0; i < imgCircle.length; i++) {
                // Relies on img_circle1 and the two following view ids being consecutive resource
                // values.
                imgCircle[i] = (ImageView) view.findViewById(R.id.img_circle1 + i);
            }
        }

    }


    private void registNotifier() {
        YueyunClient.getFriendService().registNotifier(318767872, mNotify);
        YueyunClient.getFriendService().registNotifier(318767360, mNotify);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so notifications stop before the views they
        // update go away.
        unRegistNotifier();
        super.onDestroyView();
    }

    private void unRegistNotifier() {
        YueyunClient.getFriendService().unRegistNotifier(318767872, mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318767360, mNotify);

    }

    /**
     * The menu has a single delete entry; choosing it closes the menu and asks for confirmation
     * before delFriend runs.
     */
    private void showDialogMenu() {
        mDialog = DialogUtil.showMenuDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                showAlertTip(getString(R.string.sure_delte_friend), new DialogListener() {

                    @Override
                    public void onDialogClick(View v) {
                        delFriend();
                    }
                }, null);

            }
        }, new String[]{getString(R.string.delete_friend)});
    }

    /**
     * Every managed view is first made visible and each branch then hides what it does not need,
     * so repeated calls after a state change start from the same baseline. otherRelative1 is set
     * explicitly in every branch instead.
     */
    private void setButton() {
        otherLayout4.setVisibility(View.VISIBLE);
        otherLayout5.setVisibility(View.VISIBLE);
        otherRelative2.setVisibility(View.VISIBLE);
        otherRelative3.setVisibility(View.VISIBLE);
        mLlView.setVisibility(View.VISIBLE);
        btnInvite.setVisibility(View.VISIBLE);
        btnAgree.setVisibility(View.VISIBLE);
        btnDel.setVisibility(View.VISIBLE);
        btnChat.setVisibility(View.VISIBLE);

        // Friendship is checked first, so an existing friend never gets the pending-invite layout.
        boolean isFriend = YueyunClient.getFriendService().isFriend(userId);
        boolean haveUnAgree = YueyunClient.getFriendService().haveUnAgree(userId);

        ((ContactInfoActivity) getActivity()).setRightClick(isFriend ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogMenu();
            }
        } : null);

        // Friend: invite button and otherLayout5 are hidden and chat is wired, while delete and
        // agree stay visible.
        if (isFriend) {
            otherLayout5.setVisibility(View.GONE);
            btnInvite.setVisibility(View.GONE);
            btnChat.setOnClickListener(mOnClickListener);
            otherRelative1.setVisibility(View.GONE);


        } else if (haveUnAgree) {
            otherLayout4.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
            btnAgree.setOnClickListener(mOnClickListener);
            btnRefuse.setOnClickListener(mOnClickListener);
            // otherRelative1 is shown only while the org component is not showing the current
            // organisation.
            if(!contactInfoOrgComponent.isCurrentOrgShow()){
                otherRelative1.setVisibility(View.VISIBLE);
            }else{
                otherRelative1.setVisibility(View.GONE);
            }

            otherRelative2.setVisibility(View.GONE);
            otherRelative3.setVisibility(View.GONE);

        } else {
            // For the fixed id 50010, chat is the only action left, and all other sections are
            // hidden.
            if (userId == 50010) {
                otherRelative1.setVisibility(View.GONE);
                btnDel.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnInvite.setVisibility(View.GONE);
                mLlView.setVisibility(View.GONE);
                btnChat.setVisibility(View.VISIBLE);
                otherRelative2.setVisibility(View.GONE);
                otherRelative3.setVisibility(View.GONE);
                btnChat.setOnClickListener(mOnClickListener);

            } else {
                // Stranger: the invite button is hidden when viewing oneself. Example: own id 5,
                // viewing 5 with mIsShow true hides invite, chat and mLlView.
                otherLayout5.setVisibility(View.GONE);
                btnInvite.setOnClickListener(mOnClickListener);
                int ownId = YueyunClient.getSelfId();
                if (mUserEntity.getUserId() == ownId) {
                    btnInvite.setVisibility(View.GONE);
                }
                if (mIsShow) {
                    if (mUserEntity.getUserId() == ownId) {
                        mLlView.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    } else {
                        // Invite is restyled when it sits next to a visible chat button.
                        btnInvite.setBackgroundResource(R.drawable.xuehao_my_class_code_bt_bg);
                        btnInvite.setTextColor(getResources().getColor(R.color.title_module_color));
                        btnChat.setVisibility(View.VISIBLE);
                        mLlView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLlView.setVisibility(View.GONE);
                    btnChat.setVisibility(View.GONE);
                }
                btnChat.setOnClickListener(mOnClickListener);

                if(!contactInfoOrgComponent.isCurrentOrgShow()){
                    otherRelative1.setVisibility(View.VISIBLE);
                }else{
                    otherRelative1.setVisibility(View.GONE);
                }

                otherRelative2.setVisibility(View.GONE);
                otherRelative3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Accepts the invite, passing the target's id and name and one's own name; the result comes
     * back through mCallback.
     */
    private void agreeInvite() {

        YueyunClient.getFriendService().reqReplyFriendInvite(true,
                mUserEntity.getUserId(), mUserEntity.getUserNameOrIid(),
                YueyunClient.getAuthService().getSelfName(), mCallback);
    }

    private void sendInvite() {
        YueyunClient.getFriendService().reqAddFriend(mUserEntity.getUserId(),
                YueyunClient.getAuthService().getSelfName(), mCallback);
    }

    /**
     * The progress shown here is dismissed in handleDelFriendRsp.
     */
    protected void delFriend() {
        showProgress(R.string.deleting_friend);
        YueyunClient.getFriendService().reqDelFriend(mUserEntity.getUserId(),
                mCallback);
    }

    private void initData() {

        mUserEntity = YueyunClient.getFriendService().queryUserDetailAutoReq(userId, null);

    }

    /**
     * A successful add only shows a toast and does not rerun setButton.
     */
    private void handleAddFriendRsp(boolean isSuccess) {
        if (isInvalid()) {
            return;
        }

        dismissProgress();

        if(!isSuccess) {
            ToastUtils.showMessage(R.string.add_friend_error);
        }else {
            ToastUtils.showMessage(R.string.add_friend_success);
        }

    }

    private void handleDelFriendRsp(boolean isSuccess) {

        if (isInvalid()) {
            return;
        }

        // The menu dialog is closed before the toast so that no stale menu stays open after a
        // delete.
        DialogUtil.dismiss(mDialog);
        dismissProgress();
        if(!isSuccess) {
            ToastUtils.showMessage(R.string.del_friend_error);
        }else {
            ToastUtils.showMessage(R.string.del_friend_success);
            setButton();
        }

    }

    private void handleReplyFriendRsp(boolean isSuccess) {
        if (isInvalid()) {
            return;
        }

        dismissProgress();
        if(!isSuccess) {
            ToastUtils.showMessage(R.string.reply_friend_invite_error);
        }else {
            ToastUtils.showMessage(R.string.reply_friend_success);
            setButton();
        }

    }




    /**
     * Queries the share attachments on a single-thread pool and posts the view work to the UI
     * thread. It returns early when the query yields null. At most three slots are filled: with 5
     * attachments slots 0 to 2 are filled, with 2 only slots 0 and 1 change.
     */
    private void updateShareImgs(final boolean initData ) {

        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                final List<FileParam> atts = YueyunClient.getCircleService().queryUserShareAtts(userId);
                if(atts==null) {
                    return;
                }
                // Checked after the query, since the fragment can become unusable while the
                // background query runs.
                if(isInvalid()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // setButton leaves otherRelative3 visible only for friends, so other users
                        // never get thumbnails.
                        if ( otherRelative3.getVisibility() == View.VISIBLE) {
                            int min =Math.min(imgCircle.length, atts.size());
                            for(int i =0; i<min; i++ ) {
                                imgCircle[i].setVisibility(View.VISIBLE);
                                FileParam attParam = atts.get(i);

                                showShareImg(attParam, imgCircle[i], i);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Loads the thumbnail for the attachment's file id into the given slot.
     */
    private void showShareImg(FileParam attParam, ImageView imageView, int index) {
        YImageLoader.getInstance().displayThumbImage( attParam.getFileId(), imageView);
    }

    /**
     * Returning false leaves context menu selections to normal processing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }
}
