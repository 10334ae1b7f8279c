/*
 * Full-screen dialog that shows a cinema's name and description. The description is rendered from
 * HTML, and a close view dismisses the dialog.
 */
package us.melretix.biketicket.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CinemaInfoDialog extends Dialog {

    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.desc)
    TextView desc;

    public CinemaInfoDialog(Context context, String cinemaName, String cinemaDesc) {
        super(context, R.style.fullscreenDialog);
        setContentView(R.layout.popup_cinema_info);
        // Binding has to happen after setContentView, because the name and desc fields are used
        // right below.
        ViewUtils.inject(this);

        name.setText(cinemaName);
        // Html.fromHtml turns tags in the description into styled text instead of showing them
        // literally.
        desc.setText(Html.fromHtml(cinemaDesc));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
