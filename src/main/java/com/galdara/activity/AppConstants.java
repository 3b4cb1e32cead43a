/*
 * Holds string keys shared across the app: tab tags, ids for nearby-place categories, and traffic
 * type codes.
 */
package com.galdara.activity;

/**
 * 常量
 * 
 * */
public class AppConstants {
	//首页五个标签的id
	public static final String TAB_ONE = "ljz";
	/**
	 * HomeActivity uses each tab tag both as the key of that tab's fragment stack and as the tab
	 * spec tag, so the five values must stay distinct.
	 */
	public static final String TAB_TWO = "trlr";
	public static final String TAB_THR = "trfc";
	public static final String TAB_FUR = "tpah";
	public static final String TAB_FIV = "me";
	//周边的应用id
	public static final String REST_ID = "9";//餐厅
	public static final String SHP_ID = "10";//购物
	public static final String LDGE_ID = "19";//住宿
	public static final String VIEW_ID = "7";//景点
	public static final String VISIT_ID = "8";//文化
	
	//交通类型
	public static final String TYPE_PARKLOT = "park";//停车场
	public static final String TYPE_BUS_STATION = "bus";//公车
	public static final String TYPE_TEXI_STATION = "texi";//出租车
	public static final String TYPE_OTHER_TRAFFIC = "other";//其它交通
	
	
}
