/*
 * Hidden frame that rotates a drawn attractor. Apply reads the radius and angle spinners, sets the
 * drawing's distance, rotates every state of the attractor's cycle, redraws, and records the
 * change in the history.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class VentanaRotacion extends JFrame{
	private PanelControl panel;
	private JSpinner radio;
    private JSpinner angulo;

	public VentanaRotacion(PanelControl p){
		super();
		panel=p;
		setLayout(null);
		setSize(270, 150);
		setVisible(false);

		JLabel an= new JLabel("Angle");
		an.setVisible(true);
		an.setSize(60,20);
		an.setLocation(10, 10);
		add(an);

		JLabel rad= new JLabel("Radius");
		rad.setVisible(true);
		rad.setSize(60,20);
		rad.setLocation(10, 40);
		add(rad);

		angulo=new JSpinner();
		angulo.setVisible(true);
		angulo.setSize(60, 20);
		angulo.setLocation(75,10);
		angulo.setModel(new SpinnerNumberModel(0, -360, 360, 1));
		add(angulo);

		radio=new JSpinner();
		radio.setVisible(true);
		radio.setSize(60, 20);
		radio.setLocation(75,40);
		radio.setModel(new SpinnerNumberModel(40, 10, 100, 1));
		add(radio);

		JButton b=new JButton("Apply");
		b.setVisible(true);
		b.setSize(80, 20);
		b.setLocation(160,10);
		add(b);

		b.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				// Keeps the previous distance so the history entry receives it.
				int r=panel.dibujo().getDist();
				panel.dibujo().setDist(Integer.parseInt(radio.getValue().toString()));
				int a = Integer.parseInt(angulo.getValue().toString());
				int cont=0;
				Estado aux=panel.atractor().rep();
				// Starts at the representative state and follows siguiente largo times, so each
				// state of the cycle is rotated once.
				while(cont<panel.atractor().largo()){
					aux.rotar(a,panel.ba.isSelected());
					cont++;
					aux=aux.siguiente();
				}
				panel.dibujo().modificacionPanel();
				panel.getPd().moverPaneles(panel);
				// The angle resets to 0 because each apply rotates relative to the current layout,
				// while the radius setting is kept.
				angulo.setValue(0);
				setVisible(false);
				// The entry holds the old radius and the negated angle, the opposite of the
				// rotation just applied.
				panel.getPd().historial().add(new Evento(r,-a,panel.atractor()));
    		}

		});

    }


   }
