package com.lorvelia.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {

	public String str;
	public Context context;
	public MyToast(Context context,String str) {
		this.context=context;
		this.str=str;
		
		// The toast is shown as soon as the object is built.
		Toast mToast=Toast.makeText(context, str, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
