package com.cysaro.host.utils.common.http;

/**
 * 结果回调，由调用方随请求保存
 */
public interface ResultCallback {
}
