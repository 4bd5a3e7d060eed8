/*
 * Wraps Google Play Billing for a single in-app product. The constructor builds a BillingClient
 * with this object as its purchase listener. connecteService connects and then either queries the
 * purchases already owned or starts the purchase flow. Results go to a BillingUpdatesListener:
 * purchase lists through onPurchasesUpdated, and connection failures through onProblemeConnection,
 * the latter only when a purchase was being attempted. The test path builds SkuDetails from a
 * local JSON object and launches the flow without querying the store.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Set true when setup succeeds and false when the service disconnects.
     */
    boolean isServiceConnected = false;
    /**
     * Response code of the latest SKU details query made by lanceAchat.
     */
    int billingClientResponseCode;

    String fakeProdID1 = "android.test.purchased";

    /**
     * Product bought by lanceAchat; the _TEST product is used only by lanceAchatTest.
     */
    static final String SKU_INAPP_GRAPHEUS = "sku_grapheus_version_complete";
    static final String SKU_INAPP_GRAPHEUS_TEST = "sku_grapheus_version_complete_test";


    BillingClient billingClient;
    Activity activity;
    BillingUpdatesListener billingUpdatesListener;

    /**
     * setListener(this) sends purchase results from the billing flow to onPurchasesUpdated below.
     */
    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        billingUpdatesListener = listener;
        Log.d(ActivitePrincipale.TAG, "BillingManager 35");
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * After a successful setup, true runs the silent purchase check and false runs the purchase. A
     * failed setup or a later disconnect is reported to the listener only in purchase mode, so a
     * background check raises no error. Each call starts a new connection attempt.
     */
    public void connecteService(final boolean isLanceSimpleVerif){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(ActivitePrincipale.TAG, "BillingManager onBillingSetupFinished "+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (isLanceSimpleVerif){
                        lanceSimpleVerif();
                    } else {
                        lanceAchat();
                    }
                } else {
                    Log.d(ActivitePrincipale.TAG, "BillingManager pb connection ? : "+
                            billingResult.getResponseCode()+" simple verif ? "+isLanceSimpleVerif);
                    if (!isLanceSimpleVerif){
                        billingUpdatesListener.onProblemeConnection();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(ActivitePrincipale.TAG, "BillingManager onBillingServiceDisconnected");
                isServiceConnected = false;
                if (!isLanceSimpleVerif) {
                    billingUpdatesListener.onProblemeConnection();
                }
            }
        });
    }

    /**
     * Passes the owned-purchase list to the listener whatever the result code is; the list may be
     * empty.
     */
    private void lanceSimpleVerif(){
        Log.d(ActivitePrincipale.TAG,"lance simple verif");

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult, List<Purchase> list){
                        Log.d(ActivitePrincipale.TAG,"lance simple verif : reponse");
                        billingUpdatesListener.onPurchasesUpdated(list);
                    }
                });
    }


    /**
     * Requests details for the real product and launches the flow with the first entry, the only
     * one asked for. A null list is ignored. An empty list calls onProblemeConnection only for
     * response code 2; other codes are just logged.
     */
    private void lanceAchat() {
        List<String> skuList = new ArrayList<>();
            skuList.add(SKU_INAPP_GRAPHEUS);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {

            billingClientResponseCode = billingResult.getResponseCode();
            Log.d(ActivitePrincipale.TAG,"on sku details response : "+billingClientResponseCode);
            if (skuDetailsList != null) {
                if (skuDetailsList.size()>0) {
                    Log.d(ActivitePrincipale.TAG, "BillingManager skuDetailsList ok");
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    SkuDetails skuDetail = skuDetailsList.get(0);
                    String infoSKU = skuDetail.getTitle() + " - sku : " + skuDetail.getSku()
                            + " - description : " + skuDetail.getDescription() + " - " + skuDetail.getPrice();
                    Log.d(ActivitePrincipale.TAG, infoSKU);
                    billingClient.launchBillingFlow(activity, flowParams);
                }else {
                    Log.d(ActivitePrincipale.TAG, "BillingManager skuDetailsList vide ... resp : "+String.valueOf(billingResult.getResponseCode()));
                    if (billingClientResponseCode==2){
                        billingUpdatesListener.onProblemeConnection();
                    }

                }
            }
        });
    }
    /**
     * Skips both the connection and the SKU query and goes straight to the test flow.
     */
    public void connecteServiceTest() {
        lanceAchatTest();
    }
    /**
     * Any exception while building the JSON, the SkuDetails or the flow parameters is printed, and
     * no flow is launched.
     */
    private void lanceAchatTest() {
        List<String> skuList = new ArrayList<>();

            skuList.add(SKU_INAPP_GRAPHEUS_TEST);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        JSONObject skutestjs = new JSONObject();
        try {
            skutestjs.put("productId",SKU_INAPP_GRAPHEUS_TEST);
            skutestjs.put("type","inapp");
            skutestjs.put("title","test");
            skutestjs.put("name","test");
            skutestjs.put("skuDetailsToken","test");
            SkuDetails skuDetail = new SkuDetails(skutestjs.toString());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * OK with a non-null list forwards that list. ITEM_ALREADY_OWNED queries the owned purchases
     * again and forwards those, so the listener still learns of ownership. Every other case,
     * including OK with a null list, is only logged. USER_CANCELED also takes the else branch, so
     * it gets both log lines.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.d(ActivitePrincipale.TAG, "onPurchasesUpdated() – billing response OK");
            billingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(
                                BillingResult billingResult, List<Purchase> list) {
                            billingUpdatesListener.onPurchasesUpdated(list);
                        }
                    });


        } else {
            Log.d(ActivitePrincipale.TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Purchase flow was cancelled
            Log.d(ActivitePrincipale.TAG, "onPurchasesUpdated() – user cancelled the purchase flow – skipping");
        }
    }
}
