package jsontag.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * 日期工具
 */
public class DateUtil {
	/** 字符串转日期时依次尝试的格式 */
	private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd", "HH:mm:ss" };

	/**
	 * 按格式把日期转为字符串
	 * @param date
	 * @param pattern 如yyyyMMddHHmmss
	 * @return
	 */
	public static String dateToStringByDateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期，格式根据内容判断(yyyy-MM-dd HH:mm:ss、yyyy-MM-dd、yyyy/MM/dd、yyyyMMdd等)
	 * @param text
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDateByDateFormat(String text) throws ParseException {
		return DateUtils.parseDate(text.trim(), PARSE_PATTERNS);
	}

	/**
	 * 两个时间相差是否超过指定秒数
	 * @param now
	 * @param before
	 * @param second
	 * @return now比before晚超过second秒返回true
	 */
	public static boolean compareDateForSecond(Date now, Date before, long second) {
		return (now.getTime() - before.getTime()) / 1000 > second;
	}
}
