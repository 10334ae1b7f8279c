package us.melretix.biketicket.hoishow;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class ChooseAreaActivity$TicketAdapter$ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
{

	@ViewInject(2131624562)
	TextView areaTextView;
	@ViewInject(2131624599)
	ImageButton deleteImageButton;
	@ViewInject(2131624598)
	TextView placeTextView;
	@ViewInject(2131624101)
	TextView priceTextView;
	final ChooseAreaActivity$TicketAdapter adapter;

	public ChooseAreaActivity$TicketAdapter$ViewHolder(ChooseAreaActivity$TicketAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		ViewUtils.inject(this, itemView);
	}
}
