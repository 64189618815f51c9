/*
 * Holds what is gathered about one data-service class: its Class and interface Class, the marking
 * JsonTagAnnotation, the servlet path, the matched Method, its per-field annotation beans, and a
 * set of boolean usage flags. Each member is a plain field behind a getter and setter, with no
 * validation, copying or state shared between instances. Object fields start null and flags start
 * false, so anything not yet set reads as null or false. Nothing here fixes the order of setter
 * calls; the code filling the bean decides it.
 */
package jsontag.bean.annotation;

import java.lang.reflect.Method;
import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.bean.annotation.field.VosFieldAnnotationBean;

/**
 * 用于存储Vos属性注解bean<br>
 */
public class VosTypeAnnotationBean {
	/**
	 * VO数据服务类Class
	 */
	private Class<?> vosCl;
	/**
	 * vo类标记主注解
	 */
	private JsonTagAnnotation jta;
	/**
	 * action类的 servletPath
	 */
	private String servletPath;
	/**
	 * 数据服务类对应的接口 Class
	 */
	private Class<?> vosInterfaceCl;
	/**
	 * 当真正对应为对应方法后，这里对应Method
	 */
	private Method vosMethod;
	/**
	 * 用于存储当前Vos类对应的Vo属性注解
	 */
	private List<VosFieldAnnotationBean> vosFieldAnnotationBeanList;
	/**
	 * 是否使用JsonTagAnnotationArray
	 */
	private boolean isUseJsonTagAnnotationArrayPresent = false;
	/**
	 * 是否使用JsonTagPaginationAction
	 */
	private boolean isUseJsonTagPaginationActionPresent = false;
	/**
	 * 是否使用JtDubbo
	 */
	private boolean isUseJtDubboPresent = false;
	/**
	 * 是否使用JtAny
	 */
	private boolean isUseJtAnyPresent = false;
	/**
	 * 是否使用网络传输增加的
	 */
	private boolean isUseNetTransport = false;
	/**
	 * 文件上传
	 */
	private boolean isUseUpload = false;
	/**
	 * 文件下载
	 */
	private boolean isUseDownload = false;
	/**
	 * 标记是否存在DoService方法
	 */
	private boolean isUseDoService = false;
	/**
	 * 标记是否存在DoNewService方法
	 */
	private boolean isUseDoNewService = false;
	/**
	 * 标记是否存在DoAction方法
	 */
	private boolean isUseDoAction = false;
	/**
	 * 标记是否使用JtUpload方式
	 */
	private boolean isUseJtUpload = false;

	public Class<?> getVosCl() {
		return vosCl;
	}

	public void setVosCl(Class<?> vosCl) {
		this.vosCl = vosCl;
	}

	public JsonTagAnnotation getJta() {
		return jta;
	}

	public void setJta(JsonTagAnnotation jta) {
		this.jta = jta;
	}

	public String getServletPath() {
		return servletPath;
	}

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}

	public Class<?> getVosInterfaceCl() {
		return vosInterfaceCl;
	}

	public void setVosInterfaceCl(Class<?> vosInterfaceCl) {
		this.vosInterfaceCl = vosInterfaceCl;
	}

	/**
	 * Returns null until setVosMethod is called, because the field has no initial value.
	 */
	public Method getVosMethod() {
		return vosMethod;
	}

	public void setVosMethod(Method vosMethod) {
		this.vosMethod = vosMethod;
	}

	/**
	 * Null until a list is set; the stored list itself is returned, so changes made through it are
	 * seen by every holder of this bean.
	 */
	public List<VosFieldAnnotationBean> getVosFieldAnnotationBeanList() {
		return vosFieldAnnotationBeanList;
	}

	/**
	 * Keeps the caller's list reference as given, without copying it.
	 */
	public void setVosFieldAnnotationBeanList(List<VosFieldAnnotationBean> vosFieldAnnotationBeanList) {
		this.vosFieldAnnotationBeanList = vosFieldAnnotationBeanList;
	}

	/**
	 * Every boolean flag in this class starts false and changes only through its setter, so a flag
	 * never set reads as not used.
	 */
	public boolean isUseJsonTagAnnotationArrayPresent() {
		return isUseJsonTagAnnotationArrayPresent;
	}

	public void setUseJsonTagAnnotationArrayPresent(boolean isUseJsonTagAnnotationArrayPresent) {
		this.isUseJsonTagAnnotationArrayPresent = isUseJsonTagAnnotationArrayPresent;
	}

	public boolean isUseJsonTagPaginationActionPresent() {
		return isUseJsonTagPaginationActionPresent;
	}

	public void setUseJsonTagPaginationActionPresent(boolean isUseJsonTagPaginationActionPresent) {
		this.isUseJsonTagPaginationActionPresent = isUseJsonTagPaginationActionPresent;
	}

	public boolean isUseJtDubboPresent() {
		return isUseJtDubboPresent;
	}

	public void setUseJtDubboPresent(boolean isUseJtDubboPresent) {
		this.isUseJtDubboPresent = isUseJtDubboPresent;
	}

	public boolean isUseJtAnyPresent() {
		return isUseJtAnyPresent;
	}

	public void setUseJtAnyPresent(boolean isUseJtAnyPresent) {
		this.isUseJtAnyPresent = isUseJtAnyPresent;
	}

	public boolean isUseNetTransport() {
		return isUseNetTransport;
	}

	public void setUseNetTransport(boolean isUseNetTransport) {
		this.isUseNetTransport = isUseNetTransport;
	}

	/**
	 * isUseUpload and isUseJtUpload are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	public boolean isUseUpload() {
		return isUseUpload;
	}

	public void setUseUpload(boolean isUseUpload) {
		this.isUseUpload = isUseUpload;
	}

	public boolean isUseDownload() {
		return isUseDownload;
	}

	public void setUseDownload(boolean isUseDownload) {
		this.isUseDownload = isUseDownload;
	}

	/**
	 * The DoService, DoNewService and DoAction flags are stored independently; this class does not
	 * stop more than one of them from being true at once.
	 */
	public boolean isUseDoService() {
		return isUseDoService;
	}

	public void setUseDoService(boolean isUseDoService) {
		this.isUseDoService = isUseDoService;
	}

	public boolean isUseDoNewService() {
		return isUseDoNewService;
	}

	public void setUseDoNewService(boolean isUseDoNewService) {
		this.isUseDoNewService = isUseDoNewService;
	}

	public boolean isUseDoAction() {
		return isUseDoAction;
	}

	public void setUseDoAction(boolean isUseDoAction) {
		this.isUseDoAction = isUseDoAction;
	}

	public boolean isUseJtUpload() {
		return isUseJtUpload;
	}

	public void setUseJtUpload(boolean isUseJtUpload) {
		this.isUseJtUpload = isUseJtUpload;
	}

}
