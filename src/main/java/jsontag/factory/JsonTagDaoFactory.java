/*
 * Registers the framework's default DAO beans in the running Spring web context, based on two keys
 * of the loaded jsontag config. A non-empty data-source-bean-name gives a JDBC DAO wired to that
 * data source bean. A non-empty session-factory-spring-bean-name gives a Hibernate DAO wired to
 * that session factory, and both can be registered together. The methods read
 * JsonTagConfigFactory's map, so the config must be loaded first.
 */
package jsontag.factory;

import jsontag.dao.JsonTagDaoImpl;
import jsontag.dao.JsonTagJdbcDaoImpl;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * dao工厂类 JsonTagDaoFactory.
 *
 */
public class JsonTagDaoFactory {

	/** log. */
	private static final Log log = LogFactory.getLog(JsonTagDaoFactory.class);

	/** HIBERNATE_BEAN_FACTORY_NAME_KEY. */
	public static final String HIBERNATE_BEAN_FACTORY_NAME_KEY = "session-factory-spring-bean-name";
	/** DATA_SOURCE_NAME_KEY. */
	public static final String DATA_SOURCE_NAME_KEY = "data-source-bean-name";

	/**
	 * 是否使用缺省的 JsonTagJdbcDao.
	 * @return boolean
	 */
	public static boolean isUseJsonTagJdbcDao() {
		String beanName = null;
		// A missing key and an empty string both mean the JDBC DAO is off.
		if (JsonTagConfigFactory.getConfigXmlMap().get(DATA_SOURCE_NAME_KEY) != null) {
			beanName = (String) JsonTagConfigFactory.getConfigXmlMap().get(DATA_SOURCE_NAME_KEY);
		}
		if (StringUtils.isEmpty(beanName)) {
			return false;
		}
		return true;
	}

	/**
	 * 是否使用缺省的 JsonTagHibernateDao.
	 * @return boolean
	 */
	public static boolean isUseJsonTagHibernateDao() {
		String beanName = null;
		if (JsonTagConfigFactory.getConfigXmlMap().get(
				HIBERNATE_BEAN_FACTORY_NAME_KEY) != null) {
			beanName = (String) JsonTagConfigFactory.getConfigXmlMap()
					.get(HIBERNATE_BEAN_FACTORY_NAME_KEY);
		}
		if (StringUtils.isEmpty(beanName)) {
			return false;
		}
		return true;
	}

	/**
	 * 装载缺省 DAO.
	 */
	public void createJsonTagDao() {
		// Without a servlet context no Spring web context can be found, so nothing is registered;
		// this is the case when the factory is initialised from a plain path.
		if (JsonTagFactory.getServletContext() == null) {
			return;
		}
		if (isUseJsonTagJdbcDao() || isUseJsonTagHibernateDao()) {
			log.info("****************************begin init jsontag dao****************************");
			ApplicationContext context = WebApplicationContextUtils
					.getWebApplicationContext(JsonTagFactory.getServletContext());
			// The casts require the root context to be an XmlWebApplicationContext whose bean
			// factory is a DefaultListableBeanFactory. The required lookup throws if no root
			// context exists.
			XmlWebApplicationContext xwacContext = (XmlWebApplicationContext) WebApplicationContextUtils
					.getRequiredWebApplicationContext(JsonTagFactory.getServletContext());
			DefaultListableBeanFactory beanFactory= (DefaultListableBeanFactory)xwacContext
					.getBeanFactory();

			GenericBeanDefinition daoDefinition = null;
			MutablePropertyValues mpv= null;

			if (isUseJsonTagJdbcDao()) {
				daoDefinition = new GenericBeanDefinition();
				mpv = new MutablePropertyValues();
				String dataSourceName = (String) JsonTagConfigFactory
				.getConfigXmlMap().get(DATA_SOURCE_NAME_KEY);
				log.info(DATA_SOURCE_NAME_KEY + ":"
						+ dataSourceName);
				daoDefinition.setBeanClass(JsonTagJdbcDaoImpl.class);
				// The data source is fetched from the context now, so a wrong bean name fails here
				// during startup rather than on first use.
				mpv.addPropertyValue("dataSource", context.getBean(dataSourceName));
				daoDefinition.setPropertyValues(mpv);
				daoDefinition.setScope(BeanDefinition.SCOPE_SINGLETON);
				// The definition is registered as a singleton named by the implementation class's
				// fully qualified name.
				beanFactory.registerBeanDefinition(JsonTagJdbcDaoImpl.class.getName(),
						daoDefinition);
			}
			if (isUseJsonTagHibernateDao()) {
				daoDefinition = new GenericBeanDefinition();
				mpv = new MutablePropertyValues();
				String sessionFactoryName = (String) JsonTagConfigFactory
				.getConfigXmlMap().get(HIBERNATE_BEAN_FACTORY_NAME_KEY);
				log.info(HIBERNATE_BEAN_FACTORY_NAME_KEY + ":"
						+ sessionFactoryName);
				daoDefinition.setBeanClass(JsonTagDaoImpl.class);
				// As with the JDBC DAO, the session factory bean is resolved immediately.
				mpv.addPropertyValue("sessionFactory", context
						.getBean(sessionFactoryName));
				daoDefinition.setPropertyValues(mpv);
				daoDefinition.setScope(BeanDefinition.SCOPE_SINGLETON);
				beanFactory.registerBeanDefinition(JsonTagDaoImpl.class.getName(),
						daoDefinition);
			}
			log.info("****************************init jsontag dao ok****************************");
		}
	}

}
