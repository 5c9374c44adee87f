/*
 * Builds JSON POST requests against the configured base URL and runs them. Each Api method creates
 * an ApiCall holding an unstarted call plus the Gson type of its BaseModel response.
 * Runner.enqueue executes that call on OkHttp's threads, parses the body and reports the result on
 * the main thread. One OkHttpClient and one Gson are shared by every call.
 */
package android.support.v4.car;

import android.os.Handler;
import android.os.Looper;

import com.camera.myxj.entity.FaceAnimationEntity;
import com.camera.myxj.entity.FaceDetectionEntity;
import com.camera.myxj.entity.FaceFusionEntity;
import com.camera.myxj.entity.TemPlateImgEntity;
import com.camera.myxj.model.BaseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 网络请求：api() 接口，runner() 执行并回到主线程 */
public class ApiClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Api API = new Api();
    private static final Runner RUNNER = new Runner();

    public static Api api() {
        return API;
    }

    public static Runner runner() {
        return RUNNER;
    }

    /**
     * The URL is the base URL plus the path, so the base must end with a slash. The call is only
     * created here, and since an OkHttp call runs once, each ApiCall can be enqueued a single
     * time.
     */
    private static <T> ApiCall<T> post(String path, RequestBody body, Type type) {
        Request request = new Request.Builder().url(EnvConfig.getBaseUrl() + path).post(body).build();
        return new ApiCall<>(CLIENT.newCall(request), type);
    }

    public static class Api {
        public ApiCall<BaseModel<List<TemPlateImgEntity>>> getTemplateImg(RequestBody body) {
            // The anonymous TypeToken subclass keeps the full generic type, which a plain class
            // literal would lose.
            return post("image/getTemplateImg", body, new TypeToken<BaseModel<List<TemPlateImgEntity>>>() {}.getType());
        }

        public ApiCall<BaseModel<FaceAnimationEntity>> faceAnimation(RequestBody body) {
            return post("image/faceAnimation", body, new TypeToken<BaseModel<FaceAnimationEntity>>() {}.getType());
        }

        public ApiCall<BaseModel<FaceAnimationEntity>> faceAttribute(RequestBody body) {
            return post("image/faceAttribut", body, new TypeToken<BaseModel<FaceAnimationEntity>>() {}.getType());
        }

        public ApiCall<BaseModel<FaceFusionEntity>> faceFusion(RequestBody body) {
            return post("image/faceFusion", body, new TypeToken<BaseModel<FaceFusionEntity>>() {}.getType());
        }

        public ApiCall<BaseModel<FaceDetectionEntity>> faceDetection(RequestBody body) {
            return post("image/faceDetection", body, new TypeToken<BaseModel<FaceDetectionEntity>>() {}.getType());
        }

        public ApiCall<BaseModel<FaceAnimationEntity>> faceMyBaby(RequestBody body) {
            return post("image/faceMyBaby", body, new TypeToken<BaseModel<FaceAnimationEntity>>() {}.getType());
        }
    }

    public static class Runner {
        // 后台执行；非 200 的 JSON 也按成功交给调用方，由 model.code 判断
        public void enqueue(ApiCall call, RequestCallback listener, int flag) {
            // OkHttp delivers callbacks on its worker threads, so both outcomes are posted to the
            // main looper before reaching the listener.
            Handler main = new Handler(Looper.getMainLooper());
            call.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // Network errors and cancellation report a null result with success false.
                    main.post(() -> listener.onResult(null, false, flag));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    Object result = null;
                    try {
                        // Any read or parse error, or an empty body, leaves result null and so
                        // reports success false.
                        result = GSON.fromJson(response.body().string(), call.type);
                    } catch (Exception e) {
                    } finally {
                        // Closed in finally so the connection is released whether or not parsing
                        // succeeded.
                        response.close();
                    }
                    Object r = result;
                    main.post(() -> listener.onResult(r, r != null, flag));
                }
            });
        }
    }
}
