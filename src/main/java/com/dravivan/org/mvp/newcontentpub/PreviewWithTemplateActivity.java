/*
 * Shows a web preview of newly created content and lets the user switch among six templates before
 * returning the chosen one. onCreate registers the chooser views with onClick, sets the title bar
 * from the "title" and "from" extras, then loads the "url" extra. Picking a template stores its
 * number in templateStyle and reloads a local HTML preview with that number as a query parameter.
 * For the two known "from" values, the right title action returns templateStyle through setResult
 * and finishes; the drafts case also returns "position".
 */
package com.dravivan.org.mvp.newcontentpub;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 预览创建内容页面
 */

public class PreviewWithTemplateActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Result extra key for the selected template number, 0 through 5, which the caller reads from
     * the returned Intent on RESULT_OK.
     */
    public static final String EXTRA_TEMPLATE_STYLE = "template_style";


    /**
     * Looked up in initWebParams, so it stays null until onCreate reaches that call; onDestroy
     * destroys it only when non-null.
     */
    private WebView xWalkView;
    private ProgressBar webProgress;
    private TitleModule titlemodule;

    /**
     * Panel holding the six template buttons; switch_template toggles it and any template pick
     * hides it again.
     */
    private View chooseTemplateLayout;
    private View templateNone;
    private View templateCartoon;
    private View templateBlue;
    private View templateBlack;
    private View templateOld;
    private View templateFest;
    private View switchTemplate;  //切换模板Layout

    /**
     * Starts at 0 (no template) and is read only when the right title action builds the result, so
     * the last pick wins.
     */
    private int templateStyle = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_with_template);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        chooseTemplateLayout = findViewById(R.id.choose_template_layout);
        templateNone = findViewById(R.id.template_none);
        templateCartoon = findViewById(R.id.template_cartoon);
        templateBlue = findViewById(R.id.template_blue);
        templateBlack = findViewById(R.id.template_black);
        templateOld = findViewById(R.id.template_old);
        templateFest = findViewById(R.id.template_fest);
        switchTemplate = findViewById(R.id.switch_template);

        // Every chooser view routes to the single onClick below, which tells them apart by id;
        // choose_template_layout matches no branch there, so tapping the panel itself changes
        // nothing.
        chooseTemplateLayout.setOnClickListener(this);
        templateNone.setOnClickListener(this);
        templateCartoon.setOnClickListener(this);
        templateBlue.setOnClickListener(this);
        templateBlack.setOnClickListener(this);
        templateOld.setOnClickListener(this);
        templateFest.setOnClickListener(this);
        switchTemplate.setOnClickListener(this);

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setActionTitle(getIntent().getStringExtra("title"));
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right title action appears only for the two exact values below; with null or any
        // other value it stays hidden, and leaving through the left icon sets no result.
        String from = getIntent().getStringExtra("from");
        if (from != null){
            if (from.equals("FROM_PUBLISH_EDIT")){ //从编辑文章页面进入
                titlemodule.showActionRightText(true);
                titlemodule.setActionRightText(getString(R.string.publish));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TEMPLATE_STYLE, templateStyle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
            if (from.equals("FROM_PUBLISH_EDIT_DRAFTS")){ //从草稿编辑箱进入
                titlemodule.showActionRightText(true);
                titlemodule.setActionRightText(getString(R.string.edit));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Read back from the launching Intent at click time and echoed unchanged,
                        // -1 when absent, so the caller can match the result to its draft.
                        int position = getIntent().getIntExtra("position", -1);
                        intent.putExtra("position", position);
                        intent.putExtra(EXTRA_TEMPLATE_STYLE, templateStyle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        // initWebParams must run first because it assigns xWalkView; loadUrl before it would hit a
        // null field.
        initWebParams();
        xWalkView.loadUrl(getIntent().getStringExtra("url"), null);
    }

    /**
     * 设置Web属性
     */
    private void initWebParams(){
        xWalkView = (WebView) findViewById(R.id.xwalk_view);
        WebSettings s = xWalkView.getSettings();

        xWalkView.setDrawingCacheEnabled(true);

        s.setJavaScriptEnabled(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(true);
        xWalkView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * 页面加载进度显示
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
            // Progress is applied only while the bar is visible; once a load reaches 100 the bar
            // is hidden and nothing shows it again, so later template reloads show no progress.
            if (webProgress.getVisibility() == View.VISIBLE) {
                webProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    webProgress.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xWalkView != null){
            xWalkView.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Toggles the chooser panel: visible becomes GONE, anything else becomes VISIBLE.
        if (id == R.id.switch_template){ //点击了切换模板按钮
            if (chooseTemplateLayout.getVisibility() == View.VISIBLE){
                chooseTemplateLayout.setVisibility(View.GONE);
            }else {
                chooseTemplateLayout.setVisibility(View.VISIBLE);
            }
        }else if (id == R.id.template_none){ //无模板
            switchTemplate(0);
        }else if (id == R.id.template_cartoon){ //卡通模板
            switchTemplate(1);
        }else if (id == R.id.template_blue){ //蓝色模板
            switchTemplate(2);
        }else if (id == R.id.template_black){ //黑色模板
            switchTemplate(3);
        }else if (id == R.id.template_old){ //古风模板
            switchTemplate(4);
        }else if (id == R.id.template_fest){ //喜庆模板
            switchTemplate(5);
        }
    }

    /**
     * 切换模板
     * @param mode 模板类型
     */
    private void switchTemplate(int mode){
        // For example, tapping template_black calls switchTemplate(3): templateStyle becomes 3,
        // the WebView loads OrgContentPub_preview.html?template=3 from the user directory, and the
        // chooser closes.
        templateStyle = mode;

        //template    0 无模板  1 卡通模板  2 蓝色模板  3 黑色模板  4 古风模板 5 喜庆模板
        String url = "file://" + YFileHelper.getUserDir() + "/OrgContentPub_preview.html?template=" + mode;
        xWalkView.loadUrl(url, null);

        chooseTemplateLayout.setVisibility(View.GONE);
    }
}
