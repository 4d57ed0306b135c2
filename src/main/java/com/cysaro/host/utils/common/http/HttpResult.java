/*
 * A mutable carrier of one request's outcome, filled through setters and read through getters. It
 * holds a result code and text, the elapsed run time, the requester id, and a file type from
 * RequestBuilder. data can hold an object of any type, so readers must cast it to what they
 * expect.
 */
package com.cysaro.host.utils.common.http;

/**
 * 网络请求结果
 */
public class HttpResult {

    private int resultCode;
    private String result;
    private Object data;
    private long runTime;
    private String requesterId;
    private RequestBuilder.FileType fileType;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public RequestBuilder.FileType getFileType() {
        return fileType;
    }

    public void setFileType(RequestBuilder.FileType fileType) {
        this.fileType = fileType;
    }
}
