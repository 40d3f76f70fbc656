package net.melsafen.jhub.api.proxy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.api.ApiClient;

/**
 * Hands every ApiService call on to the one ApiClient, logging the call; an exception thrown by the
 * client reaches the caller as itself, not wrapped.
 */
public class ProxyHandler implements InvocationHandler {

    private final ApiClient client;

    public ProxyHandler(ApiClient client) {
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Log.d(CharkhoneSdkApp.TAG, "api call: " + method.getName());
        try {
            return method.invoke(client, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
