/*
 * Carries one crawl step's result: the page address, the link or links to follow next, or
 * extracted text, set by the UtilMethod classes and read by GetArticles.
 */
package Spider;

public class Article {
	private String content = null;
	private String url = null;
	private String[] urls = new String[10];
	private String nextUrl = null;
	/**
	 * Ten null slots by default, so element 0 reads null when no links were set.
	 */
	private String[] nextUrls = new String[10];
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	public void setUrls(String[] urls)
	{
		this.urls = urls;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public void setNextUrl(String nextUrl)
	{
		this.nextUrl = nextUrl;
	}
	public void setNextUrls(String[] nextUrls)
	{
		this.nextUrls = nextUrls;
	}
	public String getUrl()
	{
		return url;
	}
	public String getContent()
	{
		return content;
	}
	public String getNextUrl()
	{
		return nextUrl;
	}
	public String[] getNextUrls()
	{
		return nextUrls;
	}
}
