/*
 * Exports the API catalogue as a Word document that is streamed straight into the HTTP response.
 * The action gets the SearchOnlineApi bean from the Spring context and runs it to get a map from
 * package name to API descriptions. It walks that map and writes a centred title, one numbered
 * section per package, and one numbered subsection per API with its class name, name, URL,
 * description and a five-column parameter table. Packages and API classes whose names contain any
 * excludePackages entry are skipped. The document is written to the response output stream with a
 * download header, so the method returns null instead of a value.
 */
package jsontag.module.onlineapi.vos;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagConstant;
import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.module.onlineapi.bean.ApiBean;
import jsontag.module.onlineapi.bean.ParamBean;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

/**
 * 将API接口导出为Word文件
*
 */
@JsonTagAnnotation(
		actionValue="/get.action",
		namespace="/onlineapi/word")
public class GetWordFromOnlineApi implements IDoAction<Object>{
	
	/**
	 * Substring patterns filled from a JSON string; here they are tested against package names and
	 * also against fully qualified API class names.
	 */
	@JsonTagFromJsonString
	private String[] excludePackages;//排除的包,支持模糊匹配

	@Override
	public Object doAction() throws Exception {
		
		// The bean is looked up with the fully qualified class name as its id and cast to the
		// action interface; its result groups ApiBean lists by package name.
		@SuppressWarnings("unchecked")
		IDoAction<Map<String,List<ApiBean>>> ida=(IDoAction<Map<String,List<ApiBean>>>) JsonTagContext.getSpringContext().getBean(SearchOnlineApi.class.getName());
		Map<String,List<ApiBean>> map=ida.doAction();
		
		XWPFDocument document = new XWPFDocument();
		//标题
		XWPFParagraph titleParagraph = document.createParagraph();
        titleParagraph.setAlignment(ParagraphAlignment.CENTER);
        XWPFRun titleParagraphRun = titleParagraph.createRun();
        titleParagraphRun.setText("详细接口设计说明书");
        titleParagraphRun.setColor("000000");
        titleParagraphRun.setFontSize(22);
        
        XWPFParagraph firstParagraph = document.createParagraph();
        XWPFRun run = firstParagraph.createRun();
        // A "\r" paragraph puts a blank line between the title and the first package section.
        run.setText("\r");
        
        // These are reused across APIs, but a new table and width element are created for each
        // API, so nothing carries over between tables.
        XWPFTable paramTable=null;//参数表
        CTTblWidth paramTableWidth=null;//表格宽度
        XWPFTableRow paramRow=null;
        // Incremented only after a package is written, because excluded packages reach continue
        // first: with packages a, b (excluded) and c, the headings are 1. and 2.
        int i=1;//包顺序号,用于生成word真实顺序
        for(String key:map.keySet()){
        	if(isNeedExclude(key)){
        		continue;
        	}
        	firstParagraph=document.createParagraph();
        	run=firstParagraph.createRun();
        	run.setText(i+".");
            run.setBold(true);
            run.setFontSize(20);
            document.createParagraph().createRun().setText("包名:");
            document.createParagraph().createRun().setText(key);
            document.createParagraph().createRun().setText("\r\r");
            
            // Reset for each package and kept by the same rule as i, so skipped APIs leave no gaps
            // in numbers such as 2.1., 2.2.
            int j=1;//API顺序号,用于生成word真实顺序
            for(ApiBean ab:map.get(key)){
            	// Testing the full class name lets a pattern drop a single class by its simple
            	// name while the rest of its package stays.
            	if(isNeedExclude(ab.getKey())){
            		continue;
            	}
            	firstParagraph=document.createParagraph();
            	run=firstParagraph.createRun();
            	run.setText(i+"."+j+".");
                run.setFontSize(15);
                run.setBold(true);
                document.createParagraph().createRun().setText("包名:");
                document.createParagraph().createRun().setText(ab.getKey());
                // A null name prints as an empty string after the label rather than as "null".
                document.createParagraph().createRun().setText("名称:"+(ab.getName()==null?"":ab.getName()));
                document.createParagraph().createRun().setText("地址:");
                // The URL and description paragraphs are added only when non-empty; their labels
                // are written either way.
                if(StringUtils.isNotEmpty(ab.getUrl())){
                	document.createParagraph().createRun().setText(ab.getUrl());
                }
                document.createParagraph().createRun().setText("描述:");
                if(StringUtils.isNotEmpty(ab.getDescribe())){
                	document.createParagraph().createRun().setText(ab.getDescribe());
                }
                document.createParagraph().createRun().setText("参数:");
                // createTable starts with one row holding one cell; the header fills that cell and
                // appends four more, giving five columns.
                paramTable = document.createTable();
            	paramTableWidth=paramTable.getCTTbl().addNewTblPr().addNewTblW();
            	paramTableWidth.setType(STTblWidth.DXA);
            	// DXA is twentieths of a point: 9072 / 20 = 453.6 pt, which is 6.3 inches.
            	paramTableWidth.setW(BigInteger.valueOf(9072));//表格总宽度
            	paramRow=paramTable.getRow(0);
            	paramRow.getCell(0).setText("key");
            	paramRow.addNewTableCell().setText("名称");
            	paramRow.addNewTableCell().setText("类型");
            	paramRow.addNewTableCell().setText("例子");
            	paramRow.addNewTableCell().setText("描述");
            	
            	// An API with no parameters gets a table with only the header row.
            	for(ParamBean pb:ab.getParamList()){
            		// createRow builds a row with as many cells as the table has columns, so
            		// getCell(0) to getCell(4) exist after the five-cell header.
            		paramRow=paramTable.createRow();
            		paramRow.getCell(0).setText(pb.getKey());
            		paramRow.getCell(1).setText(pb.getName());
            		paramRow.getCell(2).setText(pb.getType());
            		paramRow.getCell(3).setText(pb.getExample());
            		paramRow.getCell(4).setText(pb.getDescribe());
            	}
            	
            	document.createParagraph().createRun().setText("\r\r\r");
            	j++;
            }
        	i++;
        }
		
		HttpServletResponse response=JsonTagContext.getResponse();
		response.setContentType(JsonTagConstant.CONTENT_TYPE_DOC.getValue());
		response.setCharacterEncoding(JsonTagConfigFactory.getRequestCharacterEncoding());
        // The file name's GBK bytes are reread as ISO-8859-1, so each byte passes through the
        // header unchanged and the client sees the GBK bytes.
        response.setHeader("Content-disposition", "attachment;filename=\""+new String("详细设计说明书.docx".getBytes("GBK"), "ISO-8859-1")+"\"");
		// The whole document goes straight to the response body, which is why doAction returns
		// null.
		document.write(response.getOutputStream());
		return null;
	}
	

	public String[] getExcludePackages() {
		return excludePackages;
	}

	public void setExcludePackages(String[] excludePackages) {
		this.excludePackages = excludePackages;
	}



	/**
	 * Returns true when key contains any pattern as a substring, and a null or empty array
	 * excludes nothing; for example, the pattern "test" excludes both "a.test.b" and
	 * "a.b.Contest".
	 */
	private boolean isNeedExclude(String key) {
		if(this.excludePackages==null||this.excludePackages.length<=0){
			return false;
		}else{
			for(String pac:this.excludePackages){
				if(key.indexOf(pac)>-1){
					return true;
				}
			}
			return false;
		}
		
	}


	
}
