/*
 * Runs a ZXing reader on its own Looper thread. The constructor limits the reader to the formats
 * of the chosen mode. run creates the handler and opens the latch. After that, each decode
 * message's frame is rotated, cropped to the activity's rectangle and read, and the outcome is
 * posted to the activity's capture handler. A quit message ends the loop and the thread.
 */
package us.melretix.biketicket.qr;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import us.melretix.biketicket.R;
import us.melretix.biketicket.ui.wallet.QRCodeActivity;

/** Decodes the preview frames of the scanner on a thread of its own; a decoded code goes back as decode_succeeded. */
public class DecodeThread extends Thread {

    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    /**
     * The modes are bit flags; ALL_MODE is 0x300, so both format groups below are enabled.
     */
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE;

    private final QRCodeActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Opened once run has made the handler; getHandler blocks on it, so the thread must be started
     * before getHandler is called, or that call waits forever.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(QRCodeActivity activity, int decodeMode) {
        this.activity = activity;
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    /** Waits until the thread's looper runs. */
    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    // arg1 and arg2 are the frame's width and height, as
                    // CameraManager.requestPreviewFrame sends them.
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    /** The frame is landscape: rotated to portrait, then read within the crop rectangle. */
    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the leading width*height luminance bytes are copied, turned a quarter
                // clockwise: the pixel at column x, row y goes to row x, column height-1-y. With
                // width 4 and height 2, index 0 goes to 1 and index 7 goes to 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect crop = activity.getCropRect();
        Result result = null;
        try {
            // Width and height swap because the rotated image is height pixels wide; the crop is
            // given in those rotated coordinates.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Reset after every try, hit or miss, so no state from one frame carries into the
            // next.
            reader.reset();
        }
        Handler capture = activity.getCaptureHandler();
        if (capture == null) {
            return;
        }
        if (result != null) {
            Message message = Message.obtain(capture, R.id.decode_succeeded, result);
            message.setData(new Bundle());
            message.sendToTarget();
        } else {
            // No code was found, so the capture handler is asked to start another capture.
            Message.obtain(capture, R.id.start_capture).sendToTarget();
        }
    }
}
