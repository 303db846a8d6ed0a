/*
 * Robolectric tests that start the game's activity through Launch and check its content view, its
 * toasts, its text on System.out and its calls to static native methods. A shadow records each of
 * those calls as a string in one shared list. Each test reads that list after the main looper is
 * idled, so posted work has already run. Billing goes through the Purchase stub, or through
 * TestPurchase when a test needs to see the ordered paycode or get a paid answer.
 */
package com.welvomex.org.mmlmsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering the shadow here makes AppActivity's static native methods run the recording versions
 * below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.ShadowAppActivity.class)
public class AppActivityTest {

    /** Records what reaches the game's native calls. */
    @Implements(AppActivity.class)
    public static class ShadowAppActivity extends ShadowActivity {
        /**
         * The list is static, so it outlives a single test; launch and pay clear it before use.
         * Each entry is the method name, one space, then the argument.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void Phoneimsi(String imsi) {
            calls.add("Phoneimsi " + imsi);
        }

        @Implementation
        protected static void getPhonemodel(String model) {
            calls.add("getPhonemodel " + model);
        }

        @Implementation
        protected static void setSmsReturn(String result) {
            calls.add("setSmsReturn " + result);
        }
    }

    /** Billing that records the paycode ordered and, when set to, answers paid. */
    static class TestPurchase extends Purchase {
        String ordered;
        boolean paid;

        @Override
        public void order(Context context, String paycode, OnPurchaseListener listener) {
            ordered = paycode;
            if (paid) {
                // 102 is one of the codes the tests expect the activity to report as paid. Unlike
                // the stub's answers, it carries no details.
                listener.onBillingFinish(102, null);
            } else {
                super.order(context, paycode, listener);
            }
        }
    }

    private AppActivity activity;

    @Before
    public void launch() throws ClassNotFoundException {
        // The list is cleared before launching so that only this launch's calls are counted.
        ShadowAppActivity.calls.clear();
        // The model is set before launch because the activity reads it while starting. Its spaces
        // let the test check that they are dropped before reaching getPhonemodel.
        ShadowBuild.setModel("Test Phone 7");
        activity = (AppActivity) Launch.launch();
        // Messages posted to the main looper during start, such as the init-result toast, are
        // handled before any test looks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTheEngineViewAndInitResultAndHandsOnImeiAndModel() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(Purchase.getReason(Purchase.INIT_OK)));
        // Launch's IMEI reaches Phoneimsi first, then the model arrives with its spaces removed,
        // and nothing else is called.
        assertEquals(List.of("Phoneimsi " + Launch.IMEI, "getPhonemodel TestPhone7"), ShadowAppActivity.calls);
        // After the device id is cleared, a second activity must still call Phoneimsi, with an
        // empty string. That call is entry 2 because the first launch's two entries were not
        // cleared.
        shadowOf(activity.telephonyManager).setDeviceId(null);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("Phoneimsi ", ShadowAppActivity.calls.get(2));
    }

    @Test
    public void payOrdersEachIndexsPaycodeAndHandsOnTheAnswer() {
        TestPurchase purchase = new TestPurchase();
        activity.purchase = purchase;
        // Paycode suffixes are read at index - 1: index 1 orders 06, and indexes 2 to 6 order 01
        // to 05.
        String[] paycodes = {"06", "01", "02", "03", "04", "05"};
        for (int index = 1; index <= 6; index++) {
            // With paid false, TestPurchase passes the order on to the stub, which answers
            // NOT_PAID, so every index reports 0.
            assertEquals(List.of("setSmsReturn 0"), pay(index));
            assertEquals("YOUR_PAYCODE_" + paycodes[index - 1], purchase.ordered);
        }
        // Once paid, the 102 answer must report 1.
        purchase.paid = true;
        assertEquals(List.of("setSmsReturn 1"), pay(1));
    }

    private List<String> pay(int index) {
        ShadowAppActivity.calls.clear();
        activity.pay(index);
        // Idling the main looper makes any native call that pay posted appear in the list before
        // it is returned.
        ShadowLooper.idleMainLooper();
        // This returns the shared list itself, so callers must compare it before the next pay
        // clears it.
        return ShadowAppActivity.calls;
    }

    @Test
    public void billingFinishCountsOnlyPaidCodesAndLeavesOutEmptyDetails() {
        ShadowAppActivity.calls.clear();
        // Codes 102, 104 and 1001 must each report 1. NOT_PAID with an empty map must report 0
        // without failing on the missing details.
        for (int code : new int[] {102, 104, 1001}) {
            activity.iapListener.onBillingFinish(code, null);
        }
        activity.iapListener.onBillingFinish(Purchase.NOT_PAID, new HashMap());
        assertEquals(List.of("setSmsReturn 1", "setSmsReturn 1", "setSmsReturn 1", "setSmsReturn 0"),
                ShadowAppActivity.calls);

        HashMap<String, String> info = new HashMap<>();
        info.put("OrderId", "42");
        // A Paycode consisting of only a space is expected to be left out of the printed details,
        // while OrderId is printed under the label OrderID.
        info.put("Paycode", " ");
        String printed = printed(() -> activity.iapListener.onBillingFinish(102, info));
        assertTrue(printed.contains(",OrderID \ufffd\ufffd 42"));
        assertFalse(printed.contains("Paycode"));
    }

    @Test
    public void queryFinishPrintsOrderDetailsOnlyForCode101() {
        HashMap<String, String> info = new HashMap<>();
        info.put("Paycode", "YOUR_PAYCODE_01");
        // For code 101 the Paycode detail is printed as ",Paycode:" followed by its value. Any
        // other code prints its reason from getReason and no details.
        assertTrue(printed(() -> activity.iapListener.onQueryFinish(101, info)).contains(",Paycode:YOUR_PAYCODE_01"));
        String failed = printed(() -> activity.iapListener.onQueryFinish(Purchase.NOT_PAID, info));
        assertTrue(failed.contains(Purchase.getReason(Purchase.NOT_PAID)));
        assertFalse(failed.contains("Paycode"));
    }

    private static String printed(Runnable call) {
        // System.out is swapped for a buffer and restored in finally, so a call that throws cannot
        // leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            call.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
