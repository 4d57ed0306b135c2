/*
 * Collects a URL, headers, text fields, files and call options through chained setters, then turns
 * them into an OkHttp Request in build(). For GET the text fields are appended to the URL as a
 * query string. For POST they become a form-encoded body, or a multipart body wrapped for upload
 * progress when any file was added. The builder also carries the callbacks, a parse name, and a
 * requester id that becomes the request tag. It holds timing fields that SynRequest reads to
 * record run time.
 */
package com.cysaro.host.utils.common.http;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 构建网络请求参数类
 */
public class RequestBuilder {

    //请求类型
    public enum RequestType {
        VALUE, FILE
    }

    //请求方式
    public enum Method {
        POST, GET
    }

    //文件上传类型
    public enum FileType {
        IMG, FILE
    }

    //网络请求方式 默认为POST
    private Method method = Method.POST;

    //网络请求类型 默认带参数
    private RequestType requestType = RequestType.VALUE;

    //文件上传类型，默认为FILE
    private FileType fileType = FileType.FILE;

    //网络请求id
    private String requesterId = createRequestId();

    //url请求参数
    private ArrayMap<String, String> params;
    //文件处理参数
    private ArrayMap<String, FileWrapper> fileParams;
    //头部
    private ArrayMap<String, String> headers;

    //请求链接
    private String url;
    //额外信息
    private int mApiType;
    /**
     * Receives upload progress from wrapRequestBody, and SynRequest.process hands it the finished
     * HttpResult through onFinish.
     */
    private HttpCallback mHttpCallback;
    private ResultCallback mResultCallback;
    /**
     * Second upload progress receiver, called after mHttpCallback with the same four values.
     */
    private UploadProgressInterface mUploadProgressListener;
    //是否可重复提交请求
    private boolean isRepeat = true;
    //是否使用gzip压缩
    private boolean mIsGzip = false;
    //解析服务名
    private String mParseName;
    //文件保存地址
    private String fileSavePath;
    /**
     * startTime is set in init() when the builder is constructed, so the measured run time
     * includes any time spent configuring the builder before it is sent.
     */
    private long startTime;
    private long endTime;
    /**
     * Stays false until setEndTime, which keeps getMethodRuntime at 0 for a request that has not
     * finished.
     */
    private boolean mStopTime;

    protected RequestBuilder() {
        init();
    }

    private void init() {
        params = new ArrayMap<>();
        fileParams = new ArrayMap<>();
        headers = new ArrayMap<>();
        // Timing starts at construction, not at send time.
        startTime = System.currentTimeMillis();
    }

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Only File and String values are copied: files go to fileParams, strings to params, and
     * values of any other type or null are dropped without notice. A key already present is
     * overwritten.
     */
    public RequestBuilder params(Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            Iterator<String> iterKey = params.keySet().iterator();
            while (iterKey.hasNext()) {
                String key = iterKey.next();
                Object value = params.get(key);
                if (value instanceof File) {
                    this.params(key, (File) value);
                } else if (value instanceof String) {
                    this.params(key, String.valueOf(value));
                }
            }
        }
        return this;
    }

    /**
     * A null value is accepted here; createRequest sends it as an empty string in POST bodies.
     */
    public RequestBuilder params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder params(String key, @android.support.annotation.NonNull File file) {
        // The file name, MIME type and, inside FileWrapper, the file length are all fixed at the
        // moment the file is added.
        fileParams.put(key, new FileWrapper(file, file.getName(), guessMimeType(file.getAbsolutePath())));
        return this;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    /**
     * Builds a log dump with one "key:value" line per text field, followed by one
     * "key:absolutePath" line per file.
     */
    public String getParamsToString() {
        StringBuffer content = new StringBuffer();
        if (params != null && params.size() > 0) {
            Iterator<String> iterKeys = params.keySet().iterator();
            while (iterKeys.hasNext()) {
                String key = iterKeys.next();
                content.append(key).append(":").append(params.get(key)).append("\n");
            }
        }

        if (fileParams != null && fileParams.size() > 0) {
            Iterator<String> iterFileKeys = fileParams.keySet().iterator();
            while (iterFileKeys.hasNext()) {
                String key = iterFileKeys.next();
                content.append(key).append(":").append(fileParams.get(key).getFilePath()).append("\n");
            }
        }
        return content.toString();
    }

    public RequestBuilder header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestBuilder header(Map<String, String> headers) {
        // putAll overwrites any header already stored under the same key.
        this.headers.putAll(headers);
        return this;
    }

    public Method getRequestMethod() {
        return method;
    }

    public RequestBuilder setRequestMethod(Method method) {
        this.method = method;
        return this;
    }

    public FileType getFileType() {
        return fileType;
    }

    public RequestBuilder setFileType(FileType fileType) {
        this.fileType = fileType;
        return this;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RequestBuilder setRequestType(RequestType type) {
        this.requestType = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * mApiType is a free integer that SynRequest only logs.
     */
    public RequestBuilder setType(int type) {
        this.mApiType = type;
        return this;
    }

    public int getType() {
        return mApiType;
    }

    public String getRequesterId() {
        return requesterId;
    }

    /**
     * The id becomes the OkHttp tag and the key SynRequest uses to refuse a second non-repeatable
     * request, so builders given the same id count as the same request.
     */
    public RequestBuilder setRequesterId(String requesterId) {
        this.requesterId = requesterId;
        return this;
    }

    /**
     * 建立请求
     */
    public Request build() {
        // Headers come from a map, so each header name is added once.
        Request.Builder reqBuilder = new Request.Builder();
        if (headers != null) {
            Iterator<String> iterHeaderKeys = headers.keySet().iterator();
            while (iterHeaderKeys.hasNext()) {
                String key = iterHeaderKeys.next();
                reqBuilder.addHeader(key, headers.get(key));
            }
        }
        if (method == Method.GET) {
            if (params != null && params.size() > 0) {
                // The url field itself is replaced by the version with the query string, so a
                // second build() on the same builder appends the fields again.
                url = createUrlFromParams(url, params);
            }
            // An empty or null requester id leaves the request untagged.
            return reqBuilder.url(url).tag(TextUtils.isEmpty(requesterId) ? null : requesterId).build();
        } else {
            return createRequest(reqBuilder, url, params, fileParams);
        }
    }

    private String createUrlFromParams(String url, Map<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // A '?' or '&' after the first character means the URL already carries a query, so new
            // fields are joined with '&'.
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            for (Map.Entry<String, String> urlParams : params.entrySet()) {
                // Values are URL-encoded as UTF-8, so "a b" becomes "a+b". Keys are appended as
                // given.
                String urlValues = URLEncoder.encode(urlParams.getValue(), "UTF-8");
                sb.append(urlParams.getKey()).append("=").append(urlValues).append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding throws, returning the URL unchanged.
        return url;
    }

    private Request createRequest(Request.Builder reqBuilder, String url, Map<String, String> params, Map<String, FileWrapper> fileParams) {
        // With no fields and no files the request is sent without a body, as a GET, keeping the
        // headers and requester id collected in reqBuilder.
        if ((fileParams == null || fileParams.size() == 0) && (params == null || params.size() == 0)) {
            Request request = reqBuilder.url(url).tag(TextUtils.isEmpty(requesterId) ? null : requesterId).build();
            return request;
        }
        RequestBody requestBody;
        // A single file switches the whole body to multipart/form-data. File parts are added
        // first, then the text fields as plain parts.
        if (fileParams != null && fileParams.size() > 0) {
            MultipartBuilder multiBodyBuild = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (fileParams != null && fileParams.size() > 0) {
                Iterator<String> keys = fileParams.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    FileWrapper fileWrapper = fileParams.get(key);
                    multiBodyBuild.addFormDataPart(key, fileWrapper.fileName, RequestBody.create(fileWrapper.contentType, fileWrapper.file));
                }
            }
            if (params != null && params.size() > 0) {
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Null field values are sent as empty strings, here and in the form-encoded
                    // branch.
                    multiBodyBuild.addFormDataPart(key, params.get(key) == null ? "" : params.get(key));
                }
            }
            requestBody = multiBodyBuild.build();
            // Only multipart bodies are wrapped for progress; form-encoded bodies report no upload
            // progress.
            requestBody = wrapRequestBody(requestBody);
        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            if (params != null && params.size() > 0) {
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.add(key, params.get(key) == null ? "" : params.get(key));
                }
            }
            requestBody = builder.build();
        }
        // Any body-carrying request is sent as POST, tagged the same way as the GET path.
        return reqBuilder.url(url).post(requestBody).tag(TextUtils.isEmpty(requesterId) ? null : requesterId).build();
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public RequestBuilder setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
        return this;
    }

    public RequestBuilder setIsGzip(boolean isGzip) {
        this.mIsGzip = isGzip;
        return this;
    }

    public boolean isGzip() {
        return mIsGzip;
    }

    public String getParseName() {
        return mParseName;
    }

    public RequestBuilder setParseName(String parseName) {
        this.mParseName = parseName;
        return this;
    }

    public HttpCallback getHttpCallback() {
        return mHttpCallback;
    }

    public RequestBuilder setHttpCallback(HttpCallback httpCallback) {
        this.mHttpCallback = httpCallback;
        return this;
    }

    public RequestBuilder setUploadProgressListener(UploadProgressInterface listener) {
        this.mUploadProgressListener = listener;
        return this;
    }

    public UploadProgressInterface getUploadProgressListener() {
        return this.mUploadProgressListener;
    }

    public ResultCallback getResultCallBack() {
        return mResultCallback;
    }

    public RequestBuilder setResultCallBack(ResultCallback resultCallback) {
        this.mResultCallback = resultCallback;
        return this;
    }

    /**
     * Called by SynRequest.process once the response has been handled; after this,
     * getMethodRuntime reports endTime minus startTime.
     */
    protected void setEndTime() {
        this.endTime = System.currentTimeMillis();
        mStopTime = true;
    }

    protected long getMethodRuntime() {
        return mStopTime ? (endTime - startTime) : 0;
    }

    private RequestBody wrapRequestBody(RequestBody requestBody) {
        return new ProgressRequestBody(requestBody, new ProgressRequestBody.Listener() {
            @Override
            public void onRequestProgress(long delivered, long total, long totalSize) {
                if (mHttpCallback != null) {
                    // The fraction is computed in float: 512 delivered of 2048 gives 0.25.
                    mHttpCallback.upProgress(delivered, total, delivered * 1.0F / total, totalSize);
                }
                if (mUploadProgressListener != null) {
                    mUploadProgressListener.upProgress(delivered, total, delivered * 1.0F / total, totalSize);
                }
            }
        });
    }

    private String createRequestId() {
        // Two random digits from 0 to 9 are prefixed to the current millisecond count. With digits
        // 3 and 7 and a time of 1000, the id is "371000".
        int start = (int) (Math.random() * 10);
        int end = (int) (Math.random() * 10);
        long time = System.currentTimeMillis();
        String newId = String.valueOf(start) + String.valueOf(end) + String.valueOf(time);
        return newId;
    }

    private MediaType guessMimeType(String path) {
        // Looks up the type from the path's extension using the JDK's built-in file name map,
        // falling back to application/octet-stream when the extension is unknown.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTye = fileNameMap.getContentTypeFor(path);
        if (contentTye == null) {
            contentTye = "application/octet-stream";
        }
        return MediaType.parse(contentTye);
    }

    /**
     * Pairs a file with the part name and content type used for its multipart section. Its size is
     * read once, at construction.
     */
    private class FileWrapper {

        public File file;
        public MediaType contentType;
        public String fileName;
        public long fileSize;

        public FileWrapper(File file, String fileName, MediaType mediaType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = mediaType;
            this.fileSize = file.length();
        }

        public String getFileName() {
            if (fileName == null) {
                // Placeholder returned when no name was set.
                return "nofilename";
            }
            return fileName;
        }

        public String getFilePath() {
            if (file == null) {
                return "";
            }
            return file.getAbsolutePath();
        }
    }

    /**
     * Only renames the file stored under the key "file", which changes the filename sent in its
     * multipart part. Nothing happens if no such key exists.
     */
    public void setFileName(String fileName) {
        FileWrapper file = fileParams.get("file");
        if (file != null) {
            file.fileName = fileName;
        }
    }

    public String arg0;
    public String arg1;
    public String arg2;
    public Object obj;

    public RequestBuilder setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
        return this;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }
}
