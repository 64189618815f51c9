/*
 * Scans the classes under each path from JsonTagFactory.getVosPathList() and records, per request
 * URL, a VosTypeAnnotationBean. Each bean holds the class, its JsonTagAnnotation, flags for the
 * marker annotations and interfaces the class carries, its instance-field metadata and, where one
 * applies, the method to invoke. Keys come from getActionUrl, which joins a namespace with an
 * action value and can derive both from the class name when auto-url-mode is on. Both maps are
 * static and shared, and are filled here by createVosTypeAnnotationBeanMap, so readers of the
 * getters see them empty until that call has run.
 */
package jsontag.factory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javassist.Modifier;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.JsonTagAnnotationArray;
import jsontag.annotation.JsonTagInjectVos;
import jsontag.annotation.JtAny;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.dubbo.JtDubbo;
import jsontag.annotation.pagination.JsonTagPaginationAction;
import jsontag.annotation.pagination.PaginationField;
import jsontag.annotation.validation.MyValidation;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.annotation.field.VosFieldAnnotationBean;
import jsontag.interf.IDoAction;
import jsontag.interf.IDoNewService;
import jsontag.interf.IDoService;
import jsontag.interf.IDoServiceNoTimeout;
import jsontag.interf.file.IDownload;
import jsontag.interf.file.INetTransport;
import jsontag.interf.file.IUpload;
import jsontag.interf.file.jt.IJtUpload;
import jsontag.util.MyLogUtil;
import jsontag.util.UrlUtil;
import jsontag.util.reflect.ClassUtil;

import org.apache.commons.lang.StringUtils;

public class VosAnnotationFactory {

	/**
	 * Keyed by servlet path as built by getActionUrl; a later put under the same key replaces the
	 * earlier bean.
	 */
	private static final Map<String, VosTypeAnnotationBean> vosTypeAnnotationBeanMap = new HashMap<String, VosTypeAnnotationBean>();

	/**
	 * Maps a fully qualified class name to its servlet path; only classes with a class-level
	 * JsonTagAnnotation are entered, never JsonTagAnnotationArray classes.
	 */
	private static final Map<String, String> vosPathToServletPathMap = new HashMap<String, String>();

	public static Map<String, VosTypeAnnotationBean> getVosTypeAnnotationBeanMap() {
		return vosTypeAnnotationBeanMap;
	}

	public static Map<String, String> getVosPathToServletPathMap() {
		return vosPathToServletPathMap;
	}

	public static String getActionValue(String actionValue) {

		// Drops the text from the last dot on, so "user.list.do" becomes "user.list" before
		// UrlUtil.addFirstSlash; a name without a dot passes unchanged, and a null argument throws
		// NullPointerException here.
		if (actionValue.lastIndexOf(".") > -1) {

			actionValue = actionValue.substring(0, actionValue.lastIndexOf("."));

		}

		return UrlUtil.addFirstSlash(actionValue);
	}

	private static String getActionUrl(String namespace, String actionValue,
			Class cl) {

		// With auto-url-mode off, an empty namespace or actionValue is used as given.
		boolean isAutoUrlMode = JsonTagConfigFactory
				.getBooleanConfigByKey("auto-url-mode");

		// Takes the package part of the class name and turns dots into slashes: for
		// com.demo.UserVo with no namespace and no actionValue, the key is built from "com/demo"
		// and "UserVo".
		if (isAutoUrlMode && StringUtils.isEmpty(namespace)) {

			namespace = cl.getName().substring(
					0,
					cl.getName().indexOf(cl.getSimpleName()) - 1).replaceAll(
					"\\.", "/");

		}

		if (isAutoUrlMode && StringUtils.isEmpty(actionValue)) {

			actionValue = cl.getSimpleName();

		}

		return UrlUtil.addFirstSlash(namespace) + getActionValue(actionValue);
	}

	/**
	 * 
	 * ann 4 vo,get vo_scope<br>
	 * 
	 */
	public static String getVosScope(Class<?> cl) throws Exception {

		// Reads only the class-level annotation; method-level annotations in
		// JsonTagAnnotationArray classes are not consulted.
		if (cl.isAnnotationPresent(JsonTagAnnotation.class)) {

			JsonTagAnnotation jta = cl
					.getAnnotation(JsonTagAnnotation.class);

			return jta.vosScope();

		} else {

			throw new IllegalArgumentException(cl + " need JsonTagAnnotation");

		}

	}

	/**
	 * 
	 * create vo_annotation map<br>
	 * 
	 * @throws Exception
	 */
	public static void createVosTypeAnnotationBeanMap() throws Exception {

		MyLogUtil
				.printlnInfo("****************************begin init vo_annotation map****************************");

		for (int i = 0; i < JsonTagFactory.getVosPathList().size(); i++) {

			List<Class> clList = ClassUtil.listOnlyClasses(JsonTagFactory
					.getVosPathList().get(i));// 类路径

			for (Class<?> cl : clList) {

				// The array check comes first, so a class carrying both annotations is registered
				// per method and never under its class-level JsonTagAnnotation.
				if (cl.isAnnotationPresent(JsonTagAnnotationArray.class)) {

					JsonTagAnnotationArray jtaa = cl
							.getAnnotation(JsonTagAnnotationArray.class);

					// Each annotated declared method gets its own key from the class's namespace
					// and the method's actionValue; all of them carry the same class and field
					// list.
					for (Method method : cl.getDeclaredMethods()) {

						JsonTagAnnotation jta = method
								.getAnnotation(JsonTagAnnotation.class);

						if (null != jta) {

							/** 多个action可以一个类 */
							setVosTypeAnnotationBeanMap(getActionUrl(
									jtaa.namespace(), jta.actionValue(), cl),
									cl, jta);

							// Looks the entry up again by the same key, since
							// setVosTypeAnnotationBeanMap returns nothing, and attaches the method
							// this action will call.
							vosTypeAnnotationBeanMap.get(getActionUrl(jtaa.namespace(), jta.actionValue(), cl)).setVosMethod(method);

						}
					}

				} else if (cl.isAnnotationPresent(JsonTagAnnotation.class)) {

					JsonTagAnnotation jta = cl
							.getAnnotation(JsonTagAnnotation.class);

					String key = getActionUrl(jta.namespace(),
							jta.actionValue(), cl);

					vosPathToServletPathMap.put(cl.getName(), key);

					setVosTypeAnnotationBeanMap(key, cl, jta);

				}

			}
		}

		MyLogUtil
				.printlnInfo("****************************init vo_annotation map ok****************************");
	}

	private static void setVosTypeAnnotationBeanMap(String key, Class<?> cl,
			JsonTagAnnotation jta) throws Exception {

		if (!cl.getClass().getName().equals("java.lang.Class")
				&& vosTypeAnnotationBeanMap.containsKey(key)) {

			throw new IllegalArgumentException("[" + cl + "]"
					+ " have same namespace and actionValue [" + key
					+ "] with other vo");
		}

		// Builds the bean from the class alone, so flags and fields are the same for every action
		// of a JsonTagAnnotationArray class.
		VosTypeAnnotationBean vosTypeAnnotationBean = new VosTypeAnnotationBean();

		vosTypeAnnotationBean.setJta(jta);
		vosTypeAnnotationBean.setVosCl(cl);
		vosTypeAnnotationBean.setServletPath(key);

		if (cl.isAnnotationPresent(JsonTagPaginationAction.class)) {

			vosTypeAnnotationBean.setUseJsonTagPaginationActionPresent(true);

		}

		if (cl.isAnnotationPresent(JsonTagAnnotationArray.class)) {

			vosTypeAnnotationBean.setUseJsonTagAnnotationArrayPresent(true);

		}

		if (cl.isAnnotationPresent(JtDubbo.class)) {

			vosTypeAnnotationBean.setUseJtDubboPresent(true);

		}

		if (cl.isAnnotationPresent(JtAny.class)) {

			setJtAny(vosTypeAnnotationBean, cl);

		}

		// Interface checks go through ClassUtil.isClassImplementInterface; IDoService and
		// IDoServiceNoTimeout both set the same useDoService flag.
		if (ClassUtil.isClassImplementInterface(INetTransport.class, cl)) {

			vosTypeAnnotationBean.setUseNetTransport(true);

		}

		if (ClassUtil.isClassImplementInterface(IUpload.class, cl)) {

			vosTypeAnnotationBean.setUseUpload(true);

		}

		if (ClassUtil.isClassImplementInterface(IDownload.class, cl)) {

			vosTypeAnnotationBean.setUseDownload(true);

		}

		if (ClassUtil.isClassImplementInterface(IDoNewService.class, cl)) {

			vosTypeAnnotationBean.setUseDoNewService(true);

		}

		if (ClassUtil.isClassImplementInterface(IDoService.class, cl)
				|| ClassUtil.isClassImplementInterface(
						IDoServiceNoTimeout.class, cl)) {

			vosTypeAnnotationBean.setUseDoService(true);

		}

		if (ClassUtil.isClassImplementInterface(IJtUpload.class, cl)) {

			vosTypeAnnotationBean.setUseJtUpload(true);

		}

		if (ClassUtil.isClassImplementInterface(IDoAction.class, cl)) {

			vosTypeAnnotationBean.setUseDoAction(true);

		}

		List<VosFieldAnnotationBean> vosFieldAnnotationBeanList = new ArrayList<VosFieldAnnotationBean>();

		setVosFieldAnnotationBeanList(vosFieldAnnotationBeanList, cl);

		vosTypeAnnotationBean
				.setVosFieldAnnotationBeanList(vosFieldAnnotationBeanList);

		// Stored last, after every flag and the field list are set.
		vosTypeAnnotationBeanMap.put(key, vosTypeAnnotationBean);
	}

	private static void setJtAny(VosTypeAnnotationBean vosTypeAnnotationBean,
			Class<?> cl) {

		// getInterfaces returns only the interfaces the class itself declares, not those of its
		// superclasses; with none, JtAny has no effect.
		Class[] interfaces = cl.getInterfaces();

		if (interfaces.length > 0) {

			vosTypeAnnotationBean.setUseJtAnyPresent(true);

			JtAny jtAny = cl.getAnnotation(JtAny.class);

			if (interfaces.length > 1) {

				// With several interfaces, interfaceName must name one of them by fully qualified
				// name; the first whose getName matches is chosen.
				if (!StringUtils.isNotEmpty(jtAny.interfaceName())) {

					throw new IllegalArgumentException("[" + cl + "]"
							+ " must specify one interfaceName in JtAny");
				}

				for (Class<?> interfaceCl : interfaces) {

					if (interfaceCl.getName().equals(jtAny.interfaceName())) {

						vosTypeAnnotationBean.setVosInterfaceCl(interfaceCl);

						break;

					}

				}

			} else {

				vosTypeAnnotationBean.setVosInterfaceCl(interfaces[0]);

			}

			Method[] methods = vosTypeAnnotationBean.getVosInterfaceCl()
					.getDeclaredMethods();

			// The chosen interface must declare exactly one method; methods it inherits from other
			// interfaces are not counted by getDeclaredMethods.
			if (methods.length == 0 || methods.length > 1) {

				throw new IllegalArgumentException(" [" + cl + "]"
						+ " can only have one excute method ");

			}

			vosTypeAnnotationBean.setVosMethod(methods[0]);

		}

	}

	private static void setVosFieldAnnotationBeanList(
			List<VosFieldAnnotationBean> vosFieldAnnotationBeanList, Class<?> cl) {

		// Only fields declared on this class are read, not inherited ones, in the order
		// getDeclaredFields returns, which the JDK does not fix.
		Field[] fields = cl.getDeclaredFields();

		VosFieldAnnotationBean vfab = null;

		for (Field field : fields) {

			// Static fields are skipped; every instance field gets an entry, whether or not it
			// carries any of the annotations below.
			if (!Modifier.isStatic(field.getModifiers())) {

				vfab = new VosFieldAnnotationBean();

				vfab.setName(field.getName());

				vfab.setType(field.getType());

				if (field.isAnnotationPresent(MyValidation.class)) {

					vfab.setMyValidation(field
							.getAnnotation(MyValidation.class));
				}

				if (field.isAnnotationPresent(PaginationField.class)) {

					vfab.setPaginationField(field
							.getAnnotation(PaginationField.class));
				}

				if (field.isAnnotationPresent(JsonTagInjectVos.class)) {

					vfab.setJsonTagInjectVos(field
							.getAnnotation(JsonTagInjectVos.class));
				}

				if (field.isAnnotationPresent(JsonTagFromJsonString.class)) {

					vfab.setJsonTagFromJsonString(field
							.getAnnotation(JsonTagFromJsonString.class));
				}

				vosFieldAnnotationBeanList.add(vfab);
			}
		}

	}
}
