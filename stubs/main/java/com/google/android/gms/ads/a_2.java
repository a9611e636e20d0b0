// Stand-in for the ads SDK's ad listener (obfuscated name kept): a() loaded, a(int) failed to load,
// b() opened, c() closed, d() left the app. Each does nothing; AppActivity's listeners override them.
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
