package jsontag.annotation.pagination;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jsontag.bean.pagination.Pagination;

/**
 * 分页查询的action
 * @className     JsonTagPaginationAction
 * @packageName     jsontag.annotation.pagination
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagPaginationAction {

    //jsontag分页控件的小默认HQL语句，主要用来拼装日志
    public String sql();

    /**
     * 尾巴部分sql，sqlTail只能用select *** from *** where *** 密切结合着写，不能光写 and 部分
     * @return
     */
    public String sqlTail() default "";

    /**
     * 是否是原生sql来查询数据,主要是hql跟sql两种查询方案
     * @return
     */
    public boolean isNativeSql() default false;

    //注意要去重查询的时候，此项要写成true
    public boolean isComplexPagination() default false;

    //分页控件的默认每页条数，如果是本地分页，此项就不起作用
    public int pageSize() default 10;

    /**
     * HQL查询出来列表的需要sql查出来的字段的POJO类来做展示,查询所有字段为null
     * @return
     */
    public Class<?> listBeanClass() default Object.class;

    /**
     * 此处默认为true，分页,如果前端传送表格参数，则isPagination为false
     * @return
     */
    public boolean isPagination() default true;

    /**
     * sql查询出来的单一pojo类
     * @return
     */
    public boolean isReturnSingleObject() default false;

    /**
     * 是否屏蔽group by ,true代表屏蔽，false代表不该屏蔽
     * @return
     */
    public boolean isShieldGroupBy() default false;

    //拼装之后，直接返回Array
    public boolean isReturnArray() default false;

    /**
     * Map模型结构分页查询,对应request.payload拼装模型
     * @return
     */
    public boolean isUseMapModel() default false;

    /**
     * 使用bean的拥有表结构的类来进行模拟统计,可以不实现接口
     * @return
     */
    public boolean isAutoBeanModel() default false;

    /**
     * 直接返回包括statusList这种Map格式
     * @return
     */
    public boolean isJdbcTemplateModel() default false;

    /**
     * 使用JsonTagField的特性转换注解的类
     * @return
     */
    public Class<?> translateBeanClass() default Object.class;

    //默认用小码自己的Pagination对象来封装查询数据结构，自定义需要覆写此对象
    public Class<?> paginationBeanClass() default Pagination.class;

    //传入导出EXCEL时候，对于某些空时间格式转换失败的Date类型，用此数组转
    public String[] hibernateTypeArray() default {};

    //导出订单的模板由用户补充自定义扩展
    public boolean isExportByCustomTemplate() default false;

    //分页的时候，默认用request.payload的参数作为标识符，也可以从HttpServletRequest的attr参数中获取
    public boolean isPaginationByRequestFlag() default false;


}
