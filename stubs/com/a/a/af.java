/* Stand-in for OkHttp's OkHttpClient under obfuscated names; hands on to OkHttp 3.14.9. */
package com.a.a;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class af {

    /** One shared client, as OkHttp advises, whatever number of af instances callers make. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Prepares the request (built by ak.a()) as a call to execute. */
    public ah a(Request request) {
        return new ah(CLIENT.newCall(request));
    }
}
