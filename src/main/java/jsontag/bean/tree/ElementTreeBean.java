/*
 * A node of a tree in the shape an element-ui tree reads: id, label, key and type strings, plus a
 * list of child nodes of the same type, so trees nest recursively.
 */
package jsontag.bean.tree;

import java.util.List;

/**
 * 树节点(element-ui tree的数据结构)
 */
public class ElementTreeBean {
	private String id;
	private String label;
	private String key;
	private String type;
	/**
	 * 子节点，叶子节点为null
	 */
	private List<ElementTreeBean> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the stored list itself, so code that walks the tree must check for null before
	 * iterating over the children.
	 */
	public List<ElementTreeBean> getChildren() {
		return children;
	}

	public void setChildren(List<ElementTreeBean> children) {
		this.children = children;
	}

}
