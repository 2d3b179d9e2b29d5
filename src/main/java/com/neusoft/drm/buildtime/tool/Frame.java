/*
 * Swing window for editing a database connection settings file: the user enters host, port,
 * database SID, user name and password, tests them, then saves them through SupportDBManager.
 * Panels, fields and buttons are built lazily by getters, and initialize pulls the visible layout
 * in through getJContentPane, so each getter hands out one shared instance. The inputs follow a
 * lock cycle: a successful test locks them, encodes the password and enables saving, and the edit
 * button unlocks them again after a password check. The hasChanged flag marks a tested but unsaved
 * configuration and drives the prompts before new, open and exit, while the static cirFile holds
 * the file that a plain save writes to.
 */
package com.neusoft.drm.buildtime.tool;

import com.neusoft.drm.util.SupportDBManager;

import java.awt.Color;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * The main GUI Frame for the tool,is used to define the SupportDB.properties
 * file,
 * when the File is exist,you can read the configuration from this file
 * and change or set the values.
 *
 */

public class Frame extends JFrame {

    /**
     * Root panel, filled and sized in getJContentPane and installed as the content pane by
     * initialize.
     */
    private JPanel jContentPane = null;

    private JPanel jPanel = null;

    private JPanel jPanel3 = null;

    private JPanel jPanel4 = null;

    private JProgressBar jProgressBar = null;

    private JToolBar jToolBar = null;

    private JPanel jPanel5 = null;

    private JPanel jPanel6 = null;

    /**
     * Read-only display of the absolute path of the loaded file; loadFile fills it and the new
     * action clears it.
     */
    private JTextField jTextField = null;

    private JPanel jPanel7 = null;

    private JPanel jPanel8 = null;

    private JList jList = null;

    private BasicComboBoxRenderer basicComboBoxRenderer = null;

    private JPanel jPanel9 = null;

    private JPanel jPanel10 = null;

    private JPanel jPanel11 = null;

    private JPanel jPanel12 = null;

    private JPanel jPanel13 = null;

    private JPanel jPanel14 = null;

    private JPanel jPanel15 = null;

    private JPanel jPanel16 = null;

    private JPanel jPanel17 = null;

    private JPanel jPanel18 = null;

    private JPanel jPanel19 = null;

    private JPanel jPanel20 = null;

    private JPanel jPanel21 = null;

    private JPanel jPanel22 = null;

    private JLabel jLabel = null;

    /**
     * Host name input; getConfig joins it with the port as host:port, and showConfigeration fills
     * it by parsing DataSourceURL.
     */
    private JTextField jTextField1 = null;

    private JLabel jLabel1 = null;

    private JLabel jLabel2 = null;

    /**
     * Port input, the part after the colon in getConfig's first entry.
     */
    private JTextField jTextField2 = null;

    private JLabel jLabel3 = null;

    private JLabel jLabel4 = null;

    /**
     * Database SID input, sent as getConfig's second entry and loaded from the DBServer key.
     */
    private JTextField jTextField3 = null;

    private JLabel jLabel5 = null;

    private JLabel jLabel6 = null;

    /**
     * User name input, sent as getConfig's third entry and loaded from the UserName key.
     */
    private JTextField jTextField4 = null;

    private JLabel jLabel7 = null;

    private JLabel jLabel8 = null;

    /**
     * Password input. After a successful test it holds the encoded password, which is what
     * getConfig passes on; the edit flow puts the decoded text back.
     */
    private JPasswordField jPasswordField = null;

    private JLabel jLabel9 = null;

    private JLabel jLabel10 = null;

    /**
     * Confirmation input, only compared against jPasswordField in testInput and never part of
     * getConfig.
     */
    private JPasswordField jPasswordField1 = null;

    /**
     * Not placed in the layout; showConfirmDialog clears it and shows it as the message of the
     * old-password prompt.
     */
    private JPasswordField jPasswordField3 = null;

    private JLabel jLabel11 = null;

    private JPanel jPanel26 = null;

    /**
     * Test button, enabled and disabled together with the inputs by setAllEditable.
     */
    private JButton jButton1 = null;

    private JLabel jLabel12 = null;

    private JLabel jLabel13 = null;

    /**
     * Save button; starts disabled and is enabled only through setSaveEditable.
     */
    private JButton jButton2 = null;

    /**
     * Save-as button; follows the same enable rule as the save button.
     */
    private JButton jButton3 = null;

    private JPanel jPanel1 = null;

    private JLabel jLabel14 = null;

    /**
     * Open button, which leads to loadFile.
     */
    private JButton jButton = null;

    private JLabel jLabel15 = null;

    private JLabel jLabel16 = null;

    /**
     * Single chooser shared by the open and save dialogs.
     */
    private JFileChooser fc = null;

    /**
     * Set to true only by a successful test and cleared by a failed test, a successful save, or
     * answering No in doNew or doOpen; new, open and exit ask about saving only while it is set.
     */
    private boolean hasChanged = false;

    /**
     * Edit button; its handler unlocks the inputs after a password check and does nothing while
     * they are already editable.
     */
    private JButton jButton4 = null;

    /**
     * Static, so it is shared by all Frame instances. loadFile sets it, the new action clears it,
     * and saveFile writes to it or falls back to saveFileAs while it is null; saveFileAs does not
     * set it.
     */
    private static File cirFile = null;

    private ContainerOrderFocusTraversalPolicy containerOrderFocusTraversalPolicy = null;

    /**
     * New button, which resets the form after doNew allows it.
     */
    private JButton jButton5 = null;

    private JSplitPane jSplitPane = null;

    private JPanel jPanel30 = null;

    private JPanel jPanel31 = null;

    private JPanel jPanel2 = null;

    private JPanel jPanel23 = null;

    private JPanel jPanel24 = null;

    private JLabel jLabel17 = null;

    /**
     * @throws java.awt.HeadlessException
     */
    public Frame() throws HeadlessException {
        super();
        // Each constructor ends in initialize, which builds the layout and makes the window
        // visible, so construction alone shows the frame.
        initialize();
    }

    public Frame(GraphicsConfiguration gc) {
        super(gc);
        initialize();
    }

    /**
     * @throws java.awt.HeadlessException
     */
    public Frame(String title) throws HeadlessException {
        super(title);
        initialize();
    }

    public Frame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        initialize();
    }


    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        // Bottom row holding the progress bar; equal minimum, preferred and maximum sizes of
        // 600x30 keep the vertical BoxLayout of the content pane from stretching it.
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setPreferredSize(new Dimension(600, 30));
            jPanel.setMinimumSize(new Dimension(600, 30));
            jPanel.setMaximumSize(new Dimension(600, 30));
            jPanel.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
            jPanel.add(getJProgressBar(), null);
        }
        return jPanel;
    }


    /**
     * This method initializes jPanel3
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel3() {
        // Button strip: a 5-pixel spacer, the button row jPanel1 and a 10-pixel filler stacked
        // vertically inside a fixed 600x30 box.
        if (jPanel3 == null) {
            jPanel3 = new JPanel();
            jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));
            jPanel3.setPreferredSize(new Dimension(600, 30));
            jPanel3.setAlignmentY((float) 0.20000000000000001);
            jPanel3.setAutoscrolls(true);
            jPanel3.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
            jPanel3.setMaximumSize(new Dimension(600, 30));
            jPanel3.setMinimumSize(new Dimension(600, 30));
            jPanel3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jPanel3.add(getJPanel5(), null);
            jPanel3.add(getJPanel1(), null);
            jPanel3.add(getJPanel6(), null);
        }
        return jPanel3;
    }


    /**
     * This method initializes jPanel4
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel4() {
        // Top row wrapping the toolbar, fixed at 600x30 like the other rows of the content pane.
        if (jPanel4 == null) {
            jPanel4 = new JPanel();
            jPanel4.setPreferredSize(new Dimension(600, 30));
            jPanel4.setMaximumSize(new Dimension(600, 30));
            jPanel4.setMinimumSize(new Dimension(600, 30));
            jPanel4.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jPanel4.add(getJToolBar(), null);
        }
        return jPanel4;
    }


    /**
     * This method initializes jProgressBar
     *
     * @return javax.swing.JProgressBar
     */
    private JProgressBar getJProgressBar() {
        // Progress bar shown in the bottom row, with a tinted background and a tooltip.
        if (jProgressBar == null) {
            jProgressBar = new JProgressBar();
            jProgressBar.setBackground(new Color(204, 255, 51));
            jProgressBar.setToolTipText("saving"); //$NON-NLS-1$ //$NON-NLS-1$
            jProgressBar.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                }
            });
        }
        return jProgressBar;
    }


    /**
     * This method initializes jToolBar
     *
     * @return javax.swing.JToolBar
     */
    private JToolBar getJToolBar() {
        if (jToolBar == null) {
            jToolBar = new JToolBar();
        }
        return jToolBar;
    }


    /**
     * This method initializes jPanel5
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel5() {
        // Fixed 5-pixel-high spacer above the button row.
        if (jPanel5 == null) {
            jPanel5 = new JPanel();
            jPanel5.setPreferredSize(new Dimension(600, 5));
            jPanel5.setMaximumSize(new Dimension(600, 5));
            jPanel5.setMinimumSize(new Dimension(600, 5));
        }
        return jPanel5;
    }


    /**
     * This method initializes jPanel6
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel6() {
        // Filler below the button row; its maximum width of 32767 lets it take any horizontal
        // space.
        if (jPanel6 == null) {
            jPanel6 = new JPanel();
            jPanel6.setPreferredSize(new Dimension(10, 10));
            jPanel6.setMaximumSize(new Dimension(32767, 10));
        }
        return jPanel6;
    }


    /**
     * This method initializes jTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextField() {
        if (jTextField == null) {
            jTextField = new JTextField();
            jTextField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            // Not editable, so the path only changes through loadFile and the new action.
            jTextField.setEditable(false);
            jTextField.setDisabledTextColor(Color.white);
        }
        return jTextField;
    }


    /**
     * This method initializes jPanel7
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel7() {
        // Left side of the split pane, fixed at 150x400 and holding the list.
        if (jPanel7 == null) {
            jPanel7 = new JPanel();
            jPanel7.setMinimumSize(new Dimension(150, 400));
            jPanel7.setPreferredSize(new Dimension(150, 400));
            jPanel7.setMaximumSize(new Dimension(150, 400));
            jPanel7.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
            jPanel7.add(getJList(), null);
        }
        return jPanel7;
    }


    /**
     * This method initializes jPanel8
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel8() {
        // Form area on the right of the split pane: labelled input rows laid out as a one-column
        // grid inside a titled border.
        if (jPanel8 == null) {
            GridLayout gridLayout1 = new GridLayout();
            jPanel8 = new JPanel();
            jPanel8.setLayout(gridLayout1);
            jPanel8.setPreferredSize(new Dimension(350, 300));
            jPanel8.setMinimumSize(new Dimension(350, 300));
            jPanel8.setMaximumSize(new Dimension(500, 300));
            jPanel8.setFont(new Font("\u5b8b\u4f53", Font.PLAIN, 14)); //$NON-NLS-1$
            jPanel8.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED),
                "\u6587\u4ef6\u53c2\u6570", TitledBorder.LEFT,
                TitledBorder.TOP, new Font("\u5b8b\u4f53", Font.PLAIN, 14)
                    , Color.black)); //$NON-NLS-1$
            jPanel8.setToolTipText(""); //$NON-NLS-1$
            // Fourteen rows in one column: blank rows alternate with the host, port, SID, user,
            // password and confirmation rows, and the last row holds the edit and test buttons.
            // The count matches the fourteen add calls below; with more components GridLayout
            // would add a second column.
            gridLayout1.setRows(14);
            gridLayout1.setColumns(1);
            jPanel8.add(getJPanel21(), null);
            jPanel8.add(getJPanel20(), null);
            jPanel8.add(getJPanel19(), null);
            jPanel8.add(getJPanel18(), null);
            jPanel8.add(getJPanel17(), null);
            jPanel8.add(getJPanel16(), null);
            jPanel8.add(getJPanel15(), null);
            jPanel8.add(getJPanel14(), null);
            jPanel8.add(getJPanel13(), null);
            jPanel8.add(getJPanel9(), null);
            jPanel8.add(getJPanel10(), null);
            jPanel8.add(getJPanel11(), null);
            jPanel8.add(getJPanel12(), null);
            jPanel8.add(getJPanel22(), null);
        }
        return jPanel8;
    }


    /**
     * This method initializes jList
     *
     * @return javax.swing.JList
     */
    private JList getJList() {
        // The list uses the shared combo-box renderer from getBasicComboBoxRenderer to draw its
        // cells.
        if (jList == null) {
            jList = new JList();
            jList.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
            jList.setCellRenderer(getBasicComboBoxRenderer());
        }
        return jList;
    }


    /**
     * This method initializes basicComboBoxRenderer
     *
     * @return javax.swing.plaf.basic.BasicComboBoxRenderer
     */
    private BasicComboBoxRenderer getBasicComboBoxRenderer() {
        if (basicComboBoxRenderer == null) {
            basicComboBoxRenderer = new BasicComboBoxRenderer();
        }
        return basicComboBoxRenderer;
    }

    /**
     * This method initializes jPanel9
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel9() {
        // Password row: label, field and a blank label, laid out left to right.
        if (jPanel9 == null) {
            jLabel9 = new JLabel();
            jLabel8 = new JLabel();
            jPanel9 = new JPanel();
            jPanel9.setLayout(new BoxLayout(jPanel9, BoxLayout.X_AXIS));
            // Each row label text is 20 characters long, padded with spaces, so the fields in the
            // different rows start near the same x position; the trailing blank label keeps a
            // right margin.
            jLabel8.setText("  PassWord:         "); //$NON-NLS-1$
            jLabel8.setFont(new Font("\u96b6\u4e66", Font.PLAIN, 14)); //$NON-NLS-1$
            jLabel8.setToolTipText("PassWord"); //$NON-NLS-1$
            jLabel9.setText("           "); //$NON-NLS-1$
            jPanel9.add(jLabel8, null);
            jPanel9.add(getJPasswordField(), null);
            jPanel9.add(jLabel9, null);

        }
        return jPanel9;
    }


    /**
     * This method initializes jPanel10
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel10() {
        // Blank spacer row in the form grid; the other empty panels in the grid serve the same
        // purpose.
        if (jPanel10 == null) {
            jPanel10 = new JPanel();
        }
        return jPanel10;
    }


    /**
     * This method initializes jPanel11
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel11() {
        // Confirmation row, built like the password row around jPasswordField1.
        if (jPanel11 == null) {
            jLabel11 = new JLabel();
            jLabel10 = new JLabel();
            jPanel11 = new JPanel();
            jPanel11.setLayout(new BoxLayout(jPanel11, BoxLayout.X_AXIS));
            jLabel10.setText("  ConfirmPassWord:  "); //$NON-NLS-1$
            jLabel10.setFont(new Font("\u96b6\u4e66", Font.PLAIN, 14)); //$NON-NLS-1$
            jLabel10.setToolTipText("ConfirmPassWord"); //$NON-NLS-1$
            jLabel11.setText("           "); //$NON-NLS-1$
            jPanel11.add(jLabel10, null);
            jPanel11.add(getJPasswordField1(), null);
            jPanel11.add(jLabel11, null);
        }
        return jPanel11;
    }


    /**
     * This method initializes jPanel12
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel12() {
        if (jPanel12 == null) {
            jPanel12 = new JPanel();
        }
        return jPanel12;
    }


    /**
     * This method initializes jPanel13
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel13() {
        if (jPanel13 == null) {
            jPanel13 = new JPanel();
        }
        return jPanel13;
    }


    /**
     * This method initializes jPanel14
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel14() {
        // User name row around jTextField4.
        if (jPanel14 == null) {
            jLabel7 = new JLabel();
            jLabel6 = new JLabel();
            jPanel14 = new JPanel();
            jPanel14.setLayout(new BoxLayout(jPanel14, BoxLayout.X_AXIS));
            jLabel6.setText("  UserName:         "); //$NON-NLS-1$
            jLabel6.setFont(new Font("\u96b6\u4e66", Font.PLAIN, 14)); //$NON-NLS-1$
            jLabel6.setToolTipText("UserName"); //$NON-NLS-1$
            jLabel7.setText("           "); //$NON-NLS-1$
            jPanel14.add(jLabel6, null);
            jPanel14.add(getJTextField4(), null);
            jPanel14.add(jLabel7, null);
        }
        return jPanel14;
    }


    /**
     * This method initializes jPanel15
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel15() {
        if (jPanel15 == null) {
            jPanel15 = new JPanel();
        }
        return jPanel15;
    }


    /**
     * This method initializes jPanel16
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel16() {
        // Database SID row around jTextField3.
        if (jPanel16 == null) {
            jLabel5 = new JLabel();
            jLabel4 = new JLabel();
            jPanel16 = new JPanel();
            jPanel16.setLayout(new BoxLayout(jPanel16, BoxLayout.X_AXIS));
            jLabel4.setText("  DataBase SID:     "); //$NON-NLS-1$
            jLabel4.setFont(new Font("\u96b6\u4e66", Font.PLAIN, 14)); //$NON-NLS-1$
            jLabel4.setToolTipText("DataBase SID"); //$NON-NLS-1$
            jLabel5.setText("           "); //$NON-NLS-1$
            jPanel16.add(jLabel4, null);
            jPanel16.add(getJTextField3(), null);
            jPanel16.add(jLabel5, null);
        }
        return jPanel16;
    }


    /**
     * This method initializes jPanel17
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel17() {
        if (jPanel17 == null) {
            jPanel17 = new JPanel();
        }
        return jPanel17;
    }


    /**
     * This method initializes jPanel18
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel18() {
        // Port row around jTextField2.
        if (jPanel18 == null) {
            jLabel3 = new JLabel();
            jLabel2 = new JLabel();
            jPanel18 = new JPanel();
            jPanel18.setLayout(new BoxLayout(jPanel18, BoxLayout.X_AXIS));
            jLabel2.setText("  PortNumber:       "); //$NON-NLS-1$
            jLabel2.setFont(new Font("\u96b6\u4e66", Font.PLAIN, 14)); //$NON-NLS-1$
            jLabel2.setToolTipText("PortNumber"); //$NON-NLS-1$
            jLabel3.setText("           "); //$NON-NLS-1$
            jPanel18.add(jLabel2, null);
            jPanel18.add(getJTextField2(), null);
            jPanel18.add(jLabel3, null);

        }
        return jPanel18;
    }


    /**
     * This method initializes jPanel19
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel19() {
        if (jPanel19 == null) {
            jPanel19 = new JPanel();
        }
        return jPanel19;
    }


    /**
     * This method initializes jPanel20
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel20() {
        // Host name row around jTextField1.
        if (jPanel20 == null) {
            jLabel1 = new JLabel();
            jLabel = new JLabel();
            jPanel20 = new JPanel();
            jPanel20.setLayout(new BoxLayout(jPanel20, BoxLayout.X_AXIS));
            jLabel.setText("  HostName:         "); //$NON-NLS-1$
            jLabel.setAlignmentX(0.5f);
            jLabel.setFont(new Font("\u96b6\u4e66", Font.PLAIN, 14)); //$NON-NLS-1$
            jLabel.setToolTipText("HostName"); //$NON-NLS-1$
            jLabel1.setText("           "); //$NON-NLS-1$
            jPanel20.add(jLabel, null);
            jPanel20.add(getJTextField1(), null);
            jPanel20.add(jLabel1, null);

        }
        return jPanel20;
    }


    /**
     * This method initializes jPanel21
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel21() {
        // First grid row, left empty with no layout manager.
        if (jPanel21 == null) {
            jPanel21 = new JPanel();
            jPanel21.setLayout(null);
        }
        return jPanel21;
    }


    /**
     * This method initializes jPanel22
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel22() {
        // Last grid row: a wide blank label pushes the edit and test buttons to the right.
        if (jPanel22 == null) {
            jLabel12 = new JLabel();
            jPanel22 = new JPanel();
            jPanel22.setLayout(new BoxLayout(jPanel22, BoxLayout.X_AXIS));
            jLabel12
                .setText("                                                              "); //$NON-NLS-1$
            jPanel22.add(jLabel12, null);
            jPanel22.add(getJButton4(), null);
            jPanel22.add(getJButton1(), null);
        }
        return jPanel22;
    }


    /**
     * This method initializes jTextField1
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextField1() {
        if (jTextField1 == null) {
            jTextField1 = new JTextField();
            jTextField1.setSelectionStart(0);
            jTextField1.setAutoscrolls(false);
            jTextField1.setLocation(20, 0);
        }
        return jTextField1;
    }


    /**
     * This method initializes jTextField2
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextField2() {
        if (jTextField2 == null) {
            jTextField2 = new JTextField();
        }
        return jTextField2;
    }


    /**
     * This method initializes jTextField3
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextField3() {
        if (jTextField3 == null) {
            jTextField3 = new JTextField();
        }
        return jTextField3;
    }


    /**
     * This method initializes jTextField4
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextField4() {
        if (jTextField4 == null) {
            jTextField4 = new JTextField();
        }
        return jTextField4;
    }


    /**
     * This method initializes jPasswordField
     *
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getJPasswordField() {
        if (jPasswordField == null) {
            jPasswordField = new JPasswordField();
        }
        return jPasswordField;
    }


    /**
     * This method initializes jPasswordField1
     *
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getJPasswordField1() {
        if (jPasswordField1 == null) {
            jPasswordField1 = new JPasswordField();
        }
        return jPasswordField1;
    }


    /**
     * This method initializes jPanel26
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel26() {
        // Save box below the form: an empty panel, the row with the save and save-as buttons, and
        // a 5-pixel spacer, stacked vertically inside a titled border.
        if (jPanel26 == null) {
            jPanel26 = new JPanel();
            jPanel26.setLayout(new BoxLayout(jPanel26, BoxLayout.Y_AXIS));
            jPanel26.setMinimumSize(new Dimension(350, 60));
            jPanel26.setPreferredSize(new Dimension(350, 62));
            jPanel26.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED), "\u4fdd\u5b58\u6587\u4ef6" //$NON-NLS-1$
                , TitledBorder.LEFT
                , TitledBorder.TOP
                , new Font("\u5b8b\u4f53", Font.PLAIN, 14), Color.black)); //$NON-NLS-1$
            jPanel26.setMaximumSize(new Dimension(500, 80));
            jPanel26.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jPanel26.add(getJPanel2(), null);
            jPanel26.add(getJPanel23(), null);
            jPanel26.add(getJPanel24(), null);
        }
        return jPanel26;
    }


    /**
     * This method initializes jButton1
     *
     * @return javax.swing.JButton
     */
    private JButton getJButton1() {
        if (jButton1 == null) {
            jButton1 = new JButton();
            jButton1.setText("\u6d4b\u8bd5"); //$NON-NLS-1$
            jButton1.setFont(new Font("\u5b8b\u4f53", Font.PLAIN, 14)); //$NON-NLS-1$
            jButton1.setToolTipText("\u6d4b\u8bd5"); //$NON-NLS-1$
            jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The checks run in a private method of the anonymous listener, so they stay
                    // tied to this button.
                    testInput();
                }

                // Checks host, port, SID and user name, then password and confirmation, in that
                // order; the first one that is empty after trimming gets a warning and the method
                // stops, so each click shows at most one message.
                private void testInput() {
                    if (getJTextField1().getText().trim().equals("")
                        || getJTextField1().getText().trim().length() == 0)
                        JOptionPane.showMessageDialog(null, "Host Name不能为空！", //$NON-NLS-1$
                            "请输入Host Name!", JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
                    else if (getJTextField2().getText().trim().equals("")
                        || getJTextField2().getText().trim().length() == 0)
                        JOptionPane.showMessageDialog(null, "PortNumber不能为空！", //$NON-NLS-1$
                            "请输入PortNumber!", JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
                    else if (getJTextField3().getText().trim().equals("")
                        || getJTextField3().getText().trim().length() == 0)
                        JOptionPane.showMessageDialog(null, //$NON-NLS-1$
                            "Database SID不能为空！", "请输入Database SID!" //$NON-NLS-1$
                            , JOptionPane.WARNING_MESSAGE);
                    else if (getJTextField4().getText().trim().equals("")
                        || getJTextField4().getText().trim().length() == 0)
                        JOptionPane.showMessageDialog(null, //$NON-NLS-1$
                            "UserName不能为空！", "请输入UserName!" //$NON-NLS-1$
                            , JOptionPane.WARNING_MESSAGE);
                    else if (new String(getJPasswordField().getPassword())
                        .trim().equals("")
                        || new String(getJPasswordField().getPassword())
                            .trim().length() == 0)
                        JOptionPane.showMessageDialog(null, "PassWord不能为空！" //$NON-NLS-1$
                            , "请输入PassWord!" //$NON-NLS-1$
                            , JOptionPane.WARNING_MESSAGE);
                    else if (new String(getJPasswordField1().getPassword())
                        .trim().equals("")
                        || new String(getJPasswordField1().getPassword())
                            .trim().length() == 0
                        ||
                        !(new String(getJPasswordField().getPassword()))
                            .equals(new String(getJPasswordField1()
                            .getPassword()))) {
                        // Reached when the confirmation is empty or differs from the password.
                        // Equality uses the untrimmed text, so " abc" and "abc" count as different
                        // although both pass the emptiness checks. Both fields are cleared so the
                        // user types them again.
                        JOptionPane.showMessageDialog(null, //$NON-NLS-1$
                            "PassWord输入有误！", "请重新输入PassWord!" //$NON-NLS-1$ //$NON-NLS-1$
                            , JOptionPane.WARNING_MESSAGE);
                        getJPasswordField1().setText(""); //$NON-NLS-1$ //$NON-NLS-1$
                        getJPasswordField().setText(""); //$NON-NLS-1$ //$NON-NLS-1$
                    } else {
                        // All checks passed; the four values from getConfig go to isAvailable, and
                        // its boolean decides the dialogs and the state changes below.
                        String[] s = getConfig();
                        boolean b = SupportDBManager.getInstance().isAvailable(
                            s);
                        if (b) {
                            JOptionPane.showMessageDialog(null, "测试成功!", "成功" //$NON-NLS-1$
                                ,JOptionPane.INFORMATION_MESSAGE);
                            // After a successful test, the password field is replaced with its
                            // encoded form. That encoded value is what getConfig, and so a save,
                            // will write. If encoding throws, encodedPassword stays "" and the field
                            // ends up empty.
                            String encodedPassword = "";
                            try {
                                encodedPassword = SupportDBManager.getInstance().enCodePassword(
                                    new String(getJPasswordField().getPassword())
                                        .trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getJPasswordField().setText("");
                            getJPasswordField().setText(encodedPassword);
                        } else {
                            JOptionPane.showMessageDialog(null, "测试失败!", "失败" //$NON-NLS-1$
                                ,JOptionPane.ERROR_MESSAGE);
                        }
                        // After a pass, hasChanged becomes true, the inputs and test button lock,
                        // the edit button unlocks and both save buttons enable; after a failure
                        // all of this is reversed, so the user can correct the inputs and test
                        // again.
                        hasChanged = b;
                        setAllEditable(!b);
                        setSaveEditable(b);
                    }
                }
            });
        }
        return jButton1;
    }
    
    /**
     * Builds four trimmed values in the order host:port, SID, user name, password; for host "db1"
     * and port " 1521 " the first entry is "db1:1521". The password is whatever the password field
     * holds, which after a successful test is the encoded form.
     */
    private String[] getConfig() {

        String[] s = new String[] {
            getJTextField1().getText().trim() + ":"
                + getJTextField2().getText().trim(),
            getJTextField3().getText().trim(),
            getJTextField4().getText().trim(),
            new String(getJPasswordField().getPassword()).trim(), };
        return s;
    }

    /**
     * This method initializes jButton2
     *
     * @return javax.swing.JButton
     */
    private JButton getJButton2() {
        // Starts disabled; setSaveEditable(true) enables it only after a successful test.
        if (jButton2 == null) {
            jButton2 = new JButton();
            jButton2.setText("\u4fdd\u5b58"); //$NON-NLS-1$
            jButton2.setEnabled(false);
            jButton2.setFont(new Font("\u5b8b\u4f53", Font.PLAIN, 14)); //$NON-NLS-1$
            jButton2.setToolTipText("\u4fdd\u5b58"); //$NON-NLS-1$
            jButton2.setMaximumSize(new Dimension(62, 18));
            jButton2.setMinimumSize(new Dimension(62, 18));
            jButton2.setPreferredSize(new Dimension(62, 18));
            jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveFile();
                }
            });
        }
        return jButton2;
    }
    
    /**
     * Writes to cirFile when a file has been opened, otherwise asks for a location through
     * saveFileAs. Only a true return from creatNewSupportDB clears hasChanged.
     */
    private void saveFile() {
        if (cirFile == null) saveFileAs();
        else {
            boolean b = SupportDBManager.getInstance().creatNewSupportDB(
                cirFile, getConfig());
            if (b) {
                JOptionPane.showMessageDialog(null, "保存成功！", //$NON-NLS-1$
                    "保存成功!", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                hasChanged = false;
            } else
                JOptionPane.showMessageDialog(null, "保存失败！", "保存失败 !", //$NON-NLS-1$ //$NON-NLS-1$
                    JOptionPane.WARNING_MESSAGE);
        }

    }

    /**
     * This method initializes jButton3
     *
     * @return javax.swing.JButton
     */
    private JButton getJButton3() {
        // Starts disabled like the save button, but asks for a location every time through
        // saveFileAs.
        if (jButton3 == null) {
            jButton3 = new JButton();
            jButton3.setText("\u53e6\u5b58\u4e3a"); //$NON-NLS-1$
            jButton3.setEnabled(false);
            jButton3.setFont(new Font("\u5b8b\u4f53", Font.PLAIN, 14));
            jButton3.setToolTipText("\u53e6\u5b58\u4e3a");
            jButton3.setPreferredSize(new Dimension(76, 18));
            jButton3.setMinimumSize(new Dimension(76, 18));
            jButton3.setMaximumSize(new Dimension(76, 18));
            jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    saveFileAs();
                }
            });
        }
        return jButton3;
    }
    
    /**
     * This method initializes jPanel1
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            jLabel16 = new JLabel();
            jLabel15 = new JLabel();
            jLabel14 = new JLabel();
            jPanel1 = new JPanel();
            // getJPanel1() here returns the jPanel1 assigned on the line above, so the BoxLayout
            // targets this same panel rather than recursing.
            jPanel1.setLayout(new BoxLayout(getJPanel1(), BoxLayout.X_AXIS));
            jPanel1.setPreferredSize(new Dimension(600, 18));
            jPanel1.setMinimumSize(new Dimension(600, 18));
            jLabel14.setText("    "); //$NON-NLS-1$
            jLabel15.setText("      "); //$NON-NLS-1$
            jLabel16.setText("     "); //$NON-NLS-1$
            // Left to right: spacer, new button, open button, spacer, path display, spacer.
            jPanel1.add(jLabel14, null);
            jPanel1.add(getJButton5(), null);
            jPanel1.add(getJButton(), null);
            jPanel1.add(jLabel15, null);
            jPanel1.add(getJTextField(), null);
            jPanel1.add(jLabel16, null);

        }
        return jPanel1;
    }

    /**
     * This method initializes jButton
     *
     * @return javax.swing.JButton
     */
    private JButton getJButton() {
        if (jButton == null) {
            jButton = new JButton();
            jButton.setText("打开"); //$NON-NLS-1$
            jButton.setFont(new Font("宋体", Font.PLAIN, 14)); //$NON-NLS-1$
            jButton.setToolTipText("打开");
            jButton.setSelected(true);
            jButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // With a tested but unsaved configuration, doOpen asks first; Cancel or
                    // closing that prompt leaves the current form untouched.
                    boolean isOpen = true;
                    if (hasChanged)
                        isOpen = Frame.this.doOpen();
                    if (isOpen) loadFile();
                }
            });
            jButton.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                }
            });
        }
        return jButton;
    }

    /**
     * Created once and reused for open and save, so the chooser keeps its current directory
     * between dialogs. Directories stay selectable along with files: loadFile rejects a directory,
     * while saveFileAs passes whatever was chosen to creatNewSupportDB.
     */
    private JFileChooser getJFileChooser() {
        if (fc == null) {
            fc = new JFileChooser();
            fc.setMultiSelectionEnabled(false);
            fc.setFont(new Font("宋体", Font.PLAIN, 14)); //$NON-NLS-1$
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.setNextFocusableComponent(getJButton4());
            fc.addChoosableFileFilter(new MyFilter(this));
        }
        return fc;
    }

    /**
     * Shows folders and names ending in "supportDB.properties" or "supportDB.properties.bak". This
     * includes longer names with that ending, which loadFile then rejects.
     */
    static class MyFilter extends javax.swing.filechooser.FileFilter {
    final Frame owner;

        MyFilter(Frame frame) {
            owner = frame;
        }

        public boolean accept(File file) {
            String filename = file.getName();
            // Rejects only plain files whose names end with neither suffix; every directory
            // passes, so the user can browse through folders.
            if (!file.isDirectory()
                && !filename.endsWith("supportDB.properties")
                && !filename.endsWith("supportDB.properties.bak")
                ) return false;
            return true;

        }
        /**
         * Label shown for this filter in the chooser's filter list.
         */
        public String getDescription() {
            return "supportDB.properties";
        }
    }
    
    private void loadFile() {
    // Open flow: pick a file, reject it if it is missing, a directory, or not named exactly one of
    // the two accepted names, then read it through SupportDBManager.
    int state = this.getJFileChooser().showOpenDialog(this);
        if (state == JFileChooser.APPROVE_OPTION) {
         File f = getJFileChooser().getSelectedFile();
            if (!f.exists()
                || f.isDirectory()
                || (!f.getName().equals("supportDB.properties") && !f
                    .getName().equals("supportDB.properties.bak"))
                ) {
                JOptionPane.showMessageDialog(null, "打开文件失败！", "失败!", //$NON-NLS-1$ //$NON-NLS-1$
                    JOptionPane.WARNING_MESSAGE);
            } else {
                try {
                // The fields are cleared only after the read returns, so a failed read keeps the
                // current form; cirFile and the path display change only after showConfigeration
                // has finished.
                Properties p = SupportDBManager.getInstance().readFormSupportDB(f);
                    setNullValues();
                    showConfigeration(p);
                    cirFile = f;
                    this.getJTextField().setText(f.getAbsolutePath());
                    // Enables the edit button so that loaded values can be unlocked; hasChanged is
                    // left as it was.
                    getJButton4().setEnabled(true);
                } catch (Exception e1) {
                    // Exceptions from the read, or from URL parsing in showConfigeration, end up
                    // here with a failure dialog; by the time parsing throws, setNullValues has
                    // already emptied the inputs.
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, "打开文件失败！", "失败!", //$NON-NLS-1$ //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    /**
     * Empties all six inputs, the confirmation included, so testing a loaded or new configuration
     * requires filling the confirmation again.
     */
    private void setNullValues() {
        String n = "";
        getJTextField1().setText(n);
        getJTextField2().setText(n);
        getJTextField3().setText(n);
        getJTextField4().setText(n);
        getJPasswordField().setText(n);
        getJPasswordField1().setText(n);
    }

    private void showConfigeration(Properties p) {
        // Host and port are parsed from DataSourceURL only when the file has exactly 8 entries;
        // otherwise they stay empty and the locking below is skipped.
        if (!p.isEmpty() && p.size() == 8) {
            String DataSourceURL = p.getProperty("DataSourceURL");
            // For DataSourceURL "x@db1:1521:abc", hostName_ is "@db1:1521:abc", hostName is "db1"
            // (index 1 up to the first colon) and portNumber is "1521" (between the first and the
            // last colon). A URL without "@", or with fewer than two colons after it, throws here.
            String hostName_ = DataSourceURL.substring(DataSourceURL
                .indexOf("@"));
            String hostName = hostName_.substring(1, hostName_.indexOf(":"));
            String portNumber = hostName_.substring(
                hostName_.indexOf(":") + 1, hostName_.lastIndexOf(":"));
            getJTextField1().setText(hostName);
            getJTextField2().setText(portNumber);
            // Locks the inputs after a full load, so changing a loaded configuration goes through
            // the edit button and its old-password prompt.
            this.setAllEditable(false);
        }
        // These three fields are set whatever the entry count, with fixed default strings when a
        // key is absent; the password field receives the stored Password text as is, which
        // showConfirmDialog later tries to decode.
        getJTextField3().setText(p.getProperty("DBServer", "orcl"));
        getJTextField4().setText(p.getProperty("UserName", "scott"));
        getJPasswordField().setText(p.getProperty("Password", "******"));

    }

    /**
     * Toggles the six inputs and the test button together and the edit button the opposite way, so
     * after each call either testing or editing is available, not both.
     */
    private void setAllEditable(boolean b) {
        getJTextField1().setEditable(b);
        getJTextField2().setEditable(b);
        getJTextField3().setEditable(b);
        getJTextField4().setEditable(b);
        getJPasswordField().setEditable(b);
        getJPasswordField1().setEditable(b);
        getJButton1().setEnabled(b);
        getJButton4().setEnabled(!b);
    }

    private void saveFileAs() {
        // Writes to whatever the save dialog returns, with no name check; a file saved under a
        // name other than the two accepted ones cannot be reopened by loadFile. cirFile is left
        // unchanged, so a later plain save still targets the previously opened file or asks again.
        int state = this.getJFileChooser().showSaveDialog(this);
        if (state == JFileChooser.APPROVE_OPTION) {
            File f = this.getJFileChooser().getSelectedFile();
            try {
                boolean b = SupportDBManager.getInstance()
                    .creatNewSupportDB(f, getConfig());
                if (b) {
                    JOptionPane.showMessageDialog(null, "保存成功！", //$NON-NLS-1$
                        "保存成功!", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                    hasChanged = false;
                } else
                    JOptionPane.showMessageDialog(null, "保存失败！", "保存失败 !", //$NON-NLS-1$ //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE);
            } catch (Exception e1) {
                // A thrown exception is only printed: no dialog appears and hasChanged keeps its
                // value.
                e1.printStackTrace();
            }
        }

    }

    /**
     * Called by the new action only while hasChanged is set. Yes runs saveFileAs and returns true
     * whatever the save outcome; No drops the unsaved state and returns true; Cancel or closing
     * the dialog returns false and the form is kept.
     */
    private boolean doNew() {
        if (this.hasChanged) {
            int state = JOptionPane.showConfirmDialog(this,
                "File has been changed. Save before create a new one?");
            if (state == JOptionPane.YES_OPTION) {
                this.saveFileAs();
                return true;
            } else if (state == JOptionPane.NO_OPTION) {
                this.hasChanged = false;
                return true;
            } else if (state == JOptionPane.CANCEL_OPTION) {
                return false;
            }

        }
        return false;
    }

    /**
     * Same decision as doNew, with its own prompt text; a true result lets the open button go on
     * to loadFile.
     */
    private boolean doOpen() {
        if (this.hasChanged) {
            int state = JOptionPane.showConfirmDialog(this,
                "File has been changed. Save before open another?");
            if (state == JOptionPane.YES_OPTION) {
                this.saveFileAs();
                return true;
            } else if (state == JOptionPane.NO_OPTION) {
                this.hasChanged = false;
                return true;
            } else if (state == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reached from the window-closing listener added in initialize. Yes saves through saveFile,
     * which overwrites an opened file directly or shows a save dialog, and the program exits
     * afterward whatever the save result. No or closing the prompt exits without saving; only
     * Cancel keeps the window open.
     */
    protected void doExit() {

        if (this.hasChanged) {

            int state = JOptionPane.showConfirmDialog(this,
                "File has been changed. Save before exit?");
            if (state == JOptionPane.YES_OPTION) {
                saveFile();
            } else if (state == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }

        // Ends the whole JVM, not just this window.
        System.exit(0);
    }

    /**
     * This method initializes jButton4
     *
     * @return javax.swing.JButton
     */
    private JButton getJButton4() {
        if (jButton4 == null) {
            jButton4 = new JButton();
            jButton4.setText("修改"); //$NON-NLS-1$
            jButton4.setEnabled(false);
            jButton4.setFont(new Font("宋体", Font.PLAIN, 14)); //$NON-NLS-1$
            jButton4.setToolTipText("修改"); //$NON-NLS-1$
            jButton4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The inputs are already unlocked, so there is nothing to confirm.
                    if (getJPasswordField().isEditable()) {
                        return;
                    }
                    showConfirmDialog();
                    // Saving is disabled even when the password prompt is cancelled and the inputs
                    // stay locked, so a new successful test is needed before the next save.
                    setSaveEditable(false);

                }
            });
        }
        return jButton4;
    }
    
    /**
     * Enables or disables save and save-as together; the only call with true follows a successful
     * test.
     */
    protected void setSaveEditable(boolean b) {
        this.getJButton2().setEnabled(b);
        this.getJButton3().setEnabled(b);
    }

    private String showConfirmDialog() {
        // Tested but unsaved: the user has just typed this password, so there is no prompt. The
        // encoded text in the field is decoded back, or kept as is if decoding throws, and the
        // inputs unlock.
        if (this.hasChanged) {
            setAllEditable(true);
            String pw = new String(this.getJPasswordField().getPassword())
                .trim();
            String s = "";
            try {
                s = SupportDBManager.getInstance().deCodePassword(pw);
            } catch (Exception e1) {
                s = pw;
            }
            this.getJPasswordField().setText(s);
            return "";
        }
        // Otherwise the stored password must be confirmed: the prompt field is cleared and shown
        // in an OK/Cancel dialog.
        this.getJPasswordField3().setText("");
        int isConfirm = JOptionPane.showConfirmDialog(null,
            this.getJPasswordField3(), "请输入旧密码", JOptionPane.OK_CANCEL_OPTION);
        String pw = new String(this.getJPasswordField3().getPassword());
        String oldPassword = new String(this.getJPasswordField().getPassword());
        String password = "";
        // The stored value is tried through deCodePassword and, if that throws, treated as plain
        // text, so both encoded and plain stored passwords can be matched.
        try {
            password = SupportDBManager.getInstance().deCodePassword(
                oldPassword);
        } catch (Exception e) {
            password = oldPassword;
        }
        if (isConfirm == JOptionPane.OK_OPTION) {
            // An entry matching the decoded value unlocks the inputs and shows the decoded
            // password; an entry matching the raw stored text unlocks them and keeps that text;
            // any other non-empty entry prompts again recursively, and an empty one returns with
            // the inputs still locked.
            if (pw.trim().equals(password)) {
                setAllEditable(true);
                this.getJPasswordField().setText(password);
            } else if (pw.trim().equals(oldPassword)) {
                setAllEditable(true);
                password = oldPassword;
                this.getJPasswordField().setText(password);
            } else if (pw.trim().length() > 0) {
                showConfirmDialog();
            }
        } else {
            // Cancel or closing the prompt returns an empty string and leaves the inputs locked.
            password = "";
        }
        return password;
    }

    /**
     * This method initializes jPasswordField3
     *
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getJPasswordField3() {
        // Prompt field for showConfirmDialog; it is a focus cycle root with container-order
        // traversal.
        if (jPasswordField3 == null) {
            jPasswordField3 = new JPasswordField();
            jPasswordField3.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            jPasswordField3.setFocusCycleRoot(true);
            jPasswordField3
                .setFocusTraversalPolicy(getContainerOrderFocusTraversalPolicy());
            jPasswordField3.setNextFocusableComponent(getJTextField1());
        }
        return jPasswordField3;
    }

    /**
     * This method initializes containerOrderFocusTraversalPolicy
     *
     * @return java.awt.ContainerOrderFocusTraversalPolicy
     */
    private java.awt.ContainerOrderFocusTraversalPolicy getContainerOrderFocusTraversalPolicy() {
        if (containerOrderFocusTraversalPolicy == null) {
            containerOrderFocusTraversalPolicy = new java.awt.ContainerOrderFocusTraversalPolicy();
        }
        return containerOrderFocusTraversalPolicy;
    }

    /**
     * This method initializes jButton5
     *
     * @return javax.swing.JButton
     */
    private JButton getJButton5() {
        if (jButton5 == null) {
            jButton5 = new JButton();
            jButton5.setText("新建"); //$NON-NLS-1$
            jButton5.setFont(new Font("宋体", Font.PLAIN, 14)); //$NON-NLS-1$
            jButton5.setToolTipText("新建"); //$NON-NLS-1$
            jButton5
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // With a tested but unsaved configuration, doNew decides whether the form
                        // is reset.
                        boolean isNew = true;
                        if (hasChanged)
                            isNew = Frame.this.doNew();
                        if ((isNew)) {
                            setNewFile();
                        }

                    }

                    // Unlocks and clears every input and the path display, drops cirFile so the
                    // next plain save asks for a location, and disables saving until a test
                    // passes. hasChanged is not reset here; doNew handles that.
                    private void setNewFile() {
                        Frame.this.setAllEditable(true);
                        Frame.this.setNullValues();
                        Frame.this.getJTextField().setText("");
                        cirFile = null;
                        setSaveEditable(false);
                    }
                });
        }
        return jButton5;
    }

    /**
     * This method initializes jSplitPane
     *
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getJSplitPane() {
        // Splits the middle of the window: the list panel on the left, with the divider starting
        // 130 pixels from the left edge, and the form and save box on the right.
        if (jSplitPane == null) {
            jSplitPane = new JSplitPane();
            jSplitPane.setPreferredSize(new Dimension(600, 370));
            jSplitPane.setMinimumSize(new Dimension(600, 370));
            jSplitPane.setDividerLocation(130);
            jSplitPane.setDividerSize(15);
            jSplitPane.setLeftComponent(getJPanel7());
            jSplitPane.setRightComponent(getJPanel31());
            jSplitPane.setAutoscrolls(true);
            jSplitPane.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
        }
        return jSplitPane;
    }

    /**
     * This method initializes jPanel30
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel30() {
        // Wraps the split pane so it keeps its preferred size inside the vertical stack of the
        // content pane.
        if (jPanel30 == null) {
            jPanel30 = new JPanel();
            jPanel30.add(getJSplitPane(), null);
        }
        return jPanel30;
    }

    /**
     * This method initializes jPanel31
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel31() {
        // Stacks the form grid above the save box on the right side of the split pane.
        if (jPanel31 == null) {
            jPanel31 = new JPanel();
            jPanel31.setLayout(new BoxLayout(jPanel31, BoxLayout.Y_AXIS));
            jPanel31.setPreferredSize(new Dimension(350, 400));
            jPanel31.setMinimumSize(new Dimension(350, 400));
            jPanel31.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jPanel31.add(getJPanel8(), null);
            jPanel31.add(getJPanel26(), null);
        }
        return jPanel31;
    }

    /**
     * This method initializes jPanel2
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2() {
        if (jPanel2 == null) {
            jPanel2 = new JPanel();
        }
        return jPanel2;
    }

    /**
     * This method initializes jPanel23
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel23() {
        // Row of the save box: a wide blank label pushes the save and save-as buttons to the
        // right.
        if (jPanel23 == null) {
            jPanel23 = new JPanel();
            jLabel13 = new JLabel();
            jLabel13.setText("                                                              "); //$NON-NLS-1$
            jPanel23.setLayout(new BoxLayout(jPanel23, BoxLayout.X_AXIS));
            jPanel23.setPreferredSize(new Dimension(350, 18));
            jPanel23.setMinimumSize(new Dimension(350, 18));
            jPanel23.setMaximumSize(new Dimension(32767, 32767));
            jPanel23.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jPanel23.add(jLabel13, null);
            jPanel23.add(getJButton2(), null);
            jPanel23.add(getJButton3(), null);
        }
        return jPanel23;
    }

    /**
     * This method initializes jPanel24
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel24() {
        // 5-pixel spacer at the bottom of the save box.
        if (jPanel24 == null) {
            jPanel24 = new JPanel();
            jPanel24.setPreferredSize(new Dimension(10, 5));
            jPanel24.setMinimumSize(new Dimension(10, 5));
        }
        return jPanel24;
    }

    public static void main(String[] args) {
        // The constructor already shows the frame through initialize; show() makes it visible
        // again.
        Frame f = new Frame();
        f.show();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Centres the window: on a 1280x800 screen the 600x500 frame is placed at ((1280-600)/2,
        // (800-500)/2) = (340, 150). If the screen is smaller than the frame on an axis, the size
        // used for centring is clipped to the screen, which puts the frame at 0 on that axis.
        this.setSize(600, 500);
        this.validate();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
            .getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
        this.setFont(new Font("宋体", Font.PLAIN, 14)); //$NON-NLS-1$
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.setBackground(SystemColor.inactiveCaptionBorder);
        this.setContentPane(getJContentPane());
        this.setTitle("支撑数据库配置文件定义工具"); //$NON-NLS-1$
        // Made visible here, so every constructor returns a window that is already on screen.
        this.setVisible(true);
        // Replaces the EXIT_ON_CLOSE set above, so closing the window does not end the program
        // directly; the listener below sends the close through doExit, which can cancel it.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                doExit();
            }
        });

    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Vertical stack, top to bottom: toolbar row, button strip, split pane with list and form,
        // progress bar row. Minimum, preferred and maximum sizes are all 600x500, matching the
        // frame size set in initialize.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BoxLayout(jContentPane,
                BoxLayout.Y_AXIS));
            jContentPane.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
            jContentPane.setName(""); //$NON-NLS-1$
            jContentPane.setToolTipText(""); //$NON-NLS-1$
            jContentPane.setPreferredSize(new Dimension(600, 500));
            jContentPane.setMinimumSize(new Dimension(600, 500));
            jContentPane.setMaximumSize(new Dimension(600, 500));
            jContentPane.setFont(new Font("宋体", Font.PLAIN, 14)); //$NON-NLS-1$
            jContentPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jContentPane.add(getJPanel4(), null);
            jContentPane.add(getJPanel3(), null);
            jContentPane.add(getJPanel30(), null);
            jContentPane.add(getJPanel(), null);
        }
        return jContentPane;
    }

}
