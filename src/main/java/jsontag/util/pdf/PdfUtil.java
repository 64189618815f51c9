package jsontag.util.pdf;

import java.io.FileOutputStream;
import java.io.OutputStream;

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
        // Fonts must be registered before layout() runs. Both use Identity-H encoding; the last
        // argument embeds the second font in the PDF but not the first.
        fontResolver.addFont("/Users/example-user/java/eclipse/workspace/framework/WebRoot/GB2312.ttf", "Identity-H", false);
        fontResolver.addFont("/Users/example-user/java/eclipse/workspace/framework/WebRoot/simsun.ttf", "Identity-H", true);
        
        renderer.layout();
        OutputStream os = new FileOutputStream("/Users/example-user/java/eclipse/workspace/framework/WebRoot/test_pdf.pdf");
        // The PDF is written to this fixed file each time, replacing any earlier output.
        renderer.createPDF(os);
        // 释放资源
        renderer.finishPDF();
    }
}
