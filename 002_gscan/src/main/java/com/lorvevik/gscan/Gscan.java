/*
 * Searches files for regular-expression matches and prints each hit on standard output as
 * path:line:start,end:rule:text. main turns the arguments, and optionally a properties file, into
 * rules and targets. scan walks each target: scanDir recurses with the two filters, and scanFile
 * picks a text source by extension (POI for doc, an external converter for xls and ppt, PdfScanner
 * for pdf, extraction into a temporary directory for zip, plain reading otherwise). Every source
 * feeds scanLine, which applies each rule to a line. Paths inside archives print as the archive
 * path, "?", then the path inside the extracted tree.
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
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipFile;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Gscan
{
    /**
     * Limit of 5 * 1024 * 1024 = 5,242,880 bytes, checked only in getTextFromBinary, so only .doc
     * files are refused for size.
     */
    private long MAX_BINARY_FILE_SIZE = 5 * 1024 * 1024;
    
    /**
     * Applied to directory listings to pick the files to scan; it is replaced by an
     * extension-based filter when a list is set.
     */
    private FileFilter fileFilter;
    private FileFilter dirFilter;
    /**
     * Stays null until an extension list is set, which is how loadConfigFile tells that -t already
     * gave one.
     */
    private String targetFileExtList;
    private String[] targetDirs;
    /**
     * Every rule is tried on every line; the command line names rules by position, the config file
     * by its name property.
     */
    private Rule[] rules;
    
    /**
     * Static, so the setters change logging for every instance and for the static helpers msg and
     * debug.
     */
    private static boolean VERBOSE_MODE = false;
    private static boolean DEBUG_MODE = false;
    
    /**
     * Each zip archive is extracted into its own uniquely named subdirectory of the JVM temporary
     * directory.
     */
    private File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    
    /**
     * Relative directory holding the xls and ppt converters, joined to the executable names in
     * getInputStreamFromBinary.
     */
    private String extracterPath = "extracter";
    
    /**
     * 생성자
     * @param   strPatterns         인자로 넘어온 패턴
     * @param   targetDirs          스캔 대상 디렉토리
     */
    public Gscan(String[] strPatterns, String[] targetDirs)
    {
        rules = new Rule[strPatterns.length];
        
        for (int i = 0; i < strPatterns.length; i++)
        {
            // Rules are named by position, so a hit from the second pattern reports rule "1".
            rules[i] = new Rule(i + "", strPatterns[i]);
        }
        
        this.targetDirs = targetDirs;
        // Both filters start permissive: any regular file name and any directory.
        fileFilter = new DefaultFileFilter(DefaultFileFilter.TYPE_FILE);
        dirFilter = new DefaultFileFilter(DefaultFileFilter.TYPE_DIR);
        // Null marks the extension list as unset, letting a config file supply one later.
        targetFileExtList = null;
    }
    
    private void setTargetFileExtList(String targetFileExtList)
    {
    	this.targetFileExtList = targetFileExtList;
    	// From now on the walk only lists files with the listed extensions.
    	fileFilter = new DefaultFileFilter(DefaultFileFilter.TYPE_FILE, targetFileExtList);
    }
    
    /**
     * 내부적으로 실제 스캔을 수행한다.
     */
    private void scan()
    {
        msg("Gscan Started !");
        
        // Targets run in argument order; an empty virtual parent and a zero prefix length make
        // their paths print as plain canonical paths.
        for (int i = 0; i < targetDirs.length; i++)
        {
            String strDir = targetDirs[i];
            File f = new File(strDir);
            
            try
            {
                if (f.isFile())
                {
                    scanFile(f, "", 0);
                }
                else if (f.isDirectory())
                {
                    scanDir(f, "", "");
                }
                else
                {
                    msg("Unknown File Type - " + f);
                }
            }
            catch (Exception e)
            {
                // A failing target, such as a directory that does not exist, is reported only in
                // debug mode, and the next target is still scanned.
                debug(e);
            }
        }
        
        msg("Gscan Finished !");
    }
    
    /**
     * 디렉토리를 재귀적으로 처리한다.
     * @param   dir             역추적하는 현재디렉토리
     * @throws  Exception       각종 에러
     */
    private void scanDir(File dir, String virtualParents, String subTmpPath) throws Exception
    {
        if (dir.exists() == false)
        {
            msg("해당 디렉토리가 존재하지 않습니다. - " + dir);
            throw new FileNotFoundException();
        }
        
        // Zero means the directory is not inside an extracted archive; otherwise this many leading
        // characters of each canonical path are the temporary directory and get replaced by
        // virtualParents plus "?".
        int subTmpPathLength = subTmpPath.length();

        // Example: with virtualParents /data/a.zip, temporary directory /tmp/123 and dir
        // /tmp/123/sub, this prints /data/a.zip?/sub/.
        msg((subTmpPathLength == 0 ? dir.getCanonicalPath() : (virtualParents + "?" + dir.getCanonicalPath().substring(subTmpPathLength))) + File.separator);
        
        // Files of this directory are scanned before any subdirectory is entered, so a directory's
        // own files are listed first.
        File[] files = dir.listFiles(fileFilter);
        
        // listFiles returns null when the directory cannot be read; that case is treated as empty.
        int filesCnt = files == null ? 0 : files.length;

        for (int i = 0; i < filesCnt; i++)
        {
            File f = files[i];
            
            try
            {
                String fn = f.getCanonicalPath();
                msg(subTmpPathLength == 0 ? fn : (virtualParents + "?" + fn.substring(subTmpPathLength)));
    
                scanFile(f, virtualParents, subTmpPathLength);
            }
            catch (FileNotFoundException fnfe)
            {
                // FileNotFoundException must be caught before its superclass IOException; in both
                // cases the loop goes on with the next file.
                msg(f + " : 파일을 찾을 수 없습니다. - ");
                debug(fnfe);
            }
            catch (IOException ioe)
            {
                msg(f + " : 파일i/o에러 - ");
                debug(ioe);
            }
        }
        
        // Subdirectories come from a second listing with the directory filter, since the file
        // filter passes only regular files.
        File[] dirs = dir.listFiles(dirFilter);
        
        int dirsCnt = dirs == null ? 0 : dirs.length;

        for (int i = 0; i < dirsCnt; i++)
        {
            try
            {
                // subTmpPath is passed unchanged, so nested directories of an extracted archive
                // strip the same prefix and still print as archive?inner path.
                scanDir(dirs[i], virtualParents, subTmpPath);
            }
            catch (Exception e)
            {
                debug(e);
            }
        }
    }
    
    
    /**
     * 파일 한개를 처리한다.
     * @param   f               대상파일
     * @param   virtualParents  가상부모경로
     * @param   subTmpPathLength
     * @throws  Exception       각종 에러
     */
    private void scanFile(File f, String virtualParents, int subTmpPathLength) throws Exception
    {
        String filenameLC = f.getName().toLowerCase();
        int idx = filenameLC.lastIndexOf(".");
        
        // The extension is the lowercase text after the last dot. With no dot, lastIndexOf gives
        // -1 and the whole name is taken: README gives readme, which falls through to plain text.
        String filenameExtLC = filenameLC.substring(idx + 1);
        
        try
        {
            if ("doc".equals(filenameExtLC))
            {
                // The whole document text is built in memory, then scanned line by line from a
                // StringReader.
                String text = getTextFromBinary(f, filenameExtLC);
                
                new TextStreamScanner
                (this
                ,new StringReader(text)
                ,f
                ,virtualParents
                ,subTmpPathLength
                ).scan();
            }
            else if ("xls".equals(filenameExtLC) || "ppt".equals(filenameExtLC))
            {
                // The converter's output is decoded as UTF-8; the stream is closed when
                // TextStreamScanner closes its reader.
                InputStream is = getInputStreamFromBinary(f, filenameExtLC);
                
                new TextStreamScanner
                (this
                ,new InputStreamReader(is,"UTF-8")
                ,f
                ,virtualParents
                ,subTmpPathLength
                ).scan();
            }
            else if ("pdf".equals(filenameExtLC))
            {
                // PdfScanner opens and closes the document itself.
                new PdfScanner
                (this
                ,f
                ,virtualParents
                ,subTmpPathLength
                ).scan();
            }
            else if ("zip".equals(filenameExtLC))
            {
                ZipFile zf = null;
                File subTmpDir = null;
                
                try
                {
                    // The archive is closed in finally whether or not extraction succeeds.
                    zf = new ZipFile(f);
                    subTmpDir = unzip(zf);
                }
                finally
                {
                    if (zf != null)
                    {
                        zf.close();
                    }
                }
                
                if (virtualParents.length() > 0)
                {
                    virtualParents = virtualParents + "?" + (f.getCanonicalPath().substring(subTmpDir.getCanonicalPath().length()));
                }
                else
                {
                    // For an archive found directly on disk, the virtual parent is its full
                    // canonical path, e.g. /data/a.zip.
                    virtualParents = virtualParents + f.getCanonicalPath();
                }
                
                if (subTmpDir == null)
                {
                    msg("zip 파일 압축해제 실패 : " + virtualParents);
                }
                else
                {
                    // The extracted directory's canonical path is the prefix cut from every inner
                    // path, so /tmp/123/x.txt prints as /data/a.zip?/x.txt.
                    scanDir(subTmpDir, virtualParents, subTmpDir.getCanonicalPath());
                    msg("deleting sub tmp dir : " + subTmpDir);
                    // Removed right after scanning. The deleteOnExit calls in unzip only cover
                    // what is left over.
                    deleteDir(subTmpDir);
                }
            }
            else
            {
                // Any other extension is read as text with FileReader, that is, in the platform
                // default charset.
                new TextStreamScanner
                (this
                ,new BufferedReader(new FileReader(f))
                ,f
                ,virtualParents
                ,subTmpPathLength
                ).scan();
            }
        }
        catch (Exception e)
        {
            // Any failure in one file, including the size limit, is printed only in debug mode,
            // and the walk continues.
            debug(e);
        }
    }
    
    /**
     * 한줄을 처리
     * @param   f               파일
     * @param   lineNo          줄번호
     * @param   line            라인값
     * @param   virtualParents  가상부모경로
     * @param   subTmpPathLength
     * @throws  IOException     
     */
    void scanLine(File f, int lineNo, String line, String virtualParents, int subTmpPathLength) throws IOException {
        // Rules run independently, so one line can yield several output lines, one per match per
        // rule.
        for (int i= 0; i < rules.length; i++) {
            checkPattern
            ( f
            , rules[i]
            , line
            , lineNo
            , virtualParents
            , subTmpPathLength
            );
        }
    }
    /**
     * 주어진 정규식으로 해당 컨텐츠를 체크한다.
     * @param   f               파일
     * @param   rule            규칙
     * @param   line            컨텐츠
     * @param   lineCnt         라인번호
     * @param   virtualParents  가상부모경로
     * @param   subTmpPathLength
     * @throws  IOException     에러
     */
    private static void checkPattern(File f, Rule rule, String line, int lineCnt, String virtualParents, int subTmpPathLength) throws IOException {
    	// The displayed name follows the same rule as in scanDir: the plain canonical path, or the
    	// virtual parent plus "?" plus the part after the temporary directory.
    	String fn = f.getCanonicalPath();
    	fn = subTmpPathLength == 0 ? fn : (virtualParents + "?" + fn.substring(subTmpPathLength));
        
        Matcher m = rule.getPattern().matcher(line);
        
        while (m.find()) {
            out(fn + ":" + lineCnt + ":" + m.start() + "," + m.end() + ":" + rule.getName() + ":" + m.group());
        }
    }
    
    /**
     * 주어진 zip 파일을 압축해제한다.
     * @param   zf                      zip파일
     * @return                          임시 디렉토리
     * @throws  IOException             IO에러
     */
    private File unzip(ZipFile zf) throws IOException
    {
        msg("unzip started : " + zf.getName());
        String filename;
        Enumeration enuList = zf.entries();
        // A fresh timestamp-named directory per archive keeps archives, including nested ones,
        // apart.
        File subTmpDir = new File(tmpDir, getUniqSubTmpDirName());
        
        subTmpDir.mkdirs();
        // Registered before its contents. deleteOnExit removes files in reverse order of
        // registration, so at exit the directory is removed after what is in it.
        subTmpDir.deleteOnExit();
        
        while (enuList.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry) enuList.nextElement();
            
            // The entry name is turned back into bytes, one per char, with ISO-8859-1 and then
            // decoded as MS949, so names written in that Korean code page read correctly.
            filename = new String(ze.toString().getBytes("8859_1"), "ms949");
            
            File tmpFile = new File(subTmpDir, filename);
            
            // 임시 디렉토리 밖을 가리키는 항목은 건너뛴다.
            if (!tmpFile.getCanonicalPath().startsWith(subTmpDir.getCanonicalPath() + File.separator))
            {
                msg("skipping entry outside tmp dir : " + filename);
                continue;
            }
            
            tmpFile.deleteOnExit();
            
            msg("unzipping : " + tmpFile);
            
            if (ze.isDirectory())
            {
                // Directory entries only create the directory; there is nothing to copy.
                tmpFile.mkdirs();
                continue;
            }
            
            // Parents are created here too, since a file entry may come before, or without, an
            // entry for its directory.
            tmpFile.getParentFile().mkdirs();
            tmpFile.getParentFile().deleteOnExit();

            InputStream is = null;
            FileOutputStream fos = null;

            try
            {
                is = zf.getInputStream(ze);                 
                fos = new FileOutputStream(tmpFile);
                byte[] buff = new byte[512];
                
                int read = 0;
                
                // Copies 512 bytes at a time until read returns -1 at the end of the entry.
                while ((read = is.read(buff, 0, buff.length)) > -1)
                {
                    fos.write(buff, 0, read);
                }
            }
            finally
            {
                // Each stream is closed only if it was opened, so a failure to open the entry
                // raises no second exception here.
                if (fos != null)
                {
                    fos.close();
                }
                
                if (is != null)
                {
                    is.close();
                }
            }
        }
        
        return subTmpDir;
    }
    
    /**
     * 메세지 출력
     * @param   msg             메세지
     */
    private static void msg(String msg) {
        // Progress goes to standard error, keeping standard output for results; debug mode turns
        // it on as well.
        if (VERBOSE_MODE || DEBUG_MODE) {
            System.err.println(msg);
        }
    }

    /**
     * 예외 출력
     * @param   th              예외
     */
    private static void debug(Throwable th) {
        // Stack traces appear only in debug mode; verbose mode alone hides them.
        if (DEBUG_MODE) {
            th.printStackTrace(System.err);
        }
    }

    
    /**
     * 디버그 메세지 출력
     * @param text              디버그 메세지
     */
    private void debug(String text) {
        if (DEBUG_MODE) {
            System.err.println(text);
        }
    }
    
    /**
     * 결과 출력
     * @param   s               출력할 문자열
     */
    private static void out(String s)
    {
        // Results are the only thing written to standard output, so they can be piped apart from
        // the messages.
        System.out.println(s);
    }
    
    /**
     * 타겟파일여부 검사
     * @param   f               파일
     * @return                  텍스트 내부 처리 대상 파일이면 true 반환
     */
    public static boolean isText(File f) {
        // Case-insensitive, e.g. NOTES.TXT gives true.
        return f.getName().toLowerCase().endsWith(".txt");
    }
    
    
    /**
     * 서브디렉토리를 지운다.
     * @param   dir             삭제대상 디렉토리
     */
    private void deleteDir(File dir)
    {
        // Children go first because File.delete removes only empty directories.
        File[] files = dir.listFiles();
        
        for (int i = 0; i < files.length; i++)
        {
            File f = files[i];
            
            if (f.isDirectory())
            {
                deleteDir(f);
            }
            else
            {
                msg("deleting : " + f);
                f.delete();
            }
        }
        
        msg("deleting : " + dir);
        dir.delete();
    }

    /**
     * 중복되지 않는 숫자로 된 서브디렉토리명을 만든다.
     * @return                          서브디렉토리명
     */
    private String getUniqSubTmpDirName()
    {
        // Names are the current milliseconds. If one is taken, it waits 100 ms and tries again
        // with a new time until a free name is found.
        String ts = System.currentTimeMillis() + "";
    
        if (new File(tmpDir, ts).exists() == false)
        {
            return ts;
        }
    
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }
    
        return getUniqSubTmpDirName();
    }

    
    /**
     * 바이너리 파일로부터 텍스트를 추출한다.
     * 허용 크기를 넘는 파일이면 예외를 던진다.
     * @param   f                   파일
     * @param   filenameExtLC       확장자
     * @return                      텍스트컨텐츠
     * @throws  Exception           각종 익셉션
     */
    private String getTextFromBinary(File f, String filenameExtLC) throws Exception
    {
        // Checked before any parsing, so a large file is never loaded; the exception is caught and
        // logged by scanFile.
        if (f.length() > MAX_BINARY_FILE_SIZE)
        {
            throw new Exception("hit max size : " + f.length() + ", " + MAX_BINARY_FILE_SIZE + ", " + f.getCanonicalPath());
        }
        
        if ("doc".equals(filenameExtLC))
        {
            // POI reads the OLE2 file system, and WordExtractor returns the document text as one
            // string.
            return new WordExtractor(new POIFSFileSystem(new FileInputStream(f))).getText();
        }
        else
        {
            throw new Exception("Unsupported file : " + filenameExtLC);
        }
    }
    
    
    /**
     * 바이너리 파일로부터 텍스트를 텍스트로 변환하는 프로세서의 스트림을 반환한다.
     * @param   f                   파일
     * @param   filenameExtLC       확장자
     * @return                      변환된 스트림
     */
    private InputStream getInputStreamFromBinary(File f, String filenameExtLC) throws IOException
    {
        // Picks the converter by extension; any other extension gets no command and a null stream.
        String cmd = null;
        String suffix = "";
        
        if ("xls".equals(filenameExtLC))
        {
            cmd = extracterPath + "/xlhtml.exe";
        }
        else if ("ppt".equals(filenameExtLC))
        {
            cmd = extracterPath + "/ppthtml.exe";
        }
        
        if (cmd == null)
        {
            return null;
        }
        
        msg("extracting text : " + f);
        // suffix is always empty here, so nothing follows the quoted path. The extracter's standard
        // error is discarded.
        cmd += " \"" + f.getCanonicalPath() + "\"" + suffix;
        Process proc = new ProcessBuilder(cmd.split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Returns the converter's standard output without waiting for the process; scanFile reads
        // it as text.
        return proc.getInputStream();
    }
    
    
    public void setVerboseMode(boolean verboseMode)
    {
        // Writes the static flag, so it also affects msg and debug calls from static code.
        VERBOSE_MODE = verboseMode;
    }
    
    public void setDebugMode(boolean debugMode)
    {
        DEBUG_MODE = debugMode;
    }
    
    /**
     * 설정 파일을 로드하여 설정 값을 설정한다.
     * 기존에 설정된 값이 있다면 설정 파일로 설정한 값을 무시한다. 
     * @param filepath 설정 파일 경로
     * @throws Exception
     */
    private void loadConfigFile(String filepath) throws Exception {
        File file = new File(filepath);
        
        // Missing or unreadable files fail before parsing; main only reports the message and keeps
        // the command-line values.
        if (file.exists() == false)
        {
            throw new Exception("File Not Exists. : " + filepath);
        }
        
        if (file.canRead() == false)
        {
            throw new Exception("Cannot Read File. : " + filepath);
        }

        Reader reader = new FileReader(file);
        Properties props = new Properties();
        
        try
        {
            // The reader is closed in finally even if parsing fails.
            props.load(reader);
        }
        finally
        {
            reader.close();
        }
        
        // Command-line values win: targets and rules are taken from the file only when none were
        // given.
        if (this.targetDirs == null || this.targetDirs.length < 1) {
        	loadTargetDirsFromProps(props);
        }
        
        if (this.rules == null || this.rules.length < 1) {
        	loadRulesFromProps(props);
        }
        
        // Read from key target_file.ext_list and used only when -t did not set a list.
        String targetFileExtList = props.getProperty("target_file.ext_list");
        if (targetFileExtList != null && this.targetFileExtList == null) {
            setTargetFileExtList(targetFileExtList);
        }
    }

	private void loadTargetDirsFromProps(Properties props) {
        // Every property whose key starts with this prefix, e.g. target_file.path.path.1=/data,
        // becomes a target; the value is the path, and the rest of the key only has to be unique.
        String prefix = "target_file.path.path.";
        // Properties enumerates its keys in no defined order, so targets are not scanned in file
        // order.
        Enumeration enuNames = props.propertyNames();
        String propName;
        String propVal;
        Vector vecDirs = new Vector();
        
        while (enuNames.hasMoreElements()) {
            propName = (String)enuNames.nextElement();
            propVal = props.getProperty(propName);
            
            if (propName.startsWith(prefix)) {
                vecDirs.add(propVal);
            }
        }
        
        String[] strDirs = new String[vecDirs.size()]; 
        vecDirs.toArray(strDirs);
        
        this.targetDirs = strDirs;
	}
	
	private void loadRulesFromProps(Properties props) {
        Hashtable htRules = new Hashtable();
        String rulePrefix = "rule.rule.";
        int rulePrefixLen = rulePrefix.length();
        Enumeration enuNames = props.propertyNames();
        String propName;
        String propVal;
        
        while (enuNames.hasMoreElements()) {
            propName = (String)enuNames.nextElement();
            propVal = props.getProperty(propName);
            
            if (propName.startsWith(rulePrefix)) {
                // Keys are grouped by the text up to the next dot after the prefix, so
                // rule.rule.a.name and rule.rule.a.regex both give rule.rule.a and fill one Rule.
                // A key with no further dot, like rule.rule.a, makes indexOf return -1 and
                // substring throw.
                String ruleKey = propName.substring(0, propName.indexOf('.', rulePrefixLen));
                Rule rule = (Rule)htRules.get(ruleKey);
                
                if (rule == null) {
                    rule = new Rule();
                    htRules.put(ruleKey, rule);
                }
                
                // Other suffixes are ignored, but they have already created a Rule for their key.
                if ((ruleKey + ".name").equals(propName)) {
                    rule.setName(propVal);
                }
                else if ((ruleKey + ".regex").equals(propName)) {
                    rule.setRegex(propVal);
                }
            }
        }
        
        Rule[] rules = new Rule[htRules.size()];
        
        // Rule order follows the Hashtable, so it is not the order in the file.
        this.rules = (Rule[])htRules.values().toArray(rules);
	}

	/**
     * Main 메소드
     * @param   args            명령행 인자
     */
    public static void main(String[] args) {
        // Without arguments, only the usage is shown.
        if (args.length < 1) {
            showUsage();
            return;
        }
        
        Vector vecTargetDirs = new Vector();
        Vector vecPatterns = new Vector();
        String targetFileExtList = null;
        boolean verboseMode = false;
        boolean debugMode = false;
        String confFilePath = null;
        
        // -e, -t and -f each take the next argument; given as the last argument they have none and
        // are ignored.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            
            if ("-v".equals(arg)) {
                verboseMode = true;
            }
            else if ("-d".equals(arg)) {
                debugMode = true;
            }
            else if ("-e".equals(arg)) {
                if (i + 1 < args.length) {
                    vecPatterns.add(args[++i]);
                }
            }
            else if ("-t".equals(arg)) {
                if (i + 1 < args.length) {
                    targetFileExtList = args[++i];
                }
            }
            else if ("-f".equals(arg)) {
                if (i + 1 < args.length) {
                    confFilePath = args[++i];
                }
            }
            else {
            	// The first bare argument is the pattern only when neither -f nor -e came before
            	// it; every later one is a target. So foo dir1 dir2 searches dir1 and dir2 for
            	// foo, while -f conf dir1 makes dir1 a target.
            	if (confFilePath == null && vecPatterns.size() < 1) {
                    vecPatterns.add(arg);
            	}
            	else {
                    vecTargetDirs.add(arg);
            	}
            }
        }
        
        // Without a config file, both a pattern and a target are required.
        if (confFilePath == null && (vecTargetDirs.size() < 1 || vecPatterns.size() < 1)) {
            showUsage();
            return;
        }
        
        String[] patterns = new String[vecPatterns.size()];
        vecPatterns.toArray(patterns);
        
        String[] targetDirs = new String[vecTargetDirs.size()];
        vecTargetDirs.toArray(targetDirs);
        
        // With -f the arrays may be empty; loadConfigFile fills them because empty counts as
        // unset.
        Gscan gscan = new Gscan(patterns, targetDirs);
        gscan.setVerboseMode(verboseMode);
        gscan.setDebugMode(debugMode);
        
        // Set before the config is loaded, so a list from -t takes precedence over the file's.
        if (targetFileExtList != null) {
        	gscan.setTargetFileExtList(targetFileExtList);
        }
        
        if (confFilePath != null) {
        	try {
            	gscan.loadConfigFile(confFilePath);
        	}
        	catch (Exception e) {
        		// Config errors appear only in verbose or debug mode, and the scan runs anyway on
        		// what the command line gave.
        		msg(e.getMessage());
                debug(e);
        	}
        }
        
        // As without -f, a missing pattern or target shows the usage.
        if (gscan.targetDirs.length < 1 || gscan.rules.length < 1) {
            showUsage();
            return;
        }
        
        gscan.scan();
    }
    
    /**
     * 명령어 사용법 표시
     */
    private static void showUsage() {
        // Usage goes to standard error, like the other messages.
        System.err.println("Synopsis:");
        System.err.println("  java com.lorvevik.gscan.Gscan [OPTION]... PATTERN FILE...");
        System.err.println("  java com.lorvevik.gscan.Gscan [OPTION]... {-e PATTERN}... FILE...");
        System.err.println();
        System.err.println("Options:");
        System.err.println("  -v    verbose mode");
        System.err.println("  -d    debug mode(increased verbosity)");
        System.err.println("  -t FILENAME_EXT_LIST");
        System.err.println("        target file type list, comma separated value ex: -t doc,xls,pdf");
    }
}
