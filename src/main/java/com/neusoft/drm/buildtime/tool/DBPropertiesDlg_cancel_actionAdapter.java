/*
 * Forwards each action event it receives to DBPropertiesDlg.cancel_actionPerformed, which closes
 * the dialog without saving.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DBPropertiesDlg_cancel_actionAdapter implements ActionListener {
     DBPropertiesDlg adaptee;

  DBPropertiesDlg_cancel_actionAdapter(DBPropertiesDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancel_actionPerformed(e);
  }
}
