// Stand-in for Google Play's in-app billing service interface (the AIDL IInAppBillingService):
// getPurchases of type "inapp" answers unpaid, an empty purchase list, unless a test's own call to
// Stub.setPurchases has set purchases (other types: 5, invalid arguments). Stub is the Binder a
// bound service hands back.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;

public interface IInAppBillingService extends IInterface {
    /** Bundle with RESPONSE_CODE (0: ok) and INAPP_PURCHASE_DATA_LIST (purchase JSON strings). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private static ArrayList<String> purchases = new ArrayList<String>();

        /** Test use only: the purchase JSON strings getPurchases reports from now on (none: unpaid). */
        public static synchronized void setPurchases(String... purchaseJson) {
            purchases = new ArrayList<String>(Arrays.asList(purchaseJson));
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            final Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", "inapp".equals(type) ? 0 : 5);
            synchronized (Stub.class) {
                response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases));
            }
            return response;
        }
    }
}
