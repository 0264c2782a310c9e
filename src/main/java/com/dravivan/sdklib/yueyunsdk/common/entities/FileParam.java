/*
 * Holds one file's transfer metadata: server id and key, local and display names, duration,
 * picture size, type code, usage and an upload status. It is Serializable, so an instance can be
 * serialized whole. parse builds an instance from an <s><f>…</f><k>…</k></s> XML string and fills
 * only id and key; the other fields come from setters or the copy constructor. The type code (1, 2
 * or 3) decides which YFileHelper name builder turns the file id into a local file name.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.constant.FileType;
import com.dravivan.sdklib.yueyunsdk.component.file.FileUsage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** 
 * <b>功能：</b>文件参数<br/>
 * <b>用途：</b>服务器返回的文件参数，以及消息中的文件参数<br/>
 * <b>注意：</b><br/>
 */
public class FileParam implements Serializable,FileType,FileUsage {
	private static final long serialVersionUID = -7160797425439510893L;
	/** 文件ID  */
	private String fileId;
	/**秘钥 */
	private String fileKey;
	/**本地文件名，也就是保存在本地的路径 */
	private String localName;
	/**文件名 */
	private String fileName;
	/**音频长度 */
	private int duration;
	private String path;
	/** 设置为视频封面的缩略图设计 */
	private int index;
	/**图片宽 */
	private int picW;
	/**图片高 */
	private int picH;
	
	/**
	 * 文件类型
	 * @see FileType
	 */
	private int fileType;

	/** 用途
	 * @see FileUsage
	 *  */
	private int usage=1;
	/**
	 * Every new instance starts at INIT (10); the other upload statuses are declared near the end
	 * of the class.
	 */
	private int upStatus = INIT;
	/**
	 * 文件参数解析，格式：
	 * <s><f>文件ID</f><k>秘钥</k></s>
	 * 解析出错时返回null
	 */
	public static FileParam parse(String params){
		// Null or empty input returns null before any parser is created.
		if(TextUtils.isEmpty(params)){
			return null;
		}
		ByteArrayInputStream input = null;
		FileParam item = null;
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			input = new ByteArrayInputStream((params).getBytes());
			parser.setInput(input, "UTF-8");                                                              

			// 从头开始解析XML数据 
			int eventCode = parser.getEventType();    
			while (eventCode != XmlPullParser.END_DOCUMENT) {      
				// 当前标签的名字    
				String name = parser.getName(); 	

				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:           
					break;     
				case XmlPullParser.START_TAG:      
					// 将当前标签的文本内容取出来     
					if("s".equals(name)){
						item = new FileParam();
					}else if("f".equals(name)){
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() call moves past that tag.
						item.setFileId(parser.nextText());
					}else if("k".equals(name)){
						item.setFileKey(parser.nextText());
					}	
					break;        
				case XmlPullParser.END_TAG:         
					break;      
				default:        
					break;      
				}      
				// 获取下一个节点的事件     
				eventCode = parser.next();  
			}  
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			item = null;
		} catch (IOException e) {
			e.printStackTrace();
			item = null;
		}finally{
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return item;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public FileParam(){}
	
	public int getPicW() {
		return picW;
	}

	public void setPicW(int picW) {
		this.picW = picW;
	}

	public int getPicH() {
		return picH;
	}

	public void setPicH(int picH) {
		this.picH = picH;
	}

	/**
	 * Copies all twelve fields one by one, so any new field must be added here as well. String
	 * fields are shared between the copies, which is harmless because Strings are immutable.
	 */
	public FileParam(FileParam param){
		this.fileId = param.getFileId();
		this.fileKey = param.getFileKey();
		this.fileName = param.getFileName();
		duration = param.getDuration();
		fileType = param.getFileType();
		index = param.getIndex();
		localName = param.getLocalName();
		path = param.getPath();
		picH = param.getPicH();
		picW = param.getPicW();
		upStatus = param.getUpStatus();
		usage = param.getUsage();
	}
	
	public FileParam(String fileId,String fileName,int fileType){
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public int getUsage() {
		return usage;
	}
	public void setUsage(int usage) {
		this.usage = usage;
	}
   /**
    * 获取sdcard文件夹中的文件名
    * @return
    */
	public String getFolderFileName(){
		String name = getFileId();
		// With no file id, the display name is returned unchanged and the type is not consulted.
		if(TextUtils.isEmpty(name)){
			name = getFileName();
			return name;
		}
		// Types 1, 2 and 3 pick the picture, audio and video name builders. Every other type,
		// including the default 0, falls through to makeTxtName.
		switch (fileType){
			case 1:
				name = YFileHelper.makePicName(name);
				break;
			case 2:
				name = YFileHelper.makeAudioName(name);
				break;
			case 3:
				name = YFileHelper.makeVideoName(name);
				break;
				default:
					name = YFileHelper.makeTxtName(name);
		}
		return name;
	}
	
	/**
	 * Splits on slashes only when the first slash is past the start, keeping the last segment,
	 * then cuts from the last dot on. For pic/abc.jpg the slash is at 3, the split leaves abc.jpg,
	 * and the cut gives abc. localName must be non-null and contain a dot, since substring(0, -1)
	 * throws.
	 */
	public String getFileIdByLocalName() {
		String fileId = localName;
		if(fileId.indexOf("/")>0){
			String[] ids = fileId.split("/");
			fileId = ids[ids.length-1];
		}
		int index = fileId.lastIndexOf(".");
		fileId = fileId.substring(0, index);
		return fileId;
	}

	/**
	 * Uses the same type mapping as getFolderFileName, but with no fallback to fileName, and any
	 * type other than 1, 2 or 3 gives an empty string.
	 */
	public String getFileNameByFileId(){
		if(fileType == 2){
			return YFileHelper.makeAudioName(fileId);
		}else if(fileType == 3){
			return YFileHelper.makeVideoName(fileId);
		}else if(fileType == 1){
			return YFileHelper.makePicName(fileId);
		}else{
			return "";
		}
	}

	@Override
	public String toString() {
		return "FileParam [fileId=" + fileId + ", fileKey=" + fileKey
				+ ", localName=" + localName + ", fileName=" + fileName
				+ ", duration=" + duration + ", fileType=" + fileType
				+ ", usage="+usage+"]";
	}
	
	/**
	 * Upload status values are INIT 10, UPLOADING 13, UPLOAD_OK 17 and UPLOAD_ERROR 18.
	 */
	public static final int INIT = 10;
	public static final int UPLOADING = INIT+3;
	public static final int UPLOAD_OK = INIT+7;
	public static final int UPLOAD_ERROR = INIT+8;
	public int getUpStatus() {
		return upStatus;
	}
	public void setUpStatus(int upStatus) {
		this.upStatus = upStatus;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
