/*
 * List adapter base that sorts entries by pinyin and records, for each first letter, the data
 * index where that group starts. setData sorts the entries, then builds mStartIndexList as
 * (letter, start index) pairs followed by a sentinel pair. The lookup methods map a letter to its
 * pair index and a pair index to a data position. isShowTitle and showLine use the same list to
 * find group boundaries, and getTitleCount (0 here) shifts row positions to data indices for
 * subclasses that add rows on top.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.BaseAdapter;

import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 适配器的列表字符分组,按拼音首字母分组,填充list即可
 */
public abstract class GroupListStyleAdapter extends BaseAdapter {
    public static final int STYLE_HAVE_CHECK = 100;
    public static final int STLYE_LIST = STYLE_HAVE_CHECK + 1;
    protected static final int UPDATE = 0;
    protected List<? extends HavePinEntry> mListData = new ArrayList<>();
    protected List<Pair<Character, Integer>> mStartIndexList = new ArrayList<>();
    protected Context mContext;
    protected int stlyeType;

    public GroupListStyleAdapter(Context context, int stlyeType) {
        mContext = context;
        this.stlyeType =stlyeType;
    }

    public int getType(){
        return stlyeType;
    }
    public void setType(int type){
        stlyeType=type;
    }

    /**
     * Sorts the caller's list in place with mCompare and rebuilds the index. For pinyin "bo",
     * "an", "Ai", "chen" the order becomes Ai, an, bo, chen, giving the pairs (A,0), (B,2), (C,3)
     * and then the sentinel with 4. Null data is stored, and the method returns before any sorting
     * or rebuilding.
     */
    public synchronized void setData(List<? extends HavePinEntry> data) {
        mListData = data;
        if (data == null) {
            return;
        }
        Collections.sort(mListData,mCompare);
        mStartIndexList.clear();
        // Starts above every char value, so the first entry always opens a group.
        int lastStartWord = Integer.MAX_VALUE;
        char curChar;
        for (int i = 0; i < mListData.size(); i++) {
            curChar = getFirstChar(mListData.get(i).getPinyin());
            if (curChar != lastStartWord) {
                lastStartWord = curChar;
                mStartIndexList.add(new Pair<>(curChar, i));
            }
        }
        // 结尾哨兵项,记录数据总数
        mStartIndexList.add(new Pair<>('\uff80', mListData.size()));
    }

    public List<Pair<Character, Integer>> getStartIndexList() {
        return mStartIndexList;
    }

    @Override
    public int getCount() {
        return mListData.size() + getTitleCount();
    }

    @Override
    public Object getItem(int position) {
        // Positions below getTitleCount() are not data rows; subtracting it gives the data index.
        return mListData.get((position - getTitleCount()));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getTitleCount() {
        return 0;
    }

    /**
     * Returns the pair index, not a data index, or -1 when no group starts with key; getStartIndex
     * below does the same lookup but falls back to 0.
     */
    public int indexOfKey(char key) {
        for (int i = 0; i < mStartIndexList.size(); i++) {
            if (key == mStartIndexList.get(i).first) {
                return i;
            }
        }
        return -1;
    }
    protected int getStartIndex(char key){
        for (int i = 0; i <mStartIndexList.size(); i++) {
            if (mStartIndexList.get(i).first ==key) {
                return i;
            }
        }
        return 0;

    }

    /**
     * Turns a pair index from indexOfKey into the first data index of that group; out-of-range
     * input gives -1.
     */
    public int getDataIndexByPYIndex(int indexPY) {
        if (indexPY >= 0 && indexPY < mStartIndexList.size()) {
            return mStartIndexList.get(indexPY).second;
        }
        return -1;
    }

    Comparator<HavePinEntry> mCompare=new Comparator<HavePinEntry>() {
        @Override
        public int compare(HavePinEntry lhs, HavePinEntry rhs) {
            // Null entries sort first, then entries with empty pinyin, ahead of all others.
            if(lhs==null){
               return rhs==null ? 0 : -1;
            }
            if(rhs==null){
                return 1;
            }
            if(TextUtils.isEmpty(lhs.getPinyin())){
                return TextUtils.isEmpty(rhs.getPinyin()) ? 0 : -1;
            }
            if(TextUtils.isEmpty(rhs.getPinyin())){
                return 1;
            }
            return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
        }
    };

    /**
     * Takes effect on the next setData call; the current order and index stay as they are.
     */
    public void setCompare(Comparator<HavePinEntry> Compare){
        mCompare=Compare;
    }



    /**
     * 获取字符串首字
     */
    protected char getFirstChar(String fullPinYin) {
        char firstChar = '?';
        if (TextUtils.isEmpty(fullPinYin)) {
            return '?';//？ 放在First
        }
        firstChar = fullPinYin.charAt(0);
        // ASCII a–z (97–122) is shifted by 32 to A–Z (65–90), so "zhang" gives 'Z', while "1abc"
        // or any non-Latin first char gives '#'.
        if (firstChar >= 97 && firstChar <= 122) {
            //小写转大写
            firstChar -= 32;
        }
        if (firstChar >= 65 && firstChar <= 90) {
            return firstChar;
        } else {
            return '#';
        }
    }

    protected boolean showLine(int position) {
        // Returns false only when a next row exists and starts a new group; the last row always
        // gets true.
        if (position + 1 - getTitleCount() < mListData.size()) {
            if (isShowTitle((HavePinEntry) getItem(position + 1), position + 1)) {
                return false;
            }
        }
        return true;
    }


    protected boolean isShowTitle(HavePinEntry item, int position) {
        // An item heads its group when its group's start index equals its data position; a letter
        // missing from the index falls back to pair 0.
        int indexPY = getStartIndex(getFirstChar(item.getPinyin()));
        if (mStartIndexList.get(indexPY).second != position - getTitleCount()) {
            return false;
        }
        return true;
    }

}
