/*
 * Adds HTTP Basic authentication to each request in an OkHttp chain, using a name and password
 * fixed at construction.
 */
package jp.co.renrefen.caltavik.rest.interceptor;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    private final String basicname;
    private final String basicpass;

    public BasicAuthInterceptor(String name, String pass) {
        this.basicname = name;
        this.basicpass = pass;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Base64-encodes name and password joined by a colon, once per request.
        final String credentials = Credentials.basic(basicname, basicpass);
        // header() replaces any existing Authorization value rather than adding another.
        Request authenticatedRequest = chain.request().newBuilder().header("Authorization", credentials).build();
        return chain.proceed(authenticatedRequest);
    }
}
