/*
 * Tests the scanner activity by feeding its ZXing scanner view a synthetic camera frame holding a
 * rendered QR code, instead of using a real camera. Each test starts the activity with a store key
 * and a master key as extras and scans one text. It then checks whether the activity finished with
 * that code and whether a stamp time was saved in preferences.
 */
package com.calrario.freshstamp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerTest {

    /**
     * Preview size of the fake frame. It is set on the camera below so the frame length and the
     * camera's reported preview size agree.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    /** Shows the scanner a camera frame that holds a QR code of the text, as the camera would. */
    private QRCodeScanner scan(String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeScanner.class)
                .putExtra("key", "FRESHSTAMP-STORE-KEY").putExtra("masterkey", "FRESHSTAMP-MASTER-KEY");
        ActivityController<QRCodeScanner> controller = Robolectric.buildActivity(QRCodeScanner.class, intent).setup();
        // Runs work posted during setup before the scanner view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // The scanner view is the first child of the content frame.
        ZXingScannerView scannerView = (ZXingScannerView) content.getChildAt(0);

        // Under Robolectric, Camera.open returns a shadowed camera whose parameters can be set
        // without hardware.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        // A YUV 4:2:0 preview frame is a full-resolution luminance plane of WIDTH*HEIGHT bytes
        // followed by half as many chroma bytes: 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // Filling every byte with 255 makes the luminance plane a white background.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Black modules, value 0, are written into the luminance plane with the 200x200
                // code centred. The offsets are (480-200)/2 = 140 rows and (640-200)/2 = 220
                // columns, so module (0,0) lands at index 140*640+220 = 89820.
                if (code.get(x, y)) frame[(y + (HEIGHT - 200) / 2) * WIDTH + x + (WIDTH - 200) / 2] = 0;
            }
        }
        // Hands the frame to the view directly, as the camera preview callback would. The idle
        // after it lets any result posted to the main looper run.
        scannerView.onPreviewFrame(frame, camera);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String lastTimeStamp() {
        // Reads the stamp time the scanner stores; an empty string means none was saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("lastTimeStamp", Context.MODE_PRIVATE)
                .getString("lastTimeStamp", "");
    }

    @Test
    public void storeKeyStoresTheStampTimeAndReturnsTheCode() throws Exception {
        QRCodeScanner scanner = scan("FRESHSTAMP-STORE-KEY");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("FRESHSTAMP-STORE-KEY", shadowOf(scanner).getResultIntent().getStringExtra("code"));
        assertFalse(lastTimeStamp().isEmpty());
    }

    @Test
    public void masterKeyReturnsTheCodeWithoutTime() throws Exception {
        QRCodeScanner scanner = scan("FRESHSTAMP-MASTER-KEY");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("FRESHSTAMP-MASTER-KEY", shadowOf(scanner).getResultIntent().getStringExtra("code"));
        // The master key is accepted and returned, but it leaves the stamp time unset.
        assertTrue(lastTimeStamp().isEmpty());
    }

    @Test
    public void otherTextKeepsScanning() throws Exception {
        QRCodeScanner scanner = scan("SOMETHING ELSE");
        // Unmatched text leaves the activity open and waiting for another frame.
        assertFalse(scanner.isFinishing());
        assertTrue(lastTimeStamp().isEmpty());
    }
}
