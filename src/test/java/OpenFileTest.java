/*
 * Opens malformed and unusual .bn files through the File menu and checks the messages and the
 * state left behind. A bad formula shows its own message and then a format error, leaving the
 * window without a network. A cancelled chooser keeps the current network and its unsaved edit.
 * Stacked negations, in both file formats, parse to the expected truth tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Reading .bn files: the formulas' parsing, a bad file and a cancelled choice. */
public class OpenFileTest extends Gui {

	@Test
	public void badFileLeavesAClosedWindow() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "ej.bn", "a = b & c", "b = a | !c", "c = a ^ b"));
		later(() -> item(v, "Open File").doClick());
		choose(null, write(tmp.getRoot(), "mal.bn", "a = b &", "b = a"));
		assertEquals(" b & is not a well-formed formula", answer(null));
		assertEquals("Format file error", answer(null));
		assertEquals(0, v.getContentPane().getComponentCount());
		assertFalse(item(v, "Close").isEnabled());
		assertFalse(item(v, "Save").isEnabled());

		nuevo(v, 1);
		assertEquals("x1:11", tablas(v.getRB()));
		assertTrue(item(v, "Close").isEnabled());
	}

	@Test
	public void formatErrors() throws Exception {
		BNSimulator v = simulador();
		// Each file breaks the format differently. Examples are a repeated label in %E, a %E line
		// one label short, too few function lines, zero nodes, a line without =, and a label
		// defined twice. Each must give only the format error.
		String[][] malos = { { "2", "%E a a", "1", "1" }, { "2", "%E a", "1", "1" }, { "2", "1" },
				{ "0" }, { "a = 1", "b" }, { "a = 1", "a = 0" }, { "a = 1", "xa = 0" },
				{ "", "2", "1", "1" }, { "2 ", "1", "1" }, { "2", "%E", "1", "1" } };
		for (String[] m : malos) {
			later(() -> item(v, "Open File").doClick());
			choose(null, write(tmp.getRoot(), "m.bn", m));
			assertEquals(String.join("/", m), "Format file error", answer(null));
		}
		// The bad formula first, then the file's lines.
		String[][] formulas = { { "", "2", "", "1" }, { "AND()", "1", "AND()" }, { "", "a =", "b = a" },
				{ " %I()", "a = %I()" } };
		for (String[] m : formulas) {
			later(() -> item(v, "Open File").doClick());
			// copyOfRange drops the expected formula text, so only the file's lines are written.
			choose(null, write(tmp.getRoot(), "m.bn", Arrays.copyOfRange(m, 1, m.length)));
			assertEquals(m[0] + " is not a well-formed formula", answer(null));
			assertEquals("Format file error", answer(null));
		}
		// Every open in this test failed and none came before them, so no network was ever loaded
		// and getRB stays null.
		assertNull(v.getRB());
	}

	@Test
	public void cancelKeepsTheNetwork() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "ej.bn", "a = b", "b = a"));
		run(() -> v.getRB().getNodo(0).modificarFormula("!b", 2));
		RedBooleana rb = v.getRB();
		later(() -> item(v, "Open File").doClick());
		cancel();
		// The very same instance is still loaded, and its unsaved edit to a survives the cancelled
		// open.
		assertEquals(rb, v.getRB());
		assertEquals("!b", rb.getNodo(0).traducir(false));
		assertNull(showing(javax.swing.JDialog.class));
	}

	@Test
	public void doubleNegations() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "n2.bn", "a = !!%I(a+b-1)", "b = a", "c = !!!!!!a",
				"d = !!!c"));
		assertEquals("a:0000111111111111 b:0000000011111111 c:0000000011111111 d:1100110011001100",
				tablas(v.getRB()));
		open(v, write(tmp.getRoot(), "n1.bn", "3", "NOT(NOT(IND(x1+x2-2x3)))", "x1", "x2"));
		assertEquals("x1:10101011 x2:00001111 x3:00110011", tablas(v.getRB()));
		run(() -> button(v.getContentPane(), "Fixed Points").doClick());
		assertTrue(frame("Fixed Points: ").isShowing());
	}
}
