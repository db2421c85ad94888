/*
 * Shows a full-screen camera scanner, decodes one barcode, returns its text to the caller as the
 * QR_STRING extra with RESULT_OK, and closes. The camera runs only between onResume and onPause.
 * On each resume the activity registers itself as the view's result handler, so every decoded
 * result reaches handleResult.
 */
package ixmenia.com.pds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class NewScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        // Asks for camera permission only when it is not yet granted. The answer is not awaited,
        // because onResume starts the camera either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Finishing after the first result means each launch yields at most one scan.
        Intent data = new Intent();
        data.putExtra("QR_STRING", rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
