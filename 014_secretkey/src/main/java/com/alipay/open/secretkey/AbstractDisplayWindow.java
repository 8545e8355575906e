/*
 * Runs a single SWT window for a ShowReq and ends the JVM when that window closes. showWindow
 * creates a default Display and Shell only if none were passed in, stores the request's sign type
 * in Config.CURRENT_SIGN_TYPE, and applies the title and logo. It then lets the subclass build its
 * widgets through setWindow, centres and opens the shell, and pumps events until the shell is
 * disposed, finally calling closeWindow and System.exit. The message box helpers and the Ctrl+A
 * listener are for subclasses to use inside setWindow.
 */
package com.alipay.open.secretkey;

import com.alibaba.common.lang.StringUtil;
import com.alipay.open.secretkey.config.Config;
import com.alipay.open.secretkey.req.ShowReq;
import com.alipay.open.secretkey.util.GenerateRsaUtil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractDisplayWindow implements DisplayWindow {
    private Display           display;
    private Shell             shell;

    public AbstractDisplayWindow() {
        super();
    }

    /**
     * Lets a caller supply an existing Display and Shell, which showWindow then reuses instead of
     * creating new ones.
     */
    public AbstractDisplayWindow(Display display, Shell shell) {
        this.display = display;
        this.shell = shell;
    }

    @Override
    public void showWindow(final ShowReq showReq) {
        this.display = this.display == null ? Display.getDefault() : this.display;
        this.shell = this.shell == null ? new Shell(display) : this.shell;
        if (showReq == null) {
            // 32 is SWT.OK, the value MessageBox.open returns when the OK button dismisses the
            // box; this early path returns without calling System.exit.
            if (openError(shell, "错误", "参数错误，showReq对象为NULL") == 32) {
                closeWindow();
            }
            return;
        }
        // This must run before getLogoImage, which uses CURRENT_SIGN_TYPE as a fallback directory
        // for the logo.
        if (showReq.getSignType() != null)
            Config.CURRENT_SIGN_TYPE = showReq.getSignType();
        if (showReq.getTitle() != null) {
            shell.setText(showReq.getTitle());
        }
        int exitStatus = 0;
        try {
            Image image = getLogoImage(showReq.getLogoPath());
            if (image != null) {
                shell.setImage(image);
            }
            // setWindow sets the shell size, so it has to run before the bounds are read for
            // centring.
            setWindow(display, shell, showReq);
            //窗口居中
            Rectangle bounds = display.getPrimaryMonitor().getBounds();
            Rectangle rect = shell.getBounds();

            // Example: a 1920x1080 primary monitor at 0,0 and a 600x430 shell give x = 660 and y =
            // 325.
            int x = bounds.x + (bounds.width - rect.width) / 2;
            int y = bounds.y + (bounds.height - rect.height) / 2;

            shell.setLocation(x, y);
            // Display窗口
            shell.open();
            shell.layout();
            shell.addShellListener(new ShellAdapter() {
                @Override
                public void shellClosed(ShellEvent e) {
                    super.shellClosed(e);
                    System.out.println("窗口已经关闭");
                }
            });
            // This is the standard SWT loop: it dispatches pending events, sleeps when none are
            // queued, and exits only once the shell is disposed.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception e) {
            exitStatus = 1;
            e.printStackTrace();
        } finally {
            closeWindow();
            // This runs after a normal close and after any caught exception, so the process exits
            // here either way, with status 1 only when an exception was caught.
            System.exit(exitStatus);
        }
    }

    @Override
    public void closeWindow() {
        try {
            if (shell != null) {
                if (!shell.isDisposed()) {
                    shell.close();
                }
                // The fields are cleared so a later call finds nothing left to close; any
                // exception thrown while closing is swallowed.
                shell = null;
            }
            if (display != null) {
                if (!display.isDisposed()) {
                    display.close();
                }
                display = null;
            }
        } catch (Exception e) {
        }
    }

    private Image getLogoImage(String logoPath) {
        if (StringUtil.isBlank(logoPath)) {
            return null;
        }
        if (!GenerateRsaUtil.isExistFile(logoPath)) {
            // In the fallback, a relative name is looked up under a directory named after the
            // current sign type, for example "RSA" + separator + logoPath; null is returned if
            // neither path exists.
            logoPath = new StringBuilder(String.valueOf(Config.CURRENT_SIGN_TYPE)).append(File.separator)
                .append(logoPath).toString();
            if (!GenerateRsaUtil.isExistFile(logoPath)) {
                return null;
            }
        }
        return new Image(Display.getCurrent(), logoPath);
    }

    public int openError(Shell shell, String title, String message) {
        MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        messageBox.setText(title);
        messageBox.setMessage(message);
        return messageBox.open();
    }

    public int openWarning(Shell shell, String title, String message) {
        MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
        messageBox.setText(title);
        messageBox.setMessage(message);
        return messageBox.open();
    }

    public int openInformation(Shell shell, String title, String message) {
        MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
        messageBox.setText(title);
        messageBox.setMessage(message);
        return messageBox.open();
    }

    public KeyListener mkCtrlAKeyListener(final Text text) {
        KeyListener keyListener = new KeyListener() {
            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // This fires only when Ctrl is the sole modifier held and keyCode 97, the
                // character 'a', is pressed; any other modifier in stateMask fails the equality
                // test.
                if (e.stateMask == SWT.CTRL && e.keyCode == 97) {
                    text.selectAll();
                }
            }
        };

        return keyListener;
    }

    public abstract void setWindow(Display display, Shell shell, ShowReq showReq);

}
