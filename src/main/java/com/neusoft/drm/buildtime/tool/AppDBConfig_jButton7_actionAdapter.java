/*
 * Forwards each action event it receives to AppDBConfig.jButtonEap_actionPerformed on the adaptee
 * passed to its constructor.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_jButton7_actionAdapter implements ActionListener {
     AppDBConfig adaptee;

  AppDBConfig_jButton7_actionAdapter(AppDBConfig adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonEap_actionPerformed(e);
  }
}
