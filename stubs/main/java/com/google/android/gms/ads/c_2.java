// Stand-in for the ads SDK's ad request (obfuscated name kept), built by c_2.a_2:
// a(adapter, extras) adds an ad network's extras, a(boolean) marks the request as for children.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    final Map<Class<?>, Bundle> networkExtras;
    final boolean childDirected;

    c_2(a_2 builder) {
        networkExtras = builder.networkExtras;
        childDirected = builder.childDirected;
    }

    public static class a_2 {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private boolean childDirected;

        public a_2 a(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        public a_2 a(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
