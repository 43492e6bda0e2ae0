/*
 * Declares the server's HTTP endpoints as Retrofit interface methods. Api has Retrofit build the
 * implementation at runtime, and each annotated method turns into a request whose JSON reply Gson
 * converts into the named bean and emits through an RxJava Observable. The GET methods take no
 * arguments, so any user context reaches those endpoints only through the headers that Api's
 * interceptor adds. Form POSTs send their FieldMap entries url-encoded, and the avatar upload
 * sends a single multipart part.
 */
package com.obranix.advert.api;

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

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Each returned Observable is cold: the request goes out when it is subscribed, and subscribing
 * twice sends it twice. addWebURL and delWebURL share one path and one signature, so the map
 * contents alone decide which action the server performs. login is the only method that names its
 * fields one by one. Every other POST relies on the caller putting the right keys in the map.
 */
public interface ApiService {
    /**
     * 检查app更新
     */
    @GET("/appapi/upgrade.php")
    Observable<VersionResp> checkVersion();

    /**
     * 登陆
     */
    @FormUrlEncoded()
    @POST("/appapi/ajax.php")
    Observable<LoginResp> login(@Field("action") String action,
                                @Field("username") String username,
                                @Field("password") String password);

    /**
     * 注册广告主
     */
    @FormUrlEncoded
    @POST("/appapi/areg.php")
    Observable<Base> registerAdvertAccount(@FieldMap Map<String, String> body);

    /**
     * 注册网站主
     */
    @FormUrlEncoded
    @POST("/appapi/wreg.php")
    Observable<Base> registerWebAccount(@FieldMap Map<String, String> body);

    /**
     * 获取客服qq
     */
    @GET("/appapi/api/customer.php")
    Observable<ServerResp> getServerQQ();

    /**
     * 上传头像
     */
    @Multipart
    @POST("/appapi/ads/upload.php")
    Observable<UploadResp> updateUserImg(@Part MultipartBody.Part part);

    /**
     * 广告主首页
     */
    @FormUrlEncoded
    @POST("/appapi/ads/index.php")
    Observable<AdsHomeResp> getAdvertHome(@FieldMap Map<String, String> body);

    /**
     * 广告管理
     */
    @FormUrlEncoded
    @POST("/appapi/ads/advertisement.php")
    Observable<AdvertManagerResp> getAdvertManager(@FieldMap Map<String, Integer> body);


    /**
     * 财务明细  广告主充值记录
     */
    @GET("/appapi/ads/rechargerecord.php")
    Observable<FinanceResp> getFinanceDetail();

    /**
     * 获取广告主信息
     */
    @GET("/appapi/ads/information.php")
    Observable<AdsUserInfoResp> getAdsUserInfo();

    /**
     * 改变广告主的资料
     */
    @FormUrlEncoded
    @POST("/appapi/ads/userinfo.php")
    Observable<AdsUserInfoResp> changeAdsUserInfo(@FieldMap Map<String, String> body);

    /**
     * 改变广告主的密码
     */
    @FormUrlEncoded
    @POST("/appapi/ads/modpass.php")
    Observable<Base> changeAdsPsw(@FieldMap Map<String, String> body);

    /**
     * 改变网站主的密码
     */
    @FormUrlEncoded
    @POST("/appapi/site/modpass.php")
    Observable<Base> changeWebPsw(@FieldMap Map<String, String> body);

    /**
     * 网站首页
     */
    @FormUrlEncoded
    @POST("/appapi/site/index.php")
    Observable<WebHomeResp> getWebHome(@FieldMap Map<String, String> body);

    /**
     * 获取数据表格
     */
    @FormUrlEncoded
    @POST("/appapi/site/data.php")
    Observable<WebDataTableResp> getDataTable(@FieldMap Map<String, String> body);

    /**
     * 获取网站管理
     */
    @GET("/appapi/site/manage.php")
    Observable<WebManagerResp> getWebManager();

    /**
     * 网站管理 添加网址
     */
    @FormUrlEncoded
    @POST("/appapi/site/domain.php")
    Observable<Base> addWebURL(@FieldMap Map<String, String> body);

    /**
     * 网站管理 删除网址
     */
    @FormUrlEncoded
    @POST("/appapi/site/domain.php")
    Observable<Base> delWebURL(@FieldMap Map<String, String> body);

    /**
     * 获取账户结算记录
     */
    @GET("/appapi/site/paylist.php")
    Observable<ClosingRecordResp> getClosingRecord();

    /**
     * 获取代码管理
     */
    @GET("/appapi/site/code.php")
    Observable<WebCodeResp> getCodeManager();

    /**
     * 网站的用户信息
     */
    @GET("/appapi/site/information.php")
    Observable<WebUserInfoResp> getWebUserInfo();

    /**
     * 网站主修改用户信息
     */
    @FormUrlEncoded
    @POST("/appapi/site/userinfo.php")
    Observable<Base> changeWebUserInfo(@FieldMap Map<String, String> body);
}
