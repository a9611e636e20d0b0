// Stand-in for the game's C++ side: in place of the native library it receives AppActivity's four native
// callbacks, says on standard output what it received, and keeps it for tests to read.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class CppSide extends ShadowActivity {
    public static final List<String> received = new ArrayList<>();

    @Implementation
    protected static void nativeFinishFullAds1() {
        receive("nativeFinishFullAds1");
    }

    @Implementation
    protected static void nativeFinishFullAds2() {
        receive("nativeFinishFullAds2");
    }

    @Implementation
    protected static void nativeFinishHide() {
        receive("nativeFinishHide");
    }

    @Implementation
    protected static void nativePurcaseResult(int result) {
        receive("nativePurcaseResult(" + result + ")");
    }

    private static void receive(String call) {
        System.out.println("C++ received " + call);
        received.add(call);
    }
}
