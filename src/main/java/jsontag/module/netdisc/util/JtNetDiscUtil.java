/*
 * Builds a one-root tree of ElementTreeBean nodes mirroring a local folder. Each node's label is
 * the file name, and its id is the absolute forward-slash path with rootPath removed and a slash
 * appended. setSub recurses into every folder that is not excluded.
 */
package jsontag.module.netdisc.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jsontag.bean.tree.ElementTreeBean;
import jsontag.util.UrlUtil;

import org.apache.commons.lang.StringUtils;

public class JtNetDiscUtil {
	public static List<ElementTreeBean> getFileTree(String rootPath, String[] excludes) {
		File rootFile = new File(rootPath);
		rootPath = UrlUtil.unifyToForwardSlash(rootPath);
		if(rootPath.lastIndexOf("/") == rootPath.length() - 1){
			rootPath = UrlUtil.getBeforeLastSlashUrl(rootPath);
		}
		String abPath = UrlUtil.unifyToForwardSlash(rootFile.getAbsolutePath());
		List<ElementTreeBean> tree = new ArrayList<ElementTreeBean>();
		ElementTreeBean root = new ElementTreeBean();
		// With rootPath "/srv/disk" the root id becomes "/", and a file "/srv/disk/docs/a.txt"
		// later gets "/docs/a.txt/". replace removes every occurrence of rootPath, not only the
		// leading one.
		root.setId(abPath.replace(rootPath, "") + "/");
		root.setLabel(rootFile.getName());
		tree.add(root);
		setSub(root, rootFile, rootPath, excludes);
		return tree;
	}

	private static void setSub(ElementTreeBean parent, File file, String rootPath, String[] excludes) {
		File[] subFiles = file.listFiles();
		// setChildren is never called for empty or unreadable folders.
		if (subFiles == null || subFiles.length <= 0) {
			return;
		}
		parent.setChildren(new ArrayList<ElementTreeBean>());
		for (File subFile : file.listFiles()) {
			//是否排除
			boolean isContinue = false;
			if(excludes != null){
				for(String exclude : excludes){
					// Exclusion is a case-insensitive substring test: "tmp" skips "MyTmp.log".
					// Empty patterns are ignored.
					if(StringUtils.isNotEmpty(exclude) && subFile.getName().toLowerCase().indexOf(exclude.toLowerCase()) > -1){
						isContinue = true;
						break;
					}
				}
			}
			if(isContinue){
				continue;
			}
			ElementTreeBean subEtb = new ElementTreeBean();
			subEtb.setId(UrlUtil.unifyToForwardSlash(subFile.getAbsolutePath()).replace(rootPath, "") + "/");
			subEtb.setLabel(subFile.getName());
			parent.getChildren().add(subEtb);
			if (subFile.isDirectory()) {
				setSub(subEtb, subFile, rootPath, excludes);
			}
		}
	}
}
