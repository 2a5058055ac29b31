/*
 * Drives the scanner end to end: run calls Gscan.main with both standard streams captured, sample
 * copies resources into a temporary folder, and output is compared exactly. Each hit line reads
 * path:line:start,end:label:text, where the span also takes in one non-digit character on each
 * side of a match when there is one. Tests that see line numbers shift per format rewrite the
 * lines from hits with replace.
 */
package com.lorvevik.gscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Gscan.main as a user does, from stubs/ (surefire's working directory), and reads what it
 * prints.
 */
public class GscanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String err;

	/**
	 * Both streams become UTF-8 buffers so the Korean labels compare byte for byte, and they are
	 * restored in finally even if main throws; err keeps stderr for later assertions.
	 */
	private String run(String... args) throws Exception{
		PrintStream out0 = System.out, err0 = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setErr(new PrintStream(errBytes, true, "UTF-8"));
		try{
			Gscan.main(args);
		}finally{
			System.setOut(out0);
			System.setErr(err0);
		}
		err = errBytes.toString("UTF-8");
		return out.toString("UTF-8");
	}

	/** Copies a sample of src/test/resources to a path under the temp folder and returns it. */
	private String sample(String name, String to) throws Exception{
		File f = new File(tmp.getRoot(), to);
		f.getParentFile().mkdirs();
		Files.copy(getClass().getResourceAsStream("/" + name), f.toPath());
		// Canonical, because the scanner prints canonical paths and expected lines are built from
		// this value.
		return f.getCanonicalPath();
	}

	/**
	 * Span 2,18 covers 16 characters: the 14-character number plus the space before and the space
	 * after it.
	 */
	private static String hits(String path){
		return path + ":1:2,18:주민등록: 800101-1234567 \n"
			+ path + ":3:2,16:핸드폰: 010-1234-5678\n"
			+ path + ":4:2,22:신용카드: 1234-5678-9012-3456\n";
	}

	@Test
	public void textFileEchoesLinesAndPrintsHits() throws Exception{
		String txt = sample("sample.txt", "a.txt");
		assertEquals(hits(txt), run(txt));
		assertTrue(err.contains("3 : 전화 010-1234-5678\n"));
	}

	@Test
	public void directoryReadsOfficeFilesOnlyAndFilesBeforeSubdirectories() throws Exception{
		// The upper-case .PDF is still read while the .txt beside it is not, and the pdf in d must
		// print before the doc in d/sub.
		String pdf = sample("sample.pdf", "d/A.PDF");
		sample("sample.txt", "d/note.txt");
		String doc = sample("sample.doc", "d/sub/b.doc");
		String out = run(new File(tmp.getRoot(), "d").getPath());
		assertFalse(out.contains("note.txt"));
		assertTrue(out.contains(pdf + ":2:2,16:핸드폰: 010-1234-5678\n"));
		assertTrue(out.indexOf(pdf) < out.indexOf(doc));
		assertTrue(out.contains(doc + ":1:2,18:주민등록"));
	}

	@Test
	public void docTextComesFromPoi() throws Exception{
		String doc = sample("sample.doc", "a.doc");
		assertEquals(hits(doc), run(doc));
	}

	@Test
	public void xlsTextComesFromExtracter() throws Exception{
		String xls = sample("sample.xls", "with space/a.xls");
		assertTrue(run(xls).contains(xls + ":5:1,15:핸드폰:\t010-1234-5678\n"));
	}

	@Test
	public void pptTextComesFromExtracter() throws Exception{
		String ppt = sample("sample.ppt", "with space/a.ppt");
		assertEquals(hits(ppt).replace(":4:", ":5:"), run(ppt));
	}

	@Test
	public void pdfSkipsBlankLines() throws Exception{
		String pdf = sample("sample.pdf", "a.pdf");
		// Blank PDF lines are not counted, so the second and third hits each move up one line.
		assertEquals(hits(pdf).replace(":3:", ":2:").replace(":4:", ":3:"), run(pdf));
	}

	@Test
	public void zipEntriesWithMs949NamesAreScannedAndExtractionDeleted() throws Exception{
		File zip = tmp.newFile("a.zip");
		// Entry names are written in MS949, so the Korean name prints only if the scanner reads
		// them with that charset; archive and entry are joined with ?/.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("MS949"));
		zos.putNextEntry(new ZipEntry("표본.doc"));
		zos.write(getClass().getResourceAsStream("/sample.doc").readAllBytes());
		zos.close();
		assertEquals(hits(zip.getCanonicalPath() + "?/표본.doc"), run(zip.getPath()));
		assertEquals(0, new File("d:/z/tmp").list().length);
	}

	@Test
	public void unknownPathIsReportedAndOthersStillScanned() throws Exception{
		String txt = sample("sample.txt", "a.txt");
		assertEquals(hits(txt), run("/no/such/path", txt));
		assertTrue(err.contains("알 수 없는 파일 형식 - /no/such/path\n"));
	}

	@Test
	public void rulesNeedDigitBoundariesAndValidDates() throws Exception{
		File f = tmp.newFile("rules.txt");
		Files.write(f.toPath(), String.join("\n",
			"9800101-1234567",
			"800101-12345678",
			"801301-1234567",
			"800101-5234567",
			"x8001011234567",
			"1234 5678 9012 3456",
			"1234-5678-9012-34567",
			"011 123 4567",
			"010-1234-56789",
			"02-123-4567",
			"010-1234-5678,010-2345-6789").getBytes("UTF-8"));
		String p = f.getCanonicalPath();
		assertEquals(p + ":5:0,14:주민등록:x8001011234567\n"
			+ p + ":6:0,19:신용카드:1234 5678 9012 3456\n"
			+ p + ":8:0,12:핸드폰:011 123 4567\n"
			+ p + ":11:0,14:핸드폰:010-1234-5678,\n"
			+ p + ":11:13,27:핸드폰:,010-2345-6789\n", run(p));
	}
}
