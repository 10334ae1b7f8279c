package com.bugtags.library.biz;

import com.bugtags.library.utils.JsonData;
import com.bugtags.library.utils.LogUtil;
import com.bugtags.library.vender.volley.Response;

class InitDataListener implements Response.Listener<JsonData> {
    final SdkBootstrap owner;

    InitDataListener(SdkBootstrap owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JsonData data) {
        if (data.getJson("data").size() > 0) {
            owner.loadMemberData(data.getJson("data"));
        } else {
            LogUtil.log(this, "error in load init data");
        }
    }
}
