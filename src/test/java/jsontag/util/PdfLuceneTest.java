/*
 * Tests two utilities. LuceneUtil builds an index from a folder of PDFs and finds pages by word.
 * PdfUtil renders an XHTML string to the output file named in the config's pdf section. The test
 * PDFs are written with iText and read back with PDFBox, and the HTML test starts the webapp first
 * so that the config is loaded.
 */
package jsontag.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import jsontag.JettyHarness;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.util.pdf.PdfUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

/** LuceneUtil indexes PDFs and searches their pages; PdfUtil renders HTML to PDF with the fonts and output file of the config's pdf section. */
public class PdfLuceneTest {
	/**
	 * Writes the file with one page per given string, each page holding a single paragraph.
	 */
	private static void pdf(File file, String... pages) throws Exception {
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		doc.open();
		for (String page : pages) {
			doc.newPage();
			doc.add(new Paragraph(page));
		}
		doc.close();
	}

	@Test
	public void indexesAndSearchesPdfPages() throws Exception {
		File dir = Files.createTempDirectory("jt-lucene").toFile();
		File pdfs = new File(dir, "pdfs");
		pdfs.mkdirs();
		pdf(new File(pdfs, "a.pdf"), "apples and pears", "the orange page");
		pdf(new File(pdfs, "b.pdf"), "bananas only");
		String index = new File(dir, "index").getAbsolutePath();

		List<Integer> pages = LuceneUtil.createPdfIndex(pdfs, index);
		// There is one entry per PDF: 2 pages for a.pdf and 1 for b.pdf give 3. The sum is checked
		// because the order in which the folder is listed is not fixed.
		assertEquals(2, pages.size());
		assertEquals(3, pages.get(0) + pages.get(1));
		// Asks for up to 10 hits; only the second page of a.pdf contains "orange".
		List<String> found = LuceneUtil.searchPageContentIndex(index, "orange", 10);
		assertEquals(1, found.size());
		assertTrue(found.get(0).contains("the orange page"));
		assertEquals(1, LuceneUtil.searchPageContentIndex(index, "bananas", 10).size());
	}

	@Test
	public void createsPdfFromHtml() throws Exception {
		JettyHarness.baseUrl();
		File out = new File(MapUtils.getString(MapUtils.getMap(JsonTagConfigFactory.getConfigXmlMap(), "pdf"), "output-file"));
		out.getParentFile().mkdirs();
		// Deleted first, so that loading the file below shows that this call wrote it.
		out.delete();

		// The XHTML doctype is given so that the &nbsp; entity is defined, and the paragraph asks
		// for the DejaVu Sans font family.
		PdfUtil.createPdfByHtml("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html><body><p style=\"font-family:DejaVu Sans\">Hello&nbsp;PDF</p></body></html>");
		PDDocument doc = PDDocument.load(out);
		try {
			assertTrue(new PDFTextStripper().getText(doc).contains("Hello"));
		} finally {
			doc.close();
		}
	}
}
