package com.lorvevik.gscan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;

/**
 * Feeds a reader line by line into Gscan.scanLine. Line numbers start at 1.
 */
public class TextStreamScanner {
	
	private Reader readerStream;
	private File fileForDisp;
	private String virtualParents;
	private int subTmpPathLength;
	/**
	 * 라인 챙길때는 BufferedReader로 감싸진다.
	 * 파일 객체가 아니라 스트림 객체일때 라인 개념이없다 한 라인이 너무 길다면 OutOfMemory Error가 발생 한다.
	 * @param readerStream
	 * @param fileForDisp 로그 남기기 위해 (이 객체가 스트림이 아닌 파일 객체임을 가정한다.)
	 */
	public TextStreamScanner(Reader readerStream, File fileForDisp, String virtualParents, int subTmpPathLength){
		this.readerStream = readerStream;
		this.fileForDisp = fileForDisp;
		this.virtualParents = virtualParents;
		this.subTmpPathLength = subTmpPathLength;
	}

	/**
	 * Closing the BufferedReader in finally also closes the wrapped reader, even when scanning
	 * throws.
	 */
	void scan() throws IOException{
		BufferedReader br = null;
		String line;
		int lineNo = 0;
		
		try {
			br = new BufferedReader(readerStream);
			while((line = br.readLine()) != null){
				lineNo++;
				Gscan.scanLine(this.fileForDisp, lineNo, line, this.virtualParents, this.subTmpPathLength);
			}
		} finally {
			if(br != null) br.close();
		}
	}
	
	
}
