/*
 * Stand-in for the OffRoader framework's JsonResponseHandler, which no registry serves: the
 * callback of one API call. HttpHelper hands loopj's callbacks to it; the JSON body is parsed
 * with gson into T (found from the subclass's type arguments) and given to onSuccess(T). A body
 * that does not parse goes to onFailure.
 */
package com.offroader.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.offroader.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

public abstract class JsonResponseHandler<T> {

    private static final Gson GSON = new Gson();

    public JsonResponseHandler() {
    }

    /** Called before the request goes out. */
    public void onStart() {
    }

    /** A 2xx answer: parses the body into T, then calls onSuccess(T). */
    public void onSuccess(int statusCode, Header[] headers, String responseJson) {
        T entity;
        try {
            entity = GSON.fromJson(responseJson, getEntityType());
        } catch (JsonParseException e) {
            LogUtils.error("数据解析错误|" + responseJson, e);
            onFailure("数据解析错误", e);
            return;
        }
        onSuccess(entity);
    }

    public abstract void onSuccess(T entity);

    public abstract void onFailure(String errorName, Throwable throwable);

    /**
     * Finds T: walks up from the concrete class through the generic superclasses, binding each
     * class's type variables, until JsonResponseHandler's own T is bound to a concrete type.
     */
    protected Type getEntityType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != JsonResponseHandler.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) superType;
                Class<?> raw = (Class<?>) pt.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
                clazz = raw;
            } else if (superType instanceof Class) {
                clazz = (Class<?>) superType;
            } else {
                clazz = null;
            }
        }
        Type t = bound.get(JsonResponseHandler.class.getTypeParameters()[0]);
        if (t == null || t instanceof TypeVariable) {
            // raw or still generic: no bean type to parse into, keep the JSON tree as maps
            return Object.class;
        }
        return t;
    }
}
