/*
 * Exercises pagination, uploads, conversion, downloads, Excel export and resource actions over
 * HTTP against the shared webapp. Setup starts the server and deletes UploadFile.FOLDER, so files
 * found there afterwards were written by these tests. Each test writes the database rows or files
 * it then checks, and reads replies with regexes, Apache POI or ImageIO.
 */
package jsontag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import app.vos.UploadFile;

/** Pagination, upload, jtUpload, download (and its Excel export) and the array actions. */
public class HandlersTest {

	@BeforeClass
	public static void start() throws Exception {
		JettyHarness.baseUrl();
		FileUtils.deleteQuietly(UploadFile.FOLDER);
	}

	private static String header(JettyHarness.Res res, String name) {
		// String.valueOf turns a missing header into the text null, so a contains check fails
		// instead of throwing.
		return String.valueOf(res.headers.get(name));
	}

	@Test
	public void paginationPagesFilteredRowsAndReturnsWholeListWhenNotPaged() throws Exception {
		JdbcTemplate jdbc = JsonTagContext.getJdbcTemplate();
		// Removes pgt rows from earlier runs so the total is exactly 3.
		jdbc.update("delete from JtDataDictType where dataDictType like 'pgt%'");
		for (String type : new String[] { "pgta", "pgtb", "pgtc" }) {
			jdbc.update("insert into JtDataDictType(dataDictType, dataDictName, createTime) values(?, ?, now())", type, "pgname " + type);
		}
		// With pageSize 2 from the annotation, three rows ordered by type give pgta and pgtb on
		// page 1 and pgtc alone on page 2; createTime is hidden from the rows.
		String page2 = JettyHarness.get("/app/search_dict_type_page.action?dataDictName=pgname&currentPage=2").body;
		assertTrue(page2, page2.contains("\"total\":3") && page2.contains("\"currentPage\":2") && page2.contains("\"pageSize\":2"));
		assertTrue(page2, page2.contains("pgtc") && !page2.contains("pgta") && !page2.contains("createTime"));
		// pageSize=5 in the request replaces the 2, so all three rows come on one page.
		String all = JettyHarness.get("/app/search_dict_type_page.action?dataDictName=pgname&pageSize=5").body;
		assertTrue(all, all.contains("pgta") && all.contains("pgtc") && all.contains("\"total\":3"));
		// built-in user: isPagination=false gives the list; "in (:dataDictType)" takes a comma list
		String list = JettyHarness.get("/datadict/search_data_dict_type.action?dataDictType=pgta,pgtc").body;
		// A list reply starts with [ instead of a paged object, and pgtb is not in the comma list.
		assertTrue(list, list.startsWith("[") && list.contains("pgta") && list.contains("pgtc") && !list.contains("pgtb"));
	}

	@Test
	public void uploadRenamesScalesAndRefusesExtensionAndSize() throws Exception {
		// noise, so that the png (about 2.4 MB) is over the 2 MB upload buffer and held on disk
		BufferedImage image = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB);
		// A fixed seed draws the same noise image on each run.
		Random random = new Random(1);
		for (int x = 0; x < 1000; x++) {
			for (int y = 0; y < 800; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// 2097152 bytes is the 2 MB buffer the image must exceed.
		assertTrue(png.size() > 2097152);
		JettyHarness.Res res = JettyHarness.multipart("/app/upload_file.action", Collections.singletonMap("memo", "m1"), "file", "a.png", png.toByteArray());
		// The stored name is 14 digits, an underscore and a 36-character hex-and-dash text,
		// keeping the .png extension.
		Matcher m = Pattern.compile("newName=(\\d{14}_[0-9a-f-]{36})\\.png").matcher(res.body);
		assertTrue(res.body, res.body.startsWith("{\"root\":\"m1:") && m.find());
		assertTrue(new File(UploadFile.FOLDER, m.group(1) + ".png").isFile());
		// The scaled copy sits beside the stored file with _20x10 added, the size from the
		// annotation.
		BufferedImage scaled = ImageIO.read(new File(UploadFile.FOLDER, m.group(1) + "_20x10.png"));
		assertEquals(20, scaled.getWidth());
		assertEquals(10, scaled.getHeight());

		// exe is not among the permitted extensions, so the upload is refused by its name.
		JettyHarness.Res badSuffix = JettyHarness.multipart("/app/upload_file.action", null, "file", "a.exe", new byte[] { 1 });
		assertTrue(badSuffix.body, badSuffix.body.contains("file suffix[a.exe] is wrong"));
		// 3072 * 1024 + 1 bytes is one byte over the 3072 K limit.
		JettyHarness.Res tooBig = JettyHarness.multipart("/app/upload_file.action", null, "file", "a.txt", new byte[3072 * 1024 + 1]);
		assertTrue(tooBig.body, tooBig.body.contains("permit file size is 3072 K"));
	}

	@Test
	public void uploadConvertsToPdfAndPageImages() throws Exception {
		// A text upload is answered with a pdf name and page image names; both files must exist in
		// the upload folder.
		String body = JettyHarness.multipart("/app/convert_upload.action", null, "file", "c.txt", "convert me".getBytes("UTF-8")).body;
		Matcher m = Pattern.compile("\"convertImageNameList\":\\[\"([^\"]+)\".*\"pdfName\":\"([^\"]+\\.pdf)\"").matcher(body);
		assertTrue(body, m.find());
		assertTrue(new File(UploadFile.FOLDER, m.group(2)).isFile());
		assertTrue(new File(UploadFile.FOLDER, m.group(1)).isFile());
	}

	@Test
	public void jtUploadKeepsNameAndRefusesFileWithoutExtension() throws Exception {
		// jtUpload keeps the client file name, so note.txt is stored as note.txt and the reply is
		// field:name.
		JettyHarness.Res res = JettyHarness.multipart("/app/jt_upload_file.action", null, "doc", "note.txt", "hello".getBytes("UTF-8"));
		assertEquals("{\"root\":\"doc:note.txt\"}", res.body);
		assertEquals("hello", FileUtils.readFileToString(new File(UploadFile.FOLDER, "note.txt"), "UTF-8"));
		// A name without a dot has no suffix and is refused.
		assertTrue(JettyHarness.multipart("/app/jt_upload_file.action", null, "doc", "note", new byte[] { 1 }).body.contains("suffix is null"));
		// a docx converted with an image convertFileExtension gets its pdf and its page images
		XWPFDocument docx = new XWPFDocument();
		docx.createParagraph().createRun().setText("convert me");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		docx.write(out);
		String converted = JettyHarness.multipart("/app/jt_upload_file.action", null, "doc", "c.docx", out.toByteArray()).body;
		// The reply pairs the pdf name c.pdf with a png page image name.
		Matcher m = Pattern.compile("\"root\":\"(c\\.pdf):([^\"]+\\.png)\"").matcher(converted);
		assertTrue(converted, m.find());
		assertTrue(new File(UploadFile.FOLDER, m.group(1)).isFile());
		assertTrue(new File(UploadFile.FOLDER, m.group(2)).isFile());
	}

	@Test
	public void downloadStreamsFileAndExportsTemplateToExcel() throws Exception {
		// The file is written straight into the upload folder that the download reads from.
		FileUtils.writeStringToFile(new File(UploadFile.FOLDER, "d.txt"), "download me", "UTF-8");
		JettyHarness.Res res = JettyHarness.get("/app/download_file.action?name=d.txt");
		assertEquals("download me", res.body);
		// Content-disposition carries the file name in quotes.
		assertTrue(header(res, "Content-disposition"), header(res, "Content-disposition").contains("filename=\"d.txt\""));

		JettyHarness.Res xls = JettyHarness.get("/app/export_items.action?title=Stock");
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
		// Row 0 holds the title from the request, merged over A1:B1 and centered; row 3 holds the
		// first data row, ink and a right-aligned 2.
		assertEquals("Stock", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("A1:B1", sheet.getMergedRegion(0).formatAsString());
		assertEquals(HSSFCellStyle.ALIGN_CENTER, sheet.getRow(0).getCell(0).getCellStyle().getAlignment());
		assertEquals("ink", sheet.getRow(3).getCell(0).getStringCellValue());
		assertEquals("2", sheet.getRow(3).getCell(1).getStringCellValue());
		assertEquals(HSSFCellStyle.ALIGN_RIGHT, sheet.getRow(3).getCell(1).getCellStyle().getAlignment());
	}

	@Test
	public void arrayActionsServeEachMethod() throws Exception {
		// One action class serves several methods; each answers with its own content type.
		JettyHarness.Res js = JettyHarness.get("/jsontag/http/resource/get_common_js.action");
		assertEquals(200, js.status);
		assertTrue(header(js, "Content-Type"), header(js, "Content-Type").contains("text/javascript"));
		JettyHarness.Res css = JettyHarness.get("/jsontag/http/resource/get_common_css.action");
		assertTrue(header(css, "Content-Type"), header(css, "Content-Type").contains("text/css"));
		JettyHarness.Res res = JettyHarness.get("/jsontag/http/resource/get_http_resource.action?resourcePath=app/test.css");
		assertEquals(".app{color:red}\n", res.body);
		assertTrue(header(res, "Content-Type"), header(res, "Content-Type").contains("text/css"));
		// A resourcePath climbing out with ../ must not return the file's contents.
		assertFalse(JettyHarness.get("/jsontag/http/resource/get_http_resource.action?resourcePath=../resource/app/test.css").body.contains("red"));
	}
}
