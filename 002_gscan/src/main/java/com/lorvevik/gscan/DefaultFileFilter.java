/*
 * Decides which entries a directory walk takes. In file mode it accepts regular files whose whole
 * name matches a case-insensitive pattern, built here from a comma-separated extension list. In
 * directory mode it accepts any directory.
 */
package com.lorvevik.gscan;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultFileFilter implements FileFilter  {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIR = 2;
    
    private int type;
    private Pattern pExt;

    public DefaultFileFilter( int type )
    {
    	// With .* as the pattern, every file name passes.
    	this
    	( type
    	 ,Pattern.compile
    	  (".*")
    	);
    }
    public DefaultFileFilter( int type, String fileExtList )
    {
    	this.type = type;
    	// Turns the list into alternatives anchored at both ends: "doc,xls" becomes ^.*\.doc,xls,
    	// then ^.*\.doc$|^.*\.xls, then gets a final $, so A.DOC matches but doc.bak does not.
    	fileExtList = fileExtList.replaceAll("^", "^.*\\\\.");
    	fileExtList = fileExtList.replaceAll(",", "\\$|^.*\\\\.");
    	fileExtList = fileExtList.replaceAll("$", "\\$");
        this.pExt = Pattern.compile
        (fileExtList
        ,Pattern.CASE_INSENSITIVE
        );
    }
    public DefaultFileFilter( int type, Pattern pExt )
    {
        this.type = type;
        this.pExt = pExt;
    }
    
    // implements
    public boolean accept(File pathname )
    {
        // A file-mode filter rejects directories, so recursion needs a separate directory-mode
        // filter.
        if ( this.type == TYPE_FILE && pathname.isFile() )
        {
            Matcher m = this.pExt.matcher( pathname.getName() );
            return m.matches();
        }
        else if ( this.type == TYPE_DIR )
        {
            return pathname.isDirectory();
        }
        else
        {
            return false;
        }
    }
}
