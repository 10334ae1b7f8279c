/*
 * Drives the QR scanning loop by passing messages between the camera, a background decode thread
 * and the scanning activity. The constructor starts the decode thread and the preview, then asks
 * for the first frame. Each frame request sends a decode message to the decode thread's handler,
 * and results come back here as messages that move the state between PREVIEW, SUCCESS and DONE.
 */
package us.melretix.biketicket.qr;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

import us.melretix.biketicket.R;
import us.melretix.biketicket.ui.wallet.QRCodeActivity;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */

public class CaptureActivityHandler extends Handler {
    private final QRCodeActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    /**
     * Only SUCCESS lets restartPreviewAndDecode request a new frame: PREVIEW means a request is
     * already out, and DONE means shutdown has begun.
     */
    private State state;

    public CaptureActivityHandler(QRCodeActivity activity, CameraManager cameraManager, int decodeMode) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity,decodeMode);
        this.decodeThread.start();
        // Starting at SUCCESS is what lets the restartPreviewAndDecode call below issue the first
        // frame request.
        this.state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            // Unlike restart_preview, this requests a frame whatever the current state is.
            case R.id.start_capture:
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(
                        decodeThread.getHandler(),
                        R.id.decode);

                break;
            case R.id.decode_succeeded:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, message.getData());
                break;
            case R.id.return_scan_result:
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // Quit goes out after the preview stops so the decode thread can end. The join below waits
        // up to 500 ms and then carries on whether or not the thread has ended.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.start_capture);
    }

    private void restartPreviewAndDecode() {
        // This guard keeps a second frame request from going out while one is pending, so a call
        // during PREVIEW or DONE does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }

    }

    enum State {
        PREVIEW, SUCCESS, DONE
    }

}
