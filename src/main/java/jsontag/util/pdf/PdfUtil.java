/*
 * Renders an HTML string to a PDF file with Flying Saucer's ITextRenderer, taking both font paths
 * and the output path from the "pdf" section of the config map. Steps run in a fixed order: set
 * the document, register fonts, lay out, then write the PDF.
 */
package jsontag.util.pdf;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import jsontag.factory.JsonTagConfigFactory;

import org.apache.commons.collections.MapUtils;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PdfUtil {

    /**
     *
     * 功能描述：将html字符串转换成pdf文件
     *
     * @param content
     * @throws Exception
     */
    public static void createPdfByHtml(String content) throws Exception {
    	
    	//解决&nbsp;问题，在其后追加一个空格
    	content = content.replaceAll("&nbsp;", "&nbsp; ");
        ITextRenderer renderer = new ITextRenderer();
        renderer.setDocumentFromString(content);

        //解决中文支持
        ITextFontResolver fontResolver = renderer.getFontResolver();
        Map pdfConfig = MapUtils.getMap(JsonTagConfigFactory.getConfigXmlMap(), "pdf");
        // The first font is registered without embedding and the second embedded, both with
        // Identity-H encoding so Chinese glyphs map by Unicode; a missing key gives a null path.
        fontResolver.addFont(MapUtils.getString(pdfConfig, "font"), "Identity-H", false);
        fontResolver.addFont(MapUtils.getString(pdfConfig, "embedded-font"), "Identity-H", true);
        
        // Layout must come after font registration and before createPDF, which draws from the
        // computed layout.
        renderer.layout();
        OutputStream os = new FileOutputStream(MapUtils.getString(pdfConfig, "output-file"));
        // The PDF is written to the configured file each time, replacing any earlier output.
        try {
            renderer.createPDF(os);
            // 释放资源
            renderer.finishPDF();
        } finally {
            // The stream is opened before the try, so it is closed even when rendering throws.
            os.close();
        }
    }
}
