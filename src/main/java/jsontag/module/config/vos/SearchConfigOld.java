/*
 * Gathers configuration file contents into one map. "webConfig" holds web.xml, located from the
 * context class loader's root resource. "jtConfig" holds the main JsonTag config file. "jtModules"
 * is a list of single-entry maps from file name to content, covering each registered module's
 * config XML and every applicationContext file in the classpath "spring" folder. All files are
 * read in full on each request.
 */
package jsontag.module.config.vos;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.bean.factory.ModuleBean;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.util.file.FileUtil;

@Deprecated
@JsonTagAnnotation(namespace = "/config", actionValue = "/search_old")
public class SearchConfigOld implements IDoAction<Object> {

    public Object doAction() throws Exception {

        Map<String, Object> map = new HashMap<String, Object>();

        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        // 获得路径
        String webPath = cl.getResource("").getFile();

        webPath = webPath.replace("classes/", "") + "web.xml";

        // Decoded only after the path is built, because URL.getFile keeps escapes such as %20.
        webPath = URLDecoder.decode(webPath, "utf-8");

        map.put("webConfig", FileUtil.read(webPath, "\n"));

        String jtConfigFile = JsonTagConfigFactory.getConfigPath();

        map.put("jtConfig", FileUtil.read(jtConfigFile, "\n"));

        List<Map<String, Object>> modules = new ArrayList<Map<String, Object>>();

        if (JsonTagConfigFactory.getModules().size() > 0) {

            Map<String, Object> smap = null;

            File f = null;
            for (ModuleBean mb : JsonTagConfigFactory.getModules()) {

                f = new File(JsonTagConfigFactory.getModuleConfigXmlAbsolutePath(mb.getModuleKey()));

                smap = new HashMap<String, Object>();

                // One map per file, so two files with the same name from different modules both
                // stay in the list.
                smap.put(f.getName(), FileUtil.read(f, "\n"));

                modules.add(smap);

            }

        }
        // spring
        URL u = cl.getResource("spring");

        // Without a "spring" folder on the classpath, no Spring files are added.
        if (u != null) {

            File folder = new File(URLDecoder.decode(u.getFile(), "utf-8"));

            Map<String, Object> smap = null;
            if (folder.exists() && folder.isDirectory()) {
                for (File f : folder.listFiles()) {

                    // Keeps files whose names begin with "applicationContext".
                    if (f.getName().indexOf("applicationContext") == 0 && f.getName().indexOf("_") != 0) {
                        smap = new HashMap<String, Object>();
                        smap.put(f.getName(), FileUtil.read(f, "\n"));
                        modules.add(smap);
                    }

                }
            }

        }

        map.put("jtModules", modules);

        return map;

    }
}
