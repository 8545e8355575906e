package com.alipay.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 签名生成器主窗口：菜单栏RSA1MyMenuBar加签名面板RSA1Composite，居中显示。
 */
public class RSA1Window {

	public static void main(String[] args){
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.TITLE);
		shell.setText("支付宝报文签名生成器 SHAwithRSA1024 v1.0");
		shell.setLayout(new FillLayout());
		new RSA1MyMenuBar(shell).show();
		new RSA1Composite(shell, SWT.NONE);
		shell.setSize(745, 500);
		//窗口居中
		Rectangle bounds = display.getPrimaryMonitor().getBounds();
		Rectangle rect = shell.getBounds();
		shell.setLocation(bounds.x + (bounds.width - rect.width) / 2, bounds.y + (bounds.height - rect.height) / 2);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
