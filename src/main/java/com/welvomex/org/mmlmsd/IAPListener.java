/*
 * Receives the purchase SDK's callbacks for an AppActivity. Init results go to IAPHandler as an
 * INIT_FINISH message. Billing results are reduced to "1" or "0" and handed to
 * AppActivity.returnSms, which forwards them to native code. Each finish callback builds a log
 * string from the status code or the info map, prints it and dismisses the activity's progress
 * dialog, while the download and apply hooks do nothing.
 */
package com.welvomex.org.mmlmsd;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private IAPHandler iapHandler;
	private final String TAG = "IAPListener";
	private AppActivity context;
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The cast throws ClassCastException if the context passed in is not an AppActivity.
		this.context = (AppActivity)context;
		this.iapHandler = iapHandler;
		
	}
	@Override
	public void onAfterApply() {
		
	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "";
		// Codes 102, 104 and 1001 all count as a completed purchase, and every other code counts
		// as a failure.
		if (code == 102 || (code == 104) || (code == 1001)) { 
			result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd";

			// Each info entry is appended only when it is present and not blank. The text only
			// reaches the log, and native code learns nothing beyond "1".
			if (info != null) {
				String msges = (String) info.get("LeftDay");
				if (null != msges && msges.trim().length() != 0) {
					result = result + ",\u02a3\ufffd\ufffd\u02b1\ufffd\ufffd \ufffd\ufffd " + msges;
				}
				msges = (String) info.get("OrderId");
				if (null != msges && msges.trim().length() != 0) {
					result = result + ",OrderID \ufffd\ufffd " + msges;
				}
				msges = (String) info.get("Paycode");
				if (null != msges && msges.trim().length() != 0) {
					result = result + ",Paycode:" + msges;
				}
				msges = (String) info.get("TradeID");
				if (null != msges && msges.trim().length() != 0) {
					result = result + ",tradeID:" + msges;
				}
				msges = (String) info.get("OrderType");
				if (null != msges && msges.trim().length() != 0) {
					result = result + ",ORDERTYPE:" + msges;
				}
			}
			//计费成功!
			context.returnSms("1");
		} else {
			// The SDK's reason for the code is appended, but like the success text it is only
			// printed.
			result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
			//计费失败!
			context.returnSms("0");
		}
		// Runs after returnSms in both branches, so the dialog closes after native code has been
		// told the outcome.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The result is handed to IAPHandler on its own looper instead of being handled here, and
		// msg.obj carries the text plus the SDK's reason for the code.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "\ufffd\ufffd\u046f\ufffd\u0279\ufffd,\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\u0479\ufffd\ufffd\ufffd";
		// Only code 101 counts as a successful query and reads details from info. The result is
		// logged and is never sent to native code.
		if (code == 101) { 
			String msges = (String) info.get("LeftDay");
			if (null != msges && msges.trim().length() != 0) {
				result = result + ",\u02a3\ufffd\ufffd\u02b1\ufffd\ufffd \ufffd\ufffd " + msges;
			}
			msges = (String) info.get("OrderId");
			if (null != msges && msges.trim().length() != 0) {
				result = result + ",OrderID \ufffd\ufffd " + msges;
			}
			msges = (String) info.get("Paycode");
			if (null != msges && msges.trim().length() != 0) {
				result = result + ",Paycode:" + msges;
			}
		} else {
			result = "\ufffd\ufffd\u046f\ufffd\ufffd\ufffd" + Purchase.getReason(code);
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// Unsubscribe results are only logged, and native code is not notified.
		String result = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
		System.out.println(result);

		context.dismissProgressDialog();
	}
	
}
