/*
 * Shows the launch screen for at least three seconds while it checks for a launch ad, then opens
 * the tutorial on a first start and the main screen otherwise. onCreate prepares the cached ad
 * image file and requests ad data. onAdvertisementResponse parses the reply with Gson, stores it
 * in LocalAdv and decides from the ad's schedule type whether to show it. Showing an ad either
 * downloads the image matching the screen's aspect ratio or reuses adv.jpg, then hands over to
 * AdvertisingActivity. Paths without an ad end in waitThenNext, which holds the screen for the
 * rest of the minimum time.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalAdv;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.data.cache.AdCache;
import us.melretix.biketicket.api.MenuAPI;
import us.melretix.biketicket.model.Advertisement;
import us.melretix.biketicket.DomainIntentService;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.FileUtils;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.IconDownloader;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.ViewInjector;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; prepareAdvDir sets it, and the ad handlers below
     * need it to be set first.
     */
    private static File adFile;
    private long minDisplayMillis = 3000;
    /**
     * Taken when the object is created, so the minimum display time is counted from construction,
     * before onCreate runs.
     */
    private long startTime = new Date().getTime();
    AdCache adCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewInjector.inject(this);
        // The directory must be prepared before the ad request, because the response handling
        // reads adFile and adCache.
        DomainIntentService.startActionDomainCheck(this);
        prepareAdvDir();
        loadAdvertisement();
    }

    private void prepareAdvDir() {
        adCache = new AdCache();
        // The adv_image folder under the internal files dir is created once and then reused.
        // adv.jpg is the single cached ad image that later steps copy into, show or delete.
        final File dir = new File(getFilesDir(),"adv_image");
        if(!dir.exists()){
            dir.mkdirs();
        }
        adFile = new File(dir,"adv.jpg");
    }

    final void loadAdvertisement(){
        // The stored city id and a fixed string go to the menu request, and
        // AdvertisementRequestCallback handles its outcome.
        MenuAPI.appMenus(mLocalUser.getCityID(),"2.4.0605", new AdvertisementRequestCallback(this));
    }

    void downloadIcons(JSONArray ads) {
        final File iconsDir = new File(getCacheDir(), "icons");
        if (!iconsDir.exists())
            iconsDir.mkdirs();
        final IconDownloader downloader = new IconDownloader(iconsDir);
        try {
            // A JSONException on any entry, such as a missing icon_url, ends the loop at that
            // entry. Downloads already started for earlier entries are kept.
            for (int i=0;i<ads.length();i++){
                final JSONObject ad = ads.getJSONObject(i);
                Logger.log("SplashActivity",ad.toString(1));
                final String url = ad.getString("icon_url");
                downloader.download(url);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void waitThenNext() {
        // Example: at 1200 ms after creation, the next screen is posted with a 1800 ms delay. Past
        // 3000 ms, it opens at once.
        if ((new Date().getTime() - this.startTime) > minDisplayMillis) {
            gotoNextScreen();
        } else {
            new Handler().postDelayed(new DelayedNextRunnable(this), minDisplayMillis - (new Date().getTime() - this.startTime));
        }
    }

    final void gotoNextScreen() {
        // If the activity is already finishing, no screen is started, but finish() still runs.
        if (!isFinishing()) {
            // A first start goes to the tutorial, which clears the flag; later starts go to the
            // main screen.
            if (LocalUser.getInstance().getIsFirstStart()) {
                startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }
        finish();
    }

    public void onAdvertisementResponse(String response) {
        // On a first start the ad is ignored, and this method does not move to the next screen.
        if (LocalUser.getInstance().getIsFirstStart()) {
            return;
        }
        Logger.log("SplashActivity",response);
        final Advertisement advertisement = new Gson().fromJson(response, new AdvertisementTypeToken(this).getType());
        Logger.log("SplashActivity",advertisement.toString());
        // An id of 0 means there is no ad, so the local ad data and the cached image are wiped
        // before moving on.
        if(advertisement.id==0) {
            Logger.log("SplashActivity","adv no find");
            LocalAdv.getInstance().clear();
            adFile.delete();
            waitThenNext();
        } else {
            // A new ad id invalidates the cached image and the stored state, so the old picture is
            // not shown for the new ad; save then records the new ad.
            if(LocalAdv.getInstance().getID()!=advertisement.id){
                Logger.log("SplashActivity","adv id not same,clean all");
                adFile.delete();
                LocalAdv.getInstance().clear();
            }
            LocalAdv.getInstance().save(advertisement);
            // The type of the saved ad picks the schedule: 0 shows once, 1 once per day, 2 on
            // every start.
            switch (LocalAdv.getInstance().getType()) {
                case 0://展示一次
                    if(LocalAdv.getInstance().isShowedOnce()) {
                        // 已经正常显示
                        Logger.log("SplashActivity","adv 显示一次完成.");
                        // The one-time ad has already been seen, so its image is deleted.
                        adFile.delete();
                        waitThenNext();
                    }else{
                        showAdvertisement(advertisement);
                    }
                    break;
                case 1://每天
                    if (LocalAdv.getInstance().isEveryDayOnce()) {
                        Logger.log("SplashActivity","adv 每天显示一次完成.");
                        waitThenNext();
                    } else {
                        showAdvertisement(advertisement);
                    }
                    break;
                case 2://每次
                    Logger.log("SplashActivity","adv 每次启动显示");
                    showAdvertisement(advertisement);
                default:

                    break;
            }
        }
    }

    private void showAdvertisement(Advertisement advertisement) {
        Logger.log("SplashActivity","adv download image");
        final Formatter.AspectRatio aspectRatio = Formatter.getAspectRatio(this);
        String imageUrl;
        // 4:3 screens use image_c and 16:10 screens use image_b. 16:9 screens and any other ratio
        // use image_a.
        switch (aspectRatio) {
            case Ratio_4_3:
                imageUrl = advertisement.image_c;
                break;
            case Ratio_16_9:
                imageUrl = advertisement.image_a;
                break;
            case Ratio_16_10:
                imageUrl = advertisement.image_b;
                break;
            default:
                imageUrl = advertisement.image_a;
                break;
        }
        Logger.log("SplashActivity",String.format("adv server id > %d , local id > %d", advertisement.id,
                LocalAdv.getInstance().getID()));
        // If the image is not downloaded yet, it is fetched with 2 s connect and response limits
        // so a slow server cannot hold the splash. AdvertisementImageHandler takes the response.
        if (!LocalAdv.getInstance().isDownloaded()) {
            final com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
            httpClient.setConnectTimeout(2 * 1000);
            httpClient.setResponseTimeout( 2 * 1000);
            httpClient.get(imageUrl, new AdvertisementImageHandler(this, this));
        } else {
            // A cached image is shown only while the activity is live and the ad is not over.
            // Otherwise an ended ad is purged and the app moves on.
            if (adFile.exists() && !isFinishing() && !LocalAdv.getInstance().isOver()) {
                final Intent intent = new Intent(this, AdvertisingActivity.class);
                intent.setData(Uri.fromFile(adFile));
                startActivity(intent);
                finish();
            } else {
                if (LocalAdv.getInstance().isOver()) {
                    adFile.delete();
                    LocalAdv.getInstance().clear();
                }
                waitThenNext();
            }
        }
    }

    void showAdvertisementFile(File file) {
        try {
            // The downloaded file is copied into adFile, the file AdvertisingActivity receives. A
            // copy failure falls back to the normal next screen.
            FileUtils.copyFile(file, adFile);
            if (adFile.exists() && !isFinishing()) {
                final Intent intent = new Intent(this, AdvertisingActivity.class);
                intent.setData(Uri.fromFile(adFile));
                startActivity(intent);
                Logger.log("SplashActivity","adv goto adv activity");
                finish();
            } else {
                waitThenNext();
            }
        } catch (IOException e) {
            waitThenNext();
            Logger.logError("SplashActivity","copy adv file error", e);
        }
    }
}
