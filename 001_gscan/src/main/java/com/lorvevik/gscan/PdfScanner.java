package com.lorvevik.gscan;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * A Writer fed by PDFTextStripper that hands each non-blank line to Gscan.scanLine. Blank and
 * whitespace-only lines are neither counted nor carried into the next line.
 */
public class PdfScanner extends Writer{

	private File file;
	private String virtualParents;
	private int subTmpPathLength;
	private StringBuffer line = new StringBuffer();
	private int lineNo = 0;

	public PdfScanner(File file, String virtualParents, int subTmpPathLength){
		this.file = file;
		this.virtualParents = virtualParents;
		this.subTmpPathLength = subTmpPathLength;
	}

	void scan() throws IOException{
		PDDocument doc = PDDocument.load(file);
		try{
			new PDFTextStripper().writeText(doc, this);
		}finally{
			doc.close();
		}
	}

	public void close() throws IOException{
	}

	public void flush() throws IOException{
	}

	public void write(char[] cbuf, int off, int len) throws IOException{
		for(int i=off; i<off+len; i++){
			char c = cbuf[i];
			if(c == '\r' || c == '\n'){
				if(line.toString().trim().length() > 0){
					Gscan.scanLine(file, ++lineNo, line.toString(), virtualParents, subTmpPathLength);
				}
				line = new StringBuffer();
			}else{
				line.append(c);
			}
		}
	}
}
