/*
 * Tests the loyalty card tab of the main activity through its stored state. The stamp count in the
 * redeem preference, the last stamp time in the lastTimeStamp preference and the granted
 * permissions are all set before the activity starts. loyaltyTab opens the tab, scan presses the
 * button and finds the scanner intent behind any permission requests, and receiveResult feeds a
 * scan result back. The tests cover the two-row card, the permission order, adding stamps, the
 * interval between stamps and redeeming with a countdown dialog.
 */
package com.calrario.freshstamp.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrario.freshstamp.CoreActivity;
import com.calrario.freshstamp.R;
import com.calrario.freshstamp.camera.QRCodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCoreFragmentTest {

    private ActivityController<CoreActivity> controller;
    private CoreActivity activity;

    /** Starts the app with this many stamps stored, its permissions granted, on the Loyalty tab. */
    private Button loyaltyTab(int stamps, String... granted) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the count is stored before the activity is built.
        context.getSharedPreferences("redeem", Context.MODE_PRIVATE).edit().putInt("redeem", stamps).commit();
        // Grants only the listed permissions; with none listed, pressing the button first leads to
        // permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(CoreActivity.class).setup();
        activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (Button) activity.findViewById(R.id.btnRegister);
    }

    private int storedStamps() {
        // The default of -1 tells an absent count apart from zero stamps.
        return activity.getSharedPreferences("redeem", Context.MODE_PRIVATE).getInt("redeem", -1);
    }

    private int checkedStamps(int row) {
        LinearLayout stamps = (LinearLayout) activity.findViewById(row);
        int checked = 0;
        for (int i = 0; i < stamps.getChildCount(); i++) {
            // A slot counts as checked when Robolectric's drawable shadow records that its
            // background was created from the stamp_checked resource.
            if (shadowOf(stamps.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.stamp_checked) checked++;
        }
        return checked;
    }

    private Intent scan(Button button) {
        button.performClick();
        ShadowActivity.IntentForResult started;
        // permission requests start the system's permission activity, which has no component
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null) return started.intent;
        }
        // Reaching here means the click started no activity with a component, as when permissions
        // are missing or the last stamp is too recent.
        return null;
    }

    @Test
    public void cardShowsStoredStampsInTwoRows() {
        // Five stamps on a card of 4 + 4 slots fill the upper row and one slot of the lower row.
        Button button = loyaltyTab(5);
        assertTrue(button.isShown());
        assertEquals("Scan", button.getText().toString());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.lLayUp)).getChildCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.lLayDown)).getChildCount());
        assertEquals(4, checkedStamps(R.id.lLayUp));
        assertEquals(1, checkedStamps(R.id.lLayDown));

        // Eight stamps, a full card, change the button label to Redeem.
        assertEquals("Redeem", loyaltyTab(8).getText().toString());
    }

    @Test
    public void scanAsksForCameraThenLocation() {
        // With no permissions granted, the first request is for the camera and no scanner starts.
        assertNull(scan(loyaltyTab(0)));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With the camera granted, the next request is for fine location.
        assertNull(scan(loyaltyTab(0, Manifest.permission.CAMERA)));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void scannedStampIsAddedAndTheLastTurnsTheButtonToRedeem() {
        Button button = loyaltyTab(6, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent scanner = scan(button);
        assertEquals(QRCodeScanner.class.getName(), scanner.getComponent().getClassName());
        // The scanner receives the store key and the master key as extras named key and masterkey.
        assertEquals("FRESHSTAMP-STORE-KEY", scanner.getStringExtra("key"));
        assertEquals("FRESHSTAMP-MASTER-KEY", scanner.getStringExtra("masterkey"));

        // A store-key result adds one stamp, so 6 becomes 7. The lower row then shows 3 of its 4
        // slots checked, and the card is not yet full.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", "FRESHSTAMP-STORE-KEY"));
        assertEquals(7, storedStamps());
        assertEquals(3, checkedStamps(R.id.lLayDown));
        assertEquals("Scan", button.getText().toString());

        // A master-key result also counts: 7 becomes 8, which fills the card and switches the
        // button to Redeem.
        shadowOf(activity).receiveResult(scan(button), Activity.RESULT_OK, new Intent().putExtra("code", "FRESHSTAMP-MASTER-KEY"));
        assertEquals(8, storedStamps());
        assertEquals("Redeem", button.getText().toString());
    }

    @Test
    public void cancelledScanAddsNoStamp() {
        Button button = loyaltyTab(2, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // A cancelled result with no data shows the no-code toast and leaves the count at 2.
        shadowOf(activity).receiveResult(scan(button), Activity.RESULT_CANCELED, null);
        assertEquals("No Qr Code Detected", ShadowToast.getTextOfLatestToast());
        assertEquals(2, storedStamps());
    }

    @Test
    public void secondScanInsideTheIntervalIsRefused() {
        // The test writes stamp times as text in this minute-precision pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Context context = RuntimeEnvironment.getApplication();
        // A stamp one hour ago is inside the allowed interval, so the press shows the warning
        // toast and starts nothing.
        String lastTimeStamp = format.format(new Date(System.currentTimeMillis() - 60 * 60 * 1000));
        context.getSharedPreferences("lastTimeStamp", Context.MODE_PRIVATE).edit().putString("lastTimeStamp", lastTimeStamp).commit();
        Button button = loyaltyTab(1, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(scan(button));
        assertEquals(context.getString(R.string.str_time_between_stamps_warning), ShadowToast.getTextOfLatestToast());

        // Three hours ago is outside the interval, so the scanner starts; the limit therefore lies
        // between one and three hours.
        lastTimeStamp = format.format(new Date(System.currentTimeMillis() - 3 * 60 * 60 * 1000));
        context.getSharedPreferences("lastTimeStamp", Context.MODE_PRIVATE).edit().putString("lastTimeStamp", lastTimeStamp).commit();
        assertEquals(QRCodeScanner.class.getName(), scan(button).getComponent().getClassName());
    }

    @Test
    public void redeemResetsTheCard() {
        Button button = loyaltyTab(8);
        // On a full card, the button redeems instead of scanning.
        button.performClick();
        assertEquals(activity.getString(R.string.str_loyalty_thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedStamps());
        assertEquals(0, checkedStamps(R.id.lLayUp) + checkedStamps(R.id.lLayDown));
        assertEquals("Scan", button.getText().toString());
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // Advances the looper clock by 61 seconds, after which the countdown dialog must be
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(!countdown.isShowing());
    }

    @Test
    public void leavingDuringTheCountdownClosesIt() {
        loyaltyTab(8).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Tears the activity down right after redeeming, then runs two seconds of looper time.
        // This checks that the dialog does not outlive its activity.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(!countdown.isShowing());
    }
}
