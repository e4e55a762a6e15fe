/*
 * Encodes the code as a Code 128 barcode with ZXing, copies the resulting bit matrix into a bitmap
 * pixel by pixel, and shows it above the plain text. The window's width, background and brightness
 * are set before the views are filled. Any encoding error is caught, so the dialog still opens.
 */
package io.ralvobex.wafiicr.wafii;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * Shows a code as a barcode with the code written under it, at full screen brightness so that a
 * cashier's scanner can read it. An empty code cannot be encoded, so only its text is shown.
 */
public class BarCodeDialog extends Dialog {

    /**
     * Requested size in pixels. The bitmap is sized from the returned matrix, not from these
     * constants.
     */
    private static final int BARCODE_WIDTH = 600;
    private static final int BARCODE_HEIGHT = 200;

    private String code = "";

    public BarCodeDialog(Activity activity, String code) {
        super(activity);
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_barcode);

        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // This brightness is a window attribute, so it applies only while this dialog's window
            // is shown.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            getWindow().setAttributes(layoutParams);
        }

        ImageView barcodeImageView = findViewById(R.id.barcode_img);
        TextView codeTxt = findViewById(R.id.barcode_txt);
        // Set before encoding, so the text appears even if encoding fails.
        codeTxt.setText(code);

        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT);
            Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < bitMatrix.getWidth(); x++) {
                for (int y = 0; y < bitMatrix.getHeight(); y++) {
                    // Set bits become black and clear bits white. A 600×200 matrix, for example,
                    // means 120,000 setPixel calls on the main thread.
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            barcodeImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure leaves the image view empty while the text stays.
            e.printStackTrace();
        }
    }
}
