/*
 * Reads any character stream line by line and passes each line, numbered from 1, to
 * Gscan.scanLine, together with the display file and archive path details it was built with.
 */
package com.lorvevik.gscan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;

public class TextStreamScanner {
    
    private Gscan gscan;
    private Reader readerStream;
    private File fileForDisp;
    private String virtualParents;
    private int subTmpPathLength;

    public TextStreamScanner(Gscan gscan, Reader readerStream, File fileForDisp, String virtualParents, int subTmpPathLength) {
        this.gscan = gscan;
        this.readerStream = readerStream;
        this.fileForDisp = fileForDisp;
        this.virtualParents = virtualParents;
        this.subTmpPathLength = subTmpPathLength;
    }
    
    
    void scan() throws IOException {
        BufferedReader br = null;
        String line;
        int lineNo = 0;
        
        try
        {
            br = new BufferedReader(readerStream);            

            // readLine ends lines at \n, \r or \r\n and keeps empty lines, so the numbers match
            // the text's own line numbers.
            while ((line = br.readLine()) != null)
            {
                gscan.scanLine(fileForDisp, ++lineNo, line, virtualParents, subTmpPathLength);
            }
        }
        finally
        {
            if (br != null)
            {
                // Closing the BufferedReader also closes the wrapped reader, such as a converter's
                // output stream.
                br.close();
            }
        }
    }
}
