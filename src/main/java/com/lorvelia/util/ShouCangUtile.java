/*
 * Static helpers keyed by the SHOUCANG type constants. Topic records go through a new ZhuantiDB on
 * each call, and style records go through a new GuessrecoderDB, so no helper state is held between
 * calls. The budget type reads six float amounts from the jz_ys shared preferences into a map.
 */
package com.lorvelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.platformtools.Log;
import com.lorvelia.bean.Recode;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.bean.ZhuanTi;
import com.lorvelia.database.GuessrecoderDB;
import com.lorvelia.database.ZhuantiDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShouCangUtile {
	/**
	 * These type codes select the branch in the switch-based methods below, and SHOUCANG_YS is the
	 * only one that getshoucang handles with its own case.
	 */
	public static final int SHOUCANG_GONGDI = 1;
	public static final int SHOUCANG_GONGSI = 2;
	public static final int SHOUCANG_RIZHI = 3;
	public static final int SHOUCANG_YOUHUIQUAN = 4;
	public static final int SHOUCANG_ZXWD = 5;
	public static final int SHOUCANG_ZD = 6;
	public static final int SHOUCANG_YS = 7;//预算
	public static final int SHOUCANG_ZD_PIC=9;
	public static final int SHOUCANG_Childrentype=8;
	
	public ShouCangUtile(){
		
	}
	
	/**
	 * The result starts at -1 and comes back unchanged for every type, because the switch has only
	 * a default branch.
	 */
	public static long addshoucang(int ShouCangUtiletype,Object obj , Context con,String id){
    	long index = -1;
    	switch (ShouCangUtiletype) {
    	
		default:
			break;
		}
    	
    	return index;
    }
    
    public static void deleteAllshoucang(int ShouCangUtiletype , Context con,String id){
    	switch (ShouCangUtiletype) {
    	
		default:
			break;
		}
    }
    
    public static void deleteshoucang(int ShouCangUtiletype , Context con,Object obj,String id){

    	switch (ShouCangUtiletype) {
    	
		default:
			break;
		}
    }
    

    
    /**
     * The return type depends on the type code. SHOUCANG_YS yields a HashMap<String,Object> that
     * callers must cast, and any other code yields an empty ArrayList. The id and phone arguments
     * are not read.
     */
    public static Object getshoucang(int ShouCangUtiletype , Context con,String id,String phone){
    	
    	
    	List<Object> list = new ArrayList<Object>();
        switch (ShouCangUtiletype) {
     	
		case SHOUCANG_YS://看预算图表
			// A key that was never stored falls back to 0, so a device with no saved budget gets
			// six Float values of 0.0 in the map.
			SharedPreferences pp = con.getSharedPreferences("jz_ys", Context.MODE_PRIVATE);
			HashMap<String,Object> maps = new HashMap<String, Object>();
			maps.put("sheji", pp.getFloat("sheji", 0));
			maps.put("zhuangxiugongsi", pp.getFloat("zhuangxiugongsi", 0));
			maps.put("zhucai", pp.getFloat("zhucai", 0));
			maps.put("jiadian", pp.getFloat("jiadian", 0));
			maps.put("ruanzhuang", pp.getFloat("ruanzhuang", 0));
			maps.put("qita", pp.getFloat("qita", 0));
			Log.i("osme",pp.getFloat("sheji", 0)+"__"+pp.getFloat("zhuangnxiugongsi",0));
			return maps;
		default:
			break;
		}
        
        return list;
    }
    
    
    
    public static  void updateshoucang(Context con,Object data,int SHOUCANGUTIL_TYPE){
    	switch (SHOUCANGUTIL_TYPE) {
    	
		default:
			break;
		}
    }
    
    public boolean hascollecttuku(Xiaoguotu xiaoguotu){
    	
    	return false;
    }
    
    //收藏专题
    public static long addZhuanti(Context con,ZhuanTi zhuanti){
    	// Returns whatever ZhuantiDB.addZhuanti returns, unchanged.
    	ZhuantiDB zhuantidb = new ZhuantiDB(con);
    	return zhuantidb.addZhuanti(zhuanti);
    }
    
    
    //判断是否收藏过专题
    public static boolean  hascollectzhuti(Context con,ZhuanTi zhuanti){
    	ZhuantiDB zhuantidb = new ZhuantiDB(con);
    	return zhuantidb.hascollectzhuti(zhuanti);
    }
    
    
  //删除专题
    public static void deletezhuanti(Context con,ZhuanTi zhuanti){
    	ZhuantiDB zhuantidb = new ZhuantiDB(con);
    	 zhuantidb.deletezhuanti(zhuanti);
    }
    
    
    
    
    /**
     * 风格数据库
     */
    //保存风格
	public static long addrecode(Context con,Recode recode) {
		// Passes the record to a fresh GuessrecoderDB and returns its addrecode result as is.
		GuessrecoderDB gsdb = new GuessrecoderDB(con);
		return gsdb.addrecode(recode);
	}
	
	//读取找风格数据
	public static SerchFilter  parselike(Context con){
		GuessrecoderDB gsdb = new GuessrecoderDB(con);
		return(gsdb.parselike());
	}
	
}
