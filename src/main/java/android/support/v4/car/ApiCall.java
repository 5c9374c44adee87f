/*
 * Pairs an unstarted OkHttp call with the Gson type its JSON response is parsed into.
 */
package android.support.v4.car;

import java.lang.reflect.Type;

import okhttp3.Call;

/** 一次待执行的请求，结果解析为 T */
public class ApiCall<T> {
    final Call call;
    final Type type;

    ApiCall(Call call, Type type) {
        this.call = call;
        this.type = type;
    }
}
