/*
 * Requests the city list for one city name via InterfaceBase.Perform, using the URL, command type
 * and handler set in the constructor.
 */
package com.lorvelia.api;

import android.os.Handler;

import com.lorvelia.bean.SerchFilter;
import com.lorvelia.interfaces.InterfaceBase;
import com.lorvelia.interfaces.InterfaceConst;
import com.lorvelia.util.JsonParserUtils;

import java.util.List;

/** 城市列表api **/
public class CityApi extends InterfaceBase {
	public List<SerchFilter> cityList;
	public String data;
	public String city;

	public CityApi(Handler notifyHandler, String city)

	{
		notifyHandler_ = notifyHandler;
		hostUrl_ = DefineApi.CITY_URL;
		cmdType_ = InterfaceConst.city;
		this.city = city;
	}

	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
		rawReq_ = "&cityname=" + city;
	}

	@Override
	protected void ParseResult() {
		cityList = JsonParserUtils.getInstance().getCityList(rawRsp_);
		// data keeps the raw response only when parsing yields at least one city, and is otherwise
		// empty, so callers can test data for emptiness.
		if (cityList != null && !cityList.isEmpty()) {
			data = rawRsp_;
		} else {
			data = "";
		}
	}

}
