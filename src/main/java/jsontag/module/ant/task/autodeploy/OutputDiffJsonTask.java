/*
 * Compares an old and a new version of a file or directory tree and records the differences.
 * Entries are matched by name and kind, and files are compared by MD5. Changed and added files are
 * copied into diffPath, and a JSON array of DiffBean records with op add, modify or delete is
 * written to projectDiffJson. execute first rewrites oldPath, newPath and diffPath as absolute
 * forward-slash paths. compareInDir and setDiffList then read those fields as the roots for every
 * DiffBean, so they depend on that rewrite happening first. compareInDir recurses through matching
 * subdirectories, and setDiffList expands added or deleted directories into their files.
 */
package jsontag.module.ant.task.autodeploy;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsontag.json.JtJSONArray;
import jsontag.module.ant.bean.DiffBean;
import jsontag.util.UrlUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 工程项目差量输出任务
 */
public class OutputDiffJsonTask extends Task {
	
	private String oldPath;
	private String newPath;
	private String projectName;//不含后缀的包名
	private String diffPath; 
	/**
	 * Path of the JSON file the diff list is written to.
	 */
	private String projectDiffJson;
	
	

	public void execute() {
		try {
			System.out.println("oldPath "+oldPath);
			System.out.println("newPath "+newPath);
			System.out.println("diffPath "+diffPath);
			System.out.println("projectDiffJson "+projectDiffJson);
			
			// projectName is not checked here; it is used only in directory mode.
			if(StringUtils.isEmpty(oldPath)||StringUtils.isEmpty(newPath)||StringUtils.isEmpty(diffPath)||StringUtils.isEmpty(projectDiffJson)){
				throw new RuntimeException("args error,pls check");
			}
			
			File oldFile=new File(oldPath);
			File newFile=new File(newPath);
			File diffFile=new File(diffPath);
			File projectDiffJsonFile = new File(projectDiffJson);
			
			// These fields are overwritten so later DiffBean roots match the absolute paths that
			// File.getAbsolutePath returns.
			oldPath=UrlUtil.unifyToForwardSlash(oldFile.getAbsolutePath());
			newPath=UrlUtil.unifyToForwardSlash(newFile.getAbsolutePath());
			diffPath=UrlUtil.unifyToForwardSlash(diffFile.getAbsolutePath());
			
			System.out.println("oldPath "+oldPath);
			System.out.println("newPath "+newPath);
			System.out.println("diffPath "+diffPath);
			
			// Single-file mode: when the MD5 sums are equal nothing is copied and the JSON file is
			// not written.
			if(oldFile.isFile()&&newFile.isFile()){
				if(!FileUtil.getFileMD5(oldFile).equals(FileUtil.getFileMD5(newFile))){
					List<DiffBean> diffList = new ArrayList<>();
					DiffBean dib=new DiffBean("modify", newFile.getAbsolutePath(),newPath);
					// In this mode the file goes straight under diffPath, without a projectName
					// subfolder.
					FileUtil.copyFile(newFile,new File(diffPath+File.separator+dib.getName()));
					diffList.add(dib);
					FileUtil.write(projectDiffJsonFile, JtJSONArray.toJSONString(diffList));
				}
			}
			else{
				// A file paired with a directory, or a path that does not exist, ends in the "not
				// valid file" exception.
				if(newFile.isDirectory()&&oldFile.isDirectory()){
					
					List<DiffBean> diffList = new ArrayList<>();
					compareInDir(diffList,newFile,oldFile);
					
					for(DiffBean dib:diffList){
						// Deleted entries have no new file to copy, but they stay in the JSON
						// written below.
						if("delete".equals(dib.getOp())) {
							continue;
						}
						
						// Mirrors the new tree's layout under diffPath/projectName, creating the
						// folders as needed.
						File dest=new File(UrlUtil.addLastSlash(diffPath)+UrlUtil.addLastSlash(projectName)+dib.getRelativeDir());
						if(!dest.exists()){
							dest.mkdirs();
						}
						
						// The source path is rebuilt from newPath, relativeDir and name, so it
						// depends on how DiffBean split the absolute path against newPath.
						FileUtil.copyFile(new File(newPath+dib.getRelativeDir()+File.separator+dib.getName()), new File(UrlUtil.addLastSlash(dest.getAbsolutePath())+dib.getName()));
					}
					
					String json = JtJSONArray.toJSONString(diffList);
					FileUtil.write(projectDiffJsonFile, json);
					System.out.println("projectDiffJson size:"+diffList.size());
					System.out.println("projectDiffJson:"+json);
				}
				else{
					throw new RuntimeException("not valid file");
				}
				
			}
			
		} catch (NoSuchAlgorithmException e) {
			// Only checked exceptions are wrapped here; the RuntimeExceptions thrown above reach
			// Ant unwrapped.
			throw new BuildException(e);
		} catch (IOException e) {
			throw new BuildException(e);
		}
		
	}
	

	/**
	 * 比较同目录
	 * @param diffList
	 * @param newParentFile
	 * @param oldParentFile
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	private void compareInDir(List<DiffBean> diffList, File newParentFile, File oldParentFile) throws NoSuchAlgorithmException, IOException {
		System.out.println("newParentFile:"+newParentFile.getName());
		System.out.println("oldParentFile:"+oldParentFile.getName());
		// Both arguments must be directories; otherwise nothing is added to diffList.
		if(newParentFile.isDirectory()&&oldParentFile.isDirectory()){
			File[] newParent=newParentFile.listFiles();
			File[] oldParent=oldParentFile.listFiles();
			
			List<File> add=new ArrayList<>();
			List<File> modify=new ArrayList<>();
			// All old entries start out as deletions; each one matched by name and kind (file or
			// directory) is removed, and whatever is left was deleted.
			List<File> delete=new ArrayList<>(Arrays.asList(oldParent));
			
			// Every new entry is checked against every old entry, so the cost is the product of
			// the two directory sizes.
			for(int i=0;i<newParent.length;i++){
				// differentNameCount counts old entries with a different name. If all of them differ, for
				// example 3 of 3, the new entry has no match and counts as added.
				int differentNameCount=0;
				for(int j=0;j<oldParent.length;j++){
					// 比较
					if(newParent[i].getName().equals(oldParent[j].getName())){
						//同名同类型的移出删除列表，剩下的最后是删除；文件与目录互换则为新增
						if(newParent[i].isDirectory()==oldParent[j].isDirectory()){
							delete.remove(oldParent[j]);
						}else{
							// A name that changed from file to directory, or back, counts as
							// added, and its old entry stays in delete.
							add.add(newParent[i]);
						}
						//同样为文件
						if(newParent[i].isFile()&&oldParent[j].isFile()){
							System.out.println("old:"+oldParent[j].getAbsolutePath());
							System.out.println("new:"+newParent[i].getAbsolutePath());
							//比较MD5
							if(!FileUtil.getFileMD5(oldParent[j]).equals(FileUtil.getFileMD5(newParent[i]))){
								modify.add(newParent[i]);
							}
						}
						
						//同样为目录，进行递归比较
						if(newParent[i].isDirectory()&&oldParent[j].isDirectory()){
							// The recursive call appends deeper differences to diffList before
							// this level's add, modify and delete entries.
							compareInDir(diffList,newParent[i],oldParent[j]);
						}
					}
					// 名称不同，计数
					else{
						differentNameCount++;
					}
				}
				//旧目录中没有同名项，则为新增
				if(differentNameCount==oldParent.length){
					add.add(newParent[i]);
				}
			}
			
			System.err.println("add:"+Arrays.toString(add.toArray()));
			System.err.println("modify:"+Arrays.toString(modify.toArray()));
			System.err.println("delete:"+Arrays.toString(delete.toArray()));
			
			//三个差分list汇总到diffList，目录递归展开为文件
			//add，相对新路径
			for(File file:add){
				// An added directory is expanded into all of its files, relative to newPath.
				setDiffList(diffList,file,"add",newPath);
			}
			
			//modify，相对新路径
			for(File file:modify){
				// Only files reach modify, so each entry is added as is, without expanding it.
				diffList.add(new DiffBean("modify",file.getAbsolutePath(),newPath));
			}
			
			//delete，相对旧路径
			for(File file:delete){
				// Deleted entries are taken relative to oldPath because they exist only in the old
				// tree.
				setDiffList(diffList,file,"delete",oldPath);
			}
		}
	}
	
	
	/**
	 * 辅助方法，将文件（目录则递归展开）加入差量list
	 * @param diffList
	 * @param file
	 * @param op
	 * @param root
	 */
	private void setDiffList(List<DiffBean> diffList,File file,String op,String root){
		// An empty directory adds nothing, so empty added or deleted directories never appear in
		// the output.
		if(file.isDirectory()) {
			for(File sub:file.listFiles()){
				setDiffList(diffList,sub,op,root);
			}
		}
		else {
			diffList.add(new DiffBean(op, file.getAbsolutePath(),root));
		}
	}
	

	public String getOldPath() {
		return oldPath;
	}


	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}


	public String getNewPath() {
		return newPath;
	}


	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}
	

	public String getProjectName() {
		return projectName;
	}


	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}


	public String getDiffPath() {
		return diffPath;
	}


	public void setDiffPath(String diffPath) {
		this.diffPath = diffPath;
	}


	public String getProjectDiffJson() {
		return projectDiffJson;
	}


	public void setProjectDiffJson(String projectDiffJson) {
		this.projectDiffJson = projectDiffJson;
	}


	public static void main(String[] args) {
		
	}
	
	
	
	
	
}
