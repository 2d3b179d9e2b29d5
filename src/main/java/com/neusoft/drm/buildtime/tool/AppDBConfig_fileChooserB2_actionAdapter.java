/*
 * Relays clicks of the Uniflow(web) row's "..." button to fileChooserB2_actionPerformed on the
 * given frame, which fills uniflowWebT.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_fileChooserB2_actionAdapter implements ActionListener {
    AppDBConfig adaptee;

    AppDBConfig_fileChooserB2_actionAdapter(AppDBConfig adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.fileChooserB2_actionPerformed(e);
    }
}
