/*
 * Turns server JSON replies, plus a bundled province asset, into the app's bean objects, and for
 * some replies stores the results on the application object. Most methods parse a string or a
 * JSONObject with org.json, find the "content" or "data" node, and hand that node's text to a Gson
 * instance that fills only fields marked with @Expose. getCongig and the login methods also write
 * to To8toApplication, so the lists and login state they store there are shared across the app.
 * Parse failures are caught inside each method, and the method then returns null, an empty or
 * partly filled result, or false, depending on the method.
 */
package com.lorvelia.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.bean.UserInfo;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.AboutQuestion;
import com.lorvelia.bean.Answers;
import com.lorvelia.bean.CilentUser;
import com.lorvelia.bean.Comment;
import com.lorvelia.bean.HomeChoose;
import com.lorvelia.bean.Maps;
import com.lorvelia.bean.MyMessage;
import com.lorvelia.bean.MyQuestion;
import com.lorvelia.bean.PriceKeyValue;
import com.lorvelia.bean.Province;
import com.lorvelia.bean.Question;
import com.lorvelia.bean.QuestionDetaile;
import com.lorvelia.bean.QuestionNewState;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Wd_Anser;
import com.lorvelia.bean.Wd_User;
import com.lorvelia.bean.ZhuanTi;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {

	/**
	 * Shared instance created lazily by getInstance; several parsers are static and do not need
	 * it.
	 */
	public static JsonParserUtils utils;
	/**
	 * Field names used in the server's JSON replies; CASEUNM and CASENUM hold the same key, so
	 * either one reads the same field.
	 */
	public static final String CITY="city";
	public static final String TOWNID="townid";
	public static final String TOWNNAME="townname";
	public static final String DETAILS="details";

	public static final String ADDS="adds";
	public static final String STARTTIME="starttime";
	public static final String ENDTIME="endtime";

	public static final String CQSJ="cqsj";
	public static final String SHSJ="shsj";
	public static final String GSGM="gsgm";
	public static final String GID="gid";
	public static final String ZLSH="zlsh";
	public static final String COMPANY="company";
	public static final String CQYS_QTFS="cqys_qtfs";
	public static final String IMGLISTS="imglists";
	public static final String HTGFX="htgfx";
	public static final String SHYS="shys";
	public static final String CONTENT="content";
	public static final String DATA="data";
	public static final String CLZL="clzl";
	public static final String PINYIN="pinyin";
	public static final String ZONE="zone";
	public static final String STYLE="style";
	public static final String MAINSTYLE="mainstyle";
	public static final String JUBU="jubu";
	public static final String PRICES="prices";
	public static final String HOMETYPE="hometype";
	
	public static final String NAME="name";
	public static final String HEIGHT="height";
	public static final String WIDTH="width";
	public static final String PHONE = "phone";
	public static final String KOUBEI="koubei";
	public static final String INTRODUCE="introduce";
	public static final String STATUS = "status";
	public static final String UID = "uid";
	public static final String LIKENUM = "likenum";
	public static final String IMGS = "imgs";
	public static final String FILENAME="filename";
	public static final String OLDCID = "oldcid";
	public static final String CASEUNM="casenum";
	
	public static final String GNUM="gnum";
	public static final String ID="id";
	public static final String TITLE="title";
	public static final String ADD_DAY="add_day";
	public static final String ADD_MONTHYEAR="add_monthyear";
	public static final String ADD_TIME="add_time";
	public static final String VIEWNUMS="viewnums";
	public static final String SUBNUMBER="subnumber";
	public static final String OAREA="oarea";
	public static final String CNAME="cname";
	
	public static final String ADDRESS="address";
	public static final String CASES="cases";
	public static final String CPHOTO="cphoto";
	public static final String HEADPHOTO="headphoto";
	public static final String PNAME="pname";
	public static final String PAYFIEST="payfirst";
	public static final String TIPS="tips";
	public static final String WORKFIRST="workfirst";
	public static final String CASENUM="casenum";
	public static final String FIRSTCASE="firstcase";
	public static final String IMAGES="images";
	public static final String ZHENGSHU="zhengshu";
	public static final String GONGDI="gongdi";
	public static final String PROGRESS="progress";
	/**
	 * Builds the instance on the first call and returns that same object on later calls.
	 */
	public static JsonParserUtils getInstance() {
		if (utils == null) {
			utils = new JsonParserUtils();
		}
		return utils;
	}
	
	/**
	 * Builds one Maps per element of the "content" array, copying its size, ids, like count, file
	 * name and the file names of its nested "imgs" entries.
	 */
	public ArrayList<Maps> getMaps(String json){
		
		Maps maps;
		ArrayList<Maps> mapslist = null;
		JSONObject contentjsonobj;
		try {
			contentjsonobj = new JSONObject(json);
			mapslist = new ArrayList<Maps>();
			// The array is read with getString and parsed again, so "content" may be either a real
			// JSON array or a string holding one.
			JSONArray jarycontent = new JSONArray(contentjsonobj.getString(CONTENT));
			for (int i = 0; i < jarycontent.length(); i++) {
				JSONObject starjson = (JSONObject) jarycontent.get(i);
				String width = starjson.getString(WIDTH);
				String height = starjson.getString(HEIGHT);
				String oldcid = starjson.getString(OLDCID);
				String uid = starjson.getString(UID);
				String likenum = starjson.getString(LIKENUM);
				String filename = starjson.getString(FILENAME);
				ArrayList<String> imgslist = new ArrayList<String>();
				JSONArray imgsjary = new JSONArray(starjson.getString(IMGS));
				
				 // Only the "filename" of each image object is kept, in array order, so an empty
				 // "imgs" array gives an empty list.
				 for (int j = 0; j < imgsjary.length(); j++) {
					 JSONObject imgsjson = (JSONObject) imgsjary.get(j);
					 String 	filename_item = imgsjson.getString(FILENAME);
					  imgslist.add(filename_item);
				}
				 maps = new Maps();
				// Width and height arrive as text; a value that is not an integer throws
				// NumberFormatException, which the JSONException handler below does not catch.
				maps.setWidth(Integer.parseInt(width));
				maps.setHeight(Integer.parseInt(height));
				maps.setOldcid(oldcid);
				maps.setUid(uid);
				maps.setLikenum(likenum);
				maps.setFilename(filename);
				maps.setImgsList(imgslist);
				 
				 mapslist.add(maps);
				 
				
				
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the outer object cannot be parsed; if an element fails partway, the list holds
		// the elements parsed before it.
		return mapslist;
	}
	
	/**
	 * 服务范围，装修风格，房屋类型，主要风格，局部改造，预算的信息
	 * ************************************************************
	 * @param json
	 * @return
	 */
	public String getCongig(String json){
		// Loads every search-filter list in one pass and stores each one on the To8toApplication
		// instance.
		Log.i("osmd", "进入 getCongig 执行");
		JSONObject contentjsonobj;
		try {
			contentjsonobj = new JSONObject(json);
			 contentjsonobj=contentjsonobj.getJSONObject(CONTENT);
			 
			 // fwyznum is updated only when "yz_num" is present and not null; otherwise it keeps
			 // its earlier value.
			 if(!contentjsonobj.isNull("yz_num")){
			 To8toApplication.fwyznum=contentjsonobj.getInt("yz_num");
			 }
			 
			 
			 // All eight arrays are required, and every one is read before any list is stored; if
			 // one is missing, no list is updated, although fwyznum may already have been set.
			 JSONArray zonejsonarr=contentjsonobj.getJSONArray(ZONE);
			 JSONArray styleonjsonarr=contentjsonobj.getJSONArray(STYLE);
			 JSONArray jubujsonarr=contentjsonobj.getJSONArray(JUBU);
			 JSONArray mainstylejsonarr=contentjsonobj.getJSONArray(MAINSTYLE);
			 JSONArray cityjsonarr=contentjsonobj.getJSONArray(CITY);
			 JSONArray pricejsonarr=contentjsonobj.getJSONArray(PRICES);
			 JSONArray hometypejsonarr=contentjsonobj.getJSONArray(HOMETYPE);
			 JSONArray zxysarr=contentjsonobj.getJSONArray("zxys");
			 
			 GsonBuilder mGsonBuilder = new GsonBuilder();
				// With this setting, only fields marked @Expose in SerchFilter and PriceKeyValue
				// are filled; other fields keep their defaults.
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson mGson = mGsonBuilder.create();
	            Type type1 =new TypeToken<List< SerchFilter>>() {}.getType();
	            Type type2 =new TypeToken<List< PriceKeyValue>>() {}.getType();
	            
	            List<SerchFilter> zonelist = mGson.fromJson(zonejsonarr.toString(), type1);
	            List<SerchFilter> stylelist = mGson.fromJson(styleonjsonarr.toString(), type1);
	            List<SerchFilter> jubulist = mGson.fromJson(jubujsonarr.toString(), type1);
	            List<SerchFilter> mainstylelist = mGson.fromJson(mainstylejsonarr.toString(), type1);
	            List<SerchFilter> citylist = mGson.fromJson(cityjsonarr.toString(), type1);
	            List<SerchFilter> pricelist = mGson.fromJson(pricejsonarr.toString(), type1);
	            List<SerchFilter> hometypelist = mGson.fromJson(hometypejsonarr.toString(), type1);
	            List<PriceKeyValue> zxyslist = mGson.fromJson(zxysarr.toString(), type2);
	            // A catch-all entry built from a fixed label is inserted at index 0 of the zone,
	            // style, jubu and price lists before they are stored, so position 0 means no
	            // filter; the main-style, zxys and city lists get no such entry.
	            zonelist.add(0,new SerchFilter("全部空间"));
	            To8toApplication.getInstance().setZoneList(zonelist);
	            stylelist.add(0,new SerchFilter("全部风格"));
	            To8toApplication.getInstance().setStyleList(stylelist);
	            
	            jubulist.add(0,new SerchFilter("全部局部"));
	            To8toApplication.getInstance().setJubuList(jubulist);
	            pricelist.add(0,new SerchFilter("全部价格"));
	            To8toApplication.getInstance().setPricesList(pricelist);
	          To8toApplication.getInstance().setMainstyleList(mainstylelist);
	           To8toApplication.getInstance().setZxystypeList(zxyslist);
	            // The cast works because Gson's default deserialization of a List type gives an
	            // ArrayList; the city list is sorted before it is stored.
	            Collections.sort((ArrayList<SerchFilter>) citylist , new IComparator());
	   
	            To8toApplication.getInstance().setCityList(citylist);
				// On success the input string is returned unchanged, so callers can tell success
				// apart from the empty-string failure result below.
				return json;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Any JSONException ends up here, after the lists already stored have been kept.
		return "";
	}
	
	/**
	 * Expects an already parsed reply; returns null when it has no "content" object.
	 */
	public  UserInfo geUserinfo(JSONObject jsonObject){
		UserInfo mUserInfo=null;
		JSONObject contentjsonobj;
		try {
			
			 contentjsonobj=jsonObject.getJSONObject(CONTENT);
			
			 GsonBuilder mGsonBuilder = new GsonBuilder();
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson mGson = mGsonBuilder.create();
	            Type type =new TypeToken<UserInfo>() {}.getType();
	            mUserInfo=mGson.fromJson(contentjsonobj.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUserInfo;
	}
	/**
	 * getmyquestions, getquestions and getaboutquestions share one pattern: read the top-level
	 * "data" array into a new list, which stays empty when the key is missing or not an array.
	 */
	public static List<MyQuestion> getmyquestions(JSONObject job) {
		List<MyQuestion> biaos = new ArrayList<MyQuestion>();
		try {
			JSONArray jary2 = job.getJSONArray("data");
			
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<List<MyQuestion>>() {}.getType();
			List<MyQuestion> ps = mGson.fromJson(jary2.toString(), type);
			// Guards against Gson returning null, so the caller always gets a list.
			if(ps!=null){
				biaos.addAll(ps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biaos;
	}
	public static List<Question> getquestions(JSONObject job) {
		List<Question> biaos = new ArrayList<Question>();
		try {
			JSONArray jary2 = job.getJSONArray("data");
			
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<List<Question>>() {}.getType();
			List<Question> ps = mGson.fromJson(jary2.toString(), type);
			if(ps!=null){
				biaos.addAll(ps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biaos;
	}
	public static List<AboutQuestion> getaboutquestions(JSONObject job) {
		List<AboutQuestion> biaos = new ArrayList<AboutQuestion>();
		try {
			JSONArray jary2 = job.getJSONArray("data");
			
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<List<AboutQuestion>>() {}.getType();
			List<AboutQuestion> ps = mGson.fromJson(jary2.toString(), type);
			if(ps!=null){
				biaos.addAll(ps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return biaos;
	}
	/**
	 * Reads "content" as an array of messages; when the key is missing the list comes back empty.
	 */
	public static List<MyMessage> getMessage(JSONObject jsonObject){
		List<MyMessage> myMessages=new ArrayList<>();
		try {
			
			 JSONArray contentJAry=jsonObject.getJSONArray(CONTENT);
			
			 GsonBuilder mGsonBuilder = new GsonBuilder();
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				Gson mGson = mGsonBuilder.create();
	            Type type =new TypeToken<List<MyMessage>>() {}.getType();
	            List<MyMessage> ps= mGson.fromJson(contentJAry.toString(), type);
	            myMessages.addAll(ps);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myMessages;
	}

	/**
	 * True only when the reply has an integer "status" equal to 1; malformed JSON or a missing
	 * status gives false, and nothing is logged.
	 */
	public boolean getIsPost(String json){
		JSONObject contentjsonobj;
		HashMap<String, Object> stringHashMap = new HashMap<String, Object>();
		boolean ispost=false;
		try {
			contentjsonobj = new JSONObject(json);
			
			if(contentjsonobj.getInt(STATUS)==1)
				ispost=true;
			
		} catch (JSONException e1) {
		}
		
		return ispost;
	}

	public String getgongdi(String json){
		JSONObject contentjsonobj;
		try {
			contentjsonobj = new JSONObject(json);
			// The status value is not checked, but reading it requires the key to exist; without
			// it the method returns null.
			int status = contentjsonobj.getInt(STATUS);
			contentjsonobj=contentjsonobj.getJSONObject(CONTENT);
			String gdaddress=contentjsonobj.getString("address");
			return gdaddress;
		} catch (JSONException e1) {
		}
		return null;
	}
	
	/**
	 * The map gains "ispost" and "jid" only when status is 1, e.g. {"status":1,"content":"42"}
	 * gives ispost=true and jid="42"; any other reply gives an empty map, so callers must check
	 * for the key rather than read false.
	 */
	public HashMap<String, Object> getJiZhang(String json){
		JSONObject contentjsonobj;
		HashMap<String, Object> stringHashMap = new HashMap<String, Object>();
		boolean ispost=false;
		try {
			contentjsonobj = new JSONObject(json);
			int status = contentjsonobj.getInt(STATUS);

			if(status==1){
				ispost=true;
				stringHashMap.put("ispost", ispost);
			}
			if(ispost){
				String jid=contentjsonobj.getString(CONTENT);
				stringHashMap.put("jid", jid);
			}
			
		} catch (JSONException e1) {
		}
		
		return stringHashMap;
	}
	
	public List<HomeChoose> getHomeChoose(String json){
		JSONObject contentjsonobj;
		JSONArray jsonary=null;
		try {
			contentjsonobj = new JSONObject(json);
			 jsonary=contentjsonobj.getJSONArray(CONTENT);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<HomeChoose> mHomeChooses=null;
		  GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
            Type type =new TypeToken<List<HomeChoose>>() {}.getType();
         
            // If the outer parse failed, jsonary is still null and an empty list is returned in
            // place of calling Gson.
            mHomeChooses= jsonary==null?new ArrayList<HomeChoose>()  : mGson.fromJson(jsonary.toString(), type);
		return mHomeChooses;
		
	}
	
	
	/**
	 * 获取城市列表
	 * @param json
	 * @return
	 */
	public List<SerchFilter> getCityList(String json){
		// Builds SerchFilter entries from each element's "townname" and "townid"; this path does
		// not use Gson.
		JSONObject contentjsonobj;
		JSONArray jsonArray;
		
		List<SerchFilter> cityfilterlList=null;
		try {
			contentjsonobj = new JSONObject(json);
			// Like getMaps, "content" may be an array or a string holding an array.
			jsonArray = new JSONArray(contentjsonobj.getString(CONTENT));
			cityfilterlList=new ArrayList<SerchFilter>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject starjson = (JSONObject) jsonArray.get(i);
				
				String name=starjson.getString(TOWNNAME);
				int townid=starjson.getInt(TOWNID);
				SerchFilter filter=new SerchFilter(name, townid);
				cityfilterlList.add(filter);
			}
			
		} catch (JSONException e1) {
		}
		
		// Null if the outer reply cannot be parsed; partly filled if a later element lacks either
		// field.
		return cityfilterlList;
	}
	/**
	 * 客 户 端 个 人 中 心 数 据 接口
	 * @param json
	 * @return
	 */

		public CilentUser getCilentUserinfo(String json){
			// Fills a CilentUser from the "content" object, using only @Expose fields; returns
			// null on any JSONException.
			JSONObject contentjsonobj;
			JSONObject content;
			CilentUser cilentuser=null;
			try {
				contentjsonobj = new JSONObject(json);
				content = contentjsonobj.getJSONObject("content");
				
				 GsonBuilder mGsonBuilder = new GsonBuilder();
					mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
					Gson mGson = mGsonBuilder.create();
		            Type type =new TypeToken<CilentUser>() {}.getType();
		            cilentuser=mGson.fromJson(content.toString(), type);
		            return cilentuser;
			} catch (JSONException e) {
			}
			return null;
	}

	public boolean eDiteusernameIssuccess(String json){
		boolean isSuccess=false;
		JSONObject contentjsonobj;
		try {
			contentjsonobj = new JSONObject(json);
			
			// A missing or JSON-null "status" counts as failure.
			if(contentjsonobj.isNull(STATUS))return isSuccess;
			
			// Compared as text, so both a numeric 1 and the string "1" count as success.
			if(contentjsonobj.getString(STATUS).equals("1")){
				
				isSuccess=true;
			}
			
		} catch (JSONException e) {
		}

		return isSuccess;
		
		
	}
	
	/**
	 * 登录接口获取登录标识
	 * @param json
	 * @return
	 */
	public boolean getQQLogin(String json){
		// Login succeeds only when "tips" is "1"; the uid inside "data" is then stored on the
		// application, and its logged-in flag is set.
		JSONObject contentjsonobj;
		boolean islogin=false;
		try {
			contentjsonobj =new JSONObject(json);
			String exists=contentjsonobj.getString(TIPS);
			if("1".equals(exists)){
				
				// "data" is fetched as a string and parsed again, so it may arrive as an object or
				// as a string holding one; if that parse fails, nothing is stored.
				JSONObject jsonObject = new JSONObject((contentjsonobj.getString(DATA)));
				String uid=jsonObject.getString("uid");
				To8toApplication.getInstance().setUid(uid);
				To8toApplication.getInstance().setTo8ToLogin(true);
				islogin=true;
			}
				
		} catch (JSONException e) {
			
		}
		return islogin;
	}
	
	public boolean getTo8ToLogin(String json){
		JSONObject contentjsonobj;
		// Starts as true and turns false only when a JSONException occurs, such as unparsable text
		// or no top-level "uid".
		boolean IsLogin=true;
		try {
			contentjsonobj =new JSONObject(json);
			String uid=contentjsonobj.getString("uid");
			To8toApplication.getInstance().setUid(uid);
			To8toApplication.getInstance().setTo8ToLogin(true);
		} catch (JSONException e) {
			IsLogin=false;
		}
		
		return IsLogin;
	}
	
	/*******************************************************************************************
	 * get the Province
	 */
	public List<Province> getProvinces(Context context){

		// Reads the bundled province.json asset and returns its provinces; an I/O or JSON error
		// returns the empty list.
		List<Province> mProvinces = new ArrayList<Province>();
		GsonBuilder mGsonBuilder;
		Gson mGson;
		Type type;
	
		try {
			mGsonBuilder = new GsonBuilder();
			
			InputStream inputStream = context.getResources().getAssets().open("province.json");
			String mString = new ToolUtil().getStringByInpuStream(inputStream);
			try {
				// The text is parsed into a JSONArray before Gson reads it, so text that is not an
				// array fails here with a JSONException.
				JSONArray mJSONArray = new JSONArray(mString);
				mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
				mGson = mGsonBuilder.create();
				type = new TypeToken<List<Province>>() {}.getType();
				List<Province> ps = mGson.fromJson(mJSONArray.toString(), type);
				mProvinces.addAll(ps);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mProvinces;
	}

	/**
	 * 问答详情返回值
	 * 
	 */
	public static QuestionDetaile getQuestionDetaile(JSONObject job){
		
		// Each of the four sections ("ask", "user", "accept", "answer") is optional and is filled
		// in only when present, so the returned object is never null but may have unset parts.
		QuestionDetaile qsdt = new QuestionDetaile();
		JSONObject jobb ;
		try {
			if(!job.isNull("ask")){
				 QuestionNewState mNewState =new QuestionNewState();
		        jobb = job.getJSONObject("ask").getJSONObject("data");
				// Plain Gson here, unlike the other parsers, so every matching field is filled
				// whether or not it has @Expose.
				Gson gson = new Gson();
		        Type type = new TypeToken<QuestionNewState>() {}.getType();
				mNewState = gson.fromJson(jobb.toString(), type);
				qsdt.setmQuestionNewState(mNewState);
			}
			if(!job.isNull("user")){
				Wd_User mWd_User = null;
				jobb = job.getJSONObject("user").getJSONObject("data");
				Gson gson = new Gson();
	            Type type =new TypeToken<Wd_User>(){}.getType();
	            mWd_User = gson.fromJson(jobb.toString(), type);
	            qsdt.setmWd_User(mWd_User);
			}
            if(!job.isNull("accept")){
            	Wd_Anser mAccessAnser = null;
            	// The accepted answer is parsed only when the section's "tips" is "1"; a missing
            	// "tips" throws and skips the "answer" section too.
            	if(job.getJSONObject("accept").getString("tips").equals("1")){
            		jobb = job.getJSONObject("accept").getJSONObject("data");
                	Gson gson = new Gson();
    	            Type type =new TypeToken<Wd_Anser>(){}.getType();
    	            mAccessAnser = gson.fromJson(jobb.toString(), type);
    	            Log.i("osme", "access::"+jobb.toString());
            	}
            	// When "accept" is present but tips is not "1", the accepted answer is set to null
            	// explicitly; when "accept" is absent, the setter is not called.
            	qsdt.setAccessAnser(mAccessAnser);
            }
            
            if(!job.isNull("answer")){
            	List<Wd_Anser> mansers =null;
            		JSONArray answerjary = job.getJSONObject("answer").getJSONArray("data");
                	Gson gson = new Gson();
    	            Type type =new TypeToken<List<Wd_Anser>>() {}.getType();
    	            mansers = gson.fromJson(answerjary.toString(), type);
            	qsdt.setMansers(mansers);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a later section throws, the sections filled before it stay set in the returned
		// object.
		return qsdt;
	
	}
	/**
	 * 获取回答列表
	 * @param json
	 * @return
	 */
	public static List<Answers> getAnswers(JSONObject json) {
		// Reads the top-level "content" array into Answers objects; the list stays empty if the
		// key is missing.
		List<Answers> answers = new ArrayList<Answers>();
		try {
			JSONArray jary2 = json.getJSONArray("content");
			
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<List<Answers>>() {}.getType();
			List<Answers> ps = mGson.fromJson(jary2.toString(), type);
			if(ps!=null){
				answers.addAll(ps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return answers;
	}
	/**
	 * 获取专题列表
	 * @param json
	 * @return
	 */
	public List<ZhuanTi> getZhuti(JSONObject json) {
		// Same pattern as getAnswers, filling ZhuanTi objects from "content".
		List<ZhuanTi> zhutis = new ArrayList<ZhuanTi>();
		try {
			JSONArray jary2 = json.getJSONArray("content");
			
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<List<ZhuanTi>>(){}.getType();
			List<ZhuanTi> ps = mGson.fromJson(jary2.toString(), type);
			if(ps!=null){
				zhutis.addAll(ps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zhutis;
	}
	/**
	 * 获取专题评论列表
	 * @param json
	 * @return
	 */
	public List<Comment> getZhutiComment(JSONObject json) {
		// Same pattern, filling Comment objects from "content".
		List<Comment> comments = new ArrayList<Comment>();
		try {
			JSONArray jary2 = json.getJSONArray("content");
			
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<List<Comment>>() {}.getType();
			List<Comment> ps = mGson.fromJson(jary2.toString(), type);
			if(ps!=null){
				comments.addAll(ps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}
}
