/*
 * Starts the SDK for an application in a fixed order. setupCore initialises storage, app utilities
 * and location. startServices sets up relays, optional crash capture, HTTP and the background
 * service, and wires FabManager into issue handling. restoreSession applies cached init and login
 * data and refreshes init data from the network. Last, the issue relay is started.
 */
package com.bugtags.library.biz;

import android.app.Application;
import android.content.Intent;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.fab.FabManager;
import com.bugtags.library.issue.IssueContext;
import com.bugtags.library.issue.log.CrashHandler;
import com.bugtags.library.issue.relay.IssueDispatcher;
import com.bugtags.library.issue.relay.IssueRelay;
import com.bugtags.library.issue.relay.RelayManager;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.network.HttpConfig;
import com.bugtags.library.network.HttpConfigBuilder;
import com.bugtags.library.rest.InitDataRequest;
import com.bugtags.library.rest.LoginRequest;
import com.bugtags.library.utils.AppUtil;
import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.StorageUtil;

public class SdkBootstrap {
    /**
     * Lazily created under the class lock; application is null until start runs.
     */
    private static SdkBootstrap instance;
    private Application application;

    public synchronized static SdkBootstrap getInstance() {
        if (instance == null) {
            instance = new SdkBootstrap();
        }
        return instance;
    }

    /**
     * StorageUtil.init runs here, before startServices reads StorageUtil.getRootDir.
     */
    private void setupCore(IssueContext issueContext) {
        StorageUtil.init(application);
        AppUtil.init(application);
        LocationTracker.getInstance().setIssueContext(issueContext);
        // Takes effect only when SdkConfig enables location tracking; otherwise it returns without
        // asking for a fix.
        LocationTracker.getInstance().requestLocation();
    }

    /**
     * Expects the "data" object of an init response and stores its "members" part in
     * LocationTracker.
     */
    void loadMemberData(JsonData data) {
        JsonData members = data.getJson("members");
        LocationTracker.getInstance().setMemberInfo(members);
    }

    public void loadInitData() {
        InitDataRequest.send(new InitDataListener(this), new InitDataErrorListener(this));
    }

    private void initIssueRelay() {
        RelayManager.start();
    }

    private void startServices() {
        RelayManager.setup(StorageUtil.getRootDir());
        // The flag is read only at this point, so changing it through SdkConfig after start
        // neither registers nor removes the crash handler.
        if (SdkConfig.isTrackingCrashLog()) {
            CrashHandler.register(IssueRelay.getInstance());
        }
        // Headers are taken from SdkConfig at this moment; a token restored later in
        // restoreSession reaches HTTP because saveAccessToken rebuilds this config.
        HttpConfig config = new HttpConfigBuilder()
                .setBaseUrl(SdkConfig.getApiUrl())
                .setHeaders(SdkConfig.getHeaders())
                .build();
        // CachedHttp is started before restoreSession sends requests or pushes a new config to
        // CachedHttp.getInstance.
        CachedHttp.start(application, config);

        Intent serviceIntent = new Intent(application, BugtagsService.class);
        application.startService(serviceIntent);

        // FabManager is installed as the relay's appendix provider and as the dispatcher's
        // callback and listener.
        IssueRelay.getInstance().setAppendixProvider(FabManager.getInstance());
        IssueDispatcher.getInstance().setCallback(FabManager.getInstance());
        IssueDispatcher.getInstance().setListener(FabManager.getInstance());
    }

    private void restoreSession() {
        JsonData initData = InitDataRequest.getCached();
        // Usable cached member data is applied first so it is present before the network reply.
        // Both branches then request fresh init data, and a success replaces the member info.
        if (initData != null && initData.getJson("data").size() > 0) {
            loadMemberData(initData.getJson("data"));
            loadInitData();
        } else {
            loadInitData();
        }
        JsonData loginData = LoginRequest.getCached();
        if (loginData != null) {
            JsonData data = loginData.getJson("data");
            // Reads user and access_token from the cached login's "data" object;
            // SdkConfig.saveAccessToken persists the token and rebuilds the HTTP config.
            JsonData userInfo = data.getJson("user");
            String accessToken = data.getString("access_token");
            LocationTracker.getInstance().setUserInfo(userInfo);
            SdkConfig.saveAccessToken(accessToken);

            // Only a non-empty avatar URL is sent to BugtagsService, as the "url" extra with
            // start_type 100.
            if (userInfo != null && userInfo.getString("avatar").length() > 0) {
                Intent intent = new Intent(application, BugtagsService.class);
                intent.putExtra("start_type", 100);
                intent.putExtra("url", userInfo.getString("avatar"));
                application.startService(intent);
            }
        }
    }

    /**
     * Order matters: setupCore before startServices for storage, startServices before
     * restoreSession for HTTP, and the relay starts last.
     */
    public void start(IssueContext issueContext, Application application) {
        this.application = application;
        setupCore(issueContext);
        startServices();
        restoreSession();
        initIssueRelay();
    }
}
