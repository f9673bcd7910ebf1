/*
 * Lists chat users, one row per IMUserList. Each row shows the user's name, starts an async avatar
 * load and shows an unread-count badge. The badge count is looked up in message_num by user id.
 * Both datas and message_num are supplied through setters, and until datas is set the list is
 * empty.
 */
package com.calverex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.common.MyBackAsynaTask;
import com.calverex.android.model.IMUserList;

import java.util.ArrayList;
import java.util.HashMap;

public class ImGetUserListViewAdapter extends BaseAdapter {
    private Context context;
	private LayoutInflater inflater;
    private ArrayList<IMUserList> datas;

	/**
	 * Maps user id to unread count; setting it to null hides every badge.
	 */
	private HashMap<String, Integer> message_num = new HashMap<>();
	
	public ImGetUserListViewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null datas list yields zero rows, so getView is never asked for a row before setDatas.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public ArrayList<IMUserList> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<IMUserList> datas) {
        this.datas = datas;
    }

    public HashMap<String, Integer> getMessage_num() {
		return message_num;
	}

	public void setMessage_num(HashMap<String, Integer> message_num) {
		this.message_num = message_num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_user_list_item, null);
			holder = new ViewHolder();
			holder.imagePic = (ImageView) convertView.findViewById(R.id.imagePic);
			holder.textMemberName = (TextView) convertView.findViewById(R.id.textMemberName);
			holder.textStoreName = (TextView) convertView.findViewById(R.id.textStoreCartName);
			holder.textMessageNum = (TextView) convertView.findViewById(R.id.textMessageNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IMUserList bean = datas.get(position);
		holder.textMemberName.setText(bean.getU_name());
		// A new MyBackAsynaTask starts every time a row is bound, including when a recycled row is
		// rebound.
		MyBackAsynaTask asynaTask = new MyBackAsynaTask(bean.getAvatar(),holder.imagePic,context);
		asynaTask.execute();
		if(message_num!=null){
		    // A badge shows only for a present count above zero; e.g. a count of 3 displays "3"
		    // followed by the text_new_message_num string, because the Integer is concatenated
		    // with the string before String.valueOf.
		    if(message_num.get(bean.getU_id())!=null&&Integer.valueOf(message_num.get(bean.getU_id()))>0){
		    	holder.textMessageNum.setVisibility(View.VISIBLE);
		    	holder.textMessageNum.setText(String.valueOf(message_num.get(bean.getU_id())+context.getString(R.string.text_new_message_num)));
		    }else{
		    	// Hiding here and in the null-map branch is needed because a recycled row may
		    	// still show the badge of its previous user.
		    	holder.textMessageNum.setVisibility(View.GONE);
		    }
		}
		else{
		    holder.textMessageNum.setVisibility(View.GONE);
		}
		 
		
		return convertView;
	}

	class ViewHolder {
		ImageView imagePic;
		TextView textMemberName;
		TextView textStoreName;
		TextView textMessageNum;
	}
}
