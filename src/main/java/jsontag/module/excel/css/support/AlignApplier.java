/*
 * Maps CSS text-align and vertical-align onto POI cell alignment. parse normalizes the raw style
 * map into both keys. apply reads those keys and sets the horizontal and vertical alignment on the
 * given HSSFCellStyle.
 */
package jsontag.module.excel.css.support;

import java.util.HashMap;
import java.util.Map;

import jsontag.module.excel.css.CssApplier;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * 对齐方式处理器
 */
public class AlignApplier implements CssApplier {

	@Override
	public Map<String, String> parse(Map<String, String> style) {
		Map<String,String> mapRtn=new HashMap<String,String>();
		String align=style.get("text-align");
		// A missing or unknown value falls back to left, so the returned map always has both keys;
		// for example "start" becomes left.
		if(!ArrayUtils.contains(new String[]{"left","center","right","justify"}, align)){
			align="left";
		}
		mapRtn.put("text-align", align);
		
		align=style.get("vertical-align");
		// Vertical alignment falls back to middle the same way, so "baseline" or a missing value
		// both become middle.
		if(!ArrayUtils.contains(new String[]{"top","middle","bottom"}, align)){
			align="middle";
		}
		mapRtn.put("vertical-align", align);
		return mapRtn;
	}

	@Override
	public void apply(HSSFCell cell,HSSFCellStyle cellStyle, Map<String, String> style) {
		String align=style.get("text-align");
		short sAlign=HSSFCellStyle.ALIGN_LEFT;
		if("right".equals(align)){
			sAlign=HSSFCellStyle.ALIGN_RIGHT;
		}else if("center".equals(align)){
			sAlign=HSSFCellStyle.ALIGN_CENTER;
		}else if("justify".equals(align)){
			sAlign=HSSFCellStyle.ALIGN_JUSTIFY;
		}
		cellStyle.setAlignment(sAlign);
		
		align=style.get("vertical-align");
		// The default handles "middle", which is what parse substitutes for anything unknown, and
		// maps it to VERTICAL_CENTER.
		sAlign=HSSFCellStyle.VERTICAL_CENTER;
		if("top".equals(align)){
			sAlign=HSSFCellStyle.VERTICAL_TOP;
		}else if("bottom".equals(align)){
			sAlign=HSSFCellStyle.VERTICAL_BOTTOM;
		}else if("justify".equals(align)){
			sAlign=HSSFCellStyle.VERTICAL_JUSTIFY;
		}
		cellStyle.setVerticalAlignment(sAlign);
	}

}
