package us.melretix.biketicket.hoishow;

import android.annotation.TargetApi;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import us.melretix.biketicket.model.Area;

class ChooseAreaActivity$AreaGridViewAdapter extends BaseAdapter
{

	final ChooseAreaActivity activity;

	ChooseAreaActivity$AreaGridViewAdapter(ChooseAreaActivity activity)
	{
		super();
		this.activity = activity;
	}

	final void selectedArea(String id)
	{
		for(int i = 0; i < activity.areaList.size(); i++)
		{
			Area area = (Area)activity.areaList.get(i);
			area.isSelected = false;
			if(!area.id.equals(id))
				continue;
			area.isSelected = true;
			activity.selectedArea = area;
			activity.areaSubmitOrderButton.setVisibility(0);
			if(area.isSoldOut)
			{
				activity.reduceTicketButton.setEnabled(false);
				activity.increaseTicketButton.setEnabled(false);
				activity.ticketCount = 0;
				activity.ticketCountTextView.setText((new StringBuilder()).append(activity.ticketCount).toString());
				activity.areaLeftTicketCountTextView.setText("\u8BE5\u533A\u5DF2\u552E\u7F44");
				activity.areaSubmitOrderButton.setText("\u5DF2\u552E\u7F44");
				activity.areaSubmitOrderButton.setBackgroundColor(activity.getResources().getColor(2131558457));
				activity.areaSubmitOrderButton.setEnabled(false);
			} else
			{
				activity.areaSubmitOrderButton.setBackgroundColor(activity.getResources().getColor(2131558449));
				activity.reduceTicketButton.setEnabled(true);
				activity.increaseTicketButton.setEnabled(true);
				activity.areaSubmitOrderButton.setEnabled(true);
				activity.ticketCount = 1;
				activity.ticketCountTextView.setText((new StringBuilder()).append(activity.ticketCount).toString());
				activity.areaSubmitOrderButton.setText((new StringBuilder()).append("\u4E0B\u5355\uFF08\uFFE5").append(area.price * activity.ticketCount).append("\uFF09").toString());
				if(area.leftSeats <= 5)
				{
					SpannableString spannablestring = new SpannableString((new StringBuilder()).append("\u5269\u4F59").append(area.leftSeats).append("\u5F20,\u60A8\u6700\u591A\u53EF\u8D2D\u4E70").append(area.leftSeats).append("\u5F20").toString());
					ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(activity.getResources().getColor(2131558449));
					spannablestring.setSpan(foregroundcolorspan, 0, 3 + String.valueOf(area.leftSeats).length(), 33);
					activity.areaLeftTicketCountTextView.setText(spannablestring);
				} else
				{
					activity.areaLeftTicketCountTextView.setText("\u60A8\u6700\u591A\u53EF\u8D2D\u4E705\u5F20");
				}
			}
		}
		notifyDataSetChanged();
	}

	final void unSelectedArea()
	{
		int i = 0;
		do
		{
			if(i < activity.areaList.size())
				((Area)activity.areaList.get(i)).isSelected = false;
			else
			{
				notifyDataSetChanged();
				activity.selectedArea = null;
				activity.ticketCount = 0;
				activity.ticketCountTextView.setText((new StringBuilder()).append(activity.ticketCount).toString());
				activity.areaLeftTicketCountTextView.setText("\u5269\u4F59\u53EF\u8D2D0\u5F20");
				activity.areaSubmitOrderButton.setText("\u8BF7\u9009\u62E9\u8D2D\u7968\u6570\u91CF");
				return;
			}
			i++;
		} while(true);
	}

	public int getCount()
	{
		return activity.areaList.size();
	}

	public Object getItem(int position)
	{
		return activity.areaList.get(position);
	}

	public long getItemId(int position)
	{
		return (long)position;
	}

	@TargetApi(16)
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CheckBox checkBox;
		View view;
		Area area;
		if(convertView == null)
			view = LayoutInflater.from(activity).inflate(2130968745, null);
		else
			view = convertView;
		checkBox = (CheckBox)view;
		area = (Area)activity.areaList.get(position);
		checkBox.setOnCheckedChangeListener(null);
		if(area.isSelected)
			checkBox.setChecked(true);
		else
			checkBox.setChecked(false);
		String name = area.name;
		if("SELECTED".equals(activity.hoishow.seatType))
		{
			checkBox.setBackground(ContextCompat.getDrawable(activity, 2130837691));
			checkBox.setTextColor(activity.getResources().getColorStateList(2131558571));
			name = (new StringBuilder()).append(name).append("\n ").append("\uFFE5").append(area.price).toString();
			checkBox.setOnCheckedChangeListener(new ChooseAreaActivityAreaGridViewAdapterClosure(this, area));
		} else
		{
			checkBox.setBackground(ContextCompat.getDrawable(activity, 2130837692));
			checkBox.setTextColor(activity.getResources().getColorStateList(2131558572));
			checkBox.setPadding(0, activity.getResources().getDimensionPixelSize(2131230884), 0, activity.getResources().getDimensionPixelSize(2131230884));
			checkBox.setOnClickListener(new ChooseAreaActivityAreaGridViewAdapterClosure2(this, area, checkBox));
		}
		// Enlarge only the area name part of the label
		SpannableString spannablestring = new SpannableString(name);
		RelativeSizeSpan relativesizespan = new RelativeSizeSpan(1.45F);
		spannablestring.setSpan(relativesizespan, 0, area.name.length(), 0);
		checkBox.setText(spannablestring);
		return checkBox;
	}

}
