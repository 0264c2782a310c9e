/*
 * Lets the user add a message to a shared link and forward it. onCreate builds the presenter,
 * reads the link's title, logo, URL and article id from the launching intent and shows a preview.
 * The right title action shows a wait dialog and hands everything to the presenter, which later
 * calls hideLoading and either showError or circleForward; circleForward shows a success message
 * and closes the screen. The left title action and the back key both go through onTitleLeftClick,
 * which asks for confirmation only when the message box has text.
 */
package com.dravivan.circle.circlenew.mvp.circleforward;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.circle.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;

public class CircleForwardActivity extends BaseActivity implements CircleForwardContract.View {
    private TitleModule titleModule;
    protected static final String TAG = "CircleForwardActivity";
    private CircleForwardContract.Presenter presenter;

    private EditText editView;
    private ImageView logoView;
    private TextView linkContent;
    protected String title;
    protected String logo;
    protected String linkUrl;
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_forward);
        presenter = new CircleForwardPresenter(this);
        initTitle();
        editView = (EditText) findViewById(R.id.content);
        logoView = (ImageView) findViewById(R.id.logo_img);
        linkContent = (TextView) findViewById(R.id.link_content);
        // Missing extras leave these fields null; showLinkContent skips what is absent and
        // forwardContent passes them on unchanged.
        title = getIntent().getStringExtra("CIRCLE_FORWARD_TITLE");
        logo = getIntent().getStringExtra("CIRCLE_FORWARD_LOGO");
        linkUrl = getIntent().getStringExtra("CIRCLE_FORWARD_LINK_URL");
        articleId = getIntent().getStringExtra("CIRCLE_FORWARD_ARTICLE_ID");
        showLinkContent();
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_write));
        titleModule.setEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two text action layouts are handled; clicks on other title views do
                // nothing.
                if (view.getId() == R.id.right_txt_event_layout){
                    forwardContent();
                }else if(view.getId() == R.id.left_txt_event_layout){
                    onTitleLeftClick();
                }
            }
        });
    }
    private void showLinkContent() {
        // A null logo leaves the image view empty, and an empty title leaves the link text as laid
        // out.
        if (logo != null) {
            YImageLoader.getInstance().displayThumbImage(logo, logoView);
        }

        if (!TextUtils.isEmpty(title)) {
            linkContent.setText(title);
        }
    }

    private void forwardContent() {
        // The message may be empty; it is sent exactly as typed, together with the intent's link
        // fields.
        String content = editView.getText().toString();
        showLoading(getString(R.string.pub_wait));
        presenter.reqForwardShare(content, title, logo, linkUrl,articleId);
    }

    public void onTitleLeftClick(){
        // An empty box closes the screen at once; otherwise the two-button dialog closes it only
        // when its confirm button is pressed, and any other button keeps the typed text.
        if(!TextUtils.isEmpty(editView.getText().toString())){
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.dialog_sure_btn){
                        finish();
                    }
                }
            }));
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onTitleLeftClick();
    }

    @Override
    public void showLoading(String msg) {
        showProgress(msg);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showError(int errCode) {
        showErrorToast(errCode);
    }

    @Override
    public void showMsg(String msg) {
        showTip(msg);
    }

    @Override
    public void circleForward() {
        showMsg(getString(R.string.str_share_forward_ok));
        finish();
    }
}
