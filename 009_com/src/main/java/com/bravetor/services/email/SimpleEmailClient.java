/*
 * Runs one background thread that sends queued mail, using a pool of sender accounts. Callers add
 * an EmailContent with put. The thread's run loop takes one message and one sender account on each
 * pass and sends the message through Commons Email's HtmlEmail. After a failed send it puts the
 * message back on the queue until its retry count reaches 4, and on every pass it returns the
 * account to the pool. The queues exist only after getInstance has run, so getInstance must be
 * called before put or putSysEmail.
 */
package com.bravetor.services.email;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * 邮件发送工具类
 * 
 * 邮件发送队列
 */
public class SimpleEmailClient extends Thread {
	/**
	 * All three fields are static and stay null until the constructor runs, which getInstance
	 * triggers, so put and putSysEmail dereference null if they are called first.
	 */
	private static SimpleEmailClient instance = null;
	/**待发送邮件队列*/
	private static LinkedBlockingQueue<EmailContent> queue = null;
	
	/**
	 * 系统的邮箱对象
	 * 
	 */
	private static LinkedBlockingQueue<SysEmail> sysEmails = null;
	
	/**
	 * Each construction replaces the shared static queues. The mail queue holds 1000 entries and
	 * the account pool holds 100, and put blocks once a queue is full.
	 */
	public SimpleEmailClient() {
		queue = new LinkedBlockingQueue<EmailContent>(
				1000);
		sysEmails = new LinkedBlockingQueue<SysEmail>(
				100);
		
	}
	public static void initSysEamil() {
		// Seeds the pool with one sender account. getInstance calls this after the constructor, so
		// sysEmails already exists.
		SysEmail sysEmail =  new SysEmail("smtp.qq.com",
		"sender", "PASSWORD_PLACEHOLDER", "sender@mail.example");
		try {
			sysEmails.put(sysEmail);
		} catch (InterruptedException e) {
		 
			e.printStackTrace();
		}
	}
	/**
	 * 用单例模式来实现
	 * @return 
	 */
	public synchronized static SimpleEmailClient getInstance() {
		// The steps must happen in this order: create the queues, seed one account, then start the
		// thread, so that run finds an account on its first poll.
		if (null == instance) {
			instance = new SimpleEmailClient();
			 initSysEamil();
			instance.start();	//启动线程
		}
		return instance;
	}
	//在外部put一个对象
	public static void put (EmailContent emailContent) {
		//添加某个对象
		try {
			// Blocks while the queue already holds 1000 messages. If the calling thread is
			// interrupted, the message is dropped and only a message is printed.
			queue.put(emailContent);
		} catch (InterruptedException e) {
			e.printStackTrace();
			System.out.println("失败处理　");
		}
		
	}
	/**
	 * Adds a sender account. run takes the head account and puts it back at the tail, so the
	 * accounts are used in turn.
	 */
	public static void putSysEmail (SysEmail sysEmail) {
		try {
			sysEmails.put(sysEmail);
		} catch (InterruptedException e) {
			e.printStackTrace();
			 
		}
		
	}
	public EmailContent get() {
		// Does not block: it returns null at once when nothing is queued.
		return queue.poll();
	}
	/**
	 * 从sysEmails队列中取出一个sysEmail发送邮件
	 * 如果发送失败，重新放入待发送队列
	 */
	public void run() {
		// Both polls are non-blocking, so the loop keeps cycling even when no mail is waiting.
		EmailContent email = null;
		SysEmail sysm = null;
		boolean isSendOut = false;
		while(true) {
			email = get();  //如果没有邮件就会返回null
			//第二步 获取sysemail;
			sysm = sysEmails.poll();
			// With no pending email, the polled account skips sending but is still put back below.
			if (null != email) {
				  isSendOut = sendEmail(sysm, email);
		      // A failed message is re-queued only while its count is below 4. For example, count
		      // 3 fails, becomes 4 and is queued again, then a failure at count 4 drops it.
		      if(!isSendOut) {
		    	  //系统邮箱可能有问题
		    	  if (email.getTimes() < 4) {  
		    		  //失败之后需要提交已经通知次数
		    		  //重新放入队列
				   email.setTimes( email.getTimes()+ 1);
				   // The message goes back at the tail, so mail already queued is tried before the
				   // retry.
				   put(email);
			      }
		     }  
			}
			// Returns the account taken this pass. Without this step every poll would drain the
			// pool.
			try {
				//这一步一定要执行
				sysEmails.put(sysm);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public static void main(String[] args) {
		// Starts the client and queues one sample message, then the loop prints forever, so the
		// process never exits by itself.
		getInstance();
		String[] mailstr = new String[]{"recipient1@mail.example","recipient2@mail.example"};
        String subject = "预约测试";
        String contents = "你好，你预约的图书已经到馆了，请尽快把过来取书";
        EmailContent emailContent = new EmailContent(mailstr, subject, contents);
        put(emailContent);
		
		int i = 0;
		while(true) {
			System.out.println("i:" + i);
		}
	}
	
	
    /**
     * 每发送一封邮件是同步过程
     * 邮件发送成功返回true
     * 发送失败返回false
     * 
     * @param sysEmail 发送的系统邮件
     * @param emailContent
     * @return
     */
    public static boolean sendEmail(SysEmail  sysEmail, EmailContent emailContent){  
        // Builds a new HtmlEmail for each call: GBK charset, the account's credentials and host,
        // sender display name "object", and one To address per array entry. Only EmailException is
        // turned into false.
        HtmlEmail email = new HtmlEmail();  
        try {
            //设置编码  
            email.setCharset("gbk");
            //设置用户名和密码
            email.setAuthentication(sysEmail.getName(), sysEmail.getPassword());
            //设置主机名
            email.setHostName(sysEmail.getHostName());
            //设置发件人  
            email.setFrom(sysEmail.getSendMail(), "object");
            //收件人  
            String[] mails = emailContent.getToEamils();
            for (int i = 0; i < mails.length; i++) {
            	 email.addTo(mails[i]);
			}
            
            //设置主题
            email.setSubject(emailContent.getSubject() );
            //设置发送内容  
            email.setMsg(emailContent.getContent());
            //发送邮件  
            email.send();  
            return true;
        } catch (EmailException e) {
            e.printStackTrace();  
            return false;
        }
    } 
    /**
     * 发送邮件 
     * @param host 邮箱在的主机名
     * @param name
     * @param password
     * @param sendMail
     * @param sentToMail
     */
	public static void sendEmail(String host, String name, String password, String sendMail, String sentToMail) {
		// Sends a fixed GBK test message. Failures are only printed, and nothing is returned to
		// the caller.
		HtmlEmail email = new HtmlEmail();  
        try {
            //设置编码  
            email.setCharset("gbk");
            //设置用户名和密码
            email.setAuthentication(name, password);
            //设置主机名
            email.setHostName(host);
            //设置发件人  
            email.setFrom(sendMail, "goo");
            //设置主题
            email.setSubject("大家好");
            //设置发送内容  
            email.setMsg("请关注，这是个测试");
            
            //设置收件人并发送邮件  
            email.addTo(sentToMail);
            // This second recipient is added on every call, in addition to sentToMail.
            email.addTo("recipient2@mail.example");
            email.send();
        } catch (EmailException e) {
            e.printStackTrace();
            System.out.println("发送失败");
        }
	} 

}
