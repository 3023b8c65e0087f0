/*
 * Fetches the home page's featured entries with no extra parameters through InterfaceBase.Perform
 * and parses them into HomeChoose objects.
 */
package com.lorvelia.api;

import android.os.Handler;

import com.lorvelia.bean.HomeChoose;
import com.lorvelia.interfaces.InterfaceBase;
import com.lorvelia.interfaces.InterfaceConst;
import com.lorvelia.util.JsonParserUtils;

import java.util.List;

/** 首页精选问家api **/
public class HomeChooseApi extends InterfaceBase {
	
	public HomeChooseApi(Handler notifyHandler)

	{
		notifyHandler_ = notifyHandler;
		hostUrl_ = DefineApi.HOMECHOOSE_URL;
		cmdType_ = InterfaceConst.homechoose;
	}

	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
	}

	public List<HomeChoose> list;

	@Override
	protected void ParseResult() {
		// Unlike CityApi, no fallback is applied here: list holds exactly what getHomeChoose
		// returns.
		list = JsonParserUtils.getInstance().getHomeChoose(rawRsp_);

	}

}
