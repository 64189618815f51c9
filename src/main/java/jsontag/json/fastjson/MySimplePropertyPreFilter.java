/*
 * A fastjson pre-filter that drops any property whose name is in excludes, whatever class it
 * belongs to. While excludes is null, every property is written.
 */
package jsontag.json.fastjson;

import java.util.Set;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

/**
 * fastjson属性过滤器：所有类中名称在excludes中的属性都不输出
 */
public class MySimplePropertyPreFilter implements PropertyPreFilter {
	/**
	 * 不输出的属性名
	 */
	private Set<String> excludes;

	@Override
	public boolean apply(JSONSerializer serializer, Object object, String name) {
		return excludes == null || !excludes.contains(name);
	}

	public void setExcludes(Set<String> excludes) {
		this.excludes = excludes;
	}

}
