package jsontag.module.excel.css;

import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * css样式处理器
 */
public interface CssApplier {

	/**
	 * 从css样式中取出本处理器支持的样式
	 * @param style css属性名到值
	 * @return 处理后的样式
	 */
	Map<String, String> parse(Map<String, String> style);

	/**
	 * 把parse得到的样式设置到单元格样式上
	 */
	void apply(HSSFCell cell, HSSFCellStyle cellStyle, Map<String, String> style);

}
