/*
 * Finds the fixed points of a Boolean network by testing every state, then shows them in a
 * scrolling text window with their count and the search time in nanoseconds. The constructor times
 * calculoPF, which builds an Estado for each integer below 2^n and keeps the label of each state
 * that every node's formula maps to itself.
 */
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class VentanaPF extends JFrame{

	private int pf;
	private JTextArea valores;

	public VentanaPF(RedBooleana rb){
		super("Fixed Points: ");
		/*COMIENZO DEL CRONOMETRO*/
		long start = System.nanoTime();

		ArrayList<String> temp = calculoPF(rb);

		/*FINAL DEL CRONOMETRO*/
		double elapsedTime = ((double)System.nanoTime() -start);
		pf = temp.size();

		/*TextArea para imprimir informacion*/
		valores = new JTextArea("Fixed Points: "+pf+"\n\n");
		valores.setEditable(false);
		for(String c:temp)valores.append(c+'\n');
		valores.append("\n Time elapsed: "+elapsedTime+" ns.");
		valores.setVisible(true);
		valores.setSize(new Dimension(390,390));
		JPanel p=new JPanel();
		p.add(valores);
		add(new JScrollPane(p,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(400,400));
		setVisible(true);
		pack();
		setLocationRelativeTo(null);
	}
	private ArrayList<String> calculoPF(RedBooleana rb){
		boolean res;
		ArrayList<String> temp=new ArrayList<String>();
		int cantidadPuntos,modulo,j;
		int n = rb.getN();
		// There are 2^n states; n=3 gives states 0 through 7.
		cantidadPuntos=1<<n;

		for(int i=0;i<cantidadPuntos;i++){ //Usar la representacion en bits de i como el vector
			Estado c = new Estado(i,n,rb);
			j=0;
			res=true;
			while(j<n && res){
				modulo = rb.getNodo(j).calcularFormula(c);
				// The XOR is true when a node's coordinate differs from its formula value, and
				// that ends the check for this state early.
				if((c.coordJ(j) ^ (modulo==1))) res=false;
				j++;
			}
			if(res)temp.add(c.getLab());
		}
		return temp;
	}


}
