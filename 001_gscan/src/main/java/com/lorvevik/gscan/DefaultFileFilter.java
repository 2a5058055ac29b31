/*
 * Directory-listing filter with its mode fixed at construction: file mode accepts only regular
 * files whose name ends in .xls, .doc, .ppt or .pdf in any letter case, and directory mode accepts
 * only directories.
 */
package com.lorvevik.gscan;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultFileFilter implements FileFilter{

	public static final int TYPE_FILE = 1;
	public static final int TYPE_DIR = 2;
	
	private int type;
	private Pattern pExt;
	
	public DefaultFileFilter(int type){
		pExt = Pattern.compile("^.*\\.xls$|^.*\\.doc$|^.*\\.ppt$|^.*\\.pdf$", Pattern.CASE_INSENSITIVE);
		this.type = type;
	}
	
	
	public boolean accept(File f) {
		if(type == TYPE_FILE && f.isFile()){
			Matcher m = pExt.matcher(f.getName());
			return m.matches();
		}else if(type == TYPE_DIR){
			return f.isDirectory();
		}
		return false;
	}

}
