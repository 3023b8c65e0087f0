/*
 * Collects an application form with area, city, name and phone, and posts it through
 * To8toRequestInterfaceImp. The post also carries the signed-in uid and the "sid" and "type"
 * extras of the launching intent. onCreate calls find, which wires the views, the submit button
 * and a progress dialog, and then init, which wires the back button. DataPost validates the form,
 * shows the dialog and sends. The listener dismisses the dialog and closes the screen on status
 * "1".
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交申请信息
 *
 */
public class SQ_MessageActivity extends Activity{
	
	private Button back_btn,ontouch_btn;
	
	private EditText fw_message;
	private EditText city;
	private EditText name;
	private EditText phone_number;
	
	private Dialog dialog;
	
	private TextView title;
	
	private ScrollView scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sq_message);
		find();
		init();
	}
	private void find(){
		
		title = (TextView) findViewById(R.id.tv_message);
		title.setText("填写申请信息");
		Button bt = (Button) findViewById(R.id.btn_save);
		// The shared title bar's save button has no use on this screen, so it is hidden.
		bt.setVisibility(View.INVISIBLE);
		back_btn = (Button) findViewById(R.id.back_btn);
		
		
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.setVerticalScrollBarEnabled(false);
		
		fw_message = (EditText) findViewById(R.id.fw_message);
		city = (EditText) findViewById(R.id.city);
		name = (EditText) findViewById(R.id.name);
		phone_number = (EditText) findViewById(R.id.phone_number);
		
		ontouch_btn = (Button) findViewById(R.id.ontouch_btn);
		
		ontouch_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataPost();
			}
		});
		
		// One progress dialog is created up front and reused on every submit.
		dialog = new ToolUtil().createDialog(this, "正在提交..");
		
	}
	
	private void init(){
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				ScreenSwitch.finish(SQ_MessageActivity.this);
			}
		});
	}
	
	
	/**
	 * 数据提交
	 */
	private void DataPost(){
		
		// Only length is checked: "12345" (5 chars) is rejected and "123456" passes. Phone is
		// tested first, so only one toast shows.
		if(phone_number.getText().toString().length()<6){
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
		}else if(name.getText().toString().length()<1){
			// A name of at least one character is required; area and city may be empty.
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_LONG).show();
		}else{
			dialog.show();
			
			To8toParameters params = new To8toParameters();
			params.addParam("url", "https://www.decor-app.example/mobileapp/zxhelper.php?action=freeapply");
			params.addParam("requestype", "post");
			params.addParam("fromid", To8toApplication.uid);
			params.addParam("oarea", fw_message.getText().toString());
			params.addParam("address", city.getText().toString());
			params.addParam("username", name.getText().toString());
			params.addParam("phone", phone_number.getText().toString());
			// The launching intent must carry "sid" and "type" strings, because a missing one
			// makes toString() throw.
			params.addParam("sid", getIntent().getStringExtra("sid").toString());
			params.addParam("type", getIntent().getStringExtra("type").toString());
			new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
				
				@Override
				public void onException(Exception e, String tag) {
					// On failure only the dialog closes; no message is shown and the form stays
					// filled.
					dialog.dismiss();
				}
				
				@Override
				public void onComplete(JSONObject json, String tag) {
					dialog.dismiss();
					try {
						// Status "1" means success and any other value toasts failure. A reply
						// without "status" throws JSONException, which is only printed.
						if(json.getString("status").equals("1")){
							Toast.makeText(SQ_MessageActivity.this, "申请成功", Toast.LENGTH_LONG).show();
							
							finish();
							ScreenSwitch.finish(SQ_MessageActivity.this);
						}else{
							Toast.makeText(SQ_MessageActivity.this, "申请失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, this, "2");
		}
	}
}
