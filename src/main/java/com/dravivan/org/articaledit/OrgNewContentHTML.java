/*
 * Builds an HTML preview page for an organization article from a title, a publisher and a list of
 * attachments. generate stores its arguments in fields and calls prepareJS, which copies the
 * bar-ui.zip asset into the user directory and unzips it there with ZipExtractorTask. When the
 * unzip finishes, its callback builds the page into the shared StringBuilder, writes it to
 * GENERATE_FILE_NAME and then notifies the listener. There is one shared instance holding the
 * builder and the fields, so a second generate before the first callback changes what that
 * callback reads.
 */
package com.dravivan.org.articaledit;

import android.content.Context;
import android.text.TextUtils;

import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrgNewContentHTML {
	private Context mContext;
	/**
	 * Reused across generations; innerGenerate clears it first, so it only ever holds the latest
	 * page.
	 */
	private StringBuilder sb;
	private String coverPath;
	private String title;
	private String publisher;
	private List<FileParam> files;
	public final static int TEMPLATE_STYLE_NONE = 0; 	//无模版
	public final static int TEMPLATE_STYLE_CARTOON = 1; //卡通
	public final static int TEMPLATE_STYLE_BLUE = 2; 	//蓝
	public final static int TEMPLATE_STYLE_BLACK = 3; 	//黑
	public final static int TEMPLATE_STYLE_OLD = 4; 	//怀旧
	public final static int TEMPLATE_STYLE_FEST = 5; 	//节日
	
	/**
	 * May be null; prepareJS checks it before calling.
	 */
	OnGenerateCompleteListener onGenerateCompleteListener;
	
	public final static String GENERATE_FILE_NAME = "OrgContentPub_preview.html";
	
	private static OrgNewContentHTML instance;
	
	/**
	 * Creates the instance on first use and returns the same one after that.
	 */
	public static OrgNewContentHTML getInstance() {
		if (instance == null) {
			instance = new OrgNewContentHTML();
		}
		
		return instance;
	}
	
	private OrgNewContentHTML() {
		sb = new StringBuilder();
		// The application context is used to open the asset and is passed to the unzip task.
		mContext = YueyunClient.getAppContext();
	}
	
	/**
	 * Returns before the page exists; completion is reported only through
	 * OnGenerateCompleteListener.
	 */
	public void generate(String title, String publisher, List<FileParam> files, String coverPath) {
		this.title = title;
		this.publisher = publisher;
		this.files = files;
		this.coverPath = coverPath;
		prepareJS();
	}
	
	private void innerGenerate(String title, String publisher, List<FileParam> files) {
		sb.delete(0, sb.length());
		// The scripts and styles are linked by relative paths, so they resolve only if the page
		// sits beside the unzipped bar-ui folder and soundmanager2.js.
		sb.append("<!DOCTYPE html>\n"
				+ "<meta http-equiv='Content-Type' content='text/html; charset=utf-8; width=device-width; target-densitydpi=device-dpi'/>\n"
				+ "<head>\n\t<title>" + escapeHtml(title)
				+ "</title>\n\t<script type='text/javascript' src='soundmanager2.js'></script>\n"
				+ "\t<script src='bar-ui/script/bar-ui.js'></script>\n"
				+ "\t<link rel='stylesheet' href='bar-ui/css/bar-ui.css'/>\n"
				+ "\t<script src='bar-ui/script/public.js'></script>"
				+ "\t<link rel='stylesheet' href='bar-ui/css/public.css'/>"
				+ "\t<style>\n");
		
		for(int i = 0; i < files.size(); i++) {
			
		}
		
		//css
		sb.append("</style>\n</head>\n");
		//body
		sb.append("<body onload=\"initTemplate()\">\n");
		
		
		// Today's date at build time, formatted yyyy-MM-dd with the default locale.
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		// The icons get src '#' and the count is fixed at 1 in the preview. A null title or
		// publisher comes back null from escapeHtml, and string concatenation turns it into the
		// text "null".
		sb.append("<div id=\"header\" style=\"width: 100%;\">\n"
				+ "\t<div id=\"title\">" + escapeHtml(title) + "</div>\n" 
				+ "\t<div id=\"userDate\">\n"
				+ "\t\t<span><img id=\"author_icon\" src=\"#\"><font id=\"orgName\">" + escapeHtml(publisher) + "</font></span>\n" 
				+ "\t\t<span style=\"margin-left: 15px;\"><img id=\"date_icon\" src=\"#\"><font id=\"date_font\">" 
				+ date + "</font></span>\n"
				+ "\t\t<span style=\"margin-left: 15px;\"><img id=\"count_icon\" src=\"#\"><font id=\"count_font\">1</font></span>\n" 
				+ "\t</div>\n"
				+ "</div>");
		//正文自己的图片先不显示
		
		sb.append("\n<div id=\"content\">\n");
		// Each attachment becomes one paragraph. Every element must be an OrgPublishFileParam, or
		// the cast throws ClassCastException.
		for (int i = 0; i < files.size(); i++) {
			OrgPublishFileParam item = (OrgPublishFileParam) files.get(i);
			sb.append("<p class='attach'>");
			if (!TextUtils.isEmpty(item.getWord())) {
				// The text is escaped before line breaks are converted, so the inserted <br/> tags
				// are not escaped.
				sb.append(doLineBreak(escapeHtml(item.getWord())));
			}

			// Type 1 is shown as an image under the user directory, 3 as a video and 2 as an audio
			// player. Any other type shows only its text.
			if (item.getFileType() == 1) {
				String imagePath = YFileHelper.getUserDir() + "/" + item.getFileName();
				sb.append("<br><img src='" + imagePath + "'/>");
			} else if (item.getFileType() == 3) {
				String fileName = item.getFileName();
				// The name is cut at its last dot before the thumbnail name is made: "clip.mp4"
				// gives "clip".
				int index = fileName.lastIndexOf(".");
				sb.append("<br><video src ='"
						+ item.getFileName()
						+ "' poster ='"
						+ YFileHelper.makeThumbName(fileName.substring(0, index))
						+ "' controls/>\n");
			} else if (item.getFileType() == 2) {
				// getDuration() is multiplied by 1000 and then formatted as mm:ss for the player's
				// duration label.
				audioHtml(
						YFileHelper.getUserDir() + "/" + item.getFileName(),
						item.getFileName(),
						String.valueOf(DateUtil.format(item.getDuration() * 1000, "mm:ss")));
			}
			
			sb.append("</p>\n");
		}
		sb.append("\n</div>\n");
		sb.append("</body>\n</html>");
	}
	/**
	 * 换行处理
	 */
	private String doLineBreak(String prveString) {
		// "\r\n" is tried before "\r", so "a\r\nb" becomes "a<br/>b". For "\n\r", the lone "\n"
		// matches first, giving two <br/>.
		return prveString.replaceAll("(\r\n|\r|\n|\n\r)", "<br/>");
	}

	private static String escapeHtml(String text) {
		// Null passes through unchanged; any other text has its HTML special characters encoded.
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	private void audioHtml(String url, String name, String durtime) {
		// Only the duration label, the link target and the link text vary; url and name go in as
		// given.
		sb.append("<div class='sm2-bar-ui'>\n"
				+ "\t<div class='bd sm2-main-controls'>\n"
				+ "\t\t<div class='sm2-inline-texture'></div>\n"
				+ "\t\t<div class='sm2-inline-gradient'></div>\n"
				+ "\t\t<div class='sm2-inline-element sm2-button-element'>\n"
				+ "\t\t\t<div class='sm2-button-bd'>\n"
				+ "\t\t\t<a href='#play' class='sm2-inline-button play-pause'"
				+ ">Play / pause</a>\n"
				+ "\t\t\t</div>\n"
				+ "\t\t</div>\n"
				+ "\t\t<div class='sm2-inline-element sm2-inline-status'>\n"
				+ "\t\t\t<div class='sm2-playlist'>\n"
				+ "\t\t\t\t<div class='sm2-playlist-target'>\n"
				+ "\t\t\t\t\t<noscript><p>JavaScript is required.</p></noscript>\n"
				+ "\t\t\t\t</div>\n"
				+ "\t\t\t</div>\n"
				+ "\t\t\t<div class='sm2-progress'>\n"
				+ "\t\t\t\t<div class='sm2-row'>\n"
				+ "\t\t\t\t\t<div class='sm2-inline-time'>0:00</div>\n"
				+ "\t\t\t\t\t<div class='sm2-progress-bd'>\n"
				+ "\t\t\t\t\t\t<div class='sm2-progress-track'>\n"
				+ "\t\t\t\t\t\t\t<div class='sm2-progress-bar'></div>\n"
				+ "\t\t\t\t\t\t\t<div class='sm2-progress-ball'>\n"
				+ "\t\t\t\t\t\t\t\t<div class='icon-overlay'></div>\n"
				+ "\t\t\t\t\t\t\t</div>\n"
				+ "\t\t\t\t\t\t</div>\n"
				+ "\t\t\t\t\t</div>\n"
				+ "\t\t\t\t\t<div class='sm2-inline-duration'>" + durtime
				+ "</div>\n"
				+ "\t\t\t\t</div>\n"
				+ "\t\t\t</div>\n"
				+ "\t\t</div>\n"
				+ "\t</div>\n"
				+ "\t<div class='bd sm2-playlist-drawer sm2-element'>\n"
				+ "\t\t<div class='sm2-playlist-wrapper'>\n"
				+ "\t\t\t<ul class='sm2-playlist-bd'>\n"
				+ "\t\t\t\t<li>\n"
				+ "\t\t\t\t\t<div class='sm2-row'>\n"
				+ "\t\t\t\t\t<div class='sm2-col sm2-wide'>\n"
				+ "\t\t\t\t\t<a href='" + url + "'>" + name + "</a>\n"
				+ "\t\t\t\t\t</div>\n"
				+ "\t\t\t\t\t</div>\n"
				+ "\t\t\t\t</li>\n"
				+ "\t\t\t</ul>\n"
				+ "\t\t</div>\n"
				+ "\t</div>\n" + "</div>");
	}
	
	private void prepareJS() {
		// The copy runs on the calling thread, so the zip is in place before the extractor task is
		// started.
		copyAssetsFileToSDCard();
		ZipExtractorTask task = new ZipExtractorTask(
				YFileHelper.getUserDir() + "/bar-ui.zip", YFileHelper.getUserDir(),
				mContext, true);
		task.setOnUnzipCompleteListener(new ZipExtractorTask.OnUnzipCompleteListener() {
			@Override
			public void onUnzipComplete() {
				// Reads the fields as they are when the unzip completes, not as they were when
				// generate was called.
				innerGenerate(title, publisher, files);
				// The file is written before the listener is told, so a listener can open it right
				// away.
				writeHtml();	
				if(onGenerateCompleteListener != null) {
					onGenerateCompleteListener.onGenerateComplete();
				}
				
			}
		});
		task.execute();
	}
	
	public void setOnGenerateCompleteListener(OnGenerateCompleteListener l) {
		onGenerateCompleteListener = l;
	}
	
	/**
	 * Copies the asset in 1024-byte chunks until read returns a count that is not positive. Errors
	 * are only logged, so prepareJS goes on to unzip whatever was written.
	 */
	private void copyAssetsFileToSDCard() {
		OutputStream output = null;
		InputStream input = null;
		try {
			// Overwrites any bar-ui.zip already in the user directory.
			output = new FileOutputStream(YFileHelper.getUserDir() + "/bar-ui.zip");
			input = mContext.getAssets().open("bar-ui.zip");
			if (input != null) {
				byte[] buffer = new byte[1024];
				int numRead = 0;
				numRead = input.read(buffer);
				while (numRead > 0) {
					output.write(buffer, 0, numRead);
					numRead = input.read(buffer);
				}
				output.flush();
			}
		} catch (Exception e) {
			YLog.e(e);
		} finally {
			try {
				input.close();
				output.close();
			} catch (Exception e) {
				YLog.e(e);
			}
		}
	}
	
	public void writeHtml() {
		// getBytes uses the platform default charset, which is UTF-8 on Android and matches the
		// page's charset meta. Before any generation completes, sb is empty.
		FileUtils.createWriteFileContent(GENERATE_FILE_NAME, sb.toString().getBytes());
	}
	
	public interface OnGenerateCompleteListener {
		void onGenerateComplete();
	}
}
