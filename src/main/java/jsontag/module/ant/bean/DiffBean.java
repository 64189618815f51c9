package jsontag.module.ant.bean;

import jsontag.util.UrlUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * <p>Title:DiffBean </p>
 * <p>Description: </p>
 */
public class DiffBean {
	
	//diff 示例:
	//[{"op":"add","name":"aaa.txt","relativeDir":"/"},{"op":"modify","name":"a.txt","relativeDir":"/"},{"op":"delete","name":"222.png","relativeDir":"/dir1/"},{"op":"modify","name":"a.xml","relativeDir":"/META-INF/"}]
	
	public static final String OP_ADD = "add";
	/**
	 * op must match these values exactly, because DeployDiffTask rejects any other value.
	 */
	public static final String OP_MODIFY = "modify";
	public static final String OP_DELETE = "delete";
	
	private String op;
	
	private String relativeDir;
	
	private String name;


	public DiffBean() {
		super();
	}

	/**
	 * Title:
	 * @param op
	 * @param filePath
	 * @param root
	 */
	public DiffBean(String op,String filePath,String root) {
		super();
		this.op = op;
		// Parent directory with forward slashes and every occurrence of root removed, e.g.
		// "C:\w\app\dir1\a.png" with root "C:/w/app" gives "/dir1", with no trailing slash.
		this.relativeDir = UrlUtil.unifyToForwardSlash(FilenameUtils.getFullPathNoEndSeparator(filePath)).replace(root, "");//网络地址只需要/,不需要\
		// Only the last path segment is kept, e.g. "a.png".
		this.name = FilenameUtils.getName(filePath);
	}

	/**
	 * @return the op
	 */
	public String getOp() {
		return op;
	}

	/**
	 * @param op the op to set
	 */
	public void setOp(String op) {
		this.op = op;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the relativeDir
	 */
	public String getRelativeDir() {
		return relativeDir;
	}

	/**
	 * @param relativeDir the relativeDir to set
	 */
	public void setRelativeDir(String relativeDir) {
		this.relativeDir = relativeDir;
	}
	


}
