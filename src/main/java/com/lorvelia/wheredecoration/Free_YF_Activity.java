package com.lorvelia.wheredecoration;

/**
 * 免费验房：服务介绍，点“免费申请”填写申请信息
 */
public class Free_YF_Activity extends Free_JL_Activity {
	{
		title = "免费验房";
		intro = "专业验房师免费上门，检测新房的墙地面、门窗、水电与防水，出具验房报告。";
		sid = "87";
		type = "4";
	}
}
