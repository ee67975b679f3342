/*
 * Drives the crawler's Spider methods and main against pages served by a local SiteServer acting
 * as HTTP proxy, then checks the text, table and image files they write. Each test calls serve to
 * start the server and set the proxy properties, then out to point GetArticles and UtilMethod at a
 * fresh folder; stop shuts the server down after each test. Proxy properties and output paths are
 * JVM-wide static state, so every test sets them again.
 */
package Spider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import stubs.SiteServer;

/**
 * The crawls reach the sample sites through the stand-in server as their HTTP proxy. The start
 * test runs last: its crawl threads and timer write through the shared static folders.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GetArticlesTest {
	/**
	 * A new root per test, used both as a served site root and as the parent of output folders.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	HttpServer server;

	/**
	 * Port 0 lets SiteServer pick a free port, which is read back into http.proxyPort.
	 */
	void serve(String root) throws IOException
	{
		server = SiteServer.start(root, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stop()
	{
		if(server != null)
			server.stop(0);
	}

	/**
	 * A new empty folder is passed as every output path, so files left by an earlier crawl cannot
	 * be read back.
	 */
	String out() throws IOException
	{
		String dir = temp.newFolder().getPath();
		new GetArticles().setPath(dir, dir, dir);
		new UtilMethod().setPath(dir, dir);
		return dir;
	}

	static String read(String dir, String name) throws IOException
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes body wrapped in a minimal html page at root/host/path, creating parent folders, where
	 * SiteServer will find it.
	 */
	static void write(File root, String path, String body) throws IOException
	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void annualReportCrawl() throws IOException
	{
		serve("stubs/site");
		String dir = out();
		GetArticles.Spider();
		String[] text = read(dir, "年度报表.txt").split("\r?\n");
		assertEquals("一、综合", text[0]);
		assertEquals("初步核算，全年国内生产总值1210207亿元，比上年增长3.0%。", text[1]);
		assertEquals("全年社会消费品零售总额439733亿元，比上年下降0.2%。", text[text.length - 1]);
		// The grain figure belongs only in the table file, so the report text must leave table
		// content out.
		assertFalse(read(dir, "年度报表.txt").contains("68653"));
		String tables = read(dir, "年度报表表格.txt");
		// (?s) lets \\s+ span line breaks; each table is expected as its title, then its header
		// row, then its data rows.
		assertTrue(tables.matches("(?s)表1全年主要农产品产量 \\s+产品名称 产量（万吨）\\s+粮食 68653\\s+"
				+ "表2主要工业产品产量 \\s+产品名称 产量\\s+发电量（亿千瓦小时） 88487\\s+"));
		String images = "stubs/site/www.stats.gov.cn/tjsj/zxfb/202302/W02023022858000000000";
		assertArrayEquals(Files.readAllBytes(new File(images + "1.jpg").toPath()), Files.readAllBytes(new File(dir, "图1.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(images + "2.png").toPath()), Files.readAllBytes(new File(dir, "图2.png").toPath()));
	}

	@Test
	public void annualReportWithoutLinkOrIndexLeavesEmptyFile() throws IOException
	{
		// First case: the index has no report link; second case, after the delete, the index
		// itself answers 404.
		write(temp.getRoot(), "www.stats.gov.cn/tjsj/tjgb/ndtjgb/index.html", "<a href=\"/xxgk/\">信息公开</a>");
		serve(temp.getRoot().getPath());
		String dir = out();
		GetArticles.Spider();
		assertEquals("", read(dir, "年度报表.txt"));
		new File(temp.getRoot(), "www.stats.gov.cn/tjsj/tjgb/ndtjgb/index.html").delete();
		dir = out();
		GetArticles.Spider();
		assertEquals("", read(dir, "年度报表.txt"));
	}

	@Test
	public void freightCrawl() throws IOException
	{
		serve("stubs/site");
		String dir = out();
		GetArticles.Spider2();
		String[] lines = read(dir, "物通网.txt").split("\r\n");
		assertEquals("北京-上海 普货 20吨 发货", lines[0].trim().replaceAll("\\s+", " "));
		assertEquals("广州-成都 冷藏品 8吨 发货", lines[1].trim().replaceAll("\\s+", " "));
		assertEquals("天津-沈阳 钢材 30吨 发货", lines[2].trim().replaceAll("\\s+", " "));
		// out is not called again, so the same file is checked: with every page now 404 it must be
		// rewritten empty.
		server.stop(0);
		serve(temp.newFolder().getPath());
		GetArticles.Spider2();
		assertEquals("", read(dir, "物通网.txt"));
	}

	/**
	 * The month prints as yyyy-MM, so YearMonth.of(2025, 12) and 1 give
	 * .../content/2025-12/10/content_1.htm.
	 */
	static String link(YearMonth month, int n)
	{
		return "<li><a href=\"http://www.gov.cn/zhengce/content/" + month + "/10/content_" + n + ".htm\" target=\"_blank\">政策" + n + "</a></li>";
	}

	void policies(String list) throws IOException
	{
		write(temp.getRoot(), "new.sousuo.gov.cn/list.htm", list);
		for(int n = 1; n <= 3; n++)
			for(int back = 1; back <= 2; back++)
				write(temp.getRoot(), "www.gov.cn/zhengce/content/" + YearMonth.now().minusMonths(back) + "/10/content_" + n + ".htm",
						"<div class=\"b12c\">政策" + n + "正文</div>");
		serve(temp.getRoot().getPath());
	}

	@Test
	public void lastMonthOfJanuaryIsDecemberOfYearBefore()
	{
		// Taking 202601 as the current month, only the 2025-12 link is picked; result slots left
		// unfilled stay null.
		String list = link(YearMonth.of(2025, 12), 1) + link(YearMonth.of(2026, 1), 2) + link(YearMonth.of(2025, 11), 3) + link(YearMonth.of(2024, 12), 4);
		String[] urls = UtilMethod1.getNextUrls(Jsoup.parse(list), "202601");
		assertEquals("http://www.gov.cn/zhengce/content/2025-12/10/content_1.htm", urls[0]);
		assertEquals(null, urls[1]);
	}

	@Test
	public void policyCrawlKeepsEveryPolicyOfLastMonth() throws IOException
	{
		YearMonth now = YearMonth.now();
		policies(link(now.minusMonths(1), 1) + link(now.minusMonths(2), 2) + link(now.minusMonths(1), 4) + link(now.minusMonths(1), 3));
		String dir = out();
		GetArticles.Spider1();
		assertArrayEquals(new String[] {"政策1正文", "政策3正文"}, read(dir, "政策.txt").split("\r?\n"));
	}

	@Test
	public void policyCrawlWithoutLinkOfLastMonthLeavesEmptyFile() throws IOException
	{
		// The only link is from two months back, so nothing matches and the file is written empty.
		policies(link(YearMonth.now().minusMonths(2), 2));
		String dir = out();
		GetArticles.Spider1();
		assertEquals("", read(dir, "政策.txt"));
	}

	@Test
	public void startWritesFilesIntoFolder() throws Exception
	{
		serve("stubs/site");
		String dir = temp.newFolder().getPath();
		GetArticles.main(new String[] {dir});
		String[] names = {"年度报表.txt", "年度报表表格.txt", "图1.jpg", "图2.png", "政策.txt", "物通网.txt"};
		// The files appear asynchronously, so the test polls up to 300 times 100 ms, about 30 s,
		// until both text files are non-empty and the policy file exists.
		for(int i = 0; i < 300 && !(new File(dir, names[0]).length() > 0 && new File(dir, names[4]).exists()
				&& new File(dir, names[5]).length() > 0); i++)
			Thread.sleep(100);
		for(String name : names)
			assertTrue(name, new File(dir, name).exists());
		assertTrue(read(dir, "年度报表.txt").contains("一、综合"));
		assertTrue(read(dir, "物通网.txt").contains("天津-沈阳"));
	}
}
