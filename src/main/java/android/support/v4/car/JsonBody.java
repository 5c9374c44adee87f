/*
 * Serializes a parameter map with Gson into a UTF-8 application/json request body.
 */
package android.support.v4.car;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** 请求体：把参数表转成 JSON */
public class JsonBody {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static RequestBody create(String path, Map<String, Object> map) {
        return RequestBody.create(new Gson().toJson(map), JSON);
    }
}
