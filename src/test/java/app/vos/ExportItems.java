/*
 * Test download at /app/export_items that renders a mustache template to an Excel file. The
 * template path, its data and the download name each come from one of the custom methods. The data
 * holds the request's title and two fixed Item beans, so the exported content is predictable.
 */
package app.vos;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagDownloadAction;
import jsontag.interf.file.ICustomName;
import jsontag.interf.file.ICustomTemplate;
import jsontag.interf.file.IDownload;

/** download of a mustache template exported to Excel. */
@JsonTagAnnotation(namespace = "/app", actionValue = "export_items")
@JsonTagDownloadAction(isFileTemplate = true)
public class ExportItems implements IDownload, ICustomTemplate, ICustomName {
	private String title;

	public String getCustomTemplatePath() throws Exception {
		return "app/items.mustache";
	}

	public Object getCustomTemplateData() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", title);
		// Two rows in this order, pen with amount 1 and ink with amount 2; Arrays.asList gives a
		// fixed-size list.
		data.put("items", Arrays.asList(item("pen", 1), item("ink", 2)));
		return data;
	}

	/**
	 * Sets only name and amount, so day and secret stay null in the export.
	 */
	private static Item item(String name, int amount) {
		Item item = new Item();
		item.setName(name);
		item.setAmount(amount);
		return item;
	}

	/**
	 * A fixed name; the .xls extension is what the client receives whatever the title is.
	 */
	public String getCustomName() throws Exception {
		return "items.xls";
	}

	public Object doDownload(File file) throws Exception {
		return null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
