/*
 * Adapts a list of UserEntity rows for a grouped, letter-labelled member list, and can pin a
 * creator row at position 0. getItem, getTitleCount and getView all check mCreator, so setting or
 * clearing it changes what row 0 is. For other rows, getView reads the user and shows a selection
 * icon only in style 100. It also shows a letter header with a member count taken from the base
 * class's mStartIndexList. Rows are recycled through the ViewHolder stored as each view's tag.
 */
package com.dravivan.org.orgusers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.GroupListStyleAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class FilterUserAdapter extends GroupListStyleAdapter{

	private static final String TAG = "FilterUserAdapter";
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Current style. getType returns it, setType replaces it, and getView compares it with 100 on
	 * every bind.
	 */
	private int stlye;
	/**
	 * Optional user pinned as row 0; null means there is no pinned row.
	 */
	private UserEntity mCreator;

	public FilterUserAdapter(Context context, int stlye) {
		super(context, stlye);
		mContext = context;
		this.stlye = stlye;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getType() {
		return stlye;
	}

	@Override
	public void setType(int stlye) {
		this.stlye = stlye;
	}
	
	public UserEntity getCreater(){
		return mCreator;
	}

	public void setCreator(UserEntity creator) {
		this.mCreator = creator;
	}
	
	@Override
	public Object getItem(int position) {
		if(mCreator !=null){
			if(position == 0){
				return mCreator;
			}
		}
		return super.getItem(position);
	}
	
	@Override
	public int getTitleCount() {
		if(mCreator !=null){
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated with a null parent. The ViewHolder constructor attaches itself as the tag
			// so the else branch can reuse it.
			convertView = inflater.inflate(R.layout.create_invite_user_item,
					null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The creator row hides the checkbox and divider and always shows the creator label
		// header.
		if(position == 0 && mCreator !=null){
			viewHolder.choose.setVisibility(View.GONE);
			viewHolder.lable.setVisibility(View.VISIBLE);
			viewHolder.txtLable.setText(R.string.creater);
			viewHolder.textView.setText(mCreator.getUserNameOrIid());
			viewHolder.diver.setVisibility(View.GONE);
			viewHolder.head.displayThumbHead(mCreator.getUserId());
		} else{
			UserEntity data = (UserEntity) getItem(position);
			// style 100 shows the selection checkbox
			if (stlye == 100) {
				showChoose(viewHolder,data);
			} else {
				viewHolder.choose.setVisibility(View.GONE);
			}
			if(showLine(position)){
				viewHolder.diver.setVisibility(View.GONE);
			} else {
				viewHolder.diver.setVisibility(View.GONE);
			}
			if (isShowTitle(data,position)) {
				viewHolder.lable.setVisibility(View.VISIBLE);
				// The count for a letter is the gap between this letter's start index and the next
				// one. For example, a group starting at 3 with the next at 7 gives 4.
				int index = getStartIndex(data.getPinyin().toUpperCase().charAt(0));
				String showLable = String.format(mContext.getResources().getString(R.string.yueyun_org_member_count),mStartIndexList.get(index+1).second-mStartIndexList.get(index).second);
				viewHolder.txtLable.setText(""+data.getPinyin().toUpperCase().charAt(0)+showLable);
				
			} else {
				viewHolder.lable.setVisibility(View.GONE);
			}

			viewHolder.textView.setText(data.getUserNameOrIid());
			viewHolder.head.displayThumbHead(data.getUserId());
			// The user id goes under its own tag key, so the holder tag already set on the view is
			// kept.
			convertView.setTag(R.id.delet_friend_id_tag, data.getUserId());
		}

		return convertView;
	}
	
	public int getSelectIconRes(boolean isSelected) {
		// Picks the checked icon for a selected user, else the default icon.
		return isSelected ? R.drawable.icon_choosed:R.drawable.icon_choose_default ;
	}
	

	protected void showChoose(ViewHolder viewHolder, UserEntity data) {
		viewHolder.choose.setVisibility(View.VISIBLE);
		viewHolder.choose.setBackgroundResource(R.drawable.icon_choose_default);
		viewHolder.choose.setImageResource(getSelectIconRes(data.isSelected()));
	}

	protected class ViewHolder {

		LinearLayout lable;
		TextView txtLable;

		TextView textView;
		HeadView head;
		public ImageView choose;
		View diver;

		public ViewHolder(View view) {
			lable = (LinearLayout) view.findViewById(R.id.lin_lable);
			txtLable = (TextView) view.findViewById(R.id.txt_lable);
			textView = (TextView) view.findViewById(R.id.name);
			head = (HeadView) view.findViewById(R.id.head);
			choose = (ImageView) view.findViewById(R.id.choose);
			diver = view.findViewById(R.id.diver);
			
			// Stored as the view's tag so getView can fetch it again when convertView is recycled.
			view.setTag(this);
		}

	}

}
