/*
 * Runs the camera QR scanner: each time the screen resumes it opens the camera on the preview
 * surface, starts a CaptureActivityHandler, and maps the on-screen scan frame to a crop rectangle
 * in preview coordinates. Opening the camera needs a surface, so whichever comes second, onResume
 * or surfaceCreated, does it; hasSurface records which case applies. handleDecode receives the
 * decoded text and routes it. Links on the app's own host are dispatched by their first query
 * parameter to redemption calls, a result for the caller, or other screens. Other web links open
 * in a browser, and anything else gets an error dialog.
 */
package us.melretix.biketicket.ui.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.EventAPI;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.qr.BeepManager;
import us.melretix.biketicket.qr.CameraManager;
import us.melretix.biketicket.qr.CaptureActivityHandler;
import us.melretix.biketicket.qr.DecodeThread;
import us.melretix.biketicket.qr.InactivityTimer;
import us.melretix.biketicket.ui.coupon.CouponListActivity;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;
import us.melretix.biketicket.ui.film.FilmDetailsActivity;
import us.melretix.biketicket.ui.hoishow.HoishowDetailActivity;
import us.melretix.biketicket.ui.wallet.recharge.RechargeActivity;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.utils.Logger;

public class QRCodeActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Canonical class name, used as the log tag.
     */
    private static final String TAG = QRCodeActivity.class.getCanonicalName();
    private SurfaceView surfaceView = null;
    private CaptureActivityHandler captureHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether it can open the
     * camera now or must wait for the surface callback.
     */
    private boolean hasSurface = false;
    private CameraManager cameraManager;
    /**
     * Scan-frame bounds in camera preview coordinates, filled by calculateCropRect once the camera
     * is open; null until then.
     */
    private Rect cropRect = null;

    // UI
    private RelativeLayout containerLayout;
    private RelativeLayout scanCropView;
    private ImageView scanLine;
    private ImageView torchView;
    /**
     * Copied from the caller's "scan_type" extra; "scan_from_coupon" restricts accepted codes to
     * coupons and coupon codes.
     */
    private String scanType = "";

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initToolBar();
        // With no extra present this is null, which replaces the empty default above.
        scanType = getIntent().getStringExtra("scan_type");
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        containerLayout = (RelativeLayout) findViewById(R.id.capture_container_layout);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        torchView = (ImageView) findViewById(R.id.torch_switch);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        //开启移动动画
        TranslateAnimation scanAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f
        );
        scanAnimation.setDuration(3000);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(scanAnimation);
    }

    @Override
    public void onToolBarLeftViewClick(View view) {
        super.onToolBarLeftViewClick(view);
        // Stops the inactivity timer as soon as the back arrow is used, not only in onDestroy.
        inactivityTimer.shutdown();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setTitleViewText("扫一扫");
        mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.white_color));
        mToolBarHelper.setLeftViewIcon(R.drawable.back_white);
        mToolBarHelper.setToolBarBackground(android.R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is built on every resume because onPause closes the previous one's
        // driver.
        cameraManager = new CameraManager(getApplication());
        // Cleared so that initCamera builds a fresh handler for this resume.
        captureHandler = null;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // No surface yet: surfaceCreated will call initCamera once the preview surface exists.
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the decode handler before the camera driver is closed below.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        // The callback is removed only while no surface exists; with a surface alive it stays
        // registered so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        beepManager.close();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against opening the camera twice when the surface callback follows an onResume
        // that already had a surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A barcode has been decoded: dispatches on its contents and fills the
     * bundle with the crop size and the decoded text.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle    Receives the crop width, height and the result text.
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        inactivityTimer.onActivity();
        // 发出声音
        beepManager.playBeep();
        Logger.debug(TAG, "扫码成功!!!!>>> " + rawResult.toString());
        String qrCode = rawResult.getText();
        String type = "";
        String value = "";
        // 构建跳转意图
        Intent resultIntent = new Intent();
        Intent nextIntent = new Intent();

        // Host test only; bare text without a scheme is checked as if it began with http.
        if (isAppHost(qrCode)) {
            // Coarse early filter in coupon mode on the whole text; the parsed type is checked
            // again below.
            if (scanType.equals("scan_from_coupon") && !qrCode.contains("coupon") && !qrCode.contains("coupon_code")) {
                showLongToast("优惠入口只能识别优惠券和优惠码!");
                return;
            }
            // Path-style red-packet links carry the id as the last path segment:
            // ".../red_packets/42.json" yields "42".
            if (qrCode.contains("red_packets")) {
                Logger.debug(TAG, "旧版红包君来了.");
                String[] stringSplit = qrCode.split("/");
                String redPacketId = stringSplit[stringSplit.length - 1].replace(".json", "");
                resultIntent.putExtra("type", "red_packet_id");
                resultIntent.putExtra("value", redPacketId);
                // 领取红包
                redeemRedPacket(resultIntent);
            } else {
                Uri uri = Uri.parse(qrCode);
                Set<String> parameterNames = uri.getQueryParameterNames();
                // With no query parameters, type stays empty and the switch below falls to the
                // default branch, which opens the link in a browser.
                if (parameterNames.size() > 0) {
                    type = parameterNames.iterator().next();
                    value = uri.getQueryParameter(type);
                }
                Logger.debug(TAG, "type > " + type);
                if (scanType.equals("scan_from_coupon") && !type.equals("coupon") && !type.equals("coupon_code")) {
                    showLongToast("优惠入口只能识别优惠券和优惠码!");
                    return;
                }

                // In coupon mode the code goes back to the calling screen through setResult
                // instead of opening a new screen.
                if (scanType.equals("scan_from_coupon")) {
                    if (type.equals("coupon")) {
                        Logger.debug(TAG, "优惠劵来了.");
                        resultIntent.putExtra("type", type);
                        resultIntent.putExtra("value", value);
                        setResult(RESULT_OK, resultIntent);
                        MobclickAgent.onEvent(this, "function_scan_coupon");
                        finish();
                    } else if (type.equals("coupon_code")) {
                        Logger.debug(TAG, "优惠码来了.");
                        resultIntent.putExtra("type", type);
                        resultIntent.putExtra("value", value);
                        setResult(RESULT_OK, resultIntent);
                        MobclickAgent.onEvent(this, "function_scan_couponcode");
                        finish();
                    }
                    return;
                }

                // Red packets and events stay on this screen while the server call runs. The other
                // cases start a screen or the browser and then finish.
                switch (type) {
                    case "event_id":
                        Logger.debug(TAG, "活动来了.");
                        resultIntent.putExtra("type", type);
                        resultIntent.putExtra("value", value);
                        redeemEvent(resultIntent);
                        break;
                    case "red_packet_id":
                        Logger.debug(TAG, "新版红包来了.");
                        resultIntent.putExtra("type", type);
                        resultIntent.putExtra("value", value);
                        MobclickAgent.onEvent(this, "function_scan_redpacket");
                        redeemRedPacket(resultIntent);
                        break;
                    case "coupon":
                        Logger.debug(TAG, "优惠劵来了.");
                        nextIntent.putExtra("type", type);
                        nextIntent.putExtra("value", value);
                        nextIntent.setClass(this, CouponListActivity.class);
                        MobclickAgent.onEvent(this, "function_scan_coupon");
                        startActivity(nextIntent);
                        finish();
                        return;
                    case "giftcard":
                        Logger.debug(TAG, "礼品卡来了.");
                        resultIntent.putExtra("type", type);
                        resultIntent.putExtra("value", value);
                        // The gift-card screen gets the type and value extras copied from
                        // resultIntent.
                        nextIntent.putExtras(resultIntent);
                        nextIntent.setClass(this, RechargeActivity.class);
                        MobclickAgent.onEvent(this, "function_scan_giftcard");
                        startActivity(nextIntent);
                        finish();
                        break;
                    case "coupon_code":
                        Logger.debug(TAG, "优惠码来了.");
                        nextIntent.putExtra("type", type);
                        nextIntent.putExtra("value", value);
                        nextIntent.setClass(this, CouponListActivity.class);
                        MobclickAgent.onEvent(this, "function_scan_couponcode");
                        startActivity(nextIntent);
                        finish();
                        return;
                    case "film_id":
                        Logger.debug(TAG, "电影来了.");
                        nextIntent.setClass(this, FilmDetailsActivity.class);
                        nextIntent.putExtra("film_id", value);
                        startActivity(nextIntent);
                        finish();
                        break;
                    case "cinema_id":
                        Logger.debug(TAG, "影院来了.");
                        nextIntent.setClass(this, CinemaScheduleActivity.class);
                        nextIntent.putExtra("cinema_id", value);
                        startActivity(nextIntent);
                        finish();
                        break;
                    case "show_id":
                        Logger.debug(TAG, "演出来了.");
                        nextIntent.setClass(this, HoishowDetailActivity.class);
                        nextIntent.putExtra("hoishowId", value);
                        startActivity(nextIntent);
                        finish();
                        break;
                    default:
                        new UIHelper(this).openBrowser(qrCode);
                        finish();
                        break;
                }
            }
        } else if (URLUtil.isNetworkUrl(qrCode)) {
            new UIHelper(this).openBrowser(qrCode);
            finish();
        } else {
            // Neither an app-host link nor an http or https URL.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("无效二维码.请检查.")
                    .setPositiveButton(R.string.me_ok, new ScanErrorListener(this))
                    .create().show();
        }

        // Reports the crop size in preview pixels and the raw text back through the bundle.
        bundle.putInt("width", cropRect.width());
        bundle.putInt("height", cropRect.height());
        bundle.putString("result", rawResult.getText());
    }

    private static boolean isAppHost(String text) {
        Uri uri = Uri.parse(text);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + text);
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("dan-che.com") || host.endsWith(".dan-che.com");
    }

    /**
     * Opens the camera on the given surface, creates the capture handler if missing, and computes
     * the crop rectangle. The crop needs the camera resolution, so it must run after openDriver.
     * Camera failures, whether I/O or runtime, show an error dialog instead of crashing.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback can arrive after the camera was already opened from onResume.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);

            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager, DecodeThread.ALL_MODE);
            }

            calculateCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
    }

    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.network_error_message));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new CameraErrorOkListener(this));
        builder.setOnCancelListener(new CameraErrorCancelListener(this));
        builder.show();
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * Maps the scan frame's position and size in the layout onto camera
     * preview coordinates.
     */
    private void calculateCropRect() {
        // Takes the resolution's y as the preview width and its x as the height, matching the
        // portrait layout.
        int camera_preview_width = cameraManager.getCameraResolution().y;
        int camera_preview_height = cameraManager.getCameraResolution().x;

        Logger.debug(TAG, String.format("摄像头的宽高: (w:h)  > %d : %d", camera_preview_width, camera_preview_height));
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);
        Logger.debug(TAG, "位置:" + Arrays.toString(location));
        int crop_view_x = location[0];

        Logger.debug(TAG, "getStatusBarHeight:" + getStatusBarHeight());
        Logger.debug(TAG, "getActionBarHeight:" + getActionBarHeight());
        // The window location includes the status bar and action bar, so both heights are
        // subtracted to get a y relative to the container. Either height is 0 when it cannot be
        // found.
        int crop_view_y = location[1] - getStatusBarHeight() - getActionBarHeight();
        // 扫码框的宽高
        int target_scan_width = scanCropView.getWidth();
        int target_scan_height = scanCropView.getHeight();

        Logger.debug(TAG, String.format("scanCropView的宽高: (w:h)  > %d : %d", target_scan_width, target_scan_height));
        int screen_width = containerLayout.getWidth();
        int screen_height = containerLayout.getHeight();
        Logger.debug(TAG, String.format("布局容器的宽高: (w:h)  > %d : %d", screen_width, screen_height));

        int crop_x = crop_view_x * camera_preview_width / screen_width;
        int crop_y = crop_view_y * camera_preview_height / screen_height;

        Logger.debug(TAG, String.format("截图坐标开始: (x:y)  > %d : %d", crop_x, crop_y));

        target_scan_width = camera_preview_width * target_scan_width / screen_width;
        target_scan_height = camera_preview_height * target_scan_height / screen_height;

        cropRect = new Rect(crop_x, crop_y,
                target_scan_width + crop_x, target_scan_height + crop_y);

        Logger.debug(TAG, String.format("截取的矩形:   > %s", cropRect));
    }


    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and resolves it
     * to pixels; any failure is logged and gives 0.
     */
    private int getStatusBarHeight() {
        Class<?> c;
        Object obj;
        Field field;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return sbar;
    }

    /**
     * Resolves the theme's actionBarSize to pixels; gives 0 if the theme does not define it.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private void redeemRedPacket(Intent intent) {
        Intent nextIntent = new Intent();
        String redPacketId = intent.getStringExtra("value");
        // The outcome of the claim is handled by RedPacketCallback, which is given this screen and
        // the red packet id.
        RedPacketAPI.get(mLocalUser.getApiToken(), redPacketId, new RedPacketCallback(this, mActivity, nextIntent, redPacketId));
    }

    private void redeemEvent(Intent intent) {
        String eventId = intent.getStringExtra("value");
        String apiToken = mLocalUser.getApiToken();
        // EventCallback handles the server's answer for this event id.
        EventAPI.id(eventId, apiToken, new EventCallback(this));
    }
}
