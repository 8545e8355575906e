/*
 * Creates a menu bar on the Shell given to the constructor when show is called. It holds a File
 * menu whose exit item ends the process, and a Help menu with an about item and a usage item built
 * through MenuUtil. Each call to show builds a new bar and installs it with setMenuBar.
 */
package com.alipay.support;

import com.swt.util.menu.MenuUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class RSA1MyMenuBar {
	private Shell shell;
	
	public RSA1MyMenuBar(Shell shell){
		this.shell=shell;
	}
	
	public void show(){
		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		
		//*****************************文件菜单*****************************
		final MenuItem file = new MenuItem(menu, SWT.CASCADE);
		file.setText("&文件");
		final Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		file.setMenu(fileMenu);
		//退出条目
		final MenuItem exitItem = new MenuItem(fileMenu,SWT.PUSH);
		// The text after the tab is only displayed; the actual key binding comes from
		// setAccelerator on the next line.
		exitItem.setText("&退出\tCtrl+E");
		// SWT.CTRL is a modifier bit, so adding the character code gives the Ctrl+E key
		// combination.
		exitItem.setAccelerator(SWT.CTRL+'E');
		exitItem.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) { }

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Ends the whole JVM with status 0, not just this shell.
				System.exit(0);
			}
		});
		
		
		//*****************************帮助菜单*****************************
		final MenuItem help = new MenuItem(menu, SWT.CASCADE);
		help.setText("&帮助");
		//帮助菜单
		final Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
		help.setMenu(helpMenu);
		//关于条目
		MenuUtil.mkAboutMenuItem(shell,helpMenu,
				"关于","支付宝报文签名生成器 SHAwithRSA1024 v1.0");
		//使用帮助条目
		final MenuItem helpItem=MenuUtil.mkAboutMenuItem(shell,helpMenu,
				"使用帮助\tCtrl+H", "此工具用java开发，使用pkcs8格式的私钥。请将pkcs8格式的私钥文本信息粘贴至左边文本框中，"
								 +"并点击“RSA签名”按钮，在右边文本框生成报文。（注：默认编码：GBK，预签名字符串：a=123）.\n"
								 +"将右边文本框中生成的报文内容粘贴至开放平台“RSA密钥调试工具”文本框内.");
				  
		// Binds Ctrl+H to the item MenuUtil returned, matching the hint after the tab in its
		// label. The about item gets no accelerator.
		helpItem.setAccelerator(SWT.CTRL+'H');
	}
}
