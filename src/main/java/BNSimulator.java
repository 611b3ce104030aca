/*
 * Builds the main Swing window of a Boolean network simulator. It has a File and Help menu, a
 * button bar that opens the dynamics or fixed-point windows or swaps the function view for the
 * schedule view, and a drawing area. A network is held in rb. It is either built from a node count
 * entered in the New dialog or parsed from a file by leerArchivo. leerArchivo picks the counted
 * format (leerArchivo1) when the first line starts with a digit, and otherwise the "label =
 * formula" format (leerArchivo2). Every time rb is replaced, setearPaneles must run to rebuild all
 * panels around it. Both readers share the label checks.
 */
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Panels and scroll panes stay null until setearPaneles first runs, so repintar and the button
 * handlers depend on a network having been created or opened.
 */
public class BNSimulator extends JFrame {

	/**** Atributos ****/
	private RedBooleana rb;
	private PanelDibujo prb;
	private PanelDibujo pgp;
	private PanelDibujo pge;
	private PanelDibujo pcg;
	private PanelFuncion panelFuncion;
	private JMenuBar jMenuBar;
	private JMenu jMenuArchivo, jMenuAyuda;
	private JMenuItem abrirArchivo, guardarArchivo, nuevoArchivo,
			cerrarArchivo, cerrar;
	private JMenuItem ayuda, acercaDe;
	private JPanel contentPane, panelBotones;
	private JButton dynamic, fixedPoints, schedule;
	private JScrollPane scroll, scroll2;
	private PanelSchedule schedulePanel;
	/**
	 * Set to true by the VentanaA constructor and back to false when that window closes; the Help
	 * item opens a window only while it is false.
	 */
	boolean ayudaAbierta;
	/**
	 * Static because the static nested VentanaAD sets and clears it and cannot reach instance
	 * fields.
	 */
	private static boolean acercaDeAbierto;


	/**** Constructor ****/
	public BNSimulator() {
		super("BNSimulator v1.0");
		setIconImage(new ImageIcon(getClass().getResource("LogoF.png"))
				.getImage());

		// Builds only the menu, content pane and button bar; no network panels exist until New or
		// Open succeeds.
		creaComponentes();

	} // Fin constructor


	/**** Getters & Setters ****/
	public RedBooleana getRB() {
		return rb;
	}
		
	public PanelDibujo getPRB() {
		return prb;
	}
	
	public PanelSchedule getSchPan() {
		return schedulePanel;
	}

 
	 

	/**** Metodos ****/
	private void creaComponentes() {
		// Creando la barra de menu;
		barraDeMenu();
		// Creando los paneles;
		ayudaAbierta = false;
		acercaDeAbierto = false;
		paneles();
	}

	// Metodo que inicializa y posiciona los paneles dibujos y slide bars.
	private void setearPaneles() {
		// Construction order matters: pgp comes first because prb, pge and pcg take it as an
		// argument, prb precedes pge and pcg, and pge precedes pcg and schedulePanel. All of them
		// share rb and panelFuncion.
		panelFuncion = new PanelFuncion(this);		
		scroll = new JScrollPane(panelFuncion);
		scroll.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setSize(500, 250);
		// scroll and scroll2 get the same bounds; the schedule button keeps exactly one of them
		// visible.
		scroll.setLocation(510, 50);
		pgp = new PanelDibujo(rb, 3, null, null, null, 510, 310, panelFuncion);
		prb = new PanelDibujo(rb, 4, pgp, null, null, 0, 0, panelFuncion);
		pge = new PanelDibujo(rb, 1, null, pgp, prb, 0, 310, panelFuncion);
		pcg = new PanelDibujo(rb, 7, pge, prb, pgp, 0, 310, panelFuncion);
		schedulePanel = new PanelSchedule(rb,pge);
		scroll2 = new JScrollPane(schedulePanel);
		scroll2.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll2.setVerticalScrollBarPolicy(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll2.setSize(500, 250);
		scroll2.setLocation(510, 50);
		

		guardarArchivo.setEnabled(true);
		dynamic.setVisible(true);
		fixedPoints.setVisible(true);
		schedule.setVisible(true);
		// Resets the label because scroll2 is hidden below, and the schedule handler reads this
		// text to decide which pane is showing.
		schedule.setText("Schedule");
		// Discards the panels of any earlier network before the new ones are added.
		contentPane.removeAll();
		contentPane.add(panelBotones);
		contentPane.add(prb);
		contentPane.add(pgp);
		contentPane.add(pge);
		contentPane.add(pcg);
		// pcg is added hidden at the same location as pge.
		pcg.setVisible(false);
		contentPane.add(scroll);
		contentPane.add(scroll2);
		scroll2.setVisible(false);
		repintar();
	}

	private void barraDeMenu() {
		jMenuBar = new JMenuBar();
		setJMenuBar(jMenuBar);

		jMenuArchivo = new JMenu();
		jMenuArchivo.setText("File");
		jMenuBar.add(jMenuArchivo);
		jMenuArchivo.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				repaint();
			}

			public void menuDeselected(MenuEvent e) {
				repaint();
			}

			public void menuCanceled(MenuEvent e) {
				repaint();
			}
		});

		nuevoArchivo = new JMenuItem();
		nuevoArchivo.setText("New File");
		jMenuArchivo.add(nuevoArchivo);
		nuevoArchivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new VentanaN().setVisible(true);
			}
		});

		abrirArchivo = new JMenuItem();
		abrirArchivo.setText("Open File");
		jMenuArchivo.add(abrirArchivo);
		abrirArchivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					repaint();
					String nombre = AdministradorDeArchivos.elegirArchivo();
					// rb is replaced even when reading fails, so after a format error it is null and
					// the window is cleared as by Close.
					if ((rb = leerArchivo(nombre)) != null) {
						setearPaneles();
						cerrarArchivo.setEnabled(true);
					} else {
						JOptionPane.showMessageDialog(null,
								"Format file error", "",
								JOptionPane.ERROR_MESSAGE);
						// removeAll also removes the button bar, so no button can act on the null
						// network.
						contentPane.removeAll();
						cerrarArchivo.setEnabled(false);
						repaint();
						dynamic.setVisible(false);
						fixedPoints.setVisible(false);
						guardarArchivo.setEnabled(false);
					}
					// Resizes the frame to the content pane's preferred size of 1020x620.
					pack();
				} catch (java.lang.NullPointerException ex) {
					;
				}
			}
		});

		guardarArchivo = new JMenuItem();
		guardarArchivo.setText("Save");
		guardarArchivo.setEnabled(false);
		jMenuArchivo.add(guardarArchivo);
		guardarArchivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sets the default locale for every file chooser created afterwards, not just the
				// one used here.
				javax.swing.JFileChooser.setDefaultLocale(Locale.ENGLISH);
				new VentanaGuardar(rb, null, null);
			}
		});

		cerrarArchivo = new JMenuItem();
		cerrarArchivo.setText("Close");
		cerrarArchivo.setEnabled(false);
		jMenuArchivo.add(cerrarArchivo);
		cerrarArchivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes every component, button bar included; rb is kept, and the next New or
				// Open rebuilds the panels from scratch.
				contentPane.removeAll();
				guardarArchivo.setEnabled(false);
				cerrarArchivo.setEnabled(false);
			}
		});

		cerrar = new JMenuItem();
		cerrar.setText("Quit");
		jMenuArchivo.add(cerrar);
		cerrar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends the whole JVM, closing every open window with it.
				System.exit(0);
			}
		});

		jMenuAyuda = new JMenu();
		jMenuAyuda.setText("Help");
		jMenuBar.add(jMenuAyuda);
		jMenuAyuda.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				repaint();
			}

			public void menuDeselected(MenuEvent e) {
				repaint();
			}

			public void menuCanceled(MenuEvent e) {
				repaint();
			}
		});

		ayuda = new JMenuItem();
		ayuda.setText("Help");
		jMenuAyuda.add(ayuda);
		ayuda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!ayudaAbierta) {
					new VentanaA().setVisible(true);
				}
			}
		});

		acercaDe = new JMenuItem();
		acercaDe.setText("About");
		jMenuAyuda.add(acercaDe);
		acercaDe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!acercaDeAbierto) {
					new VentanaAD().setVisible(true);
				}
			}
		});

	}

	private void paneles() {
		// With a null layout, each child is placed only by its own setSize and setLocation; pack
		// uses the preferred size.
		contentPane = new JPanel(null);
		contentPane.setPreferredSize(new Dimension(1020, 620));
		contentPane.setLocation(0, 0);
		contentPane.setVisible(true);
		contentPane.setOpaque(true);
		setContentPane(contentPane);
		
		setVisible(true);

		// main replaces this with EXIT_ON_CLOSE for the window it creates.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		panelBotones();
	}

	private void panelBotones() {
		panelBotones = new JPanel();
		panelBotones.setSize(500, 50);
		// Occupies the top 50 pixels of the right half; the scroll panes start at y 50 just below
		// it.
		panelBotones.setLocation(510, 0);
		panelBotones.setVisible(true);

		botones();
	}

	private void botones() {
		dynamic = new JButton();
		dynamic.setText("Dynamic");
		dynamic.setVisible(false);
		panelBotones.add(dynamic);
		dynamic.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// An OutOfMemoryError thrown while building the dynamics or its window is
					// caught and reported in a dialog with a single OK option.
					Dinamica d = new Dinamica(rb);
					PanelDinamica pdin = new PanelDinamica(d);
					JFrame frame = new JFrame("Dynamic " + rb.creaBloque());
					frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					frame.getContentPane().add(pdin);
					frame.pack();
					// The content pane is swapped after pack, so the frame keeps the size computed
					// from pdin.
					frame.setContentPane(pdin.contentPane());
					frame.setVisible(true);
				} catch (OutOfMemoryError e1) {
					JOptionPane.showOptionDialog(null, "Out of memory", "",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.ERROR_MESSAGE, null, new Object[] {
									" OK " }, "OK");
				}
			}
		});

		fixedPoints = new JButton();
		fixedPoints.setText("Fixed Points");
		fixedPoints.setVisible(false);
		panelBotones.add(fixedPoints);
		fixedPoints.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new VentanaPF(rb);
			}
		});
		
		schedule = new JButton();
		schedule.setText("Schedule");
		schedule.setVisible(false);
		panelBotones.add(schedule);
		schedule.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The label shows which pane is visible: "Schedule" means the function pane is
				// shown, and "Functions" means the schedule pane is shown.
				if(schedule.getText().equals("Schedule")) {
					scroll.setVisible(false);
					scroll2.setVisible(true);
					schedule.setText("Functions");
				} else{
					scroll2.setVisible(false);
					scroll.setVisible(true);
					schedule.setText("Schedule");
				}
			}
		});
	}
	
	/**
	 * Requires setearPaneles to have run, since every drawing panel is dereferenced.
	 */
	public void repintar() {
		prb.repaint();
		pgp.repaint();
		pge.repaint();
		pcg.repaint();
		repaint();
	}

	public static void main(String[] argv) {
		BNSimulator v = new BNSimulator();
		v.setDefaultCloseOperation(EXIT_ON_CLOSE);
		v.setLocation(0, 0);
		v.setSize(1020, 681);
		v.setVisible(true);

		// The About window is also shown at startup.
		new VentanaAD().setVisible(true);
	}

	public class VentanaN extends JFrame {

		/**** Atributos ****/
		JSpinner spin;

		/**** Constructores ****/
		public VentanaN() {
			super("New");
			setSize(250, 100);
			setLocation(50, 50);
			setLayout(null);
			JLabel label = new JLabel("Input n");
			label.setLocation(20, 20);
			label.setSize(50, 20);
			add(label);

			spin = new JSpinner();
			spin.setSize(50, 20);
			spin.setLocation(70, 20);
			// Starts at 1, with allowed values from 1 to 100 in steps of 1.
			SpinnerNumberModel smodel = new SpinnerNumberModel(1, 1, 100, 1);
			spin.setModel(smodel);
			JFormattedTextField ftf = ((JSpinner.DefaultEditor) spin.getEditor())
					.getTextField();
			ftf.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						try {
							// Pushes typed text into the model before reading it; if the text is
							// invalid, the exception is ignored and the last valid value is used.
							spin.commitEdit();
						} catch (Exception ex) {
						}
						dispose();
						int n = (Integer) spin.getValue();
						AdministradorDeArchivos.setNombre("untitled.bn");
						// Each node receives its index, the total n, a label x1..xn and the shared
						// array, which is still being filled; for n = 3 the labels are x1, x2, x3.
						Nodo[] nodos = new Nodo[n];
						for (int i = 0; i < n; i++)
							nodos[i] = new Nodo(i, n, "x" + (i + 1), nodos);
						rb = new RedBooleana(nodos);
						setearPaneles();
						cerrarArchivo.setEnabled(true);
						BNSimulator.this.pack();
					}
				}
			});
			add(spin);

			JButton button = new JButton("Apply");
			button.setLocation(130, 20);
			button.setSize(80, 20);
			add(button);
			// The Apply button repeats the Enter path: it builds n default nodes, replaces rb and
			// rebuilds the panels.
			button.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					dispose();
					int n = (Integer) spin.getValue();
					AdministradorDeArchivos.setNombre("untitled.bn");
					Nodo[] nodos = new Nodo[n];
					for (int i = 0; i < n; i++)
						nodos[i] = new Nodo(i, n, "x" + (i + 1), nodos);
					rb = new RedBooleana(nodos);
					setearPaneles();
					cerrarArchivo.setEnabled(true);
					BNSimulator.this.pack();
				}
			});
		}
	}

	public class VentanaA extends JFrame {

		/**** Atributos ****/
		JSpinner spin;
		BufferedImage[] images;
		int pagina, maxpagina;

		/**** Constructores ****/
		public VentanaA() {
			super("Help");

			// Blocks further Help windows until this one is closed.
			ayudaAbierta = true;

			maxpagina = 19;

			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(500, 100);
			setLocationRelativeTo(null);
			setLayout(new GridLayout(2, 1, 1, 1));

			JLabel label = new JLabel(
					"You can download the user manual from the following link:");
			label.setAlignmentX(0.5f);
			JButton link = new JButton(
					"<HTML><FONT color=\"#000099\"><U>"
							+ "http://docs.example/manual"
							+ "</U></FONT></HTML>");
			link.setAlignmentX(0.5f);
			add(label);
			add(link);

			link.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					try {
						open(new URI("http://docs.example/manual"));
					} catch (URISyntaxException ex) {
					}
				}
			});

			// With DISPOSE_ON_CLOSE, windowClosed fires after disposal and clears the flag.
			addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent l) {
					ayudaAbierta = false;
				}
			});
		}

		private void open(URI uri) {
			// Does nothing when the desktop API is unsupported, and browse failures are ignored.
			if (Desktop.isDesktopSupported()) {
				try {
					Desktop.getDesktop().browse(uri);
				} catch (IOException e) {
				}
			}
		}
	}

	public static class VentanaAD extends JFrame {
		/**** Constructores ****/
		public VentanaAD() {
			super("About");

			// Marks the About window as open before it is shown; the listener below clears the
			// flag when it closes.
			acercaDeAbierto = true;
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			setLocationRelativeTo(null);
			setLayout(new FlowLayout());
			JLabel foto = new JLabel();
			ImageIcon imagen = new ImageIcon(getClass().getResource(
					"BNSLogo2c.png"));
			// The frame is sized to the image plus a margin of 20 pixels in width and 35 in
			// height.
			setSize(imagen.getIconWidth() + 20, imagen.getIconHeight() + 35);
			foto.setIcon(imagen);
			add(foto);

			repaint();

			addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent arg0) {
					acercaDeAbierto = false;
				}
			});

		}
	}

	/**** Metodos ****/

	ArrayList<String> etiquetasValidas(String linea, int cant) {
		// Splits on runs of whitespace, requires exactly cant tokens, prefixes "x" to tokens
		// starting with a digit, then validates the list. For example, "1 2 a" with cant 3 gives
		// [x1, x2, a], while "2b" becomes "x2b" and fails. The result is null for null input, a
		// wrong count, or an invalid or duplicate label. Leading whitespace would produce an empty
		// first token whose charAt(0) throws, so leerArchivo1 trims the line first.
		if (linea == null)
			return null;
		String[] sp = linea.split("(\\s+)");
		if (sp.length != cant)
			return null;
		ArrayList<String> ret = new ArrayList<String>();
		for (String s : sp)
			if (Character.isDigit(s.charAt(0)))
				ret.add("x" + s);
			else
				ret.add(s);
		if (listaValida(ret))
			return ret;
		return null;
	}

	public boolean esEtiquetaValida(String s) {
		if (s == null)
			return false;
		// s must be non-empty. A label starting with 'x' is valid only if the rest is digits, so
		// "x" and "x12" pass but "xa" fails. Any other label must not start with a digit and may
		// contain only letters or digits, so "a1" passes and "1a" fails.
		char start = s.charAt(0);
		if (start == 'x') {
			for (int i = 1; i < s.length(); i++)
				if (!Character.isDigit(s.charAt(i)))
					return false;
			return true;
		}
		if (Character.isDigit(start))
			return false;
		for (int i = 0; i < s.length(); i++)
			if (!Character.isLetterOrDigit(s.charAt(i)))
				return false;
		return true;
	}

	private boolean listaValida(ArrayList<String> etiq) {
		// Pairwise check that stops at the first invalid or repeated label.
		for (int i = 0; i < etiq.size(); i++) {
			String s = etiq.get(i);
			if (!esEtiquetaValida(s))
				return false;
			for (int j = i + 1; j < etiq.size(); j++)
				if (s.equals(etiq.get(j)))
					return false;
		}
		return true;
	}

	public String borraEspacios(String s) {
		int i;
		// Leading space, tab and newline are skipped, but only space and tab are trimmed at the
		// end. For example, "  a b\t" gives "a b", and "  " gives null because i reaches 2 while j
		// reaches 0.
		for (i = 0; i < s.length()
				&& (s.charAt(i) == ' ' || s.charAt(i) == '\t' || s.charAt(i) == '\n'); i++)
			;
		int j;
		for (j = s.length(); j > 0
				&& (s.charAt(j - 1) == ' ' || s.charAt(j - 1) == '\t'); j--)
			;
		if (i < j)
			return s.substring(i, j);
		return null;
	}

	private RedBooleana leerArchivo1(Scanner scan, String n) {
		// Reads the counted format. n must parse as an integer from 1 to max, 30. An optional "%E"
		// line gives the labels; otherwise x1..xn are used. Then one formula line per node
		// follows, parsed in mode 1. Any failure returns null.
		int i, max = 30;
		String linea;
		int n_;
		try {
			n_ = Integer.parseInt(n);
		} catch (NumberFormatException ex) {
			return null;
		}
		if (n_ < 1 || n_ > max)
			return null;
		if (!scan.hasNext())
			return null;
		Nodo[] nodos = new Nodo[n_];
		linea = scan.nextLine();
		ArrayList<String> etiq;
		if (linea.startsWith("%E")) {
			etiq = etiquetasValidas(borraEspacios(linea.substring(2)), n_);
			if (etiq == null)
				return null;
			if (!scan.hasNext())
				return null;
			linea = scan.nextLine();
		} else {
			etiq = new ArrayList<String>();
			for (i = 1; i <= n_; i++)
				etiq.add("x" + i);
		}

		for (i = 0; i < n_; i++)
			nodos[i] = new Nodo(i, n_, etiq.get(i), nodos);

		for (i = 0; i < n_; i++) {
			if (!nodos[i].modificarFormula(linea, 1))
				return null;
			// Stops after the last node's formula so that no extra line is required; anything
			// after it is ignored.
			if (i == n_ - 1)
				break;
			if (!scan.hasNext())
				return null;
			linea = scan.nextLine();
		}
		return new RedBooleana(nodos);
	}

	private RedBooleana leerArchivo2(Scanner scan, String primeraLinea) {
		int i;
		String linea;
		ArrayList<String> etiq = new ArrayList<String>();
		ArrayList<String> func = new ArrayList<String>();
		String[] sp;
		boolean first = true;
		linea = primeraLinea;
		// The first line has already been read by the caller.
		while (first || scan.hasNext()) {
			if (!first)
				linea = scan.nextLine();
			else
				first = false;
			// Each line must contain "="; a blank line before later content fails here.
			if (!linea.contains("="))
				return null;
			// The limit of -1 keeps the empty piece in "a=", so sp[1] always exists; text after a
			// second "=" is dropped.
			sp = linea.split("=", -1);
			// An empty label becomes null here, and listaValida then rejects it.
			sp[0] = borraEspacios(sp[0]);
			etiq.add(sp[0]);
			func.add(sp[1]);
		}
		if (!listaValida(etiq))
			return null;
		int n = etiq.size();
		Nodo[] nodos = new Nodo[n];
		for (i = 0; i < n; i++)
			nodos[i] = new Nodo(i, n, etiq.get(i), nodos);
		// Formulas are parsed in mode 2, after all nodes exist, so any label can appear in any
		// formula.
		for (i = 0; i < n; i++)
			if (!nodos[i].modificarFormula(func.get(i), 2))
				return null;
		return new RedBooleana(nodos);
	}

	private RedBooleana leerArchivo(String nombre) {
		Scanner scan;
		try {
			// A file that cannot be opened yields null, just like a format error.
			scan = new Scanner(new FileInputStream(nombre));
		} catch (java.io.IOException ex) {
			return null;
		}
		try {
			if (!scan.hasNext())
				return null;
			String linea = scan.nextLine();
			// A first character that is a digit selects the counted format. An empty first line
			// goes to leerArchivo2, where it fails for lacking "=".
			if (!linea.isEmpty() && Character.isDigit(linea.charAt(0)))
				return leerArchivo1(scan, linea);
			else
				return leerArchivo2(scan, linea);
		} finally {
			// Closes the scanner on every return path, including early null returns.
			scan.close();
		}
	} // FIN metodo leerArchivo

}
