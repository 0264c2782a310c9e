/*
 * Shows an agree/reject prompt for one pending organization notification and sends the user's
 * answer to the organization service. Clicking either button picks the request by the entry's
 * apply type: type 11 goes to reqReplyUserApplication and type 20 goes to reqAnsInviteOrganize.
 * The component registers itself as the SDK callback, and notifyCallBack passes the reply's
 * function id and error code to the OrgCompomentResult given at construction.
 */
package com.dravivan.im.contact.contactinfo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;

public class ContactInfoOrgComponent implements INotifyCallBack<UIData>{

	public static final String ORG_NOTIFY = "ORG_NOTIFY";
	/**
	 * Receives the SDK reply's function id as reqcode and its error code as errorcode, forwarded
	 * from notifyCallBack.
	 */
	interface OrgCompomentResult{
		public void onOrgComponentResult(int reqcode,int errorcode);
	}

	private View orgComponentView;
	
	private NotifyEntry milepostEntity;
	
	private OrgCompomentResult orgCompomentResult;
	
	/**
	 * The entry may be null, as isCurrentOrgShow allows, but onClick reads it without a check, so
	 * it must be non-null before either button is tapped.
	 */
	public ContactInfoOrgComponent(View contentView,NotifyEntry milepostEntity,OrgCompomentResult orgCompomentResult){
		this.milepostEntity = milepostEntity;
		this.orgComponentView = contentView;
		this.orgCompomentResult = orgCompomentResult;
		
		initView();
	}
	
	private void initView(){
		TextView txtinfo = (TextView)this.orgComponentView.findViewById(R.id.txtinfo);
		
		Button btnArgee = (Button)this.orgComponentView.findViewById(R.id.btn_argee);
		Button btnReject = (Button)this.orgComponentView.findViewById(R.id.btn_reject);
		
		// Both buttons share one listener, which tells them apart by view id.
		btnArgee.setOnClickListener(mOnClickListener);
		btnReject.setOnClickListener(mOnClickListener);
	}
	
	public void setVisibility(int visibility){
		this.orgComponentView.setVisibility(visibility);
	}
	
	public boolean isCurrentOrgShow(){
		// True exactly when a notification entry was supplied.
		return this.milepostEntity!=null?true:false;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Any click not from the reject button counts as agreeing.
			boolean isAgree = true;
			
			if(v.getId() == R.id.btn_reject){//拒绝了
				isAgree = false;
			}
			
			ApplyEntry entry = milepostEntity.getApplyEntry();
			
			int type = entry.getType();
			
			// Apply types other than 11 and 20 send nothing, so no callback arrives and the result
			// listener is never called.
			if(type == 11){
				// Sends 2 when agreeing and 3 when rejecting, with this component as the reply
				// callback.
				YueyunClient.getOrgService().reqReplyUserApplication(milepostEntity.getId(),
						entry.getOrgId(), entry.getUserId(), isAgree?2:3, 3, ContactInfoOrgComponent.this);
			}else if(type == 20){
				YueyunClient.getOrgService().reqAnsInviteOrganize(milepostEntity.getId(),
						entry.getOrgId(), entry.getUserId(), isAgree?2:3, 3, ContactInfoOrgComponent.this);
			}
		}
	};
	
	@Override
	public void notifyCallBack(UIData data) {
		// The result listener is optional; a null one drops the reply.
		if(this.orgCompomentResult!=null){
			this.orgCompomentResult.onOrgComponentResult(data.getFuncId(), data.getErrorCode());
		}
	}
}
