/*
 * Shows one performance's seating areas as a grid of checkable blocks, together with a ticket
 * counter whose total price appears on the buy button owned by the hosting activity. Checking a
 * block makes the nested adapter select that area. The adapter writes straight into this
 * fragment's fields (selected area, ticket count, buttons, labels) and reports the area and count
 * to the activity. The plus and minus listeners then move the count within the selected area's
 * limits. Every one of these paths needs onCreateView to have run first, and setParentViewpager
 * must be called before adjustParentViewPagerHeight.
 */
package us.melretix.biketicket.hoishow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Area;
import us.melretix.biketicket.model.Performance;
import us.melretix.biketicket.ui.hoishow.HoishowChooseAreaActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;
import us.melretix.biketicket.views.ExpandableHeightGridView;

public class HoishowChooseAreaFragment extends BaseFragment {

    /**
     * Zero means no area is chosen; the adapter sets it to 1 when an area with seats is selected
     * and to 0 when the area is sold out or the selection is cleared.
     */
    int mTicketCount = 0;
    @ViewInject(R.id.hoishow_choose_area_gridview)
    private ExpandableHeightGridView mAreaGridView;
    @ViewInject(R.id.hoishow_choose_area_reduce_ticket_button)
    ImageButton mReduceTicketButton;
    @ViewInject(R.id.hoishow_choose_area_increase_ticket_button)
    ImageButton mIncreaseTicketButton;
    @ViewInject(R.id.hoishow_choose_area_ticket_count_textview)
    TextView mTicketCountTextView;
    @ViewInject(R.id.hoishow_choose_area_left_ticket_count_textview)
    TextView mAreaLeftTicketCountTextView;
    CustomFButton mSubmitButton;
    HoishowChooseAreaActivity mParentActivity;
    private Performance mPerformance;
    private List<Area> mAreaList = new ArrayList<>();
    private AreaGridViewAdapter mAdapter;
    /**
     * Written only by the adapter's selectedArea and unSelectedArea; while it is null the increase
     * button just shows a toast.
     */
    public Area mSelectedArea;
    /**
     * Page index read from the arguments; it is passed to the activity's setArea so the activity
     * knows which page the chosen area belongs to.
     */
    int mCurrentPosition;
    private ViewPager mParentViewPager;

    /**
     * The performance and position travel in the arguments bundle and are read back in
     * onCreateView, so the performance has to be Serializable.
     */
    public static HoishowChooseAreaFragment getInstance(Performance performance, int currentPosition) {
        HoishowChooseAreaFragment fragment = new HoishowChooseAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("performance", performance);
        bundle.putInt("position", currentPosition);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setParentViewpager(ViewPager parentViewpager) {
        mParentViewPager = parentViewpager;
    }

    /**
     * 根据区域数量和格子高度，重新调整容器ViewPager的高度
     */
    public void adjustParentViewPagerHeight() {
        // Without a pager the exception is only printed, and no resize happens.
        if (mParentViewPager == null) {
            try {
                throw new Exception("parentViewPager can not be null, you need to call setParentViewpager");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The grid is taken to have three columns: 7 areas give ceil(7 / 3.0) = 3 rows, and
            // dividing by 3.0 keeps integer division from dropping the partial row.
            int rows = (int) Math.ceil(mAreaList.size() / 3.0);
            int itemHeight = ViewUtils.getMaxGridItemHeight(mAreaGridView);
            int allHeight = rows * itemHeight;
            // The sum is passed through dip2px, so it is treated as dp: 3 rows with an item height
            // of 80 give 240 + 100 = 340 dp of pager height.
            mParentViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(getActivity(), allHeight + 100)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_hoishow_choose_area, container, false);

        // Injection has to come before setupViews, because setupViews attaches listeners to the
        // injected buttons.
        ViewUtils.inject(this, layout);
        setupViews();
        mPerformance = (Performance) getArguments().getSerializable("performance");
        mCurrentPosition = getArguments().getInt("position");

        // The adapter gets this same list reference, so the isSelected flags it sets live on the
        // performance's own Area objects.
        mAreaList = mPerformance != null ? mPerformance.areas : null;
        mAdapter = new AreaGridViewAdapter(this, getActivity(), mAreaList);
        mAreaGridView.setAdapter(mAdapter);
        // The hosting activity must be a HoishowChooseAreaActivity; the submit button comes from
        // that activity, not from this layout.
        mParentActivity = (HoishowChooseAreaActivity) getActivity();
        mSubmitButton = mParentActivity.getBuyButton();

        return layout;
    }

    private void setupViews() {
        mReduceTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1 here. The increase button is re-enabled because it
                // may have been disabled at the five-ticket limit.
                if (mTicketCount > 1) {
                    mIncreaseTicketButton.setEnabled(true);
                    mTicketCountTextView.setText(--mTicketCount + "");

                    if (mSelectedArea != null) {
                        // Example: 2 tickets at 80.0 give a button text ending in "（￥160.00）".
                        float totalPrice = mTicketCount * mSelectedArea.price;
                        mSubmitButton.setText(String.format(getString(R.string.buy_ticket) + "（￥%.2f）", totalPrice));
                    }
                    mParentActivity.updateTicketCount(mTicketCount);
                }
            }
        });
        mIncreaseTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedArea == null) {
                    showShortToast("请选择区域");
                    return;
                }
                // A press does nothing once the count reaches the area's leftSeats; with 3 seats
                // left and a count of 3 there is no message at all.
                if (mTicketCount < mSelectedArea.leftSeats) {

                    // The five-ticket cap is checked only on the press after the count reaches 5,
                    // and that press disables the button.
                    if (mTicketCount >= 5) {
                        mIncreaseTicketButton.setEnabled(false);
                        showShortToast("单个用户一次最多只能买5张票");
                        return;
                    }
                    mTicketCountTextView.setText(++mTicketCount + "");
                    if (mSelectedArea != null) {
                        float totalPrice = mTicketCount * mSelectedArea.price;
                        mSubmitButton.setText(String.format(getString(R.string.buy_ticket) + " ￥%.2f", totalPrice));
                    }
                    mParentActivity.updateTicketCount(mTicketCount);
                }
            }
        });
    }

    /**
     * Delegates to the adapter, which resets the count and tells the activity that no area is set;
     * it does nothing if no area is selected.
     */
    public void deSelectArea() {
        mAdapter.unSelectedArea();
    }

    /**
     * Holds the fragment's area list and a reference to the fragment, because selecting or
     * clearing an area updates the fragment's views and fields directly.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class AreaGridViewAdapter extends BaseAdapter {

        private Context mContxt;
        private List<Area> areaList = new ArrayList<>();
        private final HoishowChooseAreaFragment fragment;

        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public Object getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows an area as a checkable block with its name and price; checking it selects the area.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, but a new holder is wrapped around it on every
            // call, since the inflated block is itself the CheckBox.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContxt).inflate(R.layout.layout_area_button_block, null);
            }
            holder = new ViewHolder((CheckBox) convertView);

            final Area area = areaList.get(position);

            String areaName = area.name;
            // The old listener is removed before the checked state is restored, so that rebinding
            // a recycled view does not fire selectedArea or unSelectedArea for the area it showed
            // before.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (area.isSelected) {
                holder.checkBox.setChecked(true);

            }
            else{
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setBackground(ContextCompat.getDrawable(mContxt, R.drawable.layout_hoishow_area_bg));
            holder.checkBox.setTextColor(fragment.getResources().getColorStateList(R.color.textview_color_selector));

            // The name and price sit on two lines; the span enlarges only the first name.length()
            // characters, so a two-character name is drawn at 1.45 times size.
            String text = areaName + "\n ￥"+ area.price;

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking selects this area by id. Unchecking, including when another block's
                    // selection rebinds this one, clears the fragment's selection.
                    if(isChecked){
                        selectedArea(area.id);

                    }
                    else{
                        unSelectedArea();
                    }
                }
            });
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new RelativeSizeSpan(1.45f),0,area.name.length(),0);
            holder.checkBox.setText(spannableString);
            return convertView;
        }

        public AreaGridViewAdapter(HoishowChooseAreaFragment fragment, Context applicationContxt, List areaList) {
            this.fragment = fragment;
            mContxt = applicationContxt;
            // Keeps the list reference it is given, so changes to the Area objects show up here.
            this.areaList = areaList;
        }

        /**
         * Single selection: every flag is cleared and only the area whose id matches is set. If
         * ids repeat, the last match ends up as the fragment's selection. The activity is told
         * about the new area with this page's position. A sold-out area gets a count of 0 and
         * disabled controls; any other area gets a count of 1 and an enabled buy button.
         */
        final void selectedArea(String areaId) {
            for(int i = 0; i < areaList.size(); i++) {
                final Area a = areaList.get(i);
                a.isSelected = false;
                if (a.id.equals(areaId)) {
                    a.isSelected = true;
                    fragment.mSelectedArea = a;

                    fragment.mParentActivity.setArea(a, (fragment.mCurrentPosition));
                    if(a.isSoldOut){//区域已售完
                        fragment.mReduceTicketButton.setEnabled(false);
                        fragment.mIncreaseTicketButton.setEnabled(false);
                        // The assignment inside the expression sets the count to 0 and shows that
                        // value.
                        fragment.mTicketCountTextView.setText(((fragment.mTicketCount = 0)) + "");

                        fragment.mAreaLeftTicketCountTextView.setText("该区已售罄");
                        fragment.mSubmitButton.setText(R.string.all_seat_sold_out);
                        fragment.mSubmitButton.setBackgroundColor(fragment.getResources().getColor(R.color.btn_disabled_bg));
                        fragment.mSubmitButton.setEnabled(false);
                    }else{
                        fragment.mSubmitButton.setBackgroundColor(fragment.getResources().getColor(R.color.accent));
                        fragment.mSubmitButton.setEnabled(true);
                        fragment.mReduceTicketButton.setEnabled(true);
                        fragment.mIncreaseTicketButton.setEnabled(true);
                        fragment.mTicketCountTextView.setText(((fragment.mTicketCount = 1)) + "");

                        // The price is joined as a plain float, so 80.0 times 1 reads "（￥80.0）"
                        // rather than using the two-decimal format of the counter buttons.
                        fragment.mSubmitButton.setText(fragment.getString(R.string.buy_ticket) + "（￥" + (a.price * fragment.mTicketCount) + "）");
                        // With 5 or fewer seats the exact count is shown. The coloured span covers
                        // the digits plus three characters, so 3 seats highlight the first four
                        // characters "剩余3张".
                        if (a.leftSeats <= 5) {
                            SpannableString ss = new SpannableString("剩余" + a.leftSeats + "张,您最多可购买" + a.leftSeats + "张");
                            ss.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.accent)), 0, String.valueOf(a.leftSeats).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fragment.mAreaLeftTicketCountTextView.setText(ss);

                        } else {
                            fragment.mAreaLeftTicketCountTextView.setText(R.string.text_view_display_area_seat_count);
                        }
                    }
                }
            }
            // This runs after the loop whatever matched, so the activity receives 0 for a sold-out
            // area and 1 otherwise.
            fragment.mParentActivity.updateTicketCount(fragment.mTicketCount);
            // Redrawing rebinds every block, so the previously checked block shows as unchecked.
            this.notifyDataSetChanged();
        }
        /**
         * Only acts when an area is selected. The fragment's selection is cleared last, after the
         * activity has been given a null area and a count of 0; until a new area is picked, the
         * enabled increase button only shows a toast.
         */
        final void unSelectedArea() {
            if (fragment.mSelectedArea != null) {
                fragment.mSelectedArea.isSelected = false;
                this.notifyDataSetChanged();

                fragment.mTicketCountTextView.setText(((fragment.mTicketCount = 0)) + "");
                fragment.mReduceTicketButton.setEnabled(true);
                fragment.mIncreaseTicketButton.setEnabled(true);
                fragment.mAreaLeftTicketCountTextView.setText("剩余可购0张");
                fragment.mSubmitButton.setBackgroundColor(fragment.getResources().getColor(R.color.accent));
                fragment.mSubmitButton.setText("请选择购票数量");
                fragment.mParentActivity.setArea(null, (fragment.mCurrentPosition));
                fragment.mParentActivity.updateTicketCount(fragment.mTicketCount);
                fragment.mSelectedArea = null;
            }
        }
    }


    /**
     * Wraps the CheckBox that forms the whole area block.
     */
    static class ViewHolder {
        private CheckBox checkBox;

        public ViewHolder(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }
}
