/*
 * Static helpers: saveUsr writes the account to the "usr" preferences, getDistance gives the
 * great-circle distance in whole metres, and callPhone starts a call intent.
 */
package com.galdara.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.galdara.activity.SCApplication;
import com.galdara.entity.Usr;

public class OperTool {

	/**
	 * Mean Earth radius in metres. getDistance multiplies the central angle by it.
	 */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 保存用户账号密码，登录界面从"usr"中读取
	 */
	public static void saveUsr(Usr usr) {
		SharedPreferences sp = SCApplication.instance.getSharedPreferences("usr",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("mobile", usr.getMobile());
		editor.putString("password", usr.getPasswd());
		// commit writes the preferences synchronously before it returns.
		editor.commit();
	}

	/**
	 * 计算两点间的球面距离（米）
	 */
	public static int getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula for the central angle s. Example: two points 0.01° of latitude apart
		// on one meridian give s ≈ 0.0001745 rad, which rounds to 1112 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		return (int) Math.round(s * EARTH_RADIUS);
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(Activity activity, String tel) {
		// ACTION_CALL places the call directly rather than opening the dialer, and it requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
	}
}
