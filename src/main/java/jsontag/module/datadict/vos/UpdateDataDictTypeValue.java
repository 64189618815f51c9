/*
 * Changes the key and value of one dictionary value found by id. It refuses a key that another
 * value of the same type already uses. It then reloads the owning JtDataDictType into
 * JtDataDictFactory so the in-memory data follows the database. The type lookup runs after the
 * update, and a missing type raises a JsonTagException.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.module.datadict.JtDataDictFactory;
import jsontag.po.JtDataDictType;
import jsontag.po.JtDataDictTypeValue;

/**
 * 修改数据字典类型子内容的接口<br>
 * 注意会修改对应JtDataDict程序级缓存中内存数据<br>
 *<b>url：</b>/datadict/update_data_dict_type_value<br>
 */
@JsonTagAnnotation(actionValue="/update_data_dict_type_value",namespace="/datadict")
public class UpdateDataDictTypeValue extends JsonTagTemplateDaoImpl implements IDoService<String> {
	
	@MyValidation(required=true,exceptionDesc="id不能为空")
	private Integer id;
	@MyValidation(required=true,exceptionDesc="数据字典类型的子key不能为空")
	private String dataDictKey;
	@MyValidation(required=true,exceptionDesc="数据字典类型的子value不能为空")
	private String dataDictValue;
	@Override
	public String doService() throws Exception {
		JtDataDictTypeValue jddtv=jsonTagDao.getHibernateTemplate().get(JtDataDictTypeValue.class, id);
		if(jddtv==null){
			throw new JsonTagException("无法查询到对应数据");
		}
		// The search is limited to the value's own type, so the same key may exist under other
		// types.
		JtDataDictTypeValue jdFind=jsonTagDao.findObjectFromListByHql(JtDataDictTypeValue.class, "from JtDataDictTypeValue where dataDictType=? and dataDictKey=? ", jddtv.getDataDictType(),dataDictKey);
		// jdFind always carries the requested key, so the keys differ only when another row
		// already holds it. For example, a row with key A asking for B is rejected when another
		// row has B, while resubmitting A matches the row itself and passes.
		if(jddtv!=null&&jdFind!=null&&!jddtv.getDataDictKey().equals(jdFind.getDataDictKey())){
			throw new JsonTagException(new StringBuilder("[").append(jddtv.getDataDictType())
					.append("]类型的[").append(dataDictKey).append("]已经存在,无法修改").toString());
		}
		jddtv.setDataDictKey(dataDictKey);
		jddtv.setDataDictValue(dataDictValue);
		jsonTagDao.update(jddtv);
		//查询对应的数据字典类型
		JtDataDictType jd=findObjectFromListByHql(JtDataDictType.class, " from JtDataDictType where dataDictType=? ", jddtv.getDataDictType());
		if(jd==null){
			throw new JsonTagException("对应的数据字典类型不存在");
		}
		//重新根据持久化数据纠正程序级数据
		JtDataDictFactory.createByJtDataDictType(jd);
		return "修改成功";
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getDataDictKey() {
		return dataDictKey;
	}
	public void setDataDictKey(String dataDictKey) {
		this.dataDictKey = dataDictKey;
	}
	public String getDataDictValue() {
		return dataDictValue;
	}
	public void setDataDictValue(String dataDictValue) {
		this.dataDictValue = dataDictValue;
	}
	
}
