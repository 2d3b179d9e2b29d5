/*
 * Forwards each action event from the Cancel button to cancel_actionPerformed on the frame passed
 * to the constructor.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_cancel_actionAdapter implements ActionListener {
    AppDBConfig adaptee;

    AppDBConfig_cancel_actionAdapter(AppDBConfig adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancel_actionPerformed(e);
    }
}
