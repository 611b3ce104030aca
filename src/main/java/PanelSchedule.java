/*
 * Edits the update schedule of the network in rb through three modes picked by radio buttons: one
 * S value per node, a block or word string, or a matrix of +/- arc labels. Each mode first removes
 * every mode panel through setEnBlanco and then builds its own; the function and block modes also
 * reset all arc labels and clear the undo history. In label mode, accepted edits are pushed as
 * event batches onto historial, and the undo button pops and reverts them. Listeners share jtAux,
 * jtInd, jtx, jty, num and temp, which focus handlers set before key handlers read them.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PanelSchedule extends JPanel {

	JPanel schFuncion=new JPanel(); //panel para determinar el schedule por medio de los valores obtenidos según el estado de compuerta
	JPanel panelBloque=new JPanel(); //panel para determinar el schedule por palabra ordenada o el resto en orden creciente (bloque)
	JPanel panelEtiquetado=new JPanel(); //panel para determinar el schedule en base las aristas etiquetadas (entrante +/saliente -)

	JPanel contentPane = new JPanel(null);
	
	/**
	 * Width and height given to this panel in label mode; scrollx only grows, so a wide matrix
	 * keeps the panel wide after a later rebuild.
	 */
	int scrollx=497;
	int scrolly=297;
	
	/**
	 * Indexed [row][column] to match valor(i,j,2); allocated once as N×N, and every cell is filled
	 * by creaMatrizEt.
	 */
	JTextField[][] matrizTF;

	RedBooleana rb; //persistencia de la información referente a la red booleana
	PanelDibujo prb; //para poder actualizar la gráfica refleando los cambios hechos

	JPanel panelUndo; //para el undo del cambio de aristas

	JButton undo;

	/**
	 * Each entry is the whole batch of Evento returned by one accepted setMT call, so a single
	 * undo reverts every cell that one label change touched.
	 */
	Stack<ArrayList<Evento>> historial=new Stack<ArrayList<Evento>>(); //para el manejo del historial de cambios al schedule

	/**
	 * The icons mark the undo state: empty after function or block mode clears the history, off in
	 * label mode with no history, on while entries remain.
	 */
	Icon undoOff=new ImageIcon(getClass().getResource("UndoOff.png"));
	Icon undoOn=new ImageIcon(getClass().getResource("UndoOn.png"));
	Icon undoPressed=new ImageIcon(getClass().getResource("UndoPressed.png"));
	Icon undoEmpty=new ImageIcon(getClass().getResource("UndoEmpty.png"));

	String stringBloque;

	String temp="",temp2="",temp3="",aux2; //variables para las operaciones de entrada de texto

	char aux; //variables para leer los valores cambiados por el usuario

	int num,jtx,jty,jtInd; //variables para las operaciones con el cambio de valores y con la matriz de textfields

	JTextField jtAux;


	JRadioButton funcion,bloque,etiquetado;

	//Constructor
	public PanelSchedule(RedBooleana rb1, PanelDibujo prb1){

		rb=rb1;
		prb=prb1;

		matrizTF=new JTextField[rb.getN()][rb.getN()];

		ButtonGroup grupo=new ButtonGroup();

		JPanel panelEt1=new JPanel();

		panelEt1.setSize(500,45);
		panelEt1.setLocation(0,0);
		panelEt1.setVisible(true);
		add(panelEt1,BorderLayout.NORTH);

		funcion=new JRadioButton("function");
		grupo.add(funcion);
		panelEt1.add(funcion);
		funcion.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){

				funcion();
				schFuncion.setVisible(true);
			}
		});

		bloque=new JRadioButton("block");
		grupo.add(bloque);
		panelEt1.add(bloque);
		bloque.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){

				bloque();
				panelBloque.setVisible(true);
			}
		});

		etiquetado=new JRadioButton("labels");
		grupo.add(etiquetado);
		panelEt1.add(etiquetado);
		etiquetado.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){

				etiquetado();
				panelEtiquetado.setVisible(true);
			}
		});

		panelUndo=new JPanel();

		panelEt1.add(panelUndo);

		undo=new JButton();

		undo.setIcon(undoEmpty);
		undo.setBorder(null);

		undo.setPreferredSize(new Dimension(35,32));

		undo.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){

				// Pops the newest batch and restores each cell's previous label in both the graph
				// and its field: 1 shows "+", -1 shows "-", and any other value shows blank.
				if(!historial.isEmpty()){

					ArrayList<Evento> e1=historial.pop();

					// When the last batch is popped, the button switches to the off icon and loses
					// its pressed icon.
					if(historial.isEmpty()){

						undo.setIcon(undoOff);
						undo.setPressedIcon(null);
					}

					for(Evento e2:e1){

						rb.getGrafo().undoSetMT(e2.posX(), e2.posY(), (byte) e2.etAnterior());

						if(e2.etAnterior()==1){
							matrizTF[e2.posX()][e2.posY()].setText("+");
						}
				
						else if(e2.etAnterior()==-1){
							matrizTF[e2.posX()][e2.posY()].setText("-");
						}
						else{
							matrizTF[e2.posX()][e2.posY()].setText("");
						}

						prb.repaint();
					}
				}
			}
		});

		panelUndo.add(undo);
		
		setSize(497,297);

		setLocation(510,310);
		
		// With a null layout, children keep the bounds set on them, such as panelEt1 at 0,0 with
		// size 500×45 and the mode panels placed below it.
		setLayout(null);

		setVisible(true);
	}


	//Funciones
	private void funcion(){
				
		// Returns ordering to the S values and wipes all arc labels, so any edits made earlier in
		// block or label mode are discarded.
		rb.setPalabra(false);
		setEnBlanco();
		vaciarMatriz();
		historial.clear();
		undo.setIcon(undoEmpty);
		undo.setToolTipText(null);
		undo.setPressedIcon(null);

		schFuncion.setLocation(150,50);

		// Caps the grid at 10 rows. For N=25, columnasMax=24/10+1=3 pairs of label and field per
		// row, and columnas=24/3+1=9 rows, so the panel is 180×216. For N=10 the result is 1 pair
		// across and 10 rows.
		int columnasMax = (rb.getN()-1) / 10 + 1;

		int columnas = (rb.getN()-1) / columnasMax + 1;

		schFuncion.setSize(60*columnasMax,24*columnas);

		schFuncion.setLayout(new GridLayout(columnas,2*columnasMax));

		// Lets the scroll pane reach every field.
		setPreferredSize(new Dimension(150+60*columnasMax,50+24*columnas));

		final JLabel[] lab= new JLabel[rb.getN()];

		final JTextField[] jt = new JTextField[rb.getN()];

		for(int i=0;i<rb.getN();i++){

			lab[i]=new JLabel(rb.getNodo(i).getId(1)+"  ");
			lab[i].setSize(20,20);

			jt[i]=new JTextField(Integer.toString(rb.getS(i)));

			lab[i].setVisible(true);
			jt[i].setVisible(true);

			jt[i].addKeyListener(new KeyAdapter(){

				public void keyTyped(KeyEvent e) {

					aux=e.getKeyChar();
					aux2=Character.toString(aux);

					// Builds num digit by digit from keystrokes whose digit is at most N;
					// keyReleased then parses the whole field and overwrites num when that parse
					// succeeds.
					if(Character.isDigit(aux)&&(Integer.parseInt(aux2)<=rb.getN())){

						num=num*10+aux-48;
					}
				}

				public void keyReleased(KeyEvent e) {
					
					try{

						// If the text does not parse, for example because the field is empty, the
						// exception is ignored and num keeps its last value, which focusLost then
						// writes back when it is in range.
						num=Short.parseShort(jtAux.getText());

						// An out-of-range value such as 7 with N=5 still lands in num, so
						// focusLost sees it out of range and restores temp, the last accepted
						// text.
						if(num>0&&num<=rb.getN()){

							temp=jtAux.getText();

							// Rewrites the field in normal form, so "03" becomes "3".
							jtAux.setText(Integer.toString(num));

							rb.seteaS(jtInd, num);

							prb.repaint();		
						}
					}

					catch(java.lang.NumberFormatException exc){}
				}
			});

			jt[i].addFocusListener(new FocusAdapter(){

				public void focusGained(FocusEvent e) {

					//Si se hicieron cambios en los valores en el esquema de función o en la matriz de dependencia.

					rb.getGrafo().setFlagMDR(true, rb ,prb);
				

					// Remembers the focused field and its value, then blanks it so the user types
					// a fresh number.
					jtAux=(JTextField) e.getComponent(); //jt es el valor que le permitirá intercambiar valor a las etiquedas.

					temp=jtAux.getText(); //Tomando el valor normal del campo antes de seleccionarlo.

					num=Integer.parseInt(temp);

					jtAux.setText("");

					// Finds which node owns the focused field by identity, giving the index that
					// seteaS needs.
					for(int j=0;j<rb.getN();j++){

						if(jt[j]==jtAux){

							jtInd=j;

							break;

						}
					}

				} 

				public void focusLost(FocusEvent e) {

					if(num>0&&num<=rb.getN()){
						
						jtAux.setText(Integer.toString(num));

						rb.seteaS(jtInd, num);

						prb.repaint();
					}

					else{

						jtAux.setText(temp);
					}
				}
			});
			

			jt[i].setHorizontalAlignment(SwingConstants.CENTER);

			lab[i].setHorizontalAlignment(SwingConstants.RIGHT);
		}

		for (int i=0;i<columnas;i++){
			for (int j=0;j<columnasMax;j++){

				// Fills the grid column by column, so node numbers run down each column. With
				// columnas=8, row 0 holds nodes 0, 8 and 16. Cells at or past N get empty labels,
				// so the nodes after them keep their column.
				int h=columnas*j+i;

				if(h<rb.getN()){

					schFuncion.add(lab[h]);
					schFuncion.add(jt[h]);
				}

				else{

					schFuncion.add(new JLabel());
					schFuncion.add(new JLabel());
				}
			}
		}

		add(schFuncion);

		schFuncion.setVisible(false);
	}

	private void bloque(){

		rb.setPalabra(false); 
		setEnBlanco();
		vaciarMatriz();
		historial.clear();
		undo.setIcon(undoEmpty);
		undo.setToolTipText(null);
		undo.setPressedIcon(null);

		// Starts the field from the current order, with nodes of equal S grouped in braces and
		// groups in rising S order, as in the example label.
		stringBloque=rb.creaBloque();

		panelBloque.setLocation(20,50);
		panelBloque.setSize(400,100);
		panelBloque.setLayout(null);

		JLabel lab=new JLabel("Ex. n = 4: {2,3}{1,4}");

		lab.setLocation(100,20);
		lab.setSize(400,30);
		lab.setVisible(true);

		final JCheckBox pal = new JCheckBox("word",false);

		pal.setLocation(0,20);
		pal.setVisible(true);
		pal.setSize(90,30);

		final JTextField jtBloque=new JTextField(stringBloque);

		jtBloque.setVisible(true);

		jtBloque.setLocation(0,55);
		jtBloque.setSize(390,30);

		jtBloque.addKeyListener(new KeyAdapter(){

			// Reparses the whole text on every key release. With the checkbox on, the text is read
			// as a comma list that becomes the order directly. Otherwise it must be a block string
			// naming every node exactly once: a malformed string, an unknown or repeated id, or a
			// missing node is rejected and the schedule stays as it was.
			public void keyReleased(KeyEvent e) {

				rb.getGrafo().setFlagMDR(true, rb, prb);

				if(pal.isSelected()){

					rb.setearPalabra(jtBloque.getText());
				}

				else if(rb.setearBloques(jtBloque.getText())){

					prb.repaint();
					// A block string that was accepted leaves word mode, so the order comes from
					// the new S values.
					rb.setPalabra(false); 
				}				
			}
		});

		panelBloque.add(lab);
		panelBloque.add(jtBloque);
		panelBloque.add(pal);

		add(panelBloque);
	}

	private void etiquetado(){
		
		rb.setPalabra(false);
		setEnBlanco();

		// Unlike the other modes, this one keeps the history and the arc labels, so earlier
		// changes can still be undone.
		if(historial.isEmpty()){

			undo.setIcon(undoOff);		
		}

		else{

			undo.setIcon(undoOn);	
		}

		undo.setToolTipText("Undo");

		

		final JLabel[] etiquetascolumna= new JLabel[rb.getN()];
		final JLabel[] etiquetasfilas= new JLabel[rb.getN()];

		creaMatrizEt();

		for(int i=0;i<rb.getN();i++){ //Creando las JLabels a utilizar como etiquetas de filas y columnas para la matriz de adyacencia etiquetada.
			
			etiquetascolumna[i]=new JLabel(rb.getNodo(i).getId(1));
			etiquetascolumna[i].setFont(new Font("Serif", Font.BOLD, 10));
			etiquetascolumna[i].setVisible(true);
			etiquetascolumna[i].setSize(30,20);
			etiquetascolumna[i].setLocation(30*i+30,0);
			etiquetascolumna[i].setHorizontalAlignment(SwingConstants.CENTER);

			// Columns sit every 30 px from x=30, and panelEtiquetado is 30*(N+1)+10 wide.
			if(30*i+70>scrollx){
				
				scrollx=30*i+70;
			}

			panelEtiquetado.add(etiquetascolumna[i]);

			etiquetasfilas[i]=new JLabel(rb.getNodo(i).getId(1)+"  ");
			etiquetasfilas[i].setFont(new Font("Serif", Font.BOLD, 10));
			etiquetasfilas[i].setSize(30,20);
			etiquetasfilas[i].setLocation(0,20*(i+1));
			
			if(50+20*(i+2)>scrolly){
					
				scrolly=20*(i+2);
			}

			etiquetasfilas[i].setVisible(true);
			etiquetasfilas[i].setHorizontalAlignment(SwingConstants.RIGHT);

			panelEtiquetado.add(etiquetasfilas[i]);
		}

		// Adds one column and one row for the labels; for N=4 the panel is 160×100.
		panelEtiquetado.setSize(30*(rb.getN()+1)+10,20*(rb.getN()+1));

		panelEtiquetado.setLayout(null);

		// Sits directly under the 45 px high row of radio buttons, which is why 45 is added to the
		// height below.
		panelEtiquetado.setLocation(0,45);

		add(panelEtiquetado);

		setPreferredSize(new Dimension(scrollx,scrolly+45));

		setSize(scrollx,scrolly+45);
	
		panelEtiquetado.repaint();
	}
	
	private void verificarFinal(){ //Verifica que se haya completado el Schedule; de ser así, lo calcula y lo aplica a la red.

		// The schedule counts as complete only when no cell of the labelled matrix is still
		// ARCO_SIN_ETIQ.
		boolean scheduleCompleto=true;

		for(int i=0;i<rb.getN();i++){
			for(int j=0;j<rb.getN();j++){
				if(rb.getGrafo().valor(i,j,2)==GrafoEt.ARCO_SIN_ETIQ){
					scheduleCompleto=false;
					break;
				}
			}
		}

		if(scheduleCompleto){

			GrafoEt.ComponenteFC sch;

			sch=rb.getGrafo().calcularSchedule();
			
			// Gives S=1 to every node of the first component, S=2 to the second, and so on, which
			// rebuilds the order.
			rb.modifSchedule(sch);
		}
	}

	private void actualizarMatrizTF(){

		for(int i=0;i<rb.getN();i++){
			
			for(int j=0;j<rb.getN();j++){

				// The three checks are independent, so a value other than 1, -1 or ARCO_SIN_ETIQ,
				// such as a cell with no arc, keeps its current text.
				if(rb.getGrafo().valor(i,j,2)==1){

					matrizTF[i][j].setText("+");
				}
				
				if(rb.getGrafo().valor(i,j,2)==-1){

					matrizTF[i][j].setText("-");
				}

				if(rb.getGrafo().valor(i,j,2)==GrafoEt.ARCO_SIN_ETIQ){

					matrizTF[i][j].setText("");
				}			
			}
		}
	}

	private void creaMatrizEt(){
		
		rb.getGrafo().iniciarMT();

		for(int i=0;i<rb.getN();i++){ 
			
			for(int j=0;j<rb.getN();j++){

		//Si no hay flecha ingresable en la casilla ya sea porque no hay flecha entrante.
				
				if(rb.getGrafo().valor(i,j,2)!=0){

					matrizTF[i][j]=new JTextField();
					matrizTF[i][j].setVisible(true);
					matrizTF[i][j].setBounds(30*j+30,20*(i+1),28,20);
					matrizTF[i][j].setHorizontalAlignment(SwingConstants.CENTER);

					// Diagonal cells are fixed at "+" and cannot be edited.
					if(i==j){

						matrizTF[i][j].setText("+");
						matrizTF[i][j].setEditable(false);

					}

					else{

						// Labels are shown again only when there is history, that is, when earlier
						// label edits exist.
						if(!historial.isEmpty()){		

							if(rb.getGrafo().valor(i,j,2)==1){

								matrizTF[i][j].setText("+");
							}
				
							if(rb.getGrafo().valor(i,j,2)==-1){

								matrizTF[i][j].setText("-");
							}		
						}

						matrizTF[i][j].addKeyListener(new KeyAdapter(){

							public void keyReleased(KeyEvent e) {

								char a=e.getKeyChar();

								// The label held before this key; other keys restore it, which
								// undoes anything else the user typed.
								byte ac=rb.getGrafo().valor(jtx,jty,2);
				
								if (a=='+' || a=='-') {

									// setMT returns null for a label that does not give a valid
									// schedule; otherwise it returns every cell it changed, and
									// those cells are pushed as one undo step.
									ArrayList<Evento> evComp=rb.getGrafo().setMT(jtx,jty,(byte) ((a=='+')?1:-1));	
				
									if(evComp!=null){

										undo.setIcon(undoOn);
										undo.setPressedIcon(undoPressed);	
										historial.push(evComp);
									}
				
									else{

										JOptionPane.showOptionDialog(null, 
			    				  					"It is not a valid update schedule",
    				  								"Error",
	   				  								JOptionPane.YES_NO_OPTION, 
    				  								JOptionPane.ERROR_MESSAGE,
	   				  								null, 
    				  								new Object[]{ " OK "}, 
    				  								"OK");
				
									}

									// Refreshes every field, because one accepted label can change
									// several cells.
									actualizarMatrizTF();
									prb.repaint();
								
								} 

								else {	
									
									if(ac==1){

										matrizTF[jtx][jty].setText("+");
									}
				
									if(ac==-1){

										matrizTF[jtx][jty].setText("-");
									}	

									if(ac==GrafoEt.ARCO_SIN_ETIQ){

										matrizTF[jtx][jty].setText("");
									}

									prb.repaint();
								} 

								// Runs after every key release, so the schedule is applied as soon
								// as the last unlabelled arc gets a label.
								verificarFinal();
							}
			
						});
				
						matrizTF[i][j].addFocusListener(new FocusAdapter(){

							public void focusGained(FocusEvent f){

								//Si se hicieron cambios en valores o algún método diferente en el esquema de dependencias por función o dependencia palabra.

								rb.getGrafo().setFlagMDR(true, rb, prb);
								
								// Inverts the placement formula: a field at x=120, y=60 gives
								// column 3 and row 2. Key handlers read these shared indices, so
								// focus must arrive before typing.
								jty=(f.getComponent().getBounds().x-30)/30;
								jtx=(f.getComponent().getBounds().y-20)/20;

								// Switches the drawing to type 2 while a cell is being edited;
								// setEnBlanco sets it back to 1.
								prb.setTipo(2);
				
								prb.repaint();
								matrizTF[jtx][jty].setText("");
							}
				
							public void focusLost(FocusEvent f){

								// Shows the graph's current label again, and an unlabelled arc
								// stays blank.
								matrizTF[jtx][jty].setText("");
				
								if(rb.getGrafo().valor(jtx,jty,2)==1){

									matrizTF[jtx][jty].setText("+");
								}			
				
								if(rb.getGrafo().valor(jtx,jty,2)==-1){

									matrizTF[jtx][jty].setText("-");
								}	
							}
						});
					}

					panelEtiquetado.add(matrizTF[i][j]);
				}

				else{
					
					matrizTF[i][j]=new JTextField();
					matrizTF[i][j].setEditable(false);
					matrizTF[i][j].setVisible(true);
					matrizTF[i][j].setBounds(30*j+30,20*(i+1),28,20);
					panelEtiquetado.add(matrizTF[i][j]);
				}
			}

		}
	}


	/**
	 * Empties and detaches all three mode panels, so choosing any mode rebuilds its widgets from
	 * scratch.
	 */
	private void setEnBlanco(){
		
		if(schFuncion!=null){

			schFuncion.removeAll();
			remove(schFuncion);
		}

		if(panelBloque!=null){

			panelBloque.removeAll();
			remove(panelBloque);
		}

		if(panelEtiquetado!=null){

			panelEtiquetado.removeAll();
			remove(panelEtiquetado);
		}

		prb.setTipo(1);

		repaint();
		prb.repaint();

	}

	private void vaciarMatriz(){

		for(int i=0;i<rb.getN();i++){ 
			
			for(int j=0;j<rb.getN();j++){

				// Resets only cells that have an arc and lie off the diagonal, leaving cells with
				// no arc and the fixed diagonal "+" unchanged.
				if(rb.getGrafo().valor(i,j,2)!=0&&i!=j){
		
					rb.getGrafo().undoSetMT(i,j,(byte)GrafoEt.ARCO_SIN_ETIQ);
				}
			}
		}
	}

	/**
	 * With true, disables the three mode buttons and every direct child of the three mode panels;
	 * false enables them again. The undo button is left as it is.
	 */
	public void disable(boolean b){

		funcion.setEnabled(!b);
		bloque.setEnabled(!b);
		etiquetado.setEnabled(!b);

		Component[] componentes1;
		Component[] componentes2;
		componentes1= schFuncion.getComponents();
		componentes2=panelBloque.getComponents();

		for (Component c: componentes1){

			c.setEnabled(!b);
		}

		for (Component c: componentes2){

			c.setEnabled(!b);
		}

		componentes1= panelEtiquetado.getComponents();

		for (Component c: componentes1){

			c.setEnabled(!b);
		}

	}
}
