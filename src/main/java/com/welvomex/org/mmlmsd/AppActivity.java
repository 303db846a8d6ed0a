/*
 * Hosts the Cocos2d-x game and links it to the purchase SDK. onCreate stores the instance in the
 * static app field, builds the SDK listener and handler, initialises the Purchase singleton, and
 * pushes the device ID and model string to native code. Native code calls pay with an index. pay
 * stores the index in smsIndex and posts message 111, and the static handler then maps the index
 * to a paycode and places the order. The SDK answers through IAPListener, which calls returnSms,
 * and returnSms passes "0" or "1" back to native code through setSmsReturn.
 */
package com.welvomex.org.mmlmsd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {


    /**
     * Set in onCreate. The static handler and pay reach the activity only through this field, so
     * pay must not run before onCreate.
     */
    public static AppActivity app;
    public int smsIndex;

    private ProgressDialog mProgressDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that initialises the class, so
     * orders run there rather than on the thread that calls pay. Only what 111 is acted on; other
     * messages are ignored.
     */
    private static Handler myHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            System.out.print("1111111111111");
            switch(msg.what) {
                case 111:
                    app.sendSmsMM(app.getPaycode(app.smsIndex));
                    break;
            }
        };
    };

    private static final String APPID = "YOUR_APP_ID"; //应用ID(改成自己申请的id）
    private static final String APPKEY = "YOUR_APP_KEY";//应用代码(改成自己申请的id）
    public String paycode;
    public IAPHandler iapHandler;
    public IAPListener iapListener;
    public Purchase purchase;
    public TelephonyManager telephonyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = this;
        // Must be assigned before Phoneimsis runs two lines below, because that method
        // dereferences it.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        initMM();
        Phoneimsi(Phoneimsis());
        getPhonemodel(PhoneModel());
        System.out.println("\u624b\u673aIMIS\u53f7\u662f"+ Phoneimsis());



    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        return glSurfaceView;
    }

    public void pay(int index){
        System.out.println("\u5728 java \u91cc");
        // Kept on the shared instance because the handler reads it later. A second pay before the
        // message is handled overwrites it, so both orders use the later index.
        app.smsIndex = index;
        Message msg = Message.obtain();
        msg.what = 111;
        myHandler.sendMessage(msg);

    }

    /**
     * Maps indices 1 to 6 onto paycodes, for example 1 gives the _06 code and 2 the _01 code. Any
     * other index leaves the paycode field untouched, so the previous paycode is returned, or null
     * if none was ever set.
     */
    private String getPaycode(int index){
        System.out.println("\u4ed8\u8d39index\u662f"+index);
        switch (index){
            case 1:
                paycode = "YOUR_PAYCODE_06";
                break;
            case 2:
                paycode = "YOUR_PAYCODE_01";
                break;
            case 3:
                paycode = "YOUR_PAYCODE_02";
                break;
            case 4:
                paycode = "YOUR_PAYCODE_03";
                break;
            case 5:
                paycode = "YOUR_PAYCODE_04";
                break;
            case 6:
                paycode = "YOUR_PAYCODE_05";
                break;

        }
        System.out.println("\u8ba1\u8d39\u70b9\u7f16\u7801\uff01\uff01\uff01"+paycode);
        return paycode;
    }

    public void initMM(){
        iapHandler = new IAPHandler(this);
        iapListener = new IAPListener(this, iapHandler);

        purchase = Purchase.getInstance();
        // Must come before init, because init uses these app details and reports back to the
        // listener through onInitFinish.
        purchase.setAppInfo(APPID, APPKEY, 1);

        purchase.init(this, iapListener);
    }
    private void sendSmsMM(final String paycodes){


        try {
            // If ordering throws, the exception is only printed and returnSms is never reached, so
            // native code gets no setSmsReturn call for that attempt.
            purchase.order(this, paycodes, iapListener);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * IAPListener passes "1" for success and "0" for failure. Any other value skips the logging
     * but is still forwarded to native code.
     */
    public void returnSms(String result){
        if(result.equals("0")){
            System.out.println("\u8d2d\u4e70\u5931\u8d25");
        }else if(result.equals("1")){
            System.out.println("\u8d2d\u4e70\u6210\u529f");
        }

        setSmsReturn(result);
    }


    public String Phoneimsis() {
        System.out.println("1111111111111111");
        String imei= telephonyManager.getDeviceId();//获取IMEI
        System.out.println("imei is "+" "+imei);
        // Turns a null device ID into an empty string, so the native call in onCreate always
        // receives a non-null value.
        return imei == null ? "" : imei;
    }

    public String PhoneModel(){
        // The regex strips every whitespace character, so "Nexus 5" becomes "Nexus5".
        String model=Build.MODEL.replaceAll("\\s*", "");
        System.out.println("\u624b\u673a\u578b\u53f7\u662f"+model);

        return model;
    }

    public static native void Phoneimsi(String imsi);
    public static native void getPhonemodel(String model);
    public static native void setSmsReturn(String result);

    /**
     * Does nothing when no dialog exists or it is already hidden. IAPListener calls it after every
     * billing, query and unsubscribe result.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
