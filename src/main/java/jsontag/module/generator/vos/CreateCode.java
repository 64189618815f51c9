/*
 * Generates files from Mustache templates for each requested entity class. doAction reads the
 * "code-generator" config: the target folder is required, the template folder defaults to the
 * "template" resource, and the java base package and po prefix default to null and "Tbl". dealSub
 * walks the template tree and mirrors its subfolders under the target folder. For each template,
 * dealTemplate turns each requested name into classes, and createTarget builds a CodeBean from
 * that class's @Column getters, renders the template and writes the file into a folder named after
 * the entity. createTarget reads basePackage and poPrefix, which doAction sets first.
 */
package jsontag.module.generator.vos;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheFactory;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.onlineapi.JtOnlineApi;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.module.generator.bean.java.CodeBean;
import jsontag.module.generator.bean.java.FieldBean;
import jsontag.util.reflect.ClassUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

@JsonTagAnnotation(actionValue = "/create", namespace = "/generator/code")
public class CreateCode implements IDoAction<Object> {

    /**
     * Derived field names left out of every generated field list; for example getCreateTime gives
     * createTime and is skipped.
     */
    public static final String[] EXCLUDE_FIELD = new String[]{"createDateTime", "createUserId", "createTime", "updateDateTime", "updateUserId", "updateTime"};

    /**
     * Package or fully qualified class names; doAction rejects a null or empty array before
     * reading any config.
     */
    @JsonTagFromJsonString
    private String[] poBeanPackageClasses;

    @JtOnlineApi(isHide = true)
    private String basePackage;

    @JtOnlineApi(isHide = true)
    private String poPrefix;

    @Override
    public Object doAction() throws Exception {
        if (poBeanPackageClasses == null || poBeanPackageClasses.length == 0) {
            throw new JsonTagException("poBeanPackageClasses格式异常");
        }
        Map cgMap = JsonTagConfigFactory.getMapConfigByKey("code-generator");
        if (cgMap == null) {
            throw new JsonTagException("pls set code-generator config");
        }
        String templateFolder = MapUtils.getString(cgMap, "template-folder");
        String targetFolder = MapUtils.getString(cgMap, "target-folder");

        if (StringUtils.isEmpty(targetFolder)) {
            throw new JsonTagException("pls set target-folder");
        }
        // MapUtils returns null for a missing "java" section or key, so basePackage can stay null
        // and poPrefix then falls back to "Tbl".
        Map javaMap = MapUtils.getMap(cgMap, "java");
        basePackage = MapUtils.getString(javaMap, "base-package");
        poPrefix = MapUtils.getString(javaMap, "po-prefix");
        if (StringUtils.isEmpty(poPrefix)) {
            poPrefix = "Tbl";
        }

        // Without a configured folder, templates come from the "template" directory found through
        // the context class loader.
        if (StringUtils.isEmpty(templateFolder)) {
            templateFolder = Thread.currentThread().getContextClassLoader().getResource("template").getFile();
        }
        File templateFolderFile = new File(templateFolder);
        dealSub(templateFolderFile, targetFolder);
        return null;
    }

    private void dealSub(File parent, String targetFolder) throws Exception {

        // Subfolders recurse with the target path extended by their name, so "dao/x.javatml" is
        // written under target/dao; files render into the current target.
        for (File tf : parent.listFiles()) {
            if (tf == null) {
                continue;
            }
            if (tf.isDirectory()) {
                dealSub(tf, targetFolder + File.separator + tf.getName());
            } else {
                dealTemplate(tf, targetFolder);
            }

        }

    }

    private void dealTemplate(File tf, String targetFolder) throws Exception {
        // The template's base name, lower-cased, is the action, e.g. "Create.javatml" gives
        // "create".
        String action = FilenameUtils.getBaseName(tf.getName()).toLowerCase();
        boolean isSkipId = false;
        if (!"create".equals(action) && !"update".equals(action) && !"remove".equals(action) && !"get".equals(action)) {
            if ("search".equals(action)) {
            }
        }
        // When ClassUtil.listOnlyClasses finds classes for a name, each gets its own output;
        // otherwise the name itself is loaded as one class.
        for (String poBeanPackageClass : poBeanPackageClasses) {
            List<Class> clList = ClassUtil.listOnlyClasses(poBeanPackageClass);
            if (clList != null && clList.size() > 0) {
                for (Class<?> cl : clList) {
                    createTarget(cl.getName(), action, isSkipId, tf, targetFolder);
                }
            } else {
                createTarget(poBeanPackageClass, action, isSkipId, tf, targetFolder);
            }
        }

    }

    private void createTarget(String poBeanPackageClass, String action, boolean isSkipId, File tf, String targetFolder) throws Exception {
        // The text after the last dot is the simple class name, so "jsontag.po.TblUser" gives
        // "TblUser" and then the entity "User". Every occurrence of the prefix, "Jt" and "Bas" is
        // removed, so "TblBasket" becomes "ket".
        String poBeanClass = FilenameUtils.getExtension(poBeanPackageClass);
        String entityName = poBeanClass.replace(poPrefix, "").replace("Jt", "").replace("Bas", "");
        CodeBean jcb = new CodeBean();
        // packageClass stays unset without a base package; with "com.app" and entity "User" it is
        // "com.app.user".
        if (StringUtils.isNotEmpty(basePackage)) {
            jcb.setPackageClass(basePackage + "." + entityName.toLowerCase());
        }
        jcb.setPoBeanPackageClass(poBeanPackageClass);
        jcb.setNamespace(entityName.toLowerCase());
        jcb.setActionValue("/" + action);
        // The action is capitalised and joined to the entity: "create" and "User" give
        // "CreateUser".
        jcb.setClassName(action.substring(0, 1).toUpperCase() + action.substring(1) + entityName);
        jcb.setPoBeanClass(poBeanClass);
        List<FieldBean> fields = new ArrayList<FieldBean>();
        // Class.forName throws if the name is not a loadable class, which ends the whole run.
        Class<?> pbc = Class.forName(poBeanPackageClass);
        FieldBean fb = null;
        MyValidation mv = null;
        Field f = null;
        // Fields come from getters carrying @Column; the name drops the leading "get" and lower-cases the
        // first letter, so getUserName gives userName. getDeclaredMethods has no fixed order, so
        // neither does the field list.
        for (Method method : pbc.getDeclaredMethods()) {
            String fieldName = method.getName().replaceFirst("^get", "");
            fieldName = fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1);
            boolean isExclude = false;
            for (String ex : EXCLUDE_FIELD) {
                if (ex.equals(fieldName)) {
                    isExclude = true;
                    break;
                }
            }
            if (isExclude) {
                continue;
            }
            if (!method.isAnnotationPresent(Column.class)) {
                continue;
            }
            fb = new FieldBean(method.getReturnType().getSimpleName(), fieldName);
            // The key name is recorded on the bean and the field is marked before isSkipId is
            // checked, so a skipped id still sets getPrimaryKey.
            if (method.isAnnotationPresent(Id.class)) {
                jcb.setPrimaryKey(fieldName);
                fb.setIsPrimaryKey(true);
                if (isSkipId) {
                    continue;
                }
            }
            // Each @Column getter needs a declared field with the derived name; otherwise
            // getDeclaredField throws NoSuchFieldException and generation stops.
            f = pbc.getDeclaredField(fieldName);
            if (f.isAnnotationPresent(MyValidation.class)) {
                mv = f.getAnnotation(MyValidation.class);
                // Only a non-empty dataDictType is copied onto the field description.
                if (StringUtils.isNotEmpty(mv.dataDictType())) {
                    fb.setDataDictType(mv.dataDictType());
                }
            }
            fields.add(fb);
        }
        jcb.setFields(fields);
        MustacheFactory mf = new DefaultMustacheFactory();
        // The reader is closed in finally whether or not compilation succeeds.
        FileReader fr = new FileReader(tf);
        Mustache mustache;
        try {
            mustache = mf.compile(fr, "");
        } finally {
            fr.close();
        }
        // Output goes to targetFolder/<entity lower-cased>, with missing parent folders created.
        File classFolder = new File(targetFolder + File.separator + entityName.toLowerCase());
        if (!classFolder.exists()) {
            classFolder.mkdirs();
        }
        // The output extension is the template's extension with "tml" removed, e.g. "javatml"
        // gives "java" and "jsptml" gives "jsp".
        String suffix = FilenameUtils.getExtension(tf.getName());
        suffix = suffix.replace("tml", "");
        String fileName = jcb.getClassName();
        // Java files are named after the class, e.g. CreateUser.java; any other type is named
        // after the action, e.g. create.jsp in that entity's folder.
        if (!"java".equals(suffix)) {
            fileName = action;
        }
        FileWriter fw = new FileWriter(new File(classFolder.getAbsolutePath()
                + File.separator + fileName + "." + suffix));
        try {
            // The CodeBean is the render scope, so template tags resolve against its getters such
            // as getAdminNamespace and getFields.
            mustache.execute(fw, jcb);
            fw.flush();
        } finally {
            fw.close();
        }
    }

    public String[] getPoBeanPackageClasses() {
        return poBeanPackageClasses;
    }

    public void setPoBeanPackageClasses(String[] poBeanPackageClasses) {
        this.poBeanPackageClasses = poBeanPackageClasses;
    }

    public String getBasePackage() {
        return basePackage;
    }

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    public String getPoPrefix() {
        return poPrefix;
    }

    public void setPoPrefix(String poPrefix) {
        this.poPrefix = poPrefix;
    }

    /**
     * Runs generation for the "jsontag.po" name, using whatever code-generator config
     * JsonTagConfigFactory supplies.
     */
    public static void main(String[] args) throws Exception {
        CreateCode cjc = new CreateCode();
        cjc.setPoBeanPackageClasses(new String[]{"jsontag.po"});
        cjc.doAction();
    }
}
