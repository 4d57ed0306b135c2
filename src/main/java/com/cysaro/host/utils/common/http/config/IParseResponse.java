/*
 * Parsers turn a Response into a result, with one method for value responses and one for file
 * responses; each method also gets the originating RequestBuilder.
 */
package com.cysaro.host.utils.common.http.config;

import com.cysaro.host.utils.common.http.RequestBuilder;
import com.squareup.okhttp.Response;

/**
 * 响应解析接口：返回String表示错误信息，其他对象为解析结果
 */
public interface IParseResponse {

    Object parseTypeOfValue(RequestBuilder request, Response response);

    Object parseTypeOfFile(RequestBuilder request, Response response);
}
