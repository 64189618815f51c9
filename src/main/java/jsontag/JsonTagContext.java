/*
 * Static helper that lets code on a request's thread reach the current servlet request and
 * response, a per-thread list of assembled SQL, and Spring beans. The request must be bound with
 * setCurrentRequest before getSession, the URL helpers or getRealPath run, since they dereference
 * the thread-local value. The data-source overloads store a key in DatabaseContextHolder and then
 * fetch the shared template bean. removeAllThreadLocal clears every per-thread value, including
 * that key, and belongs at the end of each request. Bean lookups use an ApplicationContext
 * captured once at class load.
 */
package jsontag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jsontag.dao.JsonTagDaoImpl;
import jsontag.dao.JsonTagJdbcDaoImpl;
import jsontag.database.DatabaseContextHolder;
import jsontag.module.sequence.JtSequenceFactory;
import jsontag.util.reflect.AopTargetUtil;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.web.context.ContextLoader;

/**
 * 本地线程跟Context相关的类
 * @className     JsonTagContext
 * @packageName     jsontag
 * @description
 */
public class JsonTagContext {

    //一些ACTION的状态
    public static final String ACTION_END = "action_end";

    /**
     * 本地线程备份request,方便其他方法调用
     */
    private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

    /**
     * 本地线程备份response,方便其他方法调用
     */
    private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

    /**
     * 本地线程备份查询语句,方便记录日志
     */
    private static final ThreadLocal<List<String>> excuteSqlListThread = new ThreadLocal<List<String>>();


    /**
     * Spring的ApplicationContext,方便调用getBean
     */
    private static final ApplicationContext context = ContextLoader.getCurrentWebApplicationContext();


    //**************************************本地线程备份的request,response,session的相关方法*****************************************//

    /**
     * 本地线程备份request,方便其他方法调用
     * @param req
     */
    public static void setCurrentRequest(HttpServletRequest req) {
        // Binds to the calling thread only; other threads see their own value or null.
        JsonTagContext.request.set(req);
    }

    /**
     * 移除本地线程备份的request
     */
    public static void removeCurrentRequest() {
        JsonTagContext.request.set(null);
        // remove drops the thread's entry so a pooled thread does not hand the previous request to
        // the next one.
        JsonTagContext.request.remove();
    }

    /**
     * 获得本地线程备份的request
     * @return
     */
    public static HttpServletRequest getRequest() {
        // Returns null on a thread where setCurrentRequest was never called or the request was
        // already removed.
        return request.get();
    }

    /**
     * 获得本地线程备份的httpSession
     * @return
     */
    public static HttpSession getSession() {
        // Throws NullPointerException if no request is bound; HttpServletRequest.getSession() also
        // creates a session when none exists.
        return JsonTagContext.getRequest().getSession();
    }

    /**
     * 本地线程备份response,方便其他方法调用
     * @param resp
     */
    public static void setCurrentResponse(HttpServletResponse resp) {
        JsonTagContext.response.set(resp);
    }

    /**
     * 移除本地线程备份的response
     */
    public static void removeCurrentResponse() {
        JsonTagContext.response.set(null);
        // Same reasoning as for the request: remove keeps a reused thread from exposing a stale
        // response.
        JsonTagContext.response.remove();
    }

    /**
     * 获得本地线程备份的response
     * @return
     */
    public static HttpServletResponse getResponse() {
        return response.get();
    }

    /**
     * 获得请求地址的前段地址，比如：http://localhost:8080/Register
     * @return
     */
    public static String getHttpBeginUrl() {
        return getRequest().getScheme() + "://" + getRequest().getServerName() + ":" + getRequest().getServerPort() + getRequest().getContextPath();
    }

    /**
     * 获得请求地址的前段地址,没有端口号，，比如：http://localhost/Register
     * @return
     */
    public static String getHttpBeginUrlNoPort() {
        // With no port, the URL points at the scheme's default port, so a server on 8080 loses it.
        return getRequest().getScheme() + "://" + getRequest().getServerName() + getRequest().getContextPath();
    }

    //**************************************本地线程备份的拼装SQL*****************************************//

    /**
     * 设置拼装成功的SQL
     * @param excuteSqlList
     */
    public static void setExcuteSqlListThread(List<String> excuteSqlList) {
        // The list reference itself is stored, so later additions by the caller are visible
        // through getExcuteSqlListThread.
        excuteSqlListThread.set(excuteSqlList);
    }

    /**
     * 获得拼装成功的SQL(可能为空)
     * @return
     */
    public static List<String> getExcuteSqlListThread() {
        if (excuteSqlListThread == null) {
            return null;
        }
        // Null when nothing was set on this thread.
        return excuteSqlListThread.get();
    }

    /**
     * 移除本地线程备份的SQL语句
     */
    public static void removeExcuteSqlListThread() {
        excuteSqlListThread.set(null);
        excuteSqlListThread.remove();
    }

    //**************************************清空本地线程备份的所有变量*****************************************//

    /**
     * 清空本地线程备份的所有变量
     */
    public static void removeAllThreadLocal() {
        //一定调用该方法,防止内存溢出
        removeCurrentRequest();
        // Each removal is independent; all four must run on every pooled thread.
        removeCurrentResponse();
        removeExcuteSqlListThread();
        // Clears the key left by getJdbcTemplate(key) or getHibernateTemplate(key), so it does not
        // carry over to the thread's next request.
        DatabaseContextHolder.clearDataSourceKey();
    }

    //**************************************常用Spring的DAO的类*****************************************//
    /**
     * 获得小码的JsonTagDaoImpl
     * @return
     */
    public static JsonTagDaoImpl getJsonTagDao() {
        // Beans are looked up by fully qualified class name, so the DAO must be registered under
        // that exact name or getBean fails.
        return (JsonTagDaoImpl)context.getBean(JsonTagDaoImpl.class.getName());
    }

    /**
     * 获得小码JsonTagJdbcDaoImpl
     * @return
     */
    public static JsonTagJdbcDaoImpl getJsonTagJdbcDao() {
        return (JsonTagJdbcDaoImpl)context.getBean(JsonTagJdbcDaoImpl.class.getName());
    }

    /**
     * 获得JdbcTemplate
     * @return
     */
    public static JdbcTemplate getJdbcTemplate() {
        return (JdbcTemplate)context.getBean("jdbcTemplate");
    }

    /**
     * 获得JdbcTemplate
     * @param dataSourceKey
     * @return
     */
    public static JdbcTemplate getJdbcTemplate(String dataSourceKey) {
        // The key stays set after this returns; only removeAllThreadLocal clears it.
        DatabaseContextHolder.setDataSourceKey(dataSourceKey);
        // The template is the same "jdbcTemplate" bean as the no-argument overload; only the key
        // set beforehand differs.
        return JsonTagContext.getJdbcTemplate();
    }

    /**
     * 获得HibernateTemplate
     * @return
     */
    public static HibernateTemplate getHibernateTemplate() {
        return (HibernateTemplate)context.getBean("hibernateTemplate");
    }

    /**
     * 获得HibernateTemplate
     * @param dataSourceKey
     * @return
     */
    public static HibernateTemplate getHibernateTemplate(String dataSourceKey) {
        // Like the JDBC overload, the key remains set until removeAllThreadLocal runs.
        DatabaseContextHolder.setDataSourceKey(dataSourceKey);
        return JsonTagContext.getHibernateTemplate();
    }

    /**
     * 从数据库获取序列
     * @param sequenceKey
     * @return
     */
    public static String getSequence(String sequenceKey) {
        return JtSequenceFactory.getSequence(sequenceKey);
    }

    //**************************************小码的ApplicationContext容器*****************************************//

    /**
     * 获得小码项目中，Spring的 ApplicationContext
     * @return
     */
    public static ApplicationContext getSpringContext() {
        // The context is read once when the class loads; ContextLoader returns null if the web
        // context has not started by then, and every bean lookup then fails.
        return JsonTagContext.context;
    }

    /**
     * 获取真实路径地址
     * @param path
     * @return
     */
    public static String getRealPath(String path) {
        // Needs a bound request; getRealPath can return null when the container cannot map the
        // path to a real file.
        return getRequest().getServletContext().getRealPath(path);
    }

    /**
     * 从Spring容器中获取真实的对象
     * @param beanClass
     *              传入的是接口的类，通过getBean拿到的是代理对象，因为AOP原因，所以无法强转成真实对象来获取数据。
     *              此方法剥离目标对象，用于调用
     * @param <T>
     * @return
     */
    public static <T> T getSourceBeanFromSpringContext(Class<T> beanClass) throws BeansException, Exception {
        // The bean name must equal the fully qualified name of the class passed in.
        Object bean = AopTargetUtil.getTarget(context.getBean(beanClass.getName()));
        // The cast is unchecked, so a wrong type surfaces as ClassCastException at the caller's
        // assignment.
        return (T)bean;
    }


}
