package com.swt.util.listener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * 键盘监听工具类
 */
public class KeyListenerUtil {

	/**
	 * CTRL+A(或CTRL+a)全选文本框内容
	 */
	public static KeyListener mkCtrlAKeyListener(final Text text){
		return new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if((e.stateMask & SWT.CTRL) != 0 && (e.keyCode == 'a' || e.keyCode == 'A')){
					text.selectAll();
				}
			}
		};
	}
}
