/*
 * Callbacks through which BillingManager reports to its owner; BillingManager itself calls only
 * onPurchasesUpdated and onProblemeConnection.
 */
package com.sylebex.dcad.projetgrec2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingUpdatesListener {
    // permet au billing manager de signaler ses resultats
    void onConsumeFinished(String token, int result);

    void PurchaseFinished(int query);

    void onBillingClientSetupFinished();

    void onPurchasesUpdated(List<Purchase> purchases);

    void onProblemeConnection();

    void accordeVersionComplete();

    void enleveVersionComplete();
}
