/*
 * Parses compact setting strings into Object arrays for display and maps effective-day codes to
 * labels. Day codes are seven characters, one per weekday from Monday to Sunday; the static block
 * fills the label map used by getContextEffectiveDay.
 */
package com.cq.wsj.beancare.utils;

import java.util.HashMap;
import java.util.Map;

public class DataUtil {

	public static final String[] CONTEXT_TYPE_EFFECTIVE_DAY = new String[]{
	"1111100", // 工作日
	"1111111", // 依次对应周一到周日
	};
	/**
	 * Filled once in the static block and only read afterwards; a code outside its two keys gets
	 * null from getContextEffectiveDay.
	 */
	private static final Map<String, String>  contextEffectiveDay = new HashMap<String, String>();
	
	static {
		contextEffectiveDay.put("1111100", "工作日");
		contextEffectiveDay.put("1111111", "每天");
	}
	
	/**
	 * Returns null for null or empty input; otherwise [enabled flag, 7-char day code, start
	 * "HH:MM" from chars 7-10, end "HH:MM" from chars 13-16], with chars 11-12 skipped. For
	 * example, "11111000800001730" gives [false, "1111100", "08:00", "17:30"].
	 */
	public static Object[] formatContextSetting(String setting){
		Object[] datas = null;
		if(!ValidationUtil.isNullOrEmpty(setting)){// 解析
			datas = new Object[4];
			if(setting.endsWith("?")){
				datas[0] = true;
				// Removes every "?" before slicing, so the fixed offsets below are read from the
				// string with the marker gone.
				setting = setting.replace("?", "");
			}else datas[0] = false;
			datas[1] = setting.substring(0, 7);
			datas[2] = setting.substring(7, 9) + ":" + setting.substring(9, 11);
			datas[3] = setting.substring(13, 15) + ":" + setting.substring(15, 17);
		}
		return datas;
	}
	
	public static String getContextEffectiveDay(String setting){
		return contextEffectiveDay.get(setting);
	}
	
	public static Object[] formatAlarmClockSetting(String alarmClockSetting){
		Object[] data  = null;
		try {
			if(!ValidationUtil.isNullOrEmpty(alarmClockSetting)){  // 示例：0,06:53,2,1
				  data = new Object[]{
				  alarmClockSetting.substring(0, 1), // 状态
				  alarmClockSetting.substring(2, 4), // 小时
				  alarmClockSetting.substring(5, 7), // 分钟
				  alarmClockSetting.substring(8, 9)  // 重复策略
				  };
			}
		} catch (Exception e) { }
		
		return data;
	}

}
