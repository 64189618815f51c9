/*
 * Normalizes CSS colour text and maps it onto an HSSF workbook palette. processColor accepts #rgb,
 * #rrggbb or rgb(r,g,b) in any letter case and returns lowercase #rrggbb, or null for anything
 * else. parseColor expects exactly that #rrggbb form and returns the palette colour that matches
 * it, or else the nearest one.
 */
package jsontag.module.excel.css;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * css处理工具
 */
public class CssUtils {

	private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6})");

	private static final Pattern RGB_COLOR = Pattern.compile("rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)");

	/**
	 * 把css颜色(#rgb、#rrggbb、rgb(r,g,b))转为小写的#rrggbb
	 * @param color css颜色
	 * @return 不是颜色时返回null
	 */
	public static String processColor(String color) {
		if (StringUtils.isBlank(color)) {
			return null;
		}
		color = color.trim().toLowerCase();
		Matcher m = HEX_COLOR.matcher(color);
		if (m.matches()) {
			String hex = m.group(1);
			// Shorthand is expanded by doubling each digit, so #abc becomes #aabbcc.
			if (hex.length() == 3) {
				hex = new StringBuilder().append(hex.charAt(0)).append(hex.charAt(0)).append(hex.charAt(1))
						.append(hex.charAt(1)).append(hex.charAt(2)).append(hex.charAt(2)).toString();
			}
			return "#" + hex;
		}
		m = RGB_COLOR.matcher(color);
		if (m.matches()) {
			StringBuilder sb = new StringBuilder("#");
			for (int i = 1; i <= 3; i++) {
				int c = Integer.parseInt(m.group(i));
				// The pattern admits up to three digits, so a value such as 300 passes the regex
				// and is rejected here.
				if (c > 255) {
					return null;
				}
				// Each channel is padded to two hex digits: rgb(255,5,16) gives #ff0510.
				sb.append(StringUtils.leftPad(Integer.toHexString(c), 2, '0'));
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 取工作簿调色板中与颜色(#rrggbb)相同或最接近的颜色
	 */
	public static HSSFColor parseColor(HSSFWorkbook wb, String color) {
		// The colour must already be in #rrggbb form, for example from processColor. For #ff8000
		// this gives r = (byte)0xff = -1, g = -128 and b = 0, the signed bytes the palette methods
		// take.
		int rgb = Integer.parseInt(color.substring(1), 16);
		byte r = (byte) (rgb >> 16);
		byte g = (byte) (rgb >> 8);
		byte b = (byte) rgb;
		HSSFPalette palette = wb.getCustomPalette();
		HSSFColor c = palette.findColor(r, g, b);
		return c != null ? c : palette.findSimilarColor(r, g, b);
	}

}
