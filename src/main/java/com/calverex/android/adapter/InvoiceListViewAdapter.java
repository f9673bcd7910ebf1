/*
 * Shows a list of invoice entries, one row per entry with its content text and a delete icon, and
 * deletes entries on the server. Rows come from the list given to setDatas. Tapping a row's delete
 * icon opens a confirmation dialog; confirming posts the entry's id with the user's login key, and
 * a success reply shows a toast and sends a broadcast. The context passed to the constructor
 * serves for inflating rows, dialogs, toasts and that broadcast.
 */
package com.calverex.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.InvoiceList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.type.BuyStep1Activity_Xiu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListViewAdapter extends BaseAdapter
{

	/**
	 * Null until setDatas is called; getCount reports zero rows then, while getItem and getView
	 * index into it directly.
	 */
	private ArrayList<InvoiceList> datas;

	private Context context;

	private LayoutInflater inflater;
	private BuyStep1Activity_Xiu buyStep1Activity;
	private MyApp myApp;
	public ViewHolder holder;
	public InvoiceList bean;
	/**
	 * Starts at -1 and is read or written here only through its accessors.
	 */
	public int jilu = -1;

	public InvoiceList getBean()
	{
		return bean;
	}

	public void setBean(InvoiceList bean)
	{
		this.bean = bean;
	}

	public BuyStep1Activity_Xiu getBuyStep1Activity()
	{
		return buyStep1Activity;
	}

	public void setBuyStep1Activity(BuyStep1Activity_Xiu buyStep1Activity)
	{
		this.buyStep1Activity = buyStep1Activity;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public LayoutInflater getInflater()
	{
		return inflater;
	}

	public void setInflater(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	public MyApp getMyApp()
	{
		return myApp;
	}

	public void setMyApp(MyApp myApp)
	{
		this.myApp = myApp;
	}

	public int getJilu()
	{
		return jilu;
	}

	public void setJilu(int jilu)
	{
		this.jilu = jilu;
	}

	public InvoiceListViewAdapter(Context context, BuyStep1Activity_Xiu buyStep1Activity)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.buyStep1Activity = buyStep1Activity;
		// The application object must be a MyApp, or this cast throws ClassCastException; it
		// supplies the login key sent with deletes.
		this.myApp = (MyApp) context.getApplicationContext();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it changes when entries shift.
		return position;
	}

	public ArrayList<InvoiceList> getDatas()
	{
		return datas;
	}

	public void setDatas(ArrayList<InvoiceList> datas)
	{
		this.datas = datas;
	}

	public ViewHolder getHolder()
	{
		return holder;
	}

	public void setHolder(ViewHolder holder)
	{
		this.holder = holder;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Rows are inflated and their views cached in a ViewHolder tag only when no recycled row
		// is offered; a recycled row reuses the cached views.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listivew_invoice_item, null);

			holder = new ViewHolder();
			holder.textContext = (TextView) convertView.findViewById(R.id.textContext);
			holder.deleteID = (ImageView) convertView.findViewById(R.id.deleteID);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Kept final so the delete listener deletes the entry bound at this call, not whatever a
		// later position would hold.
		final InvoiceList invoiceList = datas.get(position);
		holder.textContext.setText("	" + invoiceList.getInv_content());
		// The "-1" entry cannot be deleted, so it gets no delete button
		if (invoiceList.getInv_id().equals("-1"))
		{
			holder.deleteID.setVisibility(View.GONE);
		} else
		{
			holder.deleteID.setVisibility(View.VISIBLE);
		}
		// Set again on every bind, so a recycled row's icon always acts on the entry it currently
		// shows.
		holder.deleteID.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getText(R.string.text_make_prompt)).setMessage(context.getText(R.string.text_make_message_prompt))
						.setNegativeButton(context.getText(R.string.text_cancel), new DialogInterface.OnClickListener()
						{
							// Does nothing beyond the dialog's own dismissal.
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
							}
						}).setPositiveButton(context.getText(R.string.text_right), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								loadingDeleteData("http://m.shop.example:80/mobile/index.php?act=member_invoice&op=invoice_del", invoiceList.getInv_id());
							}
						}).create().show();
			}
		});

		return convertView;
	}

	/**
	 * Sends the login key and inv_id as POST parameters; the callback handles the reply.
	 */
	public void loadingDeleteData(final String URL, String inv_id)
	{

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("inv_id", inv_id);
		RemoteDataHandler.asyncPost(URL, params, new RemoteDataHandler.Callback()
		{
			@Override
			public void dataLoaded(ResponseData data)
			{
				// Any status other than 200 shows only the generic loading-failure toast.
				if (data.getCode() == 200)
				{
					String json = data.getJson();
					// A body of exactly "1" counts as success: a toast plus a broadcast with a
					// fixed action for any listening component.
					if (json.equals("1"))
					{
						Toast.makeText(context, context.getString(R.string.make_success_prompt), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent("test.5iningbo.com3");
						context.sendBroadcast(intent);
					}
					// A JSON object body shows its "error" field as a toast; a body of "1" is not
					// a JSON object, so parsing it throws and the catch only prints the trace.
					try
					{
						JSONObject jb = new JSONObject(json);
						String errors = jb.getString("error");
						if (errors != null)
						{
							Toast.makeText(context, "" + errors, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					Toast.makeText(context, context.getString(R.string.datas_loading_fail_prompt), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Caches a row's text and delete views so findViewById runs once per inflated row.
	 */
	class ViewHolder
	{
		TextView textContext;
		ImageView deleteID;

	}

	@Override
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}
}
