// Stand-in for the Windows extracter programs xlhtml.exe and ppthtml.exe, which can't be had here.
// Run by those two scripts with `java`; prints in UTF-8 the text that Apache POI reads from the file:
// the cells of each sheet of a workbook (xls) or the text of each slide (ppt).
import java.io.FileInputStream;
import java.io.PrintStream;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.sl.extractor.SlideShowExtractor;

public class Extract {
	public static void main(String[] args) throws Exception {
		FileInputStream in = new FileInputStream(args[1]);
		String text = "xls".equals(args[0])
			? new ExcelExtractor(new HSSFWorkbook(in)).getText()
			: new SlideShowExtractor<>(new HSLFSlideShow(in)).getText();
		new PrintStream(System.out, true, "UTF-8").print(text);
	}
}
