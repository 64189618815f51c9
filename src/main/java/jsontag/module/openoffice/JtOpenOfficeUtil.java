/*
 * Converts uploaded documents to PDF through the shared OpenOffice manager and renders PDF pages
 * to image files with PDFBox. fileToPdf needs JtOpenOfficeFactory.startService to have succeeded
 * first. pdfToImage writes one image per page and returns a bean naming each file.
 */
package jsontag.module.openoffice;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jsontag.JsonTagConstant;
import jsontag.bean.handler.file.upload.ConvertImageBean;
import jsontag.util.file.FileUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.artofsolving.jodconverter.OfficeDocumentConverter;

/**
 * @desc OpenOffice的工具类
 */
public class JtOpenOfficeUtil {
	
	/**
	 * 把服务器上的文件转换为pdf格式的文件
	 * @param absolutePath
	 * @param destFile
	 * @return
	 */
	public static File fileToPdf(String absolutePath, File destFile)throws IOException{
		// The converter is built before the format is checked, so getOfficeManager throws here
		// when the service is not running, even for a PDF that is only copied.
		OfficeDocumentConverter converter = new OfficeDocumentConverter(JtOpenOfficeFactory.getOfficeManager());
		//设定输入文件和输出文件
		String inputFileNameBegin = FilenameUtils.getBaseName(destFile.getName());
		String suffix = FilenameUtils.getExtension(destFile.getName());
		String convertFileName = inputFileNameBegin+"."+JsonTagConstant.PDF.getValue();
		// The output keeps the input's base name, takes the PDF constant as extension and goes
		// into absolutePath, so "report.doc" yields "report." plus that value there.
		File convertFile = new File(absolutePath, convertFileName);
		//如果文件本来就是pdf格式，则直接复制
		if(JsonTagConstant.PDF.getValue().equals(suffix)){
			FileUtils.copyFile(destFile, convertFile);
		}else if(suffix.equals(JsonTagConstant.TXT.getValue())){//如果文件为txt格式，则转为odt文件格式
			// A text input is first copied to a sibling path ending in ".odt", and that copy is
			// converted; an existing file at that path is reused, not overwritten.
			String inputFilePathBegin = destFile.getAbsolutePath().substring(0, destFile.getAbsolutePath().lastIndexOf("."));
			File odtFile = new File(inputFilePathBegin + ".odt");
			if(!odtFile.exists()){
				FileUtil.copyFile(destFile, odtFile);
			}
			converter.convert(odtFile, convertFile);
		}else{
			//开始转换
			converter.convert(destFile, convertFile);
		}
		return convertFile;
	}
	
	/**
	 * 把pdf文件转为图片
	 * @param pdfPath pdf文件全局
	 * @param imgFolderPath 图片目录路径（不包含文件名）
	 * @param suffix 图片后缀，如jpg，gif，png等
	 * @param rate 转化照片像素 越大则清晰度越高（一般取2.0）
	 * @param imgCount 转换图片数量。0为转换所有图片
	 */
	public static List<ConvertImageBean> pdfToImage(String pdfPath, String imgFolderPath, String suffix, float rate, int imgCount) throws IOException{
		 PDDocument doc = null;
		 PDFRenderer renderer = null;
		 ImageWriter writer = null;
		 List<ConvertImageBean> imgList = new ArrayList<ConvertImageBean>();
		 ConvertImageBean cib = null;
		 try{
			doc = PDDocument.load(new File(pdfPath));
			renderer = new PDFRenderer(doc);
			// Zero or a negative count, or one above the page count, means every page.
			if(imgCount <= 0 || imgCount > doc.getNumberOfPages()){
				imgCount =  doc.getNumberOfPages();
			}
			for (int i = 0; i < imgCount; i++) {
	            // rate is PDFBox's render scale, where 1 means 72 dpi, so 2.0 renders at 144 dpi.
	            BufferedImage image = renderer.renderImage(i, rate);
	            // Page indices start at 0: three pages of "/d/a.pdf" with suffix "png" give
	            // a_0.png, a_1.png and a_2.png in imgFolderPath.
	            File file = new File(imgFolderPath+File.separator+FilenameUtils.getBaseName(pdfPath)+"_" + i + "."+suffix);
	            try{
	            	if(writer == null){
	            		// The first writer registered for the suffix is fetched once and reused
	            		// for every page; a suffix with no writer makes next() throw
	            		// NoSuchElementException.
	            		writer = ImageIO.getImageWritersBySuffix(suffix).next();
	            	}
	            	FileOutputStream fos = new FileOutputStream(file);
	            	ImageOutputStream ios = null;
	            	try{
	            		ios = ImageIO.createImageOutputStream(fos);
	            		writer.setOutput(ios);
	            		writer.write(new IIOImage(image, null, null));
	            	}finally{
	            		//关闭流，确保图片数据写入文件
	            		if(ios != null){
	            			ios.close();
	            		}
	            		fos.close();
	            	}
	            }finally{
	            	if(image != null){
	            		// Releases the rendered page's cached pixel data once it has been written.
	            		image.flush();
	            	}
	            }
	            cib = new ConvertImageBean();
	            cib.setImageFile(file);
	            cib.setImageName(file.getName());
	            imgList.add(cib);
	        }
			return imgList;
		 } finally {
			if(doc != null){
				doc.close();
			}
			if(writer != null){
				writer.abort();
				writer.dispose();
			}
		 }
		 
	}
		
	public static void main(String[] args) throws IOException {
		System.out.println();
	}
	
}
