/*
 * Shows meetings as one list, with ongoing ones first and closed ones after, each group sorted and
 * flagged so that only its first item shows a header. updateListData rebuilds the list: it empties
 * the shared lists, lets loadData fill the two status lists from the SDK, then sorts, flags and
 * joins them and hands the result to the adapter. onMeetingItemClick marks the chat read. It then
 * opens the group chat for an ongoing meeting, or opens a closed meeting's record as an HTML page
 * in a browser, exporting that page first if needed.
 */
package com.dravivan.im.chat.session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.audioToWord.AudioToWord;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeetingListFragment extends MessageListFragment {


    /**
     * Filled by loadData with meetings of status 0 and status 1, and emptied at the start of each
     * updateListData.
     */
    List<ChatBox> meetingsOngoing = new ArrayList<>();
    List<ChatBox> meetingsClosed = new ArrayList<>();

    /**
     * Puts the larger top timestamp first. On equal top timestamps, an item with unread messages
     * beats one with none; otherwise the larger timestamp wins. Example: with equal top
     * timestamps, o1 unread 0 and o2 unread 3 gives 3 - 0 = 3, so o2 sorts first. If both have
     * unread 2 and timestamps 200 and 100, o2 < o1 returns -1 and o1 comes first.
     */
    Comparator<ChatBox> comparator = new Comparator<ChatBox>() {
        @Override
        public int compare(ChatBox o1, ChatBox o2) {

            if (o1 != null && o2 != null) {
                if (o1.getTopTimestamp() == o2.getTopTimestamp()) {
                    if ((o1.getUnreadCount() == 0 && o2.getUnreadCount() != 0) || (o1.getUnreadCount() != 0 && o2.getUnreadCount() == 0)) {
                        return o2.getUnreadCount() - o1.getUnreadCount();
                    }
                    return o2.getTimestamp() < o1.getTimestamp() ? -1 : o2.getTimestamp() == o1.getTimestamp() ? 0 : 1;
                }
                return o2.getTopTimestamp() < o1.getTopTimestamp() ? -1 : o2.getTopTimestamp() == o1.getTopTimestamp() ? 0 : 1;
            }

            // If either side is null, the two compare as equal rather than throwing.
            return 0;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater,container,savedInstanceState);
        root.findViewById(R.id.title_container).setVisibility(View.GONE);
        root.findViewById(R.id.search_view).setVisibility(View.GONE);
        mListAdapter.setStlyType(110);
        return root;
    }

    /**
     * The chat is marked read before the group lookup, so it is marked even when no group is found
     * and nothing opens. Status 0, which loadData treats as ongoing, opens the group chat; 1,
     * closed, exports or opens the record; any other value does nothing.
     */
    @Override protected void onMeetingItemClick(ChatBox info) {
        // 设置已读
        YueyunClient.getImService().setMessageReadByChatId(info.getChatId(), info.getChatType());

        GroupEntity entity = YueyunClient.getGroupService().queryGroup(info.getChatId());
        if (entity == null) {
            return;
        }

        int meetingStatus = YueyunClient.getImService().queryMeetingStatus(entity.getGroupId());
        switch (meetingStatus) {
        case 0:// 进入群聊
            GroupChatActivity.jump(getActivity(), entity.getGroupId(),
                    entity.getGroupName(), entity.getSponsorId(),
                    entity.getType());
            return;
        case 1:// 导出并打开会议记录
            exportHtml(entity.getGroupId(),entity.getGroupName());
            return;
        default:
            return;
        }
    }

    /**
     * Loads the meeting's export messages and, if there are none, posts a toast through the main
     * handler. If the page already exists it opens at once. Otherwise an AudioToWord export runs
     * behind a progress dialog, which reports success and opens the page once it is dismissed.
     */
    private void exportHtml(String groupId, final String groupName) {

        final String chatId =groupId;
        List<ImMessage> messages = new ArrayList<>();

        YueyunClient.getImService().queryExportMessages(groupId,messages,2);

        if(messages.isEmpty()){
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(R.string.no_meeting_records);
                }
            });
        }else{

            String path = "/meeting_" + groupId + ".html";

            if(YFileHelper.isFileExist(path)){
                openBrowser(chatId);
            }else{
                AudioToWord audioToWord = new AudioToWord(getActivity(),chatId);
                final DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.showProgressDialog(getActivity(),getString(R.string.exporting_meeting));
                // Both listeners are attached before prepareHtmlData and export run, so a
                // completion or error reported during export still reaches them.
                audioToWord.setOnExportCompleteListener(new AudioToWord.OnExportCompleteListener() {

                    @Override
                    public void onExportComplete() {
                        // The completion callback may arrive off the UI thread, so the dialog
                        // update is moved onto it; getActivity() is null if the fragment has been
                        // detached by then, and nothing is shown (the page is written).
                        final Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialogUtil.progressComplete(getString(R.string.export_meeting_success),new DialogUtil.OnProgressDismissListener() {

                                    @Override
                                    public void onProgressDismiss() {

                                        openBrowser(chatId);
                                    }
                                });
                            }
                        });
                    }
                });

                audioToWord.setOnErrorListener(new AudioToWord.OnErrorListener() {

                    @Override
                    public void onError(String errorMsg) {
                        // Also called off the UI thread, after the fragment may have been detached.
                        final Activity activity = getActivity();
                        if (activity == null) return;
                        ToastUtils.showMessage(activity,activity.getString(R.string.conversion_of_1_voice_failed) + ":" + errorMsg);
                    }
                });

                audioToWord.prepareHtmlData(messages);
                audioToWord.export(groupName);
            }
        }


    }

    /**
     * Views the page in the user directory as a file Uri typed text/html; startActivity throws
     * ActivityNotFoundException if no installed app handles it.
     */
    private void openBrowser(String chatId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File htmlPath = new File(YFileHelper.getUserDir()+"/meeting_"+chatId+".html");
        Uri uri = Uri.fromFile(htmlPath);
        intent.setDataAndType(uri, "text/html");
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        // Status 0 fills the ongoing list and status 1 the closed list; each list passed in is
        // filled in place.
        YueyunClient.getImService().queryMeetingsByStatus(meetingsOngoing,0);
        YueyunClient.getImService().queryMeetingsByStatus(meetingsClosed, 1);
    }

    /**
     * All three lists are emptied before loadData refills the two status lists, so each rebuild
     * uses only this query's results.
     */
    @Override protected void updateListData() {
        mListData.clear();
        meetingsOngoing.clear();
        meetingsClosed.clear();
        loadData();
        if (!meetingsOngoing.isEmpty()) {
            Collections.sort(meetingsOngoing, comparator);
            // Only the first item of each sorted group gets the head flag and the rest have it
            // cleared, so a group of three gets true, false, false.
            meetingsOngoing.get(0).setShowItemHead(true);
            for (int i = 1; i < meetingsOngoing.size(); i++) {
                meetingsOngoing.get(i).setShowItemHead(false);
            }
        }

        if (!meetingsClosed.isEmpty()) {
            Collections.sort(meetingsClosed, comparator);
            meetingsClosed.get(0).setShowItemHead(true);
            for (int i = 1; i < meetingsClosed.size(); i++) {
                meetingsClosed.get(i).setShowItemHead(false);
            }
        }

        mListData.addAll(meetingsOngoing);
        mListData.addAll(meetingsClosed);
        mListAdapter.setData(mListData);

    }
}
