package com.calverex.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calverex.android.common.MyApp;

import java.util.ArrayList;

/**
 * A goods the user has viewed, kept on the device in the table history_browse; a higher id is a
 * later view.
 */
public class HistoryBrowse {

	private Integer id;
	private String goods_id;
	private String goods_name;
	private String goods_image;

	public Integer getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	private static SQLiteDatabase open() {
		SQLiteDatabase db = MyApp.getInstance().openOrCreateDatabase("history_browse.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS history_browse (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " goods_id TEXT, goods_name TEXT, goods_image TEXT)");
		return db;
	}

	/**
	 * Records a view of the goods, with the first of its comma-separated pictures; an earlier view
	 * of the same goods is replaced.
	 */
	public static void historyBrowseSava(GoodsDetails goods, String goods_image) {
		SQLiteDatabase db = open();
		db.execSQL("DELETE FROM history_browse WHERE goods_id = ?", new Object[] { goods.getGoods_id() });
		db.execSQL("INSERT INTO history_browse (goods_id, goods_name, goods_image) VALUES (?, ?, ?)",
				new Object[] { goods.getGoods_id(), goods.getGoods_name(), goods_image.split(",")[0] });
		db.close();
	}

	/** Every recorded view, the latest first. */
	public static ArrayList<HistoryBrowse> findAll() {
		ArrayList<HistoryBrowse> list = new ArrayList<HistoryBrowse>();
		SQLiteDatabase db = open();
		Cursor cursor = db.rawQuery("SELECT id, goods_id, goods_name, goods_image FROM history_browse ORDER BY id DESC", null);
		while (cursor.moveToNext()) {
			HistoryBrowse bean = new HistoryBrowse();
			bean.id = cursor.getInt(0);
			bean.goods_id = cursor.getString(1);
			bean.goods_name = cursor.getString(2);
			bean.goods_image = cursor.getString(3);
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	/** Forgets every recorded view. */
	public static void deleteAll() {
		SQLiteDatabase db = open();
		db.execSQL("DELETE FROM history_browse");
		db.close();
	}
}
