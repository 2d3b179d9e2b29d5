/*
 * Swing frame that lets a user pick the install directory of each of seven applications and then
 * open a dialog on that application's supportDB properties file. The constructor first lays out
 * the components with fixed pixel bounds, then loads the relative location of each properties file
 * from appPath.properties into public static fields, using built-in defaults for anything missing.
 * Each row pairs a text field with a "..." button that fills it from a directory chooser and a 配置
 * button; the jButton*_actionPerformed handlers pass a row to openConfigDlg, which appends the
 * relative path to the chosen directory and opens DBPropertiesDlg if the file exists. Clicks reach
 * the package-private handlers through one adapter object per button, and OK, Cancel and closing
 * the window all end the JVM.
 */
package com.neusoft.drm.buildtime.tool;

import com.neusoft.udolink.common.util.ResourceLocator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class AppDBConfig extends JFrame {

    /**
     * Relative path of the Workshop properties file; this and the six *_PATH fields below start
     * empty, are assigned by appPathInit, and each is appended to its row's chosen directory by
     * openConfigDlg.
     */
    public static String WORKSHOP_PATH = "";

    public static String UNIFLOW_WEB_PATH = "";

    public static String UNIFLOW_ENGINE_PATH = "";

    public static String EDOC_PATH = "";

    public static String EAPCONSOLE_PATH = "";

    public static String MYDOMAIN_PATH = "";

    public static String NEUQUERY_PATH = "";

    /**
     * Display names that serve both as row labels and as the prefix of each dialog title; jbInit
     * reads them once, so changing them afterwards changes only later dialog titles.
     */
    public static String WORKSHOP = "Workshop";
    public static String UNIFLOW_WEB = "Uniflow(web)";
    public static String UNIFLOW_ENGINE = "Uniflow(引擎)";
    public static String EDOC = "公文";
    public static String EAPCONSOLE = "EAPConsole";
    public static String MYDOMAIN = "MyDomain";
    public static String NEUQUERY = "报表";
    

    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Holds every component under a null layout, so each child appears only where its setBounds
     * rectangle puts it.
     */
    JPanel jPanel1 = new JPanel();

    JEditorPane jEditorPane1 = new JEditorPane();

    JLabel jLabel1 = new JLabel();

    JLabel jLabel2 = new JLabel();

    JLabel jLabel3 = new JLabel();

    JLabel jLabel4 = new JLabel();

    JLabel jLabel5 = new JLabel();

    /**
     * Rows by y position set in jbInit: 70 Workshop (workshopT, fileChooserB1, jButton2), 111
     * Uniflow(web) (uniflowWebT, fileChooserB2, jButton3), 152 Uniflow(引擎) (uniflowEngineT,
     * fileChooserB6, jButton4), 191 公文 (docT, fileChooserB3, jButton5), 233 EAPConsole (eapT,
     * fileChooserB4, jButton7), 276 MyDomain (domainT, fileChooserB5, jButton9), 315 报表 (queryT,
     * fileChooserB7, jButton10).
     */
    JTextField workshopT = new JTextField();

    JButton fileChooserB1 = new JButton();

    JButton jButton2 = new JButton();

    JButton jButton3 = new JButton();

    JButton fileChooserB2 = new JButton();

    JTextField uniflowWebT = new JTextField();

    JButton jButton5 = new JButton();

    JButton fileChooserB3 = new JButton();

    JTextField docT = new JTextField();

    JButton jButton7 = new JButton();

    JButton fileChooserB4 = new JButton();

    JTextField eapT = new JTextField();

    JButton jButton9 = new JButton();

    JButton fileChooserB5 = new JButton();

    JTextField domainT = new JTextField();

    JButton ok = new JButton();

    JButton cancel = new JButton();

    JButton fileChooserB6 = new JButton();

    JLabel jLabel6 = new JLabel();

    JButton jButton4 = new JButton();

    JTextField uniflowEngineT = new JTextField();

    JLabel jLabel7 = new JLabel();

    JTextField queryT = new JTextField();

    JButton fileChooserB7 = new JButton();

    JButton jButton10 = new JButton();

    /**
     * jbInit runs before appPathInit, so the components exist when a load warning is shown with
     * this frame as parent; the frame is only sized here and stays hidden until setWindowVisible
     * is called.
     */
    public AppDBConfig() {
        jbInit();
        appPathInit();
        this.setTitle("支撑数据库配置管理工具");
        this.setSize(588, 450);
    }

    /**
     * Loads appPath.properties, located by ResourceLocator.findFileInCurDir, and copies seven keys
     * into the static path fields. A missing file or an IOException shows a warning; any key not
     * loaded then takes its built-in default, and a key simply absent from a readable file does so
     * silently.
     */
    private void appPathInit() {
        String file = "appPath.properties";
        // Null means no such file was found; the else branch warns and carries on with the empty
        // Properties.
        File appPathFile = ResourceLocator.findFileInCurDir(file);
        Properties p = new Properties();
        if (appPathFile != null) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(appPathFile);
                p.load(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, file + " 文件未找到，已使用默认配置！",
                        "文件未找到", JOptionPane.WARNING_MESSAGE);
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this,
                        file + " 文件读取失败,已使用默认配置！", "文件读取失败",
                        JOptionPane.WARNING_MESSAGE);
            } finally {
                // The stream is closed in finally whether or not load succeeded; an error on close
                // is swallowed, as it cannot change what p already holds.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, file + " 文件未找到，已使用默认配置！",
                    "文件未找到", JOptionPane.WARNING_MESSAGE);
        }
        // Each getProperty falls back to its default, e.g. with no WORKSHOP_PATH key the Workshop
        // row uses the plugins/... path; values stay relative and are joined to the chosen
        // directory later.
        WORKSHOP_PATH = p
                .getProperty("WORKSHOP_PATH",
                        "plugins/com.neusoft.unieap.tool.workshop.drm/conf/supportDB.properties");
        UNIFLOW_WEB_PATH = p.getProperty("UNIFLOW_WEB_PATH",
                "uniflow/WEB-INF/conf/udolink/conf/supportDB.properties");
        UNIFLOW_ENGINE_PATH = p.getProperty("UNIFLOW_ENGINE_PATH",
                "config/udolink/conf/supportDB.properties");
        EDOC_PATH = p.getProperty("EDOC_PATH",
                "engine/WEB-INF/classes/conf/supportDB.properties");
        EAPCONSOLE_PATH = p.getProperty("EAPCONSOLE_PATH",
                "eapconsole/WEB-INF/conf/udolink/conf/supportDB.properties");

        MYDOMAIN_PATH = p.getProperty("MYDOMAIN_PATH",
                "mydomain/WEB-INF/conf/unieap/udolink/conf/supportDB.properties");
        NEUQUERY_PATH = p.getProperty("NEUQUERY_PATH",
                "NeuQuery/WEB-INF/conf/supportDB.properties");
    }

    /**
     * Configures every component with absolute rectangles: labels at x=17, text fields at x=102,
     * "..." buttons at x=457 and 配置 buttons at x=502, each row on a shared y. Every button gets
     * its own adapter object, and each component must also be added to jPanel1 below or it will
     * not appear, so a new row needs bounds, a listener and an add call.
     */
    void jbInit() {
        this.getContentPane().setLayout(borderLayout1);
        // Closing the window exits the JVM, the same end as OK and Cancel.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jPanel1.setLayout(null);
        // Kept enabled but not editable, so the instructions show in normal colours yet cannot be
        // changed.
        jEditorPane1.setEnabled(true);
        jEditorPane1.setEditable(false);
        jEditorPane1
                .setText("选择应用安装目录，然后点击“配置”修改或配置数据库连接信息");
        jEditorPane1.setBounds(new Rectangle(14, 12, 560, 43));
        // Font style 0 is plain; the "..." buttons use style 1, bold.
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText(WORKSHOP);
        jLabel1.setBounds(new Rectangle(17, 70, 82, 25));
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText(UNIFLOW_WEB);
        jLabel2.setBounds(new Rectangle(17, 111, 82, 25));
        jLabel3.setBounds(new Rectangle(17, 233, 82, 25));
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText(EAPCONSOLE);
        jLabel4.setBounds(new Rectangle(17, 191, 82, 25));
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText(EDOC);
        jLabel5.setBounds(new Rectangle(17, 276, 82, 25));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText(MYDOMAIN);
        workshopT.setText("");
        workshopT.setBounds(new Rectangle(102, 70, 353, 27));
        fileChooserB1.setBounds(new Rectangle(457, 70, 42, 29));
        fileChooserB1.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB1.setText("...");
        fileChooserB1
                .addActionListener(new AppDBConfig_fileChooserB1_actionAdapter(
                        this));
        jButton2.setBounds(new Rectangle(502, 70, 68, 29));
        jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton2.setSelectedIcon(null);
        jButton2.setText("配置");
        jButton2.addActionListener(new AppDBConfig_jButton2_actionAdapter(this));
        jButton3.setText("配置");
        jButton3.addActionListener(new AppDBConfig_jButton3_actionAdapter(this));
        jButton3.setSelectedIcon(null);
        jButton3.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton3.setBounds(new Rectangle(502, 111, 68, 29));
        fileChooserB2.setText("...");
        fileChooserB2
                .addActionListener(new AppDBConfig_fileChooserB2_actionAdapter(
                        this));
        fileChooserB2.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB2.setBounds(new Rectangle(457, 111, 42, 29));
        uniflowWebT.setText("");
        uniflowWebT.setBounds(new Rectangle(102, 111, 353, 27));
        jButton5.setText("配置");
        jButton5.addActionListener(new AppDBConfig_jButton5_actionAdapter(this));
        jButton5.setSelectedIcon(null);
        jButton5.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton5.setBounds(new Rectangle(502, 191, 68, 29));
        fileChooserB3.setText("...");
        fileChooserB3
                .addActionListener(new AppDBConfig_fileChooserB3_actionAdapter(
                        this));
        fileChooserB3.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB3.setBounds(new Rectangle(457, 191, 42, 29));
        docT.setText("");
        docT.setBounds(new Rectangle(102, 191, 353, 27));
        jButton7.setText("配置");
        jButton7.addActionListener(new AppDBConfig_jButton7_actionAdapter(this));
        jButton7.setSelectedIcon(null);
        jButton7.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton7.setBounds(new Rectangle(502, 233, 68, 29));
        fileChooserB4.setText("...");
        fileChooserB4
                .addActionListener(new AppDBConfig_fileChooserB4_actionAdapter(
                        this));
        fileChooserB4.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB4.setBounds(new Rectangle(457, 233, 42, 29));
        eapT.setText("");
        eapT.setBounds(new Rectangle(102, 233, 353, 27));
        jButton9.setText("配置");
        jButton9.addActionListener(new AppDBConfig_jButton9_actionAdapter(this));
        jButton9.setSelectedIcon(null);
        jButton9.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton9.setBounds(new Rectangle(502, 276, 68, 29));
        fileChooserB5.setText("...");
        fileChooserB5
                .addActionListener(new AppDBConfig_fileChooserB5_actionAdapter(
                        this));
        fileChooserB5.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB5.setBounds(new Rectangle(457, 276, 42, 29));
        domainT.setBounds(new Rectangle(102, 276, 353, 27));
        ok.setBounds(new Rectangle(414, 368, 77, 25));
        ok.setFont(new java.awt.Font("Dialog", 0, 12));
        ok.setText("确定");
        ok.addActionListener(new AppDBConfig_ok_actionAdapter(this));
        cancel.setBounds(new Rectangle(493, 368, 77, 25));
        cancel.setFont(new java.awt.Font("Dialog", 0, 12));
        cancel.setText("取消");
        cancel.addActionListener(new AppDBConfig_cancel_actionAdapter(this));
        fileChooserB6.setBounds(new Rectangle(457, 152, 42, 29));
        fileChooserB6.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB6
                .addActionListener(new AppDBConfig_fileChooserB6_actionAdapter(
                        this));
        fileChooserB6.setText("...");
        jLabel6.setBounds(new Rectangle(17, 152, 82, 25));
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel6.setText(UNIFLOW_ENGINE);
        jButton4.setBounds(new Rectangle(502, 152, 68, 29));
        jButton4.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton4.setSelectedIcon(null);
        jButton4.addActionListener(new AppDBConfig_jButton4_actionAdapter(this));
        jButton4.setText("配置");
        uniflowEngineT.setBounds(new Rectangle(102, 152, 353, 27));
        uniflowEngineT.setText("");
        jLabel7.setBounds(new Rectangle(17, 315, 82, 25));
        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel7.setText(NEUQUERY);
        jButton10.setText("配置");
        jButton10
                .addActionListener(new AppDBConfig_jButton10_actionAdapter(this));
        jButton10.setSelectedIcon(null);
        jButton10.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton10.setBounds(new Rectangle(502, 315, 68, 29));
        fileChooserB7.setText("...");
        fileChooserB7
                .addActionListener(new AppDBConfig_fileChooserB7_actionAdapter(
                        this));
        fileChooserB7.setFont(new java.awt.Font("Dialog", 1, 12));
        fileChooserB7.setBounds(new Rectangle(457, 315, 42, 29));
        queryT.setBounds(new Rectangle(102, 315, 353, 27));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jEditorPane1, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(workshopT, null);
        jPanel1.add(jButton2, null);
        jPanel1.add(uniflowWebT, null);
        jPanel1.add(jButton3, null);
        jPanel1.add(fileChooserB1, null);
        jPanel1.add(fileChooserB2, null);
        jPanel1.add(jLabel5, null);
        jPanel1.add(jLabel3, null);
        jPanel1.add(domainT, null);
        jPanel1.add(fileChooserB5, null);
        jPanel1.add(jButton9, null);
        jPanel1.add(jLabel4, null);
        jPanel1.add(docT, null);
        jPanel1.add(fileChooserB3, null);
        jPanel1.add(jButton5, null);
        jPanel1.add(jButton7, null);
        jPanel1.add(fileChooserB4, null);
        jPanel1.add(eapT, null);
        jPanel1.add(fileChooserB6, null);
        jPanel1.add(jLabel6, null);
        jPanel1.add(uniflowEngineT, null);
        jPanel1.add(jButton4, null);
        jPanel1.add(queryT, null);
        jPanel1.add(fileChooserB7, null);
        jPanel1.add(jButton10, null);
        jPanel1.add(jLabel7, null);
        jPanel1.add(ok, null);
        jPanel1.add(cancel, null);

        // Swaps every FontUIResource default for plain Dialog 12. This runs after the components
        // above were created, so they keep the fonts they already have; option panes and file
        // choosers created later, such as the warnings in appPathInit and the directory chooser,
        // use the new default.
        java.awt.Font myFont = new java.awt.Font("Dialog", java.awt.Font.PLAIN,
                12);
        javax.swing.plaf.FontUIResource fontRes = new javax.swing.plaf.FontUIResource(
                myFont);
        setUIFont(fontRes);

    }

    /**
     * Enumerates all UIManager default keys and replaces only values that are FontUIResource
     * instances with f, leaving colours, borders and other entries alone.
     */
    public void setUIFont(javax.swing.plaf.FontUIResource f) {
        java.util.Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof javax.swing.plaf.FontUIResource)
                UIManager.put(key, f);
        }
    }

    /**
     * 选择应用安装目录
     * 
     * @return 选中目录的绝对路径，取消时为空串
     */
    private String getAPPDirectory() {
        // A fresh directory-only chooser each call, modal over this frame, so it opens at the
        // chooser's default starting directory rather than the last pick.
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int option = jf.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {

            File file = jf.getSelectedFile();
            return file.getAbsolutePath();

        }
        // Cancel or closing the chooser returns the empty string, which clears the row's field, so
        // a later 配置 click asks for a directory first.
        return "";
    }

    /**
     * Main method
     */

    public static void main(String[] args) {
        // Any exception while building the frame is printed and the JVM exits with status 0.
        try {
            AppDBConfig f = new AppDBConfig();
            setWindowVisible(f);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    // set window visible and locate the center 
    private static void setWindowVisible(Window f) {
        // Centres the window; a window larger than the screen is treated as screen-sized only for
        // the offset, so it is never placed at negative coordinates. E.g. a 1024x768 screen and
        // the 588x450 frame give a location of (218, 159).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // getSize returns a copy, so the clamping below alters only the numbers used for
        // positioning, not the window itself.
        Dimension frameSize = f.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        f.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        f.setVisible(true);
    }

    /**
     * Builds the properties path from the row's directory and the app's relative path, then opens
     * DBPropertiesDlg on it titled with appName. An empty field only shows a prompt; a path that
     * is missing or is a directory shows a warning and clears the field, so the user must choose
     * again. E.g. directory C:\apps with the default UNIFLOW_ENGINE_PATH gives
     * C:\apps/config/udolink/conf/supportDB.properties.
     */
    protected void openConfigDlg(JTextField textFile, String filePath,
            String appName) {
        // Compared before any trimming, so only a truly empty field counts as no selection.
        String homePath = textFile.getText();
        if (homePath.equals("")) {
            JOptionPane.showMessageDialog(this, "请先选择应用目录!");
        } else {
            String path = this.getSuitPath(homePath) + filePath;
            File file = new File(path);

            if (!file.exists() || file.isDirectory()) {
                JOptionPane.showMessageDialog(this, "此路径下文件不存在，请重新选择!");
                textFile.setText("");
            } else {
                DBPropertiesDlg dlg = new DBPropertiesDlg(this, appName
                        + " 数据库配置信息", path, true);
                setWindowVisible(dlg);
            }
        }
    }

    /**
     * Trims the path and appends "/" unless it already ends in "/" or "\", so one separator sits
     * between directory and relative path; e.g. "C:\apps " becomes "C:\apps/" and "/opt/app/" is
     * returned unchanged.
     */
    protected String getSuitPath(String sPath) {
        String path = sPath.trim();
        if (!path.endsWith("/") && !path.endsWith("\\")) {
            path += "/";
        }
        return path;
    }

    /**
     * Each chooser handler overwrites its row's field with the picked absolute directory, or with
     * the empty string on cancel.
     */
    void fileChooserB1_actionPerformed(ActionEvent e) {
        workshopT.setText(getAPPDirectory());
    }

    void fileChooserB2_actionPerformed(ActionEvent e) {
        uniflowWebT.setText(getAPPDirectory());
    }

    void fileChooserB3_actionPerformed(ActionEvent e) {
        docT.setText(getAPPDirectory());
    }

    void fileChooserB4_actionPerformed(ActionEvent e) {
        eapT.setText(getAPPDirectory());
    }

    void fileChooserB5_actionPerformed(ActionEvent e) {
        domainT.setText(getAPPDirectory());
    }

    /**
     * fileChooserB7 serves the 报表 row and fileChooserB6, below, the Uniflow(引擎) row, matching
     * their bounds in jbInit.
     */
    void fileChooserB7_actionPerformed(ActionEvent e) {
        queryT.setText(getAPPDirectory());
    }

    void fileChooserB6_actionPerformed(ActionEvent e) {
        uniflowEngineT.setText(getAPPDirectory());
    }

    
    /**
     * Each 配置 handler hands openConfigDlg its row's field, relative path and display name; the
     * static path is read at click time, so it carries whatever appPathInit loaded.
     */
    void jButtonWorkshop_actionPerformed(ActionEvent e) {
        this.openConfigDlg(workshopT, WORKSHOP_PATH, WORKSHOP);
    }

    void jButtonUniflowWeb_actionPerformed(ActionEvent e) {
        this.openConfigDlg(uniflowWebT, UNIFLOW_WEB_PATH, UNIFLOW_WEB);
    }

    void jButtonUniflowEngine_actionPerformed(ActionEvent e) {
        this.openConfigDlg(uniflowEngineT, UNIFLOW_ENGINE_PATH, UNIFLOW_ENGINE);
    }

    void jButtonDoc_actionPerformed(ActionEvent e) {
        this.openConfigDlg(docT, EDOC_PATH, EDOC);
    }

    void jButtonEap_actionPerformed(ActionEvent e) {
        this.openConfigDlg(eapT, EAPCONSOLE_PATH, EAPCONSOLE);
    }

    void jButtonDomain_actionPerformed(ActionEvent e) {
        this.openConfigDlg(domainT, MYDOMAIN_PATH, MYDOMAIN);
    }

    void jButtonQuery_actionPerformed(ActionEvent e) {
        this.openConfigDlg(queryT, NEUQUERY_PATH, NEUQUERY);
    }
    
    /**
     * OK and Cancel act alike: the frame saves nothing itself, the window is disposed and the JVM
     * ends with status 0.
     */
    void ok_actionPerformed(ActionEvent e) {
        this.dispose();
        System.exit(0);
    }

    void cancel_actionPerformed(ActionEvent e) {
        this.dispose();
        System.exit(0);
    }

}
