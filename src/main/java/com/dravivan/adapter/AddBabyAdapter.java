/*
 * Lists a user's related children and lets one be picked at a time, with an entry whose user id is
 * -1 standing for a "create baby" action. Clicking a row clears the shared selection list. On a
 * real user it stores that id as the only entry and redraws every row, so getView marks just the
 * row whose id matches it. Clicking the -1 row leaves the selection empty and calls the registered
 * create listener instead. Callers supply rows with setData and read the chosen id back through
 * getIntegerArrayList.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.view.AddClassContract;

import java.util.ArrayList;
import java.util.List;

public class AddBabyAdapter extends BaseAdapter{
    private Context mContext;
    private AddClassContract.Presenter mPresenter;
    /**
     * Holds at most one user id, the current pick, because every row click clears it before
     * anything is added.
     */
    private ArrayList<Integer> mIntegerArrayList = new ArrayList<>();
    private List<MyAboutUser> mData = new ArrayList<>();
    private OnCreateBabyClickListener mOnCreateBabyClickListener;
    public AddBabyAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getCount() {
        return mData.size()==0?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View mView = null;
        // The holder is stored as the inflated view's tag, so a recycled convertView skips the
        // findViewById lookups.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.add_baby_item,null);
            mView = convertView;
            convertView.setTag(holder);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.headview = (HeadView) convertView.findViewById(R.id.headview);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
        }else {
            holder = (ViewHolder) convertView.getTag();
            mView = convertView;
        }
        final MyAboutUser myAboutUser = mData.get(position);
        // The -1 entry is drawn as the create action with a fixed icon and no selection mark; real
        // users get their nickname, avatar and a visible mark, so a recycled row never keeps the
        // other kind's look.
        if (myAboutUser.getUserIDD() == -1){
            holder.tvName.setText("创建宝宝");
            holder.headview.displayImageRes(R.drawable.xuehao_add_child_icon);
            holder.iv.setVisibility(View.GONE);
        }else {
            String userName = YueyunClient.getFriendService().getUserNick(myAboutUser.getUserIDD());
            holder.tvName.setText(userName);
            holder.headview.displayThumbHead(myAboutUser.getUserIDD());
            holder.iv.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind so it captures this row's user and replaces the one
        // left from the row's earlier position.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntegerArrayList.clear();
                if (myAboutUser.getUserIDD() == -1){
                    mOnCreateBabyClickListener.onCreateBabyClickListener();
                }else {
                    mIntegerArrayList.add(myAboutUser.getUserIDD());
                    notifyDataSetChanged();
                }

            }
        });
        // Example: with selection [42] and rows with ids 42 and 7, row 42 gets the selected icon
        // and row 7 the unselected one; with an empty selection every row shows unselected.
        if (mIntegerArrayList.size()>0){
            Integer integer = mIntegerArrayList.get(0);
            if (myAboutUser.getUserIDD() == integer){
                holder.iv.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
            }else {
                holder.iv.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon_new);
            }
        }else {
            holder.iv.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon_new);
        }
        return mView;
    }
    static class ViewHolder {
        TextView tvName;
        HeadView headview;
        ImageView iv;
        RelativeLayout rl;
    }

    public interface OnCreateBabyClickListener {
        void onCreateBabyClickListener();
    }

    public void setOnCreateBabyClickListener(OnCreateBabyClickListener onCreateBabyClickListener) {
        mOnCreateBabyClickListener = onCreateBabyClickListener;
    }

    /**
     * Returns the adapter's own list, so the caller sees later clicks, and any change it makes
     * alters which row is drawn as selected.
     */
    public ArrayList<Integer> getIntegerArrayList() {
        return mIntegerArrayList;
    }

    public void setData(List<MyAboutUser> data){
        // Keeps the given list by reference and does not notify, so the caller must trigger the
        // redraw.
        mData =data;
    }

    public void setPresenter(AddClassContract.Presenter presenter){
        mPresenter = presenter;
    }
}
