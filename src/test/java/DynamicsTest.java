/*
 * Shows the cycle attractor of a three-node network and clicks beside the drawn centre of its rep
 * state: nine pixels to the right misses the state and opens the rotation window but no state
 * frame, while four pixels to the right opens the frame titled with the state's label.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

/** Clicks on the drawing of an attractor. */
public class DynamicsTest extends Gui {

	@Test
	public void clickHitsAStateOnlyInsideItsEllipse() throws Exception {
		BNSimulator v = open(write(tmp.getRoot(), "c.bn", "a = b & c", "b = a | !c", "c = a ^ b"));
		PanelDinamica pd = JobsTest.dinamica(v, "Dynamic {a,b,c}");
		run(() -> toggle(pd.contentPane(), "Cycles").doClick());
		run(() -> button(pd.contentPane(), "Apply").doClick());
		Dinamica.Atractor at = pd.dinamica().atractores().get(0);
		PanelControl pc = at.control();
		Estado rep = at.rep();
		Point c = JobsTest.centro(pc, rep);
		run(() -> click(pc.dibujo(), c.x + 9, c.y, 1));
		assertTrue(((VentanaRotacion) get(pc, "vr")).isShowing());
		assertNull(frame(rep.getLab()));
		run(() -> click(pc.dibujo(), c.x + 4, c.y, 1));
		assertNotNull(frame(rep.getLab()));
	}
}
