/*
 * Searches the files and directories named on the command line for ID-like numbers, card numbers
 * and mobile numbers, printing each hit to standard output and all progress and errors to standard
 * error. scan routes each argument to scanFile or scanDir, and scanDir walks the tree through the
 * two filters. scanFile chooses a text source by extension, and the line-based sources feed
 * TextStreamScanner, which calls scanLine for every line. A .zip is extracted under tmpDir and
 * walked as a directory, with virtualParents and the temp path length used to report inner files
 * as archive?inner-path.
 */
package com.lorvevik.gscan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipFile;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Gscan {
	

	/**
	 * The file filter keeps only .xls, .doc, .ppt and .pdf, so scanFile's zip and default branches
	 * are reached only for files named directly on the command line.
	 */
	private FileFilter defaultFileFilter = new DefaultFileFilter(DefaultFileFilter.TYPE_FILE);
	private FileFilter defaultDirFilter = new DefaultFileFilter(DefaultFileFilter.TYPE_DIR);
	
	/**
	 * Each alternative is a non-digit or line start, two digits, month 01-12, day 01-31, an
	 * optional hyphen, a digit 1 to 4, six digits, then a non-digit or line end; the boundary
	 * characters are part of the match, so "a9001011234567b" is reported whole.
	 */
	private static Pattern Pattern_Jumin  = Pattern.compile("([\\D]|[\\s]|^)[0-9]{2}0[1-9]0[1-9](-)?(1|2|3|4)[0-9]{6}([\\D]|$|[\\s])|([\\D]|[\\s]|^)[0-9]{2}0[1-9][12][0-9](-)?(1|2|3|4)[0-9]{6}([\\D]|$|[\\s])|([\\D]|[\\s]|^)[0-9]{2}0[1-9]3[01](-)?(1|2|3|4)[0-9]{6}([\\D]|$|[\\s])|([\\D]|[\\s]|^)[0-9]{2}1[012]0[1-9](-)?(1|2|3|4)[0-9]{6}([\\D]|$|[\\s])|([\\D]|[\\s]|^)[0-9]{2}1[012][12][0-9](-)?(1|2|3|4)[0-9]{6}([\\D]|$|[\\s])|([\\D]|[\\s]|^)[0-9]{2}1[012]3[01](-)?(1|2|3|4)[0-9]{6}([\\D]|$|[\\s])");
	/**
	 * Four groups of four digits, with one hyphen or one space between each pair; the separators
	 * may mix, as in "1234-5678 9012-3456".
	 */
	private static Pattern Pattern_Credit = Pattern.compile("([\\D]|[\\s]|^)[0-9]{4}(-|[ ])[0-9]{4}(-|[ ])[0-9]{4}(-|[ ])[0-9]{4}([\\D]|[\\s]|$)");
	/**
	 * Matches forms such as "010-1234-5678", "011 123 4567" and "01012345678": prefix, optional
	 * separator, three or four digits, optional separator, four digits.
	 */
	private static Pattern Pattern_CellPhone = Pattern.compile("([\\D]|[\\s]|^)(01([0|1|6|7|8|9])(\\)|-|\\s)?([\\s]{0,1})([0-9]{3,4})(-|\\s)?([0-9]{4}))([\\D]|$|[\\s])"); 
	
	
	private static Pattern Pattern_Test = Pattern.compile("습니다");

	/**
	 * Root under which each archive gets its own subdirectory, named by getUniqSubTmpDirName.
	 */
	private File tmpDir = new File("d:/z/tmp");
	/**
	 * Relative prefix for xlhtml.exe and ppthtml.exe, so it resolves against the working
	 * directory.
	 */
	private String extracterPath = "extracter";

	
	/**
	 * 파라미터로 넘어온 경로 처리
	 * 파일이면 바로 스캔
	 * 디렉토리이고 존재하면 재귀적으로 스캔
	 * @param dirs
	 */
	private void scan(String[] dirs){
		msg("Gscan Started !");
		
		for(int i=0; i<dirs.length; i++){
			String strDir = dirs[i];

			File f = new File(strDir);
			
			// An exception from one argument is printed and the loop moves on to the next.
			try {
				if(f.isFile()){
					scanFile(f, "", 0);
				}else if(f.isDirectory()){
					scanDir(f, "", "");
				}else {
					msg("알 수 없는 파일 형식 - " + f);
				}
			} catch (Exception e) {
				debug(e);
			}

		}
		
		msg("Gscan Finished !");
	}
	
	/**
	 * 디렉토리 처리
	 * 하위 파일은 scanFile, 디렉토리는 scanDir 처리
	 * @param dir
	 * @param virtualParents
	 * @param subTmpPath
	 * @throws Exception
	 */
	private void scanDir(File dir, String virtualParents, String subTmpPath) throws Exception{
		// Throwing lets the caller's catch print a stack trace and continue with its other
		// entries.
		if(!dir.exists()){
			msg("해당 디렉토리가 존재하지 않습니다. - " + dir);
			throw new FileNotFoundException();
		}
		// Zero length means a real directory printed as its canonical path; otherwise the temp
		// prefix is cut and virtualParents plus '?' prepended, so d:\z\tmp\12345\sub under archive
		// /data/a.zip prints as /data/a.zip?\sub.
		int subTmpPathLength = subTmpPath.length();
		msg( ((subTmpPathLength == 0) ? dir.getCanonicalPath() : (virtualParents + "?" + dir.getCanonicalPath().substring(subTmpPathLength))) + File.separator);
		
		// Files are scanned before subdirectories; listFiles gives null for an unreadable
		// directory, which counts as empty.
		File[] files = dir.listFiles(defaultFileFilter);
		int filesCnt = (files == null) ? 0 : files.length;  
		for(int i=0; i<filesCnt; i++){
			File f = files[i];
			try {
				// getCanonicalPath can throw IOException, and catching it here keeps one bad entry
				// from ending the listing.
				String fn = f.getCanonicalPath();
				msg((subTmpPathLength == 0 ) ? fn : (virtualParents + "?" + fn.substring(subTmpPathLength)));
				scanFile(f, virtualParents, subTmpPathLength);
			}catch (FileNotFoundException fnfe){
				msg(f + " : 파일을 찾을 수 없습니다. - ");
				debug(fnfe);
			}catch(IOException ioe){
				msg(f + " : 파일i/o에러 - ");
				debug(ioe);
			}
		}
		File[] dirs = dir.listFiles(defaultDirFilter);
		int dirsCnt = (dirs == null) ? 0 : dirs.length;  
		for(int i=0; i<dirsCnt; i++){
			File f = dirs[i];
			try {
				// Subdirectories recurse with the same virtualParents and temp prefix.
				scanDir(f, virtualParents, subTmpPath);
			} catch (Exception e) {
				debug(e);
			}
		}
	}

	
	
	/**
	 * 파일 처리
	 * 파일 타입에 따라서 별도의 line read 방법 사용
	 * zip 파일 타입인 경우만 Recursive
	 * @param f
	 * @param virtualParents
	 * @param subTmpPathLength
	 * @throws Exception
	 */
	private void scanFile(File f, String virtualParents, int subTmpPathLength) throws Exception {
		// "Report.XLS" gives "xls"; a name with no dot gives lastIndexOf -1, so substring(0) makes
		// the whole name, such as "readme", the extension and it falls to the default branch.
		String filenameLC = f.getName().toLowerCase();
		int idx = filenameLC.lastIndexOf(".");
		String filenameExtLC = filenameLC.substring(idx+1);
		
		try {
			if("doc".equals(filenameExtLC)){
				// POI returns the whole document as one string, which TextStreamScanner then
				// splits into lines.
				String text = getTextFromBinary(f, filenameExtLC);
				new TextStreamScanner(new StringReader(text), f, virtualParents, subTmpPathLength).scan();
			}else if("xls".equals(filenameExtLC) || "ppt".equals(filenameExtLC)){
				// The extracter process's output is decoded as UTF-8.
				InputStream is = getInputStreamFromBinary(f, filenameExtLC);
				new TextStreamScanner(new InputStreamReader(is, "UTF-8"), f, virtualParents, subTmpPathLength).scan();
			}else if("pdf".equals(filenameExtLC)){
				new PdfScanner(f, virtualParents, subTmpPathLength).scan();
			}else if("zip".equals(filenameExtLC)){
				// The archive is extracted into a fresh temp directory, scanned as a directory and
				// then deleted. Only its .xls, .doc, .ppt and .pdf files are scanned, as in any directory.
				ZipFile zf = null;
				File subTmpDir = null;
				
				try {
					zf = new ZipFile(f);
					subTmpDir = unzip(zf);			
				} finally {
					if(zf != null) zf.close();
				}
				// For a top-level archive virtualParents becomes its real path, e.g. /data/a.zip,
				// so inner files print as /data/a.zip?\inner.doc.
				if(virtualParents.length() > 0){
					virtualParents = virtualParents + "?" + f.getCanonicalPath().substring(subTmpDir.getCanonicalPath().length());
				}else{
					virtualParents = virtualParents + f.getCanonicalPath();
				}
				
				if(subTmpDir == null){
					msg("zip 파일 압축해제 실패 : " + virtualParents);
				}else{
					// The temp directory's canonical path is the prefix that scanDir and
					// checkPattern cut from inner paths.
					scanDir(subTmpDir, virtualParents, subTmpDir.getCanonicalPath());
					
					msg("deleting sub tmp dir : " + subTmpDir);
					deleteDir(subTmpDir);
				}
			}else{
				// FileReader decodes with the platform default charset.
				new TextStreamScanner(new BufferedReader(new FileReader(f)), f, virtualParents, subTmpPathLength).scan(); // default
			}
		} catch (Exception e) {
			// Failures inside one file are printed and not rethrown, so callers go on to the next
			// file.
			debug(e);
		}		
	}
	
	/**
	 * The line is echoed to standard error, then each pattern is checked separately, so one line
	 * can produce several hits.
	 */
	static void scanLine(File f, int lineNo, String line, String virtualParents, int subTmpPathLength) throws IOException{

		System.err.println(lineNo + " : " + line);
		
		checkPattern(f, Pattern_Jumin, "주민등록", line, lineNo, virtualParents, subTmpPathLength);
		checkPattern(f, Pattern_Credit, "신용카드", line, lineNo, virtualParents, subTmpPathLength);
		checkPattern(f, Pattern_CellPhone, "핸드폰", line, lineNo, virtualParents, subTmpPathLength);
	}
		

	/**
	 * Each match prints "path:line:start,end:label:text". Start and end are character offsets in
	 * the line, and the text may include the boundary character the pattern consumed. Each search
	 * after a match starts at its last character, so two numbers one character apart are both found.
	 */
	private static void checkPattern(File f, Pattern pattern, String desc, String line, int lineCnt, String virtualParents, int subTmpPathLength) throws IOException {
		
		// Same path rule as scanDir: the real path when subTmpPathLength is 0, otherwise
		// virtualParents, '?' and the part past the temp prefix.
		String fn = f.getCanonicalPath();
		fn = (subTmpPathLength == 0 ) ? fn : (virtualParents + "?" + fn.substring(subTmpPathLength)); 
		
		Matcher m = pattern.matcher(line);
		int from = 0;
		while(m.find(from)){
			out(fn + ":" + lineCnt + ":" + m.start() + "," + m.end() + ":" + desc + ":" + m.group());
			from = m.end() - 1;
		}
	}
	
	/**
	 * Extracts every entry into a new subdirectory of tmpDir and returns it, never null; failures
	 * arrive as IOException.
	 */
	@SuppressWarnings("unchecked")
	private File unzip(ZipFile zf) throws IOException{
		msg("unzip started : " + zf.getName());
		Enumeration<ZipEntry> enuList = zf.entries();
		ZipEntry ze = null;  
		InputStream is = null;
		FileOutputStream fos = null;
		File tmpFile = null;

		File subTmpDir = new File(tmpDir, getUniqSubTmpDirName());
		subTmpDir.mkdirs();

		while(enuList.hasMoreElements()) { 
			ze = enuList.nextElement();
			// Entry names are turned back into raw bytes through ISO-8859-1 and decoded as MS949,
			// the Korean Windows code page.
			String filename = new String(ze.toString().getBytes("8859_1"), "ms949");
			tmpFile = new File(subTmpDir ,filename);

			msg("unzipping : " + tmpFile);

			// 압축해제 디렉토리 밖을 가리키는 엔트리는 건너뜀
			if(!tmpFile.getCanonicalPath().startsWith(subTmpDir.getCanonicalPath() + File.separator)){
				msg("skipping : " + tmpFile);
				continue;
			}

			if(ze.isDirectory()) { //디렉토리일때
				tmpFile.mkdirs();
			}else{
				
				// Parents are created because a file entry can come before, or without, its
				// directory entry.
				tmpFile.getParentFile().mkdirs();
				try{
					is = zf.getInputStream(ze);
					fos = new FileOutputStream(tmpFile);
					byte[] buff = new byte[512];
					int read = 0;
					// read returns -1 at the end of the entry.
					while ((read = is.read(buff, 0 , buff.length)) > -1) {
						fos.write(buff, 0, read);
					} // end of while 
				}catch(IOException e){
					// A damaged archive leaves no partial extraction behind.
					if(fos != null) fos.close();
					deleteDir(subTmpDir);
					throw e;
				}finally{
					if(fos != null) fos.close();
					if(is != null) is.close();
				}

			}

		} // end of while
		return subTmpDir;
	}


	/**
	 * Only out writes to standard output, so findings can be redirected apart from progress
	 * messages.
	 */
	private void msg(String msg){
		
		System.err.println(msg);
	}
	private void debug(Throwable th){
		
		th.printStackTrace(System.err);
	}
	private static void out(String s){
		
		System.out.println(s);
	}
	
	public static boolean isText(File f){
		return f.getName().toLowerCase().endsWith(".txt");
	}
	public static void main(String[] args) {

		new Gscan().scan(args);
	}
	
	/**
	 * Contents go first because File.delete removes only empty directories; failed deletes are
	 * ignored.
	 */
	private void deleteDir(File dir){
		File[] files = dir.listFiles();
		for(int i=0; i<files.length; i++){
			File f = files[i];
			if(f.isDirectory()){
				deleteDir(f);
			}else{
				msg("deleting : " + f);
				f.delete();
			}
		}
		msg("deleting : " + dir);
		dir.delete();
	}


	
	/**
	 * Uses the current time in milliseconds; if that name is taken it waits 100 ms and retries
	 * until a free name appears.
	 */
	private String getUniqSubTmpDirName(){

		String str = ""+System.currentTimeMillis();
		File f = new File(tmpDir, str);  
		if(!f.exists()){

			return str;
		} 

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return getUniqSubTmpDirName();
	}

	
	/**
	 * Only .doc is handled; any other extension throws, which scanFile's catch prints.
	 */
	private String getTextFromBinary(File f, String filenameExtLC) throws Exception{
		if("doc".equals(filenameExtLC)){
			return new WordExtractor(new POIFSFileSystem(new FileInputStream(f))).getText();
		}else{
			throw new Exception("Unsupported file : "+filenameExtLC);   
		}
	}
	

	/**
	 * Maps .xls to xlhtml.exe and .ppt to ppthtml.exe under extracterPath.
	 */
	private InputStream getInputStreamFromBinary(File f, String filenameExtLC) throws IOException{
		
		String cmd = null; 
		String suffix = "";
		if("xls".equals(filenameExtLC)){
			cmd = extracterPath + "/xlhtml.exe";
		}else if("ppt".equals(filenameExtLC)){
			cmd = extracterPath + "/ppthtml.exe";
		}
		
		if(cmd != null){
			msg("extracting text : " + f);
			cmd += " \"" + f.getCanonicalPath() + "\"" + suffix;
			
			// The extracter's standard output is read as the document text, and its standard error
			// is discarded. The path is quoted for the command line.
			Process proc = new ProcessBuilder(cmd.split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// The caller reads this stream to its end; the Process object itself is not kept.
			return proc.getInputStream();
		}

		// scanFile calls this only for xls and ppt, so it does not receive this null.
		return null;
	}
	
}
