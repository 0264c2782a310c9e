/*
 * Shows an organisation's content link in a WebView and offers sharing, forwarding, reporting and
 * an org-detail jump from a top-right menu. initArgs fills title, logo, linkUrl, orgId and orgName
 * from intent extras, and every share and forward path reads those same fields. The WebView is
 * built once in initWebParams, attached by viewData and loaded by showLink with the signed-in
 * user's id sent as an "iid" request header. Sharing into a chat goes through
 * SelectChatToShareActivity, then onActivityResult, then mCallbackLink, which first creates a
 * group when the picked chat does not exist yet.
 */
package com.dravivan.org.orgcontentdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.common.SelectChatToShareActivity;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgContentDetailActivitiy;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgContentDetailLinkActivityOld extends OrgContentDetailActivitiy {

	private WebView webView = null; //网页
	private ProgressBar webProgress;
	private LinearLayout webViewParent;
	/**
	 * Stays null unless the package name matches one of the two checked in onCreate.
	 */
	private IWXAPI api;  //IWXAPI 是第三方app和微信通信的openapi接口
	private View moreMenu;
	/**
	 * Request code that onActivityResult matches to pick up the chat chosen for sharing.
	 */
	public static final int REQ_SHARE_TO_CHAT=199;
	private int chatType;
	private int chatId;
	protected static final String TAG = "OrgContentDetailLinkActivityOld";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Picks the WeChat app id by the running package name, so one class serves two app builds.
		if ("com.dravivan.std96186".equals(getPackageName())) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_1");
			api.registerApp("YOUR_WECHAT_APP_ID_1");
		}else if("com.dravivan.sep".equals(getPackageName())){
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_2");
			api.registerApp("YOUR_WECHAT_APP_ID_2");
		}

	}

	@Override
	public void initArgs() {
		super.initArgs();
		// Each field is null when its extra is missing, and the share payloads then carry that
		// null.
		title = getIntent().getStringExtra("TITLE");
		logo = getIntent().getStringExtra("LOGO");
		linkUrl = getIntent().getStringExtra("LINK_URL");
		orgId = getIntent().getStringExtra("SRC_FROM_ID");
		orgName = getIntent().getStringExtra("SRC_FROM_NAME");

	}

	@Override
	protected int obtainLayoutRes() {
		return R.layout.activity_common_web;
	}

	@Override
	protected void initViews() {
		moreMenu = findViewById(R.id.img_right);
		// Kept disabled until the page reports 100% progress in onProgressChanged, so the menu
		// never shares a half-loaded page.
		moreMenu.setEnabled(false);
		webViewParent = (LinearLayout) findViewById(R.id.webview_contaner);
		webProgress = (ProgressBar) findViewById(R.id.web_progress);
	}

	@Override
	protected void viewData() {

		initWebParams();
		// The WebView may already be attached from an earlier call, and addView throws
		// IllegalStateException for a view that still has a parent, so it is detached first.
		ViewParent parent = webView.getParent();
		if(parent != null && parent instanceof ViewGroup)
			((ViewGroup)parent).removeView(webView);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webViewParent.addView(webView, lp);

		showLink();
	}

	/**
	 * 显示网页
	 */
	private void showLink() {
		// Session cookies are wiped before every load, so the page starts without a previous
		// session.
		synCookies(this,"");
		YLog.d("showLink  url->"+linkUrl);
		Map<String,String> params=new HashMap<String,String>();
		// The map is passed as extra HTTP headers, and this first load sends "iid" to whatever
		// host linkUrl names.
		params.put("iid",String.valueOf(YueyunClient.getAuthService().getSelfId()));
		webView.loadUrl(linkUrl,params);
	}

	/**
	 * 清除会话cookie并同步.
	 * @param url 未使用
	 */
	public static void synCookies(Context context, String url) {
		// createInstance must run before CookieSyncManager.getInstance(), which is used below to
		// sync.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		cookieManager.removeSessionCookie();// 移除

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebParams() {

		// Settings, the JS bridge and the WebViewClient are applied only when the view is first
		// created, while the WebChromeClient is replaced on every call.
		if (webView == null) {
			YLog.d("web view init..");
			webView = new WebView(this);
			WebSettings websetting = webView.getSettings();
			websetting.setJavaScriptCanOpenWindowsAutomatically(true);
			websetting.setCacheMode(1);
			websetting.setSupportZoom(true);
			// 支持js
			websetting.setJavaScriptEnabled(true);
			// 设置是否支持访问文件系统
			websetting.setAllowFileAccess(true);
			websetting.setDomStorageEnabled(true);
			websetting.setAppCacheEnabled(true);
			// 启动数据库
			websetting.setDatabaseEnabled(true);
			//html调用java对象
			webView.addJavascriptInterface(new Organization(),"organization");
			webView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Map<String,String> params=new HashMap<>();
					String host = Uri.parse(url).getHost();
					// Links the user follows get the "iid" header only when their host equals
					// OkHttpUtils.ipText, ignoring case; a URI with no host, such as "mailto:x",
					// gets no header.
					if (host != null && host.equalsIgnoreCase(OkHttpUtils.ipText)) {
						params.put("iid",String.valueOf(YueyunClient.getAuthService().getSelfId()));
					}
					// Loading the URL here and returning true keeps the WebView from loading it
					// itself, which is what lets the header map apply to in-page navigation.
					view.loadUrl(url,params);
					return true;
				}

			});
		}

		/**
		 *页面加载进度
		 */
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is tracked only while the bar is visible; once it is hidden at 100,
				// later page loads neither show it again nor disable the menu.
				if(webProgress.getVisibility() == View.VISIBLE){
					webProgress.setProgress(newProgress);
					if (newProgress == 100) {
						moreMenu.setEnabled(true);
						webProgress.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * 转发
	 */
	private void forwardContent() {
		Intent intent;
		try {
			// The target activity is looked up by name at runtime; if that class is absent, the
			// exception is logged and nothing opens.
			intent = new Intent(this,Class.forName("com.dravivan.circle.circlenew.mvp.circleforward.CircleForwardActivity"));
			intent.putExtra("CIRCLE_FORWARD_TITLE", title);
			intent.putExtra("CIRCLE_FORWARD_LOGO", logo);
			intent.putExtra("CIRCLE_FORWARD_LINK_URL", linkUrl);
			intent.putExtra("CIRCLE_FORWARD_ORG_ID", orgId);
			intent.putExtra("CIRCLE_FORWARD_ORG_NAME", orgName);
			startActivity(intent);

		} catch (ClassNotFoundException e) {
			YLog.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		// item1 to item4 are clicks from the menu dialog that the img_right branch below opens.
		if (v.getId() == R.id.item1) {
			sendToWXCircle();
		} else if (v.getId() == R.id.item2) {
			OrgDetailActivity.actionLuanch(this, orgId);
		}else if (v.getId() == R.id.item3) {
			SelectChatToShareActivity.jumpForResult(this, REQ_SHARE_TO_CHAT);

		}else if (v.getId() == R.id.item4) {
			// reportContent runs only when the user confirms the dialog.
			showAlertTip(getString(R.string.whether_to_report), new DialogListener(){
				@Override
				public void onDialogClick(View view) {
					reportContent();
				}

			}, null);
		}
		else if (v.getId() == R.id.img_right) {
			String[] menus1={getString(R.string.share_to_weixin_circle),
					getString(R.string.org_label_title),
					getString(R.string.forward_to_chat),
					getString(R.string.str_share_contextmenu2)};
			DialogUtil.showMenuDialog(this,new DialogUtil.DialogParams(this,menus1),true);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored, so backing out of the chat picker does nothing.
		if(requestCode==REQ_SHARE_TO_CHAT&&data!=null){
			//取选择结果中的会话Id和会话类型，无会话Id且为群聊时先建群
			DialogUtil.showShareDialog2(this,title,logo,false,new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String chat_id=data.getStringExtra("chat_id");
					int chat_type=data.getIntExtra("chat_type",-1);
					// A missing chat_id or a chat_type of -1 leads to group creation only when
					// chat_type is 2, using the picked group_name and member_ids; any other
					// incomplete result is dropped. For example, chat_id "" with type 2 creates a
					// group, and the share follows in mCallbackLink.
					if(TextUtils.isEmpty(chat_id)||chat_type==-1){
						if(chat_type==2){
							int selfId= YueyunClient.getAuthService().getSelfId();
							String selfName=YueyunClient.getAuthService().getSelfName();
							YueyunClient.getGroupService().reqCreateGroup(selfId,selfName,data.getStringExtra("group_name"),
									(List<Integer>)data.getSerializableExtra("member_ids"),0,mCallbackLink);
						}
					}else{
						YueyunClient.getImService().reqShareOrgContentToChat(createShareContent(),1, getResources().
								getString(R.string.other_message_tip),chat_id,chat_type,mCallbackLink);
					}
				}
			});

		}
	}
	private INotifyCallBack mCallbackLink=new INotifyCallBack() {
		@Override
		public void notifyCallBack(Object o) {
			// Every result goes to the inherited mCallback first, so the parent's handling always
			// runs before the share-specific handling.
			mCallback.notifyCallBack(o);
			UIData data = (UIData) o;
			Object t = data.getData();
			int mainId = data.getMid();
			int funcId = data.getFuncId();
			int errorCode = data.getErrorCode();
			// Result of reqShareOrgContentToChat: 0 shows the success toast, and any other code
			// goes to showErrorToast.
			if (352321792 == funcId) {
				if (errorCode == 0) {
					Toast.makeText(OrgContentDetailLinkActivityOld.this, getString(R.string.share_pub_ok), Toast.LENGTH_SHORT).show();
				}else
					showErrorToast(errorCode);
			}else if(23==mainId&& GroupDefine.FUNC_ID_CREATE_GROUP==funcId){
				// 建群成功后分享到新群
				if(errorCode==0){
					// The new group's id is used as the chat id with chat type 2; a failed group
					// creation is silent.
					GroupEntity entity=(GroupEntity)t;
					YueyunClient.getImService().reqShareOrgContentToChat(createShareContent(),1,
							getResources().getString(R.string.other_message_tip),entity.getGroupId(),2,mCallbackLink);
				}
			}
		}
	};

	private final class Organization{
		/***
		 * 页面跳转标识
		 */
		@JavascriptInterface
		public void jump(String orgId){
			OrgDetailActivity.actionLuanch(OrgContentDetailLinkActivityOld.this, orgId);
		}

		/***
		 * 显示大图
		 */
		@JavascriptInterface
		public void viewImg(String imgLogoId,String imgLogoIds){
			// The second argument is a comma-separated id list, and position is the index of
			// imgLogoId in it. For example, ids "a,b,c" with "b" give position 1; with no match it
			// stays 0, and with duplicates the last match wins.
			String [] imgLogoIdSpr=imgLogoIds.split(",");
			ArrayList<String> iconList=new ArrayList<>();
			int position=0;
			for(int i=0;i<imgLogoIdSpr.length;i++){
				iconList.add(imgLogoIdSpr[i]);
				if(imgLogoIdSpr[i].equals(imgLogoId)){
					position=i;
				}
			}
			PhotoDisplayActivity.jumpForResult(OrgContentDetailLinkActivityOld.this,position,iconList, String.valueOf(2));
		}
	}
	private String createShareContent(){
		// Returns "" if building the JSON fails, so callers always get a non-null string.
		String msg="";
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("webTitle",title);
			jsonObject.put("webLogoId",logo);
			jsonObject.put("urlStr",linkUrl);
			jsonObject.put("webSourceName",orgName);
			jsonObject.put("orgId",orgId);
			msg=jsonObject.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return msg;
	}


	/**
	 * 分享到朋友圈
	 */
	private void sendToWXCircle() {
		WXWebpageObject webpage = new WXWebpageObject();

		webpage.webpageUrl = linkUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = title;

		// The thumbnail is always the app icon, not the content's own logo.
		int logoResId = R.drawable.icon_logo;

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), logoResId);

		// Passing true recycles bmp, so it must not be used after this call.
		byte[] array = bmpToByteArray(bmp, true);

		msg.thumbData = array;


		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("webpage");

		req.message = msg;

		req.scene = SendMessageToWX.Req.WXSceneTimeline; //发送到朋友圈
		api.sendReq(req);//发送消息

	}


	/**
	 * bitmap转array
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			YLog.e(e);
		}

		return result;
	}

	private String buildTransaction(String type) {

		// Produces "webpage" followed by the current time in milliseconds, or only the
		// milliseconds when type is null, so each request gets a distinct transaction string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// The WebView is paused before the activity, so page scripts and media stop while the
		// screen is hidden.
		if(webView!=null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(webView!=null) {
			webView.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The WebView is detached from its container, cleared of cache, form data and history, and
		// given a blank page before destroy(). Setting it to null makes the onPause and onResume
		// checks skip it afterwards.
		super.onDestroy();
		webViewParent.removeAllViews();
		if(webView!=null) {
			webView.removeAllViews();
			webView.clearCache(true);
			webView.clearFormData();
			webView.clearHistory();
			webView.loadData( " ", "text/html", "UTF-8" );
			webView.destroy();
			webView = null;
			System.gc();
			YLog.d("onDestroy webView destoryed");
		}
	}
}
