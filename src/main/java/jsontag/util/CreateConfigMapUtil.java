/*
 * Turns an XML configuration document, from a stream, a string or a path, into nested HashMaps
 * keyed by element names. Each entry point builds its reader with createSafeReader, which turns
 * off external entities and external DTD loading, then passes the Document to getConfigXmlMap.
 * Children of the root that dom4j reports as mixed content become sub-maps through setSubMap,
 * which recurses; others map to their trimmed text. Repeated element names overwrite earlier
 * entries.
 */
package jsontag.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class CreateConfigMapUtil {

	@SuppressWarnings("unchecked")
	private static Map<String, Object> getConfigXmlMap(Document document){
		Map<String, Object> configXmlMap = new HashMap<String, Object>();
		Element root = document.getRootElement();
		List<Element> elements = root.elements();
		for (Element elem : elements) {
			// Mixed content here means child elements together with text, such as indented
			// children.
			if(elem.hasMixedContent()){
				setSubMap(configXmlMap, elem);
			}else{
				configXmlMap.put(elem.getName(), elem.getTextTrim());
			}
		}
		return configXmlMap;
	}
	
	/**
	 * 创建不加载外部实体的解析器
	 * @return
	 */
	private static SAXReader createSafeReader(){
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时保持默认设置
		}
		return reader;
	}
	
	/**
	 * 以输入流创建xml内容推map
	 * @param in
	 * @return
	 * @throws DocumentException
	 * @throws IOException
	 */
	public static Map<String, Object> createConfigMap(InputStream in) throws DocumentException, IOException{
		SAXReader reader = createSafeReader();
		Document document = reader.read(in);
		return getConfigXmlMap(document);
	}
	
	/**
	 * 根据xml字符串，转换为map
	 * @param xml
	 * @return
	 * @throws DocumentException
	 */
	public static Map<String,Object> createConfigMapByXmlString(String xml) throws DocumentException {
	    Document document= createSafeReader().read(new StringReader(xml));
	    return getConfigXmlMap(document);
	}
	/**
	 * 根据路径创建xml内容推map
	 * @param xmlPath
	 * @return
	 * @throws DocumentException
	 * @throws IOException
	 */
	public static Map<String, Object> createConfigMap(String xmlPath) throws DocumentException, IOException{
		SAXReader reader = createSafeReader();
		Document document=null;
		// "classpath:" anywhere in the path, in any case, loads from resources; relative paths
		// also go through JarResourceUtil, so "conf/app.xml" is a resource and only an absolute
		// path like "/etc/app.xml" is read from disk.
		if(xmlPath.toLowerCase().indexOf("classpath:")>-1){
			document = reader.read(JarResourceUtil.readInputStreamFromResource(xmlPath));
		}else{
			File file = new File(xmlPath);
			if (file.isAbsolute()) {
				document = reader.read(file);
			} else {
				document = reader.read(JarResourceUtil.readInputStreamFromResource(xmlPath));
			}
		}
		return getConfigXmlMap(document);
	}
	
	private static void setSubMap(Map<String, Object> parentMap, Element elem) {
		Map<String, Object> subMap = new HashMap<>();

		@SuppressWarnings("unchecked")
		List<Element> subElementList = elem.elements();
		for (Element subElem : subElementList) {
			if(subElem.hasMixedContent()){
				@SuppressWarnings("unchecked")
				List<Element> elementList = subElem.elements();
				Map subSubMap = new HashMap();
				// A child named "list" becomes a map from each entry's trimmed text to its
				// attributes, e.g. <item id="1">a</item> gives "a" -> {id=1}; entries with equal
				// text overwrite.
				if ("list".equals(subElem.getName())) {
					for (Element listElement : elementList) {
						Map attrMap = new HashMap<>();
						for (int i = 0; i < listElement.attributeCount(); i++) {
							attrMap.put(listElement.attribute(i).getName(), listElement.attribute(i).getText());
						}
						subSubMap.put(listElement.getTextTrim(), attrMap);
					}
					subMap.put("list", subSubMap);
				} else {
					for (Element listElement : elementList) {
						if (listElement.hasMixedContent()) {
							// Deeper nesting recurses, storing the grandchild's map in subSubMap
							// under its own name.
							setSubMap(subSubMap, listElement);
						} else {
							subSubMap.put(listElement.getName(), listElement.getTextTrim());
						}
					}
					subMap.put(subElem.getName(), subSubMap);
				}
			}else{
				subMap.put(subElem.getName(), subElem.getTextTrim());
			}
		}

		// The finished map is stored in the parent under this element's name.
		parentMap.put(elem.getName(), subMap);
	}
	
}
