/*
 * Handles a multipart upload request and returns whatever the value object's upload callback
 * produces. getResponseObj parses the request, binds and validates the plain form fields, then for
 * each file checks suffix and size, writes it under the configured upload folder and runs the
 * optional steps. Those steps are PDF or image conversion, image scaling and network forwarding,
 * each switched on by an annotation on the value-object class. Conversion and scaling add their
 * output files to netTransportFileMap, which netTransportUploadFile then sends, so those calls
 * must run in that order for each file. The per-file details gathered in fileUploadUrlsList are
 * passed to IUpload.doUpload at the end.
 */
package jsontag.handler.concrete;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagConstant;
import jsontag.annotation.file.JsonTagConvertFile;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.annotation.file.JsonTagScaleImage;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.handler.file.upload.ConvertImageBean;
import jsontag.converter.RequestParamsToVoParamsUtil;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.handler.JsonTagDealFileTemplateHandler;
import jsontag.interf.file.ICustomConvertPath;
import jsontag.interf.file.ICustomName;
import jsontag.interf.file.INetTransport;
import jsontag.interf.file.IUpload;
import jsontag.json.JtJSONObject;
import jsontag.module.net.JtNet;
import jsontag.module.openoffice.JtOpenOfficeUtil;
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
 * 上传处理器
 * 
 */
public class JsonTagUploadHandler extends JsonTagDealFileTemplateHandler {

	/**
	 * Files to forward over the network for the file being processed: the saved upload plus any
	 * PDF or scaled copies, keyed by file name. It is recreated for each uploaded file.
	 */
	private Map<String, File> netTransportFileMap;
	/**
	 * One map per file input name, holding "inputName" and a "files" list of per-file detail maps;
	 * it is handed to IUpload.doUpload.
	 */
	private List<Map<String, Object>> fileUploadUrlsList;

	public JsonTagUploadHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	/**
	 * Form fields are decoded with the configured request encoding and bound to vos. They are
	 * validated before any file is written, so a validation failure leaves nothing on disk. Any
	 * exception is logged and rethrown.
	 */
	@Override
	protected Object getResponseObj() throws Exception {
		Object responseObj = null;
		try {
			// 用户上传和保存文件需要的信息
			JsonTagUploadAction uploadAction = vtab.getVosCl()
					.getAnnotation(JsonTagUploadAction.class);
			// 文件项工厂类
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// 文件临时存储路径
			String tmpdir = JsonTagConfigFactory
					.getStringConfigByKey("java-io-tmpdir");
			// A missing or empty configured temp directory falls back to the JVM's java.io.tmpdir.
			if (StringUtils.isEmpty(tmpdir)) {
				tmpdir = System.getProperty("java.io.tmpdir");
			}
			factory.setRepository(new File(tmpdir));
			// 上传缓冲大小
			int bufferSize = 2097152;
			// Parts larger than this threshold go to the repository directory instead of memory.
			// The default of 2097152 bytes is 2 MB.
			Object bufferSizeObj = JsonTagConfigFactory.getConfigXmlMap().get(
					"upload-file-buffer-size");
			if (bufferSizeObj != null) {
				bufferSize = Integer.parseInt(bufferSizeObj.toString());
			}
			factory.setSizeThreshold(bufferSize);
			// 上传控制工具类
			ServletFileUpload upload = new ServletFileUpload(factory);
			// 解析request，取得文件
			List<FileItem> fileItems = upload.parseRequest(request);// 已经取得文件内容
			Map parameterMap = new HashMap();
			// 一个表单项name有多个文件
			Map<String, List<FileItem>> fileItemMap = new HashMap<String, List<FileItem>>();
			for (FileItem item : fileItems) {
				// Plain form fields become request parameters. A later field with the same name
				// replaces the earlier value.
				if (item.isFormField()) {
					parameterMap.put(item.getFieldName(), new String(item
							.get(), JsonTagConfigFactory
							.getRequestCharacterEncoding()));
				} else {
					// File parts with an empty name, such as a file input left blank, are skipped.
					// The rest are grouped by field name so one input can carry several files.
					if (StringUtils.isNotEmpty(item.getName())) {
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
			// 获取客户端请求参数并转换赋值到相应的vos item
			RequestParamsToVoParamsUtil
					.convert(vtab, parameterMap, this.vos);
			// 验证item值
			ValidateUtil.validate(this.vos, vtab);

			// 创建上传后文件的相对路径
			this.createFilePath(uploadAction.uploadFolder());
			jtLog.debug("upload file path is [" + this.absolutePath + "]");
			// 根据上传配置取得值,遍历所有文件
			Map<String, File> fileMap = new HashMap<String, File>();// 用于处理文件
			fileUploadUrlsList = new ArrayList<Map<String, Object>>();
			// Each field name adds exactly one entry to fileUploadUrlsList, even when its files
			// are rejected before completion.
			for (Iterator<String> it = fileItemMap.keySet().iterator(); it.hasNext();) {
				Map<String, Object> fileUploadUrlsMap = new HashMap<String, Object>();//用于返回上传文件的信息
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				String fieldName = it.next();
				fileUploadUrlsMap.put("inputName", fieldName);
				fileUploadUrlsMap.put("files", files);
				List<FileItem> fileItemList = fileItemMap.get(fieldName);
				for (int i = 0; i < fileItemList.size(); i++) {
					FileItem item = fileItemList.get(i);
					// 取得上传文件以及文件名称
					String fullName = item.getName();
					// 取得文件名（去掉任意路径分隔符之前的部分）
					int separatorIndex = Math.max(fullName.lastIndexOf("\\"), fullName.lastIndexOf("/")) + 1;
					String filename = fullName.substring(separatorIndex);
					String suffix = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
					if (isPermitSuffix(uploadAction.permitFileExtensionArray(), suffix)) {//判断文件后缀是否属于被允许
						String destFileName = filename;
						// Without renaming, the client's file name is kept as is, so a second
						// upload with the same name lands on the same destination file.
						if(uploadAction.isRename()){
							destFileName = getUploadName(suffix);
						}
						jtLog.debug("upload file [" + filename + "],new name[" + destFileName + "] size："
								+ item.getSize() + " b ");// 获取文件大小
						// permitFileSize is in kilobytes. With 2048 the limit is 2097152 bytes,
						// and the message reads "2048 K(2M)".
						if (item.getSize() > (uploadAction.permitFileSize() * 1024)) {
							throw new IllegalArgumentException("permit file size is "
									+ uploadAction.permitFileSize() + " K(" + uploadAction.permitFileSize() / 1024
									+ "M),upload file is " + item.getSize() / 1024 + "K");
						}
						// The destination is checked against the upload folder before writing, so
						// a name that resolves outside it is rejected.
						File destFile = resolveInFolder(this.absolutePath, destFileName);
						// 写文件
						item.write(destFile);
						if (uploadAction.isDealFileContent()) {
							// Keyed by field name, so with several files in one field only the
							// last one written stays in fileMap.
							fileMap.put(fieldName, destFile);
						}

						netTransportFileMap = new HashMap<String, File>();
						//记录需要网络转发的文件
						if(vtab.getVosCl().isAnnotationPresent(JsonTagNetTransport.class)){
							netTransportFileMap.put(destFileName, destFile);
						}					
						
						Map<String, Object> fileInfo = new HashMap<String, Object>();
						//文件转换功能
						convertFile(suffix, destFileName, destFile, fileInfo);
						//进行图片缩放
						scaleImage(suffix, destFileName, item);
						//进行网络转发上传
						netTransportUploadFile(destFileName, fieldName);						
						jtLog.debug("file [" + filename + "] upload success");
						fileInfo.put("sourceName", filename);
						fileInfo.put("newName", destFileName);
						// A null path is treated as empty, so the reported path is then just the
						// file name.
						String abPath = UrlUtil.addLastSlash(absolutePath == null ? "" : absolutePath) + destFileName;
						fileInfo.put("absolutePath",abPath);
						String rePath = UrlUtil.addLastSlash(relativePath == null ? "" : relativePath) + destFileName;
						fileInfo.put("relativePath",rePath);
						fileInfo.put("size", Long.toString(item.getSize()));
						files.add(fileInfo);
					} else {// 后缀不允许，直接抛出异常返回
						String tips = "";
						// Builds the permitted list in reverse order, each extension followed by a
						// space, only for the error message.
						for (String extension : uploadAction.permitFileExtensionArray()) {
							tips = extension + " " + tips;
						}
						throw new IllegalArgumentException("file suffix[" + fullName + "] is wrong!upload is ["
								+ suffix + "],permit is [" + tips + "]");
					}
				}
				fileUploadUrlsList.add(fileUploadUrlsMap);
			}
			IUpload uploader = (IUpload) this.springProxyVos;
			responseObj = uploader.doUpload(fileMap, fileUploadUrlsList);
		} catch (Exception e) {
			MyLogUtil.printlnException(this.jtLog, e, "upload file error:");
			throw e;
		}
		return responseObj;
	}
	
	/**
	 * A custom name from an ICustomName value object wins. Otherwise the name is a yyyyMMddHHmmss
	 * timestamp, an underscore and a random UUID. A name without any dot gets ".suffix" appended,
	 * giving for example "<timestamp>_<uuid>.jpg". A custom name that already contains a dot is
	 * used unchanged.
	 */
	private String getUploadName(String suffix) throws Exception {
		String destFileName = null;
		if(vos instanceof ICustomName){
			ICustomName customUploadFileName = (ICustomName) vos;
			destFileName = customUploadFileName.getCustomName();
		}else{
			destFileName = new StringBuffer(DateUtil.dateToStringByDateFormat(new Date(), "yyyyMMddHHmmss")).append("_")
							.append(UUID.randomUUID().toString()).toString();
		}
		//假如@getCustomName接口返回文件名没带后缀
		//或者没有实现@getCustomName接口
		if(destFileName.indexOf(".") == -1){
			destFileName = new StringBuffer(destFileName).append(".").append(suffix).toString();
		}
		return destFileName;
	}

	/**
	 * 取得目录下的文件，文件必须位于该目录之内
	 */
	private File resolveInFolder(String folder, String name) throws IOException {
		// Compares canonical paths, so "..", "." and symbolic links are resolved first. A name
		// like "../x.jpg" fails the prefix test and throws.
		File file = new File(folder, name);
		String basePath = new File(folder == null ? "" : folder).getCanonicalPath();
		// The trailing separator keeps a sibling folder such as "/up2" from matching the base
		// "/up".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IllegalArgumentException("file name [" + name + "] is wrong!");
		}
		return file;
	}

	/**
	 * 是否允许的后缀
	 * 
	 * @param permitFileExtensionArray
	 * @param suffix
	 * @return
	 */
	private boolean isPermitSuffix(String[] permitFileExtensionArray, String suffix) {
		// An empty permit list means any suffix is allowed. Listed entries are lowercased, but the
		// suffix is compared as given, so callers pass it lowercased.
		if(permitFileExtensionArray.length == 0){//没有限制直接返回true
			return true;
		}
		for (int i = 0; i < permitFileExtensionArray.length; i++) {
			if (suffix.equals(permitFileExtensionArray[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs only when the class carries JsonTagConvertFile, and only for a PDF or image target. A
	 * PDF source is used directly, and any other permitted source is converted to PDF first. For
	 * an image target, pages are rendered next to the PDF and their names are listed under
	 * "convertImageNameList". The PDF path and name are always added to fileInfo.
	 */
	private void convertFile(String suffix, String destFileName, File destFile, Map<String, Object> fileInfo) throws Exception{
		if(this.vtab.getVosCl().isAnnotationPresent(JsonTagConvertFile.class)){
			JsonTagConvertFile convertFileAnnotation = this.vtab.getVosCl()
					.getAnnotation(JsonTagConvertFile.class);
			String toSuffixLower = convertFileAnnotation.convertFileExtension().toLowerCase();
			suffix = suffix.toLowerCase();
			List<String> imgNameList = new ArrayList<String>();
			// A disallowed source type aborts the whole upload with a JsonTagException rather than
			// skipping conversion.
			if (!isPermitSuffix(convertFileAnnotation.permitConvertFileExtensionArray(), suffix)) {// 如果限制转换类型
				throw new JsonTagException("当前文件类型["+suffix+"]不允许转换");
			}
			if (JsonTagConstant.PDF.getValue().equals(toSuffixLower) || JarResourceUtil.isImage(toSuffixLower)) {
				String pdfPath = this.absolutePath;
				// A non-empty custom path replaces the upload folder as the PDF output directory.
				// An empty one keeps the upload folder.
				if(this.vos instanceof ICustomConvertPath) {//如果存在自定义转换路径
					ICustomConvertPath customConvertPath = (ICustomConvertPath) this.vos;
					if(StringUtils.isNotEmpty(customConvertPath.getCustomConvertPath())) {
						pdfPath = customConvertPath.getCustomConvertPath();
					}
				}
				File pdf = null;
				if (JsonTagConstant.PDF.getValue().equals(suffix)) {
					pdf = destFile;
				} else {
					pdf = JtOpenOfficeUtil.fileToPdf(pdfPath, destFile);
				}
				fileInfo.put("pdfPath", pdf.getAbsoluteFile());
				fileInfo.put("pdfName", pdf.getName());
				if (JarResourceUtil.isImage(toSuffixLower)) {
					List<ConvertImageBean> imgList = JtOpenOfficeUtil.pdfToImage(pdf.getAbsolutePath(),
							FilenameUtils.getFullPathNoEndSeparator(pdf.getAbsolutePath()), toSuffixLower,
							convertFileAnnotation.scale(), convertFileAnnotation.imgCount());
					for (ConvertImageBean imageBean : imgList) {
						imgNameList.add(imageBean.getImageName());
						fileInfo.put("convertImageNameList", imgNameList);
					}
				}
				if(this.vtab.getVosCl().isAnnotationPresent(JsonTagNetTransport.class)){
					//记录需要网络转发的文件
					this.netTransportFileMap.put(pdf.getName(), pdf);
				}
			}
		}
	}
	
	/**
	 * Runs only for jpg, jpeg and png files on a class carrying JsonTagScaleImage. The spec is a
	 * ";"-separated list of WIDTHxHEIGHT, for example "200x100;50x". For "a.jpg" it writes
	 * "a_200x100.jpg" and "a_50x.jpg".
	 */
	private void scaleImage(String suffix, String destFileName, FileItem item) throws Exception{
		if (!isPermitSuffix(new String[] { "jpg", "jpeg", "png" }, suffix)) {// 如果是图片类型才允许进行缩放
			return;
		}
		if(this.vtab.getVosCl().isAnnotationPresent(JsonTagScaleImage.class)){
			JsonTagScaleImage scaleImageAnnotation = this.vtab.getVosCl()
					.getAnnotation(JsonTagScaleImage.class);
			if(scaleImageAnnotation.scalingWidthsAndHeights().length() > 0){	
				String[] scalingWidthsAndHeightsArray = scaleImageAnnotation.scalingWidthsAndHeights().split(";");
				for(String scalingWidthsAndHeights : scalingWidthsAndHeightsArray){
					// Java's split drops trailing empty parts, so "50x" gives ["50"] and height
					// stays 0. An empty side also stays 0.
					String[] widthAndHeight = scalingWidthsAndHeights.split("x");
		            //创建图片并放到相对路径
		            int width = 0;
		            int height = 0;
					
		            if(StringUtils.isNotEmpty(widthAndHeight[0])){
		            	width = Integer.parseInt(widthAndHeight[0]);
		            }
		            if(widthAndHeight.length == 2 && StringUtils.isNotEmpty(widthAndHeight[1])){
		            	height = Integer.parseInt(widthAndHeight[1]);
		            }
		            String scalingFileName = new StringBuffer(destFileName.substring(0, destFileName.lastIndexOf(".")))
		            								.append("_")
		            								.append(scalingWidthsAndHeights)
		            								.append(destFileName.substring(destFileName.lastIndexOf("."))).toString();
		            // The scaled name comes partly from annotation text, so it is checked against
		            // the upload folder like the main file.
		            File scalingFile = resolveInFolder(this.absolutePath, scalingFileName);
					// Resizing reads the saved upload and writes this file.
		            ImageUtil.changeImgSize(new File(this.absolutePath, destFileName), scalingFile, width, height);
					if(this.vtab.getVosCl().isAnnotationPresent(JsonTagNetTransport.class)){
						this.netTransportFileMap.put(scalingFileName, scalingFile);
					}
				}
			}
		}
	}
	
	/**
	 * 网络上传
	 * 
	 * @param destFileName
	 * @param inputName
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void netTransportUploadFile(String destFileName, String inputName) throws Exception{
		// 进行网络文件传输
		if (this.vtab.getVosCl().isAnnotationPresent(JsonTagNetTransport.class)
				&& this.vos instanceof INetTransport) {
			JsonTagNetTransport netTransportAnnotation = this.vtab.getVosCl().getAnnotation(JsonTagNetTransport.class);
			Map netTransportConfigMap = JsonTagConfigFactory.getNetTransportConfigMap(netTransportAnnotation
					.netTransportServerName());
			JtNet jtNet = JtNet.getJtNetByJsonTagNetTransportConfig(netTransportConfigMap);
			try {
				INetTransport netTransport = (INetTransport) this.vos;
				Integer bufferSizeInt = JsonTagConfigFactory.getIntegerConfigByKey(
						"buffer-size", netTransportConfigMap);
				jtNet.connect();
				// A failure on one file is logged and the loop moves on, so the other files are
				// still sent and the upload is not aborted.
				for (String fileName : netTransportFileMap.keySet()) {
					try {
						String ntPath = UrlUtil.addLastSlash(netTransport.getRemoteFilePath()) + fileName;
						// Each file goes into the remote directory from getRemoteFilePath, and
						// ntPath is only used for logging.
						jtNet.upload(this.netTransportFileMap.get(fileName).getAbsolutePath(), netTransport.getRemoteFilePath(), bufferSizeInt);
						this.jtLog.debug("net transport file [" + ntPath + "] success");
						// Only for the original upload, the remote relative URL and the full URL
						// under the configured "visit-url" base are built and logged, keyed by
						// input name.
						if (destFileName.equals(fileName)) {// 如果是上传的原文件
							String relativeVisitUrl = UrlUtil.addLastSlash(netTransport.getRemoteFilePath())
									+ destFileName;
							String relativeVisitUrlKey = inputName + "_sftp_relative_web_url";
							this.jtLog.debug(relativeVisitUrlKey + ":" + relativeVisitUrl);
							String absoluteVisitUrl = UrlUtil.addLastSlash(JsonTagConfigFactory
									.getStringConfigByKey("visit-url"))
									+ relativeVisitUrl;
							String absoluteVisitUrlKey = inputName + "_sftp_absolute_web_url";
							this.jtLog.debug(absoluteVisitUrlKey + ":" + absoluteVisitUrl);
						}
					} catch (Exception e) {
						this.jtLog.error("net transport file [" + fileName + "] error");
					}
				}
			} finally {
				if (jtNet != null) {
					jtNet.disconnect();
				}
			}
		}
	}
}
