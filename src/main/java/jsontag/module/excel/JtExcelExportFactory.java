/*
 * Turns the html tables of a page into an xls workbook, with one sheet per table, one row per tr
 * and one cell per td or th holding its text. Cells covered by a rowspan or colspan are merged and
 * recorded, so later cells in those rows shift right past them. Cell styles come from each cell's
 * inline style through the CssApplier list and are shared between cells whose parsed styles are
 * equal. Finally, the workbook is written into a byte array.
 */
package jsontag.module.excel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jsontag.module.excel.css.CssApplier;
import jsontag.module.excel.css.support.AlignApplier;
import jsontag.module.excel.css.support.BackgroundApplier;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 把模板渲染出来的html表格导出成excel(xls),每个table一个sheet,td/th的style由CssApplier处理
 */
public class JtExcelExportFactory {

	/**
	 * parse results are merged into one map, so when two appliers return the same key, the later
	 * applier wins.
	 */
	private static final CssApplier[] CSS_APPLIERS = { new AlignApplier(), new BackgroundApplier() };

	public static byte[] process(StringBuffer html) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		Map<String, HSSFCellStyle> cellStyleMap = new HashMap<String, HSSFCellStyle>();
		for (Element table : Jsoup.parse(html.toString()).select("table")) {
			HSSFSheet sheet = workbook.createSheet();
			// 被rowspan/colspan占用的单元格 "row,col"
			Set<String> mergedCells = new HashSet<String>();
			int rowIndex = 0;
			for (Element tr : table.select("tr")) {
				// Reuses a row already present at this index and otherwise creates one.
				HSSFRow row = sheet.getRow(rowIndex) == null ? sheet.createRow(rowIndex) : sheet.getRow(rowIndex);
				int colIndex = 0;
				for (Element td : tr.select("td, th")) {
					// Skips columns taken by an earlier span; for example, a td with rowspan=2 at
					// column 0 makes the first cell of the next row land at column 1.
					while (mergedCells.contains(rowIndex + "," + colIndex)) {
						colIndex++;
					}
					HSSFCell cell = row.createCell(colIndex);
					cell.setCellValue(td.text());
					cell.setCellStyle(getCellStyle(cell, td.attr("style"), cellStyleMap));
					int colspan = getSpan(td, "colspan");
					int rowspan = getSpan(td, "rowspan");
					if (colspan > 1 || rowspan > 1) {
						// CellRangeAddress takes the first row, last row, first column and last
						// column, all inclusive, which is why 1 is subtracted.
						sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + rowspan - 1, colIndex, colIndex + colspan - 1));
						for (int r = rowIndex; r < rowIndex + rowspan; r++) {
							for (int c = colIndex; c < colIndex + colspan; c++) {
								mergedCells.add(r + "," + c);
							}
						}
					}
					// Advances past the whole colspan so the next cell starts after it.
					colIndex += colspan;
				}
				rowIndex++;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return out.toByteArray();
	}

	private static int getSpan(Element td, String attr) {
		String span = td.attr(attr).trim();
		// StringUtils.isNumeric is true for an empty string, which is why the length is checked.
		// colspan="3" gives 3, while "x", a missing value or "0" gives 1.
		return StringUtils.isNumeric(span) && span.length() > 0 ? Math.max(1, Integer.parseInt(span)) : 1;
	}

	/**
	 * 解析style属性,相同样式的单元格共用一个HSSFCellStyle
	 */
	private static HSSFCellStyle getCellStyle(HSSFCell cell, String styleAttr, Map<String, HSSFCellStyle> cellStyleMap) {
		Map<String, String> style = new HashMap<String, String>();
		// Declarations without a colon, or with nothing before the colon, are ignored. Names are
		// lower-cased and values are kept as written, so "Text-Align: center" gives text-align
		// mapped to center.
		for (String declaration : styleAttr.split(";")) {
			int i = declaration.indexOf(':');
			if (i > 0) {
				style.put(declaration.substring(0, i).trim().toLowerCase(), declaration.substring(i + 1).trim());
			}
		}
		// The TreeMap keeps keys sorted, so its toString is a stable cache key and equal styles
		// written in a different order share one HSSFCellStyle.
		Map<String, String> parsed = new TreeMap<String, String>();
		for (CssApplier applier : CSS_APPLIERS) {
			parsed.putAll(applier.parse(style));
		}
		HSSFCellStyle cellStyle = cellStyleMap.get(parsed.toString());
		if (cellStyle == null) {
			// A style is created only for a key not seen before, which keeps down the number of
			// cell styles in the workbook.
			cellStyle = cell.getSheet().getWorkbook().createCellStyle();
			for (CssApplier applier : CSS_APPLIERS) {
				applier.apply(cell, cellStyle, parsed);
			}
			cellStyleMap.put(parsed.toString(), cellStyle);
		}
		return cellStyle;
	}
}
