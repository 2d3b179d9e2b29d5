/*
 * A dialog for editing database connection settings: host, service name, user name, and a password
 * entered twice. The constructor builds the form with default values, then overwrites host,
 * service and user from a properties file at the given path. Any edit to the five fields clears
 * the isTested flag. The test button validates the input and asks SupportDBManager whether the
 * settings connect, setting the flag on success. OK writes the settings through
 * SupportDBManager.creatNewSupportDB, but only once the flag is set or a fresh test passes, and
 * only when the file already exists.
 */
package com.neusoft.drm.buildtime.tool;

import com.neusoft.drm.util.SupportDBManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DBPropertiesDlg extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  JButton testB = new JButton();
  JButton cancel = new JButton();
  JButton ok = new JButton();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JTextField hostNameField = new JTextField();
  JTextField dbServerNameField = new JTextField();
  JTextField userNameField = new JTextField();
  JPasswordField passwordField = new JPasswordField();
  JPasswordField passwordConformField = new JPasswordField();
  /**
   * Joined to the host in getConfig, so every tested or saved configuration uses this port; no
   * code here changes it.
   */
  private String defaultPortNumber = "1521";
  /**
   * Path of the properties file, used both to load and to save. A null or blank path skips
   * loading, and a null path makes saveFile do nothing after its test.
   */
  private String file = null;
  /**
   * True only after a successful connection test with no field edits since then; the document
   * listeners reset it to false.
   */
  private boolean isTested = false;

  public DBPropertiesDlg(JFrame frame, String title, String filePath, boolean modal) {
    super(frame, title, modal);

    // Order matters: fields are built with defaults, then overwritten from the file. A failure to
    // load the file is reported and the remaining steps, including setSize, still run.
    try {
      jbInit();
      setFilePath(filePath);
      try {
        fileInit();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      addJTextFieldListener();
      setSize(560, 355);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Attached after fileInit, so text loaded from the file never reaches these listeners. Either
   * way, isTested starts false.
   */
  private void addJTextFieldListener() {
    hostNameField.getDocument().addDocumentListener(new JTextField_OnValueChanged());
    dbServerNameField.getDocument().addDocumentListener(new JTextField_OnValueChanged());
    userNameField.getDocument().addDocumentListener(new JTextField_OnValueChanged());
    passwordField.getDocument().addDocumentListener(new JTextField_OnValueChanged());
    passwordConformField.getDocument().addDocumentListener(new JTextField_OnValueChanged());
  }

  /**
   * Passes an empty path, so fileInit skips loading and the jbInit defaults stay in the fields.
   */
  public DBPropertiesDlg() {
    this(null, "", "", false);
  }

  //Component initialization
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    panel1.setLayout(borderLayout1);
    jPanel1.setLayout(null);
    this.getContentPane().setLayout(borderLayout2);
    jPanel2.setBorder(titledBorder2);
    jPanel2.setBounds(new Rectangle(9, 18, 535, 259));
    jPanel2.setLayout(null);
    testB.setBounds(new Rectangle(9, 285, 77, 25));
    testB.setFont(new java.awt.Font("Dialog", 0, 12));
    testB.setText("测试");
    testB.addActionListener(new DBPropertiesDlg_testB_actionAdapter(this));
    cancel.setBounds(new Rectangle(466, 285, 77, 25));
    cancel.setFont(new java.awt.Font("Dialog", 0, 12));
    cancel.setText("取消");
    cancel.addActionListener(new DBPropertiesDlg_cancel_actionAdapter(this));
    ok.setBounds(new Rectangle(389, 285, 77, 25));
    ok.setFont(new java.awt.Font("Dialog", 0, 12));
    ok.setText("确定");
    ok.addActionListener(new DBPropertiesDlg_ok_actionAdapter(this));
    jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel1.setText("主机名");
    jLabel1.setBounds(new Rectangle(15, 30, 77, 20));
    jLabel2.setBounds(new Rectangle(15, 71, 77, 20));
    jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel2.setText("服务名");
    jLabel3.setBounds(new Rectangle(15, 112, 77, 20));
    jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel3.setText("用户名");
    jLabel4.setBounds(new Rectangle(15, 153, 77, 20));
    jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel4.setText("密码");
    jLabel5.setBounds(new Rectangle(15, 194, 77, 20));
    jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel5.setText("密码确认");
    hostNameField.setText("127.0.0.1");
    hostNameField.setBounds(new Rectangle(92, 31, 422, 24));
    dbServerNameField.setText("orcl");
    dbServerNameField.setBounds(new Rectangle(92, 72, 422, 24));
    userNameField.setText("admin");
    userNameField.setBounds(new Rectangle(92, 112, 422, 24));
    passwordField.setText("");
    passwordField.setBounds(new Rectangle(92, 153, 422, 24));
    passwordConformField.setBounds(new Rectangle(92, 195, 422, 24));
    passwordConformField.setToolTipText("");
    this.getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jLabel4, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jLabel5, null);
    jPanel2.add(hostNameField, null);
    jPanel2.add(dbServerNameField, null);
    jPanel2.add(userNameField, null);
    jPanel2.add(passwordField, null);
    jPanel2.add(passwordConformField, null);
    jPanel1.add(ok, null);
    jPanel1.add(cancel, null);
    jPanel1.add(testB, null);
  }

  /**
   * Clears the tested flag on every insert, remove or attribute change, so saving after any edit
   * forces a new connection test. A setText call on a field fires these events too.
   */
  class JTextField_OnValueChanged implements DocumentListener {
    public void changedUpdate(DocumentEvent e) {
      setTested(false);
    }

    public void insertUpdate(DocumentEvent e) {
      setTested(false);
    }

    public void removeUpdate(DocumentEvent e) {
      setTested(false);
    }
  }

  private boolean isTested() {
    return isTested;
  }

  private void setTested(boolean isTested) {
    this.isTested = isTested;
  }

  public void setFilePath(String file) {
    this.file = file;
  }

  /**
   * Propagates FileNotFoundException for a missing file; the constructor catches it and keeps the
   * defaults. The stream is closed in finally even when load throws.
   */
  protected void fileInit() throws FileNotFoundException, IOException {
    if (file != null && file.trim().length() > 0) {
      File supportDBFile = new File(file);
      Properties p = new Properties();
      FileInputStream in = new FileInputStream(supportDBFile);
      try {
        p.load(in);
      }
      finally {
        in.close();
      }
      showConfigeration(p);
    }
  }

  private void showConfigeration(Properties p) {
    // The host is taken from DataSourceURL only when the file holds exactly eight entries;
    // otherwise the host field keeps its current text.
    if (!p.isEmpty() && p.size() == 8) {
      String DataSourceURL = p.getProperty("DataSourceURL");
      String hostName_ = DataSourceURL;
      // Example: "jdbc:oracle:thin:@db1:1521:orcl" is cut after '@' to "db1:1521:orcl", then at
      // the first ':' to "db1". A URL with no '@' after index 0 is cut at its first ':' as is.
      if (DataSourceURL.indexOf("@") > 0) {
        hostName_ = DataSourceURL.substring(DataSourceURL.indexOf("@") + 1);
      }
      String hostName = hostName_.substring(0, hostName_.indexOf(":"));
      this.getHostNameField().setText(hostName);
    }
    // These two fields are set whatever the entry count, and each falls back to the literal
    // default when its key is absent.
    this.getDbServerNameField().setText(p.getProperty("DBServer", "orcl"));
    this.getUserNameField().setText(p.getProperty("UserName", "scott"));
  }

  /**
   * The boolean result is discarded; testInput shows its own message boxes and updates the flag
   * itself.
   */
  void testB_actionPerformed(ActionEvent e) {
    this.testInput();
  }

  /**
   * 输入验证函数
   * 如果验证成功返回true,失败返回false.
   * @return boolean
   */
  private boolean testInput() {
    // The checks run in order: host, service, user, password, then confirmation. The first one
    // that fails shows a warning, clears the flag and returns false, so only one problem is
    // reported per call.
    if (this.getHostNameField().getText().trim().equals("") ||
        this.getHostNameField().getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(null, "主机名不能为空！", "请输入主机名!",
                                    JOptionPane.
                                    WARNING_MESSAGE);
      this.setTested(false);
      return false;
    }
    else if (this.getDbServerNameField().getText().trim().equals("") ||
             this.getDbServerNameField().getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(null, "数据库服务名不能为空！", "请输入数据库服务名!",
                                    JOptionPane.
                                    WARNING_MESSAGE);
      this.setTested(false);
      return false;
    }
    else if (this.getUserNameField().getText().trim().equals("") ||
             this.getUserNameField().getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(null, "用户名不能为空！", "请输入用户名!",
                                    JOptionPane.
                                    WARNING_MESSAGE);
      this.setTested(false);
      return false;
    }
    else if (new String(this.getPasswordField().getPassword()).trim().equals("") ||
             new String(this.getPasswordField().getPassword()).trim().length() == 0) {
      JOptionPane.showMessageDialog(null, "密码不能为空！", "请输入密码!", JOptionPane.WARNING_MESSAGE);
      this.setTested(false);
      return false;
    }
    else if (new String(this.getPasswordConformField().getPassword()).trim().equals("") ||
             new String(this.getPasswordConformField().getPassword()).trim().length() == 0 ||
             !(new String(this.getPasswordField().getPassword()).equals(new String(this.
        getPasswordConformField().getPassword())))) {
      // The match test compares untrimmed text, so "abc " and "abc" fail. Both password fields are
      // cleared, so the user must re-enter both.
      JOptionPane.showMessageDialog(null, "密码输入有误！", "请重新输入密码!",
                                    JOptionPane.WARNING_MESSAGE);
      this.getPasswordConformField().setText("");
      this.getPasswordField().setText("");
      this.setTested(false);
      return false;
    }
    else {
      // All fields pass, so the real connection test runs with the same four-element array that
      // saveFile would store.
      String[] s = this.getConfig();
      boolean b = SupportDBManager.getInstance().isAvailable(s);
      if (b) {
        JOptionPane.showMessageDialog(null, "测试成功!");
        // Rewriting the password with its trimmed text fires the document listeners, which clear
        // the flag. That is why setTested(true) must come after this setText.
        String password = new String(this.getPasswordField().getPassword()).trim();
        this.getPasswordField().setText(password);
        this.setTested(true);
        return true;
      }
      else {
        JOptionPane.showMessageDialog(null, "测试失败!");
        this.setTested(false);
        return false;
      }
    }
  }

  void ok_actionPerformed(ActionEvent e) {
    saveFile();
  }

  private void saveFile() {
    // Short-circuit: testInput runs only when the flag is false, so a fresh successful test saves
    // without testing again, while an edited form is retested and aborts the save on failure.
    if (!this.isTested() && !this.testInput()) {
      return;
    }
    File cirFile = null;
    // With a null path nothing is saved and the dialog stays open, with no message shown.
    if (file != null) {
      cirFile = new File(file);
      // Only an existing file is passed to creatNewSupportDB; a missing one shows an error and the
      // dialog stays open.
      if (!cirFile.exists()) {
        JOptionPane.showMessageDialog(null, "文件不存在！", "文件不存在",
                                      JOptionPane.
                                      ERROR_MESSAGE);
      }
      else {
        boolean b = SupportDBManager.getInstance().creatNewSupportDB(cirFile,
            this.getConfig());
        if (b) {
          JOptionPane.showMessageDialog(null, "保存成功！");
          // The dialog closes only when the save reports success; after a failure the user can
          // correct the values and try again.
          this.dispose();
        }
        else {
          JOptionPane.showMessageDialog(null, "保存失败！");
        }
      }
      return;
    }
  }

  /**
   * Closes the dialog without saving or testing.
   */
  void cancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  private JTextField getHostNameField() {
    // Every field is created at declaration, so these lazy branches run only if a field has been
    // set to null. They then return a new field that has not been added to the dialog.
    if (hostNameField == null) {
      hostNameField = new JTextField();
      hostNameField.setSelectionStart(0);
      hostNameField.setAutoscrolls(false);
      hostNameField.setLocation(20, 0);
    }
    return hostNameField;
  }

  private JTextField getDbServerNameField() {
    if (dbServerNameField == null) {
      dbServerNameField = new JTextField();
    }
    return dbServerNameField;
  }

  private JTextField getUserNameField() {
    if (userNameField == null) {
      userNameField = new JTextField();
    }
    return userNameField;
  }

  private JPasswordField getPasswordField() {
    if (passwordField == null) {
      passwordField = new JPasswordField();
    }
    return passwordField;
  }

  private JPasswordField getPasswordConformField() {
    if (passwordConformField == null) {
      passwordConformField = new JPasswordField();
    }
    return passwordConformField;
  }

  private String[] getConfig() {
    // The elements are host:port, service, user, password, all trimmed. For example, host " db1 "
    // becomes "db1:1521" with the fixed default port.
    String[] s = new String[] {
        new StringBuffer(String.valueOf(this.getHostNameField().getText().trim())).append(":").append(this.
        defaultPortNumber).toString(), this.
        getDbServerNameField().getText().trim(), this.getUserNameField().getText().trim(),
        new String(this.getPasswordField().getPassword()).trim()};

    return s;
  }
}
