import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
		int cX = get(pc.dibujo(), "cX"), cY = get(pc.dibujo(), "cY");
		int dX = get(pc.dibujo(), "distanciaX"), dY = get(pc.dibujo(), "distanciaY");
		int x = cX + (int) (dX * rep.radio * Math.cos(Math.toRadians(rep.getAngulo())));
		int y = cY - (int) (dY * rep.radio * Math.sin(Math.toRadians(rep.getAngulo())));
		run(() -> click(pc.dibujo(), x + 9, y, 1));
		assertTrue(((VentanaRotacion) get(pc, "vr")).isShowing());
		assertNull(frame(rep.getLab()));
		run(() -> click(pc.dibujo(), x + 4, y, 1));
		assertNotNull(frame(rep.getLab()));
	}
}
