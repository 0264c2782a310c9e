/*
 * Searches chat messages as the user types and lists one summary row for each chat that has
 * matches. On creation it hands the boxes list to queryChatBox. On each text change it runs
 * queryMessageByCondition, turns every MessageSearchResult into a ChatBox completed from boxes by
 * setChatContent, and gives the rows to a MsgAdapter. Tapping a row hides the keyboard, opens the
 * single or group chat with the search text, and finishes the host activity. The close icon, or a
 * background tap while no results are shown, also finishes the activity without animation.
 */
package com.dravivan.im.chat.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.im.chat.common.MsgAdapter;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Chat boxes given to queryChatBox in onCreate; setChatContent reads titles, timestamps and
     * chat types from here by chat id, and onDestroy empties it.
     */
    private List<ChatBox> boxes = new ArrayList<>();
    private EditText etCondition;
    private ListView listResult;
    MsgAdapter adapter;
    /**
     * Last non-empty search text, passed to the chat screen opened from a result. Clearing the
     * field leaves the previous value in place.
     */
    private String condition = null;

    public SearchFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so boxes has been handed to queryChatBox before any text
        // change can reach setChatContent.
        YueyunClient.getImService().queryChatBox(boxes, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        view.findViewById(R.id.iv_finsh).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);
        etCondition = (EditText) view.findViewById(R.id.et_condition);

        etCondition.setHint(R.string.search_chat_hint);

        // The plain hint set above is replaced by this spanned copy, whose AbsoluteSizeSpan of 14
        // dip over the full length sizes the hint on its own, apart from the typed text.
        SpannableString spannableString = new SpannableString(getString(R.string.search_chat_hint));

        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        etCondition.setHint(new SpannedString(spannableString));


        etCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit runs a fresh search; empty text only clears the adapter and
                // leaves the list's visibility as it was.
                if (s.length() > 0) {
                    condition = s.toString();
                    List<ChatBox> chatBoxes = new ArrayList<>();
                    List<MessageSearchResult> results = new ArrayList<>();
                    // Type stays -1 unless the whole text equals one of the localized type
                    // keywords. For example, typing exactly the search_picture string searches
                    // with code 2 together with that text.
                    int type = -1;
                    if (getString(R.string.search_video).equals(condition)) {
                        // 视频
                        type = 3;
                    } else if (getString(R.string.search_audio).equals(condition)) {
                        // 音频
                        type = 1;
                    } else if (getString(R.string.search_picture).equals(condition)) {
                        // 图片
                        type = 2;
                    } else if (getString(R.string.search_location).equals(condition)) {
                        // 位置
                        type = 5;
                    }

                    // The results list goes in empty and is read afterwards; each entry supplies a
                    // chatId and a resultCount.
                    YueyunClient.getImService().queryMessageByCondition(condition, results, type);

                    for (int i = 0; i < results.size(); i++) {
                        // One row per chat: for a result with resultCount 4, the row's content is
                        // the contains_content string formatted with 4 and the typed text. Title,
                        // timestamp and chat type come from the matching box in boxes when there
                        // is one.
                        ChatBox chatBox = new ChatBox();
                        MessageSearchResult entity = results.get(i);
                        chatBox.setChatId(entity.chatId);
                        setChatContent(chatBox);
                        chatBox.setChatContent(getString(R.string.contains_content, entity.resultCount, condition));
                        // Every row is marked TYPE_WORD, whatever type code was searched.
                        chatBox.setMsgType(MessageType.TYPE_WORD);
                        chatBoxes.add(chatBox);
                    }


                    // With no rows the list is hidden, which also lets a background tap close the
                    // screen in onClick. The adapter keeps its earlier data in that case.
                    if (!chatBoxes.isEmpty()) {
                        listResult.setVisibility(View.VISIBLE);
                        adapter.setData(chatBoxes);
                        adapter.notifyDataSetChanged();
                    } else {
                        listResult.setVisibility(View.GONE);
                    }
                } else {
                    adapter.cleanData();
                }


            }
        });


        // The watcher above reads listResult and adapter only when the text changes, which comes
        // after these assignments.
        listResult = (ListView) view.findViewById(R.id.lv_result);
        adapter = new MsgAdapter(getActivity().getBaseContext());

        // 搜索结果样式
        adapter.setStlyType(110);

        listResult.setAdapter(adapter);

        // Hidden until a search produces rows.
        listResult.setVisibility(View.GONE);


        listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The adapter's title row count is subtracted from the list position to get the data
            // index passed to getData.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到聊天界面
                ChatBox chatBox = adapter.getData(position - adapter.getTitleCount());
                hideSoftKeyboard();
                // Chat type 1 opens a single chat by chat id and title. Any other type is treated
                // as a group, whose id, name and sponsor are read from the group service by the
                // same chat id. The search text goes along in both cases.
                if (chatBox.getChatType() == 1) {
                    SingleChatActivity.jump(getActivity(), chatBox.getChatId(), chatBox.getChatTitle(), condition);
                } else {
                    GroupEntity groupEntity = YueyunClient.getGroupService().queryGroup(chatBox.getChatId());
                    GroupChatActivity.jump(getActivity(), groupEntity.getGroupId(), groupEntity.getGroupName(),
                            groupEntity.getSponsorId(), condition);
                }

                // Finishing removes the search screen, so Back from the opened chat does not
                // return to it.
                getActivity().finish();
            }
        });

        return view;
    }


    @Override
    public void onClick(View v) {
        // The close icon always leaves. A background tap first hides the keyboard and leaves only
        // when no results are visible, so tapping beside a shown result list keeps the screen
        // open.
        if (v.getId() == R.id.iv_finsh) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            hideSoftKeyboard();
            if (listResult.getVisibility() == View.GONE) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 装配聊天信息
     */
    private void setChatContent(ChatBox box) {
        // Linear scan by chat id where the first match wins. A box with no match keeps its title,
        // timestamp and chat type unchanged.
        int size = boxes.size();
        for (int i = 0; i < size; i++) {
            if (boxes.get(i).getChatId().equals(box.getChatId())) {
                box.setChatTitle(boxes.get(i).getChatTitle());
                box.setTimestamp(boxes.get(i).getTimestamp());
                box.setChatType(boxes.get(i).getChatType());
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the loaded chat boxes along with the fragment.
        boxes.clear();
        super.onDestroy();
    }
}
