package com.alipay.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 签名生成器主窗口：菜单栏RSA2MyMenuBar加签名面板RSA2Composite，居中显示。
 */
public class RSA2Window {

	public static void main(String[] args){
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.TITLE);
		shell.setText("支付宝报文签名生成器 SHA256withRSA2048 v1.0");
		shell.setLayout(new FillLayout());
		new RSA2MyMenuBar(shell).show();
		new RSA2Composite(shell, SWT.NONE);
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
