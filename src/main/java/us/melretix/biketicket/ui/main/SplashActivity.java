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
import us.melretix.biketicket.data.prefs.AccountManager;
import us.melretix.biketicket.data.prefs.AppConfig;
import us.melretix.biketicket.data.cache.AdCache;
import us.melretix.biketicket.api.ApiClient2;
import us.melretix.biketicket.model.Advertisement;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.base.DomainIntentService;
import us.melretix.biketicket.utils.FileCopier;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.IconDownloader;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.ViewInjector;

public class SplashActivity extends BaseActivity {
    private static File adFile;
    private long minDisplayMillis = 3000;
    private long startTime = new Date().getTime();
    AdCache adCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewInjector.inject(this);
        DomainIntentService.start(this);
        prepareAdvDir();
        loadAdvertisement();
    }

    private void prepareAdvDir() {
        adCache = new AdCache();
        final File dir = new File(getFilesDir(),"adv_image");
        if(!dir.exists()){
            dir.mkdirs();
        }
        adFile = new File(dir,"adv.jpg");
    }

    final void loadAdvertisement(){
        ApiClient2.getAdvertisement(UserSession.getToken(),"2.4.0605", new AdvertisementRequestCallback(this));
    }

    private void downloadIcons(JSONArray ads) {
        final File iconsDir = new File(getCacheDir(), "icons");
        if (!iconsDir.exists())
            iconsDir.mkdirs();
        final IconDownloader downloader = new IconDownloader(iconsDir);
        try {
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
        if ((new Date().getTime() - this.startTime) > minDisplayMillis) {
            gotoNextScreen();
        } else {
            new Handler().postDelayed(new DelayedNextRunnable(this), minDisplayMillis - (new Date().getTime() - this.startTime));
        }
    }

    final void gotoNextScreen() {
        if (!isFinishing()) {
            if (AppConfig.getInstance().isFirstLaunch()) {
                startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }
        finish();
    }

    public void onAdvertisementResponse(String response) {
        if (AppConfig.getInstance().isFirstLaunch()) {
            return;
        }
        Logger.log("SplashActivity",response);
        final Gson gson = new Gson();
        final AdvertisementTypeToken type = new AdvertisementTypeToken(this);
        final Advertisement advertisement = gson.fromJson(response, type.getType());
        Logger.log("SplashActivity",advertisement.toString());
        if(advertisement.id==0) {
            Logger.log("SplashActivity","adv no find");
            AccountManager.getInstance().clear();
            adFile.delete();
            waitThenNext();
        } else {
            if(AccountManager.getInstance().getAdvertisementId()!=advertisement.id){
                Logger.log("SplashActivity","adv id not same,clean all");
                adFile.delete();
                AccountManager.getInstance().clear();
            }
            AccountManager.getInstance().saveAdvertisement(advertisement);
            switch (AccountManager.getInstance().getDisplayMode()) {
                case 0://展示一次
                    if(AccountManager.getInstance().isShownOnce()) {
                        // 已经正常显示
                        Logger.log("SplashActivity","adv 显示一次完成.");
                        adFile.delete();
                        waitThenNext();
                    }else{
                        showAdvertisement(advertisement);
                    }
                    break;
                case 1://每天
                    if (AccountManager.getInstance().isShownToday()) {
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
                AccountManager.getInstance().getAdvertisementId()));
        if (!AccountManager.getInstance().isImageDownloaded()) {
            final com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
            httpClient.c(2 * 1000);
            httpClient.d( 2 * 1000);
            httpClient.a(imageUrl, new AdvertisementImageHandler(this, this));
        } else {
            if (adFile.exists() && !isFinishing() && !AccountManager.getInstance().isImageOutdated()) {
                final Intent intent = new Intent(this, AdvertisingActivity.class);
                intent.setData(Uri.fromFile(adFile));
                startActivity(intent);
                finish();
            } else {
                if (AccountManager.getInstance().isImageOutdated()) {
                    adFile.delete();
                    AccountManager.getInstance().clear();
                }
                waitThenNext();
            }
        }
    }

    private void showAdvertisementFile(File file) {
        try {
            FileCopier.copy(file, adFile);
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
