/*
 * Turns XML text into either a flat map of the root's child names to their text, or an object of a
 * caller-given class through XStream under a whitelist of allowed types. The three-argument bean
 * method first narrows the document with a jsoup selector and strips whitespace, then hands the
 * result to the two-argument method, so both bean paths share the same type permissions.
 */
package jsontag.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

/**
 * xml处理工具类
 */
public class XmlUtil {

	/**
	 * 
	 * 功能描述：强制将xml转换成Map对象
	 * 
	 * @param xml
	 * @return
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static Map<String, String> fromXml(String xml)
			throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// 禁止DOCTYPE声明，防止外部实体注入
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// Entity references stay unexpanded, so no entity text is pulled into element values.
		builder.setExpandEntities(false);
		Document document = builder.build(new StringReader(xml));
		Element root = document.getRootElement();
		// Only direct children of the root are read, and getValue joins the text of each child and
		// its descendants, so nested markup is flattened; a repeated name keeps the last value,
		// e.g. two <a> children holding 1 and 2 give {a=2}, and a root with no children gives an
		// empty map.
		List<Element> elist = root.getChildren();
		Map<String, String> map = new HashMap<String, String>();
		for (Element e : elist) {
			map.put(e.getName(), e.getValue());
		}
		return map;
	}

	/**
	 * 
	 * 
	 * 描述：将xml的类转换成bean
	 * 
	 * @param newType
	 * @param xml
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public static <T> T getBeanFromXml(Class<T> newType, String xml) {

		XStream xstream = new XStream();
		// NONE is added first because it drops every permission registered before it; only the
		// types allowed after it may be built.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class, Date.class, BigDecimal.class, BigInteger.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypeHierarchy(newType);
		if (newType.getPackage() != null) {
			// Opens every class in the bean's package, e.g. a bean in package p allows p.*; a
			// class in the unnamed package has no package, so this is skipped.
			xstream.allowTypesByWildcard(new String[] { newType.getPackage().getName() + ".*" });
		}
		xstream.processAnnotations(newType);

		// The cast is unchecked, so a root element mapped to another type fails only where the
		// caller assigns the result.
		return (T) xstream.fromXML(xml);
	}
	@SuppressWarnings({ "unchecked" })
	public static <T> T getBeanFromXml(Class<T> newType, String xml, String selectNode) {
		
		org.jsoup.nodes.Document doc = Jsoup.parse(xml, "", Parser.xmlParser());
		// With no match this gives an empty string; several matches are joined into one string.
		xml = doc.select(selectNode).outerHtml();
		
		//开始清理xml数据
		xml = xml.replaceAll("\\s{2,}|\t|\r|\n", "");
		// The regex above removes runs of two or more whitespace characters and every tab, CR and
		// LF but keeps single spaces, e.g. "<a>\n  <b>x y</b>" becomes "<a><b>x y</b>".
		return getBeanFromXml(newType, xml);
	}
}
