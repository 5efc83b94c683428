/*
 * Opens the premium purchase screen against a test backend that offers only the Google platform,
 * then inspects what the application's billing selector did. The store side is the test
 * BillingClientImpl, whose static testPurchases list decides which purchases the store reports.
 * Tests that need the store service poll until the selector's billingService field is set, since
 * the selection completes asynchronously after the screen opens.
 */
package live.hatch.billing.samsung;

import android.app.Activity;
import android.os.Looper;


import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;
import live.hatch.activity.premium.PremiumPurchaseActivity;
import live.hatch.activity.premium.PremiumPurchaseSinglePageFragment;
import live.hatch.exceptions.BillingServiceException;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's billing selector, started when the premium screen opens: it picks the store service
 * the backend offers (Google), sends a purchase the store holds to the backend, and with none the
 * store refuses a buy and nothing is sent. "Purchase premium" in the menu opens this paywall.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingSelectorTest {
    TestBackend backend;
    HatchApplication app;

    @Before
    public void setUp() throws Exception {
        app = (HatchApplication) RuntimeEnvironment.getApplication();
        TestBackend.signIn();
        // The configs answer names premium_monthly as the sku, the same productId as the purchase
        // one test puts in the store.
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"anonymous\":false,\"subscriptionState\":\"FREE\"}")
                .answer("POST /configs", "{\"sku\":\"premium_monthly\",\"review\":[],\"premiumFlow\":[]}")
                .answer("GET /client/subscriptions/available", "[{\"platform\":\"GOOGLE\"}]")
                .answer("POST /client/subscriptions/google", "{}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // testPurchases is static, so without clearing it a purchase added in one test would still
        // be held in the next.
        BillingClientImpl.testPurchases.clear();
        backend.stop();
    }

    private Activity openPremiumScreen() {
        return Robolectric.buildActivity(PremiumPurchaseActivity.class,
                PremiumPurchaseActivity.createIntent(app, false, false)).setup().get();
    }

    @Test
    public void storePurchaseIsSentToBackend() throws Exception {
        // The purchase the store already holds. Its token tok-1 is what the test looks for in the
        // body sent to the backend.
        BillingClientImpl.testPurchases.add(new Purchase("{\"productId\":\"premium_monthly\",\"purchaseToken\":\"tok-1\",\"purchaseTime\":5}"));
        openPremiumScreen();
        // The cast exposes the selector's billingService field so the chosen store service can be
        // checked.
        BillingSelector selector = (BillingSelector) app.getBidService();

        RecordedRequest sent = backend.request("POST /client/subscriptions/google");
        assertTrue(selector.billingService instanceof GoogleBillingService);
        assertTrue(sent.getBody().readUtf8().contains("\"purchaseToken\":\"tok-1\""));
    }

    @Test
    public void purchasePremiumOpensThePaywall() throws Exception {
        app.getSharedPreferences("FtuState", 0).edit().putBoolean("ftu_privacy_policy_notice_1", false).commit();
        // These answers replace the setUp ones for the same routes: premium is enabled and the
        // offer has a title for the paywall to show.
        backend.answer("POST /configs", "{\"premiumEnabled\":true}")
                .answer("GET /client/subscriptions/available", "[{\"platform\":\"GOOGLE\",\"description\":{\"title\":\"Premium\"}}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createMainIntent(app)).setup().get();
        main.onPremiumClicked();
        // Waits, within 100 tries, for a paywall fragment whose title has text, since the title is
        // filled in only after the offer arrives.
        PremiumPurchaseSinglePageFragment paywall = TestBackend.awaitFragment(main, PremiumPurchaseSinglePageFragment.class, 100,
                found -> found.titleView.getText().length() > 0);
        assertEquals("Premium", paywall.titleView.getText().toString());
    }

    @Test
    public void buyTapMakesOneBuyThatTheStoreRefuses() throws Exception {
        Activity activity = openPremiumScreen();
        BillingSelector selector = (BillingSelector) app.getBidService();
        // Up to 100 rounds of a 50 ms sleep and a main-looper idle, letting the asynchronous
        // selection finish before the buy.
        for (int i = 0; i < 100 && selector.billingService == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // With no purchase in testPurchases the store answers BILLING_UNAVAILABLE. await hands
        // that error back as its result, so it is cast rather than caught.
        Object result = TestBackend.await(selector.purchase(activity));
        assertEquals(BillingClientImpl.BILLING_UNAVAILABLE, ((BillingServiceException) result).getResponseCode());
    }

    @Test
    public void withoutPurchaseStoreRefusesBuyAndNothingIsSent() throws Exception {
        Activity activity = openPremiumScreen();
        BillingSelector selector = (BillingSelector) app.getBidService();
        for (int i = 0; i < 100 && selector.billingService == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(selector.billingService instanceof GoogleBillingService);

        List<Throwable> errors = new ArrayList<>();
        // Errors are collected into a list instead of thrown, so the loop below can wait until one
        // arrives.
        selector.billingService.buy(activity).subscribe(p -> { }, errors::add);
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BillingClientImpl.BILLING_UNAVAILABLE, ((BillingServiceException) errors.get(0)).getResponseCode());
        // No POST to the Google route shows that a refused buy is not reported to the backend.
        assertFalse(backend.request("POST /client/subscriptions/google") != null);
    }
}
