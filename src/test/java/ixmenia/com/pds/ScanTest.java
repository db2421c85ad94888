/*
 * Robolectric tests of scanning and uploading. One test drives NewScannerActivity with a synthetic
 * camera frame that holds a QR code. The others feed a scan result straight into HomeActivity and
 * check what the ERP server from ErpTestBase accepted. The server checks each upload against the
 * user's password, so an upload made with the hash of another password must be refused.
 */
package ixmenia.com.pds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.core.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends ErpTestBase {

    /**
     * Puts alice into DataManager as if logged in, storing the password as its MD5 hex the way
     * login does. It then presses scan so HomeActivity launches the scanner for a result.
     */
    private HomeActivity homeAfterScanPressed(String password) {
        DataManager.getInstance().setUserName("alice");
        DataManager.getInstance().setUserID("1");
        DataManager.getInstance().setPassword(Utilities.getMD5EncryptedString(password));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.scanButton).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void scannerReturnsDecodedText() throws Exception {
        // Registers one camera with Robolectric so the scanner view has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent scan = shadowOf(homeAfterScanPressed("alice-secret")).getNextStartedActivityForResult().intent;
        NewScannerActivity scanner = Robolectric.buildActivity(NewScannerActivity.class, scan).setup().get();
        Object view = ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The scanner view opens its camera asynchronously, so the test polls the view's private
        // mCamera field before showing the preview.
        await(() -> ReflectionHelpers.getField(view, "mCamera") != null);
        ShadowLooper.idleMainLooper();
        ((CameraPreview) ReflectionHelpers.getField(view, "mPreview")).showCameraPreview();

        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Preview frames are NV21: a full luma plane followed by a half-size chroma plane, which
        // gives width*height*3/2 bytes. For example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 0xFF makes the whole picture white, and chroma 0x80 is neutral, so the frame has no
        // colour.
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        // The code's side is half the shorter edge, for example 240 pixels for 640x480, which
        // leaves a white margin around it.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode("PALLET-42", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Black modules are written as luma 0 with the code centred. For 640x480 and a
                // side of 240, the top-left corner lands at row 120, column 200.
                if (code.get(x, y)) frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
            }
        }
        // Delivers the frame as if the camera had produced it, and idling the main looper then
        // lets the decoded text reach handleResult.
        shadowOf(camera).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("PALLET-42", shadowOf(scanner).getResultIntent().getStringExtra("QR_STRING"));
    }

    /**
     * Skips the camera by handing HomeActivity a ready scan result, then waits for the reply
     * dialog and returns its title.
     */
    private String upload(String password) throws Exception {
        HomeActivity home = homeAfterScanPressed(password);
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QR_STRING", "PALLET-42"));
        awaitDialog();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void scanIsUploadedWithKey() throws Exception {
        assertEquals("Success", upload("alice-secret"));
        // The server must have recorded exactly one scan, holding alice's id and the scanned text.
        assertEquals(1, erp.scans.size());
        assertArrayEquals(new String[]{"1", "PALLET-42"}, erp.scans.get(0));
    }

    @Test
    public void uploadWithStaleKeyIsRefused() throws Exception {
        // A hash of a different password makes the upload key wrong, so the upload must show Error
        // and the server must record nothing.
        assertEquals("Error", upload("old-secret"));
        assertTrue(erp.scans.isEmpty());
    }
}
