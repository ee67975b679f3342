/*
 * Fetches a policy listing and keeps the links whose first path segment names the month before a
 * given yyyyMM. It then fetches each kept link and joins the text of its b12c elements. getArticle
 * with flag 0 collects the links and getArticle1 reads them; GetArticles.Spider1 calls them in
 * that order.
 */
package Spider;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class UtilMethod1 {
	public static Document getDocument(String url)
	{
		Document doc = null;
		try {
			 doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
	            .timeout(8000).get();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
        return doc;
	}
	public static String getContent(Document doc)
	{
		// Text of all b12c elements, joined by spaces.
		if(doc.getElementsByClass("b12c")!=null)
		    return doc.getElementsByClass("b12c").text();
		return null;
	}
	
	public static String[] getNextUrls(Document doc,String time)
	{
		 String d = doc.toString();
		 String[] urls = new String[10];
		 int i = 0;
		 String regex = "<a href=\"http://www.gov.cn\\/zhengce\\/content\\/(.*?)\\/(.*?)\\/(.*?)\" target=\"_blank\">";
		 Pattern pattern = Pattern.compile(regex);
		 Matcher matcher = pattern.matcher(d);
		 // 上个月（yyyyMM），一月时回到上一年十二月
		 int lastMonth = Integer.parseInt(time)-1;
		 // yyyy01 minus 1 ends in 00; subtracting 88 more takes 100 off and adds 12, giving month
		 // 12 of the previous year.
		 if(lastMonth % 100 == 0)
			 lastMonth -= 88;
		 // find runs before the count check, and at most ten links are kept; a first segment that
		 // is not digits and dashes throws NumberFormatException.
		 while(matcher.find() && i < 10)
		 {
			 String href = matcher.group(1).replace("-", "");
			 if(Integer.parseInt(href) == lastMonth)
			 {
				 urls[i++] = "http://www.gov.cn/zhengce/content/"+matcher.group(1)+"/"+matcher.group(2)+"/"+matcher.group(3);
			}
		 }
		 return urls;
	}

	public static Article getArticle(String url,Document doc,int flag,String time)
	{
		Article article = new Article();
		article.setUrl(url);
		doc = getDocument(url);
		if(doc == null)
			return article;
		if(flag==0)
		{
			article.setNextUrls(getNextUrls(doc,time));
		}
		return article;
	}
	/**
	 * Stops at the first null slot. The content holds every fetched page's text, in link order,
	 * joined by a space; a page that cannot be fetched is skipped.
	 */
	public static Article getArticle1(String[] urls,Document doc)
	{
		Article article = new Article();
		int i = 0;
		while(i < urls.length && urls[i] != null)
		{
			doc = getDocument(urls[i]);
			if(doc != null)
				article.setContent(article.getContent() == null ? getContent(doc) : article.getContent() + " " + getContent(doc));
			i++;
		}
		return article;
	}
}
