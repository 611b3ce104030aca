/*
 * Builds a view that lists a dynamics' attractors as stacked control panels below a row of
 * options. Apply records the previous option mask on the historial stack, recomputes the mask from
 * the check boxes and radio buttons, and calls mostrar to create, show or hide one PanelControl
 * per attractor. Undo pops historial, reverses the recorded change and relays out through
 * moverPaneles, which restacks the visible panels below a changed one. Both inner panels use
 * absolute positioning, so every child is placed with setSize and setLocation.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Stack;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class PanelDinamica extends JPanel {
	private JRadioButton conValle, sinValle;
	private ButtonGroup siNo;// Para darle unicidad al elegir uno o el otro
	private JCheckBox pf, ciclos;
	private JLabel labelAtractor, labelBaseAtraccion;
	private JButton guardar = new JButton("Save");// Save button
	private JButton mostrar = new JButton("Apply");// Apply button
	private Dinamica dinamica;
	private JPanel contentPane, panelBotones, panelGrafico;
	private JScrollPane scroll;
	private Dimension dimen = new Dimension(800, 650);
	/**
	 * Exposed through historial(), so events can also be pushed from outside this class; the undo
	 * button handles event types 0 to 3.
	 */
	private Stack<Evento> historial = new Stack<Evento>();

	public PanelDinamica(Dinamica dinamica) {
		this.dinamica = dinamica;
		contentPane = new JPanel(new BorderLayout());
		contentPane.setPreferredSize(dimen);
		contentPane.setVisible(true);
		contentPane.setOpaque(true);
		// The upper panel's constructor creates the check boxes, radio buttons and labels declared
		// in this class, so it must run before they are used.
		panelBotones = new PanelSuperior(800, 100);
		contentPane.add(panelBotones, BorderLayout.NORTH);
		panelGrafico = new PanelInferior(800, 550);
		scroll = new JScrollPane(panelGrafico);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setSize(800, 550);
		contentPane.add(scroll, BorderLayout.CENTER);
		add(contentPane);
		setPreferredSize(dimen);
	}

	public Dinamica dinamica() {
		return dinamica;
	}

	public JPanel contentPane() {
		return contentPane;
	}

	public Stack<Evento> historial() {
		return historial;
	}

	/**
	 * Places each visible panel after the given one directly below its predecessor and leaves
	 * earlier panels untouched. Example: a panel at y 200 with height 150 puts the next visible
	 * one at y 350.
	 */
	public void moverPaneles(PanelControl panel) {
		Dinamica.Atractor atractor = panel.atractor();// Atractor con el que se esta trabajando.
		int ind = dinamica.atractores().indexOf(atractor);// Indice del atractor.
		// Borde inferior del panel: desde ahi se ubican los siguientes atractores
		int p = panel.getY() + panel.getHeight();
		int ancho = panelGrafico.getPreferredSize().width;
		int k = buscarSiguiente(ind);
		while (k >= 0) {
			dinamica.atractores().get(k).control().setLocation(0, p);
			p = dinamica.atractores().get(k).control().getY() + dinamica.atractores().get(k).control().getHeight();
			k = buscarSiguiente(k);
		}
		// The scrolled area widens only for a wider panel, and its height becomes the bottom of
		// the last restacked panel.
		if (panel.getWidth() > ancho) {
			ancho = panel.getWidth();
		}
		panelGrafico.setPreferredSize(new Dimension(ancho, p));
		scroll.setViewportView(panelGrafico);
	}

	/**
	 * Returns the first index after k whose attractor has a control panel that is showing, or -1
	 * when none remains; panels never created or hidden by mostrar are skipped.
	 */
	private int buscarSiguiente(int k) {
		k = k + 1;
		while (k < dinamica.atractores().size()) {
			if (dinamica.atractores().get(k).control() != null
					&& dinamica.atractores().get(k).control().isShowing()) {
				return k;
			}
			k = k + 1;
		}
		return -1;
	}

	private class PanelSuperior extends JPanel {

		/**
		 * opciones is a bit mask of the applied options: 4 fixed points, 2 cycles, 1 basins. Fixed
		 * points with basins is 5. Zero matches the initial unchecked state.
		 */
		int w, h, opciones = 0;
		/**
		 * Undo icons: empty before any event, on while the history holds events, off once undo has
		 * emptied it.
		 */
		Icon undoOff = new ImageIcon(getClass().getResource("UndoOff.png"));
		Icon undoOn = new ImageIcon(getClass().getResource("UndoOn.png"));
		Icon undoPressed = new ImageIcon(getClass().getResource("UndoPressed.png"));
		Icon undoEmpty = new ImageIcon(getClass().getResource("UndoEmpty.png"));
		JButton undo;
		JPanel panelUndo;

		public PanelSuperior(int w, int h) {
			this.w = w;
			this.h = h;
			setLayout(null);
			setVisible(true);
			labelAtractor = new JLabel("Attractor");
			labelAtractor.setSize(80, 20);
			labelAtractor.setLocation(20, 20);
			add(labelAtractor);
			pf = new JCheckBox("Fixed points");
			pf.setSize(150, 20);
			pf.setLocation(100, 20);
			add(pf);
			ciclos = new JCheckBox("Cycles");
			ciclos.setSize(150, 20);
			ciclos.setLocation(100, 40);
			add(ciclos);
			labelBaseAtraccion = new JLabel("Basins of attraction");
			labelBaseAtraccion.setSize(180, 20);
			labelBaseAtraccion.setLocation(290, 20);
			add(labelBaseAtraccion);
			conValle = new JRadioButton("Yes");
			conValle.setSize(80, 20);
			conValle.setLocation(460, 20);
			add(conValle);
			sinValle = new JRadioButton("No");
			sinValle.setSize(80, 20);
			sinValle.setLocation(460, 40);
			sinValle.setSelected(true);
			add(sinValle);
			siNo = new ButtonGroup();
			siNo.add(conValle);
			siNo.add(sinValle);
			// Agregando Save button.
			guardar.setSize(100, 20);
			guardar.setLocation(540, 20);
			guardar.setVisible(true);
			// Deshabilita el boton del save
			guardar.setEnabled(false);
			// Save opens the save window for this panel with file choosers set to the English
			// locale; mostrar enables it once a panel is shown, and undo disables it when the
			// history empties.
			guardar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					JFileChooser.setDefaultLocale(Locale.ENGLISH);
					(new VentanaGuardar(null, PanelDinamica.this, null)).setVisible(true);
				}
			});
			add(guardar);
			mostrar.setVisible(true);
			mostrar.setSize(100, 20);
			mostrar.setLocation(540, 40);
			add(mostrar);
			// Este es un oyente para capturar cuando se toca el boton Apply
			mostrar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Se guarda en el historial el evento appy
					historial.push(new Evento(opciones));
					undo.setIcon(undoOn);
					undo.setPressedIcon(undoPressed);
					// Example: cycles and basins checked gives 0 + 2 + 1 = 3.
					opciones = 0;
					opciones = pf.isSelected() ? opciones + 4 : opciones;
					opciones = ciclos.isSelected() ? opciones + 2 : opciones;
					opciones = conValle.isSelected() ? opciones + 1 : opciones;
					mostrar();
				}

			});

			panelUndo = new JPanel();
			panelUndo.setVisible(true);
			panelUndo.setLocation(650, 20);
			panelUndo.setSize(50, 50);
			add(panelUndo);
			undo = new JButton(undoEmpty);
			undo.setSize(35, 32);
			undo.setLocation(0, 0);
			undo.setBorder(null);
			undo.setPreferredSize(new Dimension(35, 32));
			undo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					PanelControl panel = null;
					if (!historial.isEmpty()) {
						Evento evento = historial.pop();
						if (historial.isEmpty()) {
							undo.setIcon(undoOff);
							undo.setPressedIcon(null);
							guardar.setEnabled(false);
						}
						// Type 0 restores the option mask and reruns mostrar; type 1 flips back
						// the labels or basins box; type 2 restores the distance and rotates each
						// of the attractor's largo states by the recorded angle, following
						// siguiente from rep; type 3 resets one state's angle and amplitude.
						switch (evento.tipo()) {
						case 0:
							opciones = evento.estAnt();
							pf.setSelected((opciones & 4) > 0);
							ciclos.setSelected((opciones & 2) > 0);
							conValle.setSelected((opciones & 1) > 0);
							// sinValle is set explicitly because deselecting conValle does not
							// select the other button of the group.
							sinValle.setSelected((opciones & 1) <= 0);
							mostrar();
							break;
						case 1:
							panel = evento.atractor().control();
							if (evento.label()) {
								panel.labels.setSelected(!panel.labels.isSelected());
							} else {
								panel.ba.setSelected(!panel.ba.isSelected());
							}
							break;
						case 2:
							panel = evento.atractor().control();
							panel.dibujo().setDist(evento.distancia());
							int i = 0;
							Estado e = evento.atractor().rep();
							while (i < evento.atractor().largo()) {
								e.rotar(evento.angulo(), panel.ba.isSelected());
								i++;
								e = e.siguiente();
							}
							break;
						case 3:
							panel = evento.atractor().control();
							evento.estado().setAngulo(evento.angulo());
							evento.estado().amplitud = evento.amplitud();
							evento.estado().posicionar();
							break;
						}
						// Only types 1 to 3 set panel, so only they redraw one panel and restack
						// those below it.
						if (panel != null) {
							panel.dibujo().modificacionPanel();
							panel.getPd().moverPaneles(panel.panel());
						}
					}
				}

			});
			panelUndo.add(undo);
		}

		public Dimension getPreferredSize() {
			if (isPreferredSizeSet()) {
				return super.getPreferredSize();
			}

			return new Dimension(w, h);
		}

		private void mostrar() {
			// METODO:
			// Muestra atractores.
			// Si el atractor es fixpoint y pf es true entonces agreguelo.
			// Si el atractor es backcycle y ciclos es true entonces agreguelo.

			int y = 0;// Posicion vertical para setLocation del siguiente atractor.
			// Starting from 800 by 650 keeps the scrolled area at least the window size; it then
			// grows to the widest panel and the total stacked height.
			int ancho = 800;
			int alto = 650;
			for (Dinamica.Atractor atractor : dinamica.atractores()) {
				// An attractor of length 1 is a fixed point; longer ones are cycles.
				if ((atractor.largo() == 1 && pf.isSelected()) || (atractor.largo() > 1 && ciclos.isSelected())) {
					// Panels are created on first display and reused; an existing one only has its
					// basins box synced to the Yes/No choice, redrawing when it changes.
					if (atractor.control() == null) {
						atractor.setControl(new PanelControl(atractor, conValle.isSelected(), PanelDinamica.this));
					} else {
						if (atractor.control().ba.isSelected() != conValle.isSelected()) {
							atractor.control().ba.setSelected(conValle.isSelected());
							atractor.control().dibujo().modificacionPanel();
						}
					}
					panelGrafico.add(atractor.control());
					atractor.control().setLocation(0, y);
					atractor.control().setVisible(true);
					y = y + atractor.control().getHeight();
					if (atractor.control().getWidth() > ancho) {
						ancho = atractor.control().getWidth();
					}

					if (y > alto) {
						alto = y;
					}
					// Habilita el boton del save.
					guardar.setEnabled(true);
				} else {
					// Hidden panels stay inside panelGrafico, which is why buscarSiguiente tests
					// isShowing.
					if (atractor.control() != null) {
						atractor.control().setVisible(false);
					}
				}
			}
			// Establece el tamaño del panel.
			panelGrafico.setPreferredSize(new Dimension(ancho, alto));
			scroll.setViewportView(panelGrafico);
			repaint();
		}
	}

	public class PanelInferior extends JPanel {

		public int w, h;

		public PanelInferior(int w, int h) {
			this.w = w;
			this.h = h;
			setVisible(true);
			setLayout(null);
		}

		/**
		 * Keeps the constructor's size until mostrar or moverPaneles sets a preferred size.
		 */
		public Dimension getPreferredSize() {
			if (isPreferredSizeSet()) {
				return super.getPreferredSize();
			}

			return new Dimension(w, h);
		}
	}

}
