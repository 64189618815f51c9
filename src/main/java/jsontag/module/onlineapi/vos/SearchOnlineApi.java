/*
 * Builds the API catalogue: a map from package name to descriptions of the registered action
 * classes, served as a search result and read by the Word export. Classes come from
 * VosAnnotationFactory's registry and are grouped by package. Packages whose names contain any
 * excludePackages pattern are dropped. Each remaining class yields an ApiBean with its JtOnlineApi
 * name and description, a URL composed from the servlet path mapping, and a parameter list read
 * from its declared fields through getParamBean.
 */
package jsontag.module.onlineapi.vos;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javassist.Modifier;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.JtAny;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.onlineapi.JtOnlineApi;
import jsontag.annotation.pagination.JsonTagPaginationAction;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.factory.VosAnnotationFactory;
import jsontag.interf.IDoAction;
import jsontag.module.onlineapi.bean.ApiBean;
import jsontag.module.onlineapi.bean.ParamBean;
import jsontag.util.reflect.ClassUtil;
import jsontag.util.reflect.FieldUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 搜索在线Api.
*
 */
@JsonTagAnnotation(
		actionValue="/search_online_api.action",
		namespace="/onlineapi")
public class SearchOnlineApi implements IDoAction<Map<String, List<ApiBean>>>{
	
	/**
	 * Substring patterns matched against package names only; a null or empty array keeps every
	 * package.
	 */
	@JsonTagFromJsonString
	private String[] excludePackages;//排除的包,支持模糊匹配

	@Override
	public Map<String, List<ApiBean>> doAction() throws Exception {
		//先获取路径----vos类映射关系
		Map<String,String> vosPathToServletPathMap=VosAnnotationFactory.getVosPathToServletPathMap();
		//先获取vos列表
		List<Class> clList=new ArrayList<Class>();
		for(String key:VosAnnotationFactory.getVosTypeAnnotationBeanMap().keySet()){
			// The registry map is read again for each key to get the action class itself.
			clList.add(VosAnnotationFactory.getVosTypeAnnotationBeanMap().get(key).getVosCl());
		}
		//再根据包路径分组
		Map<String, List<Class>> clMap=ClassUtil.groupClassListByPackageName(clList);
		
		// A HashMap, so the order of packages in the result, and in the Word export, is not
		// sorted.
		Map<String,List<ApiBean>> apiMap=new HashMap<String,List<ApiBean>>();
		//最后获取参数
		ParamBean pb=null;
		for(String key:clMap.keySet()){
			if(this.excludePackages!=null&&this.excludePackages.length>0){
				boolean isExclude=false;
				for(String ep:this.excludePackages){
					if(key.indexOf(ep)>-1){
						isExclude=true;
						break;
					}
				}
				if(isExclude)
					continue;
			}
			List<ApiBean> apiList=new ArrayList<ApiBean>();
			for(Class cl:clMap.get(key)){
				ApiBean ab=new ApiBean();
				// Classes without JtOnlineApi are still listed, with a null name and description.
				if(cl.isAnnotationPresent(JtOnlineApi.class)){
					JtOnlineApi joa=(JtOnlineApi) cl.getAnnotation(JtOnlineApi.class);
					// Hidden classes are skipped before they are added, so a package whose classes
					// are all hidden still maps to an empty list.
					if(joa.isHide()){
						continue;
					}
					ab.setName(joa.name());
					ab.setDescribe(joa.describe());
					ab.setAcceptContentType(joa.acceptContentType());
				}
				ab.setKey(cl.getName());
				// The URL joins the base URL, the servlet path registered for this class name and
				// the configured filter suffix.
				ab.setUrl(JsonTagContext.getHttpBeginUrl()+vosPathToServletPathMap.get(ab.getKey())+JsonTagConfigFactory.getFilterSuffix());
				//收集参数
				List<ParamBean> params=new ArrayList<ParamBean>();
				// JtAny classes get an empty parameter list.
				if(!cl.isAnnotationPresent(JtAny.class)){
					// Pagination actions get currentPage (example 1) and pageSize (example 10)
					// ahead of their own fields.
					if(cl.isAnnotationPresent(JsonTagPaginationAction.class)){
						pb=new ParamBean();
						pb.setKey("currentPage");
						pb.setDescribe("当前页");
						pb.setExample("1");
						params.add(pb);
						pb=new ParamBean();
						pb.setKey("pageSize");
						pb.setDescribe("页大小");
						pb.setExample("10");
						params.add(pb);
					}
					for(Field field:cl.getDeclaredFields()){
						// Static fields are skipped, as are fields whose modifiers carry the
						// interface bit.
						if(Modifier.isStatic(field.getModifiers())||Modifier.isInterface(field.getModifiers()))
							continue;
						// A custom bean field not marked JsonTagFromJsonString is flattened one
						// level: a field user with members name and age yields the keys user.name
						// and user.age, and deeper beans are not expanded.
						if(FieldUtil.isCustomJavabean(field.getType())&&!field.isAnnotationPresent(JsonTagFromJsonString.class)){
							for(Field javabeanField:field.getType().getDeclaredFields()){
								if(Modifier.isStatic(javabeanField.getModifiers())||Modifier.isInterface(javabeanField.getModifiers()))
									continue;
								pb=getParamBean(javabeanField,field.getName());
								if(pb!=null)
									params.add(pb);
							}
						}else{
							pb=getParamBean(field,null);
							if(pb!=null)
								params.add(pb);
						}
					}
				}
				ab.setParamList(params);
				apiList.add(ab);
			}
			apiMap.put(key, apiList);
		}
		return apiMap;
	}

	/**
	 * Returns null for a field marked hidden; otherwise it returns a bean keyed by the field name,
	 * prefixed with alias and a dot when alias is non-empty, whose name, description and example
	 * come only from JtOnlineApi.
	 */
	public ParamBean getParamBean(Field field,String alias) {
		ParamBean pb=new ParamBean();
		if(field.isAnnotationPresent(JtOnlineApi.class)){
			JtOnlineApi joa=field.getAnnotation(JtOnlineApi.class);
			if(joa.isHide()){
				return null;
			}
			pb.setName(joa.name());
			pb.setDescribe(joa.describe());
			pb.setExample(joa.example());
		}
		String key=field.getName();
		if(StringUtils.isNotEmpty(alias)){
			key=alias+"."+key;
		}
		pb.setKey(key); 
		return pb;
		
	}

	public String[] getExcludePackages() {
		return excludePackages;
	}

	public void setExcludePackages(String[] excludePackages) {
		this.excludePackages = excludePackages;
	}

	
}
