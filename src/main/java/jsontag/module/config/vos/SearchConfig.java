/*
 * Lists the config folder as a file tree through JtNetDiscUtil, leaving out ".class" and ".com"
 * entries. It then appends a "web.xml" node, whose id is the special value that GetConfig and
 * UpdateConfig map to the web.xml above "classes/".
 */
package jsontag.module.config.vos;

import java.net.URLDecoder;
import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.bean.tree.ElementTreeBean;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.module.netdisc.util.JtNetDiscUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * @Description 查询配置
 */
@JsonTagAnnotation(namespace = "/config", actionValue = "/search")
public class SearchConfig implements IDoAction<Object> {

    public Object doAction() throws Exception {

        String path = FilenameUtils.getFullPath(JsonTagConfigFactory.getConfigPath());
        // 解决中文或空格问题
        path = URLDecoder.decode(path, "utf-8");

        // 忽略过滤
        String[] exs = { ".class", ".com" };

        List<ElementTreeBean> trees = JtNetDiscUtil.getFileTree(path, exs);

        ElementTreeBean web = new ElementTreeBean();
        web.setId("web.xml");
        web.setLabel("web.xml");

        // Added by hand because web.xml lies outside the scanned folder.
        trees.add(web);

        return trees;
    }
}
