/*
 * A single-method listener, usable as a lambda. fileId tells which transfer the value belongs to.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

/**
 * Progress of an HTTP file transfer, in percent.
 */
public interface FHttpProgressor {
    void publicProgress(String fileId, int progress);
}
