/*
 * Shows an animated splash while it asks the server for menu data for the user's city and app
 * version. It then moves on to the tutorial, the main screen or an advertisement screen. The menu
 * response can update menus and event notices. When the response carries an advertisement and this
 * is not the first start, updateAdvertisement takes over: it compares the ad with what LocalAdv
 * holds, decides by display type whether to show it, and downloads the image for the screen's
 * ratio into the shared advFile, which AdvertisingActivity receives as a file Uri. When the ad is
 * not shown, the paths end in goToMain, which keeps the splash up at least mDuration ms.
 */
package us.melretix.biketicket;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import us.melretix.biketicket.api.MenuAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalAdv;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Advertisement;
import us.melretix.biketicket.ui.main.AdvertisingActivity;
import us.melretix.biketicket.ui.main.TutorialActivity;
import us.melretix.biketicket.util.AppInfoUtils;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.FileUtils;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewUtils;

public class SplashActivity extends BaseActivity {
    private static final String LogTag = "SplashActivity";
    /**
     * Fixed local copy of the ad image, adv_image/adv.jpg under the app files directory; it is set
     * at the end of onCreate and read by the ad paths.
     */
    private static File advFile;
    /**
     * Creation time in ms; goToMain measures how long the splash has been visible from this point.
     */
    long mStart = new Date().getTime();

    /**
     * Minimum time in ms the splash stays on screen before routing onwards.
     */
    long mDuration = 3000;

    private void downloadAdvImage(Advertisement advertisement) {
        BikeLog.d(LogTag, "adv download image");
        String imageUrl="";
        // Picks the image for the screen's aspect ratio: 16:9 uses image_a, 16:10 uses image_b,
        // 4:3 uses image_c, and any other ratio falls back to image_a.
        switch (Formatter.get(this)){
            case Ratio_16_9:
                imageUrl=advertisement.image_a;
                break;
            case Ratio_16_10:
                imageUrl=advertisement.image_b;
                break;
            case Ratio_4_3:
                imageUrl=advertisement.image_c;
                break;
            default:
                imageUrl=advertisement.image_a;
                break;
        }

        BikeLog.d(LogTag, String.format("adv server id > %d , local id > %d", advertisement.id, LocalAdv.getInstance().getID()));
        // Not yet downloaded: the download flag is set on success before the copy, so a later
        // launch with the same ad takes the else branch and reuses advFile.
        if (!LocalAdv.getInstance().isDownloaded()) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Two-second connect and response timeouts bound how long the download can hold the
            // splash; a failure goes straight to goToMain.
            client.setConnectTimeout(2000);
            client.setResponseTimeout(2000);
            client.get(imageUrl, new FileAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    BikeLog.d(LogTag, "adv image download onFailure");
                    goToMain();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    BikeLog.d(LogTag, "adv image download onSuccess");

                    LocalAdv.getInstance().setDownloaded();
                    BikeLog.d(LogTag, "adv image on path:>" + file.toString());
                    moveToAdvFile(file);
                }
            });
        } else {
            // Already downloaded: the saved image is shown only while the file exists, the
            // activity is not finishing and the ad is not over. An ad that is over has its file
            // and LocalAdv record removed before moving on.
            if (advFile.exists() && !isFinishing() && !LocalAdv.getInstance().isOver()) {
                Intent goToAdv = new Intent(SplashActivity.this, AdvertisingActivity.class);
                goToAdv.setData(Uri.fromFile(advFile));
                startActivity(goToAdv);
                finish();
            } else {
                if (LocalAdv.getInstance().isOver()) {
                    advFile.delete();
                    LocalAdv.getInstance().clear();
                }
                goToMain();
            }
        }
    }

    /**
     * Example: if 1200 ms have passed since mStart with mDuration 3000, judgetLoginStatus runs
     * after another 1800 ms; if 3500 ms have passed, it runs at once.
     */
    final void goToMain() {
        long stay = new Date().getTime() - mStart;
        if (stay > mDuration) {
            judgetLoginStatus();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    judgetLoginStatus();
                }
            }, mDuration - stay);
        }
    }


    /**
     * Opens the tutorial on the first start and the main screen otherwise, but only if the
     * activity is not already finishing. finish() runs in both cases.
     */
    final void judgetLoginStatus() {
        if (!isFinishing()) {
            if (LocalUser.getInstance().getIsFirstStart()) {
                Intent tutorialIntent = new Intent(SplashActivity.this, TutorialActivity.class);
                startActivity(tutorialIntent);
            } else {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);
            }
        }
        finish();
    }

    /**
     * Copies the downloaded file into advFile and opens AdvertisingActivity with its Uri. If the
     * copy throws or the file is missing, it routes to the main screen instead.
     */
    final void moveToAdvFile(File file) {
        try {
            FileUtils.copyFile(file, advFile);

            if (advFile.exists() && (!isFinishing())) {
                Intent goToAdv = new Intent(SplashActivity.this, AdvertisingActivity.class);
                goToAdv.setData(Uri.fromFile(advFile));
                startActivity(goToAdv);
                BikeLog.d(LogTag, "adv goto adv activity");
                finish();
            } else {
                goToMain();
            }
        } catch (IOException e) {
            goToMain();
            BikeLog.e(LogTag, "copy adv file error", e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);

        BikeLog.d(LogTag, Formatter.get(this).toString());

        ImageView loadingIv = (ImageView) findViewById(R.id.loadingIv);
        // The background of loadingIv must be an AnimationDrawable, or this cast throws.
        AnimationDrawable aniamtion = (AnimationDrawable) loadingIv.getBackground();
        aniamtion.start();

        // The domain check runs as a separate service and does not take part in the routing below.
        DomainIntentService.startActionDomainCheck(SplashActivity.this);

        // Routing waits on this request: success and failure both lead to goToMain unless the
        // advertisement path takes over.
        MenuAPI.appMenus(mLocalUser.getCityID(), AppInfoUtils.getVersionName(this), new RestResponseHandler() {
            @Override
            public boolean debug() {
                return true;
            }

            @Override
            public void onSuccess(int statusCode, final String json) throws JSONException {
                // The body may be an object with app_menus, events_notify and advertisement keys,
                // or a bare array that is taken as the menu list itself. Any other value just
                // continues to goToMain.
                Object value = new JSONTokener(json).nextValue();
                if (value instanceof JSONObject) {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.has("app_menus")) {
                        updateAppMenus(jsonObj.getJSONArray("app_menus").toString());
                    }
                    if (jsonObj.has("events_notify")) {
                        updateEventsNotify(jsonObj.getJSONArray("events_notify").toString());
                    }
                    // On the first start the advertisement is ignored, and goToMain then leads to
                    // the tutorial.
                    if (jsonObj.has("advertisement") && !LocalUser.getInstance().getIsFirstStart()) {
                        // the advertisement goes on to the main screen itself
                        updateAdvertisement(jsonObj.getJSONObject("advertisement").toString());
                        return;
                    }
                } else {
                    if (value instanceof JSONArray) {
                        updateAppMenus(json);
                    }
                }
                goToMain();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // The failure is only logged; the splash moves on without any menu updates.
                BikeLog.d("bike.debug", String.format("status code > %d ,json > %s", statusCode, throwable.getMessage()));
                goToMain();
            }
        });

        // 广告图片的本地存放目录
        File advFilePath = new File(getFilesDir(), "adv_image");
        // The folder is created on first use; later launches find it already there.
        if (!advFilePath.exists()) {
            advFilePath.mkdirs();
        }
        advFile = new File(advFilePath, "adv.jpg");
        BikeLog.d(LogTag, advFile.toString());
    }


    /**
     * Does nothing on the first start. An id of 0 means the server sent no ad, so the local record
     * and file are cleared. A changed id discards the old image and download state before the new
     * ad is saved, so downloadAdvImage fetches it again.
     */
    public void updateAdvertisement(String advJson) {
        if (!LocalUser.getInstance().getIsFirstStart()) {
            BikeLog.d(LogTag, advJson);
            Gson g = new Gson();
            Advertisement adv = g.fromJson(advJson, new TypeToken<Advertisement>() {
            }.getType());
            BikeLog.d(LogTag, adv.toString());
            if (adv.id == 0) {
                BikeLog.d(LogTag, "adv no find");
                LocalAdv.getInstance().clear();
                advFile.delete();
                goToMain();
            } else {
                //比对本地ID，如果发现变更，清空下载状态
                if (LocalAdv.getInstance().getID() != adv.id) {
                    BikeLog.d(LogTag, "adv id not same,clean all");
                    advFile.delete();
                    LocalAdv.getInstance().clear();
                }


                LocalAdv.getInstance().save(adv);
                // The type is read back from LocalAdv after save, so it reflects this ad. An
                // unknown type goes straight to the main screen.
                switch (LocalAdv.getInstance().getType()) {
                    case 0:// 默认的时候，展示一次
                        if (LocalAdv.getInstance().isShowedOnce()) {
                            BikeLog.d(LogTag, "adv 显示一次完成.");
                            // Only the image file is deleted here; the LocalAdv record stays as
                            // saved.
                            advFile.delete();
                            goToMain();
                        } else {
                            downloadAdvImage(adv);
                        }
                        break;
                    case 1: // 每天展示一次
                        if (LocalAdv.getInstance().isEveryDayOnce()) {
                            BikeLog.d(LogTag, "adv 每天显示一次完成.");
                            // Unlike type 0, the image file is kept here.
                            goToMain();
                        } else {
                            downloadAdvImage(adv);
                        }
                        break;
                    case 2: // 每次启动展示
                        BikeLog.d(LogTag, "adv 每次启动显示");
                        // Runs on every response; once the image is marked downloaded,
                        // downloadAdvImage shows the saved file without fetching it again.
                        downloadAdvImage(adv);
                        break;
                    default:
                        goToMain();
                        break;
                }

            }
        }


    }
}
