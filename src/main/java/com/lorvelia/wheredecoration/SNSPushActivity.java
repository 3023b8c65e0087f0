package com.lorvelia.wheredecoration;

import android.app.Activity;

/**
 * 分享对话框(SNSSelectFragMentDialog)每次点选都会组一个指向这里的Intent
 * (text, navimgurl, imgurl, shareurl)，但从不启动它。
 */
public class SNSPushActivity extends Activity {
}
