package com.dorsavia.sevenword.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ResourceUtils;
import com.dorsavia.sevenword.router.need.NavigationCallback;
import com.dorsavia.sevenword.router.need.Postcard;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageRouter {

    private static final String TAG = "PageRouter";

    /**
     * Only URIs whose scheme equals this value exactly, compared case-sensitively with
     * String.equals, are accepted by build(URI).
     */
    private String    scheme      = "dorsavia";
    /**
     * Maps a URI host to the fully qualified class name that is loaded with Class.forName.
     */
    private Map<String, String> routerMap   = new HashMap<>();

    /**
     * Holds the singleton: the JVM creates it on the first getInstance call, and class
     * initialisation makes that creation happen once even across threads.
     */
    private static final class Holder {
        private static final PageRouter instance = new PageRouter();
    }

    private PageRouter() {

    }

    public static PageRouter getInstance() {
        return Holder.instance;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public Map<String, String> getRouterMap() {
        return routerMap;
    }

    /**
     * Stores the given map itself, not a copy, so later clearRouterMap or setRouterMap(String)
     * calls empty the caller's map as well.
     */
    public void setRouterMap(Map<String, String> routerMap) {
        this.routerMap = routerMap;
    }

    /**
     * Replaces the table with the top-level keys of a JSON object in an assets file, reading each
     * value as a string. The old entries are cleared first, so if the text is not valid JSON the
     * constructor throws before any put and the table is left empty; the error is only printed.
     */
    public void setRouterMap(String fileInAssetsPath) {
        String jsonStr = ResourceUtils.readAssets2String(fileInAssetsPath, "utf-8");
        this.routerMap.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                routerMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearRouterMap() {
        this.routerMap.clear();
    }

    /**
     * Empty text gives an error Postcard that carries a message instead of a destination. So does
     * text that URI.create rejects, since it throws IllegalArgumentException on bad syntax.
     */
    public Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            return new Postcard("非法的路由地址！");
        }
        URI uri = null;
        try {
            uri = URI.create(path);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (uri == null) {
            return new Postcard("非法的路由地址！");
        }
        return build(uri);
    }

    /**
     * Checks run in order: scheme, then host present in the table, then query parsing, then class
     * loading. Each failure returns an error Postcard rather than throwing.
     */
    public Postcard build(URI uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return new Postcard("非法的路由地址！");
        }
        String scheme = uri.getScheme();
        //只支持路由器配置的scheme
        if (!this.scheme.equals(scheme)) {
            return new Postcard("不支持该scheme：" + uri.getScheme());
        }
        String host = uri.getHost();
        if (!routerMap.containsKey(host)) {
            return new Postcard("未找到对应的资源，请检查路由表！" + host);
        }
        String queryStr = uri.getQuery();
        Map<String, String> queryMap = new HashMap<>();
        // Parsing keeps only pieces with exactly one key and one value. For "id=12&flag&a=b=c&t="
        // the map gets only id=12: "flag" has no '=', "a=b=c" splits into three parts, and "t="
        // splits into one because split drops trailing empty strings. A repeated key keeps its
        // last value.
        if (!TextUtils.isEmpty(queryStr)) {
            String[] parames = queryStr.split("&");
            for (String param : parames) {
                if (TextUtils.isEmpty(param) || !param.contains("=")) {
                    continue;
                }
                String[] keyAndValue = param.split("=");
                if (keyAndValue.length == 2) {
                    queryMap.put(keyAndValue[0], keyAndValue[1]);
                }
            }
        }
        Class clazz = null;
        try {
            // The host is in the table at this point, but its mapped name may not name a loadable
            // class. That case gives the same not-found Postcard as an unknown host.
            clazz = Class.forName(routerMap.get(host));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clazz == null) {
          return new Postcard("未找到对应的资源，请检查路由表！" + host);
        }

        // The parsed query pairs are handed to the new Postcard through withMap.
        return new Postcard(clazz, null).withMap(queryMap);
    }

    /**
     * 路由跳转
     *
     * @param context             上下文
     * @param postcard            路由
     * @param requestCode         跳转码
     * @param navigationCallback 导航回调
     */
    public void navigation(final Context context, final Postcard postcard, final int requestCode, final NavigationCallback navigationCallback) {
        // A missing context, postcard or destination reports onLost, possibly with a null
        // postcard, and starts nothing.
        if (context == null || postcard == null || postcard.getDestination() == null) {
            if (navigationCallback != null) {
                navigationCallback.onLost(postcard);
            }
            return;
        }
        if (navigationCallback != null) {
            navigationCallback.onFound(postcard);
        }
        final Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());

        // -1 means no flags were set on the postcard. Explicit flags replace the default, so
        // callers passing a non-Activity context must include FLAG_ACTIVITY_NEW_TASK themselves.
        int flags = postcard.getFlag();
        if (flags != -1) {
            intent.setFlags(flags);
        } else if (!(context instanceof Activity)) {
            //如果context不是activity，需要在新的任务栈中启动
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        final String action = postcard.getAction();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // The start is always posted to the main looper, so this method returns before the
        // Activity starts, even when called on the main thread. onFound therefore fires first, and
        // onArrival runs after the start call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A result is requested only when requestCode is positive and the context is an
                // Activity; otherwise requestCode is ignored and a plain start is made.
                if (requestCode > 0 && (context instanceof Activity)) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, postcard.getOptionsBundle());
                } else {
                    ActivityCompat.startActivity(context, intent, postcard.getOptionsBundle());
                }
                // Transition animations apply only when both are set (not -1) and the context is
                // an Activity. They are applied right after the start call so that they affect
                // this transition.
                if ((-1 != postcard.getEnterAnim() && -1 != postcard.getExitAnim()) && context instanceof Activity) {
                    //处理过渡动画
                    ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                }
                if (null != navigationCallback) {
                    navigationCallback.onArrival(postcard);
                }
            }
        });

    }

    /**
     * Creates the destination through its public no-argument constructor and, for framework or
     * AndroidX fragments, attaches the postcard extras as arguments. Any failure, including a null
     * destination or a missing constructor, is logged and returns null. The postcard itself must
     * not be null, because it is read before the try.
     */
    public Object navigation(Postcard postcard) {
        Class<?> destination = postcard.getDestination();

        try {
            Object instance = destination.getConstructor().newInstance();
            if (instance instanceof Fragment) {
                ((Fragment) instance).setArguments(postcard.getExtras());
            } else if (instance instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) instance).setArguments(postcard.getExtras());
            }
            return instance;
        } catch (Exception ex) {
            Log.e(TAG, "Fetch instance error: " + postcard, ex);
        }
        return null;
    }
}
