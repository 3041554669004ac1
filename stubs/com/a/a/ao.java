/* Stand-in for OkHttp's Response under obfuscated names; hands on to OkHttp 3.14.9. */
package com.a.a;

import okhttp3.Response;

public final class ao {

    private final Response response;

    ao(Response response) {
        this.response = response;
    }

    public aq f() {
        return new aq(response.body());
    }
}
