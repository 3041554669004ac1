/* Stand-in for OkHttp's Call under obfuscated names; hands on to OkHttp 3.14.9. */
package com.a.a;

import java.io.IOException;

import okhttp3.Call;

public final class ah {

    private final Call call;

    ah(Call call) {
        this.call = call;
    }

    /** Executes the call on the current thread. */
    public ao a() throws IOException {
        return new ao(call.execute());
    }
}
