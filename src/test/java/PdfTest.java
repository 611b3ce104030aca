/*
 * Opens small Boolean networks, has the digraph and attractor panels export files, and inspects
 * the written bytes. The helper errores checks a PDF's cross-reference table and stream lengths
 * and returns a message for the first mismatch, so each test only asserts null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The digraph and attractor exports: PDF structure, TikZ loop colours, the EPS page. */
public class PdfTest extends Gui {

	/**
	 * Checks what a PDF reader relies on: startxref points at the xref table, each xref entry at
	 * its object, each stream's indirect /Length equals its bytes. Returns null when all hold.
	 */
	static String errores(File f) throws Exception {
		String d = read(f);
		Matcher m = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(d);
		if (!m.find())
			return "no startxref";
		int xref = Integer.parseInt(m.group(1));
		if (!d.startsWith("xref\n", xref))
			return "startxref " + xref;
		String[] l = d.substring(xref).split("\n");
		// l[0] is the xref keyword and l[1] a header such as "0 6" whose second number counts
		// entries; entry 0 on l[2] is skipped.
		int n = Integer.parseInt(l[1].trim().split(" ")[1]);
		for (int k = 1; k < n; k++) {
			int off = Integer.parseInt(l[2 + k].substring(0, 10));
			// Stripped of its newline, each entry must be 19 characters, the first ten being the
			// offset.
			if (l[2 + k].length() != 19 || !d.startsWith(k + " 0 obj", off))
				return "object " + k + " at " + off;
		}
		Matcher s = Pattern.compile("/Length (\\d+) 0 R >>\nstream\n").matcher(d);
		int streams = 0;
		while (s.find()) {
			streams++;
			// The length is a separate "N 0 obj L endobj" object, and L must equal the bytes from
			// the stream line's end to the newline before endstream.
			Matcher len = Pattern.compile("\n" + s.group(1) + " 0 obj (\\d+) endobj\n").matcher(d);
			int fin = d.indexOf("\nendstream\nendobj\n", s.end());
			if (!len.find() || Integer.parseInt(len.group(1)) != fin - s.end())
				return "length of the stream of object " + s.group(1);
		}
		// With n entries, objects 1 to n-1 give n-1 endobj markers, hence split length n.
		if (streams != 2 || d.split("endstream", -1).length != 3 || d.split("endobj", -1).length != n)
			return "objects";
		return null;
	}

	@Test
	public void digraphs() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "l.bn", "a = a & b", "b = !a", "c = b"));
		PanelDibujo pgp = get(v.getPRB(), "comp");
		// Both panels run the same exports, with file names told apart by getTipo.
		for (PanelDibujo p : new PanelDibujo[] { v.getPRB(), pgp }) {
			File f = new File(tmp.getRoot(), "d" + p.getTipo());
			run(() -> {
				p.crearPdf(f + ".pdf");
				p.crearTikz(f + ".tex");
				p.crearEPSGrafo(f + ".eps");
			});
			assertNull(errores(new File(f + ".pdf")));
			String tex = read(new File(f + ".tex"));
			assertTrue(tex, tex.contains(":30pt),brown] (0."));
			// The greedy [^$]* picks the last "250 y translate"; box height must equal y plus cy.
			Matcher t = Pattern.compile("%%BoundingBox: 0 0 500 (\\d+)\n[^$]*\n250 (\\d+) translate")
					.matcher(read(new File(f + ".eps")));
			assertTrue(t.find());
			int cy = get(p, "cy");
			assertEquals(Integer.parseInt(t.group(1)), Integer.parseInt(t.group(2)) + cy);
		}
	}

	@Test
	public void attractors() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "a.bn", "a = !b", "b = a | c", "c = 0"));
		PanelDinamica pd = JobsTest.dinamica(v, "Dynamic {a,b,c}");
		Dinamica.Atractor at = pd.dinamica().atractores().get(0);
		run(() -> {
			at.setControl(new PanelControl(at, false, pd));
			// i covers all four check-box pairings: neither, labels, ba, both.
			for (int i = 0; i < 4; i++) {
				at.control().labels.setSelected(i % 2 == 1);
				at.control().ba.setSelected(i > 1);
				at.control().dibujo().modificacionPanel();
				at.control().dibujo().crearDinPdf(tmp.getRoot() + "/at" + i + ".pdf");
			}
		});
		for (int i = 0; i < 4; i++) {
			File f = new File(tmp.getRoot(), "at" + i + ".pdf");
			assertNull(errores(f));
			// Red must be set as both stroke (RG) and fill (rg) colour.
			assertTrue(read(f).contains("\t1 0 0 RG\n\t1 0 0 rg\n"));
		}
	}
}
