/*
 * Echo action: the framework binds item, tags and items from the request, and doAction puts them
 * in a map so tests can see exactly what was bound.
 */
package app.vos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.interf.IDoAction;

/** doAction: echoes what was bound; "secret" is hidden from the reply. */
@JsonTagAnnotation(namespace = "/app", actionValue = "show_item", responseHideFieldArray = { "secret" })
public class ShowItem implements IDoAction<Map<String, Object>> {
	private Item item;
	private String[] tags;
	// items arrives as a JSON array string parsed into Item objects, e.g.
	// [{"name":"ink","amount":2}] gives one Item named ink.
	@JsonTagFromJsonString(jsonToListClass = Item.class)
	private List<Item> items;

	// A new HashMap per call; a field left unbound goes in as a null value.
	public Map<String, Object> doAction() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item", item);
		map.put("tags", tags);
		map.put("items", items);
		return map;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
