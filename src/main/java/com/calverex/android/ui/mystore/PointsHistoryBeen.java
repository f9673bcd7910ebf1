/*
 * Gson model of the points log reply, with fields named after the JSON keys so that they map by
 * name. PointsHistoryActivity reads these fields from it: hasmore to stop load-more, datas.error
 * as a failure message and datas.first_time as the earliest month in yyyy年MM月 form. It also reads
 * datas.user.member_points as the balance and datas.points_list.points as the rows of one page.
 */
package com.calverex.android.ui.mystore;

import java.util.ArrayList;

public class PointsHistoryBeen {
	public String code;
	/**
	 * Compared as text; only the exact value false disables load-more.
	 */
	public String hasmore;
	public String page_total;
	public datas datas;

	public class datas {
		public String curpage;
		public String first_time;
		/**
		 * Null on success; any value makes the activity show it as a toast and skip the rest of
		 * the reply.
		 */
		public String error;
		public user user;

		public class user {
			public String member_points;
			public String member_qq;
			public String member_areainfo;
			public String member_email;
			public String freeze_predeposit;
			public String member_time;
			public String card_num;
			public String member_quicklink;
			public String is_allowtalk;
			public String store_id;
			public String member_login_ip;
			public String member_cityid;
			public String member_avatar;
			public String member_exppoints;
			public String member_qqopenid;
			public String inform_allow;
			public String client_type;
			public String member_old_login_ip;
			public String member_ww;
			public String clinic_num;
			public String is_buy;
			public String member_email_bind;
			public String freeze_rc_balance;
			public String member_provinceid;
			public String member_snsvisitnum;
			public String member_sex;
			public String member_qqinfo;
			public String member_sinainfo;
			public String member_areaid;
			public String member_old_login_time;
			public String member_id;
			public String member_truename;
			public String member_name;
			public String member_paypwd;
			public String member_sinaopenid;
			public String member_passwd;
			public String member_birthday;
			public String member_state;
			public String member_login_num;
			public String member_privacy;
			public String address;
			public String available_rc_balance;
			public String member_mobile_bind;
			public String member_login_time;
			public String member_mobile;
			public String available_predeposit;
		}

		public points_list points_list;

		public class points_list {
			public ArrayList<points> points;

			public class points {
				public String pl_desc;
				public String pl_stage;
				public String date;
				public String pl_addtime;
				/**
				 * The only numeric field of a row; the other row values are kept as text.
				 */
				public Integer pl_points;
				public String pl_adminname;
				public String month;
				public String pl_memberid;
				public String pl_adminid;
				public String pl_membername;
				public String pl_id;
				public String con_id;
			}

			public ArrayList<String> months;
		}
	}
}
