/*
 * Serves as the shared JUnit base for the GUI tests: each test gets a fresh temporary folder, and
 * every window is disposed after it. Actions run on the Swing event thread through run or edt,
 * which wait for them and then sync so that posted updates settle. Actions that open a modal
 * dialog go through later instead, and the test thread then polls for that dialog and answers it.
 * Mouse, key and focus events are built by hand and handed straight to the component's listeners,
 * and private fields are read by reflection.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the program's windows from a test the way a user does: menu items, buttons, listeners,
 * and the modal file choosers and dialogs, which are answered from the test thread.
 */
public class Gui {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Closes every window and dialog a test left open. */
	@After
	public void cerrar() throws Exception {
		closeAll();
	}

	/** Lets the event queue run what was posted; the digraphs repaint without end, so no idle wait. */
	static void sync() throws Exception {
		// The sleep gives the last action time to post its follow-up work. The empty invokeAndWait
		// then returns only once everything queued before it has run.
		Thread.sleep(150);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Runs c on the event thread and returns its value. A checked exception is caught there,
	 * carried back in a one-slot array and rethrown on the test thread, so it is not wrapped by
	 * invokeAndWait.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception ex) {
				e[0] = ex;
			}
		});
		if (e[0] != null)
			throw e[0];
		sync();
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	/**
	 * Blocks until r has run. If r opened a modal dialog, invokeAndWait would not return until
	 * something closed that dialog, so such actions use later.
	 */
	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		sync();
	}

	/** Starts an action that opens a modal dialog; the test then answers the dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static void closeAll() throws Exception {
		// Disposes the showing dialogs one at a time, syncing after each so that work triggered by
		// a dispose runs before the next check. The bound of twenty keeps the loop finite.
		for (int i = 0; i < 20 && showing(JDialog.class) != null; i++) {
			Window w = showing(JDialog.class);
			SwingUtilities.invokeAndWait(w::dispose);
			sync();
		}
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// Walks up from the runtime class through its superclasses, so fields declared in a parent
		// class are found too. The first declaring class wins. NoSuchFieldException is thrown only
		// when no class declares the name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				l.add(type.cast(k));
			if (k instanceof Container)
				l.addAll(all((Container) k, type));
		}
		if (c instanceof JFrame && ((JFrame) c).getJMenuBar() != null)
			l.addAll(all(((JFrame) c).getJMenuBar(), type));
		return l;
	}

	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		for (T t : all(c, type))
			if (p.test(t))
				return t;
		return null;
	}

	static JButton button(Container c, String text) {
		return find(c, JButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * getMenuComponents reaches the items of menus that have never been opened, but only one level
	 * deep, so items inside submenus are not found.
	 */
	static JMenuItem item(JFrame f, String text) {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
			for (Component k : f.getJMenuBar().getMenu(i).getMenuComponents())
				if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText()))
					return (JMenuItem) k;
		return null;
	}

	static <T extends Window> List<T> windows(Class<T> type, String title) {
		List<T> l = new ArrayList<T>();
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()
					&& (title == null || title.equals(w instanceof JFrame ? ((JFrame) w).getTitle()
							: ((JDialog) w).getTitle())))
				l.add(type.cast(w));
		return l;
	}

	static JFrame frame(String title) throws Exception {
		sync();
		List<JFrame> l = windows(JFrame.class, title);
		return l.isEmpty() ? null : l.get(0);
	}

	static Window showing(Class<? extends Window> type) {
		List<? extends Window> l = windows(type, null);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Waits for a showing window holding a component of the given type. */
	static <T extends Component> T waitFor(Class<T> type) throws Exception {
		// Polls every 100 ms, for about ten seconds in all. Only showing dialogs are searched,
		// which covers the choosers and option panes that later opens.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog) {
					T t = find((Container) w, type, x -> true);
					if (t != null)
						return t;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** Answers the showing file chooser with a file, after choosing the filter so described. */
	static void choose(String filtro, File f) throws Exception {
		JFileChooser ch = waitFor(JFileChooser.class);
		run(() -> {
			// With a null filter the chooser keeps its current one. The save tests depend on the
			// chosen filter: saving to g yields g.bn or g.pdf.
			if (filtro != null)
				for (FileFilter ff : ch.getChoosableFileFilters())
					if (ff.getDescription().equals(filtro))
						ch.setFileFilter(ff);
			ch.setSelectedFile(f);
			ch.approveSelection();
		});
	}

	static void cancel() throws Exception {
		JFileChooser ch = waitFor(JFileChooser.class);
		run(ch::cancelSelection);
	}

	/** Closes the showing option pane, pressing the given option if any, and returns its message. */
	static String answer(String option) throws Exception {
		JOptionPane p = waitFor(JOptionPane.class);
		// The message is read first because the pane is closed before returning. Setting the
		// pane's value to an option is what makes its dialog close. A null option simply disposes
		// the enclosing window.
		Object m = p.getMessage();
		run(() -> {
			if (option == null)
				SwingUtilities.getWindowAncestor(p).dispose();
			else
				for (Object o : p.getOptions())
					if (option.equals(o))
						p.setValue(o);
		});
		return m.toString();
	}

	static BNSimulator simulador() throws Exception {
		return edt(BNSimulator::new);
	}

	/** File > New File with n nodes, set in the New window's spinner and applied. */
	static void nuevo(BNSimulator v, int n) throws Exception {
		run(() -> item(v, "New File").doClick());
		JFrame f = frame("New");
		run(() -> {
			find(f, JSpinner.class, x -> true).setValue(n);
			click(button(f, "Apply"), 1, 1, 1);
		});
	}

	static void open(BNSimulator v, File f) throws Exception {
		later(() -> item(v, "Open File").doClick());
		choose(null, f);
	}

	static BNSimulator open(File f) throws Exception {
		BNSimulator v = simulador();
		open(v, f);
		return v;
	}

	static File write(File dir, String name, String... lines) throws Exception {
		File f = new File(dir, name);
		// Lines are joined with newlines and end in one, so even an empty list writes a single
		// newline.
		Files.write(f.toPath(), String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** The function of every node as a truth table string, "a:0101 b:...". */
	static String tablas(RedBooleana rb) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rb.getN(); i++) {
			s.append(rb.getNodo(i).getId(2)).append(':');
			for (byte b : new Formula(rb.getNodo(i).getFormula()).getTabla())
				s.append(b);
			s.append(' ');
		}
		return s.toString().trim();
	}

	static void click(Component c, int x, int y, int count) {
		// Only the MOUSE_CLICKED event is sent, with the given click count (2 means a double
		// click). No press or release is sent, and nothing passes through the event queue.
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false);
		for (MouseListener l : c.getMouseListeners())
			l.mouseClicked(e);
	}

	static void press(Component c, int x, int y) {
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
		for (MouseListener l : c.getMouseListeners())
			l.mousePressed(e);
	}

	static void drag(Component c, int x, int y) {
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 0, false);
		for (java.awt.event.MouseMotionListener l : c.getMouseMotionListeners())
			l.mouseDragged(e);
	}

	/** Types text into a field as keys: focus gained, each key typed and released, focus lost. */
	static void type(Component c, String text, boolean foco) {
		if (foco)
			for (FocusListener l : c.getFocusListeners())
				l.focusGained(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
		for (char ch : text.toCharArray()) {
			// A text component gets each character appended before its key events, so listeners
			// that read the field see the new text. Enter is sent only as key events and is never
			// appended.
			if (c instanceof javax.swing.text.JTextComponent && ch != '\n') {
				javax.swing.text.JTextComponent t = (javax.swing.text.JTextComponent) c;
				t.setText(t.getText() + ch);
			}
			KeyEvent ty = new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch);
			// The release carries VK_ENTER for a newline and the character's extended key code
			// otherwise, for listeners that test the key code.
			KeyEvent re = new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0,
					ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch), ch);
			for (KeyListener l : c.getKeyListeners()) {
				l.keyTyped(ty);
				l.keyReleased(re);
			}
		}
		if (foco)
			for (FocusListener l : c.getFocusListeners())
				l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}

	static AbstractButton toggle(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}
}
