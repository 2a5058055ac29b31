/*
 * Checks the option-driven scanner end to end: run calls Gscan.main with both standard streams
 * captured, sample copies resources into a temporary folder, and config writes a properties file
 * aimed at folder d. Hits print as path:line:start,end:rule:text, where the rule is a pattern's
 * index on the command line or its name from the config, and the span covers only the matched
 * text. Options -e, -t, -f, -v and -d are combined to show which source wins and what reaches
 * stderr.
 */
package com.lorvevik.gscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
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
public class GscanTest
{
    private static final String PHONE = "010-[0-9]{4}-[0-9]{4}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String err;

    /**
     * Both streams become UTF-8 buffers and are restored in finally even if main throws; err keeps
     * stderr for later assertions.
     */
    private String run(String... args) throws Exception
    {
        PrintStream out0 = System.out, err0 = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(errBytes, true, "UTF-8"));
        try
        {
            Gscan.main(args);
        }
        finally
        {
            System.setOut(out0);
            System.setErr(err0);
        }
        err = errBytes.toString("UTF-8");
        return out.toString("UTF-8");
    }

    /** Copies a sample of src/test/resources to a path under the temp folder and returns it. */
    private String sample(String name, String to) throws Exception
    {
        File f = new File(tmp.getRoot(), to);
        f.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("/" + name), f.toPath());
        return f.getCanonicalPath();
    }

    private String dir(String name)
    {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** A config file with folder d as target, the phone pattern as rule "phone" and the txt extension. */
    private String config() throws Exception
    {
        File conf = tmp.newFile("gscan.properties");
        // Keys give a target folder, rule p with its name and regex, and the extension list; the
        // rule name, not an index, then appears in each hit.
        Files.write(conf.toPath(), ("target_file.path.path.1=" + dir("d") + "\n"
            + "rule.rule.p.name=phone\n"
            + "rule.rule.p.regex=" + PHONE + "\n"
            + "target_file.ext_list=txt\n").getBytes("UTF-8"));
        return conf.getPath();
    }

    private static String phoneHit(String path, int lineNo)
    {
        return path + ":" + lineNo + ":3,16:0:010-1234-5678\n";
    }

    @Test
    public void patternAndFilePrintHitsOnly() throws Exception
    {
        String txt = sample("sample.txt", "a.txt");
        assertEquals(phoneHit(txt, 3), run(PHONE, txt));
        assertEquals("", err);
    }

    @Test
    public void severalPatternsAreNamedInOrder() throws Exception
    {
        String txt = sample("sample.txt", "a.txt");
        // Each -e adds a rule numbered from 0 in order; 5678$ is anchored to the end of the line,
        // hence 12,16.
        assertEquals(txt + ":3:3,11:0:010-1234\n" + txt + ":3:12,16:1:5678\n",
            run("-e", "010-[0-9]{4}", "-e", "5678$", txt));
    }

    @Test
    public void directoriesReadEveryFileBeforeSubdirectories() throws Exception
    {
        String log = sample("sample.txt", "d/a.log");
        String dat = sample("sample.txt", "d/sub/b.dat");
        // With no extension list every file is read whatever its extension, and files in d come
        // before those in d/sub.
        assertEquals(phoneHit(log, 3) + phoneHit(dat, 3), run(PHONE, dir("d")));
    }

    @Test
    public void extensionListKeepsOnlyThoseExtensionsInEveryDirectory() throws Exception
    {
        String upper = sample("sample.txt", "d/a.TXT");
        sample("sample.txt", "d/b.txt.bak");
        sample("sample.txt", "d/c.atxt");
        String doc = sample("sample.doc", "d/sub/e.doc");
        // The extension is compared without regard to case and only as the last dot-suffix: a.TXT
        // is read, b.txt.bak and c.atxt are not.
        assertEquals(phoneHit(upper, 3) + phoneHit(doc, 3), run("-t", "doc,txt", PHONE, dir("d")));
    }

    @Test
    public void configFileGivesTargetsRulesAndExtensions() throws Exception
    {
        String txt = sample("sample.txt", "d/a.txt");
        sample("sample.txt", "d/b.log");
        assertEquals(txt + ":3:3,16:phone:010-1234-5678\n", run("-f", config()));
    }

    @Test
    public void commandLineWinsOverConfigFile() throws Exception
    {
        sample("sample.txt", "d/a.txt");
        String log = sample("sample.txt", "d/b.log");
        String other = sample("sample.txt", "other.txt");
        String conf = config();
        // targets from the config, rule and extensions from the command line
        assertEquals(log + ":1:3,17:0:800101-1234567\n",
            run("-t", "log", "-e", "800101-[0-9]{7}", "-f", conf));
        // target from the command line, rule from the config
        assertEquals(other + ":3:3,16:phone:010-1234-5678\n", run("-f", conf, other));
    }

    @Test
    public void verboseAndDebugReportAnUnreadableConfigAndStillScan() throws Exception
    {
        String txt = sample("sample.txt", "a.txt");
        String missing = dir("missing.properties");
        // A missing config does not stop the scan when rules and targets come from the command
        // line; -v reports it before the start message without a stack trace, while -d adds the
        // trace.
        assertEquals(phoneHit(txt, 3), run("-v", "-f", missing, "-e", PHONE, txt));
        assertTrue(err.startsWith("File Not Exists. : " + missing + "\nGscan Started !\n"));
        assertFalse(err.contains("\tat "));
        assertEquals(phoneHit(txt, 3), run("-d", "-f", missing, "-e", PHONE, txt));
        assertTrue(err.contains("java.lang.Exception: File Not Exists. : " + missing + "\n\tat "));
    }

    @Test
    public void usageWithoutPatternOrTarget() throws Exception
    {
        // Stdout stays empty and the synopsis goes to stderr when the pattern, the target or both
        // are absent, including when the only source is a config that does not exist.
        for (String[] args : new String[][] {{}, {PHONE}, {"-f", dir("missing.properties")}})
        {
            assertEquals("", run(args));
            assertTrue(err.startsWith("Synopsis:\n"));
        }
    }

    @Test
    public void docIsReadThroughPoiUnlessOverFiveMegabytes() throws Exception
    {
        String doc = sample("sample.doc", "a.doc");
        String big = sample("sample.doc", "big.doc");
        try (RandomAccessFile grow = new RandomAccessFile(big, "rw"))
        {
            // 5 * 1024 * 1024 + 1 = 5242881 bytes, one over the 5242880 limit, so big.doc yields
            // no hit while a.doc does; -d reports both sizes.
            grow.setLength(5 * 1024 * 1024 + 1);
        }
        assertEquals(phoneHit(doc, 3), run("-d", PHONE, doc, big));
        assertTrue(err.contains("hit max size : 5242881, 5242880, " + big));
    }

    @Test
    public void xlsAndPptAreReadThroughTheExtracters() throws Exception
    {
        String xls = sample("sample.xls", "with space/a.xls");
        String ppt = sample("sample.ppt", "with space/b.ppt");
        assertEquals(xls + ":5:2,15:0:010-1234-5678\n" + phoneHit(ppt, 3), run(PHONE, xls, ppt));
    }

    @Test
    public void pdfSkipsBlankLinesWithoutCarryingTheirSpaces() throws Exception
    {
        String pdf = sample("sample.pdf", "a.pdf");
        assertEquals(phoneHit(pdf, 2), run(PHONE, pdf));
    }

    @Test
    public void zipsInsideZipsAreScannedAndExtractionDeleted() throws Exception
    {
        File inner = tmp.newFile("inner.zip");
        zip(inner, "a.txt", getClass().getResourceAsStream("/sample.txt").readAllBytes());
        File outer = tmp.newFile("outer.zip");
        zip(outer, "inner.zip", Files.readAllBytes(inner.toPath()));
        File extractTo = tmp.newFolder("extract");
        String tmpdir = System.getProperty("java.io.tmpdir");
        // java.io.tmpdir is pointed at a fresh folder whose emptiness is checked after the run,
        // and restored in finally so later tests see the usual value.
        System.setProperty("java.io.tmpdir", extractTo.getPath());
        try
        {
            // Each level of nesting adds ?/ and the entry name to the printed path.
            assertEquals(phoneHit(outer.getCanonicalPath() + "?/inner.zip?/a.txt", 3), run(PHONE, outer.getPath()));
        }
        finally
        {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
        assertEquals(0, extractTo.list().length);
    }

    /**
     * Writes a zip holding one entry with the given name and bytes; closing the stream in
     * try-with-resources also finishes the archive.
     */
    private static void zip(File to, String entry, byte[] data) throws Exception
    {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(to)))
        {
            zos.putNextEntry(new ZipEntry(entry));
            zos.write(data);
        }
    }
}
