/*
 * Performs blocking HTTPS calls and wraps them for background or time-limited use. A static block
 * installs a process-wide default SSL socket factory backed by a SecureX509TrustManager. syncPost
 * sends a request object as a JSON POST with headers taken from it and decodes the reply into a
 * given class; syncUploadFile streams a local file as the request body. asyncHttpPost and the
 * getSync methods run these on the shared HTTPS pool, the latter waiting through
 * HttpTaskUtils.await up to a timeout. Failures are not thrown but recorded on the returned
 * HttpBaseResponse, as an HTTP code with error text or as an exception.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.request.BaseRequest;
import com.huawei.game.replay.common.https.request.FileRequest;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.secure.android.common.ssl.SSLUtil;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * HttpsUtils
 */
public class HttpsUtils {
    /**
     * TAG
     */
    public static final String TAG = "HttpsUtils";

    /**
     * post
     */
    public static final String POST = "POST";

    /**
     * Milliseconds; used as the connect timeout of every connection and as the read timeout of
     * ordinary requests.
     */
    public static final int TIMEOUT = 5000;

    /**
     * Read timeout in milliseconds for file uploads only; their connect timeout stays at TIMEOUT.
     */
    public static final int UPLOAD_TIMEOUT = 30000;

    public static final String CHARSET = "UTF-8";

    public static final String DEFAULT_CONTENT_TYPE = "application/json;charset=" + CHARSET;

    public static final String DEFAULT_ACCEPT = "application/json";

    public static final int BUFFER_LENGTH = 1024;

    /**
     * InputStream.read returns -1 at end of stream; the copy loops here compare against this
     * value.
     */
    public static final int READ_LINE_END = -1;

    static {
        // Runs once when the class loads. The factory becomes the default for HttpsURLConnection
        // instances created afterwards anywhere in the process, including those from
        // getHttpsConnection. Checked exceptions are only logged, leaving the previous default
        // factory in place while the class still loads.
        try {
            SSLContext sslContext = SSLUtil.setSSLContext();
            X509TrustManager[] x509TrustManagers = new X509TrustManager[1];
            // The context is read from SDKContextCache once here, at class load; a context cached
            // later is not seen by this trust manager.
            x509TrustManagers[0] = new SecureX509TrustManager(SDKContextCache.getInstance().getContext());
            sslContext.init(null, x509TrustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException", e);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "NoSuchAlgorithmException", e);
        } catch (CertificateException e) {
            LogUtils.e(TAG, "CertificateException", e);
        } catch (KeyStoreException e) {
            LogUtils.e(TAG, "KeyStoreException", e);
        } catch (KeyManagementException e) {
            LogUtils.e(TAG, "KeyManagementException", e);
        }
    }

    /**
     * 构建网络请求header
     *
     * @param httpRequest 请求对象
     * @return 请求头
     */
    public static Map<String, String> buildHeader(BaseRequest httpRequest) {
        // A null request yields an empty mutable map rather than null.
        if (httpRequest == null) {
            return new HashMap<>();
        }
        Map<String, String> headers = new HashMap<>();
        // Seven fixed header names, each filled from the matching getter of the request.
        headers.put("appId", httpRequest.getAppId());
        headers.put("serviceToken", httpRequest.getServiceToken());
        headers.put("sdkVersionCode", httpRequest.getSdkVersionCode());
        headers.put("serviceName", httpRequest.getServiceName());
        headers.put("sdkType", httpRequest.getSdkType());
        headers.put("platform", httpRequest.getPlatform());
        headers.put("requestId", httpRequest.getRequestId());

        return headers;
    }

    /**
     * Http响应行为
     *
     * @param inputStream 输入流
     * @return InputStream转换字节数组
     */
    public static byte[] getBytes(InputStream inputStream) {
        // The caller keeps ownership of inputStream, which stays open; only the in-memory output
        // is closed here, and the whole body is held in memory.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_LENGTH];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != READ_LINE_END) {
                byteArrayOutputStream.write(buffer, 0, readLen);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ioException) {
            // A read failure returns an empty array, which callers cannot tell apart from an empty
            // body.
            return new byte[0];
        }
    }

    /**
     * Http响应行为
     *
     * @param connection 链接
     * @param httpBaseResponse 响应
     * @param modlues 响应转换对象
     * @param <Response> 响应对象
     */
    public static <Response> void getHttpResponse(HttpsURLConnection connection,
        HttpBaseResponse httpBaseResponse, Class<Response> modlues) {
        try {
            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            httpBaseResponse.setHttpCode(connection.getResponseCode());
            // On a non-success code the error text is stored and the body is not decoded, so the
            // response object stays unset.
            if (!httpBaseResponse.isHttpSuccess()) {
                // getErrorStream may return null, which getStringFromInputStream turns into "".
                httpBaseResponse.setHttpErrorMsg(getStringFromInputStream(connection.getErrorStream()));
                LogUtils.e(TAG, "getHttpResponse failed by httpCode: " + httpBaseResponse.getHttpCode()
                    + ", httpErrorMsg: " + httpBaseResponse.getHttpErrorMsg());
                return;
            }
            String reseult = getStringFromInputStream(connection.getInputStream());
            // The body text is decoded from JSON into an instance of modlues.
            httpBaseResponse.setResponse(JsonDecodeUtils.getObject(reseult, modlues));
        } catch (IOException e) {
            // I/O failures while reading are stored on the response for the caller to check
            // instead of being thrown.
            httpBaseResponse.setException(e);
            LogUtils.e(TAG, "getHttpResponse failed by IOException", e);
        }
    }

    /**
     * 获取链接
     *
     * @param urlAddress 请求域名
     * @param headers 请求头
     * @return 链接
     * @throws IOException IOException
     */
    public static HttpsURLConnection getHttpsConnection(String urlAddress, String method, Map<String, String> headers)
        throws IOException {
        // Uses TIMEOUT as the read timeout as well.
        return getHttpsConnection(urlAddress, method, headers, TIMEOUT);
    }

    /**
     * 获取InputStream
     *
     * @param inputStream 输出流
     * @return Stream转化String类型
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
            Charset.forName(HttpsUtils.CHARSET)));
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips \n, \r or \r\n, and each line is re-terminated with the platform
                // separator, so the result always ends with one: "a\r\nb" becomes "a\nb\n" on
                // Android.
                stringBuilder.append(line + System.lineSeparator());
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            LogUtils.e(TAG, "response inputStream readLine failed by IOException", e);
            return "";
        } finally {
            try {
                // Closing the reader also closes the stream passed in.
                reader.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "response inputStream reader close failed by IOException", e);
            }
        }
    }

    /**
     * 获取Http请求同步请求结果
     *
     * @param httpRequest 请求体
     * @param modlues modlues
     * @param time 超时时间
     * @param timeUnit 时间类型
     * @param <Response> Response
     * @return HttpBaseResponse
     */
    public static <Response> HttpBaseResponse<Response> getSyncResponse(BaseRequest httpRequest,
        Class<Response> modlues, long time, TimeUnit timeUnit) {
        // syncPost runs on the HTTPS pool while this thread blocks in await.
        Task<HttpBaseResponse<Response>> task = Tasks.callInBackground(
            SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), () -> syncPost(httpRequest, modlues));
        // Returned only when await fails; it then carries the exception and no decoded response.
        HttpBaseResponse<Response> httpResponse = new HttpBaseResponse<>();
        try {
            // await throws TimeoutException when time runs out; nothing cancels the background
            // request, which keeps running and its result is dropped.
            httpResponse = HttpTaskUtils.await(task, time, timeUnit);
        } catch (Exception exception) {
            LogUtils.e(TAG, "call request await error by Exception:  " + exception.getMessage());
            // 接口请求失败，无可预知内容，因此不赋值response.response
            httpResponse.setException(exception);
        }
        return httpResponse;
    }

    /**
     * 获取Http请求uploadFile同步请求结果
     *
     * @param fileRequest 请求体
     * @param time 超时时间
     * @param timeUnit 时间类型
     * @return HttpBaseResponse
     */
    public static HttpBaseResponse<BaseResponse> getSyncUploadFileResponse(FileRequest fileRequest,
        long time, TimeUnit timeUnit) {
        // The upload runs on the HTTPS pool and shares its five threads with other HTTPS work.
        Task<HttpBaseResponse<BaseResponse>> task = Tasks.callInBackground(
            SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(), () -> syncUploadFile(fileRequest));
        HttpBaseResponse<BaseResponse> httpResponse = new HttpBaseResponse<>();
        try {
            // Same timeout behaviour as getSyncResponse: the upload may still finish after this
            // method has returned an exception.
            httpResponse = HttpTaskUtils.await(task, time, timeUnit);
        } catch (Exception exception) {
            LogUtils.e(TAG, "call uploadFile await error by Exception:  " + exception.getMessage());
            // 接口请求失败，无可预知内容，因此不赋值response.response
            httpResponse.setException(exception);
        }
        return httpResponse;
    }

    /**
     * 写入包体文件
     *
     * @param conn        HttpsURLConnection
     * @param requestBody 参数内容
     * @throws IOException IOException
     */
    public static void setBody(HttpsURLConnection conn, String requestBody) throws IOException {
        // When StringUtils reports the body empty, nothing is written and the output stream is not
        // opened.
        if (StringUtils.isEmpty(requestBody)) {
            return;
        }
        // Closing the stream after the write finishes the request body before the response is
        // read.
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            out.write(requestBody.getBytes(Charset.forName(CHARSET)));
        }
    }

    /**
     * 同步Post获取response
     *
     * @param httpRequest 请求体
     * @param model       请求结果对象
     * @return 网络请求结果对象
     */
    public static <Response> HttpBaseResponse<Response> syncPost(BaseRequest httpRequest, Class<Response> model) {
        // The same object is returned on every path; IOExceptions become its exception instead of
        // propagating.
        HttpBaseResponse<Response> httpBaseResponse = new HttpBaseResponse<>();
        HttpsURLConnection conn = null;
        try {
            // 获取基础链接
            conn = HttpsUtils.getHttpsConnection(httpRequest.getUrl(), POST, HttpsUtils.buildHeader(httpRequest));
            // 设置请求数据内容与预期结果形式
            conn.setRequestProperty("Content-Type", DEFAULT_CONTENT_TYPE);
            conn.setRequestProperty("Accept", DEFAULT_ACCEPT);
            // Output must be enabled before setBody calls getOutputStream, or that call throws.
            conn.setDoOutput(true);
            // 写入包体
            HttpsUtils.setBody(conn, JsonEncodeUtils.toJson(httpRequest));
            // 链接
            conn.connect();
            // Fills in the HTTP code and either the error text or the decoded model.
            getHttpResponse(conn, httpBaseResponse, model);
            return httpBaseResponse;
        } catch (IOException e) {
            httpBaseResponse.setException(e);
            LogUtils.e(TAG, "syncPost httpBaseResponse failed by IOException", e);
            return httpBaseResponse;
        } finally {
            // disconnect runs on success and failure alike, after the return value is chosen.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 同步uploadFile获取response
     *
     * @param fileRequest 请求体
     * @return 网络请求结果对象
     */
    public static HttpBaseResponse<BaseResponse> syncUploadFile(FileRequest fileRequest) {
        // Returns without throwing, like syncPost; the file from getUploadLoadFile is sent
        // unchanged as the body with the request's own method and headers.
        HttpBaseResponse<BaseResponse> httpBaseResponse = new HttpBaseResponse<>();
        HttpsURLConnection conn = null;
        try {
            // 获取基础链接
            conn = HttpsUtils.getHttpsConnection(fileRequest.getUrl(), fileRequest.getMethod(), fileRequest.getHeaders(), UPLOAD_TIMEOUT);
            // Output is enabled before connect, since this setting cannot change once connected.
            conn.setDoOutput(true);
            // 链接
            conn.connect();
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            try (DataInputStream reader = new DataInputStream(
                new FileInputStream(fileRequest.getUploadLoadFile()))) {
                byte[] buff = new byte[BUFFER_LENGTH];
                int len;
                // Copies the file in 1024-byte chunks, so it is never loaded whole into memory.
                while ((len = reader.read(buff)) != READ_LINE_END) {
                    outputStream.write(buff, 0, len);
                }
            }
            // Flushing and closing ends the upload body before the status is requested.
            outputStream.flush();
            outputStream.close();
            // 获取链接结果
            httpBaseResponse.setHttpCode(conn.getResponseCode());
            // A non-success code stores the error text and returns without a response object.
            if (!httpBaseResponse.isHttpSuccess()) {
                httpBaseResponse.setHttpErrorMsg(getStringFromInputStream(conn.getErrorStream()));
                LogUtils.e(TAG, "uploadFile failed by httpCode: " + httpBaseResponse.getHttpCode() + ", httpErrorMsg: "
                    + httpBaseResponse.getHttpErrorMsg());
                return httpBaseResponse;
            }

            // On success the server's body is not read; a new BaseResponse with the SUCCESS code
            // stands for the result.
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setRtnCode(ReplayErrorCode.SUCCESS.getCode());
            httpBaseResponse.setResponse(baseResponse);
            return httpBaseResponse;
        } catch (IOException e) {
            // A missing upload file also lands here, as FileNotFoundException is an IOException.
            httpBaseResponse.setException(e);
            LogUtils.e(TAG, "syncUploadFile request failed by IOException", e);
            return httpBaseResponse;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 获取链接
     *
     * @param urlAddress 请求域名
     * @param headers 请求头
     * @param method 请求方法
     * @param readTimeout 超时时间
     * @return 链接
     * @throws IOException IOException
     */
    public static HttpsURLConnection getHttpsConnection(String urlAddress, String method, Map<String, String> headers,
        int readTimeout) throws IOException {
        // 基本链接条件设置
        HttpsURLConnection conn = (HttpsURLConnection) (new URL(urlAddress)).openConnection();
        conn.setRequestMethod(method);
        // The connect timeout is always TIMEOUT; only the read timeout follows the argument.
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(readTimeout);
        // A null or empty header map adds no properties.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Disabling caches keeps any response cache from answering the request.
        conn.setUseCaches(false);
        conn.setDoInput(true);
        return conn;
    }

    /**
     * async异步请求
     *
     * @param httpRequest 请求体
     * @param model       请求结果对象
     * @param <Response>  Task<HttpBaseResponse<Response>>
     * @return Task<HttpBaseResponse < Response>>
     */
    public static <Response> Task<HttpBaseResponse<Response>> asyncHttpPost(BaseRequest httpRequest,
        Class<Response> model) {
        // Returns at once; callers attach listeners to the Task to receive the HttpBaseResponse.
        return Tasks.callInBackground(SdkThreadPool.HTTPS_THREAD_POOL.defaultExecutor(),
            () -> syncPost(httpRequest, model));
    }
}
