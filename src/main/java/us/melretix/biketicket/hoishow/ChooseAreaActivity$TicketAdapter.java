package us.melretix.biketicket.hoishow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.melretix.biketicket.model.Cart;

public class ChooseAreaActivity$TicketAdapter extends RecyclerView.Adapter<ChooseAreaActivity$TicketAdapter$ViewHolder>
{

	final ChooseAreaActivity activity;
	private List<Cart> listCart = new ArrayList<>();
	private Context context;

	public ChooseAreaActivity$TicketAdapter(ChooseAreaActivity activity, Context mContext)
	{
		super();
		this.activity = activity;
		context = mContext;
	}


	private List<Cart> getData()
	{
		return listCart;
	}

	public void addItem(Cart cart)
	{
		if(activity.cartMap.containsKey(cart.seatId))
		{
			List<Cart> list = activity.cartMap.get(cart.seatId);
			if(list != null)
			{
				Iterator<Cart> iterator = list.iterator();
				do
				{
					if(!iterator.hasNext())
					{
						list.add(cart);
						listCart.add(cart);
						return;
					}
				} while(!iterator.next().seatId.equals(cart.seatId));
				return;
			}
		} else
		{
			List<Cart> list1 = new ArrayList<>();
			list1.add(cart);
			activity.cartMap.put(cart.seatId, list1);
		}
		listCart.add(cart);
	}

	public void clearListCart()
	{
		if(listCart != null)
			listCart.clear();
	}

	public void deleteItem(Cart cart)
	{
		if(activity.cartMap.containsKey(cart.seatId))
		{
			List<Cart> list = activity.cartMap.get(cart.seatId);
			if(list != null)
			{
				Iterator<Cart> iterator = list.iterator();
				do
				{
					if(!iterator.hasNext())
						break;
					Cart cart1 = iterator.next();
					if(cart1.seatId.equals(cart.seatId))
					{
						list.remove(cart1);
						listCart.remove(cart1);
						notifyDataSetChanged();
						showTotalPrice();
						break;
					}
				} while(true);
			}
		}
		if(listCart.size() == 0)
		{
			activity.downTicketLayout();
			activity.ticketPriceCheckBox.setChecked(false);
			activity.buttonLayout.setVisibility(8);
		}
	}

	public int getItemCount()
	{
		int i;
		if(listCart != null)
			i = listCart.size();
		else
			i = 0;
		return i;
	}

	public void onBindViewHolder(ChooseAreaActivity$TicketAdapter$ViewHolder holder, int i)
	{
		final Cart cart = listCart.get(i);
		holder.areaTextView.setText(cart.areaName);
		holder.placeTextView.setText(cart.seatName);
		holder.priceTextView.setText(String.format("\uFFE5%.2f", new Object[] {
			Float.valueOf(cart.price)
		}));
		holder.deleteImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				deleteItem(cart);
			}
		});
	}

	public ChooseAreaActivity$TicketAdapter$ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
	{
		View view = LayoutInflater.from(context).inflate(2130968772, viewgroup, false);
		return new ChooseAreaActivity$TicketAdapter$ViewHolder(this, view);
	}

	public void showTotalPrice()
	{
		float f = 0.0F;
		if(listCart != null)
		{
			for(Iterator<Cart> iterator = listCart.iterator(); iterator.hasNext();)
			{
				Cart cart = iterator.next();
				f += cart.price;
			}

		}
		activity.ticketPriceTextView.setText((new StringBuilder()).append(String.format("\uFFE5%.2f", new Object[] {
			Float.valueOf(f)
		})).append("(").append(listCart.size()).append("\u5F20)").toString());
	}
}
