package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 免费监理：服务介绍，点“免费申请”填写申请信息
 */
public class Free_JL_Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.free_service);
		((TextView) findViewById(R.id.tv_message)).setText("免费监理");
		((TextView) findViewById(R.id.free_intro)).setText("专业监理免费上门，水电、泥木、油漆等每个关键节点为您把关验收。");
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
			// 申请来源 sid 与服务类型 type（1 设计、2 报价、3 监理、4 验房）
			Bundle bundle = new Bundle();
			bundle.putString("sid", "86");
			bundle.putString("type", "3");
			ScreenSwitch.switchActivity(this, SQ_MessageActivity.class, bundle);
			break;
		}
	}
}
