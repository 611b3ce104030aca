/*
 * Drives a simulator's schedule panel through its button and mode toggles, then checks what the
 * network keeps. The schedule helper opens the panel that the later field lookups search, and
 * cubre compares each sub-panel's bounds with the panel's preferred size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTextField;

import org.junit.Test;

/** The schedule panel: word mode and its layout on larger networks. */
public class ScheduleTest extends Gui {

	static PanelSchedule schedule(BNSimulator v, String modo) throws Exception {
		run(() -> button(v.getContentPane(), "Schedule").doClick());
		run(() -> toggle(v.getSchPan(), modo).doClick());
		return v.getSchPan();
	}

	@Test
	public void wordModeLeft() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "w.bn", "a = b & c", "b = a | !c", "c = a ^ b"));
		RedBooleana rb = v.getRB();
		PanelSchedule ps = schedule(v, "block");
		// The first text field in panelBloque is reused after switching to word mode.
		JTextField bloque = find(ps.panelBloque, JTextField.class, x -> true);
		run(() -> {
			toggle(ps.panelBloque, "word").doClick();
			bloque.setText("");
			type(bloque, "c,a,b", false);
		});
		assertEquals(FunctionPanelTest.matriz(new GrafoEt(rb), 3, 3),
				FunctionPanelTest.matriz(rb.getGrafo(), 3, 3));
		run(() -> {
			bloque.setText("");
			// This word names a twice; the expected string lists one successor per each of the
			// eight states.
			type(bloque, "a,a,b,c", false);
		});
		run(() -> toggle(ps, "function").doClick());
		assertEquals("010 000 011 101 011 011 010 110",
				JobsTest.sucesores(JobsTest.dinamica(v, "Dynamic {a,b,c}")));
	}

	@Test
	public void rejectedSchedules() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "r.bn", "a = b & c", "b = a | !c", "c = a ^ b"));
		RedBooleana rb = v.getRB();
		PanelSchedule ps = schedule(v, "function");
		JTextField sA = all(ps.schFuncion, JTextField.class).get(0);
		// Typing 4 into the first function field leaves 1 in it.
		run(() -> type(sA, "4", true));
		assertEquals("1", sA.getText());
		run(() -> toggle(ps, "block").doClick());
		JTextField bloque = find(ps.panelBloque, JTextField.class, x -> true);
		// Each string is malformed: b missing, c repeated, unknown d, no braces, an empty block,
		// so the block must still read {a,b,c}.
		for (String b : new String[] { "{c}{a}", "{c}{a,b,c}", "{c}{a,d}", "c,a,b", "{}" })
			run(() -> {
				bloque.setText(b);
				type(bloque, " ", false);
			});
		assertEquals("{a,b,c}", rb.creaBloque());
	}

	static void cubre(PanelSchedule ps, Rectangle r) {
		Dimension d = ps.getPreferredSize();
		// Both edges must fit: a rectangle at x 10 with width 300 needs preferred width at least
		// 310.
		assertTrue(d + " " + r, d.width >= r.x + r.width && d.height >= r.y + r.height);
	}

	@Test
	public void everyFieldReachable() throws Exception {
		BNSimulator v = simulador();
		nuevo(v, 10);
		cubre(schedule(v, "function"), v.getSchPan().schFuncion.getBounds());

		String[] anillo = new String[18];
		// Each node copies its predecessor in a ring: i=0 gives n1 = n18, i=1 gives n2 = n1.
		for (int i = 0; i < 18; i++)
			anillo[i] = "n" + (i + 1) + " = n" + ((i + 17) % 18 + 1);
		// The same window is reused, and both layouts must still fit its preferred size.
		open(v, write(tmp.getRoot(), "anillo.bn", anillo));
		PanelSchedule ps = schedule(v, "labels");
		cubre(ps, ps.panelEtiquetado.getBounds());
		run(() -> toggle(ps, "function").doClick());
		cubre(ps, ps.schFuncion.getBounds());
	}
}
