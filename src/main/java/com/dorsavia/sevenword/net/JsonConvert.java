/*
 * Turns an OkGo HTTP response into a BaseResponse: it reads the envelope fields id, result, code
 * and order from the JSON body, and uses Gson to map the data object onto the class given at
 * construction.
 */
package com.dorsavia.sevenword.net;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;
import com.dorsavia.sevenword.net.base.BaseResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class JsonConvert<T> implements Converter<BaseResponse<T>> {

    private Class<T> clazz;

    JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public BaseResponse<T> convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) return null;
        String id = "";
        boolean result = false;
        String code = "";
        String order = null;
        //根据泛型解析数据
        JSONObject dataObj = null;
        // A body that is not a JSON object leaves the defaults (empty id and code, result false,
        // order null, no data); a response is still returned rather than an error.
        try {
            JSONObject jsonObject = new JSONObject(body.string());
            id = jsonObject.optString("id");
            result = jsonObject.optBoolean("result", false);
            code = jsonObject.optString("code");
            order = jsonObject.optString("order");
            dataObj = jsonObject.optJSONObject("data");
        } catch (Exception e) {
            Log.e("JsonConvert", "Exception=" + e);
        }
        BaseResponse<T> entity = new BaseResponse<>();
        entity.setCode(code);
        entity.setOrder(order);
        entity.setId(id);
        entity.setResult(result);
        Gson gson = new Gson();
        // Only a JSON object under data is mapped; data that is an array or missing gives null.
        T t = dataObj != null ? gson.fromJson(dataObj.toString(), clazz) : null;
        entity.setData(t);
        return entity;
    }
}
