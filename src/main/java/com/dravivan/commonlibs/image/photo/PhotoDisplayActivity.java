/*
 * Full-screen pager that shows a list of image file ids, one fragment per page, with an "n/total"
 * counter. The static helpers put the ids, the start index and either a usage or a purpose string
 * into the launch intent. beforeInitView reads these once into fields, and the adapter builds
 * every page from them. In edit mode a delete button removes the current id from the list, and
 * leaving through the back button or the back key returns the remaining list as RESULT_OK under
 * EXTRA_FILES.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.ViewPagerFixed;

import java.util.ArrayList;

public class PhotoDisplayActivity extends BaseActivity {

    public static final String EXTRA_FILES = "EXTRA_FILES";

    public static final String EXTRA_FILE_ID = "EXTRA_FILE_ID";
    public static final String EXTRA_FILE_USAGE = "EXTRA_FILE_USAGE";
    public static final String EXTRA_FILE_PURPOSE = "EXTRA_FILE_PURPOSE";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_SHOW_SAVE_BUTTON = "EXTRA_SHOW_SAVE_BUTTON";
    public static final String IS_EXIT = "IS_EXIT";
    public static final int SHARE_FROM_INVALID = -1;

    /**
     * This key is private, so only the Fragment overload of jumpForResult and
     * jumpForResultActivity can turn on edit mode; every other helper leaves it false.
     */
    private final static String EDIT_ABLE = "EDIT_ABLE";
    public static final int REQ_CODE = 100;
    public static final String SHARE_FROM = "SHARE_FROM";

    private ImageButton btn_back;
    private TextView tvIndex;
    private ArrayList<String> files = new ArrayList<>();
    /**
     * Index of the page being shown, kept up to date by onPageSelected and by the delete handler.
     */
    private int currentIndex = 0;
    private String usage;
    private String filePurpose;
    private ViewPagerFixed pager;
    private PictureAdapter adapter = null;
    private boolean mEditAble;
    private boolean mIsExit;

    private TextView mBtnDelete;

    /**
     * Results come back under REQ_CODE, with the possibly shortened list in EXTRA_FILES.
     */
    public static void jumpForResult(Activity activity, int index, ArrayList<String> fileIds, String usage) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                PhotoDisplayActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_FILES, fileIds)
                .putExtra(EXTRA_FILE_USAGE, usage)
                .putExtra(SHARE_FROM, 2), REQ_CODE);
    }

    public static void jumpForResultExit(Activity activity, int index, ArrayList<String> fileIds, String usage, boolean isExit) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                PhotoDisplayActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_FILES, fileIds)
                .putExtra(EXTRA_FILE_USAGE, usage)
                .putExtra(SHARE_FROM, 2).putExtra(IS_EXIT, isExit), REQ_CODE);
    }

    public static void jump(Context context, int index, ArrayList<String> fileIds, String usage) {
        context.startActivity(new Intent(context, PhotoDisplayActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_FILES, fileIds)
                .putExtra(EXTRA_FILE_USAGE, usage)
                .putExtra(SHARE_FROM, 2));
    }

    /**
     * Sets a purpose but no usage, so pages are built through newInstanceTcp; no SHARE_FROM is
     * added.
     */
    public static void jumpTcp(Context context, int index, ArrayList<String> fileIds, String purpose) {
        context.startActivity(new Intent(context, PhotoDisplayActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_FILES, fileIds)
                .putExtra(EXTRA_FILE_PURPOSE, purpose));
    }

    public static void jumpForResult(Fragment fragment, int index, ArrayList<String> fileIds, String usage,
                                     boolean editAble, int shareFrom, boolean isExit) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(),
                PhotoDisplayActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_FILES, fileIds)
                .putExtra(EXTRA_FILE_USAGE, usage)
                .putExtra(EDIT_ABLE, editAble)
                .putExtra(SHARE_FROM, shareFrom)
                .putExtra(IS_EXIT, isExit), REQ_CODE);
    }

    public static void jumpForResultActivity(Activity activity, int index,
                                             ArrayList<String> fileIds, String usage, boolean editAble, int shareFrom, boolean isExit) {
        activity.startActivityForResult(new Intent(activity,
                PhotoDisplayActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_FILES, fileIds)
                .putExtra(EXTRA_FILE_USAGE, usage)
                .putExtra(EDIT_ABLE, editAble)
                .putExtra(SHARE_FROM, shareFrom)
                .putExtra(IS_EXIT, isExit), REQ_CODE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        setContentView(R.layout.activity_picture_preview);
        beforeInitView();
        initView();
    }

    private void beforeInitView() {
        // Defaults to 0, which is the pager's first page.
        currentIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // A copy, as onDestroy clears files and a recreated screen reads the same intent. A
        // missing EXTRA_FILES extra throws here.
        files = new ArrayList<>(getIntent().getStringArrayListExtra(EXTRA_FILES));
        mEditAble = getIntent().getBooleanExtra(EDIT_ABLE, false);
        mIsExit = getIntent().getBooleanExtra(IS_EXIT, false);
        usage = getIntent().getStringExtra(EXTRA_FILE_USAGE);
        filePurpose = getIntent().getStringExtra(EXTRA_FILE_PURPOSE);
    }

    private void initView() {

        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        tvIndex = (TextView) this.findViewById(R.id.tv_index);
        pager = (ViewPagerFixed) this.findViewById(R.id.pager_picture);

        mBtnDelete = (TextView) this.findViewById(R.id.btn_delete_pic);
        // Outside edit mode the delete button keeps its layout visibility and gets no listener.
        if (mEditAble) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post-decrement keeps the removed index in position and moves the view
                    // back one page. With three ids on index 2, currentIndex becomes 1 and the
                    // counter reads 2/2. On index 0 it would become -1, so it is reset to 0 and
                    // the counter reads 1/2, showing what was the second image.
                    files.remove(currentIndex);
                    int position = currentIndex--;
                    // Deleting the only remaining id closes the screen and returns an empty list.
                    if (files.size() == 0) {
                        finishActivity();
                    } else {
                        // getItemPosition returns POSITION_NONE, so this rebuilds every page for
                        // the shorter list.
                        adapter.notifyDataSetChanged();
                        if (position == 0) {
                            currentIndex = 0;
                        }
                        pager.setCurrentItem(currentIndex);
                        // Set directly because setCurrentItem on the page already shown, as after
                        // deleting index 0, does not call onPageSelected.
                        setIndexText(currentIndex + 1);
                    }
                }
            });
        }

        adapter = new PictureAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                setIndexText(position + 1);
            }
        });
        // Page 0 is already the pager's default, so only a later start page needs setting.
        if (currentIndex > 0) {
            pager.setCurrentItem(currentIndex);
        }
        setIndexText(currentIndex + 1);
    }


    private void setIndexText(int index) {
        // index is 1-based: the first of three pages shows "1/3".
        tvIndex.setText(index + "/" + files.size());
    }


    /**
     * RESULT_OK is set on every exit through here, whether or not anything was deleted; the exit
     * plays pic_zoom_out with no enter animation.
     */
    protected void finishActivity() {
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_FILES, files);
        this.setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(0, R.anim.pic_zoom_out);
    }

    /**
     * The back key also goes through finishActivity, so the list is returned instead of a
     * cancelled result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class PictureAdapter extends FragmentStatePagerAdapter {
        public PictureAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A non-empty usage wins over purpose, and mIsExit is passed to every page.
         */
        public PhotoDisplayFragmentNew getItem(int i) {
            if (!TextUtils.isEmpty(usage)) {
                return PhotoDisplayFragmentNew.newInstance(files.get(i), usage, mIsExit);
            } else if (!TextUtils.isEmpty(filePurpose)) {
                return PhotoDisplayFragmentNew.newInstanceTcp(files.get(i), filePurpose, mIsExit);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof PhotoDisplayFragmentNew)
                ((PhotoDisplayFragmentNew) fragment).updateArgs(files.get(position), usage, filePurpose, mIsExit);
            return fragment;
        }

        public int getCount() {
            return files.size();
        }

        /**
         * This makes notifyDataSetChanged drop and recreate every page; without it, existing
         * fragments would stay at their old positions and keep showing stale files after a delete.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        files.clear();
        super.onDestroy();
    }
}
