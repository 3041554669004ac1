/* Stand-in for OkHttp's Request.Builder under obfuscated names; hands on to OkHttp 3.14.9. */
package com.a.a;

import okhttp3.Request;

public final class ak {

    private final Request.Builder builder = new Request.Builder();

    public ak a(String url) {
        builder.url(url);
        return this;
    }

    public Request a() {
        return builder.build();
    }
}
