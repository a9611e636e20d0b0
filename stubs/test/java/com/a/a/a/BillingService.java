// Stand-in for the store's billing service, on the host's side: it answers unpaid. It owns nothing until a
// test's own call adds a purchase, it lists what is owned two items a page, and its buy screen is one that
// the host cancels.
package com.a.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingService extends a_2.a_3 {
    public static final String BUY_SCREEN = "com.android.vending.billing.PURCHASE";
    private static final int PAGE_SIZE = 2;
    private final Context context;
    private final List<String> owned = new ArrayList<>();

    public BillingService(Context context) {
        this.context = context;
    }

    /** For tests only: the user now owns productId. */
    public void addPurchase(String productId) {
        owned.add(new JSONObject(Map.of("productId", productId, "purchaseToken", "token" + owned.size())).toString());
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
        int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        int to = Math.min(owned.size(), from + PAGE_SIZE);
        Bundle page = answer();
        page.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.subList(from, to)));
        // The token is a plain index here, where Play's is opaque, and the answer lacks the item
        // and signature lists that Play sends.
        page.putString("INAPP_CONTINUATION_TOKEN", to < owned.size() ? String.valueOf(to) : null);
        return page;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            details.add(new JSONObject(Map.of("productId", sku, "type", type)).toString());
        }
        Bundle answer = answer();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Answers 0 even for an item that is already owned, where Play answers 7.
        Intent buyScreen = new Intent(BUY_SCREEN).setPackage("com.android.vending").putExtra("sku", sku);
        Bundle answer = answer();
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    private static Bundle answer() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        return answer;
    }
}
