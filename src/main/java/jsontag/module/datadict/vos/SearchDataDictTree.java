/*
 * Builds a display tree of data dictionary entries. Each JtDataDictType becomes a top node,
 * holding the values of that type that have no parent. doService builds those two levels and
 * passes each value node to setSub, which recurses by parentId. setSub runs one query per node
 * visited, so the query count grows with the number of values.
 */
package jsontag.module.datadict.vos;

import java.util.ArrayList;
import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.bean.tree.ElementTreeBean;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoService;
import jsontag.po.JtDataDictType;
import jsontag.po.JtDataDictTypeValue;

import org.apache.commons.lang.StringUtils;

/**
 * 查询数据字典树结构的接口<br>
 *<b>url：</b>/datadict/search_data_dict_tree<br>
 *第一层为JtDataDictType,其下为没有parentId的JtDataDictTypeValue,<br>
 *再往下按parentId递归挂载子节点
 */
@JsonTagAnnotation(actionValue="/search_data_dict_tree",namespace="/datadict")
public class SearchDataDictTree extends JsonTagTemplateDaoImpl implements
		IDoService<List<ElementTreeBean>> {
	@Override
	public List<ElementTreeBean> doService() throws Exception {
		List<JtDataDictType> jddList=find("from JtDataDictType");
		List<ElementTreeBean> etbList=new ArrayList<ElementTreeBean>();
		for(JtDataDictType jddt:jddList){
			ElementTreeBean etb=new ElementTreeBean();
			etb.setId(jddt.getDataDictType());
			etb.setLabel(jddt.getDataDictName());
			// Root values are those whose parentId is null or an empty string, so both forms count
			// as having no parent.
			List<JtDataDictTypeValue> jddtvList=find("from JtDataDictTypeValue where dataDictType=? and (parentId is null or parentId='') ", jddt.getDataDictType());
			if(!jddtvList.isEmpty()){
				// The children list is created only when at least one root value exists, so a type
				// with no values gets no list here.
				etb.setChildren(new ArrayList<ElementTreeBean>());
				for(JtDataDictTypeValue jddtv:jddtvList){
					ElementTreeBean subEtb=new ElementTreeBean();
					subEtb.setId(jddtv.getId().toString());	
					subEtb.setType(jddtv.getDataDictType());
					subEtb.setKey(jddtv.getDataDictKey());
					subEtb.setLabel(jddtv.getDataDictValue());
					etb.getChildren().add(subEtb);
					// Only value nodes are passed to setSub, because it parses the node id as an
					// integer, while type nodes carry the type code as their id.
					setSub(subEtb);
				}
			}
			etbList.add(etb);
		}
		return etbList;
	}
	/**
	 * 设置子节点数据
	 * @param parent
	 */
	private void setSub(ElementTreeBean parent){
		if(StringUtils.isEmpty(parent.getId())){
			return;
		}
		// Children match on the numeric parent id: node id "12" loads every value with parentId
		// 12. There is no depth limit or visited set, so the recursion ends only when the parentId
		// links form a tree.
		List<JtDataDictTypeValue> jddtvList=find("from JtDataDictTypeValue where parentId=? ",Integer.parseInt(parent.getId()));
		if(jddtvList==null||jddtvList.isEmpty()){
			return;
		}else{
			parent.setChildren(new ArrayList<ElementTreeBean>());
		}
		for(JtDataDictTypeValue sub:jddtvList){
			ElementTreeBean subEtb=new ElementTreeBean();
			subEtb.setId(sub.getId().toString());
			subEtb.setKey(sub.getDataDictKey());
			subEtb.setLabel(sub.getDataDictValue());
			subEtb.setType(sub.getDataDictType());
			parent.getChildren().add(subEtb);
			setSub(subEtb);
		}
	}
}
