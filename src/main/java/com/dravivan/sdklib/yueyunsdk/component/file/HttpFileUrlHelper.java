/*
 * Builds plain HTTP URLs for the file server from the host and ports in YueyunConfigs, one static
 * method per endpoint. Each call appends its query parameters in a fixed order, with every value
 * inserted as given and no encoding.
 */
package com.dravivan.sdklib.yueyunsdk.component.file;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.constant.FileType;

public class HttpFileUrlHelper implements FileUsage, FileType {

    /**
     * Host and both ports are shared by every URL below except getOrgShareFileDownloadUrlVm, which
     * uses its own port.
     */
    public static final String FILE_SERVER_IP = YueyunConfigs.FILE_SERVER_IP;
    public static final String FILE_SERVER_UP_PORT = YueyunConfigs.FILE_SERVER_UP_PORT;
    public static final String FILE_SERVER_DOWN_PORT = YueyunConfigs.FILE_SERVER_DOWN_PORT;

    public static String getDownloadUrl(String fileId, int fileType,String jup, int uId) {
        return new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
                .append(FILE_SERVER_DOWN_PORT).append("/file/downLoad?")
                .append("ft=").append(fileType).append("&fid=")
                .append(fileId).append("&jup=").append(jup)
                .append("&u=").append(uId).toString();
    }

    /**
     * Upload endpoint on the up port, adding usage as the id parameter between ft and fid.
     */
    public static String getUploadUrl(String fileId, int fileType, int usage,String jup, int uId) {
        return new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
                .append(FILE_SERVER_UP_PORT)
                .append("/file/upLoad?")
                .append("ft=").append(fileType).append("&id=")
                .append(usage).append("&fid=").append(fileId)
                .append("&jup=").append(jup).append("&u=")
                .append(uId).toString();
    }

    /**
     * Same parameters and port as getUploadUrl, differing only in the path /file/test.
     */
    public static String getUploadUrlForOrg(String fileId, int fileType, int usage,String jup, int uId) {
        return new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
                .append(FILE_SERVER_UP_PORT)
                .append("/file/test?")
                .append("ft=").append(fileType).append("&id=")
                .append(usage).append("&fid=").append(fileId)
                .append("&jup=").append(jup).append("&u=")
                .append(uId).toString();
    }

    /**
     * 获取机构共享文件的上传地址
     * @param fileId 文件id
     * @param fileType 文件类型
     * @param usage 文件用途
     * @param jup 上传策略
     * @param uId 用户id
     * @param shareCode 邀请码
     * @return
     */
    public static String getOrgShareFileUploadUrl(String fileId, int fileType, int usage,String jup, int uId,String shareCode) {
        // Same URL as getUploadUrl with the share code appended as the jz parameter.
        return new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
                .append(FILE_SERVER_UP_PORT)
                .append("/file/upLoad?")
                .append("ft=").append(fileType).append("&id=")
                .append(usage).append("&fid=").append(fileId)
                .append("&jup=").append(jup).append("&u=")
                .append(uId)
                .append("&jz=").append(shareCode)
                .toString();
    }

    /**
     * 获取机构共享文件的下载地址
     * @param fileId 文件id
     * @param fileType 文件类型
     * @param usage 文件用途
     * @param jup 上传策略
     * @param uId 用户id
     * @param shareCode 邀请码
     * @return
     */
    public static String getOrgShareFileDownloadUrl(String fileId, int fileType, int usage, String jup, int uId, String shareCode) {
        // Here usage comes first and is preceded by &, so the query begins ?&id=; unlike
        // getDownloadUrl it also carries usage and jz.
        return new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
                .append(FILE_SERVER_DOWN_PORT)
                .append("/file/downLoad?")
                .append("&id=").append(usage)
                .append("&ft=").append(fileType).append("&fid=")
                .append(fileId).append("&jup=").append(jup)
                .append("&u=").append(uId)
                .append("&jz=").append(shareCode)
                .toString();
    }

    /**
     * 获取日志上传的文件的下载地址
     * @param fileId
     * @param fileType
     * @param usage
     * @param jup
     * @param uId
     * @param shareCode
     * @return
     */
    public static String getOrgShareFileDownloadUrlVm(String fileId, int fileType, int usage, String jup, int uId, String shareCode) {
        // Uses the literal port 8116 and its own path instead of the configured download port;
        // file id and jup go in f and b, and shareCode is accepted but not added.
        return new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
                .append(8116)
                .append("/vw_realme/file_down?")
                .append("&id=").append(usage)
                .append("&ft=").append(fileType).append("&f=")
                .append(fileId)
                .append("&b=").append(jup)
                .append("&u=").append(uId)
                .toString();
    }

}
