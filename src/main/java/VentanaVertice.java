/*
 * Visible frame for editing one state's angle and amplitude in an attractor drawing. A mouse click
 * on Apply stores the spinner values in the state, closes the frame, repositions the state, and
 * refreshes the drawing and the panels around it.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class VentanaVertice extends JFrame{
	private Estado est;
	private PanelControl panel;

	/**
	 * Truncates toward zero to two decimals: 12.3456 gives 1234, then about 12.34, and -1.239
	 * gives about -1.23.
	 */
	private double cortarDecimales(double d){
		return ((int)(100*d))*.01;
	}

	public VentanaVertice(Estado e,PanelControl p,MouseEvent event){
		super(e.getLab());
		est=e;
		panel=p;
		setLayout(null);
		setVisible(true);
		setSize(350, 150);
		setLocationRelativeTo(event.getComponent());

		JLabel amp= new JLabel("Amplitude");
		amp.setVisible(true);
		amp.setSize(100,20);
		amp.setLocation(10, 40);
		add(amp);

		JLabel an= new JLabel("Angle");
		an.setVisible(true);
		an.setSize(100,20);
		an.setLocation(10, 10);
		add(an);

		final JSpinner sAngulo=new JSpinner();
		sAngulo.setVisible(true);
		sAngulo.setSize(80, 20);
		sAngulo.setLocation(115,10);
		// SpinnerNumberModel rejects an initial value outside its bounds, so the state's angle
		// must lie within -180 to 180 and its amplitude within 0 to 360.
		sAngulo.setModel(new SpinnerNumberModel(cortarDecimales(est.getAngulo()),-180.00,180.00,1.00));
		add(sAngulo);

		final JSpinner sAmplitud=new JSpinner();
		sAmplitud.setVisible(true);
		sAmplitud.setSize(80, 20);
		sAmplitud.setLocation(115,40);
		sAmplitud.setModel(new SpinnerNumberModel(cortarDecimales(est.amplitud),0.00,360.00,1.00));
		add(sAmplitud);

		JButton b=new JButton("Apply");
		b.setVisible(true);
		b.setSize(80, 20);
		b.setLocation(210,10);
		add(b);

		// Only mouse clicks apply the changes; activating the button from the keyboard does not
		// reach this listener.
		b.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e){
				est.setAngulo(Double.parseDouble(sAngulo.getValue().toString()));
				est.amplitud = Double.parseDouble(sAmplitud.getValue().toString());
				dispose();
				// posicionar runs after both fields are set, so the new position uses both new
				// values.
				est.posicionar();
				panel.dibujo().modificacionPanel();
				panel.getPd().moverPaneles(panel);
    		}

		});


    }

}
