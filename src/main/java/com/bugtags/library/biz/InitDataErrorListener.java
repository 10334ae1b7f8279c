package com.bugtags.library.biz;

import com.bugtags.library.utils.LogUtil;
import com.bugtags.library.vender.volley.Response;
import com.bugtags.library.vender.volley.VolleyError;

class InitDataErrorListener implements Response.ErrorListener {
    final SdkBootstrap owner;

    InitDataErrorListener(SdkBootstrap owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.log(this, "error in load init data: " + error);
    }
}
