/*
 * Fetches the app configuration with no extra parameters through InterfaceBase.Perform and stores
 * the parsed text in data.
 */
package com.lorvelia.api;

import android.os.Handler;
import android.util.Log;

import com.lorvelia.interfaces.InterfaceBase;
import com.lorvelia.interfaces.InterfaceConst;
import com.lorvelia.util.JsonParserUtils;

/** 自动配置文件 **/
public class ConfigApi extends InterfaceBase {

	public ConfigApi(Handler notifyHandler)

	{
		notifyHandler_ = notifyHandler;
		hostUrl_ = DefineApi.TYPE_CONFIG_URL;
		cmdType_ = InterfaceConst.type_congig;
	}

	@Override
	public void run() {
		Perform();
	}

	@Override
	protected void BuildParams() {
	}

	public String data;

	@Override
	protected void ParseResult() {
		Log.i("osmd", "ConfigApi getCongig 执行");
		// data is whatever getCongig extracts from the raw response held in rawRsp_.
		data = JsonParserUtils.getInstance().getCongig(rawRsp_);

	}

}
