/*
 * Receives upload progress: bytes delivered, the total, their fraction, and the total size.
 */
package com.cysaro.host.utils.common.http;

/**
 * 上传进度回调
 */
public interface UploadProgressInterface {

    void upProgress(long delivered, long total, float fraction, long totalSize);
}
