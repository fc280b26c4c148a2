/*
 * Static file-system helpers: make a directory path, delete one file, empty and optionally remove
 * a directory, list one directory level by name suffix, and copy a file over NIO channels.
 * deleteDir relies on listFiles2, so neither descends into subdirectories.
 */
package com.fennevia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	
	/**
	 * True whenever the path exists afterwards, including when a regular file already sits there.
	 */
	public static boolean createDir(String filePath) {
		File file=new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.exists();
	}
	
	public static void deleteFile(String filePath) {
		File file=new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * @param deleteDir delete this dir or not
	 */
	public static boolean deleteDir(String dirPath,boolean deleteDir) {
		// i counts listed entries that are gone after delete, and j counts all listed entries; a
		// non-empty subdirectory survives delete, so dirPath is then kept.
		int i=0;
		int j=0;
		List<File> list = listFiles2(dirPath,"");
		j=list.size();
		for (File file : list) {
			file.delete();
			if (!file.exists()) {
				i++;
			}
		}
		if (i==j) {
			File dir=new File(dirPath);
			if (dir.exists()) {
				if (deleteDir) {
					dir.delete();
				}
			}
		}
		
		// A missing or removed dirPath lists as empty, so this also returns true in that case.
		if (listFiles2(dirPath,"").size()==0) {
			return true;
		}
		return false;
	}
	
	
	public static List<File> listFiles2(String dirPath,String filter){
		List<File> fileList=new ArrayList<>();
		File[] fs = new File(dirPath).listFiles();
		// Null means the path is not a readable directory.
		if (fs==null) {
			return fileList;
		}
		File file = null;
		for (int i = 0; i < fs.length; i++) {
			file = fs[i];
		    // Directories pass any non-null filter, and "" matches every name.
		    if (filter!=null) {
		        if (file.getName().trim().endsWith(filter)) {
					fileList.add(file);
				}else{
					if (file.isDirectory()) {
						fileList.add(file);
					}
				}
			}else{
				fileList.add(file);
			}
		}
		return fileList;
	}
	
	public static void copyFile(File sourcefile,File targetFile){
		 FileInputStream in = null;  
		 FileOutputStream out = null;  
		 FileChannel inChannel = null;  
		 FileChannel outChannel = null;  
	
		 try {  
			    in = new FileInputStream(sourcefile);  
			    out = new FileOutputStream(targetFile);  
			    inChannel =in.getChannel();  
			    outChannel = out.getChannel();  
			    // IOException is rethrown unchecked, so a caller can tell a failed copy
			    // from a successful one.
			    inChannel.transferTo(0, inChannel.size(), outChannel);  
		 } catch (IOException e) {  
			    throw new RuntimeException(e);  
		 }finally{
			 // Close errors are only printed and never replace the outcome of the copy.
			 try {
				 if (in != null) in.close();
				 if (inChannel != null) inChannel.close();
				 if (out != null) out.close();
				 if (outChannel != null) outChannel.close();
			 } catch (IOException e) {
				 e.printStackTrace();  
			 }
		 }
	}

}
