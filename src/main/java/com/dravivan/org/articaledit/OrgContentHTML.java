/*
 * Builds a local HTML preview of an organization article. generate stores the title, publisher,
 * attachments and cover path, copies the bundled bar-ui.zip asset into the external files
 * directory and starts a ZipExtractorTask that unpacks it into the user directory. When extraction
 * reports completion, innerGenerate rebuilds the page in the shared StringBuilder, writeHtml saves
 * it as GENERATE_FILE_NAME, and the registered listener is notified. One lazily created instance
 * holds all of this state, so a second generate before the callback overwrites the fields the
 * pending build reads.
 */
package com.dravivan.org.articaledit;

import android.content.Context;
import android.text.TextUtils;

import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.TitleDetailBean;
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

public class OrgContentHTML {

    /**
     * Name handed to FileUtils.createWriteFileContent; that helper decides the directory.
     */
    public static final String GENERATE_FILE_NAME = "OrgContentPub_preview.html";
    /**
     * Shared page buffer. It is cleared at the start of each innerGenerate, and writeHtml saves
     * whatever it currently holds, so a writeHtml call before the first build writes an empty
     * file.
     */
    private StringBuilder sb;
    private Context mContext;
    private List<FileParam> files;
    private String coverPath;
    private String title;
    private String publisher;

    /**
     * May be null, in which case generation finishes without notice.
     */
    OnGenerateCompleteListener onGenerateCompleteListener;
    public void setOnGenerateCompleteListener(OnGenerateCompleteListener onGenerateCompleteListener) {
        this.onGenerateCompleteListener = onGenerateCompleteListener;
    }

    private static OrgContentHTML instance;
    /**
     * Created on first call without synchronization; every caller shares this instance, its buffer
     * and its listener.
     */
    public static OrgContentHTML getInstance() {
        if (instance == null) {
            instance = new OrgContentHTML();
        }
        return instance;
    }

    private OrgContentHTML() {
        sb = new StringBuilder();
        // The application context from YueyunClient, used to open assets and passed to the
        // extractor.
        mContext = YueyunClient.getAppContext();
    }



    /**
     * Only records the arguments and starts asset preparation; the HTML exists only once the
     * listener fires, so callers must wait for it before reading the file.
     */
    public void generate(String title, String publisher, List<FileParam> files, String coverPath) {
        this.title = title;
        this.publisher = publisher;
        this.files = files;
        this.coverPath = coverPath;

        prepareJS();


    }

    private void innerGenerate(String title, String publisher, List<FileParam> files) {

        // Reset so a repeated preview does not append to the previous page.
        sb.delete(0, sb.length());

        String style = "<style>\n";
        style += "</style>\n";

        // 抬头
        sb.append("<!DOCTYPE html>\n" +
                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8; width=device-width; target-densitydpi=device-dpi'/>\n" +
                "<head>\n" +
                "\t<title>"+title+"</title>\n" +
                "\t<script type='text/javascript' src='soundmanager2.js'></script>\n" +
                "\t<script src='bar-ui/script/bar-ui.js'></script>\n" +
                "\t<link rel='stylesheet' href='bar-ui/css/bar-ui.css'/>\n" +
                "\t<script src='bar-ui/script/public.js'></script>" +
                "\t<link rel='stylesheet' href='bar-ui/css/public.css'/>" +
                "\t" + style +
                "</head>\n");

        sb.append("<body id=\"bodyId\" onload=\"initTemplate()\" >\n");

        // The header date is the moment of generation, formatted yyyy-MM-dd in the default locale;
        // the view count is always the fixed text 1.
        String dataSource = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(dataSource, Locale.getDefault());
        String date = formatter.format(new Date());
        sb.append("<div id=\"header\" style=\"width: 100%;\">"
                +"\n\t<div id=\"title\">" + title + "</div>"
                +"\n\t<div id=\"userDate\">"
                +"\n\t\t<span>"
                +"<img id=\"author_icon\" src=\"#\">"
                +"<font id=\"orgName\">" + publisher +"</font>"
                +"</span>"
                +"\n\t\t<span style=\"margin-left: 15px;\"><img id=\"date_icon\" src=\"#\"><font id=\"date_font\">"+date+"</font></span>"
                +"\n\t\t<span style=\"margin-left: 15px;\"><img id=\"count_icon\" src=\"#\"><font id=\"count_font\">1</font></span>"
                +"\n\t</div>"
                +"\n</div>");

        // 内容
        sb.append("\n<div id=\"content\">\n");
        // Every entry must be an OrgPublishFileParam, or the cast throws ClassCastException.
        for (int i = 0; i < files.size(); i++) {
            OrgPublishFileParam param = (OrgPublishFileParam) files.get(i);
            sb.append("<p class='attach'>");
            if(param.getFileType() == 1) {
                // 图片
                String imgPath = YFileHelper.getUserDir() + "/" + param.getFileName();
                sb.append("<img src='" + imgPath + "'/>");
            } else if(param.getFileType() == 3) {
                // 视频
                String videoPath = param.getFileName();
                // Strips the extension before building the thumbnail name, e.g. "clip.mp4" becomes
                // "clip". The name must contain a dot, because lastIndexOf returns -1 otherwise
                // and substring throws.
                int indexOfDot = videoPath.lastIndexOf(".");
                String imgPath = videoPath.substring(0, indexOfDot);
                String imgPathPoster = YFileHelper.makeThumbName(imgPath);
                // The video source uses the file name as stored, without the user-directory
                // prefix.
                sb.append("<video src ='" + param.getFileName() +"' poster ='" + imgPathPoster + "' controls/>\n");
            } else if(param.getFileType() == 2) {
                // 语音
                String audioPath = YFileHelper.getUserDir() + "/" + param.getFileName();
                // The duration is multiplied by 1000 and formatted with the mm:ss pattern for the
                // player's duration label.
                String duration = String.valueOf(DateUtil.format(param.getDuration() * 1000, "mm:ss"));
                audioHtml(audioPath, param.getFileName(), duration);
            } else if(param.getFileType() == 9) {
                // 投票
                titleHtml(param.getTitleDetail());
            }

            // Any caption text follows the attachment after a break, with its line endings turned
            // into <br/>.
            if(!TextUtils.isEmpty(param.getWord())) {
                sb.append("<br>" +  doLineBreak(param.getWord()));
            }

            sb.append("</p>\n");
        }
        sb.append("\n</div>\n");

        sb.append("\n</div>\n");
        sb.append("</body>\n</html>");

    }

    private String doLineBreak(String word) {
        // Alternatives are tried left to right, so "\r\n" becomes one <br/>, while "\n\r" becomes
        // two because "\n" matches first.
        String regex = "(\r\n|\r|\n|\n\r)";
        return word.replaceAll(regex, "<br/>");
    }

    /**
     * Appends SoundManager bar-ui player markup straight into sb, so it only makes sense in the
     * middle of innerGenerate. The duration fills the time label, and the playlist link points at
     * the audio path and shows the file name.
     */
    private void audioHtml(String audioPath, String fileName, String duration) {
        String audio = "<div class='sm2-bar-ui'>\n" +
                "\t<div class='bd sm2-main-controls'>\n" +
                "\t\t<div class='sm2-inline-texture'></div>\n" +
                "\t\t<div class='sm2-inline-gradient'></div>\n" +
                "\t\t<div class='sm2-inline-element sm2-button-element'>\n" +
                "\t\t\t<div class='sm2-button-bd'>\n" +
                "\t\t\t<a href='#play' class='sm2-inline-button play-pause'>Play / pause</a>\n" +
                "\t\t\t</div>\n" +
                "\t\t</div>\n" +
                "\t\t<div class='sm2-inline-element sm2-inline-status'>\n" +
                "\t\t\t<div class='sm2-playlist'>\n" +
                "\t\t\t\t<div class='sm2-playlist-target'>\n" +
                "\t\t\t\t\t<noscript><p>JavaScript is required.</p></noscript>\n" +
                "\t\t\t\t</div>\n" +
                "\t\t\t</div>\n" +
                "\t\t\t<div class='sm2-progress'>\n" +
                "\t\t\t\t<div class='sm2-row'>\n" +
                "\t\t\t\t\t<div class='sm2-inline-time'>0:00</div>\n" +
                "\t\t\t\t\t<div class='sm2-progress-bd'>\n" +
                "\t\t\t\t\t\t<div class='sm2-progress-track'>\n" +
                "\t\t\t\t\t\t\t<div class='sm2-progress-bar'></div>\n" +
                "\t\t\t\t\t\t\t<div class='sm2-progress-ball'>\n" +
                "\t\t\t\t\t\t\t\t<div class='icon-overlay'></div>\n" +
                "\t\t\t\t\t\t\t</div>\n" +
                "\t\t\t\t\t\t</div>\n" +
                "\t\t\t\t\t</div>\n" +
                "\t\t\t\t\t<div class='sm2-inline-duration'>"+duration+"</div>\n" +
                "\t\t\t\t</div>\n" +
                "\t\t\t</div>\n" +
                "\t\t</div>\n" +
                "\t</div>\n" +
                "\t<div class='bd sm2-playlist-drawer sm2-element'>\n" +
                "\t\t<div class='sm2-playlist-wrapper'>\n" +
                "\t\t\t<ul class='sm2-playlist-bd'>\n" +
                "\t\t\t\t<li>\n" +
                "\t\t\t\t\t<div class='sm2-row'>\n" +
                "\t\t\t\t\t<div class='sm2-col sm2-wide'>\n" +
                "\t\t\t\t\t<a href='"+audioPath+"'>" + fileName +"</a>\n" +
                "\t\t\t\t\t</div>\n" +
                "\t\t\t\t\t</div>\n" +
                "\t\t\t\t</li>\n" +
                "\t\t\t</ul>\n" +
                "\t\t</div>\n" +
                "\t</div>\n" +
                "</div>";

        sb.append(audio);
    }

    private void titleHtml(TitleDetailBean titleDetailBean) {
        // Types 0 and 1 render the same radio list; type 2 shows only the bold title.
        if(titleDetailBean.getType() == 0
                || titleDetailBean.getType() == 1) {
            // 单选、多选
            sb.append("<p class=\"attach\">" + titleDetailBean.getTitleDescribe() + "</p>");
            for (int i = 0; i < titleDetailBean.getOptionsArray().size(); i++) {
                // <p><input type="radio" name="option"/>B 880KB(550个表情)</p>
                char ch = (char) (65 + i);
                // All inputs share the name "option", so the preview radios exclude each other for
                // type 1 as well.
                sb.append("<p class=\"attach\"><input type=\"radio\" name=\"option\"/>" + String.valueOf(ch) +"&nbsp;"+ titleDetailBean.getOptionsArray().get(i) + "</p>");
            }
        } else if(titleDetailBean.getType() == 2) {
            // 投票器类型没有选项,需自行添加
            sb.append("\n<p class=\"attach\">   \n"
                    +"<b>"+ titleDetailBean.getTitleDescribe() + "</b>   \n"
                    +"<br>\n"
                    +"</p>");



        }
    }

    private void prepareJS() {
        // The copy runs synchronously on the calling thread, so the zip is on disk before the
        // extractor is created.
        copyAssetsFileToSDCard();

        ZipExtractorTask task = new ZipExtractorTask(
                YFileHelper.getExternalFilesDir() + "/bar-ui.zip",
                YFileHelper.getUserDir(),
                mContext, true);

        task.setOnUnzipCompleteListener(new ZipExtractorTask.OnUnzipCompleteListener() {
            @Override
            public void onUnzipComplete() {
                // Reads the fields as they stand when extraction finishes, not as they were when
                // generate was called.
                innerGenerate(title, publisher, files);
                writeHtml();

                if(onGenerateCompleteListener != null)
                    onGenerateCompleteListener.onGenerateComplete();
            }
        });
        task.execute();
    }

    /**
     * Streams the asset in 1024-byte chunks. Any exception is logged and swallowed, so extraction
     * is still attempted after a failed copy.
     */
    private void copyAssetsFileToSDCard() {
        InputStream in = null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(YFileHelper.getExternalFilesDir() + "/bar-ui.zip");
            in = mContext.getAssets().open("bar-ui.zip");
            if(in != null) {
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                // read returns -1 at end of stream; the loop also stops on 0.
                while(read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }

                out.flush();
            }
        } catch (Exception e) {
            YLog.e(e);
        }finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                YLog.e(e);
            }
        }


    }

    public void writeHtml() {
        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // page's meta charset.
        FileUtils.createWriteFileContent(GENERATE_FILE_NAME, sb.toString().getBytes());
    }


    public static final int TEMPLATE_STYLE_NONE = 0;
    public static final int TEMPLATE_STYLE_CARTOON = 1;
    public static final int TEMPLATE_STYLE_BLUE = 2;
    public static final int TEMPLATE_STYLE_BLACK = 3;
    public static final int TEMPLATE_STYLE_OLD = 4;
    public static final int TEMPLATE_STYLE_FEST = 5;


    /**
     * Called from the extraction callback after the page has been written.
     */
    public interface OnGenerateCompleteListener {
        void onGenerateComplete();
    }
}
