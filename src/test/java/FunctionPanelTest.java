/*
 * Edits a loaded network through its function panel and checks that the model follows. Renaming a
 * node keeps every truth table. Rejected label, position and formula edits leave the fields and
 * nodes unchanged. Toggling the schedule view, or drawing an arc, leaves the labelled graph equal
 * to one freshly built from the network. The helper formula opens a node's formula editor and
 * commits it with Enter, and matriz flattens a graph matrix so that two graphs compare as strings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** The function panel's refreshes and its schedule view. */
public class FunctionPanelTest extends Gui {

	/**
	 * Double-clicks the formula label to expose the field, then sends Enter without focus events,
	 * so only the key listener commits the text.
	 */
	static void formula(PanelFuncion pf, int i, String texto) throws Exception {
		run(() -> click(pf.getPanel(i).getLabel(1), 1, 1, 2));
		JTextField f = get(pf.getPanel(i), "formula");
		run(() -> {
			f.setText(texto);
			type(f, "\n", false);
		});
	}

	/**
	 * Cells go row by row, each followed by a space, so two strings match only when every cell of
	 * that type matches in the same place.
	 */
	static String matriz(GrafoEt g, int n, int tipo) {
		String s = "";
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				s += g.valor(i, j, tipo) + " ";
		return s;
	}

	@Test
	public void refreshKeepsTheFunctions() throws Exception {
		File f = write(tmp.getRoot(), "r.bn", "a = b ^ 1", "b = a | 1", "c = !a", "d = !b & !c");
		BNSimulator v = open(f);
		RedBooleana rb = v.getRB();
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		String antes = tablas(rb);
		JTextField etiq = get(pf.getPanel(2), "etiq");
		run(() -> type(etiq, "z", true));
		assertEquals(antes.replace("c:", "z:"), tablas(rb));

		formula(pf, 0, "z ^ 1");
		formula(pf, 1, "a & 0");
		formula(pf, 3, "b");
		assertEquals("z ^ 1 | a & 0 | b", rb.getNodo(0).traducir(false) + " | "
				+ rb.getNodo(1).traducir(false) + " | " + rb.getNodo(3).traducir(false));
	}

	@Test
	public void rejectedEdits() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "e.bn", "a = b", "b = a"));
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		JTextField etiq = get(pf.getPanel(0), "etiq"), pos = get(pf.getPanel(0), "posicion");
		// Each candidate label must be refused, starting with b, which the other node already has,
		// so the field still reads a afterwards.
		for (String e : new String[] { "b", "xa", "a-b", " " })
			run(() -> type(etiq, e, true));
		assertEquals("a", etiq.getText());
		String antes = pos.getText();
		for (String p : new String[] { "(251,0)", "(0,-171)", "(201:0)", "(1,2,3)", "1,2", "(a,1)", " " })
			run(() -> {
				pos.setText(p);
				type(pos, "", true);
			});
		assertEquals(antes, pos.getText());
		run(() -> click(pf.getPanel(1).getLabel(1), 1, 1, 2));
		JTextField f = get(pf.getPanel(1), "formula");
		// later rather than run, since the bad formula opens a modal message that blocks the event
		// thread until answer closes it.
		later(() -> {
			f.setText("a &");
			type(f, "\n", false);
		});
		assertEquals("a & is not a well-formed formula", answer(null));
		sync();
		assertEquals("a", v.getRB().getNodo(1).traducir(false));
	}

	@Test
	public void schedViewOff() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "s.bn", "a = b & c", "b = a | !c", "c = a ^ b"));
		RedBooleana rb = v.getRB();
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		// The schedule entry is changed before the snapshot, so two clicks on the toggle must
		// restore exactly this matrix.
		run(() -> rb.seteaS(2, 2));
		String paralelo = matriz(rb.getGrafo(), 3, 3);
		run(() -> pf.getSched().doClick());
		run(() -> pf.getSched().doClick());
		assertEquals(paralelo, matriz(rb.getGrafo(), 3, 3));

		Nodo b = rb.getNodo(1);
		run(() -> {
			// The drawing origin sits at (250, 170) in the panel. A double click and then a single
			// click on the same node draw its self-arc.
			click(v.getPRB(), 250 + b.x, 170 + b.y, 2);
			click(v.getPRB(), 250 + b.x, 170 + b.y, 1);
		});
		assertEquals("(a | !c) & b", b.traducir(false));
		assertEquals(matriz(new GrafoEt(rb), 3, 3), matriz(rb.getGrafo(), 3, 3));
	}

	@Test
	public void arcWhileSchedShown() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "d.bn", "a = b & c", "b = a | !c", "c = a ^ b",
				"d = %I(a+b-1)"));
		RedBooleana rb = v.getRB();
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		run(() -> pf.getSched().doClick());
		Nodo a = rb.getNodo(0), d = rb.getNodo(3);
		run(() -> {
			// A double click on d and then a single click on a add an arc from d into a's formula.
			click(v.getPRB(), 250 + d.x, 170 + d.y, 2);
			click(v.getPRB(), 250 + a.x, 170 + a.y, 1);
		});
		assertEquals("b & c & d", a.traducir(false));
		assertNull(get(v.getPRB(), "arcU"));
		assertFalse(pf.getSched().isSelected());
		JLabel f = pf.getPanel(0).getLabel(1);
		assertTrue(f.isShowing() && f.getText().contains("d"));
		for (int tipo : new int[] { 1, 3, 4 })
			assertEquals(matriz(new GrafoEt(rb), 4, tipo), matriz(rb.getGrafo(), 4, tipo));
	}

	@Test
	public void digitLabels() throws Exception {
		BNSimulator v = simulador();
		nuevo(v, 3);
		PanelFuncion pf = find(v.getContentPane(), PanelFuncion.class, x -> true);
		JTextField e3 = get(pf.getPanel(2), "etiq"), e1 = get(pf.getPanel(0), "etiq");
		run(() -> type(e3, "7", true));
		run(() -> type(e1, "7", true));
		assertEquals("7 1", e3.getText() + " " + e1.getText());
		formula(pf, 0, "x7 & x2");
		later(() -> item(v, "Save").doClick());
		choose("Boolean Network", new File(tmp.getRoot(), "g"));
		assertEquals("x1 = x7 & x2\nx2 = 1\nx7 = 1\n", read(new File(tmp.getRoot(), "g.bn")));
	}
}
