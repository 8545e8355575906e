/*
 * Builds a Swing window with an eight-row, two-column table of authorization parameters (type,
 * MAC, concurrency, user name, port, start date, end date, second MAC) and lets the user clear,
 * open, save and save-as them. All state is static and shared: the table, the status text pane,
 * the current file and the frame used as parent for every dialog. main must build the toolbar and
 * editor pane before any handler runs, because createEditorPane is what assigns table and
 * showLicenseFileTextPanel. Opening splits the text returned by RSAUtil.loadLicenseConfig on
 * newlines into the value column. Saving checks the required rows, joins the value column with
 * newlines and passes the result to RSAUtil.saveLicenseConfig.
 */
package com.bravetor.licenseFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MakeLicenseFile extends JPanel
{
    static String[] columnNames =
    { "参数名称", "参数内容" };

    /**
     * Row order fixes the meaning of each index used elsewhere: 0 type, 1 MAC, 2 concurrency, 3
     * user name, 4 port, 5 start date, 6 end date, 7 second MAC. Validation and the newline-joined
     * file text both depend on this order, so inserting a row shifts every later field.
     */
    static Object[][] data =
    {
    { "　　授权类型：", "" },
    { "　　授权MAC：", "" },
    { "　　并发数量：", "" },
    { "　　用户名称：", "" },
    { "        端口号：", "" },
    { "　　启用日期：", "" },
    { "　　终止日期：", "" },
    { "　　授权MAC2：", "" } };

    /**
     * Single shared model behind the table; only column 1 accepts edits, so the labels in column 0
     * stay fixed.
     */
    static DefaultTableModel tableModel = new DefaultTableModel(data,
            columnNames)
    {
        @Override
        public boolean isCellEditable(int row, int column)
        {
            if (column == 1)
                return true;
            else
                return false;
        }
    };
    
    /**
     * Stays null until createEditorPane runs, and every handler dereferences it.
     */
    static JTable table=null;
    /**
     * Shows the path of the current file, or is blank when there is none.
     */
    static JTextPane showLicenseFileTextPanel=null;

    /**
     * Stacks the table, the status pane and a help pane in one column. It has to be called before
     * any button handler, since it is what fills the static table and status pane fields.
     */
    protected static JPanel createEditorPane()
    {
    	// prepareRenderer runs for every cell on each paint, and the renderer component is shared
    	// between cells, so both branches set both colours; otherwise one cell's colours would
    	// carry over to the next.
    	table = new JTable(tableModel)
        {
            // Colour the columns
            @Override
            public Component prepareRenderer(TableCellRenderer renderer,
                    int row, int column)
            {
                Component component = super.prepareRenderer(renderer, row,
                        column);

                if (column == 0)
                {
                    component.setBackground(Color.LIGHT_GRAY);
                    component.setForeground(Color.DARK_GRAY);
                }
                else
                {
                    component.setBackground(Color.WHITE);
                    component.setForeground(Color.RED);
                }

                return component;
            }
        };
        table.setSelectionBackground(Color.BLUE);
        table.setSelectionForeground(Color.RED);
        table.setPreferredScrollableViewportSize(new Dimension(300, 80));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        table.setGridColor(Color.black);
        table.setRowHeight(30);
        table.setSelectionBackground(Color.black);
        table.setSelectionForeground(Color.white);

        TableColumn column;
        // Equal min, max and preferred widths plus no resizing pin the label column at 100 pixels;
        // with AUTO_RESIZE_LAST_COLUMN any change in width goes to the value column.
        column = table.getColumnModel().getColumn(0);
        column.setMaxWidth(100);
        column.setMinWidth(100);
        column.setResizable(false);
        column.setPreferredWidth(100);

        table.setRowHeight(30);

        table.doLayout();

        // Zero rows and one column lets GridLayout add as many rows as there are components,
        // giving the table, status pane and help pane equal heights.
        JPanel j = new JPanel(new GridLayout(0, 1));
        j.setBackground(Color.LIGHT_GRAY);
        j.setBorder(new LineBorder(Color.BLACK));
        j.add(table);

        JTextPane jtp = new JTextPane();
        jtp.setBackground(Color.LIGHT_GRAY);
        jtp.setForeground(Color.BLUE);
        showLicenseFileTextPanel = jtp;
        j.add(jtp);
        
        // Help text per field: type 1 is trial (checks concurrency and dates), type 2 is full
        // (also checks MAC); dates use YYYYMMDD and counts and ports are positive integers.
        String helpStr = "";
        helpStr += "授权类型： 1表示试用版(仅验证并发数量和时间是否符合) 2表示正式版(比试用版多验证MAC，时间也验证)\n";
        helpStr += "授权MAC：验证授权的最后一个网卡地址是否符合该使用机器！(格式：对方发送过来的申请授权串或者对方的最后一个MAC地址)\n";
        helpStr += "并发数量：表示本服务端同时允许客户端连接的最大数量！格式：正整数\n";
        helpStr += "用户名称：表示使用本服务端的用户名称，即进行正式授权的用户！格式：字符串\n";
        helpStr += "端口号：指定授权的端口号，只有授权的端口号才能使用本服务端！格式：正整数\n";
        helpStr += "启用日期：表示允许使用该授权的启用日期！格式：YYYYMMDD\n";
        helpStr += "终止日期：表示允许使用该授权的终止日期！格式：YYYYMMDD\n";
        jtp = new JTextPane();
        jtp.setText(helpStr);
        jtp.setBackground(Color.LIGHT_GRAY);
        j.add(jtp);
        return j;
    }

    /**
     * Must match the number of rows in data; every loop over the value column uses it as its
     * bound.
     */
    static int totalRownum = 8;

    /**
     * Target of Save; when it is null or not an existing regular file, Save asks for a path first.
     */
    static File licenseFile = null;

    /**
     * Blanks all eight values and forgets the file, so the next Save prompts for a path.
     */
    public static void newButtonClick()
    {
        for (int i = 0; i < totalRownum; i++)
        {
            table.setValueAt(new String(""), i, 1);
        }
        licenseFile = null;
        showLicenseFileTextPanel.setText("");
    }

    /**
     * Checks only rows 0, 2, 4, 5 and 6 for emptiness; rows 1, 3 and 7 may be blank. It stops at
     * the first empty required row, shows its message and returns false.
     */
    public static boolean isOKValidate()
    {
        // While a cell is being edited, the typed text lives in the editor and not in the model,
        // so the edit is committed first; without it getValueAt would return the value from before
        // the edit.
        if (table.getEditingRow() != -1)
        {
            CellEditor ce = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
            ce.stopCellEditing();
        }

        String tmpStr = "";
        for (int i = 0; i < totalRownum; i++)
        {
            // Appending an empty string turns whatever the cell holds into text so it can be
            // compared with the empty string.
            tmpStr = table.getValueAt(i, 1) + "";
            if(i == 0 && tmpStr.equals(""))
            {
                JOptionPane.showMessageDialog(frame, "授权类型不能为空。（1为试用版本授权2为正式版本授权）");
                return false;
            }
            else if (i == 2 && tmpStr.equals(""))
            {
                JOptionPane.showMessageDialog(frame, "并发数量不能为空，且必须是数字！");
                return false;
            }
            else if (i == 4 && tmpStr.equals(""))
            {
                JOptionPane.showMessageDialog(frame, "端口号不能为空，且必须是数字！");
                return false;
            }
            else if (i == 5 && tmpStr.equals(""))
            {
                JOptionPane.showMessageDialog(frame, "启用日期不能为空，格式为YYYYMMDD,如20090101！");
                return false;
            }
            else if (i == 6 && tmpStr.equals(""))
            {
                JOptionPane.showMessageDialog(frame, "终止日期不能为空，格式为YYYYMMDD,如20090101！");
                return false;
            }

        }

        return true;
    }

    /**
     * Joins the eight values with a newline between each and none at the end. For example, type 1
     * and concurrency 10 with every other cell blank gives 1, newline, newline, 10, then five more
     * newlines: seven separators in all.
     */
    public static String getTableLicenseValue()
    {
        String returnStr = "";
        for (int i = 0; i < totalRownum; i++)
        {
            returnStr += table.getValueAt(i, 1);
            if (i < totalRownum - 1)
                returnStr += "\n";
        }
        return returnStr;
    }

    public static boolean putTableValue(String configStr)
    {
        // configStr must be non-null. String.split drops trailing empty strings, so text ending in
        // blank lines yields fewer than eight elements, and rows past the last element keep their
        // previous values.
        return putTableValue(configStr.split("\n"));
    }

    /**
     * Writes element i into row i of the value column, so the array must not be longer than the
     * table's row count.
     */
    public static boolean putTableValue(String[] configArr)
    {
        for (int i = 0; i < configArr.length; i++)
        {
            table.setValueAt(configArr[i], i, 1);
        }
        
        return true;
    }

    /**
     * The chooser starts in the working directory with license.dat suggested. On approval the
     * chosen path is stored and shown before the directory check, so a chosen directory stays in
     * licenseFile; because it is not a regular file, the next Save still prompts.
     */
    public static void openButtonClick()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(new DatFileFilter());
        chooser.setCurrentDirectory(new File("."));
        chooser.setSelectedFile(new File("license.dat"));
        int retval = chooser.showOpenDialog(frame);
        if (retval == JFileChooser.APPROVE_OPTION)
        {
            // ... The user selected a file, get it, use it.
            licenseFile = chooser.getSelectedFile();
            showLicenseFileTextPanel.setText("所打开的授权文件："
                    + licenseFile.getPath());
            if (licenseFile != null)
                if (licenseFile.isDirectory())
                    JOptionPane.showMessageDialog(frame, "请选择正确的授权文件，您刚选择的是路径: "
                            + licenseFile.getPath());
                else
                {
                    // The loaded text is split line by line into the value column in row order.
                    String configStr = RSAUtil.loadLicenseConfig(licenseFile);
                    if (!putTableValue(configStr))
                    {
                        JOptionPane.showMessageDialog(frame, "授权文件格式不正确，无法解析！");
                        // Clearing the file after a failed load makes the next Save prompt for a
                        // path again.
                        licenseFile = null;
                        showLicenseFileTextPanel.setText("");
                    }
                }
        }
        else if (retval == JFileChooser.CANCEL_OPTION)
        {

        }
        else if (retval == JFileChooser.ERROR_OPTION)
        {
            // Cancel needs no action; an error or any other return value gets a message.
            JOptionPane.showMessageDialog(frame, "发生错误，没选择任何授权文件！");
        }
        else
            JOptionPane.showMessageDialog(frame, "未知错误！");
    }

    /**
     * Reuses licenseFile only if it still exists as a regular file; a new, never-saved or deleted
     * file sends the user through the save dialog first. Choosing a directory aborts before
     * validation, and Cancel aborts silently.
     */
    public static void saveButtonClick()
    {
        if (licenseFile == null || licenseFile.isFile() == false)
        {
            JFileChooser chooser = new JFileChooser();
            chooser.addChoosableFileFilter(new DatFileFilter());
            chooser.setCurrentDirectory(new File("."));
            chooser.setSelectedFile(new File("license.dat"));
            int retval = chooser.showSaveDialog(frame);
            if (retval == JFileChooser.APPROVE_OPTION)
            {
                // ... The user selected a file, get it, use it.
                licenseFile = chooser.getSelectedFile();
                showLicenseFileTextPanel.setText("所打开的授权文件："
                        + licenseFile.getPath());
                if (licenseFile != null && licenseFile.isDirectory())
                {
                    JOptionPane.showMessageDialog(frame, "请选择正确的授权文件，您刚选择的是路径: "
                            + licenseFile.getPath());
                    return;
                }
            }
            else if (retval == JFileChooser.CANCEL_OPTION)
                return;
            else if (retval == JFileChooser.ERROR_OPTION)
            {
                JOptionPane.showMessageDialog(frame, "发生错误，没选择任何授权文件！");
                return;
            }
            else
            {
                JOptionPane.showMessageDialog(frame, "未知错误！");
                return;
            }
        }

        // The path is chosen before validation. If validation then fails, licenseFile keeps the
        // chosen path, but nothing is written, so isFile stays false and the next Save prompts
        // again.
        if (isOKValidate())
        {
            String configStr = getTableLicenseValue();
            // The success or failure message depends only on the boolean that saveLicenseConfig
            // returns.
            boolean isSave = RSAUtil.saveLicenseConfig(configStr, licenseFile);
            if (!isSave)
                JOptionPane.showMessageDialog(frame, "保存失败！");
            else
                JOptionPane.showMessageDialog(frame, "保存成功！");
        }
    }

    /**
     * Always prompts, and replaces licenseFile with the new path even when validation fails
     * afterwards, so later plain Saves target the new path.
     */
    public static void saveasButtonClick()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(new DatFileFilter());
        chooser.setCurrentDirectory(new File("."));
        chooser.setSelectedFile(new File("license.dat"));
        int retval = chooser.showSaveDialog(frame);
        if (retval == JFileChooser.APPROVE_OPTION)
        {
            // ... The user selected a file, get it, use it.
            licenseFile = chooser.getSelectedFile();
            showLicenseFileTextPanel.setText("所打开的授权文件："
                    + licenseFile.getPath());
            if (licenseFile != null)
                if (licenseFile.isDirectory())
                    JOptionPane.showMessageDialog(frame, "请选择正确的授权文件，您刚选择的是路径: "
                            + licenseFile.getPath());
                else
                {
                    // Validation runs only after a non-directory path is chosen, so cancelling
                    // leaves the table and the current file unchanged.
                    if (isOKValidate())
                    {
                        String configStr = getTableLicenseValue();
                        boolean isSave = RSAUtil.saveLicenseConfig(configStr, licenseFile);
                        if (!isSave)
                            JOptionPane.showMessageDialog(frame, "另存为失败！");
                        else
                            JOptionPane.showMessageDialog(frame, "另存为成功！");
                    }
                }
        }
        else if (retval == JFileChooser.CANCEL_OPTION)
        {

        }
        else if (retval == JFileChooser.ERROR_OPTION)
        {
            JOptionPane.showMessageDialog(frame, "发生错误，没选择任何授权文件！");
        }
        else
            JOptionPane.showMessageDialog(frame, "未知错误！");
    }

    /**
     * Shows a fixed message only.
     */
    public static void helpButtonClick()
    {
        JOptionPane.showMessageDialog(frame, "帮助文件一个授权文件 被点击");
    }

    /**
     * Exits the JVM at once, without asking to save unsaved edits.
     */
    public static void quitButtonClick()
    {
        System.exit(0);
    }

    /**
     * Each button only delegates to the matching static handler. Turning off requestFocusEnabled
     * keeps a click from taking keyboard focus, so a cell edit in progress is still open when
     * isOKValidate commits it.
     */
    private static Component createToolbar()
    {
        JToolBar toolbar = new JToolBar();

        JButton newB = new JButton();
        newB.setText("新建授权");
        newB.setRequestFocusEnabled(false);
        newB.setMargin(new Insets(1, 1, 1, 1));
        newB.setToolTipText("点击此按钮会清空当前显示，新建一个授权文件！");
        newB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newButtonClick();
            }
        });

        JButton openB = new JButton();
        openB.setText("打开授权");
        openB.setRequestFocusEnabled(false);
        openB.setMargin(new Insets(1, 1, 1, 1));
        openB.setToolTipText("点击此按钮打开一个授权文件进行编辑！");
        openB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openButtonClick();
            }
        });

        JButton saveB = new JButton();
        saveB.setText("保存授权");
        saveB.setRequestFocusEnabled(false);
        saveB.setMargin(new Insets(1, 1, 1, 1));
        saveB.setToolTipText("对新建或者当前编辑的授权文件进行保存！");
        saveB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveButtonClick();
            }
        });

        JButton saveasB = new JButton();
        saveasB.setText("另存为");
        saveasB.setRequestFocusEnabled(false);
        saveasB.setMargin(new Insets(1, 1, 1, 1));
        saveasB.setToolTipText("对当前显示的授权另存为一个新的授权文件！");
        saveasB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveasButtonClick();
            }
        });

        JButton helpB = new JButton();
        helpB.setText("使用帮助");
        helpB.setRequestFocusEnabled(false);
        helpB.setMargin(new Insets(1, 1, 1, 1));
        helpB.setToolTipText("查看帮助信息！");
        helpB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                helpButtonClick();
            }
        });

        JButton quitB = new JButton();
        quitB.setText("退出系统");
        quitB.setRequestFocusEnabled(false);
        quitB.setMargin(new Insets(1, 1, 1, 1));
        quitB.setToolTipText("单击此按钮退出系统！");
        quitB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                quitButtonClick();
            }
        });

        // The order of these add calls is the left-to-right order of the buttons in the toolbar.
        toolbar.add(newB);
        toolbar.add(openB);
        toolbar.add(saveB);
        toolbar.add(saveasB);
        toolbar.add(quitB);
        return toolbar;
    }

    /**
     * Returns a panel holding one text pane with the help paragraphs joined together without line
     * breaks.
     */
    public static JPanel createHelpbar()
    {
        JPanel jp = new JPanel();
        jp.setBounds(0, 0, 100, 100);
        JTextPane jtp = new JTextPane();
        String helpStr = "";
        helpStr = "授权类型： 1表示试用版(仅验证并发数量和时间是否符合) 2表示正式版(比试用版多验证MAC，时间也验证)";
        helpStr += "授权MAC：验证授权的最后一个网卡物理地址是否符合该使用机器，获取正式授权前，系统启动时的申请授权号要发送过来才可进行获取正式授权！";
        helpStr += "并发数量：表示本服务端同时允许客户端连接的最大数量！";
        helpStr += "用户名称：表示使用本服务端的用户名称，即进行正式授权的用户！";
        helpStr += "启用日期：表示允许使用该授权的启用日期！";
        helpStr += "终止日期：表示允许使用该授权的终止日期！";
        jtp.setText(helpStr);
        jp.add(jtp);

        return jp;
    }

    /**
     * Created when the class loads, so the handlers can use it as the parent of their dialogs as
     * soon as the window exists.
     */
    static JFrame frame = new JFrame();

    public static void main(String[] args)
    {
        try
        {

            String vers = System.getProperty("java.version");
            // This is a string comparison, not a numeric one: "17" vs "1.1.2" matches on '1', then
            // '7' sorts after '.', so the result is positive and no warning is printed.
            if (vers.compareTo("1.1.2") < 0)
                System.out.println("!!!WARNING: Swing must be run with a "
                        + "1.1.2 or higher version VM!!!");

            frame.setTitle("ACS授权编辑器");
            frame.setBackground(Color.lightGray);

            Container ca = frame.getContentPane();
            ca.setLayout(new BorderLayout());

            // BorderLayout places the toolbar above the editor pane, which takes the remaining
            // space; both are built here, before the frame is shown.
            ca.add("North", createToolbar());
            ca.add("Center", createEditorPane());

            // Display it.

            frame.pack();
            // pack computes the preferred size first; setSize then replaces it with a fixed 500 by
            // 800 window.
            frame.setSize(500, 800);
            frame.show();
        }
        catch (Throwable t)
        {
            // Any failure while building or showing the window is printed to standard output with
            // its stack trace and is not rethrown.
            System.out.println("uncaught exception: " + t);
            t.printStackTrace();
        }
    }
}
