/*
 * Helpers that delete a cookie by sending an expired replacement and read a cookie value by name.
 */
package jsontag.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class CookieUtil {

	/**
	 * 根据key清除cookie
	 * @param key
	 * @param response
	 */
	public static void removeCookieByKey(String key,HttpServletResponse response){		
		Cookie cookie=new Cookie(key, null);
		// A max age of zero tells the client to drop the cookie.
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}
	/**
	 * 根据key获取Cookie的值
	 * @param key
	 * @return 返回""则代表空
	 */
	public static String getCookieValueByKey(final Cookie[] cookies,final String key){
		// A null key, null array or missing name all give "", so callers cannot tell an absent
		// cookie from an empty value.
		if(key==null)
			return "";
		if(cookies==null)
			return "";
		for(Cookie cookie:cookies){
			// The first cookie with the name wins.
			if(key.equals(cookie.getName())){
				return cookie.getValue();
			}
		}
		return "";
	}
}
