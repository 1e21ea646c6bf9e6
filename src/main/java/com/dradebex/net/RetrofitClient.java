/*
 * Builds the OkHttp and Retrofit stack and turns BaseApiService calls into parsed results. A
 * singleton uses the static base URL, while getInstance(url) makes separate clients; all of them
 * share one disk cache and one connection pool. Callers run createBaseApi first, then a get, post,
 * json or upload helper. The request is subscribed on io and delivered on the main thread. The
 * body is then decrypted with AESCrypt and read as a BaseResponse envelope, which fails with
 * ResponseThrowable when not ok. Its data is converted to the requested class or to a List of it.
 * download instead hands the raw body to DownLoadManager, reporting through a CallBack.
 */
package com.dradebex.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.dradebex.app.BaseApp;
import com.dradebex.net.exception.ResponseThrowable;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.ServiceMsgUtil;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.reactivestreams.Subscriber;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Seconds allowed for each of the connect, write and read timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Retrofit of the singleton, which is always the first instance built; later instances leave
     * it alone, while changeApiBaseUrl and changeApiHeader replace it.
     */
    private static Retrofit retrofit = null;

    /**
     * Client of the first instance; changeApiHeader rebuilds it.
     */
    private static OkHttpClient okHttpClient = null;

    /**
     * Created by the first constructor and shared by every later instance.
     */
    private static Cache cache = null;

    private static ConnectionPool connectionPool = null;

    /**
     * Null until createBaseApi runs; every request helper calls through it.
     */
    private BaseApiService apiService;

    /**
     * Set only on instances built after the singleton; create prefers it over the static retrofit.
     */
    private Retrofit instanceRetrofit;

    private File httpCacheDirectory;

    /**
     * Used when a constructor gets a null or empty url; changeApiBaseUrl replaces it. Retrofit
     * requires a base URL ending in '/'.
     */
    private static String baseUrl = "http://api.app.example/v2/";

    /**
     * Initializing this field during class loading builds the singleton, so it is always the first
     * RetrofitClient created and takes the static retrofit slot. Its constructor reads
     * BaseApp.sApplication, so the application must be set before this class is first used.
     */
    public static final RetrofitClient instance = getInstance();

    /**
     * 请求访问server
     */
    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public static RetrofitClient getInstance(String apiUrl) {
        // Each call builds a new client and Retrofit; only the cache and connection pool are
        // reused.
        return new RetrofitClient(apiUrl);
    }

    public static RetrofitClient getInstance(String apiUrl, Map<String, String> headers) {
        return new RetrofitClient(apiUrl, headers);
    }

    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    private RetrofitClient() {
        this(baseUrl, null);
    }

    private RetrofitClient(String url) {
        this(url, null);
    }

    private RetrofitClient(String url, Map<String, String> headers) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }

        if (httpCacheDirectory == null) {
            // Directory inside the app cache dir, named after the app_name string plus "_cache".
            httpCacheDirectory = new File(
                    BaseApp.sApplication.getApplicationContext().getCacheDir(),
                    BaseApp.sApplication.getString(com.dradebex.common.R.string.app_name) + "_cache");
        }

        if (cache == null) {
            // 20 * 1024 * 1024 = 20,971,520 bytes of HTTP cache, created once for all instances.
            cache = new Cache(httpCacheDirectory, 20 * 1024 * 1024);
        }
        if (connectionPool == null) {
            // Keeps up to 8 idle connections, each for at most 15 seconds.
            connectionPool = new ConnectionPool(8, 15, TimeUnit.SECONDS);
        }

        // Application interceptors run in the order added: BaseInterceptor with the given headers
        // first, then CacheInterceptor, then ServerSetting.INTERCEPTOR.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .cookieJar(new CookieManger())
                .addInterceptor(new BaseInterceptor(headers))
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(ServerSetting.INTERCEPTOR)
                .cache(cache)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(connectionPool);

        OkHttpClient client = okHttpBuilder.build();

        Retrofit built = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url)
                .build();

        // The singleton is built first, so it takes the static slot; a later getInstance(otherUrl)
        // stores its Retrofit only in instanceRetrofit.
        if (retrofit == null) {
            okHttpClient = client;
            retrofit = built;
        } else {
            instanceRetrofit = built;
        }

    }

    /**
     * 更换api baseUrl
     */
    public static void changeApiBaseUrl(String newApiBaseUrl) {
        // Only services created afterwards from the static retrofit use the new URL. An apiService
        // built earlier keeps the old one, and instances with their own instanceRetrofit are
        // unaffected.
        baseUrl = newApiBaseUrl;
        retrofit = retrofit.newBuilder()
                .baseUrl(newApiBaseUrl)
                .build();
    }

    public static void addCookie() {
        okHttpClient.newBuilder().cookieJar(new CookieManger()).build();
    }

    public static void changeApiHeader(Map<String, String> newApiHeaders) {
        // The new interceptor is appended after those already on the client, and earlier ones
        // stay. Services created before this call keep the old client.
        okHttpClient = okHttpClient.newBuilder().addInterceptor(new BaseInterceptor(newApiHeaders)).build();
        retrofit = retrofit.newBuilder().client(okHttpClient).build();
    }

    public RetrofitClient createBaseApi() {
        // Must run before any get, post, json, upload or download helper; it returns this for
        // chaining, e.g. getInstance().createBaseApi().get(...).
        apiService = create(BaseApiService.class);
        return this;
    }

    /**
     * create you ApiService
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        // A later instance uses its own Retrofit, while the singleton uses the shared static one.
        return (instanceRetrofit != null ? instanceRetrofit : retrofit).create(service);
    }

    /**
     * get请求
     *
     * @param url      完整url
     * @param params   参数map
     */
    public <T> Flowable get(String url, Map<String, Object> params, Class<T> obj) {

        // The Platform header is always "android". Schedulers are composed before parsing, so the
        // parse in transformer runs after observeOn, on the main thread.
        return apiService.get(url, params, "android")
                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable get(String url, Map<String, Object> params, Class<T> obj, String token) {

        return apiService.get(url, params, token, "android")
                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable get(String url, Class<T> obj, String token) {

        return apiService.get(url, token, "android")
                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable getList(String url, Map<String, Object> params, Class<T> obj) {

        // Same request as get, but data is parsed as a List of obj.
        return apiService.get(url, params, "android")
                .compose(schedulersTransformer())
                .compose(transformerList(obj));

    }

    public <T> Flowable getList(String url, Map<String, Object> params, Class<T> obj, String token) {

        return apiService.get(url, params, token, "android")
                .compose(schedulersTransformer())
                .compose(transformerList(obj));

    }

    public <T> Flowable getList(String url, Class<T> obj, String token) {

        return apiService.get(url, token, "android")
                .compose(schedulersTransformer())
                .compose(transformerList(obj));

    }

    /**
     * post请求
     *
     * @param url      完整url
     * @param params   参数map
     */
    public <T> Flowable post(String url, Map<String, Object> params, Class<T> obj) {

            return apiService.post(url, params, "android")
                    .compose(schedulersTransformer())
                    .compose(transformer(obj));

    }

    public <T> Flowable post(String url, Map<String, Object> params, Class<T> obj, String token) {

        return apiService.post(url, params, token, "android")
                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable post(String url, Class<T> obj, String token) {

        return apiService.post(url, token, "android")
                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable postList(String url, Map<String, Object> params, Class<T> obj) {

        return apiService.post(url, params, "android")
                .compose(schedulersTransformer())
                .compose(transformerList(obj));

    }

    /**
     * post json请求
     *
     * @param url      完整url
     * @param jsonStr  json格式字符串
     */
    public <T> Flowable json(String url, RequestBody jsonStr, Class<T> obj) {

        // jsonStr is sent unchanged as the body; its content type is whatever the caller gave the
        // RequestBody.
        return apiService.json(url, jsonStr, "android")

                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable json(String url, RequestBody jsonStr, Class<T> obj, String token) {

        return apiService.json(url, jsonStr, token, "android")

                .compose(schedulersTransformer())
                .compose(transformer(obj));

    }

    public <T> Flowable jsonList(String url, RequestBody jsonStr, Class<T> obj) {

        return apiService.json(url, jsonStr, "android")

                .compose(schedulersTransformer())
                .compose(transformerList(obj));

    }

    /**
     * 上传多文件
     */
    public <T> Flowable upload(String url, List<MultipartBody.Part> files, Class<T> obj) {

        return apiService.uploadFiles(url, files)
                .compose(schedulersTransformer())
                .compose(transformer(obj));
    }

    /**
     * 单文件上传
     */
    public <T> Flowable upload(String url, MultipartBody files, Class<T> obj) {
        return apiService.uploadFile(url, files)
                .compose(schedulersTransformer())
                .compose(transformer(obj));
    }

    /**
     * 文件下载
     */
    public void download(String url, final CallBack callBack) {

        // Uses the parse-free transformer, so DownSubscriber receives the raw body. Nothing is
        // returned; progress and results go only through callBack.
        apiService.downloadFile(url)
                .compose(schedulersTransformerNewThread())
                .compose(transformer())
                .subscribe(new DownSubscriber(callBack));
    }

    //  compose:对工作过程进行封装(对observable进行转换)   直接返回
    private FlowableTransformer schedulersTransformer() {

        // subscribeOn(io) starts the request off the main thread, unsubscribeOn(io) moves disposal
        // there too, and observeOn delivers every later step on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private FlowableTransformer schedulersTransformerNewThread() {
        // The subscribeOn nearest the source takes effect, so the request still starts on io;
        // items then arrive on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private FlowableTransformer applySchedulers() {
        return schedulersTransformer();
    }


    /**
     * 解析响应数据并传递错误
     */
    private <T> FlowableTransformer transformer(final Class<T> classEntity) {
        // HandleFuc turns the body into T, and HttpResponseFunc re-emits any error unchanged, so
        // subscribers see the original ResponseThrowable, JSONException or network error.
        return upstream -> upstream
                .map(new HandleFuc<T>(classEntity))
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    private <T> FlowableTransformer transformerList(final Class<T> classEntity) {
        return upstream -> upstream
                .map(new ParseListEntityFunc<T>(classEntity))
                .onErrorResumeNext(new HttpResponseFunc<List<T>>());
    }


    private <T> FlowableTransformer transformer() {
        return upstream -> upstream
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    /**
     * Converts one encrypted response body into an instance of classEntity, or into a String.
     */
    private class HandleFuc<T> implements Function<okhttp3.ResponseBody, T> {
        private Class<T> classEntity;

        HandleFuc(Class<T> classEntity) {
            this.classEntity = classEntity;
        }

        @Override
        public T apply(@NonNull okhttp3.ResponseBody body) throws Exception {
            String body1;
            BaseResponse response;
            try {
                // Closing in finally releases the body even when reading fails; an IOException
                // becomes a RuntimeException that keeps only its message.
                body1 = body.string();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            } finally {
                body.close();
            }
            // The body is AES-decrypted before the BaseResponse envelope is read with
            // ResponseDataTypeAdaptor; a failure in either step surfaces as JSONException.
            try {
                /**
                 * 数据解密
                 */
                response = buildGson().fromJson(AESCrypt.INSTANCE.decrypt(body1), BaseResponse.class);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (!response.isOk()) {
                // ServiceMsgUtil supplies the message for the server code, and the code itself is
                // passed into ResponseThrowable as well.
                throw new ResponseThrowable(new RuntimeException(ServiceMsgUtil.getMessage(response.getCode())), response.getCode(), ServiceMsgUtil.getMessage(response.getCode()));
            }

            T result;

            // For String targets the data is not converted: null data gives "" and anything else
            // gives its toString().
            if (classEntity == String.class) {
                if (response.getData() == null) {//返回空字符串
                    result = (T) "";
                } else {
                    result = (T) response.getData().toString();//对结果进行最后处理，也就是去掉一层外表
                }
                return result;
            }

            // String data cannot map onto a non-String class, so it fails with an empty-message
            // NullPointerException.
            if (response.getData() instanceof String) {
                throw new java.lang.NullPointerException("");
            }

            try {
                // Only a LinkedTreeMap, Gson's form of a JSON object, passes; e.g. data {"id":1}
                // becomes a JsonObject and then classEntity. Null data becomes JsonNull,
                // getAsJsonObject throws, and like a list it ends as JSONException.
                LinkedTreeMap jsonObject_data = (LinkedTreeMap) response.getData();
                JsonObject jsonObject = new Gson().toJsonTree(jsonObject_data).getAsJsonObject();
                result = new Gson().fromJson(jsonObject, classEntity);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            return result;
        }
    }

    /**
     * List counterpart of HandleFuc: the same decryption and status check, after which data
     * becomes a List of classEntity.
     */
    private class ParseListEntityFunc<T> implements Function<okhttp3.ResponseBody, List<T>> {

        private Class<T> classEntity;

        ParseListEntityFunc(Class<T> classEntity) {
            this.classEntity = classEntity;
        }

        @Override
        public List<T> apply(@NonNull okhttp3.ResponseBody body) throws Exception {
            String body1;
            BaseResponse response;
            try {
                body1 = body.string();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            } finally {
                body.close();
            }
            try {
                /**
                 * 数据解密
                 */
                response = buildGson().fromJson(AESCrypt.INSTANCE.decrypt(body1), BaseResponse.class);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (!response.isOk()) {
                throw new ResponseThrowable(new RuntimeException(ServiceMsgUtil.getMessage(response.getCode())), response.getCode(), ServiceMsgUtil.getMessage(response.getCode()));
            }

            List<T> resultList;

            try {
                if (response.getData() == null) {
                    // Null data yields an empty list rather than an error.
                    return new ArrayList<>();
                }
                ArrayList jsonArray_data = (ArrayList) response.getData();
                // Gson left each element as a generic map, so the list is written back to JSON and
                // reread with the element type; e.g. [{"id":1},{"id":2}] becomes a two-item List
                // of classEntity.
                String jsonarray = new Gson().toJson(jsonArray_data);
                Type type = new ParameterizedTypeImpl(classEntity);
                resultList = new Gson().fromJson(jsonarray, type);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            return resultList;
        }

    }


    // List<clazz> 类型，供 Gson 解析列表数据
    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @NotNull
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @NotNull
        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


    /**
     * 默认构建GSON的方法
     */
    private Gson buildGson() {
        // A new Gson on each call with ResponseDataTypeAdaptor.FACTORY, used only for the
        // envelope; the inner conversions use a plain Gson.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(ResponseDataTypeAdaptor.FACTORY);
        return gsonBuilder.create();
    }


    private static class HttpResponseFunc<T> implements Function<Throwable, Flowable<T>> {
        @Override
        public Flowable<T> apply(@NonNull Throwable t) {
            // Re-emits the same throwable, so onErrorResumeNext leaves the error as it was.
            return Flowable.error(t);
        }
    }


    public static <T> Flowable<T> switchSchedulersMain(Flowable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Flowable<T> switchSchedulersIo(Flowable<T> observable) {
        // Delivery also stays on io, so subscribers must not touch views.
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    public static <T> Flowable<T> call(Flowable<T> observable, Subscriber<T> subscriber) {
        Flowable<T> flowable = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The subscriber is attached here; subscribing to the returned Flowable again resubscribes
        // upstream, which for a Retrofit source sends the request again.
        flowable.subscribe(subscriber);
        return flowable;

    }


    /**
     * The type parameter named ResponseBody hides okhttp3.ResponseBody, hence the explicit cast in
     * onNext.
     */
    static class DownSubscriber<ResponseBody> extends DisposableSubscriber<ResponseBody> {

        CallBack callBack;

        DownSubscriber(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onStart() {
            // DisposableSubscriber's onStart requests an unbounded number of items, so super must
            // run.
            super.onStart();
            if (null != callBack) callBack.onStart();
        }

        @Override
        public void onComplete() {
            if (null != callBack) callBack.onCompleted();
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            // The body is handed to DownLoadManager along with callBack, which may be null here.
            DownLoadManager.getInstance(callBack).writeResponseBodyToDisk((okhttp3.ResponseBody) responseBody);

        }

        @Override
        public void onError(Throwable t) {
            // Any upstream failure reaches callBack, and onCompleted does not follow an error.
            if (null != callBack) callBack.onError(t);
        }


    }


}
