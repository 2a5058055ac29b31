/*
 * Scans PDF text by acting as the Writer that PDFBox's text stripper writes into. Characters
 * gather into a line buffer, and each carriage return or line feed hands the buffered line to
 * Gscan.scanLine unless it is blank.
 */
package com.lorvevik.gscan;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PdfScanner extends Writer {
    
    private Gscan gscan;
    private File file;
    private String virtualParents;
    private int subTmpPathLength;
    private StringBuffer line = new StringBuffer();
    /**
     * Counts only non-blank lines, so \r\n pairs and blank lines do not advance it.
     */
    private int lineNo = 0;

    public PdfScanner
    (Gscan gscan
    ,File file
    ,String virtualParents
    ,int subTmpPathLength
    ) {
        this.gscan = gscan;
        this.file = file;
        this.virtualParents = virtualParents;
        this.subTmpPathLength = subTmpPathLength;
    }
    
    
    void scan() throws IOException {
        PDFTextStripper pts = new PDFTextStripper();
        // Pages are 1-based; Integer.MAX_VALUE as the end page takes every page.
        pts.setStartPage(1);
        pts.setEndPage(Integer.MAX_VALUE);
        PDDocument doc = PDDocument.load(file);
        try
        {
            pts.writeText(doc, this);
        }
        finally
        {
            // An unclosed document prints a warning on stderr when it is finalized.
            doc.close();
        }
    }
    
    
    /**
     * Nothing to release here; the document is closed in scan.
     */
    public void close() throws IOException {
        
    }


    public void flush() throws IOException {
        
    }


    public void write(char[] cbuf, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            char c = cbuf[i];

            if (c == '\r' || c == '\n') {
                if (line.toString().trim().length() > 0) {
                    gscan.scanLine(file, ++lineNo, line.toString(), virtualParents, subTmpPathLength);
                }
                line = new StringBuffer();
            }
            else {
                line.append(c);
            }
        }
    }
}
