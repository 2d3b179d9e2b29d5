/*
 * Exercises the Frame and AppDBConfig tools end to end by driving real windows. Each test builds
 * its window on the event thread and reaches its private widgets by reflection. It then clicks
 * buttons without waiting, because the handlers open modal boxes. The test thread polls the
 * showing windows for each box, answers it on the event thread, and only then calls get on the
 * click's task to wait for the handler to finish. After every test all windows are disposed, so a
 * box left over from a failed test can't be picked up by the next test's polling.
 */
package com.neusoft.drm.buildtime.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.drm.util.SupportDBManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The two Swing tools, driven on the event thread under a display (xvfb-run). Their message boxes
 * and file choosers are modal and have no seam, so the test thread finds each one and answers it.
 * The connection tests go through oracle.jdbc.driver.OracleDriver, the stand-in in stubs/, to the
 * local PostgreSQL database drm (user drm, password drm).
 */
public class SupportDBToolsTest {
    /**
     * Each test gets its own empty folder, so saved properties files never collide between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A modal box the test never answers would block the event thread indefinitely; this limit
     * turns that hang into a failure.
     */
    @Rule public Timeout timeout = Timeout.seconds(90);

    /**
     * Disposes every window, including those left open when an assertion failed part-way.
     * invokeAndWait makes sure this finishes before the next test starts looking for windows.
     */
    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    @Test
    public void frameTestsTheSixFieldsAndSavesEightLinesWithTheEncryptedPassword() throws Exception {
        // The frame is built on the event thread and handed back through onEdt, so its fields
        // exist before fill writes to them.
        Frame f = onEdt(Frame::new);
        fill(f, "127.0.0.1", "5432", "drm", "drm", "drm", "drm");
        // The handler stays blocked inside the modal success box until ok answers it. test.get()
        // therefore comes after ok, and it rethrows anything the handler threw.
        FutureTask<?> test = click(get(f, "jButton1"));
        assertEquals("测试成功!", ok());
        test.get();
        // After a successful test, the first password field holds an encoded value rather than
        // drm; decoding it gives drm back.
        String enc = text(f, "jPasswordField");
        assertNotEquals("drm", enc);
        assertEquals("drm", SupportDBManager.getInstance().deCodePassword(enc));
        // The host field is locked once the connection test succeeds.
        assertFalse(((JTextField) get(f, "jTextField1")).isEditable());
        File out = new File(tmp.getRoot(), "supportDB.properties");
        // jButton3 opens a file chooser, and choose answers it with the temporary file.
        FutureTask<?> save = click(get(f, "jButton3"));
        choose(out);
        assertEquals("保存成功！", ok());
        save.get();
        // There are eight lines joined by CRLF, with no separator after the last one.
        // DataSourceURL is host:port, DBServer takes the third field, and Password is the encoded
        // text read from the field.
        String expected = String.join("\r\n", "DataSourceID=PlatformSupportDataSource", "DataSourceTitle=支撑数据库",
            "DriverName=oracle.jdbc.driver.OracleDriver", "TargetDatabase=ORACLE", "DBServer=drm",
            "DataSourceURL=127.0.0.1:5432", "UserName=drm", "Password=" + enc);
        // written in the platform charset, as the code does
        assertEquals(new String(expected.getBytes()), new String(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void frameRefusesEmptyFieldsMismatchedPasswordsAndAFailedConnection() throws Exception {
        Frame f = onEdt(Frame::new);
        // An empty second field (the port) is refused with a box that names PortNumber.
        fill(f, "127.0.0.1", "", "drm", "drm", "drm", "drm");
        click(get(f, "jButton1"));
        assertEquals("PortNumber不能为空！", ok());
        // When the confirmation differs from the password, a box is shown and both password fields
        // are cleared.
        fill(f, "127.0.0.1", "5432", "drm", "drm", "drm", "drx");
        FutureTask<?> test = click(get(f, "jButton1"));
        assertEquals("PassWord输入有误！", ok());
        test.get();
        assertEquals("", text(f, "jPasswordField"));
        assertEquals("", text(f, "jPasswordField1"));
        // An unknown database makes the test fail. Afterwards the save button is disabled and the
        // host field stays editable.
        fill(f, "127.0.0.1", "5432", "no_such_db", "drm", "drm", "drm");
        test = click(get(f, "jButton1"));
        assertEquals("测试失败!", ok());
        test.get();
        assertFalse(((AbstractButton) get(f, "jButton2")).isEnabled());
        assertTrue(((JTextField) get(f, "jTextField1")).isEditable());
    }

    @Test
    public void frameOpensAnOracleFileAsksTheOldPasswordAndSavesOverIt() throws Exception {
        File file = tmp.newFile("supportDB.properties");
        String enc = SupportDBManager.getInstance().enCodePassword("drm");
        Files.write(file.toPath(), ("DataSourceID=PlatformSupportDataSource\nDataSourceTitle=t\n"
            + "DriverName=oracle.jdbc.driver.OracleDriver\nTargetDatabase=ORACLE\nDBServer=drm\n"
            + "DataSourceURL=jdbc:oracle:thin:@127.0.0.1:5432:drm\nUserName=drm\nPassword=" + enc).getBytes());
        Frame f = onEdt(Frame::new);
        // jButton opens a file chooser to pick the file to load.
        FutureTask<?> open = click(get(f, "jButton"));
        choose(file);
        open.get();
        assertEquals("127.0.0.1", text(f, "jTextField1"));
        assertEquals("5432", text(f, "jTextField2"));
        assertFalse(((JTextField) get(f, "jTextField1")).isEditable());
        // jButton4 asks for the old password. A wrong answer brings the prompt back cleared, which
        // answerPrompt's return value shows. The right answer puts the plain password into the
        // first password field.
        FutureTask<?> modify = click(get(f, "jButton4"));
        answerPrompt("wrong");
        assertEquals("", answerPrompt("drm"));  // asked again, the prompt cleared
        modify.get();
        assertEquals("drm", text(f, "jPasswordField"));
        // The prompt fills only the first password field, so the confirmation is set here.
        SwingUtilities.invokeAndWait(() -> ((JTextField) get(f, "jPasswordField1")).setText("drm"));
        FutureTask<?> test = click(get(f, "jButton1"));
        assertEquals("测试成功!", ok());
        test.get();
        // jButton2 saves over the opened file without a chooser. The thin URL is rewritten as
        // host:port and the encoded password is kept.
        FutureTask<?> save = click(get(f, "jButton2"));
        assertEquals("保存成功！", ok());
        save.get();
        String saved = new String(Files.readAllBytes(file.toPath()));
        assertTrue(saved, saved.contains("\r\nDataSourceURL=127.0.0.1:5432\r\n") && saved.endsWith("\r\nPassword=" + enc));
    }

    @Test
    public void appDBConfigChoosesTheDirectoryAndDBPropertiesDlgOkOverwritesTheFile() throws Exception {
        // The configuration file sits at a fixed path under the chosen workshop directory, so that
        // layout is built here.
        File home = tmp.newFolder("workshop");
        File conf = new File(home, "plugins/com.neusoft.unieap.tool.workshop.drm/conf/supportDB.properties");
        conf.getParentFile().mkdirs();
        // Seeds the file with host:port, database, user and password. Its text is kept for the
        // final comparison.
        assertTrue(SupportDBManager.getInstance().creatNewSupportDB(conf, new String[] {"127.0.0.1:5432", "drm", "drm", "drm"}));
        String before = new String(Files.readAllBytes(conf.toPath()));
        // Started with invokeLater rather than onEdt because the constructor shows a modal box
        // that this thread must answer. invokeAndWait would never return.
        FutureTask<AppDBConfig> start = new FutureTask<>(AppDBConfig::new);
        SwingUtilities.invokeLater(start);
        assertEquals("appPath.properties 文件未找到，已使用默认配置！", ok());
        AppDBConfig app = start.get();
        // The chosen directory must appear in workshopT.
        FutureTask<?> dir = click(app.fileChooserB1);
        choose(home);
        dir.get();
        assertEquals(home.getAbsolutePath(), app.workshopT.getText());
        FutureTask<?> configure = click(app.jButton2);
        // jButton2 opens a DBPropertiesDlg, found among the showing windows, with its host field
        // filled from the file.
        DBPropertiesDlg dlg = await(DBPropertiesDlg.class);
        assertEquals("127.0.0.1", dlg.hostNameField.getText());
        // DBPropertiesDlg connects at port 1521 (fixed in its code): that port is relayed to PostgreSQL.
        try (ServerSocket relay = new ServerSocket(1521, 5, InetAddress.getByName("127.0.0.1"))) {
            // Every connection accepted on 1521 gets its own socket to 5432 and two pipe threads,
            // one for each direction. Closing the server socket at the end of try makes accept
            // throw, and daemon swallows that, ending the loop.
            daemon(() -> { while (true) { Socket a = relay.accept(), b = new Socket("127.0.0.1", 5432); pipe(a, b); pipe(b, a); } });
            SwingUtilities.invokeAndWait(() -> { dlg.passwordField.setText("drm"); dlg.passwordConformField.setText("drm"); });
            // OK first tests the connection, then saves. The two boxes appear in that order.
            click(dlg.ok);
            assertEquals("测试成功!", ok());
            assertEquals("保存成功！", ok());
            configure.get();
        }
        // After OK the dialog is disposed, and the file differs from the seeded one only in its
        // port.
        assertFalse(dlg.isDisplayable());
        assertEquals(before.replace("127.0.0.1:5432", "127.0.0.1:1521"), new String(Files.readAllBytes(conf.toPath())));
    }

    /**
     * Lets the relay lambdas throw IOException without wrapping it.
     */
    private interface IORunnable { void run() throws IOException; }

    /**
     * Any IOException ends the thread quietly; this is how the relay and pipe threads stop once
     * their sockets close. Daemon threads don't hold the JVM open.
     */
    private static void daemon(IORunnable r) {
        Thread t = new Thread(() -> { try { r.run(); } catch (IOException e) { } });
        t.setDaemon(true);
        t.start();
    }

    private static void pipe(Socket from, Socket to) {
        // Copies until end of stream, then half-closes the other socket. The peer sees end of
        // input while the reverse direction keeps flowing.
        daemon(() -> { from.getInputStream().transferTo(to.getOutputStream()); to.shutdownOutput(); });
    }

    /**
     * Runs c on the event thread and waits. A failure comes back through get as an
     * ExecutionException.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(t);
        return t.get();
    }

    /** Clicks without waiting, since the handler may open modal dialogs that the test answers. */
    private static FutureTask<?> click(AbstractButton b) {
        // The task's result is always null. get waits for doClick to return and rethrows what the
        // handler threw.
        FutureTask<?> t = new FutureTask<>(b::doClick, null);
        SwingUtilities.invokeLater(t);
        return t;
    }

    /** Waits until a showing window is or holds a T and returns that T. */
    private static <T> T await(Class<T> type) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds in total. Hidden or disposed windows
        // are skipped, so closed boxes aren't found again.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type) : null;
                if (found != null) return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T> T find(Component c, Class<T> type) {
        // Depth-first search that returns the first match in component order, or null.
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the next message or confirm box with OK and returns its message. */
    private static String ok() throws Exception {
        // Setting the value on the option pane closes the dialog that JOptionPane's show methods
        // are blocked on. getMessage returns an Object, hence String.valueOf.
        JOptionPane p = await(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> p.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(p.getMessage());
    }

    /** Types into the next password prompt and answers OK; returns what the prompt held before. */
    private static String answerPrompt(String password) throws Exception {
        JOptionPane p = await(JOptionPane.class);
        // The password prompt is an option pane that contains a JPasswordField. Its content is
        // read before typing, so a cleared re-prompt can be detected.
        JPasswordField field = find(p, JPasswordField.class);
        String shown = new String(field.getPassword());
        SwingUtilities.invokeAndWait(() -> { field.setText(password); p.setValue(JOptionPane.OK_OPTION); });
        return shown;
    }

    private static void choose(File file) throws Exception {
        JFileChooser fc = await(JFileChooser.class);
        // approveSelection closes the chooser as if its approve button were pressed.
        SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
    }

    private static void fill(Frame f, String... values) throws Exception {
        // values must hold at least six entries, in this field order: host, port, database, user,
        // password, confirmation.
        String[] names = {"jTextField1", "jTextField2", "jTextField3", "jTextField4", "jPasswordField", "jPasswordField1"};
        SwingUtilities.invokeAndWait(() -> { for (int i = 0; i < 6; i++) ((JTextField) get(f, names[i])).setText(values[i]); });
    }

    private static String text(Frame f, String name) {
        return ((JTextField) get(f, name)).getText();
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses. A
            // missing field becomes an AssertionError, so the test fails instead of erroring.
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
