/*
 * Builds a chat transcript as an HTML page and writes it to a file. A single shared instance holds
 * the message array passed to setHtmlData and one StringBuilder that generate clears, fills with a
 * fixed header and style sheet, one block per message and the closing tags, then hands to
 * writeHtml. setHtmlData must come before generate, which reads the array's length. generateHeader
 * and generateFooter build a variant page with smaller fonts in the same buffer but do not write
 * it; writeHtml saves whatever the buffer holds at that moment.
 */
package com.dravivan.commonlibs.audio.audioToWord;

import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;

/**
 * 导出html类
 */
public class ExportHtml {

    /**
     * Created eagerly when the class loads; every getInstatnce caller shares this object and its
     * buffer.
     */
    private static ExportHtml exportHtml = new ExportHtml();
    /**
     * Holds the page being built; cleared at the start of generate and generateHeader.
     */
    private StringBuilder sb;
    private HtmlData[] htmlData;

    public static ExportHtml getInstatnce() {
        return exportHtml;
    }

    private ExportHtml() {
        // The private constructor leaves getInstatnce as the only way to reach an instance.
        sb = new StringBuilder();
    }

    public void setHtmlData(HtmlData[] htmlData) {
        // Keeps the caller's array reference; generate reads it each time it runs.
        this.htmlData = htmlData;
    }

    public void generate(String title, String fileName) {
        // Clearing first keeps text from the previous page out of this one.
        sb.delete(0, sb.length());
        // The escaped title is shown between literal quote marks, produced by the &quot; entities
        // around it.
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<meta http-equiv=\"pragma\" content=\"no-cache\" />" +
                "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" />" +
                "<title>&quot;" + escapeHtml(title) + "&quot;</title>\n" +
                "<style type=\"text/css\">\n" +
                ".leftBubble .content {position: relative;margin-bottom: 0px;overflow: hidden;font: 16px \"微软雅黑\";color: #000000;}\n" +
                ".leftBubble .messageContent {position: relative;display: inline-block;padding-left:8px;padding-right:8px;}\n" +
                ".leftBubble, .message {user-select: none;-webkit-user-select: none;}\n" +
                ".textMode .leftBubble{border: 0px;float: left;margin-left: 0px;text-align: left;width: 100%;max-width: 100%;}\n" +
                ".messageTitle{font: 16px \"微软雅黑\";text-align: left;}\n" +
                ".messageContent{line-height:160%;padding-top:1px;vertical-align:middle;font-size:16px;color:#202020;width: 620px;word-wrap: break-word;}\n" +
                "img{max-width:100%;}\n" +
                "</style>\n" +
                "</head><body class=\"textMode\" rootElemment=\"div\">");

        // Entries are written in array order, which matches the order of the original message
        // list; null entries add nothing.
        for (int i = 0; i < htmlData.length; i++) {
            generateOneMessage(htmlData[i]);
        }

        sb.append("</body></html>");
        writeHtml(fileName);
    }

    public void writeHtml(String fileName) {
        // String.getBytes() uses the platform default charset, UTF-8 on Android, which matches the
        // charset declared in the page head.
        FileUtils.createWriteFileContent(fileName + ".html", sb.toString().getBytes());
    }

    /**
     * Starts a page with the same structure but smaller fonts and a 记录 suffix in the title,
     * leaving the buffer open for more content.
     */
    public void generateHeader(String title) {
        sb.delete(0, sb.length());
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<meta http-equiv=\"pragma\" content=\"no-cache\" />" +
                "<title>&quot;" + escapeHtml(title) + "&quot; 记录</title>\n" +
                "<style type=\"text/css\">\n" +
                ".leftBubble .content {position: relative;margin-bottom: 0px;overflow: hidden;font: 12px \"微软雅黑\";color: #000000;}\n" +
                ".leftBubble .messageContent {position: relative;display: inline-block;padding-left:8px;padding-right:8px;}\n" +
                ".leftBubble, .message {user-select: none;-webkit-user-select: none;}\n" +
                ".textMode .leftBubble{border: 0px;float: left;margin-left: 0px;text-align: left;width: 100%;max-width: 100%;}\n" +
                ".messageTitle{font: 12px \"微软雅黑\";text-align: left;}\n" +
                ".messageContent{line-height:160%;padding-top:1px;vertical-align:middle;font-size:13px;color:#202020;width: 620px;word-wrap: break-word;}\n" +
                "img{max-width:100%;}\n" +
                "</style>\n" +
                "</head><body class=\"textMode\" rootElemment=\"div\">");
    }

    /**
     * Closes the page begun by generateHeader; writeHtml must follow to save it.
     */
    public void generateFooter() {
        sb.append("</body></html>");
    }

    /**
     * A null input gives null, which string concatenation prints as the word null. Example: a<b &
     * "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // & is escaped like every other character; entities already in the input are
                // escaped again, e.g. "&lt;" becomes "&amp;lt;".
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private void generateOneMessage(HtmlData data) {
        // Empty slots, such as voice messages whose file was missing, produce no output.
        if (data == null) {
            return;
        }

        // Text and voice entries share one layout with escaped content; pictures put the escaped
        // path into an img src; any type not listed adds nothing.
        switch (data.getMsgType()) {
            case MessageType.TYPE_WORD://文本
                sb.append("<!--消息记录单条信息-->\n" +
                        "<div class=\"message\">\n" +
                        "\t<div class=\"messageTitle\" style=\"color:#368760;\">"
                        + escapeHtml(data.getSenderName()) + "  [" + escapeHtml(data.getDateTime()) + "]</div>\n" +
                        "\t<div class=\"leftBubble\">\n" +
                        "\t\t<div class=\"content\">\n" +
                        "\t\t\t<div class=\"messageContent\">\n" +
                        "\t\t\t\t" + escapeHtml(data.getContent()) + "\n" +
                        "\t\t\t</div>\n" +
                        "\t\t</div>\n" +
                        "\t</div>\n" +
                        "</div>");
                break;
            case MessageType.TYPE_PICTURE://图片
                sb.append("<!--消息记录单条信息-->\n" +
                        "<div class=\"message\">\n" +
                        "\t<div class=\"messageTitle\" style=\"color:#368760;\">"
                        + escapeHtml(data.getSenderName()) + "  [" + escapeHtml(data.getDateTime()) + "]</div>\n" +
                        "\t<div class=\"leftBubble\">\n" +
                        "\t\t<div class=\"content\">\n" +
                        "\t\t\t<div class=\"messageContent\">\n" +
                        "\t\t\t\t<p><img src=\"" + escapeHtml(data.getContent()) + "\" \n" +
                        "\t\t\t\tonload=\"javascript:resizeImg(this);\" \n" +
                        "\t\t\t\tonerror=\"javascript:replaceErrImg(this);\"/></p>\n" +
                        "\t\t\t</div>\n" +
                        "\t\t</div>\n" +
                        "\t</div>\n" +
                        "</div>");
                break;
            case MessageType.TYPE_AUDIO://语音
                sb.append("<!--消息记录单条信息-->\n" +
                        "<div class=\"message\">\n" +
                        "\t<div class=\"messageTitle\" style=\"color:#368760;\">"
                        + escapeHtml(data.getSenderName()) + "  [" + escapeHtml(data.getDateTime()) + "]</div>\n" +
                        "\t<div class=\"leftBubble\">\n" +
                        "\t\t<div class=\"content\">\n" +
                        "\t\t\t<div class=\"messageContent\">\n" +
                        "\t\t\t\t" + escapeHtml(data.getContent()) + "\n" +
                        "\t\t\t</div>\n" +
                        "\t\t</div>\n" +
                        "\t</div>\n" +
                        "</div>");
                break;
            case 5://文件，不输出
                break;
        }
    }

    /**
     * Holder for one rendered message: msgType selects the layout, and content is the text, the
     * picture path or the prefixed transcript, depending on that type.
     */
    public static class HtmlData {

        int msgType;
        String senderName;
        String dateTime;
        String content;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
