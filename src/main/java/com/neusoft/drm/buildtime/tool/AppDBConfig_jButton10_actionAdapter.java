/*
 * Forwards each action event it receives to AppDBConfig.jButtonQuery_actionPerformed on the
 * adaptee passed to its constructor.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_jButton10_actionAdapter implements ActionListener {
     AppDBConfig adaptee;

  AppDBConfig_jButton10_actionAdapter(AppDBConfig adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonQuery_actionPerformed(e);
  }
}
