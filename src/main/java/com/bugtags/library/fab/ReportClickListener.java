package com.bugtags.library.fab;

import android.view.View;

/**
 * Click handler for the report button; it passes the click to the button's onReportAction.
 */
class ReportClickListener implements View.OnClickListener {
    final FloatingButton fb;

    ReportClickListener(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void onClick(View v) {
        fb.onReportAction();
    }
}
