/*
 * Runs three independent crawls, each on its own thread, and writes each result as a UTF-8 text
 * file under the directories set through setPath. main takes the directory from the first argument
 * or uses the current one. It crawls once straight away and also schedules an hourly check that
 * crawls again when the day of the month is 1. Spider follows the first report link from an index
 * page, Spider1 joins the text of last month's listed links, and Spider2 saves what UtilMethod2
 * returns.
 */
package Spider;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.nodes.Document;

public class GetArticles {
	static String yearReportDir = null;
	static String policyDir = null;
	static String wutongDir = null;
	public void setPath(String yearReportDir, String policyDir, String wutongDir)
	{
		GetArticles.yearReportDir = yearReportDir;
		GetArticles.policyDir = policyDir;
		GetArticles.wutongDir = wutongDir;
	}
	public static void main(String[] args) {
		String dir = args.length > 0 ? args[0] : ".";
		new GetArticles().setPath(dir, dir, dir);
		// setPath writes static fields, so a throwaway instance is enough; UtilMethod reads them
		// when Spider saves tables and images.
		new UtilMethod().setPath(dir, dir);
        TimerTask timerTask = new TimerTask(){
              @Override
              public void run() {
                    
                     //此处写需要定时执行的方法
            	  	Calendar calendar = Calendar.getInstance();
            	  	// The task fires hourly, so every run that falls on the first of the month
            	  	// starts a fresh Crawl, rewriting the same files.
            	  	if(calendar.get(Calendar.DAY_OF_MONTH) == 1)
            	  		Crawl();	
              }
                    
        };
        //Timer 设置
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Seconds and milliseconds keep their current values; if 00:05 has already passed today,
        // Timer runs the task at once and then hourly.
        calendar.set(year,month,day,00,05);///设置运行时间（时，分）
        Date date = calendar.getTime();  //第一次执行定时任务的时间
        int taskPeriod = 1000*60*60; //执行任务间隔时间（ms）
        Timer timer = new Timer();
        //安排指定的任务在指定的时间开始进行重复的固定延迟执行。
        timer.schedule(timerTask, date, taskPeriod);  //定时任务开启

        Crawl();
	}
	/**
	 * Same hourly first-of-month check as main, without the immediate crawl and without setting
	 * paths, so setPath on this class and on UtilMethod must come first or files go under a
	 * directory named null.
	 */
	public static void Run()
	{
		TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
                  
                 //此处写需要定时执行的方法
        	  	Calendar calendar = Calendar.getInstance();
        	  	if(calendar.get(Calendar.DAY_OF_MONTH) == 1)
        	  		Crawl();	
          }
                
       };
       //Timer 设置
	   Calendar calendar = Calendar.getInstance();
	   int year = calendar.get(Calendar.YEAR);
	   int month = calendar.get(Calendar.MONTH);
	   int day = calendar.get(Calendar.DAY_OF_MONTH);
       calendar.set(year,month,day,00,05);///设置运行时间（时，分）
       Date date = calendar.getTime();  //第一次执行定时任务的时间
       int taskPeriod = 1000*60*60; //执行任务间隔时间（ms）
       Timer timer = new Timer();
       //安排指定的任务在指定的时间开始进行重复的固定延迟执行。
       timer.schedule(timerTask, date, taskPeriod);  //定时任务开启
	}
	
	/**
	 * Starts the three crawls in parallel and returns without waiting; each writes its own file,
	 * so they share only the static directory fields.
	 */
	public static void Crawl()
	 {
		 Thread thread = new Thread(new Runnable() {

	            @Override
	            public void run() {
	                GetArticles.Spider();
	            }
	        });

	        Thread thread1 = new Thread(new Runnable() {

	            @Override
	            public void run() {
	            	GetArticles.Spider1();
	            }
	        });
	        
	        Thread thread2 = new Thread(new Runnable() {

	            @Override
	            public void run() {
	            	GetArticles.Spider2();
	            }
	        });

	        thread.start();
	        thread1.start();
	        thread2.start();

	 }
	 
	 public static void Spider()
	 {
		 String firstUrl = "http://www.stats.gov.cn/tjsj/tjgb/ndtjgb/";
		 Document doc = null;
         // Flag 0 only reads the index page for the first report link. Flag 1 extracts that
         // report's text, tables and images. With no link, or a page that cannot be fetched, content
         // stays null, and Save prints its exception and leaves an empty file.
         Article article = UtilMethod.getArticle(firstUrl, doc, 0);
         if(article.getNextUrl() != null)
        	 article = UtilMethod.getArticle(article.getNextUrl(), doc, 1);
         Save(article.getContent());
	 }
	 
	 public static void Spider1()
	 {
		 Date currentTime = new Date();
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		 String curTime =  formatter.format(currentTime);
		 String firstUrl1 = "http://new.sousuo.gov.cn/list.htm?sort=pubtime&advance=true&t=paper&n=15&childtype=gc183&location=%E5%B7%A5%E4%B8%9A%E3%80%81%E4%BA%A4%E9%80%9A";
		 Document doc1 = null;
         Article article1 = UtilMethod1.getArticle(firstUrl1, doc1, 0, curTime);
         // Element 0 is null when the listing could not be fetched or held no link from last
         // month; the text then stays null and Save1 leaves an empty file.
         if(article1.getNextUrls()[0] != null)
        	 article1 = UtilMethod1.getArticle1(article1.getNextUrls(), doc1);
         Save1(article1.getContent());
	 }
	 
	 public static void Spider2()
	 {
		 String firstUrl2 = "http://www.chinawutong.com/";
		 Document doc2 = null;
         Article article2 = UtilMethod2.getArticle(firstUrl2, doc2);
        	
         Save2(article2.getContent());
	 }
	 
	 public static void Save(String content)
	 {
		 File file = new File(yearReportDir+"/年度报表.txt");     
         try (PrintStream ps = new PrintStream(file,"UTF-8")) {
			// Each run of whitespace becomes one CRLF, so every word lands on its own line: "a
			// b\nc" is written as a, b and c on three lines.
			content = content.replaceAll("\\s+","\r\n");
	        ps.println(content);
         }
         catch(Exception e){e.printStackTrace();} 
	 }
	 public static void Save1(String content)
	 {
		 File file1 = new File(policyDir+"/政策.txt");     
         try (PrintStream ps1 = new PrintStream(file1,"UTF-8")) {
			content = content.replaceAll("\\s+","\r\n");
	        ps1.println(content);
         }
         catch(Exception e){e.printStackTrace();} 
	 }
	 public static void Save2(String content)
	 {
		 File file2 = new File(wutongDir+"/物通网.txt");     
         try (PrintStream ps2 = new PrintStream(file2,"UTF-8")) {
			// Removes two label strings and ends a line after each 发货, so the text following each
			// one starts a new line.
			content = content.replaceAll("会员类型","").replaceAll("已审核会员","").replaceAll("发货","发货\r\n");
			ps2.println(content);
         }
         catch(Exception e){e.printStackTrace();}
	 }
}
