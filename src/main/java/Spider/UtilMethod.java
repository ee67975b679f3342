/*
 * Fetches pages from one statistics site and pulls out the first report link, the report text, its
 * tables and its images. getArticle is the entry point: flag 0 reads only the next link, while any
 * other flag downloads images, writes tables and returns the remaining paragraph text. Tables and
 * images are written under tableDir and imageDir, static fields that setPath fills. A page that
 * cannot be fetched yields an Article with only its url rather than an exception.
 */
package Spider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class UtilMethod {
	
	
	/**
	 * Read buffer size in bytes for downloadEach (800 KiB).
	 */
	static int BUFFERSIZE = 819200;
	static String UserAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
	static String baseUrl = "https://image.baidu.com/search/index?ct=&z=&tn=baiduimage&ipn=r&word=";
	static String pnUrl = "&pn=";
	static String connect = "&face=0&istype=2&ie=utf-8&oe=utf-8&cl=&lm=-1&st=-1&fr=&fmq=&ic=0&se=&sme=";
	static String widthUrl = "&width=";
	static String heightUrl = "&height=";
	static String tableDir = null;
	static String imageDir = null;

	public void setPath(String tableDir, String imageDir)
	{
		UtilMethod.tableDir = tableDir;
		UtilMethod.imageDir = imageDir;
	}
	
	public static Document getDocument(String url)
	{
		Document doc = null;
		try {
			 doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
	            .timeout(5000).get();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
        return doc;
	}
	public static String getContent(Document doc)
	{
		if(doc.getElementsByClass("MsoNormal")!=null)
		{
			// Captures each 表 followed by digits, up to and including the next whitespace run, as
			// a table caption: in "表1 全年" the match is "表1 ". At most 50 captions fit; a 51st
			// throws.
			String regex = "表\\d+(.*?)\\s+";
			int i = 0;
			String[] biaotou = new String[50];
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(doc.getElementsByClass("MsoNormal").text());
			while(matcher.find())
			{
				biaotou[i] = matcher.group();
				System.out.println(biaotou[i]);
				i++;
			}
			// Tables are written before they are removed, so their text goes to the table file and
			// not into the returned paragraph text.
			getTable(doc, biaotou);
			doc.select("table").remove();
	    return doc.getElementsByClass("MsoNormal").text();
		}
		return null;
	}

	public static String getNextUrl(Document doc)
	{
		 String d = doc.toString();
		 String regex = "<a href=\"\\/tjsj\\/(.*?)\\/(.*?)\\/(.*?)\" target=\"_blank\">";
		 Pattern pattern = Pattern.compile(regex);
		 Matcher matcher = pattern.matcher(d);
		 if(matcher.find())
		 {
			 String href = matcher.group().replace("<a href=\"", "").replace("\" target=\"_blank\">", "");
			 return "http://www.stats.gov.cn"+href;
		 }
		 return null;
	}
	
	public static void getImg(Document doc)
	{
		String d = doc.toString();
		String regex = "src=\".\\/(.*?)\"\\s+\\/><\\/span>";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(d);
		int i = 1;
		while(matcher.find())
		{
			// Characters 2 to 7 of the relative name choose the folder: "ab123456x.png" gives
			// .../zxfb/123456/ab123456x.png. Names shorter than 8 characters throw.
			String img = "http://www.stats.gov.cn/tjsj/zxfb/"+matcher.group(1).substring(2,8)+"/"+matcher.group(1);
			// nameParts[1] is the text after the first dot. A name with no dot throws here, outside the
			// try.
			String[] nameParts = matcher.group(1).split("\\.");
			String path = imageDir+"/图"+i+"."+nameParts[1];
			// The counter advances even when a download fails, so file numbers can skip.
			i++;
			try{downloadEach(img, path);}catch(Exception e){}
		}
	}
	 
	public static void getTable(Document doc,String[] biaotou)
	{
		 File file = new File(tableDir+"/年度报表表格.txt");     
	         try (PrintStream ps = new PrintStream(file,"UTF-8")) {
				 Elements table = doc.select("table");
				 // Caption i is printed before table i; the last table, and the last row of each
				 // table, are not written. A table with no caption prints null.
				 for(int i=0;i<table.size()-1;i++)
				 {
					 ps.println(biaotou[i]+"\r\n");
					 Elements rows = table.get(i).select("tr");
					 for(int j=0;j<rows.size()-1;j++)
					 {
						 String data = rows.get(j).text();
						 ps.println(data);
					 }
				  ps.println("\r\n");
				 }
	         }
	         catch(Exception e){e.printStackTrace();}
	}
	public static void downloadEach(String srcUrl,String outputFile) throws IOException{

		URL url = new URL(srcUrl);
		//文件链接     
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		//打开连接     
		huc.setDoOutput(true);
		huc.setRequestProperty("User-Agent",UserAgent);
		huc.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch, br");
		huc.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
		huc.setRequestProperty("Connection", "keep-alive");

		File file = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			//指定输出文件   
			file = new File(outputFile);
			//得到输入流     
			bis = new BufferedInputStream(huc.getInputStream());
			//得到输出流   
			bos = new BufferedOutputStream(new FileOutputStream(
					outputFile));
			//读取数据缓冲    
			byte[] temp = new byte[BUFFERSIZE];
			//读取的个数     
			int count = 0;
			while ((count = bis.read(temp)) != -1) {
				// 将缓冲区的数据写到输出文件     
				bos.write(temp, 0, count);
				bos.flush();
			}
		} catch (IOException e) {
			// A broken download keeps no partial file, and the caller is told.
			if(bos != null)
				bos.close();
			file.delete();
			throw e;
		}
		finally
		{
			if(bos != null)
				bos.close();
			if(bis != null)
				bis.close(); 
		}
		
	}
	public static Article getArticle(String url,Document doc,int flag)
	{
		Article article = new Article();
		article.setUrl(url);
		doc = getDocument(url);
		if(doc == null)
			return article;
		if(flag==0)
		{
			article.setNextUrl(getNextUrl(doc));
		}
		else
		{
			// Images are read before getContent strips the tables, so images inside tables are
			// still found.
			getImg(doc);
			article.setContent(getContent(doc));
		}
		return article;
	}
	
}
