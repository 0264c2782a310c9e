/*
 * Builds a score table from examinations whose result content is a comma-separated list of
 * "name:score" pairs. fixData splits each non-empty result into an array of pairs, one array per
 * examination. Row j is built from the j-th pair of every array: the first array also supplies the
 * subject name cell, and each array adds its score cell. getCount comes from the pair count of the
 * last non-empty result, so every array needs at least that many pairs, each containing a colon.
 */
package com.dravivan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;

import java.util.ArrayList;
import java.util.List;

public class ResultDeatilAdapter extends BaseAdapter {

    private Context mContext;


    /**
     * Pair count of the last non-empty result parsed by fixData; used directly as the row count.
     */
    private int count = 0;
    /**
     * Stays 0, and with weight 1 each cell gets an equal share of the row's width.
     */
    private int width;



    public ResultDeatilAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * One array of "name:score" pairs per examination that has non-empty result content.
     */
    private List<String[]> list = new ArrayList<>();

    /**
     * Rebuilds the parsed arrays first, so the refresh that follows reads the new data.
     */
    public void setDate(List<Examination> data){
            fixData(data);
            this.notifyDataSetChanged();
    }


    //数据处理
    public void fixData(List<Examination> list){

        this.list.clear();


        for(int i =0; i<list.size(); i++){
            String result=  list.get(i).getResultContent();
            if(!TextUtils.isEmpty(result)){
                String[] perList =result.split(",");
                // "语文:90,数学:85" splits into two pairs, giving count 2.
                count  = perList.length;
                this.list.add(perList);
            }

        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Examination getItem(int position) {
        return null ;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating against the parent without attaching keeps the layout params from the item
            // XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_examination_score, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.frameTitle = (LinearLayout) convertView.findViewById(R.id.frameTitle);
        }
        // Cells are rebuilt on every bind rather than kept in the holder.
        fixClassName(viewHolder.frameTitle, position);
        return convertView;
    }


   class ViewHolder {

        LinearLayout frameTitle;
    }

    public void fixClassName(LinearLayout frameTitle, int j) {

        // Clears cells left over from the previous position of a recycled row.
        frameTitle.removeAllViews();

        for (int i = 0; i < list.size(); i++) {

            String name = list.get(i)[j];
            // "数学:85" gives the name "数学" and the score "85".
            String resultName = name.split(":")[0];
            String result = name.split(":")[1];

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // Only the first examination adds the name cell, so with two examinations row 1 holds
            // "数学", "85" and the second examination's score.
            if (i == 0) {
                TextView titleTVName = new TextView(mContext);
                titleTVName.setText(resultName);
                titleTVName.setGravity(Gravity.CENTER);
                titleTVName.setLayoutParams(layoutParams);
                titleTVName.setTextSize(14);
                titleTVName.setTextColor(ContextCompat.getColor(mContext,R.color.title_module_color));
                frameTitle.addView(titleTVName);
            }
            TextView itemTVScore = new TextView(mContext);
            itemTVScore.setText(result);
            itemTVScore.setLayoutParams(layoutParams);
            itemTVScore.setTextSize(14);
            itemTVScore.setGravity(Gravity.CENTER);
            itemTVScore.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333));
            frameTitle.addView(itemTVScore);
        }

    }

}
