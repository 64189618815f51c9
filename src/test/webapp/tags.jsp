<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jsontag.tld" prefix="jt" %>token=<jt:page-token/>
rows=<jt:select-sql sqlType="sql" sqlContent="select name from app_item where name = ?" parameters="${param.name}"/>
cache=<jt:cache cacheKey="sex"/>
dict=<jt:data-dict dataDictType="${param.type}"/>
