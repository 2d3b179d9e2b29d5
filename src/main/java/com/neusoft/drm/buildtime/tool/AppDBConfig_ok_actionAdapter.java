/*
 * Forwards each action event it receives to AppDBConfig.ok_actionPerformed on the adaptee passed
 * to its constructor.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_ok_actionAdapter implements ActionListener {
     AppDBConfig adaptee;

  AppDBConfig_ok_actionAdapter(AppDBConfig adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.ok_actionPerformed(e);
  }
}
