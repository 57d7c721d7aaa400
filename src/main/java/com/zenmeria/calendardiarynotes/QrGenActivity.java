/*
 * Renders a note's text as a QR code image. The text comes in through the launching intent, is
 * encoded with a UTF-8 character-set hint, and the resulting bitmap goes into the layout's image
 * view.
 */
package com.zenmeria.calendardiarynotes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the QR code of the note text given in the "messageEdit" extra.
 */
public class QrGenActivity extends AppCompatActivity {
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme is applied before super.onCreate and setContentView so the inflated
        // layout uses it; with nothing saved the default AppTheme is used.
        theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_gen);
        String strMessage = getIntent().getStringExtra("messageEdit");
        ImageView qrImage = findViewById(R.id.qrImage);
        // Notes may be written in any language, so the text is encoded as UTF-8.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // A 512 by 512 pixel bitmap; if encoding throws, the image view stays empty and only
            // the stack trace is printed.
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(strMessage, BarcodeFormat.QR_CODE, 512, 512, hints);
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
