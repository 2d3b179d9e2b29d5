/*
 * Forwards each action event it receives to AppDBConfig.jButtonDomain_actionPerformed on the
 * adaptee passed to its constructor.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_jButton9_actionAdapter implements ActionListener {
     AppDBConfig adaptee;

  AppDBConfig_jButton9_actionAdapter(AppDBConfig adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonDomain_actionPerformed(e);
  }
}
