/*
 * Renders each Wi-Fi test record into one row of a single layout for the history screen. It
 * returns the same row layout for every view type and a new holder each time one is requested. The
 * holder looks up its views and fills them again every time it is given a record: an icon chosen
 * by a flag, the creation time split into three labels, ping delay, bandwidth and region.
 */
package com.calverex.android.ui.wifi.xiujiyuan;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.ui.wifi.xiujiyuan.WifiHositoryBeen.DatasEntity.ListEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.FineBaseAdapter;

public class SwipeMenuListApater extends FineBaseAdapter<ListEntity> {

	public SwipeMenuListApater(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int type) {
		return R.layout.wifilist_item;
	}

	@Override
	public YunViewHolderInject<ListEntity> getNewHolder(int type) {
		return new ViewHolder();
	}

	public class ViewHolder implements YunViewHolderInject<ListEntity> {
		ImageView wifiStateImg;
		TextView timeText1;
		TextView timeText2;
		TextView timeText3;
		TextView pingText;
		TextView loadText;
		TextView pointText;

		@Override
		public void loadData(ListEntity data, int position, View convertView) {
			wifiStateImg = (ImageView) convertView.findViewById(R.id.wifiStateImg);
			timeText1 = (TextView) convertView.findViewById(R.id.timeText1);
			timeText2 = (TextView) convertView.findViewById(R.id.timeText2);
			timeText3 = (TextView) convertView.findViewById(R.id.timeText3);
			pingText = (TextView) convertView.findViewById(R.id.pingText);
			loadText = (TextView) convertView.findViewById(R.id.loadText);
			pointText = (TextView) convertView.findViewById(R.id.pointText);
			// Only the exact string "1" selects the first icon; null, "0" or any other value gets
			// the second.
			if("1".equals(data.getIsCalveRex())){
				wifiStateImg.setImageResource(R.drawable.test_speed_iwifi2x);
            }else{
				wifiStateImg.setImageResource(R.drawable.test_speed_wifi2x);

			}
			// createtime must match this pattern after trimming; Calendar then splits the parsed
			// time in the default time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			String time=data.getCreatetime().trim();
			try {
				date = df.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cal=Calendar.getInstance();
			cal.setTime(date);
			int year=cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, hence +1; hour and minute are zero-padded below, so
			// 9 h 5 min shows as 09:05.
			int month=cal.get(Calendar.MONTH)+1;
			int day=cal.get(Calendar.DATE);
			int timeHour=cal.get(Calendar.HOUR_OF_DAY);
			String hour=timeHour<10?"0"+timeHour:""+timeHour;
			int timeMinute=cal.get(Calendar.MINUTE);
			String minute=timeMinute<10?"0"+timeMinute:""+timeMinute;
			timeText1.setText(year+"年");
			timeText2.setText(month+"月"+day+"日");
			timeText3.setText(hour+":"+minute);
			pingText.setText(data.getPingdelay()+"ms");
			loadText.setText(data.getBandwidth()+"kb/s");
			pointText.setText(data.region);
			// Replaces the text set just above when region is null or empty, so the row shows the
			// placeholder 未知 instead.
			if(data.region == null || data.region.equals("")){
				pointText.setText("未知");
			}


		}
	}
}
