import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel que controla las listas y formulas de los nodos
 *
 * @see Nodo
 */
public class PanelFuncion extends JPanel
{	
  private Nodo [] nodo; //nodos de la red
  /**
   * Colecci&oacute;n de paneles de nodo asociados a cada nodo
   *
   * @see PanelNodo
   */
  private PanelNodo [] panel; //conjunto de los paneles de todos los nodos
  private BNSimulator bns; //ventana principal
  private int n; //numero de nodos
  private int tipoFormula; //indice que indica el tipo de formula de los nodos
  private JCheckBox globNormal;	
  private JCheckBox sched;
  private JComboBox ftipo;
    
  /**
   * Crea un panel de funciones de nodos
   *
   * @param bns ventana principal del programa
   * @see BNSimulator
   * @see Nodo
   */
  public PanelFuncion(BNSimulator bns){
    this.bns=bns;
    n=bns.getRB().getN();
    nodo=new Nodo[n];
    panel=new PanelNodo[n]; 
    tipoFormula=0;
    // Two header rows, then one row per node.
    setLayout(new GridLayout(n+2,1));
    //cabezal con titulos de columnas
    JPanel pcom=new JPanel();
    add(pcom);
    pcom.add(new JLabel("Functions type"));
    String[] tftipo={"NONE","AND","OR","XOR","AND-NOT","MAJ","MIN"};
    ftipo=new JComboBox(tftipo);
    ftipo.addActionListener
      (new ActionListener(){
        public void actionPerformed(ActionEvent evt){
          JComboBox cb=(JComboBox)evt.getSource();
          int indTipo=cb.getSelectedIndex();  //guarda el tipo de formula elegido por el usuario
          bns.getRB().getGrafo().setFlagMDR(true,bns);
          for(int i=0;i<n;i++){
            // Each changed formula is shown in its original form again, so local normal-form boxes
            // are cleared before the panels are refreshed.
            nodo[i].cambiarTipoFormula(indTipo); //cambiar el tipo de formula de cada nodo
            //cambia los paneles de funciones para que queden consistentes con las formulas modificadas
            if(panel[i].locNormal.isSelected()){
              panel[i].locNormal.setSelected(false);
              panel[i].fctipo.setEnabled(true);
              panel[i].escribirNormal(); //vuelve a mostrar la formula original de la funcion
            }
          }
          tipoFormula=indTipo;
          actualizarTodo(); //sincroniza cambios en las funciones de todos los nodos con los paneles de funciones
        }
      });
    pcom.add(ftipo);
    JPanel p0=new JPanel();
    p0.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel laux=new JLabel("Labels");
    laux.setPreferredSize(new Dimension(50,15));
    laux.setHorizontalAlignment(JLabel.CENTER);
    p0.add(laux);
    laux=new JLabel("Position");
    laux.setPreferredSize(new Dimension(75,15));
    laux.setHorizontalAlignment(JLabel.CENTER);
    p0.add(laux);	
    laux=new JLabel("Type");
    laux.setPreferredSize(new Dimension(100,15));
    laux.setHorizontalAlignment(JLabel.CENTER);
    p0.add(laux);	
    globNormal=new JCheckBox();
    globNormal.setToolTipText("Ver forma normal de funciones");
    globNormal.addActionListener
      (new ActionListener(){
        public void actionPerformed(ActionEvent evt){
          // A global type cannot be chosen while the normal forms are shown.
          ftipo.setEnabled(!globNormal.isSelected()); //habilitar o deshabilita seleccion de tipo global o individual de las funciones de los nodos
          marcarNormales(globNormal.isSelected());
        }
      });
    p0.add(globNormal);	
    laux=new JLabel("Formula");
    laux.setPreferredSize(new Dimension(75,15));
    laux.setHorizontalAlignment(JLabel.CENTER);
    p0.add(laux);
    sched=new JCheckBox("Ver sched.");
    sched.setToolTipText("Ver funciones de schedule");
    sched.addActionListener
      (new ActionListener(){
        public void actionPerformed(ActionEvent evt){
          escribirSchedule();
        }
      });    
    p0.add(sched);
    add(p0);
    for(int i=0;i<n;i++){
      nodo[i]=bns.getRB().getNodo(i);
      panel[i]=new PanelNodo(i);
      add(panel[i]);
    }
    setSize(500,250);
    setLocation(510,50);
    setVisible(true);
  }
  /**
   * Devuelve la casilla de verificaci&oacute;n de tipo glocal de las formulas
   *
   * @return casilla de verificaci&oacute;n de tipo selecci&oacute;n de formas normales
   */
  public JCheckBox getGlobNormal(){
    return globNormal;
  }
  /**
   * Define la formula de los nodos que se muestra en el panel
   *
   * @param normal indice indicando si la formula mostrada sera la forma normal o la original
   */
  public void marcarNormales(boolean normal){
    for(int i=0;i<n;i++){
      // Only panels whose state differs are toggled, so escribirNormal is not run again for panels
      // that already match. Null entries are skipped for panels not yet created.
      if(panel[i]!=null  && panel[i].locNormal.isSelected()!=normal){
        panel[i].locNormal.setSelected(normal);
        panel[i].escribirNormal();
      }
    }
  }
  /**
   * Muestra la funci&oacute;n de schedule de cada nodo
   */
  public void escribirSchedule(){
    if(sched.isSelected()){
      int[] est=calcularSchedule();
      // The table has 2^n entries, one per network state, so it doubles with every added node.
      int c=(int)Math.pow(2,n);
      int q=c/2;
      for(int i=0;i<n;i++){
        byte[] tabla=new byte[c];
        for(int j=0;j<c;j++){
          // q halves for each node, matching the bit order of calcularSchedule. Node i's table is
          // bit 2^(n-1-i) of each state's successor under the schedule.
          if((est[j]&q)==q) tabla[j]=1;
          else tabla[j]=0;
        }
        q/=2;
        String label="<html>&nbsp;&nbsp;<FONT FACE=\"Serif\"SIZE=4><i>f</i><SUB><FONT SIZE=3>"+nodo[i].getId(1)+"</FONT></SUB><SUP><FONT SIZE=3>s</FONT></SUP> = "+nodo[i].traducirS(tabla,true)+"</FONT>&nbsp;&nbsp;</html>";
        nodo[i].getFormula().getSched().dependencias2();
        panel[i].formSched=new JLabel(label);
        panel[i].formSched.setFont(new Font("Serif", Font.PLAIN, 15));
        // The label currently shown, normal or original, is removed before the schedule label is
        // added, so each panel shows only one formula.
        if(panel[i].locNormal.isSelected()){
          if(panel[i].formNormal!=null && panel[i].formNormal.isVisible()){
            panel[i].formNormal.setVisible(false);
            panel[i].remove(panel[i].formNormal);
          }
        }else{
          if(panel[i].formHtml.isVisible()){
            panel[i].formHtml.setVisible(false);
            panel[i].remove(panel[i].formHtml);
          }
        }
        panel[i].formSched.setVisible(true);
        panel[i].add(panel[i].formSched);
        // While the schedule is shown, the per-node and global type and normal-form controls stay
        // disabled, and are re-enabled only when the checkbox is cleared.
        panel[i].locNormal.setEnabled(false);
        panel[i].fctipo.setEnabled(false);
      }
      bns.getRB().getGrafo().setFlagMDR(false,bns);
      globNormal.setEnabled(false);
      ftipo.setEnabled(false);
      bns.getSchPan().disable(true);
    }else{
      // This branch relies on formSched having been created by an earlier checked pass. The loop
      // variable hides the nodo field here.
      for(PanelNodo nodo : panel){
        nodo.formSched.setVisible(false);
        nodo.remove(nodo.formSched);
        nodo.escribirNormal();
        // The type selector is re-enabled only for panels not showing the normal form, because
        // that view keeps it disabled.
        if(!nodo.locNormal.isSelected()) nodo.fctipo.setEnabled(true);
        nodo.locNormal.setEnabled(true);
      }
      bns.getRB().getGrafo().setFlagMDR(true,bns);
      globNormal.setEnabled(true);
      ftipo.setEnabled(!globNormal.isSelected());
      bns.getSchPan().disable(false);
    }
  }
  /**
   * Calcula las dependencias (funci&oacute;n) de schedule de cada nodo
   *
   * @return arreglo de enteros con las dependencias de schedule de cada nodo
   */
  private int[] calcularSchedule(){
    int c=(int)Math.pow(2,n);
    int [] estado=new int[c];
    for(int i=0;i<c;i++)
      estado[i]=i;
    //averigua el s mas grande
    int maximaS=-1;
    for(int i=0;i<n;i++){
      if(nodo[i].getS()>maximaS)
        maximaS=nodo[i].getS();
    }
    // Each node's formula table must hold at least 2^n entries, because it is indexed by every
    // state from 0 to c-1.
    byte[][] tabla=new byte[n][c];
    for(int i=0;i<n;i++){
      byte[] aux=nodo[i].getFormula().getTabla();
      for(int j=0;j<c;j++)
        tabla[i][j]=aux[j];
    }
    int k,q=(int)Math.pow(2,n-1);
    // States are encoded as n-bit integers in which node 0 owns the highest bit (q = 2^(n-1)) and
    // each later node the next lower bit. With n=3, node 0 is bit 4, node 1 is bit 2 and node 2 is
    // bit 1.
    for(int j=0;j<c;j++){
      // Nodes are updated in rounds by increasing s, so a node with a larger s reads the state
      // already changed by smaller s. Nodes sharing the same s all read the state from before
      // their round, because beta is only written back after the whole round.
      for(int s=1;s<=maximaS;s++){
        int beta=estado[j];
        k=q;
        for(int i=0;i<n;i++){
          if(nodo[i].getS()==s){
            int aux=estado[j] & k;
            // A bit is cleared when it is set but the node's table gives 0 for the current state,
            // and set when it is clear but the table gives 1. Otherwise it is kept.
            if(aux==k && tabla[i][estado[j]]==0) beta=beta-k;
            if(aux==0 && tabla[i][estado[j]]==1) beta=beta+k;
          }
          k=k/2;
        }
        estado[j]=beta;
      }			
    }
    return estado;
  }
  /**
   * Actualiza la fomras mostradas en todos los paneles de cada uno de los nodos
   *
   * @see PanelNodo#actualizar()
   */
  public void actualizarTodo(){
    for(PanelNodo pn : panel)
      pn.actualizar();
  }
  /**
   * Devuelve el panel de un nodo determinado
   *
   * @param ind indice del nodo del cual se pide su panel de funci&oacute;n
   */
  public PanelNodo getPanel(int ind){
    return panel[ind];
  }
  /**
   * Devuelve un nodo determinado
   *
   * @param ind indice del nodo solicitado
   */
  public Nodo getNode(int ind){
    return nodo[ind];
  }
  /**
   * Devuelve la casilla de verificaci&oacute;n para ver la 
   * funci&oacute;n dependiente del schedule
   *
   * @return elemento visual
   */
  public JCheckBox getSched(){
    return sched;
  }
  /**
   * Revisa si una etiqueta ya esta siendo usada por otro nodo distinto al que tiene indice ind
   *
   * @param etiq etiqueta a revisar si esta libre
   * @param ind indice del nodo al que chequearle la etiqueta
   * @return etiqueta esta usada por otro nodo
   */
  private boolean repetida(String etiq,int ind){
    // The loop variable hides the node count field n.
    for(Nodo n : nodo){
      // Uniqueness is checked on id 2, the form used for validation, and the node at ind is
      // ignored so it can keep its own label.
      if(n.getInd()!=ind && n.getId(2).equals(etiq))
        return true;
      }
      return false;
    }
  /**
   * Panel que expresa la funcion booleana del nodo con su etiqueta y su indice
   */
  public class PanelNodo extends JPanel{

    private int ind;
    private JTextField etiq;
    private JTextField formula; //cuadro de texto para permitir al usuario ingresar la nueva formula
    private JTextField posicion;
    private JLabel formHtml; 
    private JLabel formNormal;
    private JLabel formSched;
    private JComboBox fctipo;
    private JCheckBox locNormal;
    private boolean actualizando; //evita que actualizar() reescriba la formula por el tipo

    /**
     * Crea un panel para operar con la funcion y posici&oacute;n de un nodo
     *
     * @param ind indice del nodo cuyo panel es creado
     */
    public PanelNodo(int ind)
    {
      this.ind=ind;
      setLayout(new FlowLayout(FlowLayout.LEFT));
      //nombre del nodo
      etiq=new JTextField(nodo[this.ind].getId(1));
      etiq.setPreferredSize(new Dimension(50,21));
      etiq.setFont(new Font("Serif",Font.PLAIN,12));
      etiq.setHorizontalAlignment(JTextField.CENTER);
      etiq.addFocusListener
        (new FocusAdapter(){
          public void focusGained(FocusEvent fe){
            JTextField jt=(JTextField)fe.getComponent();
            // The field is cleared on focus. If it is left empty or the name is rejected,
            // actualizar() restores the stored label.
            jt.setText("");
          }
          public void focusLost(FocusEvent fe){
            JTextField jt=(JTextField)fe.getComponent();
            String nombre=bns.borraEspacios(jt.getText());
            if(nombre!=null && nombre.length()>0){
              String nombreV=nombre;
              // A name starting with a digit gets a leading "x" in id 2, as the file reader
              // gives it, which is what gets validated and compared, while id 1 keeps the text
              // as typed.
              if(Character.isDigit(nombre.charAt(0))) nombreV="x"+nombre;
              if(bns.esEtiquetaValida(nombreV) && !repetida(nombreV,ind)){
                bns.getRB().getNodo(ind).setId(nombre,1);
                bns.getRB().getNodo(ind).setId(nombreV,2);
                actualizarTodo();
              }else actualizar();
            }else actualizar();
          }
        });
      add(etiq);
      //posicion del nodo
      posicion=new JTextField("("+nodo[this.ind].x+","+-nodo[this.ind].y+")");
      posicion.setPreferredSize(new Dimension(75,21));
      posicion.setFont(new Font("Serif",Font.PLAIN,12));
      posicion.setHorizontalAlignment(JTextField.CENTER);
      posicion.addFocusListener
        (new FocusAdapter(){
          public void focusGained(FocusEvent fe){
          }
          public void focusLost(FocusEvent fe){
            JTextField jt=(JTextField)fe.getComponent();
            String xs=jt.getText();
            nodo[ind].setPos(xs);
            actualizar();
            bns.getPRB().repaint();
          }
        });
      add(posicion);
      //funciones por defecto
      String[] tipos={"NONE","AND","OR","XOR","AND-NOT","MAJ","MIN"};
      fctipo=new JComboBox(tipos);
      fctipo.setPreferredSize(new Dimension(100,21));
      fctipo.addActionListener
        (new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            if(actualizando) return;
            JComboBox cb=(JComboBox)evt.getSource();
            int indTipo=cb.getSelectedIndex();
            nodo[ind].cambiarTipoFormula(indTipo);
            bns.getRB().getGrafo().setFlagMDR(true,bns);
            actualizar();
          }
        });
      add(fctipo);
      locNormal=new JCheckBox();
      locNormal.addActionListener
        (new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            escribirNormal();
          }
        });
      add(locNormal);
      //formula
      String texto="<html>&nbsp;&nbsp;<FONT FACE=\"Serif\"SIZE=4><i>f</i><SUB><FONT SIZE=3>"+nodo[this.ind].getId(1)+"</FONT></SUB>"+" = "+nodo[this.ind].traducir(true)+"</FONT>&nbsp;&nbsp;</html>";
      formHtml=new JLabel(texto);
      formHtml.setFont(new Font("Serif", Font.PLAIN, 15));
      add(formHtml);
      formHtml.addMouseListener
        (new MouseAdapter(){
          public void mouseClicked(MouseEvent me){
            // A double click swaps the rendered formula for the editable text field, and
            // formulaModificada swaps it back.
            if(me.getClickCount()==2){
              formHtml.setVisible(false);
              remove(formHtml);
              formula.setVisible(true);
              add(formula);
            }
          }
        });
      formula=new JTextField(nodo[this.ind].traducir(false));
      formula.setFont(new Font("Serif",Font.PLAIN,12));
      formula.setMargin(new Insets(1,2,1,2));
      formula.setPreferredSize(new Dimension(200,21));
      // The edit is committed either on focus loss or when Enter is typed.
      formula.addFocusListener
        (new FocusAdapter(){
          public void focusLost(FocusEvent evt){
            formulaModificada();
          }
        });
      //cada vez que el usuario presione intro, se actualiza la formula
      formula.addKeyListener
        (new KeyAdapter(){
          public void keyTyped(KeyEvent ke){
            if(ke.getKeyChar()=='\n')
              formulaModificada();              
            }
          });                           
          setVisible(true);
        }
    /**
     * Se guarda la formula ingresada en el nodo y se realiza la actualizaci&oacute;n de todo lo correspondiente
     */
    private void formulaModificada(){
      // The text is stored in the node first, so actualizar() and the graph refresh read the new
      // formula.
      nodo[ind].modificarFormula(formula.getText(),2);
      actualizar();
      bns.getRB().getGrafo().setFlagMDR(true,bns);
      bns.getRB().getGrafo().actualizar(bns.getRB());
      bns.getPRB().repaint();
      formula.setVisible(false);
      remove(formula);
      formHtml.setVisible(true);
      add(formHtml);
    }

    /**
     * Actualiza la formula logica del nodo mostrada en el panel, tanto en la forma original como normal
     */
    public void actualizar(){
      etiq.setText(nodo[ind].getId(1));
      actualizarPosicion();
      // setSelectedIndex fires the combo's listener even when the index is unchanged.
      actualizando=true;
      fctipo.setSelectedIndex(nodo[ind].getTipo());
      actualizando=false;
      formula.setText(nodo[ind].traducir(false));
      String texto="<html>&nbsp;&nbsp;<FONT FACE=\"Serif\"SIZE=4><i>f</i><SUB><FONT SIZE=3>"+nodo[ind].getId(1)+"</FONT></SUB>"+" = "+nodo[ind].traducir(true)+"</FONT>&nbsp;&nbsp;</html>";
      formHtml.setText(texto);
    }

    /**
     * Actualiza el panel de posici&oacute;n del nodo mostrado en el panel 
     */
    public void actualizarPosicion(){
      posicion.setText("("+nodo[ind].x+","+-nodo[ind].y+")");
    }
    /**
     * Devuelve la casilla de verficaci&uacute;n de tipo selecci&oacute;n de formulas normales del nodo
     *
     * @return casilla de verficaci&uacute;n de tipo selecci&oacute;n de formulas normales
     */
    public JCheckBox getLocNormal(){
      return locNormal;
    }
    /**
     * Marca o desmarca la casilla global de formas normales cuando todos
     * los paneles de nodo coinciden con el estado indicado
     *
     * @param normal estado de las casillas de forma normal a comprobar
     */
    public void revisarNormales(boolean normal){
      // The global box is changed only when every created panel agrees with normal. A single
      // mismatch leaves it as it is.
      for(int i=0;i<n;i++){
        if(panel[i]!=null && panel[i].locNormal.isSelected()!=normal)
          return;
      }
      if(getGlobNormal().isSelected()!=normal)
        getGlobNormal().setSelected(normal);
    }
    /**
     * Cambia el panel funci&oacute;n del nodo mostrando forma normal o forma original
     * de acuerdo a la selecci&oacute;n realizada mediante la casilla correspondiente
     */
    public void escribirNormal(){
      if(locNormal.isSelected()){
        revisarNormales(true);
        // A new normal-form label is built on every call and replaces the original label in the
        // panel.
        String texto="<html>&nbsp;&nbsp;<FONT FACE=\"Serif\"SIZE=4><i>f</i><SUB><FONT SIZE=3>"+nodo[ind].getId(1)+"</FONT></SUB><SUP><FONT SIZE=3>n</FONT></SUP>"+" = "+nodo[ind].traducirN(true)+"</FONT>&nbsp;&nbsp;</html>";
        nodo[ind].getFormula().dependencias2();
        bns.getRB().getGrafo().actualizar(bns.getRB());
        formNormal=new JLabel(texto);
        formNormal.setFont(new Font("Serif", Font.PLAIN, 15));
        formHtml.setVisible(false);
        remove(formHtml);
        formNormal.setVisible(true);
        add(formNormal);
        // The type cannot be changed while the normal form is shown.
        fctipo.setEnabled(false);
      }else{
        revisarNormales(false);
        // formNormal stays null until the normal form has been shown once.
        if(formNormal!=null && formNormal.isVisible()){
          formNormal.setVisible(false);
          remove(formNormal);
        }
        formHtml.setVisible(true);
        add(formHtml);
        fctipo.setEnabled(true);
      }
      repaint();
    }
    /**
     * Devuelve la etiqueta de texto mostrada de acuedo al contenido indicado   
     *
     * @param t posibles etiquetas
     * @return el label solicitado
     */
    public JLabel getLabel(int t){
      // 1 is the original formula, 2 the normal form and 3 the schedule form. The last two may
      // still be null, and any other value gives null.
      switch(t){
        case 1: return formHtml;
        case 2: return formNormal;
        case 3: return formSched;
        default: return null;
      }
    }
  }
}
