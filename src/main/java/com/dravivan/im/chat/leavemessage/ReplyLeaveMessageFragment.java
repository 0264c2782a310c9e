/*
 * Shows a left message above a reply box and sends the reply through the ent service, with the
 * fragment itself as the INotifyCallBack. The message text and id come from the host activity's
 * intent extras, and the host triggers submitReply. On a successful response it broadcasts the
 * message id and reply text under an action named after LeaveMessageFragment's class, then closes
 * the activity; otherwise it shows an error toast.
 */
package com.dravivan.im.chat.leavemessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import java.util.Locale;

public class ReplyLeaveMessageFragment extends BaseFragment implements INotifyCallBack<UIData> {
	public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
	public static final String EXTRA_ID = "EXTRA_GROUP_ID";//留言ID
	public static final String EXTRA_REPLY_CONTENT = "EXTRA_REPLY_CONTENT";//留言回复的内容
	
	private TextView tvContent;
	private EditText etReplyContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reply_leave_message, container, false);
		
		tvContent = (TextView) v.findViewById(R.id.tv_content);
		// Puts the tip string on its own line above the message; if the extra is missing,
		// String.format prints null in its place.
		String content = String.format(Locale.getDefault(),"%s\n%s",
				getResources().getString(R.string.leave_tip), getActivity().getIntent().getStringExtra(EXTRA_CONTENT));
		tvContent.setText(content);
		
		etReplyContent = (EditText) v.findViewById(R.id.et_reply);
		
		return v;
	}
	
	public void submitReply() {
		String replyContent = etReplyContent.getText().toString().trim();
		// Input that is only whitespace trims to empty and is ignored without any message.
		if (replyContent.isEmpty()) return;
		
		// The keyboard is hidden and progress is shown before the asynchronous request;
		// notifyCallBack dismisses the progress when the response arrives.
		hideSoftKeyboard();
		showProgress(R.string.reply_leave_message_ing);
		
		YueyunClient.getEntService().reqReplyLeaveMessage(
				getActivity().getIntent().getStringExtra(EXTRA_ID), replyContent, this);
	}

	@Override
	public void notifyCallBack(UIData data) {
		// Returns early when isInvalid reports true, before the progress or the activity is
		// touched.
		if (isInvalid()) return;
		
		dismissProgress();
		
		switch (data.getFuncId()) {
        // reply-leave-message response
        case 855638022:
        	LeaveMessage leaveMessage = (LeaveMessage) data.getData();
        	
        	// The returned LeaveMessage is read only on success; a receiver registered for that
        	// action gets the message id and the reply content.
        	if (data.isRspSuccess()) {
        		Intent i = new Intent(LeaveMessageFragment.class.getName());
        		i.putExtra(EXTRA_ID, leaveMessage.getMessageId());
        		i.putExtra(EXTRA_REPLY_CONTENT, leaveMessage.getReplyContent());
        		getActivity().sendBroadcast(i);
        		
        		getActivity().finish();
        	} else {
        		ToastUtils.showMessage(R.string.reply_leave_message_error);
        	}
        	
        	break;
		}
	}
}
