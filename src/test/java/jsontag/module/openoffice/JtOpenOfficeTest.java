/*
 * Tests the office conversion utilities once the webapp, and with it the office module, has
 * started. A generated Word file and a text file are turned into PDFs, and their extracted text is
 * checked. The Word PDF is then rendered to PNG pages. The second test stops the office service,
 * starts it with an office home that holds only an empty program file, then puts the configured
 * home back and starts again, showing that a later conversion still works.
 */
package jsontag.module.openoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jsontag.JettyHarness;
import jsontag.bean.handler.file.upload.ConvertImageBean;
import jsontag.factory.JsonTagConfigFactory;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

/** The open-office module started with the webapp converts office files to pdf, and pdf pages to images. */
public class JtOpenOfficeTest {
	/**
	 * Loads the PDF with PDFBox and returns all of its text; the document is closed in finally
	 * even when extraction throws.
	 */
	private static String text(File pdf) throws Exception {
		PDDocument doc = PDDocument.load(pdf);
		try {
			return new PDFTextStripper().getText(doc);
		} finally {
			doc.close();
		}
	}

	/**
	 * Builds a one-paragraph Word file named letter.docx in dir; the conversion tests look for its
	 * text "Dear office" in the resulting PDF.
	 */
	private static File letter(File dir) throws Exception {
		File docx = new File(dir, "letter.docx");
		XWPFDocument word = new XWPFDocument();
		word.createParagraph().createRun().setText("Dear office");
		FileOutputStream out = new FileOutputStream(docx);
		word.write(out);
		out.close();
		return docx;
	}

	@Test
	public void convertsToPdfAndImages() throws Exception {
		JettyHarness.baseUrl();
		File dir = Files.createTempDirectory("jt-office").toFile();
		File docx = letter(dir);
		File txt = new File(dir, "notes.txt");
		FileUtils.write(txt, "Plain notes", "UTF-8");

		File pdf = JtOpenOfficeUtil.fileToPdf(dir.getAbsolutePath(), docx);
		// The PDF keeps the source's base name and is written to the output folder passed as the
		// first argument.
		assertEquals(new File(dir, "letter.pdf"), pdf);
		assertTrue(text(pdf).contains("Dear office"));
		assertTrue(text(JtOpenOfficeUtil.fileToPdf(dir.getAbsolutePath(), txt)).contains("Plain notes"));

		File img = new File(dir, "img");
		img.mkdirs();
		// The arguments after the two folders are the format png, a scale of 1f and a page count
		// of 0; the one-page letter still yields exactly one image.
		List<ConvertImageBean> images = JtOpenOfficeUtil.pdfToImage(pdf.getAbsolutePath(), img.getAbsolutePath(), "png", 1f, 0);
		assertEquals(1, images.size());
		assertNotNull(ImageIO.read(images.get(0).getImageFile()));
		// more images asked for than the pdf has pages
		assertEquals(1, JtOpenOfficeUtil.pdfToImage(pdf.getAbsolutePath(), img.getAbsolutePath(), "png", 1f, 3).size());
	}

	/** Stopped, then started with an office home that cannot run, then started again with the right home. */
	@SuppressWarnings("unchecked")
	@Test
	public void startsAgainAfterStopAndFailedStart() throws Exception {
		JettyHarness.baseUrl();
		File dir = Files.createTempDirectory("jt-office").toFile();
		File badHome = new File(dir, "office");
		// An empty soffice.bin makes the folder look like an office install whose program cannot
		// run.
		FileUtils.write(new File(badHome, "program/soffice.bin"), "", "UTF-8");
		Map<String, Object> config = JsonTagConfigFactory.getMapConfigByKey("open-office");
		Object home = config.get("home");
		JtOpenOfficeFactory.stopService();
		try {
			config.put("home", badHome.getAbsolutePath());
			JtOpenOfficeFactory.startService();
		} finally {
			// The shipped home is put back even if the failed start throws, so the next start in
			// this test and later tests use it.
			config.put("home", home);
		}
		JtOpenOfficeFactory.startService();
		assertTrue(text(JtOpenOfficeUtil.fileToPdf(dir.getAbsolutePath(), letter(dir))).contains("Dear office"));
	}
}
