/*
 * Builds an Article holding the URL and, when UtilMethod1.getDocument returns a page, that page's
 * body text.
 */
package Spider;

import org.jsoup.nodes.Document;

/**
 * Crawls the freight listings on www.chinawutong.com.
 */
public class UtilMethod2 {
	public static Article getArticle(String url,Document doc)
	{
		Article article = new Article();
		article.setUrl(url);
		doc = UtilMethod1.getDocument(url);
		if(doc != null)
			article.setContent(doc.body().text());
		return article;
	}
}
