/*
 * Builds a modal Swing dialog with a logo, a fixed text block, five labels of runtime facts read
 * once at construction, and an OK button. The dialog is the one ActionListener for both the button
 * and a one-second Swing Timer, so actionPerformed tells them apart by event source. Timer ticks
 * raise a counter shown in the title, and the button stops the timer and disposes the dialog. The
 * timer starts inside the constructor, so counting begins before the dialog is shown.
 */
package com.neusoft.drm.buildtime.tool;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

class HelpAbout   extends JDialog implements ActionListener
{
        Frame mainFrame;
        JButton okButton;
        Timer myTimer; //这是程序中的定时器，参见下面

        /**
         * Seconds elapsed, counted by timer ticks; it only grows, and it appears in the title
         * rather than in the content pane.
         */
        int Counter = 0 ;
        public HelpAbout(Frame theFrame)
        {
                // Passing true makes the dialog modal, so a caller that shows it blocks until
                // dispose runs.
                super(theFrame,"关于本程序的说明",true);

                mainFrame = theFrame;
                JPanel cp = new JPanel();
                cp.setLayout(new BorderLayout());

                JLabel imageLabel = new JLabel(new ImageIcon("./images/javalogo.gif"));
                cp.add(imageLabel,BorderLayout.WEST);

                JPanel holdsTestAnd = new JPanel();

                holdsTestAnd.setLayout(new GridLayout(1,1));

                JTextArea aboutContent = new JTextArea("本程序是作者在学习Java2 Swing编程的一个简单的程序，\n" +
                		"并不作为商业目的使用。\n作者的联系方式是：\n");
                // Disabling the text area keeps the user from editing the about text.
                aboutContent.enable(false);
                holdsTestAnd.add(aboutContent);
                cp.add(holdsTestAnd,BorderLayout.NORTH);

                JPanel sysInfo = new JPanel();
                // Five rows, one for each of the five labels added below.
                sysInfo.setLayout(new GridLayout(5,1));
                sysInfo.setBorder(BorderFactory.createLoweredBevelBorder());
                cp.add(sysInfo,BorderLayout.CENTER);
                JLabel sysUserName = new JLabel(new StringBuffer("本机的用户名为：").append(System.getProperty("user.name")).toString());
                JLabel OSName = new JLabel(new StringBuffer("本机的操作系统是：").append(System.getProperty("os.name")).toString());
                JLabel SKDVersionConut = new JLabel(new StringBuffer("本机中所安装的Java SDK的版本号是：").append(System.getProperty("java.version")).toString());
                // Memory figures are read once here, so they do not change while the dialog stays
                // open.
                JLabel totalMemory = new JLabel(new StringBuffer("本机中Java虚拟机所可能使用的总内存数：").append(Runtime.getRuntime().totalMemory()).append("字节数").toString());
                JLabel freeMemory = new JLabel(new StringBuffer("本机中Java虚拟机所剩余的内存数;").append(Runtime.getRuntime().freeMemory()).append(" 字节数").toString());
                sysInfo.add(sysUserName);
                sysInfo.add(OSName);
                sysInfo.add(SKDVersionConut);
                sysInfo.add(totalMemory);
                sysInfo.add(freeMemory);

                JPanel OKPane = new JPanel();
                okButton = new JButton("确定(O)",new  ImageIcon("./images/ok.gif"));
                okButton.setMnemonic('O');
                Icon exitIcon = new ImageIcon("./images/exit.gif");
                Icon globeIcon = new ImageIcon("./images/ok.gif");
                Icon helpIcon = new ImageIcon("./images/help.gif");
                okButton.setRolloverEnabled(true);
                // These calls replace the icon given to the constructor: with rollover enabled,
                // the button shows the exit image on hover and the help image while pressed.
                okButton.setIcon(globeIcon);
                okButton.setRolloverIcon(exitIcon);
                okButton.setPressedIcon(helpIcon);
                // Making OK the default button lets Enter close the dialog through the same
                // actionPerformed branch as a click.
                this.getRootPane().setDefaultButton(okButton);
                okButton.addActionListener(this);
                OKPane.add(okButton);
                cp.add("South",OKPane);
                this.setContentPane(cp);
                // The dialog also listens to the timer, so every 1000 ms a tick arrives in
                // actionPerformed with the timer as its source.
                myTimer = new Timer(1000,this);
                myTimer.start(); //开始计时

        }

        public void actionPerformed(ActionEvent ae)
        {
                if(ae.getSource() == okButton)
                {
                        // Stopping the timer before disposing keeps further ticks from reaching a
                        // closed dialog.
                        myTimer.stop();
                        this.dispose();
                }
                else if(ae.getSource() == myTimer)
                {
                        Counter ++;
                        // After three ticks, for example, the title reads the prefix, then 3, then
                        // the seconds unit.
                        this.setTitle(new StringBuffer("当前的定时器的值为:").append(Counter).append("秒").toString() );
                }
       }

       public static void main(String[] args)
       {
                // Runs the dialog on its own with a new owner frame, sized 500 by 500 pixels.
                HelpAbout aboutDialog = new HelpAbout(new Frame());
                aboutDialog.setSize(500,500);
                aboutDialog.show();
       }

}
