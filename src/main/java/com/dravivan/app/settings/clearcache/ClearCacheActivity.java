/*
 * Shows how external storage is split between this app's user data, everything else and free
 * space, as a three-slice pie chart with matching text labels, and offers three cleanups. Chat
 * cache and shared-file cache open their own list screens, while circle attachments are deleted
 * right here after a confirm dialog. onCreate runs initView, which wires the click handlers, then
 * initPieChart to bind the chart view and fix its display flags, then loadPieChatData. That method
 * first calls loadSDCardInfo to fill the three byte counts and then builds the chart from them, so
 * the chart must be bound before its data is set.
 */
package com.dravivan.app.settings.clearcache;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class ClearCacheActivity extends BaseActivity {

    private TitleModule ttlModule;
    private TextView appSize, otherSize, remainingSize;
    private PieChartView chart;
    private PieChartData data;

    /**
     * Display options for the pie chart; initPieChart sets each to false and loadPieChatData
     * copies most of them into the chart data, so labels, the center circle and slice gaps all
     * stay off.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;

    /**
     * Byte counts filled by loadSDCardInfo and shown both as text and as the chart's three slices.
     */
    private long appSpace;
    private long otherSpace;
    private long availableSpace;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        initView();
    }

    private void initView() {
        ttlModule = new TitleModule(findViewById(R.id.title_container));
        ttlModule.setActionTitle(getString(R.string.clean_up_storage_space));
        ttlModule.showActionLeftIcon(true);
        ttlModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.clear_chat_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClearCacheActivity.this, ClearChatCacheActivity.class));
            }
        });

        findViewById(R.id.clear_circle_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only after the user confirms; it deletes every circle attachment's file and
                // thumbnail and reports how many bytes were freed.
                showAlertConfirmTip(getString(R.string.clean_up_circle), new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.showProgressDialog(ClearCacheActivity.this);
                        // Running total in bytes, summed over both the file and its thumbnail.
                        long totalFileSize = 0;
                        List<FileParam> attachList = new ArrayList<FileParam>();
                        // The service fills the passed list; an empty list skips the loop and
                        // reports zero bytes.
                        YueyunClient.getCircleService().queryAllAttachs(attachList);
                        for (int i = 0; i < attachList.size(); i++) {
                            // 删除2个文件目录
                            File fileById = YFileHelper.getExistFileById(attachList.get(i).getFileId());
                            // Size is read before deletion, since the file is gone afterwards; a
                            // null lookup adds nothing, but the delete is still called for that
                            // id.
                            if (fileById != null) {
                                totalFileSize += FileSizeUtil.getFileOrDirSize(fileById.getPath(), 1);
                            }
                            YFileHelper.delFileById(attachList.get(i).getFileId());

                            File thumbById = YFileHelper.getThumbById(attachList.get(i).getFileId());
                            if (thumbById != null) {
                                totalFileSize += FileSizeUtil.getFileOrDirSize(thumbById.getPath(), 1);
                            }
                            YFileHelper.delThumbFileById(attachList.get(i).getFileId());
                        }
                        // A 300 KB file plus a 20 KB thumbnail are reported as their 320 KB sum in
                        // the success message.
                        dialogUtil.progressComplete(String.format(getString(R.string.clean_up_success), FileSizeUtil.toStringSize(totalFileSize)));
                    }
                });
            }
        });

        ((TextView) ResourceUtil.findViewById(this, R.id.clear_share_file_cache)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClearCacheActivity.this, ClearShareFileActivity.class));
            }
        });

        appSize = (TextView) findViewById(R.id.app_size);
        otherSize = (TextView) findViewById(R.id.other_size);
        remainingSize = (TextView) findViewById(R.id.remaining_size);

        initPieChart();
        loadPieChatData();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    private void initPieChart() {

        chart = (PieChartView) findViewById(R.id.chart);

        chart.setCircleFillRatio(1f);

        hasLabels = false;
        hasLabelsOutside = false;
        hasCenterCircle = false;
        hasCenterText1 = false;
        hasCenterText2 = false;
        isExploded = false;
        hasLabelForSelected = false;
    }

    private void loadPieChatData() {
        int colorApp = 0xff17b611;
        int colorOther = 0xff87cef2;
        int colorRemaining = 0xffe9e9e9;
        // Must run first: the labels and slices below read the three byte fields it sets.
        loadSDCardInfo();
        appSize.setText(FileSizeUtil.toStringSize(appSpace));
        otherSize.setText(FileSizeUtil.toStringSize(otherSpace));
        remainingSize.setText(FileSizeUtil.toStringSize(availableSpace));
        List<SliceValue> values = new ArrayList<>();
        // Slices are sized by raw byte counts, so each one's share of the pie is its part of the
        // total; the order is app, other, free.
        SliceValue sliceAppSpace = new SliceValue(appSpace, colorApp);
        SliceValue sliceOtherSpace = new SliceValue(otherSpace, colorOther);
        SliceValue sliceAvailableSpace = new SliceValue(availableSpace, colorRemaining);
        values.add(sliceAppSpace);
        values.add(sliceOtherSpace);
        values.add(sliceAvailableSpace);

        data = new PieChartData(values);
        data.setHasLabels(hasLabels);

        data.setHasLabelsOnlyForSelected(hasLabelForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);

        // Always false here since initPieChart clears it, so no slice spacing is applied.
        if (isExploded) {
            data.setSlicesSpacing(24);
        }

        chart.setPieChartData(data);
    }

    void loadSDCardInfo() {
        String sdcard = Environment.getExternalStorageState();
        // When storage is not mounted nothing is assigned, so the fields keep their earlier
        // values, which are zero on the first load.
        if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
            //获得sdcard上 SD剩余空间
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();//位元组为单位
            long totalBlocks = stat.getBlockCount();//代表共有几个block
            long blocksAvailable = stat.getAvailableBlocks();//获取可使用的的block，进而可以计算出还有多少可用空间
            // Both operands are long, so the product stays in long; 1,000,000 free blocks of 4,096
            // bytes give 4,096,000,000 bytes.
            availableSpace = blocksAvailable * blockSize;//byte
            appSpace = (long) FileSizeUtil.getFileOrDirSize(YFileHelper.getUserDir(), 1);
            // Used space not counted as app data: 2,000,000 blocks of 4,096 bytes total
            // 8,192,000,000, and taking away 4,096,000,000 free and 500,000,000 for the app leaves
            // 3,596,000,000.
            otherSpace = totalBlocks * blockSize - availableSpace - appSpace;
        }
    }
}
