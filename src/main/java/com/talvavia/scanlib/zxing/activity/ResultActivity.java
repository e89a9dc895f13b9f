/*
 * Displays a scan result passed in the launching intent's extras. It sizes the image view from the
 * "width" and "height" ints with fixed margins, shows the "result" string as text, and decodes the
 * "barcode_bitmap" bytes into the image. If there are no extras, the views keep their layout
 * defaults.
 */
package com.talvavia.scanlib.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.scanlib.R;

public class ResultActivity extends Activity {
    private ImageView mResultImage;
    private TextView mResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Bundle bundle = getIntent().getExtras();
        mResultImage = (ImageView) findViewById(R.id.result_image);
        mResultText = (TextView) findViewById(R.id.result_text);

        if (bundle != null) {

            // getInt returns 0 for a missing key, so absent sizes give a zero-sized image view.
            int width = bundle.getInt("width");
            int height = bundle.getInt("height");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // Converts dp to pixels using the display density. For example, 30dp at density 2.0
            // gives 60px; the int cast truncates any fraction.
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            mResultImage.setLayoutParams(layoutParams);
            String result = bundle.getString("result");
            mResultText.setText(result);
            byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
            Bitmap barcodeBitmap = null;
            if (compressedBitmap != null) {
                barcodeBitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0,
                        compressedBitmap.length, null);
                // Makes a mutable RGB_565 copy, which stores two bytes per pixel and has no alpha
                // channel.
                barcodeBitmap = barcodeBitmap.copy(Bitmap.Config.RGB_565, true);
            }
            // When no bytes were sent, the null bitmap clears the image view.
            mResultImage.setImageBitmap(barcodeBitmap);
        }
    }
}
