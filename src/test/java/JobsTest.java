/*
 * Runs each user-facing job of the simulator end to end through the Gui helpers. The jobs are
 * starting it; creating, opening, saving and closing networks; the help and about frames; editing
 * functions; dragging nodes and arcs; exporting drawings; fixed points; the dynamics window; and
 * the update schedule. Most tests write a small network into the temporary folder, act on the
 * windows, and then assert on the model from getRB or on the files written. Quitting is checked in
 * a child JVM that runs main, since exiting would end the test run itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** One test per job of the program, each run through the windows as a user runs it. */
public class JobsTest extends Gui {

	File ejemplo() throws Exception {
		return write(tmp.getRoot(), "ej.bn", "a = b & c", "b = a | !c", "c = a ^ b");
	}

	@Test
	public void start() throws Exception {
		run(() -> BNSimulator.main(new String[0]));
		JFrame v = frame("BNSimulator v1.0");
		assertNotNull(v);
		assertEquals("File", v.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", v.getJMenuBar().getMenu(1).getText());
		assertNotNull(frame("About"));
	}

	@Test
	public void newNetwork() throws Exception {
		BNSimulator v = simulador();
		nuevo(v, 3);
		assertEquals("x1:11111111 x2:11111111 x3:11111111", tablas(v.getRB()));
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		assertEquals(3, all(pf, PanelFuncion.PanelNodo.class).size());
		assertTrue(v.getPRB().isShowing());

		run(() -> item(v, "New File").doClick());
		// Enter pressed in the spinner's text field applies the New window without using its Apply
		// button.
		JFormattedTextField ftf = find(frame("New"), JFormattedTextField.class, x -> true);
		run(() -> {
			ftf.setText("100");
			ftf.getKeyListeners()[0].keyPressed(new KeyEvent(ftf, KeyEvent.KEY_PRESSED, 0, 0,
					KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(100, v.getRB().getN());
		assertEquals("x100", v.getRB().getNodo(99).getId(2));
	}

	@Test
	public void openFile() throws Exception {
		// f1 uses the numbered format: a count, a %E line with the labels, then one function per
		// line. f2 writes the same network as labelled equations, so opening it must give
		// identical truth tables.
		File f1 = write(tmp.getRoot(), "f1.bn", "4", "%E a b c d", "AND(xb,xc)", "OR(xa,NOT(xc))",
				"XOR(xa,xb)", "IND(xa+xb-1)");
		File f2 = write(tmp.getRoot(), "f2.bn", "a = b & c", "b = a | !c", "c = (a ^ b)",
				"d = %I(a+b-1)");
		BNSimulator v = open(f1);
		String t1 = tablas(v.getRB());
		assertTrue(t1, t1.endsWith("d:0000111111111111"));
		open(v, f2);
		assertEquals(t1, tablas(v.getRB()));
		assertEquals("b & c", v.getRB().getNodo(0).traducir(false));
		assertTrue(v.getPRB().isShowing());
	}

	@Test
	public void saveFile() throws Exception {
		BNSimulator v = open(ejemplo());
		File g = new File(tmp.getRoot(), "guardado");
		// With the Boolean Network filter, the chosen name guardado is saved as guardado.bn.
		later(() -> item(v, "Save").doClick());
		choose("Boolean Network", g);
		File bn = new File(tmp.getRoot(), "guardado.bn");
		assertEquals("a = b & c\nb = a | !c\nc = a ^ b\n", read(bn));

		// Changing a gives the second save different content. Since guardado.bn already exists,
		// that save must ask before overwriting.
		run(() -> v.getRB().getNodo(0).modificarFormula("b", 2));
		later(() -> item(v, "Save").doClick());
		choose("Boolean Network", g);
		assertEquals("Do you want to overwrite? ", answer(" Yes "));
		BNSimulator w = open(bn);
		assertEquals(tablas(v.getRB()), tablas(w.getRB()));

		// A directory named carpeta.bn makes the write fail once the overwrite is confirmed.
		new File(tmp.getRoot(), "carpeta.bn").mkdir();
		later(() -> item(v, "Save").doClick());
		choose("Boolean Network", new File(tmp.getRoot(), "carpeta"));
		assertEquals("Do you want to overwrite? ", answer(" Yes "));
		assertEquals("Save file error", answer(null));
	}

	@Test
	public void closeAndQuit() throws Exception {
		BNSimulator v = open(ejemplo());
		run(() -> item(v, "Close").doClick());
		assertEquals(0, v.getContentPane().getComponentCount());
		assertFalse(item(v, "Save").isEnabled());
		assertFalse(item(v, "Close").isEnabled());

		// The child runs this class's main with this JVM's executable and class path, and must
		// exit with code 0 within sixty seconds.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "JobsTest").inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	/** Started by closeAndQuit in a separate JVM: the program, then File > Quit. */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> BNSimulator.main(args));
		JFrame v = frame("BNSimulator v1.0");
		// If Quit does not end the process, the sleep and exit(3) still end it, with a code the
		// parent rejects.
		SwingUtilities.invokeLater(() -> item(v, "Quit").doClick());
		Thread.sleep(30000);
		System.exit(3);
	}

	@Test
	public void helpAndAbout() throws Exception {
		BNSimulator v = simulador();
		// Each item is clicked twice, yet only one frame of each title may show. After About is
		// disposed, a new click must again show exactly one.
		run(() -> item(v, "Help").doClick());
		run(() -> item(v, "Help").doClick());
		assertEquals(1, windows(JFrame.class, "Help").size());
		assertNotNull(find(frame("Help"), JButton.class,
				b -> b.getText().contains("http://docs.example/manual")));
		run(() -> item(v, "About").doClick());
		run(() -> item(v, "About").doClick());
		assertEquals(1, windows(JFrame.class, "About").size());
		JFrame about = frame("About");
		run(about::dispose);
		run(() -> item(v, "About").doClick());
		assertEquals(1, windows(JFrame.class, "About").size());
	}

	@Test
	public void functionPanel() throws Exception {
		BNSimulator v = open(ejemplo());
		RedBooleana rb = v.getRB();
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		PanelFuncion.PanelNodo a = pf.getPanel(0);
		run(() -> click(a.getLabel(1), 1, 1, 2));
		JTextField formula = get(a, "formula");
		assertTrue(formula.isShowing());
		run(() -> {
			formula.setText("b | c");
			type(formula, "\n", false);
		});
		assertEquals("b | c", rb.getNodo(0).traducir(false));
		assertTrue(a.getLabel(1).getText().contains("&or;"));

		JTextField etiq = get(a, "etiq");
		run(() -> type(etiq, "z", true));
		assertEquals("z", rb.getNodo(0).getId(2));
		assertEquals("z | !c", rb.getNodo(1).traducir(false));

		JTextField pos = get(a, "posicion");
		// type with empty text sends only the focus events, so focus loss commits the text set
		// directly. The shown y is the negation of the stored y: (10,20) gives y = -20.
		run(() -> {
			pos.setText("(10,20)");
			type(pos, "", true);
		});
		assertEquals(10, rb.getNodo(0).x);
		assertEquals(-20, rb.getNodo(0).y);
		run(() -> {
			pos.setText("(100:90)");
			type(pos, "", true);
		});
		assertEquals("(0,100)", pos.getText());

		JComboBox<?> tipoB = get(pf.getPanel(1), "fctipo");
		// fctipo turns b's formula into a conjunction of its inputs, z & c, dropping the negation.
		// ftipo in the panel applies one connective to every node.
		run(() -> tipoB.setSelectedItem("AND"));
		assertEquals("z & c", rb.getNodo(1).traducir(false));
		JComboBox<?> global = get(pf, "ftipo");
		run(() -> global.setSelectedItem("XOR"));
		assertEquals("b ^ c | z ^ c | z ^ b", rb.getNodo(0).traducir(false) + " | "
				+ rb.getNodo(1).traducir(false) + " | " + rb.getNodo(2).traducir(false));

		// locNormal toggles one node's normal-form label. The first click on globNormal turns it
		// on for the other nodes, and the second turns it off for all of them.
		run(() -> a.getLocNormal().doClick());
		assertTrue(a.getLabel(2).isShowing());
		run(() -> pf.getGlobNormal().doClick());
		assertTrue(pf.getPanel(2).getLocNormal().isSelected());
		run(() -> pf.getGlobNormal().doClick());
		assertFalse(a.getLabel(2).isShowing());

		run(() -> pf.getSched().doClick());
		assertTrue(pf.getPanel(1).getLabel(3).isShowing());
		assertTrue(pf.getPanel(1).getLabel(3).getText().contains("<SUP><FONT SIZE=3>s</FONT></SUP>"));
	}

	@Test
	public void drawings() throws Exception {
		BNSimulator v = open(ejemplo());
		RedBooleana rb = v.getRB();
		PanelDibujo prb = v.getPRB();
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		Nodo a = rb.getNodo(0), b = rb.getNodo(1);
		// The press lands 2 pixels inside a, and the drag to 32 and 22 pixels moves a by exactly
		// (30, 20). The position field then shows y negated.
		int ax = a.x, ay = a.y;
		run(() -> {
			press(prb, 250 + ax + 2, 170 + ay + 2);
			drag(prb, 250 + ax + 32, 170 + ay + 22);
		});
		assertEquals(ax + 30, a.x);
		assertEquals(ay + 20, a.y);
		JTextField pos = get(pf.getPanel(0), "posicion");
		assertEquals("(" + a.x + "," + -a.y + ")", pos.getText());

		// Type 4 at (1,1) is b's self-arc. It is zero until the double then single click on b
		// draws that arc.
		assertEquals(0, rb.getGrafo().valor(1, 1, 4));
		run(() -> {
			click(prb, 250 + b.x, 170 + b.y, 2);
			click(prb, 250 + b.x, 170 + b.y, 1);
		});
		assertEquals("(a | !c) & b", b.traducir(false));
		assertNotEquals(0, rb.getGrafo().valor(1, 1, 4));
		assertNotEquals(0, rb.getGrafo().valor(1, 1, 3));
		assertTrue(pf.getPanel(1).getLabel(1).getText().contains("&and;"));

		// The press lands 20 pixels out from b at its angle, and the drag goes to that angle plus
		// one radian. IEEEremainder folds the change into the range -π to π, so a wrap past 2π
		// still reads about 1.
		double ang = b.getAngulo();
		run(() -> {
			press(prb, 250 + b.x + (int) (20 * Math.cos(ang)), 170 + b.y + (int) (20 * Math.sin(ang)));
			drag(prb, 250 + b.x + (int) (20 * Math.cos(ang + 1)), 170 + b.y + (int) (20 * Math.sin(ang + 1)));
		});
		assertEquals(1, Math.IEEEremainder(b.getAngulo() - ang, 2 * Math.PI), 0.1);
	}

	@Test
	public void exportDrawing() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "l.bn", "a = a & b", "b = !a"));
		PanelDibujo prb = v.getPRB();
		File g = new File(tmp.getRoot(), "g");
		later(() -> button(prb, "Save").doClick());
		choose("Pdf and Tikz", g);
		assertNull(PdfTest.errores(new File(tmp.getRoot(), "g.pdf")));
		String tex = read(new File(tmp.getRoot(), "g.tex"));
		assertTrue(tex.startsWith("\\begin{tikzpicture}"));
		assertTrue(tex.contains("(0) edge[bend right=10,brown] (1)"));
		later(() -> button(prb, "Save").doClick());
		choose("Eps", g);
		String eps = read(new File(tmp.getRoot(), "g.eps"));
		assertTrue(eps.contains("n0 n1 curvaP") && eps.contains("n0 (a) nodo"));
	}

	@Test
	public void fixedPoints() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "pf.bn", "a = b", "b = a", "c = c"));
		// With a=b, b=a and c=c, a state is fixed exactly when a equals b, with c free, which
		// gives the four states 000, 001, 110 and 111.
		run(() -> button(v.getContentPane(), "Fixed Points").doClick());
		JTextArea t = find(frame("Fixed Points: "), JTextArea.class, x -> true);
		assertTrue(t.getText(), t.getText().startsWith("Fixed Points: 4\n\n000\n001\n110\n111\n"));
	}

	static PanelDinamica dinamica(BNSimulator v, String titulo) throws Exception {
		run(() -> button(v.getContentPane(), "Dynamic").doClick());
		// The frame's first content component holds its PanelDinamica in the outer-instance field
		// this$0.
		return get(frame(titulo).getContentPane().getComponent(0), "this$0");
	}

	/** Where a state's centre is drawn in its attractor's panel. */
	static Point centro(PanelControl pc, Estado e) throws Exception {
		// Converts the state's polar position into pixels, scaling the radius by distanciaX and
		// distanciaY and subtracting y because screen y grows downward. For example, an angle of
		// 90, a radio of 1 and distanciaY of 40 place the centre 40 pixels above cY.
		int cX = get(pc.dibujo(), "cX"), cY = get(pc.dibujo(), "cY");
		int dX = get(pc.dibujo(), "distanciaX"), dY = get(pc.dibujo(), "distanciaY");
		return new Point(cX + (int) (dX * e.radio * Math.cos(Math.toRadians(e.getAngulo()))),
				cY - (int) (dY * e.radio * Math.sin(Math.toRadians(e.getAngulo()))));
	}

	/** State ids of each state's successor, "s0 s1 ...". */
	static String sucesores(PanelDinamica pd) throws Exception {
		Estado[] t = get(pd.dinamica(), "tabla");
		StringBuilder s = new StringBuilder();
		for (Estado e : t)
			s.append(e.siguiente().getLab()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void dynamics() throws Exception {
		BNSimulator v = open(ejemplo());
		PanelDinamica pd = dinamica(v, "Dynamic {a,b,c}");
		// Successors are listed in state order. For state 000: a = b&c = 0, b = a|!c = 1 and c =
		// a^b = 0, so the first entry is 010.
		assertEquals("010 000 011 101 011 011 010 110", sucesores(pd));
		assertEquals(1, pd.dinamica().atractores().size());
		Dinamica.Atractor at = pd.dinamica().atractores().get(0);
		assertEquals(2, at.largo());

		// The later actions are undone in reverse order: the four undos at the end take back the
		// rotation, the angle edit, the labels and the display.
		run(() -> toggle(pd.contentPane(), "Cycles").doClick());
		run(() -> toggle(pd.contentPane(), "Yes").doClick());
		run(() -> button(pd.contentPane(), "Apply").doClick());
		PanelControl pc = at.control();
		assertTrue(pc.isShowing() && pc.ba.isSelected());
		run(() -> pc.labels.doClick());
		assertTrue(pc.labels.isSelected());

		Estado rep = at.rep();
		Estado hijo = rep.getAnt().get(0);
		double angulo = hijo.getAngulo();
		Point c = centro(pc, hijo);
		run(() -> click(pc.dibujo(), c.x, c.y, 1));
		JFrame vertice = frame(hijo.getLab());
		JSpinner sAng = find(vertice, JSpinner.class, s -> true);
		run(() -> {
			sAng.setValue(angulo + 10);
			click(button(vertice, "Apply"), 1, 1, 1);
		});
		assertEquals(angulo + 10, hijo.getAngulo(), 0.02);

		// A click at (1,1), away from every state, opens the rotation window instead of a state
		// frame.
		run(() -> click(pc.dibujo(), 1, 1, 1));
		VentanaRotacion vr = get(pc, "vr");
		assertTrue(vr.isShowing());
		double antes = rep.getAngulo();
		run(() -> {
			find(vr, JSpinner.class, s -> true).setValue(90);
			button(vr, "Apply").doClick();
		});
		assertEquals(antes + 90, rep.getAngulo(), 1e-9);

		JButton undo = get(get(pd, "panelBotones"), "undo");
		run(undo::doClick);
		assertEquals(antes, rep.getAngulo(), 1e-9);
		run(undo::doClick);
		assertEquals(angulo, hijo.getAngulo(), 0.02);
		run(undo::doClick);
		assertFalse(pc.labels.isSelected());
		run(undo::doClick);
		assertFalse(pc.isVisible());
	}

	@Test
	public void exportAttractors() throws Exception {
		// a = !b and b = a cycle through four states (00, 10, 11, 01) while c never changes, so
		// there are two cycles, one for each value of c, and no fixed point.
		BNSimulator v = open(write(tmp.getRoot(), "at.bn", "a = !b", "b = a", "c = c"));
		PanelDinamica pd = dinamica(v, "Dynamic {a,b,c}");
		run(() -> toggle(pd.contentPane(), "Fixed points").doClick());
		run(() -> toggle(pd.contentPane(), "Cycles").doClick());
		run(() -> button(pd.contentPane(), "Apply").doClick());
		// Labels go on for the first attractor, and the second one's save toggle is clicked, which
		// keeps it out of the export: at1 files are written but no at2.pdf.
		pd.dinamica().atractores().get(0).control().labels.setSelected(true);
		run(() -> pd.dinamica().atractores().get(1).control().save.doClick());
		later(() -> button(pd.contentPane(), "Save").doClick());
		choose("Pdf and Tikz", new File(tmp.getRoot(), "at"));
		later(() -> button(pd.contentPane(), "Save").doClick());
		choose("Eps", new File(tmp.getRoot(), "at"));
		assertNull(PdfTest.errores(new File(tmp.getRoot(), "at1.pdf")));
		assertTrue(read(new File(tmp.getRoot(), "at1.tex")).contains("\\path[very thick, -to, red]"));
		assertTrue(read(new File(tmp.getRoot(), "at1.eps")).contains("ellipse fill"));
		assertFalse(new File(tmp.getRoot(), "at2.pdf").exists());
	}

	@Test
	public void schedulePanel() throws Exception {
		BNSimulator v = open(ejemplo());
		RedBooleana rb = v.getRB();
		run(() -> button(v.getContentPane(), "Schedule").doClick());
		PanelSchedule ps = v.getSchPan();
		assertTrue(ps.isShowing());
		run(() -> toggle(ps, "function").doClick());
		JTextField sC = all(ps.schFuncion, JTextField.class).get(2);
		// Typing 2 for c gives the blocks {a,b}{c}. From 000, a becomes 0 and b becomes 1 first,
		// then c reads those new values, 0 xor 1 = 1, so the successor is 011 instead of 010.
		run(() -> type(sC, "2", true));
		assertEquals(2, rb.getS(2));
		assertEquals(-1, rb.getGrafo().valor(0, 2, 1));
		assertEquals("011 000 011 101 011 011 011 110", sucesores(dinamica(v, "Dynamic {a,b}{c}")));

		run(() -> toggle(ps, "block").doClick());
		JTextField bloque = find(ps.panelBloque, JTextField.class, x -> true);
		run(() -> {
			// All but the last character is set directly, and the last one is typed, so the key
			// listener sees the complete entry {c}{a,b}.
			bloque.setText("{c}{a,b");
			type(bloque, "}", false);
		});
		assertEquals("{c}{a,b}", rb.creaBloque());
		run(() -> {
			toggle(ps.panelBloque, "word").doClick();
			bloque.setText("b,c,");
			type(bloque, "a", false);
		});
		assertEquals("111 000 111 000 010 010 010 010", sucesores(dinamica(v, "Dynamic {b,c}{a}")));

		run(() -> toggle(ps, "labels").doClick());
		JTextField ab = ps.matrizTF[0][1], ba = ps.matrizTF[1][0];
		// later, because a dash in a cell can open a modal error, as the second edit does. sync
		// lets the first, accepted edit finish.
		later(() -> type(ab, "-", true));
		sync();
		assertEquals(1, rb.getGrafo().valor(1, 0, 2));
		later(() -> type(ba, "-", true));
		assertEquals("It is not a valid update schedule", answer(" OK "));
		assertEquals(-1, rb.getGrafo().valor(0, 1, 2));
		assertEquals(1, rb.getGrafo().valor(1, 0, 2));
		run(() -> {
			type(ps.matrizTF[0][2], "-", true);
			type(ps.matrizTF[1][2], "-", true);
		});
		assertEquals("{a}{b}{c}", rb.creaBloque());
		JButton undo = get(ps, "undo");
		run(() -> click(undo, 1, 1, 1));
		assertEquals(2, rb.getGrafo().valor(2, 1, 2));
		assertEquals(1, rb.getGrafo().valor(2, 0, 2));
	}
}
