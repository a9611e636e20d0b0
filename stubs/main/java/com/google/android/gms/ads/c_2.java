// Stand-in for the ads SDK's ad request (obfuscated name kept), built by c_2.a_2:
// a(adapter, extras) adds an ad network's extras, a(boolean) marks the request as for children.
// No ad server exists here to read them, so the request keeps neither.
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2 {
    public static class a_2 {
        public a_2 a(Class<?> adapter, Bundle extras) {
            return this;
        }

        public a_2 a(boolean childDirected) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
