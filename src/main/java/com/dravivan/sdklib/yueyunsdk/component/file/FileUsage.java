package com.dravivan.sdklib.yueyunsdk.component.file;

/**
 * 文件用途: the usage of a file (FileParam.getUsage, the "id" of the HTTP upload URL); callers
 * pass the values as plain numbers.
 */
public interface FileUsage {
}
