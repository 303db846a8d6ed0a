// Stand-in for the MM billing SDK, which no registry serves and which is not rebuilt here:
// init succeeds, and every order answers unpaid.
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

    public static final int INIT_OK = 100;
    public static final int NOT_PAID = 401;

    private static Purchase instance;

    protected Purchase() {
    }

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "init ok";
            case NOT_PAID:
                return "not paid: billing stand-in";
            default:
                return "code " + code;
        }
    }

    public void setAppInfo(String appId, String appKey, int mode) {
        // The stand-in has no billing server to send these to.
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String paycode, OnPurchaseListener listener) {
        listener.onBillingFinish(NOT_PAID, null);
    }
}
