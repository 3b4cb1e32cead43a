/*
 * Wraps every server call the app makes. Each public static method builds a URL or a UTF-8 form
 * body, passes the request to getHttpResult, and maps the returned JSON onto an entity, a list of
 * entities, an array or a Bundle. getHttpResult is the shared path: it opens a fresh client for
 * each call, applies 10 second timeouts, and turns every network or parse failure into null, so
 * each mapper needs only one null check before reading fields. Content lists and details use the
 * same generic grid and getById endpoints, told apart only by the cid channel number or the record
 * id. Every method blocks on the network, so on Android it has to be called off the main thread.
 */
package com.galdara.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galdara.activity.LoadedActivity;
import com.galdara.entity.AdPucItem;
import com.galdara.entity.BldgItem;
import com.galdara.entity.BusStation;
import com.galdara.entity.ForecastData;
import com.galdara.entity.LjzIntrItem;
import com.galdara.entity.LjzRestItem;
import com.galdara.entity.OtherTrafic;
import com.galdara.entity.ParkLots;
import com.galdara.entity.RestItem;
import com.galdara.entity.ShpItem;
import com.galdara.entity.TexiStation;
import com.galdara.entity.Usr;
import com.galdara.entity.ViewItem;
import com.galdara.entity.VistItem;
import com.galdara.entity.VltrItem;
import com.galdara.fgmnt.FgmntAlbm;
import com.galdara.fgmnt.FgmntFour;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state. The only class-level values are the endpoint strings, which are fixed
 * once when the class loads, so no call depends on an earlier one.
 */
public class ComTool {
	/**
	 * The base of every endpoint below. It is read from the portal.url system property once, at
	 * class load, with a built-in fallback. Setting the property after the class has loaded has no
	 * effect, because the other constants have already been concatenated from it.
	 */
	public static final String PRE_PIC_URL = System.getProperty("portal.url", "http://203.0.113.10:8080");
	private static final String REGI_USR_URL = PRE_PIC_URL + "/portal-mobile/volunteer/member!register.sy?";
	private static final String AUTO_CODE_URL = PRE_PIC_URL + "/portal-mobile/volunteer/member!pushAutoCode.sy?mobile=";
	/**
	 * Like PRE_URL followed by constants that start with a slash, this produces a doubled slash
	 * after portal-mobile (".../portal-mobile//volunteer/..."), and the path is sent exactly as
	 * built.
	 */
	private static final String LOGIN_USR_URL = PRE_PIC_URL + "/portal-mobile//volunteer/member!login.sy?mobile=";
	private static final String PRE_URL = PRE_PIC_URL + "/portal-mobile/";
	/**
	 * The grid list URLs differ only in their cid. Callers append the page, then "&rows=", then a
	 * sort parameter. For example, page 2 with rows 10 gives
	 * "...cid=2&page=2&rows=10&sort=createTime".
	 */
	private static final String LJZ_INTR_URL = PRE_URL+"/cms/content!grid.sy?cid=2&page=";
	private static final String AD_PUC_URL = PRE_URL+"/cms/content!grid.sy?cid=3&page=";
	private static final String BLDG_URL = PRE_URL+"/cms/content!grid.sy?cid=5&page=";
	/**
	 * LJZ_INTR_DETL and all the *_DETAL constants below hold the identical getById path. Every
	 * detail method therefore reaches one endpoint, and only the appended id selects the record.
	 */
	private static final String LJZ_INTR_DETL = PRE_URL+"/cms/content!getById.sy?id=";
	/**
	 * appTypeId is fixed in the query, and the caller's version string is appended after it
	 * without any encoding.
	 */
	private static final String VERSION_URL = PRE_URL+"/base/version!checkVersion.sy?appTypeId=8&version=";
	private static final String VLTR_URL = PRE_URL+"/cms/content!grid.sy?cid=15&page=";
	private static final String LDGE_URL = PRE_URL+"/cms/content!grid.sy?cid=19&page=";
	private static final String REST_URL = PRE_URL+"/cms/content!grid.sy?cid=9&page=";
	private static final String SHOPPING_URL = PRE_URL+"/cms/content!grid.sy?cid=10&page=";
	private static final String VIEW_URL = PRE_URL+"/cms/content!grid.sy?cid=7&page=";
	private static final String VIST_URL = PRE_URL+"/cms/content!grid.sy?cid=8&page=";

	/**
	 * Paths with no leading slash, like this one and UPDATE_PASSWD, join PRE_URL with a single
	 * slash.
	 */
	private static final String UPLOAD_PIC_URL = PRE_URL+"volunteer/member-images!uploadImages.sy";
	private static final String LDGE_DETAL = PRE_URL+"/cms/content!getById.sy?id=";
	private static final String REST_DETAL = PRE_URL+"/cms/content!getById.sy?id=";
	private static final String SHOPPING_DETAL = PRE_URL+"/cms/content!getById.sy?id=";
	private static final String VIEW_DETAL = PRE_URL+"/cms/content!getById.sy?id=";
	private static final String VIST_DETAL = PRE_URL+"/cms/content!getById.sy?id=";
	private static final String UPDATE_PASSWD = PRE_URL+"volunteer/member!updatePassWord.sy?mobile=";

	private static final String UPDATE_MEMBER_URL = PRE_URL+"volunteer/member!updateMember.sy?";

	private static final String FIND_PASS_URL = PRE_URL+"/volunteer/member!findPassWord.sy?mobile=";
	private static final String FEEDBACK_URL = PRE_URL+"/volunteer/feedback!save.sy?";
	private static final String ALBM_URL = PRE_URL+"/volunteer/member-images!grid.sy?";
	private static final String DELETE_IMG_URL = PRE_URL+"/volunteer/member-images!delete.sy?id=";
	private static final String SEARCH_RECMD_DETL = PRE_URL+"/cms/channel-key!queryKeys.sy?cid=";
	
	public static final String FORECAST_URL = PRE_PIC_URL + "/portal-mobile/base/weather!getWeacher.sy?cityKey=上海市";
	/**
	 * 发送一个http请求并返回结果
	 */
	public static JSONObject getHttpResult(HttpUriRequest request){
		// Null is the only failure signal callers receive. It comes back for a null request, a
		// null response, a body that is not a JSON object, a missing entity, or any exception
		// thrown while executing or parsing.
		JSONObject jsonObject = null;
		if(request==null){
			return jsonObject;
		}
		// A new DefaultHttpClient is built for every call, so no pooled connection and no cookie
		// store carries over from one request to the next.
		HttpClient client = new DefaultHttpClient();  
		// Both the connect timeout and the socket read timeout are 10000 ms. A server that never
		// answers therefore costs about 10 s before null is returned, and a slow one can stall up
		// to 10 s on each read.
		client.getParams().setParameter( HttpConnectionParams.CONNECTION_TIMEOUT, 10000). 
        setParameter( HttpConnectionParams.SO_TIMEOUT, 10000); 
		try{
			HttpResponse response = client.execute(request);
			if(response==null){
				return jsonObject;
			}
			HttpEntity entity = response.getEntity();
			// The HTTP status code is not examined. An error response whose body happens to be a
			// JSON object is returned like a success, while a non-JSON error page fails to parse
			// and yields null. When the entity declares no charset, the body is read as UTF-8.
			String result = EntityUtils.toString(entity,HTTP.UTF_8);
			jsonObject = new JSONObject(result);
		}
		catch (Exception e)  {
			e.printStackTrace();
		}
		finally{
			// Runs on every path, including the early return for a null response and the exception
			// path, so the client's connections are always released before the method returns.
			client.getConnectionManager().shutdown();
		}
		return jsonObject;
	}
	
	/**
	 * Encodes the pairs as a UTF-8 application/x-www-form-urlencoded body. If encoding fails, it
	 * returns null instead of throwing. getHttpResult returns null for a null request, so callers
	 * can pass this result straight through without an extra check.
	 */
	private static HttpPost buildFormPost(String url, List<BasicNameValuePair> params) {
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return httpPost;
	}

	/**
	 * 用户注册请求
	 */
	public static Usr regUser(String acc, String pss, String code) {
		// Stays null unless the server answers with success equal to "true". getString returns the
		// text form of any value, so both a JSON boolean true and the string "true" pass the test.
		Usr usr = null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", acc));
		params.add(new BasicNameValuePair("passWord", pss));
		params.add(new BasicNameValuePair("autoCode", code));
		JSONObject jsonObj = getHttpResult(buildFormPost(REGI_USR_URL, params));
		if(jsonObj==null){
			return usr;
		}
		try {
			if("true".equals(jsonObj.getString("success"))){
				// The five user fields are all required and read with getString, which throws on a
				// missing key. Only JSONException is caught here, and its stack trace is printed.
				JSONObject jsonRet = jsonObj.getJSONObject("obj");
				usr = new Usr();
				usr.setCreateDate(jsonRet.getString("createDate"));
				usr.setId(jsonRet.getString("id"));
				usr.setIsActivate(jsonRet.getString("isActivate"));
				usr.setMemberSession(jsonRet.getString("memberSession"));
				usr.setMobile(jsonRet.getString("mobile"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return usr;
	}

	/**
	 * 请求发送验证码
	 * 
	 */
	public static int sendAutoCode(String acc) {
		// The result is 1 when the server reports success and -1 in every other case. No other
		// value is ever returned.
		int ret = -1;
		// The mobile number is appended to the query string without encoding, and the request is a
		// POST with no body.
		String url = AUTO_CODE_URL + acc;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		try {
			if(jsonObj!=null && "true".equals(jsonObj.getString("success"))){
				ret = 1;
			}
			// Any exception raised in this block, including one from this log call, lands in the
			// catch, which keeps the result at -1.
			Log.d("ssss", jsonObj.toString());
		} catch (Exception e) {
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * 请求获取密码
	 * 
	 */
	public static int findPassWord(String mobile) {
		// Follows the same 1 / -1 contract as sendAutoCode. Exceptions are swallowed without
		// logging and leave -1.
		int ret = -1;
		String url = FIND_PASS_URL + mobile;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		try {
			if(jsonObj!=null && "true".equals(jsonObj.getString("success"))){
				ret = 1;
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * 修改密码
	 * 
	 */
	public static boolean chgPasswd(String acc, String oldpss, String newpss) {
		// The account goes in the query string, while the old and new passwords travel in the form
		// body as passWord and newPassWord.
		boolean ret = false;
		String url = UPDATE_PASSWD + acc;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("passWord", oldpss));
		params.add(new BasicNameValuePair("newPassWord", newpss));
		JSONObject jsonObj = getHttpResult(buildFormPost(url, params));
		try {
			if(jsonObj!=null){
				// getBoolean accepts a JSON boolean or the strings "true" and "false". A missing
				// success key throws, the exception is swallowed, and the method returns false.
				ret = jsonObj.getBoolean("success");
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 用户登录请求
	 * 
	 */
	public static Usr submitLoginIn(String acc, String pss) {
		// Uses the same success test and required fields as regUser. The mobile number travels in
		// the URL and the password in the form body.
		Usr usr = null;
		String url = LOGIN_USR_URL + acc;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("passWord", pss));
		JSONObject jsonObj = getHttpResult(buildFormPost(url, params));
		if(jsonObj==null){
			return usr;
		}
		try {
			if("true".equals(jsonObj.getString("success"))){
				JSONObject jsonRet = jsonObj.getJSONObject("obj");
				usr = new Usr();
				usr.setCreateDate(jsonRet.getString("createDate"));
				usr.setId(jsonRet.getString("id"));
				usr.setIsActivate(jsonRet.getString("isActivate"));
				usr.setMemberSession(jsonRet.getString("memberSession"));
				usr.setMobile(jsonRet.getString("mobile"));
				// email, nickName and picPath are optional. Each is copied only when present and
				// not JSON null, so a user without them still logs in, with those fields left
				// unset.
				if(!jsonRet.isNull("email")){
					usr.setEmail(jsonRet.getString("email"));
				}
				if(!jsonRet.isNull("nickName")){
					usr.setNickName(jsonRet.getString("nickName"));
				}
				if(!jsonRet.isNull("picPath")){
					usr.setPicPath(jsonRet.getString("picPath"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure after the Usr has been created resets it to null, so a caller never
			// receives a partly filled user from this method.
			usr = null;
		}
		return usr;
	}

	/**
	 * 获取申办地点列表
	 * 
	 */
	public static ArrayList<LjzIntrItem> getLjzIntrList(int page,int rows){
		// Returns null in three cases: the request fails, total is 0, or any row fails to parse.
		// This method never returns an empty list.
		ArrayList<LjzIntrItem> list = null;
		// page and rows are inserted as given, with no bounds check, so the server alone decides
		// what a page of 0 or a negative row count means.
		String url = LJZ_INTR_URL+page+"&rows="+rows+"&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			// total counts matching records across all pages, not the size of this page. The loop
			// below uses the length of the rows array for that.
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new ArrayList<LjzIntrItem>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LjzIntrItem ii = new LjzIntrItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setUpdateTime(jsonObject.getString("updateTime"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					
					// Each row carries its extra fields as a list of attrName/attrValue pairs.
					// Names not listed here are ignored, and if a name appears twice, the later
					// value overwrites the earlier one.
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("orgName".equals(name)) {
							ii.setOrgName(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("competency".equals(name)) {
							ii.setCompetency(value);
						}
					}
					// Every item stores the same server-wide total. For example, total 37 fetched
					// with rows 10 gives ten items each holding 37, from which ceil(37/10) = 4
					// pages can be derived.
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// One malformed row or missing key throws away the whole page, rather than returning
			// the rows parsed before it.
			list = null;
		}
		return list;
	}

	/**
	 * 获取申办地点详情
	 * 
	 */
	public static LjzIntrItem getLjzIntrDetlById(String id) {
		// Reads two parts of the getById response: content supplies the id, title, coordinates and
		// attributes, and contentTxt supplies the body text.
		LjzIntrItem ii = null;
		String url = LJZ_INTR_DETL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new LjzIntrItem();
			JSONObject jsonRet = jsonObj.getJSONObject("content");
			ii.setId(jsonRet.getString("id"));
			ii.setTitle(jsonRet.getString("title"));
			// The coordinates are parsed in their own try, so a missing or non-numeric xindex or
			// yindex leaves them unset instead of failing the whole detail. xindex is taken as
			// longitude and yindex as latitude. If xindex parses but yindex does not, only the
			// longitude is set.
			try{
				ii.setLongitude(jsonRet.getDouble("xindex"));
				ii.setLatitude(jsonRet.getDouble("yindex"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// In this detail response the attributes live under content.cmsContentAttrs. Unlike in
			// the list method, competency is not mapped here.
			JSONArray jsonArr = jsonRet.getJSONArray("cmsContentAttrs");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArr.get(i);
				String name = jsonObject.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonObject.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonObject.getString("attrValue"));
				}else if ("orgName".equals(name)) {
					ii.setOrgName(jsonObject.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonContent.getString("txt"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any other missing part, such as contentTxt or its txt field, turns the whole result
			// into null.
			ii = null;
		}
		return ii;
	}

	/**
	 * 获取广告牌栏
	 * 
	 */
	public static ArrayList<AdPucItem> getAdPucList(int page,int rows){
		// Follows the same paging and null-on-empty contract as getLjzIntrList, on a different
		// channel, and does not read updateTime.
		ArrayList<AdPucItem> list = null;
		String url = AD_PUC_URL+page+"&rows="+rows+"&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new ArrayList<AdPucItem>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					AdPucItem ii = new AdPucItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("orgName".equals(name)) {
							ii.setOrgName(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("competency".equals(name)) {
							ii.setCompetency(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取广告牌详情
	 * 
	 */
	public static AdPucItem getAdPucDetlById(String id) {
		AdPucItem ii = null;
		// Uses the shared getById endpoint. The returned AdPucItem stores its coordinates under
		// xindex and yindex, not latitude and longitude.
		String url = LJZ_INTR_DETL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new AdPucItem();
			JSONObject jsonRet = jsonObj.getJSONObject("content");
			ii.setId(jsonRet.getString("id"));
			ii.setTitle(jsonRet.getString("title"));
			try{
				// The raw xindex and yindex values are copied without renaming. As in the other
				// detail methods, a failure here is printed and parsing continues.
				ii.setXindex(jsonRet.getDouble("xindex"));
				ii.setYindex(jsonRet.getDouble("yindex"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray jsonArr = jsonRet.getJSONArray("cmsContentAttrs");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArr.get(i);
				String name = jsonObject.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonObject.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonObject.getString("attrValue"));
				}else if ("subTitle".equals(name)) {
					// The subTitle attribute is stored through setOrgName. This method has no
					// orgName case, so an orgName attribute is ignored.
					ii.setOrgName(jsonObject.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonContent.getString("txt"));
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}

	/**
	 * 获取学习培训班-列表
	 * 
	 */
	public static ArrayList<BldgItem> getBldgList(int page,int rows){
		// Same contract as getAdPucList, on its own channel: null when total is 0 or on any
		// failure.
		ArrayList<BldgItem> list = null;
		String url = BLDG_URL+page+"&rows="+rows+"&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new ArrayList<BldgItem>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					BldgItem ii = new BldgItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("orgName".equals(name)) {
							ii.setOrgName(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("competency".equals(name)) {
							ii.setCompetency(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取学习培训班-详情
	 * 
	 */
	public static BldgItem getBldgDetlById(String id) {
		BldgItem ii = null;
		// Shares the getById endpoint and the attribute mapping of getAdPucDetlById, including
		// subTitle being stored as orgName.
		String url = LJZ_INTR_DETL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new BldgItem();
			JSONObject jsonRet = jsonObj.getJSONObject("content");
			ii.setId(jsonRet.getString("id"));
			ii.setTitle(jsonRet.getString("title"));
			try{
				ii.setXindex(jsonRet.getDouble("xindex"));
				ii.setYindex(jsonRet.getDouble("yindex"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray jsonArr = jsonRet.getJSONArray("cmsContentAttrs");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArr.get(i);
				String name = jsonObject.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonObject.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonObject.getString("attrValue"));
				}else if ("subTitle".equals(name)) {
					ii.setOrgName(jsonObject.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonContent.getString("txt"));
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}

	/**
	 * 获取供需招聘-列表
	 * 
	 */
	public static ArrayList<VltrItem> getVltrList(int page,int rows){
		// Returns an empty list when total is 0 and null only when the request or parsing fails.
		// This differs from the earlier list methods, which return null for an empty result.
		ArrayList<VltrItem> list = null;
		String url = VLTR_URL+page+"&rows="+rows+"&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			// The list is created before the total check, which is what makes a zero total return
			// an empty list rather than null.
			list = new ArrayList<VltrItem>();
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					VltrItem ii = new VltrItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("orgName".equals(name)) {
							ii.setOrgName(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("competency".equals(name)) {
							ii.setCompetency(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取供需招聘-详情
	 * 
	 */
	public static VltrItem getVltrDetlById(String id) {
		// Reads its attributes from the top-level contentAttrList, not from
		// content.cmsContentAttrs. No id, titlePath or coordinates are read.
		VltrItem ii = null;
		String url = LDGE_DETAL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new VltrItem();
			// The title is read first, so a response without content throws before any attribute
			// is read, and the result becomes null.
			ii.setTitle(jsonObj.getJSONObject("content").getString("title"));
			JSONArray jsonArr = jsonObj.getJSONArray("contentAttrList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonRet = (JSONObject) jsonArr.get(i);
				String name = jsonRet.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonRet.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonRet.getString("attrValue"));
				}else if ("companyDesc".equals(name)) {
					ii.setCompanyDesc(jsonRet.getString("attrValue"));
				}else if ("workDesc".equals(name)) {
					ii.setWorkDesc(jsonRet.getString("attrValue"));
				}else if ("requirements".equals(name)) {
					ii.setRequirements(jsonRet.getString("attrValue"));
				}else if ("contactPerson".equals(name)) {
					ii.setContactPerson(jsonRet.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonContent.getString("txt"));
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}
	
	/**
	 * 获取亲老之选-列表
	 * 
	 */
	public static ArrayList<LjzIntrItem> getLdgeList(int page,int rows,String key){
		// key is percent-encoded with Uri.encode before it is joined to the query, so spaces and
		// non-ASCII search text survive. For example, "a b" is sent as "a%20b".
		ArrayList<LjzIntrItem> list = null;
		String url = LDGE_URL+page+"&rows="+rows+"&sort=createTime&key="+Uri.encode(key);
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			list = new ArrayList<LjzIntrItem>();
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LjzIntrItem ii = new LjzIntrItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					// The coordinates are set only when both are present and not JSON null, so an
					// item never ends up with just one of them.
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("orgName".equals(name)) {
							ii.setOrgName(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("competency".equals(name)) {
							ii.setCompetency(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取亲老之选-详情
	 * 
	 */
	public static VltrItem getLdgeDetlById(String id) {
		// Fills a VltrItem with the same attributes as getVltrDetlById, plus price and level, and
		// also reads the titlePath and coordinates.
		VltrItem ii = null;
		String url = LDGE_DETAL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new VltrItem();
			JSONArray jsonArr = jsonObj.getJSONArray("contentAttrList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonRet = (JSONObject) jsonArr.get(i);
				String name = jsonRet.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonRet.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonRet.getString("attrValue"));
				}else if ("companyDesc".equals(name)) {
					ii.setCompanyDesc(jsonRet.getString("attrValue"));
				}else if ("workDesc".equals(name)) {
					ii.setWorkDesc(jsonRet.getString("attrValue"));
				}else if ("requirements".equals(name)) {
					ii.setRequirements(jsonRet.getString("attrValue"));
				}else if ("contactPerson".equals(name)) {
					ii.setContactPerson(jsonRet.getString("attrValue"));
				}else if ("price".equals(name)) {
					ii.setPrice(jsonRet.getString("attrValue"));
				}else if ("level".equals(name)) {
					ii.setLevel(jsonRet.getString("attrValue"));
				}
			}
			// The content object is required for the title and titlePath. contentTxt is read after
			// it, so a missing text body also makes the result null.
			JSONObject jsonContent = jsonObj.getJSONObject("content");
			ii.setTitle(jsonContent.getString("title"));
			ii.setTitlePath(jsonContent.getString("titlePath"));

			JSONObject jsonTxt = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonTxt.getString("txt"));

			// The coordinates are optional and read last. They are filled only when both xindex
			// and yindex are present and not null.
			if(!jsonContent.isNull("xindex")&&!jsonContent.isNull("yindex")){
				ii.setLatitude(jsonContent.getDouble("yindex"));
				ii.setLongitude(jsonContent.getDouble("xindex"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}
	
	/**
	 * 获取伴您而健-列表
	 * 
	 */
	public static ArrayList<LjzRestItem> getRestList(int page,int rows,String key){
		// Same empty-list-versus-null contract as getLdgeList. Here the attributes cover address,
		// tel, foodType, level and price.
		ArrayList<LjzRestItem> list = null;
		String url = REST_URL+page+"&rows="+rows+"&sort=createTime&key="+Uri.encode(key);
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			list = new ArrayList<LjzRestItem>();
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LjzRestItem ii = new LjzRestItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("foodType".equals(name)) {
							ii.setFoodType(value);
						}else if ("level".equals(name)) {
							ii.setLevel(value);
						}else if ("price".equals(name)) {
							ii.setPrice(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取伴您而健-详情
	 * 
	 */
	public static RestItem getRestDetlById(String id) {
		// Parses contentAttrList, content and contentTxt in that order. A failure in any of them
		// makes the result null.
		RestItem ii = null;
		String url = REST_DETAL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new RestItem();
			JSONArray jsonArr = jsonObj.getJSONArray("contentAttrList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonRet = (JSONObject) jsonArr.get(i);
				String name = jsonRet.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonRet.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonRet.getString("attrValue"));
				}else if ("level".equals(name)) {
					// The level attribute is stored through setRate in this detail, while the list
					// method stores it with setLevel.
					ii.setRate(jsonRet.getString("attrValue"));
				}else if ("price".equals(name)) {
					ii.setPrice(jsonRet.getString("attrValue"));
				}else if ("foodType".equals(name)) {
					ii.setFoodType(jsonRet.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("content");
			ii.setTitle(jsonContent.getString("title"));
			ii.setTitlePath(jsonContent.getString("titlePath"));

			JSONObject jsonTxt = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonTxt.getString("txt"));

			if(!jsonContent.isNull("xindex")&&!jsonContent.isNull("yindex")){
				ii.setLatitude(jsonContent.getDouble("yindex"));
				ii.setLongitude(jsonContent.getDouble("xindex"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}
	
	/**
	 * 获取购物
	 * 
	 */
	public static ArrayList<LjzIntrItem> getShpList(int page,int rows,String key){
		// Returns LjzIntrItem objects and maps the same attributes as getLdgeList. Only the
		// channel differs.
		ArrayList<LjzIntrItem> list = null;
		String url = SHOPPING_URL+page+"&rows="+rows+"&sort=createTime&key="+Uri.encode(key);
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			list = new ArrayList<LjzIntrItem>();
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LjzIntrItem ii = new LjzIntrItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("orgName".equals(name)) {
							ii.setOrgName(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("competency".equals(name)) {
							ii.setCompetency(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 购物-详情
	 * 
	 */
	public static ShpItem getShpDetlById(String id) {
		// The detail uses ShpItem, with coordinates optional as in the other detail methods.
		ShpItem ii = null;
		String url = SHOPPING_DETAL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new ShpItem();
			JSONArray jsonArr = jsonObj.getJSONArray("contentAttrList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonRet = (JSONObject) jsonArr.get(i);
				String name = jsonRet.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonRet.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonRet.getString("attrValue"));
				}else if ("level".equals(name)) {
					ii.setRate(jsonRet.getString("attrValue"));
				}else if ("ticketPrice".equals(name)) {
					// The ticketPrice attribute is stored through setPrice. A plain price
					// attribute is ignored here.
					ii.setPrice(jsonRet.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("content");
			ii.setTitle(jsonContent.getString("title"));
			ii.setTitlePath(jsonContent.getString("titlePath"));

			JSONObject jsonTxt = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonTxt.getString("txt"));

			if(!jsonContent.isNull("xindex")&&!jsonContent.isNull("yindex")){
				ii.setLatitude(jsonContent.getDouble("yindex"));
				ii.setLongitude(jsonContent.getDouble("xindex"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}

	/**
	 * 获取游览-列表
	 * 
	 */
	public static ArrayList<LjzIntrItem> getViewList(int page,int rows,String key){
		// Same contract as getShpList, but only address and tel are taken from each row's
		// attributes.
		ArrayList<LjzIntrItem> list = null;
		String url = VIEW_URL+page+"&rows="+rows+"&sort=createTime&key="+Uri.encode(key);
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			list = new ArrayList<LjzIntrItem>();
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LjzIntrItem ii = new LjzIntrItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取游览-详情
	 * 
	 */
	public static ViewItem getViewDetlById(String id) {
		// Maps the level attribute to the rate and ticketPrice to the ticket price. Other
		// attributes are ignored.
		ViewItem ii = null;
		String url = VIEW_DETAL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new ViewItem();
			JSONArray jsonArr = jsonObj.getJSONArray("contentAttrList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonRet = (JSONObject) jsonArr.get(i);
				String name = jsonRet.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonRet.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonRet.getString("attrValue"));
				}else if ("level".equals(name)) {
					ii.setRate(jsonRet.getString("attrValue"));
				}else if ("ticketPrice".equals(name)) {
					ii.setTicketPrice(jsonRet.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("content");
			ii.setTitle(jsonContent.getString("title"));
			ii.setTitlePath(jsonContent.getString("titlePath"));

			JSONObject jsonTxt = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonTxt.getString("txt"));

			if(!jsonContent.isNull("xindex")&&!jsonContent.isNull("yindex")){
				ii.setLatitude(jsonContent.getDouble("yindex"));
				ii.setLongitude(jsonContent.getDouble("xindex"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}

	/**
	 * 获取游览-列表
	 * 
	 */
	public static ArrayList<LjzIntrItem> getVistList(int page,int rows,String key){
		// Identical in shape to getViewList. Only the channel constant differs.
		ArrayList<LjzIntrItem> list = null;
		String url = VIST_URL+page+"&rows="+rows+"&sort=createTime&key="+Uri.encode(key);
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			list = new ArrayList<LjzIntrItem>();
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LjzIntrItem ii = new LjzIntrItem();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						}
					}
					ii.setTotal(total);
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * 获取游览-详情
	 * 
	 */
	public static VistItem getVistDetlById(String id) {
		// Follows the same structure as getViewDetlById, but reads a different attribute name for
		// the price.
		VistItem ii = null;
		String url = VIST_DETAL+id;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return ii;
		}
		try {
			ii = new VistItem();
			JSONArray jsonArr = jsonObj.getJSONArray("contentAttrList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonRet = (JSONObject) jsonArr.get(i);
				String name = jsonRet.getString("attrName");
				if ("tel".equals(name)) {
					ii.setTel(jsonRet.getString("attrValue"));
				} else if ("address".equals(name)) {
					ii.setAddress(jsonRet.getString("attrValue"));
				}else if ("level".equals(name)) {
					ii.setRate(jsonRet.getString("attrValue"));
				}else if ("price".equals(name)) {
					// Here the price attribute, not ticketPrice, fills setTicketPrice.
					ii.setTicketPrice(jsonRet.getString("attrValue"));
				}
			}
			JSONObject jsonContent = jsonObj.getJSONObject("content");
			ii.setTitle(jsonContent.getString("title"));
			ii.setTitlePath(jsonContent.getString("titlePath"));

			JSONObject jsonTxt = jsonObj.getJSONObject("contentTxt");
			ii.setTxt(jsonTxt.getString("txt"));

			if(!jsonContent.isNull("xindex")&&!jsonContent.isNull("yindex")){
				ii.setLatitude(jsonContent.getDouble("yindex"));
				ii.setLongitude(jsonContent.getDouble("xindex"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ii = null;
		}
		return ii;
	}

	/**
	 * 搜索推荐
	 * 
	 */
	public static String[] getSearchRecommand(String id){
		// Returns null when the request or parsing fails. An empty JSON array yields a zero-length
		// array, not null.
		String[] arryStr = null;
		String url = SEARCH_RECMD_DETL+id;
		// This call bypasses getHttpResult because the endpoint answers with a JSON array, which
		// getHttpResult's JSONObject parse would reject.
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		// The limits are shorter than in getHttpResult: 3000 ms to connect and 5000 ms per read.
		httpClient.getParams().setParameter( HttpConnectionParams.CONNECTION_TIMEOUT, 3000).
		setParameter( HttpConnectionParams.SO_TIMEOUT, 5000);
		try{
			HttpResponse response = httpClient.execute(httpPost);
			if (response != null) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity,HTTP.UTF_8);
				JSONArray arry = new JSONArray(result);
				int length = arry.length();
				arryStr = new String[length];
				// The server's order is kept, and each element contributes its name field. For
				// example, [{"name":"x"},{"name":"y"}] gives {"x","y"}.
				for(int i=0;i<length;i++){
					JSONObject obj = arry.getJSONObject(i);
					arryStr[i] = obj.getString("name");
				}
			}
		}
		catch (Exception e)  {			
			e.printStackTrace();
		}
		finally{
			// Releases the client's connections on every path, as getHttpResult does.
			httpClient.getConnectionManager().shutdown();
		}
		return arryStr;
	}
	
	/**
	 * 天气预报
	 * 
	 */
	public static ForecastData[] getForecastData(String result){
		// Parses weather JSON text that the caller has already fetched. Only the first element of
		// results is used, and each entry of its weather_data array becomes one ForecastData, in
		// order.
		ForecastData[] data = null;
    	try {
    		JSONObject obj = new JSONObject(result);
			// Expects the shape results[0].weather_data. A missing key or an empty results array
			// throws, and the method returns null.
			JSONArray jsonArr = 
				obj.getJSONArray("results").getJSONObject(0).getJSONArray("weather_data");
			int length = jsonArr.length();
	    	data = new ForecastData[length];
			for(int i=0;i<length;i++){
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				data[i] = new ForecastData();
				data[i].setDate(jsonObject.getString("date"));
				data[i].setDayurl(jsonObject.getString("dayPictureUrl"));
				data[i].setNighturl(jsonObject.getString("nightPictureUrl"));
				data[i].setTemperature(jsonObject.getString("temperature"));
				data[i].setWeather(jsonObject.getString("weather"));
				data[i].setWind(jsonObject.getString("wind"));
				// Each day triggers two blocking image downloads, day and night, inside the loop.
				// Three days therefore mean six sequential requests, each allowed 10 s to connect
				// and 10 s to read, before the method returns.
				data[i].setBitmapday(getBitMap(jsonObject.getString("dayPictureUrl")));	
				data[i].setBitmapnight(getBitMap(jsonObject.getString("nightPictureUrl")));					
			}
		} catch (Exception e) {
			// A single bad field on any day discards the whole array, including the bitmaps
			// already downloaded.
			data = null;
			e.printStackTrace();
		}
    	return data;
	}
	/**
	 * Downloads and decodes one image synchronously with 10 s connect and read timeouts.
	 * BitmapFactory returns null for bytes it cannot decode, so a null bitmap can come back even
	 * without an exception.
	 */
	private static Bitmap getBitMap(String url){
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            // Only IOException is turned into null here. Any other exception passes to the caller,
            // which in getForecastData discards the whole forecast.
            return null;
        }
	}

	/**
	 * 获取公交站
	 * 
	 */
	public static LinkedList<BusStation> getBusStationList(){
		// Fetches a fixed first page of 50 rows, so at most 50 stations come back whatever total
		// says. Returns null on failure or when total is 0.
		LinkedList<BusStation> list = null;
		String url = PRE_PIC_URL + "/portal-mobile//cms/content!grid.sy?cid=13&page=1&rows=50&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new LinkedList<BusStation>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					BusStation ii = new BusStation();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						// busLines is the only attribute read. Bus stations also get no total,
						// unlike the paged content lists.
						if ("busLines".equals(name)) {
							ii.setBusLines(value);
						} 
					}
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取出租车招呼站
	 * 
	 */
	public static LinkedList<TexiStation> getTexiStationList(){
		// Uses the same fixed page of 50 rows as getBusStationList, on its own channel, and maps
		// the address, tel and company attributes.
		LinkedList<TexiStation> list = null;
		String url = PRE_PIC_URL + "/portal-mobile//cms/content!grid.sy?cid=14&page=1&rows=50&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new LinkedList<TexiStation>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					TexiStation ii = new TexiStation();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) {
							ii.setAddress(value);
						} else if ("tel".equals(name)) {
							ii.setTel(value);
						} else if ("company".equals(name)) {
							ii.setCompany(value);
						}
					}
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取停车场
	 * 
	 */
	public static LinkedList<ParkLots> getParkLotsList(){
		LinkedList<ParkLots> list = null;
		// Uses the same fixed page of 50 rows, on its own channel. The attribute keys amount and
		// paringSpace are matched exactly as written.
		String url = PRE_PIC_URL + "/portal-mobile//cms/content!grid.sy?cid=16&page=1&rows=50&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new LinkedList<ParkLots>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					ParkLots ii = new ParkLots();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) { 
							ii.setAddress(value);
						} else if ("amount".equals(name)) {
							ii.setAmount(value);
						} else if ("paringSpace".equals(name)) {
							ii.setParingSpace(value);
						}
					}
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 获取其他
	 * 
	 */
	public static LinkedList<OtherTrafic> getOtherTraficList(){
		LinkedList<OtherTrafic> list = null;
		// Uses the same fixed page of 50 rows. Each item also gets a type, which is derived from
		// its title rather than sent by the server.
		String url = PRE_PIC_URL + "/portal-mobile//cms/content!grid.sy?cid=17&page=1&rows=50&sort=createTime";
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj==null){
			return list;
		}
		try {
			int total = jsonObj.getInt("total");
			if (total>0) {
				JSONArray jsonArr = jsonObj.getJSONArray("rows");
				list = new LinkedList<OtherTrafic>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					OtherTrafic ii = new OtherTrafic();
					ii.setId(jsonObject.getString("id"));
					ii.setTitle(jsonObject.getString("title"));
					ii.setTitlePath(jsonObject.getString("titlePath"));
					if(!jsonObject.isNull("xindex")&&!jsonObject.isNull("yindex")){
						ii.setLatitude(jsonObject.getDouble("yindex"));
						ii.setLongitude(jsonObject.getDouble("xindex"));
					}
					JSONArray jArr = jsonObject.getJSONArray("cmsContentAttrs");
					for (int j = 0; j < jArr.length(); j++) {
						JSONObject jObject = (JSONObject) jArr.get(j);
						String name = jObject.getString("attrName");
						String value = jObject.getString("attrValue");
						if ("address".equals(name)) { 
							ii.setAddress(value);
						} else if ("amount".equals(name)) {
							// The amount attribute is stored through setPrice for these items.
							ii.setPrice(value);
						}
					}
					// The type is chosen by keyword, checked in order. A title containing the
					// first keyword gets that type even if it also contains the second, and a
					// title with neither gets the third value.
					if(ii.getTitle().contains("地铁")){
						ii.setType("地铁");
					}
					else if(ii.getTitle().contains("轮渡")){
						ii.setType("轮渡");
					}
					else{
						ii.setType("其他");
					}
					list.add(ii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * 上传图片
	 * 
	 * @param picture 待上传的图片(base64字符串、名称、描述、用户id)
	 */
	public static Boolean uploadPicture(FgmntFour.PreUploadPic picture) {
		// Sends the image as the string field imgStr, with its name, description and owner id as
		// data.* form fields.
		HttpPost httpPost = new HttpPost(UPLOAD_PIC_URL);
		BasicNameValuePair imgpair = new BasicNameValuePair("imgStr", picture.getPicBinaryStr());
		BasicNameValuePair imgNamepair = new BasicNameValuePair("data.imgName", picture.getPicName());
		BasicNameValuePair imgCommetpair = new BasicNameValuePair("data.imgDesc", picture.getDescription());
		BasicNameValuePair imgUserpair = new BasicNameValuePair("data.member.id", picture.getUsrId());

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(imgpair);
		list.add(imgNamepair);
		list.add(imgCommetpair);
		list.add(imgUserpair);
		try {
			// 发送Post请求
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			// Returns true only when the server's success flag is true. A null response, a form
			// encoding failure or a missing flag all end in false.
			JSONObject jsonObject = getHttpResult(httpPost);
			if (jsonObject != null) {
				Log.d("ssss", jsonObject.toString());
				return jsonObject.getBoolean("success");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 更新用户信息
	 * 
	 */
	public static Usr updateMember(Usr usr){
		// usr must not be null, because its getters run before any check.
		HttpPost httpPost = new HttpPost(UPDATE_MEMBER_URL);
		BasicNameValuePair idpair = new BasicNameValuePair("memberId", usr.getId());
		BasicNameValuePair emailpair = new BasicNameValuePair("email", usr.getEmail());
		BasicNameValuePair nickNamepair = new BasicNameValuePair("nickName", usr.getNickName());

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(idpair);
		list.add(emailpair);
		list.add(nickNamepair);
		// imgStr is added only when picStr is set, so a profile update without a new picture sends
		// just the memberId, email and nickName fields.
		if(usr.getPicStr()!=null){
			BasicNameValuePair imgStrpair = new BasicNameValuePair("imgStr", usr.getPicStr());
			list.add(imgStrpair);
		}
		
		JSONObject jsonObj = null;
		Usr data = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			jsonObj = getHttpResult(httpPost);
			if (jsonObj != null&&jsonObj.getBoolean("success")) {
				// Builds a new Usr from the response instead of updating the one passed in.
				// isActivate is not read here, so the returned object leaves it unset, and callers
				// that keep the result must not rely on that field.
				data = new Usr();
				JSONObject objData = jsonObj.getJSONObject("obj");
				data.setCreateDate(objData.getString("createDate"));
				data.setId(objData.getString("id"));
				data.setMobile(objData.getString("mobile"));
				data.setMemberSession(objData.getString("memberSession"));
				if(!objData.isNull("email")){
					data.setEmail(objData.getString("email"));
				}
				if(!objData.isNull("nickName")){
					data.setNickName(objData.getString("nickName"));
				}
				if(!objData.isNull("picPath")){
					data.setPicPath(objData.getString("picPath"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing required field, returns null rather than a partly
			// filled user.
			data = null;
		}
		return data;
	}
	
	/**
	 * 提交反馈信息
	 * 
	 */
	public static Bundle feedBack(String suggest,String comms){
		// The contact detail and the suggestion are sent as the data.mailOrMobile and
		// data.feedBackDesc form fields.
		HttpPost httpPost = new HttpPost(FEEDBACK_URL);
		BasicNameValuePair commspair = new BasicNameValuePair("data.mailOrMobile", comms);
		BasicNameValuePair suggestpair = new BasicNameValuePair("data.feedBackDesc", suggest);

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(commspair);
		list.add(suggestpair);
		JSONObject jsonObj = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			jsonObj = getHttpResult(httpPost);
			if (jsonObj != null) {
				// The bundle holds "success" and "message", the latter copied from the server's
				// msg. If there is no response, or either key is missing, the method returns null
				// instead.
				Bundle result = new Bundle();
				result.putBoolean("success", jsonObj.getBoolean("success"));
				result.putString("message", jsonObj.getString("msg"));
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取相册
	 * 
	 */
	public static ArrayList<FgmntAlbm.ImageItem> getAlbmUrls(String uid){
		// There are three outcomes: null when the request fails or a row cannot be parsed, an
		// empty list when total is 0, or one ImageItem per row, in server order.
		ArrayList<FgmntAlbm.ImageItem> list = new ArrayList<FgmntAlbm.ImageItem>();
		HttpPost httpPost = new HttpPost(ALBM_URL);
		BasicNameValuePair commspair = new BasicNameValuePair("memberId", uid);

		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		pairList.add(commspair);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pairList, "utf-8"));
			JSONObject jsonObj = getHttpResult(httpPost);
			if(jsonObj!=null){
				int total = jsonObj.getInt("total");
				if (total>0) {
					JSONArray jsonArr = jsonObj.getJSONArray("rows");
					// This fresh list replaces the initial one, so the returned list only ever
					// holds rows from this response.
					list = new ArrayList<FgmntAlbm.ImageItem>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArr.get(i);
						FgmntAlbm.ImageItem ii = new FgmntAlbm.ImageItem();
						ii.setImgId(jsonObject.getString("id"));
						ii.setImgPath(jsonObject.getString("imgPath"));
						ii.setUploadTime(jsonObject.getString("uploadTime"));
						ii.setImgName(jsonObject.getString("imgName"));
						ii.setImgDesc(jsonObject.getString("imgDesc"));
						list.add(ii);
					}
				}
				// Reached for any non-null response, which is how a zero total comes back as an
				// empty list rather than null.
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 删除图片
	 * 
	 */
	public static boolean deleteImg(String imgId){
		// The image id is appended without encoding. The method returns true only when the
		// server's success flag is true.
		String url = DELETE_IMG_URL+imgId;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj!=null){
			try {
				return jsonObj.getBoolean("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 检查版本
	 * 
	 */
	public static LoadedActivity.CheckResult checkVersion(String version){
		LoadedActivity.CheckResult result = null;
		// The version string is appended without encoding after the fixed appTypeId.
		String url = VERSION_URL+version;
		JSONObject jsonObj = getHttpResult(new HttpPost(url));
		if(jsonObj!=null){
			try {
				result = new LoadedActivity.CheckResult();
				result.setResult(jsonObj.getString("result"));
				// appPath is optional and set only when present and not JSON null. A missing
				// result field makes the whole CheckResult null.
				if(!jsonObj.isNull("appPath")){
					result.setAppPath(jsonObj.getString("appPath"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}			
		}			
		return result;
	}
}
