// Stand-in for the billing service's interface (obfuscated name kept), with the three calls AppActivity makes:
// the owned items (a page at a time), the details of some items, and a buy intent for one.
// a_3 is the service side: a_3.a(binder) gives the service that the binder holds, or null for none.
package com.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle a(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {
        private static final String DESCRIPTOR = "com.a.a.a.a_2";

        protected a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder from this process works: AIDL's asInterface wraps any other binder in a
         * proxy, but here queryLocalInterface gives null.
         */
        public static a_2 a(IBinder binder) {
            return binder == null ? null : (a_2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
