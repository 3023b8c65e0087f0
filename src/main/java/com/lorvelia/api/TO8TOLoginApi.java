/*
 * Sends an account name and password as a POST through InterfaceBase.Perform and keeps the boolean
 * that getTo8ToLogin reads from the reply.
 */
package com.lorvelia.api;

import android.os.Handler;

import com.lorvelia.interfaces.InterfaceBase;
import com.lorvelia.interfaces.InterfaceConst;
import com.lorvelia.util.JsonParserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 登录网站账号 **/
public class TO8TOLoginApi extends InterfaceBase {
	
    String zhanghao,mima;
	public TO8TOLoginApi(Handler notifyHandler,String zhanghao,String mima)

	{
		notifyHandler_ = notifyHandler;
		hostUrl_ = DefineApi.TO8TO_URL; 
		cmdType_ = InterfaceConst.to8to_login;
		isPostMethod_ = true;
		this.zhanghao=zhanghao;
		this.mima=mima;
	}

	@Override
	public void run() {
		Perform();
	}
	
	@Override
	protected void BuildParams() {
		 // Both values are URL-encoded so that characters such as & or = cannot split the form
		 // body.
		 postData_ ="&username="+encodeParam(zhanghao)+"&pwd="+encodeParam(mima);
	}

	private static String encodeParam(String value) {
		// String.valueOf turns null into "null". UTF-8 encoding then maps "a b&c" to "a+b%26c",
		// and since UTF-8 is always supported the catch branch is not expected to run.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public boolean to8toLogin;

	@Override
	protected void ParseResult() {
		to8toLogin = JsonParserUtils.getInstance().getTo8ToLogin(rawRsp_);
		
	}

}
