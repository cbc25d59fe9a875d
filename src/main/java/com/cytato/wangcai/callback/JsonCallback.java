/*
 * OkGo callback base that adds stored login credentials to each request and parses the JSON body
 * with Gson into the subclass's generic type. Responses wrapped in CommonResponse are also
 * checked: a code of 0 becomes an IllegalStateException carrying the server message. That
 * exception reaches the request's onError, where JobsAppliedActivity tests for exactly that type.
 */
package com.cytato.wangcai.callback;

import android.content.Context;
import android.text.TextUtils;

import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.SimpleResponse;
import com.cytato.wangcai.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Class<T> clazz;
    private Type type;
    private Context context;

    public JsonCallback(Context context) {
        this.context = context;
    }

    public JsonCallback(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public JsonCallback(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        String username = (String) SPUtils.get(context, "username", "");
        String password = (String) SPUtils.get(context, "password", "");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            request.params("username", username)
                    .params("password", password);
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The type is read from the subclass's generic superclass, so callers must create a
        // subclass with a concrete argument, and this overwrites any type given to a constructor.
        // Example: JsonCallback<CommonResponse<List<PersonalJobsApplyModel>>> gives rawType
        // CommonResponse and typeArgument List<PersonalJobsApplyModel>.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        type = params[0];
        // A non-generic argument such as String is rejected here.
        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        if (body == null) return null;
        T data = null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType != CommonResponse.class) {
            //noinspection unchecked
            data = gson.fromJson(jsonReader, type);
            response.close();
        } else {
            // CommonResponse<Void> bodies are parsed as SimpleResponse, since there is no data
            // type to read, and then converted.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = gson.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                if (simpleResponse.code == 0)
                    throw new IllegalStateException(simpleResponse.msg);
                data = (T) simpleResponse.toCommonResponse();
            } else {
                CommonResponse commonResponse = gson.fromJson(jsonReader, type);
                response.close();
                // A code of 0 counts as failure; any other code returns the parsed response.
                if (commonResponse.code == 0)
                    throw new IllegalStateException(commonResponse.msg);
                data = (T) commonResponse;
            }
        }
        return data;
    }
}
