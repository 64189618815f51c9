package jsontag.module.terminal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsontag.exception.JsonTagException;
import jsontag.module.terminal.annotation.JtTerminalCommand;
import jsontag.module.terminal.annotation.JtTerminalCommandField;
import jsontag.util.MyLogUtil;
import jsontag.util.reflect.ReflectUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 用于从Terminal得到集合信息
 */
public class JtTerminalUtil {
	/**
	 * 从Terminal一个命令里得到集合
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getListFromTerminalCommand(Class<T> entityClass)
			throws Exception {
		Process pro = null;
		ProcessBuilder pb = null;
		try {
			if (!entityClass.isAnnotationPresent(JtTerminalCommand.class)) {
				throw new JsonTagException("请设置[" + entityClass
						+ "]的JtTerminalCommand");
			}
			JtTerminalCommand jtc = entityClass
					.getAnnotation(JtTerminalCommand.class);
			// The command is split on single spaces, so no argument may contain a space, and
			// quotes are not interpreted.
			String[] commands = jtc.command().split(" ");
			pb = new ProcessBuilder(commands);
			pro = pb.start();
			return getListFromInputStream(entityClass, pro.getInputStream(),
					pro.getErrorStream());
		} finally {
			// The process is destroyed whether reading succeeded or failed.
			if (pro != null) {
				pro.destroy();
			}
		}
	}

	/**
	 * 读取命令的流填到list里；第一行非空行为表头，按字段别名定位各列
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> List<T> getListFromInputStream(Class<T> entityClass,
			InputStream in, InputStream errorIn) throws Exception {
		BufferedReader read = null;
		try {
			String line = null;
			// Unless isIgnoreError is set, stderr is read to its end before stdout. Any stderr
			// text is logged and fails the call.
			if (!entityClass.getAnnotation(JtTerminalCommand.class)
					.isIgnoreError()) {
				String errorResult = "";
				read = new BufferedReader(new InputStreamReader(errorIn));
				while ((line = read.readLine()) != null) {
					errorResult += line + "\n";
				}
				if (StringUtils.isNotEmpty(errorResult)) {
					MyLogUtil.printlnException(errorResult);
					throw new JsonTagException("执行命令失败");
				}

			}

			String[] lineArr = null;
			Map<String, Integer> indexMap = new HashMap<String, Integer>();
			JtTerminalCommandField jtcf = null;
			T t = null;
			read = new BufferedReader(new InputStreamReader(in));
			List<T> tlist = new ArrayList<T>();
			while ((line = read.readLine()) != null) {
				// Runs of whitespace collapse to one space so that columns can be split on " ".
				line = line.replaceAll("\\s+", " ").trim();
				if (StringUtils.isEmpty(line)) {
					continue;
				}
				// After the header is found, a row is used only if its column count equals the
				// number of mapped fields. Any other row is skipped.
				if (indexMap.size() > 0) {
					lineArr = line.split(" ");
					if (indexMap.size() != lineArr.length) {
						continue;
					}
					t = entityClass.newInstance();
					for (String name : indexMap.keySet()) {
						// Each value is passed to the field's setter as a String.
						ReflectUtil.invokeSetMethod(entityClass, name,
								String.class, t,
								lineArr[indexMap.get(name).intValue()]);
					}
					tlist.add(t);
					continue;
				}
				// Header matching ignores case. For each field, the first alias found is replaced
				// by the field name, so alias "pid" turns "PID CMD" into "pid CMD".
				line = line.toUpperCase();
				for (Field f : entityClass.getDeclaredFields()) {
					if (f.isAnnotationPresent(JtTerminalCommandField.class)) {
						jtcf = f.getAnnotation(JtTerminalCommandField.class);
						for (String alias : jtcf.fieldAliases()) {
							if (line.indexOf(alias.toUpperCase()) > -1) {
								line = line.replaceAll(alias.toUpperCase(),
										f.getName());
								break;
							}
						}
					}
				}
				// Until some field is mapped, every nonblank line is tried as the header.
				lineArr = line.split(" ");
				for (int i = 0; i < lineArr.length; i++) {
					lineArr[i] = lineArr[i].trim();
					if (StringUtils.isEmpty(lineArr[i])) {
						continue;
					}
					for (Field f : entityClass.getDeclaredFields()) {
						if (f.getName().equalsIgnoreCase(lineArr[i])) {
							indexMap.put(f.getName(), Integer.valueOf(i));
						}
					}
				}

			}
			return tlist;
		} finally {
			if (in != null) {
				in.close();
			}
			if (errorIn != null) {
				errorIn.close();
			}
			if (read != null) {
				read.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
	}
}
