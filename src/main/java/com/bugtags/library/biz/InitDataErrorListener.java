/*
 * Volley error callback for the init-data request made by SdkBootstrap.
 */
package com.bugtags.library.biz;

import com.bugtags.library.utils.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class InitDataErrorListener implements Response.ErrorListener {
    final SdkBootstrap owner;

    InitDataErrorListener(SdkBootstrap owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only logs the failure. Nothing in the owner changes, and no retry is made, so previously
        // loaded member info stays as it was.
        Logger.log(this, "error in load init data: " + error);
    }
}
