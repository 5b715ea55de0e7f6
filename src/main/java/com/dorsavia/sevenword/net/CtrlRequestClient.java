/*
 * Builds HTTP requests through OkGo against the addresses held by CtrlServerConfig and parses each
 * reply into a BaseResponse with JsonConvert. The four public request methods all go through one
 * private request method. They differ only in the HTTP method and in whether the pay URL or the
 * ordinary base URL is used. When a callback is given, the request runs on the io scheduler and
 * the result arrives on the Android main thread. A response code of 10005 ends the session instead
 * of reaching the callback, and every error except UnknownHostException flips CtrlServerConfig to
 * its other base URL. Each request carries the caller's tag so it can be cancelled.
 */
package com.dorsavia.sevenword.net;

import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.dorsavia.sevenword.entity.request.UploadErrRequest;
import com.dorsavia.sevenword.entity.request.user.UserAvatarRequest;
import com.dorsavia.sevenword.net.base.BaseRequest;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.IBaseRequest;
import com.dorsavia.sevenword.net.okrx.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public final class CtrlRequestClient {

    /**
     * Selects the branch in request: GET sends query parameters, POST sends a JSON body, POST_FILE
     * sends a multipart form carrying a file.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int POST_FILE = 2;

    private CtrlRequestClient() {

    }

    /**
     * 内部类单例
     */
    private static final class Holder {
        /**
         * Created on the first getInstance call; JVM class initialisation guarantees this happens
         * once, even across threads.
         */
        private static CtrlRequestClient INSTANCE = new CtrlRequestClient();
    }

    public static CtrlRequestClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Same as requestPost, but the base comes from CtrlServerConfig.getPayUrl instead of
     * getBaseUrl.
     */
    public <T> Observable<BaseResponse<T>> requestPostPay(Object tag, Class<T> tClass, String url, IBaseRequest iBaseRequest, RequestCallback callback) {
        return request(tag, tClass, url, iBaseRequest, null, POST,true, callback);
    }

    public <T> Observable<BaseResponse<T>> requestPost(Object tag, Class<T> tClass, String url, IBaseRequest iBaseRequest, RequestCallback callback) {
        return request(tag, tClass, url, iBaseRequest, null, POST, false,callback);
    }
    /**
     * Only UserAvatarRequest and UploadErrRequest build a request here; any other IBaseRequest
     * makes request return null without calling the callback.
     */
    public <T> Observable<BaseResponse<T>> requestFile(Object tag, Class<T> tClass, String url, IBaseRequest iBaseRequest, RequestCallback callback) {
        return request(tag, tClass, url, iBaseRequest, null, POST_FILE, false,callback);
    }

    /**
     * The one variant where the request object may be null; params go into the query string.
     */
    public <T> Observable<BaseResponse<T>> requestGet(Object tag, Class<T> tClass, String url, Map<String, String> params, RequestCallback callback) {
        return request(tag, tClass, url, null, params, GET, false,callback);
    }

    /**
     * Returns null, without calling the callback, when the base URL is malformed or a non-GET call
     * has no request object.
     */
    private <T> Observable<BaseResponse<T>> request(Object tag, Class<T> tClass, String pathUrl, IBaseRequest iBaseRequest, Map<String, String> params, int method,boolean payRequest, RequestCallback callback) {
        URL url;
        Observable<BaseResponse<T>> observable = null;
        try {
            if(payRequest){
                url = new URL(CtrlServerConfig.getInstance().getPayUrl());
            }else{
                url = new URL(CtrlServerConfig.getInstance().getBaseUrl());
            }
        } catch (MalformedURLException e) {
            LogUtils.e("MalformedURLException is " + e);
            return null;
        }
        // Joins the base path and pathUrl with one slash: base path "/" with "user/login" gives
        // "/user/login", and base path "/api" gives "/api/user/login".
        String path = "";
        if (url.getPath().endsWith("/")) {
            path = url.getPath() + pathUrl;
        } else {
            path = url.getPath() + "/" + pathUrl;
        }
        // Rebuilds the address from the base URL's scheme, host and port plus the joined path, so
        // any query in the configured base is dropped.
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(url.getProtocol())
                .encodedAuthority(url.getHost() + ":" + url.getPort())
                .path(path);

        String url_ = uri.build().toString();
        // Checked only after the URL is built; GET is exempt because it sends params, not a
        // request body.
        if (iBaseRequest == null && GET != method) {
            LogUtils.e("IBaseRequest is null");
            return null;
        }
        // Read on every call, so a token stored at login or cleared at logout applies to the next
        // request.
        String token = CtrlServerConfig.getInstance().getToken();

        if (POST == method) {
            // The JSON body wraps the request together with its order and the current token.
            BaseRequest baseRequest = new BaseRequest(iBaseRequest.getOrder(), token, iBaseRequest);
            observable = OkGo.<BaseResponse<T>>post(url_).tag(tag)
                    .upJson(GsonUtils.toJson(baseRequest))
                    .converter(new JsonConvert<T>(tClass))
                    .adapt(new ObservableBody<BaseResponse<T>>());
        } else if (GET == method) {
            observable = OkGo.<BaseResponse<T>>get(url_).tag(tag)
                    .params(params)
                    .converter(new JsonConvert<T>(tClass))
                    .adapt(new ObservableBody<BaseResponse<T>>());
        } else if (POST_FILE == method) {
            // Uploads send sver (app version code), osver (SDK version name), order, token and uid
            // as form fields, plus the file under "file".
            if (iBaseRequest instanceof UserAvatarRequest) {
                UserAvatarRequest request = (UserAvatarRequest) iBaseRequest;
                Map<String, String> params_ = new HashMap<>();
                String sVer = AppUtils.getAppVersionCode() + "";
                params_.put("sver", sVer);
                params_.put("osver", DeviceUtils.getSDKVersionName());
                params_.put("order", request.getOrder());
                params_.put("token", token);
                params_.put("uid", request.getUserId());

                observable = OkGo.<BaseResponse<T>>post(url_)
                        .tag(tag)
                        .params(params_)
                        .params("file", request.getImgFile())
                        .converter(new JsonConvert<T>(tClass))
                        .adapt(new ObservableBody<BaseResponse<T>>());

            } else if (iBaseRequest instanceof UploadErrRequest) {
                UploadErrRequest request = (UploadErrRequest) iBaseRequest;
                Map<String, String> params_ = new HashMap<>();
                params_.put("sver", AppUtils.getAppVersionCode() + "");
                params_.put("osver", DeviceUtils.getSDKVersionName());
                params_.put("order", iBaseRequest.getOrder());
                params_.put("token", token);
                params_.put("uid", request.getUserId());
                params_.put("fileName", request.getFileName());
                observable = OkGo.<BaseResponse<T>>post(url_)
                        .tag(tag)
                        .params(params_)
                        .params("file", request.getFile())
                        .converter(new JsonConvert<T>(tClass))
                        .adapt(new ObservableBody<BaseResponse<T>>());
            }
        }
        // With no callback, nothing subscribes here and the request is left to whoever subscribes
        // to the returned observable.
        if (callback != null && observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<T>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // Code "10005" logs the user out and the callback gets nothing; every
                        // other code, including failures reported in the body, goes to onSuccess.
                        @Override
                        public void onNext(BaseResponse<T> baseResponse) {
                            // 10005: 登录已过期
                            if ("10005".equals(baseResponse.getCode())) {
                                CtrlServerConfig.getInstance().logOut();
                            } else {
                                callback.onSuccess(baseResponse);
                            }
                        }

                        // The callback hears of the error first. Then, unless the error is
                        // UnknownHostException, the base URL flips: after a timeout on the master,
                        // the next request goes to the slave, and a further failure switches back.
                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e(e);
                            callback.onError(e);
                            if (!(e instanceof UnknownHostException)) {
                                CtrlServerConfig.getInstance().changeBaseUrl();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        return observable;
    }

    public void cancelAll() {
        OkGo.getInstance().cancelAll();
    }

    /**
     * Cancels requests started with this tag, which is the first argument of the request methods.
     */
    public void cancelRequest(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }


}
