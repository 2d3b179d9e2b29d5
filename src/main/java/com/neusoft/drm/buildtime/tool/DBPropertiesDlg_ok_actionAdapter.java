/*
 * Forwards each action event it receives to DBPropertiesDlg.ok_actionPerformed, which tests if
 * needed and then saves.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DBPropertiesDlg_ok_actionAdapter implements ActionListener {
     DBPropertiesDlg adaptee;

  DBPropertiesDlg_ok_actionAdapter(DBPropertiesDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.ok_actionPerformed(e);
  }
}
