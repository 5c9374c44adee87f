/*
 * Receives a request's parsed result, its success flag and the flag value the caller passed in.
 */
package android.support.v4.car;

/** 请求结果回调（主线程） */
public interface RequestCallback {
    void onResult(Object result, boolean success, int flag);
}
