/*
 * Wraps a Retrofit-generated ApiService in a lazily created, process-wide singleton, so every call
 * made through it shares one OkHttp client. That client keeps a disk cache in the app cache
 * directory and uses fixed timeouts. Its interceptor stamps each request with the session token,
 * username, user type, a timestamp in seconds, and device and build details, all read from
 * Settings and BaseApp when the request is sent. Each public method forwards to the matching
 * ApiService endpoint, runs the call on the io scheduler and delivers results on the Android main
 * thread, so subscribers can touch views directly. Nothing is sent until the returned Observable
 * is subscribed.
 */
package com.obranix.advert.api;

import com.obranix.advert.AccountType;
import com.obranix.advert.BuildConfig;
import com.obranix.advert.Settings;
import com.obranix.advert.bean.AdsHomeResp;
import com.obranix.advert.bean.AdsUserInfoResp;
import com.obranix.advert.bean.AdvertManagerResp;
import com.obranix.advert.bean.Base;
import com.obranix.advert.bean.ClosingRecordResp;
import com.obranix.advert.bean.FinanceResp;
import com.obranix.advert.bean.LoginResp;
import com.obranix.advert.bean.ServerResp;
import com.obranix.advert.bean.UploadResp;
import com.obranix.advert.bean.VersionResp;
import com.obranix.advert.bean.WebCodeResp;
import com.obranix.advert.bean.WebDataTableResp;
import com.obranix.advert.bean.WebHomeResp;
import com.obranix.advert.bean.WebManagerResp;
import com.obranix.advert.bean.WebUserInfoResp;
import com.obranix.advert.page.base.BaseApp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Api {

    /**
     * Volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null but not fully constructed Api.
     */
    private volatile static Api instance = null;
    private ApiService service;

    /**
     * The base URL comes from the "advert.base_url" system property when it is set, otherwise from
     * BuildConfig.BASE_URL, so the host can be switched without rebuilding. Since every ApiService
     * path starts with "/", Retrofit resolves it against the host root and ignores any path on the
     * base URL.
     */
    private Api(OkHttpClient okHttpClient) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("advert.base_url", BuildConfig.BASE_URL))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        // Built once here, so every public method below shares this one service and client.
        service = retrofit.create(ApiService.class);
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from each building a client. The first call needs BaseApp to be
     * initialised, because building the client reads its cache directory.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api(getOkHttpClient());
                }
            }
        }
        return instance;
    }

    /**
     * Runs only once, for the singleton, so the cache size read from Settings here stays fixed for
     * the life of the process. Later changes to that setting do not resize the cache.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .cache(new Cache(BaseApp.getInstance().getCacheDir(), Settings.INSTANCE.getCache_max_size()))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Converts milliseconds to whole seconds by scaling to a double and
                        // truncating. For example, 1700000000123 ms becomes 1700000000.123 and
                        // then "1700000000".
                        String timestamp = "" + (int) (System.currentTimeMillis() * 0.001);
                        // Header values are read again for every request, so a login or logout
                        // that updates Settings applies to the next call without rebuilding the
                        // client. None of these values may be null, because OkHttp rejects a null
                        // header value.
                        String token = Settings.INSTANCE.getToken();
                        // header() replaces any header with the same name instead of adding a
                        // second one, so values set by the caller are overwritten.
                        Request newRequest = chain.request().newBuilder()
                                .header("User-Agent", "foobar-android")
                                .header("t", timestamp)
                                .header("token", token)
                                .header("username", Settings.INSTANCE.getUsername())
                                .header("utype", Settings.INSTANCE.getUtype())
                                .header("deviceId", BaseApp.getInstance().deviceId)
                                .header("versionCode", BaseApp.getInstance().versionCode)
                                .header("versionName", BaseApp.getInstance().versionName)
                                .header("manufacturer", BaseApp.getInstance().manufacturer)
                                .header("channel", BaseApp.getInstance().getChannel())
                                .build();
                        // The rewritten request continues down the chain, so both the cache and
                        // the network see the added headers.
                        return chain.proceed(newRequest);
                    }
                });
        OkHttpClient okHttpClient = httpClient.build();
        // Caps this client at three calls in flight at once. Further calls wait in the dispatcher
        // queue until one finishes.
        okHttpClient.dispatcher().setMaxRequests(3);
        return okHttpClient;
    }

    /**
     * 检测更新
     */
    public Observable<VersionResp> checkVersion() {
        // Every wrapper below follows this pattern: subscribeOn(io) moves the blocking HTTP call
        // off the caller's thread, and observeOn(mainThread) delivers onNext, onError and
        // onCompleted on the UI thread.
        return service.checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginResp> login(String username, String password) {
        // The fixed "login" value is sent as the action form field, together with the credentials.
        return service.login("login", username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Base> registerAccount(HashMap<String, String> body, AccountType accountType) {
        // Only ADVERT_ACCOUNT goes to the advertiser endpoint. Every other value, including null,
        // falls through to web-account registration.
        if (accountType == AccountType.ADVERT_ACCOUNT) {
            return service.registerAdvertAccount(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return service.registerWebAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ServerResp> getServerQQ() {
        return service.getServerQQ()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UploadResp> updateUserImg(File file, String ut) {
        // Sends the whole file as the part body, labelled with the multipart/form-data media type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The caller's ut string becomes the form field name of the part, and the local file name
        // is sent as the upload filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData(ut, file.getName(), requestFile);
        return service.updateUserImg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AdsHomeResp> advertHome(HashMap<String, String> body) {
        return service.getAdvertHome(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other form calls, this map has Integer values, which Retrofit sends as their
     * string form.
     */
    public Observable<AdvertManagerResp> advertManager(HashMap<String, Integer> body) {
        return service.getAdvertManager(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FinanceResp> financeDetail() {
        return service.getFinanceDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AdsUserInfoResp> getAdsUserInfo() {
        return service.getAdsUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AdsUserInfoResp> changeAdsUserInfo(HashMap<String, String> body) {
        return service.changeAdsUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Base> changeAdsPsw(HashMap<String, String> body) {
        return service.changeAdsPsw(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Base> changeWebPsw(HashMap<String, String> body) {
        return service.changeWebPsw(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WebHomeResp> webHome(HashMap<String, String> body) {
        return service.getWebHome(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WebDataTableResp> webDataTable(HashMap<String, String> body) {
        return service.getDataTable(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WebManagerResp> webManager() {
        return service.getWebManager()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts to the same endpoint as delWebUrl, so the server can tell add from delete only by the
     * fields the caller puts in body.
     */
    public Observable<Base> addWebUrl(HashMap<String, String> body) {
        return service.addWebURL(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Base> delWebUrl(HashMap<String, String> body) {
        return service.delWebURL(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ClosingRecordResp> getClosingRecord() {
        return service.getClosingRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WebCodeResp> webcode() {
        return service.getCodeManager()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WebUserInfoResp> getWebUserInfo() {
        return service.getWebUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Base> changeWebUserInfo(HashMap<String, String> body) {
        return service.changeWebUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
