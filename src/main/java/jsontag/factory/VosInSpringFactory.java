/*
 * Registers each class found under the configured vos paths that carries JsonTagAnnotation or
 * JsonTagAnnotationArray as a bean definition in the Spring factory behind the servlet context, so
 * the container creates and wires its instances. Definitions are named by fully qualified class
 * name. Classes directly extending JsonTagTemplateDaoImpl also get the enabled DAO objects set as
 * properties.
 */
package jsontag.factory;

import java.util.List;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.JsonTagAnnotationArray;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.util.MyLogUtil;
import jsontag.util.reflect.ClassUtil;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class VosInSpringFactory {

	/**
	 * 
	 * create vo in spring<br>
	 * 
	 * @throws Exception
	 */
	public void createVosInSpring() throws Exception {

		// Without a servlet context there is no web application context to register into, so
		// nothing is registered.
		if (JsonTagFactory.getServletContext() == null) {
			return;
		}

		MyLogUtil
				.printlnInfo("****************************begin init vo in spring****************************");

		// getRequiredWebApplicationContext throws IllegalStateException when none is set, and the
		// cast throws ClassCastException for any context other than XmlWebApplicationContext.
		XmlWebApplicationContext xwacContext = (XmlWebApplicationContext) WebApplicationContextUtils
				.getRequiredWebApplicationContext(JsonTagFactory
						.getServletContext());

		DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) xwacContext
				.getBeanFactory();

		for (int i = 0; i < JsonTagFactory.getVosPathList().size(); i++) {

			List<Class> clList = ClassUtil.listOnlyClasses(JsonTagFactory
					.getVosPathList().get(i));// 类路径

			for (Class cl : clList) {

				// Here the class-level annotation is checked first and uses its own scope;
				// JsonTagAnnotationArray classes are always registered as prototype.
				if (cl.isAnnotationPresent(JsonTagAnnotation.class)) {

					JsonTagAnnotation jta = (JsonTagAnnotation) cl
							.getAnnotation(JsonTagAnnotation.class);

					registerBean(beanFactory, jta.autowireMode(), cl,
							jta.vosScope());

				} else if (cl.isAnnotationPresent(JsonTagAnnotationArray.class)) {

					JsonTagAnnotationArray jtaa = (JsonTagAnnotationArray) cl
							.getAnnotation(JsonTagAnnotationArray.class);

					registerBean(beanFactory, jtaa.autowireMode(), cl,
							"prototype");

				}

			}

		}

		MyLogUtil
				.printlnInfo("****************************init vo in spring ok****************************");

	}

	private void registerBean(DefaultListableBeanFactory beanFactory,
			int autowireMode, Class<?> cl, String vosScope) {

		GenericBeanDefinition beanDefinition = new GenericBeanDefinition();

		beanDefinition.setAutowireMode(autowireMode);

		beanDefinition.setBeanClass(cl);

		beanDefinition.setScope(vosScope);

		// Compares the direct superclass only, so a class two levels below JsonTagTemplateDaoImpl
		// gets no DAO properties. The values are the objects JsonTagContext holds at registration
		// time, so they must be set up before this runs.
		if (cl.getSuperclass() == JsonTagTemplateDaoImpl.class) {

			MutablePropertyValues mpv = new MutablePropertyValues();

			if (JsonTagDaoFactory.isUseJsonTagHibernateDao()) {

				mpv.addPropertyValue("jsonTagDao", JsonTagContext
						.getJsonTagDao());
			}

			if (JsonTagDaoFactory.isUseJsonTagJdbcDao()) {

				mpv.addPropertyValue("jsonTagJdbcDao", JsonTagContext
						.getJsonTagJdbcDao());

			}

			beanDefinition.setPropertyValues(mpv);

		}

		// A second definition under the same class name is overridden or rejected depending on the
		// factory's allowBeanDefinitionOverriding setting.
		beanFactory.registerBeanDefinition(cl.getName(), beanDefinition);

	}
}
