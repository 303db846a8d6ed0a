/*
 * Shows the string carried by an INIT_FINISH message as a long toast on the main thread; messages
 * with any other what are ignored.
 */
package com.welvomex.org.mmlmsd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private Activity context;

	public IAPHandler(Activity context) {
		// Binding to the main looper means messages sent from any thread are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
