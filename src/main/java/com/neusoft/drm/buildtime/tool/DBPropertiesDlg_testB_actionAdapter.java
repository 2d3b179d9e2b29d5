/*
 * Forwards each action event it receives to DBPropertiesDlg.testB_actionPerformed, which validates
 * and tests the connection settings.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DBPropertiesDlg_testB_actionAdapter implements ActionListener {
     DBPropertiesDlg adaptee;

  DBPropertiesDlg_testB_actionAdapter(DBPropertiesDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.testB_actionPerformed(e);
  }
}
