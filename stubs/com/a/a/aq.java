/* Stand-in for OkHttp's ResponseBody under obfuscated names; hands on to OkHttp 3.14.9. */
package com.a.a;

import java.io.InputStream;

import okhttp3.ResponseBody;

public final class aq {

    private final ResponseBody body;

    aq(ResponseBody body) {
        this.body = body;
    }

    /** The body as a stream; closing it releases the response. */
    public InputStream b() {
        return body.byteStream();
    }
}
