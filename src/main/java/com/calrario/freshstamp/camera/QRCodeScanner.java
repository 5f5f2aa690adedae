/*
 * Runs a full-screen camera scanner limited to QR codes and checks each scan against the "key" and
 * "masterkey" strings passed in the launching intent. Both sides are compared with runs of
 * whitespace collapsed to one space. A key match saves the current time in shared preferences and
 * returns RESULT_OK with the scanned text; a master key match returns the same result without
 * saving the time. The camera runs only between onResume and onPause.
 */
package com.calrario.freshstamp.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.calrario.freshstamp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeScanner extends Activity implements ZXingScannerView.ResultHandler {

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 123;

    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Portrait keeps the camera preview from rotating.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        mScannerView.setFocusableInTouchMode(true);
        List<BarcodeFormat> mFormats = new ArrayList<>();
        mFormats.add(BarcodeFormat.QR_CODE);
        // Only QR codes are decoded; other barcode types are not reported.
        mScannerView.setFormats(mFormats);
        setContentView(mScannerView);                // Set the scanner view as the content view
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        // Registering the handler before starting the camera ensures the first decoded frame
        // reaches handleResult.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        // Both extras must be supplied, because a missing one is null and calling replaceAll on it
        // throws: key on every scan, masterkey whenever the scan does not match key.
        String key = getIntent().getStringExtra("key");
        String masterKey = getIntent().getStringExtra("masterkey");
        Date now = new Date();

        // "A\t\tB" and "A B" both become "A B" and match; leading and trailing whitespace is not
        // trimmed, so "A B\n" becomes "A B " and does not match.
        if (rawResult.getText().replaceAll("\\s+", " ").equals(key.replaceAll("\\s+", " "))) {
            String lastStampTimePref = getString(R.string.str_shared_pref_lastTimeStamp);
            // The preference file and the key inside it share one name, taken from
            // str_shared_pref_lastTimeStamp.
            SharedPreferences sharedPrefLastTimeStamp = getSharedPreferences(lastStampTimePref, Context.MODE_PRIVATE);
            SharedPreferences.Editor editorStampTime = sharedPrefLastTimeStamp.edit();
            // The format keeps minutes only, so a scan at 14:05:59 is stored as 14:05, in the
            // device's default time zone.
            editorStampTime.putString(lastStampTimePref, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
            // commit writes to disk before the result is returned, so the caller can read the new
            // time at once.
            editorStampTime.commit();
            Intent returnIntent = new Intent();
            // Returns the raw scanned text, not the whitespace-collapsed form used in the
            // comparison.
            returnIntent.putExtra("code", rawResult.getText());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        else if (rawResult.getText().replaceAll("\\s+", " ").equals(masterKey.replaceAll("\\s+", " "))) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("code", rawResult.getText());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        // After a result, the scanner view stops delivering scans until this call, so a scan
        // matching neither key leaves scanning active.
        mScannerView.resumeCameraPreview(this);
    }
}
