/*
 * Checks several utilities the way their callers use them. These cover the MD5 of a string and of
 * a file, the net-disc file tree with an extension filter, zipping a list of files and a folder,
 * reading and expiring cookies, parsing XML into maps and beans, and turning a bean into a map.
 * The files are created in the JVM temp area. A servlet response is faked with a dynamic proxy
 * that records the cookie passed to it.
 */
package jsontag.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import jsontag.bean.tree.ElementTreeBean;
import jsontag.module.netdisc.util.JtNetDiscUtil;
import jsontag.util.file.ZipUtil;
import jsontag.util.reflect.ObjectUtil;

import org.apache.commons.io.FileUtils;
import org.jdom2.JDOMException;
import org.junit.Test;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/** MD5, file tree, zip, cookies and XML as callers use them. */
public class UtilitiesTest {
	@Test
	public void md5() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.encryptByMD5("abc", "UTF-8"));
		File f = File.createTempFile("jt-md5", ".txt");
		FileUtils.write(f, "abc", "UTF-8");
		// A file holding the same three bytes gives the same digest as the string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.encryptByMD5(f));
	}

	@Test
	public void fileTreeAndZip() throws Exception {
		File root = Files.createTempDirectory("jt-tree").toFile();
		FileUtils.write(new File(root, "a.txt"), "a", "UTF-8");
		FileUtils.write(new File(root, "sub/b.txt"), "b", "UTF-8");
		FileUtils.write(new File(root, "sub/skip.LOG"), "x", "UTF-8");
		// The filter is ".log" in lower case, yet skip.LOG is left out, so the extension match
		// ignores case.
		List<ElementTreeBean> tree = JtNetDiscUtil.getFileTree(root.getAbsolutePath(), new String[] { ".log" });
		// The root node's id is "/", and each child's id is its relative path with a trailing
		// slash, files included.
		assertEquals("/", tree.get(0).getId());
		List<String> ids = new ArrayList<String>();
		for (ElementTreeBean child : tree.get(0).getChildren()) {
			ids.add(child.getId());
			if (child.getChildren() != null) {
				for (ElementTreeBean sub : child.getChildren()) {
					ids.add(sub.getId());
				}
			}
		}
		// Sorted because the order of the tree's children is not checked.
		Collections.sort(ids);
		assertEquals("[/a.txt/, /sub/, /sub/b.txt/]", ids.toString());

		File zip = new File(root.getParentFile(), root.getName() + ".zip");
		// Entries are named by file name only, so sub/b.txt is stored as b.txt, and the zip holds
		// 2 entries.
		ZipUtil.zipFileList(java.util.Arrays.asList(new File(root, "a.txt").getPath(), new File(root, "sub/b.txt").getPath()), zip.getPath());
		ZipFile zf = new ZipFile(zip);
		assertEquals("b", new String(org.apache.commons.io.IOUtils.toByteArray(zf.getInputStream(zf.getEntry("b.txt"))), "UTF-8"));
		assertEquals(2, zf.size());
		zf.close();

		// Writes to the same zip path; the asserts below expect it to hold one entry, a.txt.
		ZipUtil.zipFileOrDir(root, zip.getPath());
		zf = new ZipFile(zip);
		assertEquals("a.txt", zf.entries().nextElement().getName());
		assertEquals(1, zf.size());
		zf.close();
	}

	@Test
	public void cookies() {
		Cookie[] cookies = { new Cookie("a", "1"), new Cookie("b", "2") };
		assertEquals("2", CookieUtil.getCookieValueByKey(cookies, "b"));
		// A missing key and a null array both give an empty string, not null.
		assertEquals("", CookieUtil.getCookieValueByKey(cookies, "c"));
		assertEquals("", CookieUtil.getCookieValueByKey(null, "a"));
		final List<Cookie> added = new ArrayList<Cookie>();
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> added.add((Cookie) args[0]));
		CookieUtil.removeCookieByKey("a", response);
		assertEquals("a", added.get(0).getName());
		// Removal is done by adding a cookie with the same name and a max age of 0.
		assertEquals(0, added.get(0).getMaxAge());
	}

	@Test
	public void xml() throws Exception {
		// Copied into a TreeMap so that the printed order is fixed; CDATA content comes back as
		// plain text.
		assertEquals("{a=1, b=x}", new java.util.TreeMap<String, String>(XmlUtil.fromXml("<xml><a>1</a><b><![CDATA[x]]></b></xml>")).toString());
		try {
			// A document with a DOCTYPE is rejected with a JDOMException whose message names
			// DOCTYPE.
			XmlUtil.fromXml("<!DOCTYPE x [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><x><a>&e;</a></x>");
			fail("DOCTYPE refused");
		} catch (JDOMException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("DOCTYPE"));
		}
		// The last argument names the element that becomes the bean; it matches the class's
		// XStream alias.
		UserBean bean = XmlUtil.getBeanFromXml(UserBean.class, "<config><userBean><userName>u</userName></userBean></config>", "userBean");
		assertEquals("u", bean.getUserName());
	}

	@Test
	public void objectToMapSkipsFieldsWithoutGetter() throws Exception {
		UserBean bean = new UserBean();
		bean.setUserName("u");
		// serialVersionUID has no getter, so only userName ends up in the map.
		assertEquals("{userName=u}", ObjectUtil.objectToMap(bean, new java.util.HashMap<String, String>()).toString());
	}

	@XStreamAlias("userBean")
	public static class UserBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String userName;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
