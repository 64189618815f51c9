/*
 * Reads a background colour from CSS for Excel cells. parse reduces the background shorthand and
 * background-color to one background-color entry. apply fills the cell with that colour as a solid
 * pattern, using a workbook palette index obtained from CssUtils.
 */
package jsontag.module.excel.css.support;

import java.util.HashMap;
import java.util.Map;

import jsontag.module.excel.css.CssApplier;
import jsontag.module.excel.css.CssUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * 背景色处理器
 */
public class BackgroundApplier implements CssApplier {

	@Override
	public Map<String, String> parse(Map<String, String> style) {
		Map<String,String> mapRtn=new HashMap<String,String>();
		String bg=style.get("background");
		String bgColor=null;
		if(StringUtils.isNotBlank(bg)){
			// Splits the shorthand on whitespace that follows ")", a word character or "%" and
			// precedes a word character. For example, "rgb(1,2,3) no-repeat" gives two tokens. The
			// first token that CssUtils accepts as a colour wins.
			for(String bgAttr:bg.split("(?<=\\)|\\w|%)\\s+(?=\\w)")){
				if((bgColor=CssUtils.processColor(bgAttr))!=null){
					mapRtn.put("background-color", bgColor);
					break;
				}
			}
		}
		// An explicit background-color overrides any colour taken from the shorthand.
		if(StringUtils.isNotBlank(bg=style.get("background-color"))){
			if((bgColor=CssUtils.processColor(bg))!=null){
				mapRtn.put("background-color", bgColor);
			}
		}
		if(bgColor!=null){
			bgColor=mapRtn.get("background-color");
			if("#ffffff".equals(bgColor)){//白色去除掉
				mapRtn.remove("background-color");
			}
		}
		return mapRtn;
	}

	@Override
	public void apply(HSSFCell cell,HSSFCellStyle cellStyle, Map<String, String> style) {
		String bgColor=style.get("background-color");
		if(StringUtils.isNotBlank(bgColor)){
			// The fill is set only when a colour survived parse, so a white or missing colour
			// leaves the style's fill unchanged.
			cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			cellStyle.setFillForegroundColor(
					CssUtils.parseColor(cell.getSheet().getWorkbook(), bgColor).getIndex());
		}
	}

}
