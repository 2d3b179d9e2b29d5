/*
 * Relays clicks of the Workshop row's "..." button to fileChooserB1_actionPerformed on the given
 * frame, which fills workshopT.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppDBConfig_fileChooserB1_actionAdapter implements ActionListener {
    AppDBConfig adaptee;

    AppDBConfig_fileChooserB1_actionAdapter(AppDBConfig adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.fileChooserB1_actionPerformed(e);
    }
}
