/*
 * Sends signed JSON POST requests to the platform server and decodes replies into ResponseWrapper
 * objects. setDebug picks the base host from an environment name and must run before the first
 * request, because the shared OkHttp client copies SERVER_URL and server_url into its
 * host-switching interceptor when it is built. post blocks on execute, so callers run it off the
 * main thread; SelraVexUtil runs it on its worker pool. Every failure becomes a wrapper carrying
 * the NETWORK_ERROR code rather than an exception.
 */
package com.star.seaartad;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtil {
    /**
     * Replaced by setDebug; the ad_cfg URL is this base plus the endpoint path.
     */
    public static String SERVER_URL = "http://dev.platform.example:30010/";
    private static OkHttpClient client;
    private static boolean isFormal = false;
    /**
     * Null unless the environment is "formal", so in every other environment the interceptor has
     * no fallback list. SERVER_URL is its first entry, so request URLs start with a prefix the
     * interceptor can swap.
     */
    public static String[] server_url;

    /**
     * Names are matched exactly and case-sensitively; null or any unlisted name selects the pre
     * host.
     */
    public static void setDebug(String environment) {
        if ("formal".equals(environment)) {
            isFormal = true;
            server_url = new String[]{"https://apps.platform.example/", "https://apps.cluster.example/", "https://game-platform.cdn.example/"};
            SERVER_URL = server_url[0];
            Logger.d("当前服务器地址集合length：" + server_url.length);
        } else if ("Release".equals(environment)) {
            SERVER_URL = "https://release.platform.example/";
        } else if ("Beta".equals(environment)) {
            SERVER_URL = "http://dev.platform.example:30010/";
        } else {
            SERVER_URL = "https://pre.platform.example/";
        }
    }

    static ResponseWrapper<InitAdResponse> initAdModule(final String gameId) {
        InitAdRequest request = InitAdRequest.create(gameId);
        // The anonymous TypeToken subclass keeps the generic type, so Gson can build
        // ResponseWrapper<InitAdResponse> and not a raw wrapper.
        final Type responseType = new TypeToken<ResponseWrapper<InitAdResponse>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/ad_cfg", request, InitAdResponse.class, responseType);
    }

    private static <T> ResponseWrapper<T> post(String url, Object requestBean, Class<T> clazz, Type type) {
        return post(url, requestBean, clazz, type, null);
    }

    private static <T> ResponseWrapper<T> post(String url, Object requestBean, Class<T> clazz, Type type, String tag) {
        ResponseWrapper<T> wrapper = new ResponseWrapper<>();
        String json = new Gson().toJson(requestBean);
        // The body sent and logged is the output of buildSign, not the plain JSON.
        json = RSAUtil.buildSign(json);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        // The tag is read by the interceptor; one containing
        // BuildRequest.tagDisablingRouteSwitchover turns off host switching for this request.
        Request request = BuildRequest.getRequest(url, body, tag);
        OkHttpClient httpClient = getHttpClient();
        Logger.d("request: url:" + url + ", body:" + json);
        try {
            Response response = httpClient.newCall(request).execute();
            // Only status 200 is parsed. Any other status closes the response and returns
            // NETWORK_ERROR. A 200 with an empty body returns the fresh wrapper untouched.
            if (response.code() == 200) {
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {
                    // Parsed in two steps: first with the full generic type, then the inner object
                    // is serialized again and parsed as clazz. The raw reply text is stored as
                    // info only when clazz is not null.
                    ResponseWrapper<T> result = new Gson().fromJson(responseStr, type);
                    if (result.getObject() != null) {
                        json = new Gson().toJson(result.getObject());
                        if (clazz != null) {
                            result.setObject(new Gson().fromJson(json, clazz));
                            result.setInfo(responseStr);
                        }
                    }
                    String all = new GsonBuilder().setPrettyPrinting().create().toJson(result);
                    Logger.d("response: url:" + url + ", body:" + all);
                    return result;
                }
            } else {
                response.close();
                wrapper.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                wrapper.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
            return wrapper;
        } catch (Throwable t) {
            t.printStackTrace();
            wrapper.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            wrapper.setMsg(ErrorCode.Server.NETWORK_ERROR.msg + "," + t.getMessage());
        }
        return wrapper;
    }

    /**
     * Built on the first request and then reused, so changing the environment later does not
     * change the interceptor's hosts.
     */
    private static okhttp3.OkHttpClient getHttpClient() {
        if (client != null) {
            return client;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // 自定义超时拦截器，传入默认基础服务器地址和备选服务器地址集合
        RetryAndChangeUrlInterceptor retryAndChangeUrlInterceptor = new RetryAndChangeUrlInterceptor(SERVER_URL, server_url);
        // From Android N up, TLS uses the socket factory, trust manager and hostname verifier from
        // ElvaTorSSLSocketClient; older versions use OkHttp's defaults. Connect, read and write
        // are each limited to 15 seconds per attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            client = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .sslSocketFactory(ElvaTorSSLSocketClient.getSSLSocketFactory(), ElvaTorSSLSocketClient.X509)
                    .hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())
                    .build();
        } else {
            client = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }
}
