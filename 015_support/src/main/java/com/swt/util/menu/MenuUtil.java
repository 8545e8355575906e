package com.swt.util.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * 菜单工具类
 */
public class MenuUtil {

	/**
	 * 在menu下添加条目title，点击后弹出提示框显示msg。
	 * title中"\t"后的快捷键文字不作为提示框标题。
	 */
	public static MenuItem mkAboutMenuItem(final Shell shell, Menu menu, String title, final String msg){
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(title);
		final String boxTitle = title.split("\t")[0];
		item.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				box.setText(boxTitle);
				box.setMessage(msg);
				box.open();
			}
		});
		return item;
	}
}
