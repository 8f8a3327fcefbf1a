package com.star.seaartad;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a failed request on each fallback base URL in turn, swapping only the base-URL prefix of
 * the request URL.
 */
public class RetryAndChangeUrlInterceptor implements Interceptor {
    private String[] AllBaseUrl;
    private String defaultBaseUrl;
    private int retryCount;

    public RetryAndChangeUrlInterceptor(String defaultBaseUrl, String[] allBaseUrl) {
        this.defaultBaseUrl = defaultBaseUrl;
        if (allBaseUrl != null) {
            this.AllBaseUrl = allBaseUrl;
            // With no fallback list, retryCount stays 0, so the retry loop never runs.
            retryCount = this.AllBaseUrl.length;
        }
        logE("拦截器：defaultBaseUrl:" + this.defaultBaseUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logE("tags:" + request.tag());
        Object tag = request.tag();

        Response response = doRequest(chain, request);
        // Requests tagged with tagDisablingRouteSwitchover get a single attempt and no host
        // switching.
        if (tag != null && tag.toString().contains(BuildRequest.tagDisablingRouteSwitchover)) {
            if (response == null) throw new IOException("request failed: " + request.url());
            return response;
        }
        int retryNum = 0;
        String oldUrl = request.url().toString();
        String newUrl;

        logE("拦截器当前请求：url:" + oldUrl + "\nisSuccessful:" + response);

        // At most length-1 retries, so each host is tried once. With 3 hosts: first try on index
        // 0, then 0->1 and 1->2. A null response, from a thrown error, counts as a failure.
        while ((response == null || !response.isSuccessful()) && retryNum < retryCount - 1) {

            // OkHttp makes no new request on the call while the failed response is open.
            if (response != null) response.close();
            // 重新设置 baseUrl
            newUrl = switchServer(oldUrl, retryNum % AllBaseUrl.length, ++retryNum % AllBaseUrl.length);
            oldUrl = newUrl;
            logE(">>>拦截器-切换地址：url:" + newUrl);

            request = request.newBuilder().url(newUrl).build();
            // 重新发请求
            response = doRequest(chain, request);
            logE(retryNum + ">>>拦截器-进入循环：response:" + response);
        }
        // OkHttp takes no null response: a failure on the last host is an IOException.
        if (response == null) throw new IOException("request failed on every host: " + request.url());
        return response;
    }

    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        logE(">>>拦截器-开始请求");
        // The client's timeouts (15 s) bound each attempt. A host that does not answer fails this
        // attempt alone, so the call stays open for the next host.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logE(">>>拦截器-响应异常：" + e.getMessage());
        }
        return response;
    }

    private String switchServer(String oldUrl, int currentIndex, int nextIndex) {
        if (nextIndex < AllBaseUrl.length || currentIndex < AllBaseUrl.length) {

            // Plain substring replace. If oldUrl does not contain the current base, it comes back
            // unchanged.
            return oldUrl.replace(AllBaseUrl[currentIndex], AllBaseUrl[nextIndex]);
        }
        return oldUrl;
    }

    private void logE(String msg) {
        Logger.d(msg);
    }
}
