package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 免费监理：服务介绍，点“免费申请”填写申请信息（免费验房同样如此，只是内容不同）
 */
public class Free_JL_Activity extends Activity implements View.OnClickListener {
	// 申请来源 sid 与服务类型 type（1 设计、2 报价、3 监理、4 验房）
	protected String title = "免费监理";
	protected String intro = "专业监理免费上门，水电、泥木、油漆等每个关键节点为您把关验收。";
	protected String sid = "86";
	protected String type = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.free_service);
		((TextView) findViewById(R.id.tv_message)).setText(title);
		((TextView) findViewById(R.id.free_intro)).setText(intro);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.free_apply).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			ScreenSwitch.finish(this);
			break;
		case R.id.free_apply:
			Bundle bundle = new Bundle();
			bundle.putString("sid", sid);
			bundle.putString("type", type);
			ScreenSwitch.switchActivity(this, SQ_MessageActivity.class, bundle);
			break;
		}
	}
}
