/*
 * Shows the activity's areas as a grid of checkboxes and keeps the selection in step with the
 * ticket controls. Each Area carries its own isSelected flag, and getView reads that flag to
 * restore checked state on recycled views. selectedArea and unSelectedArea rewrite those flags and
 * the activity's shared selectedArea and ticketCount fields, update buttons and labels, then call
 * notifyDataSetChanged so the grid redraws. The adapter keeps no list of its own and reads
 * activity.areaList on every call.
 */
package us.melretix.biketicket.hoishow;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Area;

class AreaGridViewAdapter extends BaseAdapter {
    final HoishowChooseAreaActivity activity;

    AreaGridViewAdapter(HoishowChooseAreaActivity activity) {
        this.activity = activity;
    }

    /**
     * Every flag is cleared and only the matching id is set, so checking a second box unchecks the
     * first on the redraw. A sold-out area sets the count to 0 and disables the counter and submit
     * buttons; any other area starts at one ticket and shows its price.
     */
    final void selectedArea(String areaId) {
        for (int i = 0, len = activity.areaList.size(); i < len; i++) {
            Area area = activity.areaList.get(i);
            area.isSelected = false;
            if (area.id.equals(areaId)) {
                area.isSelected = true;
                activity.selectedArea = area;
                activity.areaSubmitOrderButton.setVisibility(View.VISIBLE);
                if (area.isSoldOut) {
                    activity.reduceTicketButton.setEnabled(false);
                    activity.increaseTicketButton.setEnabled(false);
                    activity.ticketCount = 0;
                    activity.ticketCountTextView.setText("" + activity.ticketCount);
                    activity.areaLeftTicketCountTextView.setText("该区已售罄");
                    activity.areaSubmitOrderButton.setText("已售罄");
                    activity.areaSubmitOrderButton.setBackgroundColor(activity.getResources().getColor(R.color.clouds));
                    activity.areaSubmitOrderButton.setEnabled(false);
                } else {
                    activity.areaSubmitOrderButton.setBackgroundColor(activity.getResources().getColor(R.color.primary_color));
                    activity.reduceTicketButton.setEnabled(true);
                    activity.increaseTicketButton.setEnabled(true);
                    activity.areaSubmitOrderButton.setEnabled(true);
                    activity.ticketCount = 1;
                    activity.ticketCountTextView.setText("" + activity.ticketCount);
                    activity.areaSubmitOrderButton.setText("下单（￥" + activity.ticketCount * area.price + "）");
                    // With five or fewer seats left, the remaining count is the limit and is
                    // highlighted; above five, the fixed per-user limit of 5 is shown instead,
                    // matching the cap in IncreaseTicketListener.
                    if (area.leftSeats <= 5) {
                        String text = "剩余" + area.leftSeats + "张,您最多可购买" + area.leftSeats + "张";
                        // For leftSeats 3 the span covers indices 0 to 4: one digit plus the three
                        // other characters of the prefix.
                        SpannableString spannableString = new SpannableString(text);
                        // colour the leading "剩余N张" part
                        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.primary_color)), 0, String.valueOf(area.leftSeats).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.areaLeftTicketCountTextView.setText(spannableString);
                    } else {
                        activity.areaLeftTicketCountTextView.setText("您最多可购买5张");
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs when the checked box is unchecked; a null selection makes the submit and increase
     * listeners refuse to act until another area is checked.
     */
    final void unSelectedArea() {
        for (int i = 0, len = activity.areaList.size(); i < len; i++) {
            Area a = activity.areaList.get(i);
            a.isSelected = false;
        }
        notifyDataSetChanged();
        activity.selectedArea = null;
        activity.ticketCount = 0;
        activity.ticketCountTextView.setText("" + activity.ticketCount);
        activity.areaLeftTicketCountTextView.setText("剩余可购0张");
        activity.areaSubmitOrderButton.setText("请选择购票数量");
    }

    @Override
    public int getCount() {
        return activity.areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast directly, so the area_check_box layout's root must be a
        // CheckBox.
        CheckBox checkBox = convertView == null
                ? (CheckBox) LayoutInflater.from(activity).inflate(R.layout.area_check_box, null)
                : (CheckBox) convertView;
        final Area a = activity.areaList.get(position);
        // The old listener is removed before setChecked so that restoring a recycled box does not
        // fire the previous area's listener and re-enter selectedArea or unSelectedArea during
        // binding.
        checkBox.setOnCheckedChangeListener(null);
        if (a.isSelected) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        String text = a.name;
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.checkbox_bg);
        checkBox.setBackground(drawable);
        checkBox.setTextColor(activity.getResources().getColorStateList(R.color.area_check_text_color));
        text += "\n ￥" + a.price;
        checkBox.setOnCheckedChangeListener(new AreaCheckedChangeListener(this, a));

        SpannableString spannableString = new SpannableString(text);
        // Only the name before the newline is enlarged; the price line keeps the default size.
        spannableString.setSpan(new RelativeSizeSpan(1.45f), 0, a.name.length(), 0);
        checkBox.setText(spannableString);
        return checkBox;
    }
}
