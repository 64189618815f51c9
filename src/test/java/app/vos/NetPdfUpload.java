package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagConvertFile;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.annotation.file.JsonTagUploadAction;

/** upload of a pdf, "converted" to pdf (itself) and passed on by net transport like NetUpload. */
@JsonTagAnnotation(namespace = "/app", actionValue = "net_pdf_upload")
@JsonTagUploadAction(isRename = false, permitFileExtensionArray = { "pdf" })
@JsonTagConvertFile(permitConvertFileExtensionArray = { "pdf" }, convertFileExtension = "pdf")
@JsonTagNetTransport(netTransportServerName = "test-ftp")
public class NetPdfUpload extends NetUpload {
}
