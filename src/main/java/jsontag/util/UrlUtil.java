package jsontag.util;

import org.apache.commons.lang.StringUtils;

/**
 * 路径(url)处理工具
 */
public class UrlUtil {

	/**
	 * 开头没有/则加上/，空串原样返回
	 * @param url
	 * @return
	 */
	public static String addFirstSlash(String url) {
		if (StringUtils.isEmpty(url) || url.startsWith("/")) {
			return url;
		}
		return "/" + url;
	}

	/**
	 * 结尾没有/则加上/，空串返回/
	 * @param url
	 * @return
	 */
	public static String addLastSlash(String url) {
		if (url != null && (url.endsWith("/") || url.endsWith("\\"))) {
			return url;
		}
		return StringUtils.defaultString(url) + "/";
	}

	/**
	 * 得到最后一个/之后的部分(如文件名)
	 * @param url
	 * @return
	 */
	public static String getAfterLastSlashUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 得到最后一个/之前的部分，没有/则返回空串
	 * @param url
	 * @return
	 */
	public static String getBeforeLastSlashUrl(String url) {
		int index = url.lastIndexOf("/");
		return index > -1 ? url.substring(0, index) : "";
	}

	/**
	 * 把\统一为/
	 * @param url
	 * @return
	 */
	public static String unifyToForwardSlash(String url) {
		return url.replace("\\", "/");
	}
}
