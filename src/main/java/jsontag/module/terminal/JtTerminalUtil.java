package jsontag.module.terminal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import jsontag.exception.JsonTagException;
import jsontag.module.terminal.annotation.JtTerminalCommand;
import jsontag.module.terminal.annotation.JtTerminalCommandField;
import jsontag.util.MyLogUtil;
import jsontag.util.reflect.ReflectUtil;

import org.apache.commons.io.IOUtils;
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
			// stdout is read on another thread meanwhile, so that neither pipe fills up and
			// blocks the command.
			FutureTask<byte[]> inTask = new FutureTask<byte[]>(new Callable<byte[]>() {
				public byte[] call() throws Exception {
					return IOUtils.toByteArray(in);
				}
			});
			new Thread(inTask).start();
			String line = null;
			// stderr is read to its end before stdout is parsed. Unless isIgnoreError is set, any
			// stderr text is logged and fails the call.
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

			} else if (errorIn != null) {
				IOUtils.skip(errorIn, Long.MAX_VALUE);
			}

			String[] lineArr = null;
			int columnCount = 0;
			Map<String, Integer> indexMap = new HashMap<String, Integer>();
			JtTerminalCommandField jtcf = null;
			T t = null;
			read = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(inTask.get())));
			List<T> tlist = new ArrayList<T>();
			while ((line = read.readLine()) != null) {
				// Runs of whitespace collapse to one space so that columns can be split on " ".
				line = line.replaceAll("\\s+", " ").trim();
				if (StringUtils.isEmpty(line)) {
					continue;
				}
				// After the header is found, a row is used only if it reaches the last mapped
				// column. A shorter row is skipped.
				if (indexMap.size() > 0) {
					lineArr = line.split(" ");
					if (lineArr.length < columnCount) {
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
				// Header matching ignores case. For each field, the first alias found as a whole
				// column is replaced by the field name, so alias "pid" turns "PID PPID" into
				// "pid PPID".
				line = line.toUpperCase();
				for (Field f : entityClass.getDeclaredFields()) {
					if (f.isAnnotationPresent(JtTerminalCommandField.class)) {
						jtcf = f.getAnnotation(JtTerminalCommandField.class);
						for (String alias : jtcf.fieldAliases()) {
							String column = " " + alias.toUpperCase() + " ";
							if ((" " + line + " ").indexOf(column) > -1) {
								line = (" " + line + " ").replace(column,
										" " + f.getName() + " ").trim();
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
							columnCount = i + 1;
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
