/*
 * Scans a package and its subpackages for top-level classes, in directories and in jar files
 * reachable through the context class loader, and loads them without running static initializers.
 * Names found in all classpath roots go into one insertion-ordered set, so a package spread over
 * several roots yields each class once. The helpers test interface assignability and group a class
 * list by package name.
 */
package jsontag.util.reflect;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;

import org.apache.commons.lang.ClassUtils;

/**
 * 类工具
 */
@SuppressWarnings("rawtypes")
public class ClassUtil {

	/**
	 * 得到包(含子包)下的所有类，包括目录和jar包中的类(内部类除外)，不是包则返回空列表
	 * @param packageName
	 * @return
	 * @throws Exception
	 */
	public static List<Class> listOnlyClasses(String packageName) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String path = packageName.replace('.', '/');
		Set<String> classNames = new LinkedHashSet<String>();
		// Yields one URL for each classpath root that holds this package path, for example a
		// classes folder and a jar.
		Enumeration<URL> urls = loader.getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				// URL file paths are percent-encoded, so a space arrives as %20 and must be
				// decoded before a File is built.
				addClassNamesFromFolder(new File(URLDecoder.decode(url.getFile(), "utf-8")), packageName, classNames);
				continue;
			}
			URLConnection conn = url.openConnection();
			// Only jar URLs are scanned apart from file URLs; any other protocol adds no names.
			if (conn instanceof JarURLConnection) {
				Enumeration<JarEntry> entries = ((JarURLConnection) conn).getJarFile().entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					// Every entry of the whole jar is checked; the path + "/" prefix keeps package
					// a.b from matching a.bc, and names with $ (inner and anonymous classes) are
					// skipped.
					if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('$') < 0) {
						// Removes the 6-character ".class" suffix and turns slashes into dots:
						// "a/b/C.class" becomes "a.b.C".
						classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
					}
				}
			}
		}
		List<Class> list = new ArrayList<Class>();
		for (String className : classNames) {
			// initialize=false loads the class without running its static initializers; a name
			// that cannot be loaded throws and aborts the whole list.
			list.add(Class.forName(className, false, loader));
		}
		return list;
	}

	private static void addClassNamesFromFolder(File folder, String packageName, Set<String> classNames) {
		File[] files = folder.listFiles();
		// listFiles returns null when the path is not a readable directory, which ends this
		// branch.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				// Recurses with the folder name appended, so folder sub under a.b yields names in
				// a.b.sub.
				addClassNamesFromFolder(f, packageName + "." + name, classNames);
			} else if (name.endsWith(".class") && name.indexOf('$') < 0) {
				classNames.add(packageName + "." + name.substring(0, name.length() - 6));
			}
		}
	}

	/**
	 * 类是否实现了接口(含父类、父接口实现的)
	 * @param interfaceClass
	 * @param cl
	 * @return
	 */
	public static boolean isClassImplementInterface(Class<?> interfaceClass, Class<?> cl) {
		return interfaceClass.isAssignableFrom(cl);
	}

	/**
	 * 按包名对类分组
	 * @param classList
	 * @return 包名-类列表
	 */
	public static Map<String, List<Class>> groupClassListByPackageName(List<Class> classList) {
		// The HashMap gives the packages no defined order, while each list keeps the input order
		// of its classes.
		Map<String, List<Class>> map = new HashMap<String, List<Class>>();
		for (Class cl : classList) {
			String packageName = ClassUtils.getPackageName(cl);
			List<Class> list = map.get(packageName);
			if (list == null) {
				list = new ArrayList<Class>();
				map.put(packageName, list);
			}
			list.add(cl);
		}
		return map;
	}
}
