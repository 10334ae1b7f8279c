/*
 * Volley success callback for the init-data request; it passes a usable "data" payload to
 * SdkBootstrap.loadMemberData.
 */
package com.bugtags.library.biz;

import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.Logger;
import com.android.volley.Response;

class InitDataListener implements Response.Listener<JsonData> {
    final SdkBootstrap owner;

    InitDataListener(SdkBootstrap owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JsonData data) {
        // An empty "data" object is logged rather than applied, which leaves any member info
        // restored from cache in place.
        if (data.getJson("data").size() > 0) {
            owner.loadMemberData(data.getJson("data"));
        } else {
            Logger.log(this, "error in load init data");
        }
    }
}
