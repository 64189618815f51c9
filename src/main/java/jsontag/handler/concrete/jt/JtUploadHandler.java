/*
 * Receives a multipart upload and passes the stored files to the vos object's doUpload. The
 * request is parsed with Commons FileUpload: form fields become a parameter map that is converted
 * into vos and validated, and file parts are grouped by field name. Each file is checked against
 * the extension and size rules of the JsonTagUploadAction annotation on the vos class and written
 * into the upload folder prepared by createFilePath. Its result is recorded in a FileAttrBean,
 * optionally converted to PDF or images, and optionally queued for background scaling.
 */
package jsontag.handler.concrete.jt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagConstant;
import jsontag.annotation.file.JsonTagConvertFile;
import jsontag.annotation.file.JsonTagScaleImage;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.handler.file.upload.ConvertImageBean;
import jsontag.bean.handler.file.upload.FileAttrBean;
import jsontag.bean.handler.file.upload.UploadFileBean;
import jsontag.converter.RequestParamsToVoParamsUtil;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.handler.JsonTagDealFileTemplateHandler;
import jsontag.interf.file.ICustomConvertPath;
import jsontag.interf.file.ICustomName;
import jsontag.interf.file.jt.IJtUpload;
import jsontag.json.JtJSONObject;
import jsontag.module.openoffice.JtOpenOfficeUtil;
import jsontag.module.threadpool.JtThreadPoolFactory;
import jsontag.module.validation.ValidateUtil;
import jsontag.util.DateUtil;
import jsontag.util.ImageUtil;
import jsontag.util.JarResourceUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.UrlUtil;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 上传
 */
public class JtUploadHandler extends JsonTagDealFileTemplateHandler {

    /**
     * Read once from the vos class in the constructor; supplies the upload folder, permitted
     * extensions, size limit in kilobytes and the rename flag used for every file of the request.
     */
    private JsonTagUploadAction jtUploadAction;

    public JtUploadHandler(HttpServletRequest request,
            HttpServletResponse response, VosTypeAnnotationBean vtab) {
        super(request, response, vtab);
        this.jtUploadAction = vtab.getVosCl()
                .getAnnotation(JsonTagUploadAction.class);
    }

    @Override
    protected Object getResponseObj() throws Exception {
        Object responseObj = null;
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            // A configured temp folder wins; when the key is missing or empty the JVM temp
            // directory is used instead.
            String tmpdir = JsonTagConfigFactory
                    .getStringConfigByKey("java-io-tmpdir");
            if (StringUtils.isEmpty(tmpdir)) {
                tmpdir = System.getProperty("java.io.tmpdir");
            }
            factory.setRepository(new File(tmpdir));
            int bufferSize = 2097152;// 默认 2M 缓冲区
            // A non-numeric configured value makes parseInt throw, and the outer catch logs and
            // rethrows it, so the whole upload fails before parsing the request.
            Object bufferSizeObj = JsonTagConfigFactory.getConfigXmlMap().get(
                    "upload-file-buffer-size");
            if (bufferSizeObj != null) {
                bufferSize = Integer.parseInt(bufferSizeObj.toString());
            }
            factory.setSizeThreshold(bufferSize);// 设置缓冲区
            ServletFileUpload upload = new ServletFileUpload(factory);
            // The whole body is parsed here; parts larger than the size threshold are held in
            // files under the repository folder rather than in memory.
            List<FileItem> list = upload.parseRequest(request);
            // Form fields go into a raw map keyed by field name, so a repeated field name keeps
            // only its last value; values are decoded with the configured request encoding.
            Map parameterMap = new HashMap();
            Map<String, List<FileItem>> fileItemMap = new HashMap<String, List<FileItem>>();
            for (FileItem item : list) {
                if (item.isFormField()) {
                    parameterMap.put(item.getFieldName(),
                            new String(item.get(), JsonTagConfigFactory
                                    .getRequestCharacterEncoding()));
                } else {
                    // A file input left blank arrives with an empty name and is skipped, so that
                    // field gets no UploadFileBean at all.
                    if (StringUtils.isNotEmpty(item.getName())) {
                        // Several files under one field name are kept together, in the order they
                        // were parsed.
                        if (fileItemMap.containsKey(item.getFieldName())) {
                            List<FileItem> fileItemList = fileItemMap.get(item
                                    .getFieldName());
                            fileItemList.add(item);
                        } else {
                            List<FileItem> fileItemList = new ArrayList<FileItem>();
                            fileItemList.add(item);
                            fileItemMap.put(item.getFieldName(), fileItemList);
                        }
                    }
                }
            }
            jtLog.debug("upload file request requestParameters:["
                    + JtJSONObject.toJSONString(parameterMap) + "]");
            // Form fields are converted and validated before anything is written to the upload
            // folder, so a validation failure aborts the request with no files stored there.
            RequestParamsToVoParamsUtil
                    .convert(this.vtab, parameterMap, vos);
            // 验证
            ValidateUtil.validate(vos, vtab);
            createFilePath(jtUploadAction.uploadFolder());// 创建上传目录
            jtLog.debug("upload file folder is [" + this.absolutePath + "]");
            List<UploadFileBean> uploadFileBeanList = new ArrayList<UploadFileBean>();
            UploadFileBean ufb = null;
            List<FileAttrBean> files = null;
            FileAttrBean fab = null;
            // HashMap key order is unspecified, so the UploadFileBean list handed to doUpload need
            // not follow the order of the form.
            for (String fieldName : fileItemMap.keySet()) {
                ufb = new UploadFileBean();
                // The bean is added first and filled afterwards; the same files list object is set
                // on it, so beans appended to files later are visible through it.
                uploadFileBeanList.add(ufb);
                files = new ArrayList<FileAttrBean>();
                ufb.setInputName(fieldName);
                ufb.setFileAttrBeanList(files);
                List<FileItem> fileItemList = fileItemMap.get(fieldName);
                for (int i = 0; i < fileItemList.size(); i++) {
                    fab = new FileAttrBean();
                    files.add(fab);
                    FileItem item = fileItemList.get(i);
                    String value = item.getName();
                    // 文件名字
                    String filename = FilenameUtils.getName(value);
                    String suffix = FilenameUtils.getExtension(filename);
                    // A file without an extension fails the whole request, including files already
                    // written earlier in the loop.
                    if (StringUtils.isEmpty(suffix)) {
                        throw new RuntimeException("suffix is null");
                    }
                    suffix = suffix.toLowerCase();
                    // On rejection the message lists every permitted extension, each preceded by a
                    // space.
                    if (!this.isPermitSuffix(
                            jtUploadAction.permitFileExtensionArray(), suffix)) {
                        String tips = "";
                        for (String permitSuffix : jtUploadAction
                                .permitFileExtensionArray()) {
                            tips += " " + permitSuffix;
                        }
                        throw new IllegalArgumentException("file suffix["
                                + value + "] is wrong!upload is [" + suffix
                                + "],permit is [" + tips + "]");
                    }
                    String destFileName = filename;
                    // Without renaming, the client's own file name is used, and it still passes
                    // through resolveUploadFile below.
                    if (jtUploadAction.isRename()) {
                        destFileName = this.getUploadName(suffix);
                    }
                    jtLog.debug("upload file [" + filename + "],new name["
                            + destFileName + "] size：" + item.getSize() + " b ");
                    // permitFileSize is in kilobytes: a value of 2048 allows up to 2,097,152
                    // bytes, and the message reports it as 2048K(2M).
                    if (item.getSize() > jtUploadAction.permitFileSize() * 1024) {
                        throw new IllegalArgumentException(
                                "permit file size is "
                                        + jtUploadAction.permitFileSize()
                                        + "K("
                                        + (jtUploadAction.permitFileSize() / 1024)
                                        + "M),upload file is "
                                        + (item.getSize() / 1024) + "K");
                    }
                    // Throws when the target name would resolve outside the upload folder, for
                    // example a custom name containing "../".
                    File destFile = this.resolveUploadFile(destFileName);
                    // Files are written one by one, so when a later file fails its checks, the
                    // earlier ones of the same request stay on disk.
                    item.write(destFile);
                    fab.setSuffix(suffix);
                    fab.setSourceName(filename);
                    fab.setNewName(destFileName);
                    fab.setNewFile(destFile);
                    // A null folder path becomes an empty string, so the recorded path is then
                    // just the file name.
                    String abPath = UrlUtil
                            .addLastSlash(absolutePath == null ? ""
                                    : absolutePath) + destFileName;
                    fab.setAbsolutePath(abPath);
                    String rePath = UrlUtil
                            .addLastSlash(relativePath == null ? ""
                                    : relativePath) + destFileName;
                    fab.setRelativePath(rePath);
                    fab.setSize(item.getSize());
                    // Conversion runs in the request thread, so doUpload sees the PDF and image
                    // results; scaling below is queued instead.
                    if (vtab.getVosCl()
                            .isAnnotationPresent(JsonTagConvertFile.class)) {
                        JsonTagConvertFile jtcf = vtab
                                .getVosCl().getAnnotation(
                                        JsonTagConvertFile.class);
                        this.convertFile(fab, jtcf);
                    }
                    if (vtab.getVosCl().isAnnotationPresent(
                            JsonTagScaleImage.class)) {
                        // A final copy is needed because the Runnable captures it while fab is
                        // reassigned on each iteration.
                        final FileAttrBean fabForThread = fab;
                        // Only the thread factory of the configured pool is borrowed; without a
                        // pool the request fails here.
                        if (JtThreadPoolFactory.getExecutor() == null) {
                            throw new JsonTagException(
                                    "pls config thread-pool");
                        }
                        // A one-thread scheduler is created per image; the scaled files may not
                        // exist yet when doUpload runs.
                        ScheduledExecutorService scheduler = Executors
                                .newScheduledThreadPool(
                                        1,
                                        JtThreadPoolFactory.getExecutor()
                                                .getThreadFactory());
                        scheduler.execute(new Runnable() {

                            @Override
                            public void run() {
                                JsonTagScaleImage jtsi = vtab
                                        .getVosCl().getAnnotation(
                                                JsonTagScaleImage.class);
                                try {
                                    // Scaling errors are only logged, so they never affect the
                                    // response already produced for the request.
                                    scaleImage(fabForThread, jtsi);
                                } catch (Exception e) {
                                    MyLogUtil.printlnException(e,
                                            "scale image error:");
                                }
                            }
                        });
                        // 任务执行完后释放线程
                        scheduler.shutdown();
                    }
                }
            }
            // The vos proxy must implement IJtUpload, otherwise the cast throws ClassCastException
            // and the upload fails after the files were written.
            IJtUpload iu = (IJtUpload) springProxyVos;
            responseObj = iu.doUpload(uploadFileBeanList);
        } catch (Exception e) {
            // The error is logged and rethrown unchanged, so the caller decides the error
            // response.
            MyLogUtil.printlnException(jtLog, e, "upload file error:");
            throw e;
        }
        return responseObj;
    }

    /**
     * 功能 取得上传的名字
     * 
     * @param suffix
     *            上传的文件的后缀
     * @return
     * @throws Exception
     */
    private String getUploadName(String suffix) throws Exception {
        // getCustomName must return a non-null name, since indexOf is called on it below.
        String destFileName = null;
        if (this.vos instanceof ICustomName) {
            ICustomName customUploadFileName = (ICustomName) this.vos;
            destFileName = customUploadFileName.getCustomName();
        } else {
            // The default name is the current time plus a random UUID, e.g.
            // yyyyMMddHHmmss_<uuid>.jpg.
            destFileName = DateUtil.dateToStringByDateFormat(new Date(),
                    "yyyyMMddHHmmss")
                    + "_" + UUID.randomUUID().toString();
        }
        // A name containing any dot is used as is, so a custom name "report.v2" gets no suffix
        // appended.
        if (destFileName.indexOf(".") == -1) {
            destFileName += "." + suffix;
        }
        return destFileName;
    }

    /**
     * 取得上传目录下的文件，文件必须位于上传目录内
     * 
     * @param fileName
     *            文件名
     * @return
     * @throws IOException
     */
    private File resolveUploadFile(String fileName) throws IOException {
        // Canonicalising resolves "..", "." and links, so "../x.jpg" lands outside the base and is
        // rejected.
        String basePath = new File(this.absolutePath, ".").getCanonicalPath();
        // The trailing separator keeps a sibling folder such as "/upload2" from matching the base
        // "/upload".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        File file = new File(this.absolutePath, fileName);
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IllegalArgumentException("file name[" + fileName
                    + "] is outside upload folder");
        }
        return file;
    }

    /**
     * 判断是否为允许的后缀
     * 
     * @param permitFileExtensionArray
     *            允许的后缀名，不带点，为空时全部允许
     * @param suffix
     *            要判断的后缀
     * @return
     */
    private boolean isPermitSuffix(String[] permitFileExtensionArray,
            String suffix) {
        // An empty list permits every suffix.
        if (permitFileExtensionArray.length == 0) {
            return true;
        }
        for (int i = 0; i < permitFileExtensionArray.length; i++) {
            // Only the list entries are lowercased, so the suffix must already be lowercase; both
            // callers pass a suffix lowercased at upload time.
            if (suffix.equals(permitFileExtensionArray[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能：转化文件
     * 
     * @param fab
     *            文件Bean
     * @param jtcf
     * @throws Exception
     */
    private void convertFile(FileAttrBean fab, JsonTagConvertFile jtcf)
            throws Exception {
        // Files whose suffix is not in the convert list are left unconverted, with no PDF or image
        // set on the bean.
        if (!this.isPermitSuffix(jtcf.permitConvertFileExtensionArray(),
                fab.getSuffix())) {
            return;
        }
        // Conversion happens only when the target extension is "pdf" or an image type; any other
        // target does nothing.
        if (JsonTagConstant.PDF.getValue().equals(
                jtcf.convertFileExtension())
                || JarResourceUtil.isImage(jtcf.convertFileExtension())) {
            // Output goes to the upload folder unless the vos supplies a non-empty custom path.
            String pdfPath = this.absolutePath;
            if (this.vos instanceof ICustomConvertPath) {
                ICustomConvertPath customConvertPath = (ICustomConvertPath) this.vos;
                if (StringUtils.isNotEmpty(customConvertPath
                        .getCustomConvertPath())) {
                    pdfPath = customConvertPath.getCustomConvertPath();
                }
            }
            // The PDF is always produced first, because images are rendered from it into the PDF's
            // own folder.
            File pdf = JtOpenOfficeUtil.fileToPdf(pdfPath, fab.getNewFile());
            fab.setPdfFile(pdf);
            // Images are produced only when convertFileExtension is an image type, in that format.
            if (JarResourceUtil.isImage(jtcf.convertFileExtension())) {
                // 生成图片
                List<ConvertImageBean> imgPathList = JtOpenOfficeUtil
                        .pdfToImage(pdf.getAbsolutePath(),
                                FilenameUtils.getFullPathNoEndSeparator(pdf
                                        .getAbsolutePath()), jtcf.convertFileExtension().toLowerCase(),
                                jtcf.scale(), jtcf.imgCount());
                fab.setConvertImageNameList(imgPathList);
            }
        }
    }

    /**
     * 功能：图片缩放
     * 
     * @param fab
     *            文件Bean
     * @param jtsi
     *            缩放配置
     * @throws Exception
     */
    private void scaleImage(FileAttrBean fab, JsonTagScaleImage jtsi)
            throws Exception {
        // Only jpg, jpeg and png files are scaled; other uploads are skipped silently.
        if (!this.isPermitSuffix(new String[] { "jpg", "jpeg", "png" },
                fab.getSuffix())) {
            return;
        }
        // The setting holds ";"-separated entries in the form WIDTHxHEIGHT, for example
        // "200x100;300".
        if (jtsi.scalingWidthsAndHeights().length() > 0) {
            String[] scalingWidthsAndHeightsArray = jtsi
                    .scalingWidthsAndHeights().split(";");
            for (String scalingWidthsAndHeights : scalingWidthsAndHeightsArray) {
                // For "200x100" the width is 200 and the height is 100; for "300" the width is 300
                // and the height stays 0.
                String[] widthAndHeight = scalingWidthsAndHeights.split("x");
                int width = 0;
                int height = 0;
                if (StringUtils.isNotEmpty(widthAndHeight[0])) {
                    width = Integer.parseInt(widthAndHeight[0]);
                }
                if (widthAndHeight.length == 2
                        && StringUtils.isNotEmpty(widthAndHeight[1])) {
                    height = Integer.parseInt(widthAndHeight[1]);
                }
                // The entry text is inserted before the extension, so "a.jpg" with "200x100"
                // becomes "a_200x100.jpg"; newName always contains a dot because the suffix was
                // checked to be non-empty.
                String scalingFileName = fab.getNewName().substring(0,
                        fab.getNewName().lastIndexOf("."))
                        + "_"
                        + scalingWidthsAndHeights
                        + fab.getNewName().substring(
                                fab.getNewName().lastIndexOf("."));
                // The scaled name also goes through the folder check, since it is built from the
                // stored name and the configured entry.
                File scalingFile = this.resolveUploadFile(scalingFileName);
                ImageUtil.changeImgSize(fab.getNewFile(), scalingFile, width,
                        height);
            }
        }
    }
}
