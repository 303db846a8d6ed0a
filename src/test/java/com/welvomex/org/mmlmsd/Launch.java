/*
 * Gives the app's telephony service a fixed device id, then builds and fully sets up the activity
 * that the manifest's launch intent names. AppActivityTest uses launch for its fixture, and start
 * only checks that launching and idling do not throw.
 */
package com.welvomex.org.mmlmsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app under Robolectric as Android's launcher does, on a device with an IMEI. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    static final String IMEI = "860000000000001";

    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The device id is set before the activity is built, so the activity can read this IMEI
        // while it starts.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so whichever activity the manifest
        // marks as launcher is the one started.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        launch();
        ShadowLooper.idleMainLooper();
    }
}
