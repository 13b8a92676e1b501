/*
 * Hosts a ZXing camera scanner inside the layout's content frame and asks for camera permission
 * each time the screen is created. The scanner's camera is started with this activity as the
 * result handler in onResume and stopped in onPause, so it runs only while the screen is in front.
 * The help icon opens a dialog with the help text, and a denied permission shows a toast.
 */
package com.ems.jeffcat.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ems.jeffcat.R;
import com.ems.jeffcat.utility.GlobalClass;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    AppCompatActivity mActivity = ScannerActivity.this;
    private ZXingScannerView mScannerView;
    private final String TAG = ScannerActivity.class.getName();
    ImageView iv_help;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);

        // Request code 1 is the case that onRequestPermissionsResult checks; the request runs on
        // every creation, whatever the current grant.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);


        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The scanner view is built in code and placed inside the layout's content frame.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        iv_help = findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the help string from resources through GlobalClass.DialogShow, passing
                // false as its last argument.
                GlobalClass.DialogShow(mActivity.getResources().getString(R.string.help_content), mActivity, false);
            }
        });

        new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        // startCamera runs after the handler is set, so scan results are routed here from the
        // first frame.
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera(); // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as happens when the request is interrupted, counts as a
                // denial along with an explicit refusal.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied to camera", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }


}
