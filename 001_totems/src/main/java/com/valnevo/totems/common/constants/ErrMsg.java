package com.valnevo.totems.common.constants;

/**
 *@description   通用错误码
 **/
public class ErrMsg {

	/**任务已存在**/
	public static String TASK_ALREADY_EXIST = "任务已存在！";

	/**风险分析失败,无结果 **/
	public static String RISK_FAIL_NO_RESULT = "风险分析失败！没有结果";

}
