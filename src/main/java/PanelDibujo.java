/*
 * Draws a Boolean network's graph in a 500 by 300 Swing panel and writes the same drawing as EPS,
 * TikZ or PDF. Nodes come from the RedBooleana and edges from its GrafoEt through valor(i, j,
 * tipo), so tipo picks which graph kind is shown. Each nonzero value becomes a coloured straight
 * arrow, a curved arrow when the reverse edge also exists, or a loop when i equals j. Mouse
 * handlers move nodes and turn loops, and when tipo is 4 they add arcs to the network and refresh
 * the PanelFuncion editor. Node positions are kept relative to the centre (cx, cy), and every
 * exporter negates y because its coordinates grow upward.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.CubicCurve2D;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel is its own mouse and motion listener, so the selection fields below carry state from
 * press through drag to release.
 */
public class PanelDibujo extends JPanel implements MouseListener, MouseMotionListener{

    /**
     * nodo[k] is red.getNodo(k), so index k here matches row and column k of grafo.valor.
     */
    private Nodo nodo[];
    /**
     * tf is the side length of an arrowhead on screen in pixels; tfp is the same length in
     * exported units.
     */
    private int N, tf=6, tfp=6;
    private GrafoEt grafo;
    private int cx, cy;
    /**
     * Linked panels are repainted whenever this one paints.
     */
    private PanelDibujo comp, comp2, comp3;
    private int tipo;
    private PanelFuncion edita;
    private JButton save=new JButton("Save");
    /**
     * Node radius in pixels; hit tests, loop sizes and arrow offsets all scale from it.
     */
    private int radio=10;
    /**
     * angF is the arrowhead half-angle (30 degrees), angS the 10 degree offset where curves and
     * loops meet a node, and angC (20 degrees) the turn of curve control points and the half-width
     * of a loop's hit window.
     */
    private double angF=Math.PI/6, angS=Math.PI/18, angC=2*angS;
    private RedBooleana red;

    public PanelDibujo(RedBooleana red, int tipo, PanelDibujo comp, PanelDibujo comp2, PanelDibujo comp3, int x, int y, PanelFuncion edita){
        this.N=red.getN();
        this.grafo=red.getGrafo();
        this.red=red;
        nodo=new Nodo[N];
        this.edita=edita;
        for(int k=0;k<N;k++){
            nodo[k]=red.getNodo(k);
        }
        this.tipo=tipo;
        // Node coordinates are relative to this origin. The EPS export translates by 250 130 (its
        // y grows upward in the 300 high panel) and the PDF MediaBox is centred on it, so keep
        // them in step.
        this.cx=250;
        this.cy=170;
        this.comp=comp;
        // Each link is made two-way by pointing the partner's matching field back at this panel.
        if(comp!=null) comp.comp=this;
        this.comp2=comp2;
        if(comp2!=null) comp2.comp2=this;
        this.comp3=comp3;
        if(comp3!=null) comp3.comp3=this;
        //Ajustar ambiente grafico
        add(save,BorderLayout.NORTH);
        save.setVisible(true);
        // The Save button opens a VentanaGuardar given this panel; the file chooser's default
        // locale is set to English first so the dialog opens in English.
        save.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                JFileChooser.setDefaultLocale(Locale.ENGLISH);
                VentanaGuardar guarda=new VentanaGuardar(null, null,PanelDibujo.this);
                guarda.setVisible(true);
            }
        });
        addMouseListener(this);
        addMouseMotionListener(this);
        // The fixed 500 by 300 size matches the drag limits in mouseDragged and the EPS bounding
        // box.
        setSize(500,300);
        setLocation(x,y);
        setBackground(Color.white);
        setVisible(true);
    }

    /**
     * Esta funci&eacute;n obtiene el tipo de diagrama.
     * @return el tipo del diagrama
     */
    public int getTipo() {
        return tipo;
    }
    /**
     * Esta funci&eacute;n cambia el tipo de diagrama.
     * @param tipo El tipo que se desea para el diagrama.
     */
    public void setTipo(int tipo) {
        // No repaint happens here; the new kind takes effect at the next paint and the next loop
        // hit test.
        this.tipo = tipo;
    }

    /**
     * Paints edges first, then filled node circles over their ends, then the title, then white
     * labels, and last the preview of an arc being added.
     */
    public void paint(Graphics g){
        super.paint(g);
        if(comp!=null) comp.repaint();
        if(comp2!=null) comp2.repaint();
        if(comp3!=null) comp3.repaint();
        Graphics2D c2d=(Graphics2D)g;
        c2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        c2d.setStroke(new BasicStroke(2));
        byte valor;
        // Every ordered pair is visited once, so a mutual pair draws two curves, one per
        // direction, which pintaDos places on opposite sides of the line between the nodes.
        for(int i=0;i<N;i++){
            for(int j=0;j<N;j++){
                valor=grafo.valor(i, j, tipo);
                if(valor!=0){
                    if(i==j) pintaLoop(c2d, color(valor), nodo[i]);
                    else if(grafo.valor(j,i,tipo)!=0) pintaDos(c2d, color(valor), nodo[i], nodo[j]);
                    else pintaUno(c2d, color(valor), nodo[i], nodo[j]);
                }
            }
        }
        c2d.setColor(Color.blue);
        for(int i=0;i<N;i++){
            c2d.fillOval(nodo[i].x-radio+cx, nodo[i].y-radio+cy, 2*radio, 2*radio);
        }
        Font font = new Font("SansSerif", Font.BOLD,12);
        FontMetrics fMetrics = c2d.getFontMetrics(font);
        int a, b;
        c2d.setFont(font);
        // Tipo 1 and 2 share a title; any tipo without a case draws no title.
        switch(tipo){
            case 1: c2d.drawString("Labeled Digraph",10,20); break;
            case 2: c2d.drawString("Labeled Digraph",10,20); break;
            case 3: c2d.drawString("Parallel Digraph",10,20); break;
            case 4: c2d.drawString("Interaction Digraph",10,20); break;
            case 7: c2d.drawString("Canalyzing Digraph",10,20); break;
            case 8: c2d.drawString("Labeled Canalyzing Digraph",10,20); break;
            case 9: c2d.drawString("Parallel of Canalyzing Digraph",10,20); break;
            case 10: c2d.drawString("Canalyzing of Effective Digraph",10,20); break;
        }
        c2d.setColor(Color.white);
        // Labels are centred by moving left half the text width and putting the baseline a third
        // of the line height below the node centre.
        for(int i=0;i<N;i++){
            int h = fMetrics.getHeight();
            int w = fMetrics.stringWidth(nodo[i].getId(1));
            c2d.drawString(nodo[i].getId(1), cx+nodo[i].x - w / 2, cy+nodo[i].y + h / 3);
        }
        // While an arc is pending, its source node gets a black ring 2 pixels outside the circle
        // and a line to the last pointer position.
        if(arcU!=null){
            c2d.setColor(Color.black);
            a=cx+arcU.x;
            b=cy+arcU.y;
            c2d.drawOval(arcU.x-radio-2+cx, arcU.y-radio-2+cy, 2*radio+4, 2*radio+4);
            c2d.drawLine(a, b, pX, pY);
        }
    }
    
    /**
     * With radio 10 the loop leaves the rim at the node's angle minus 10 degrees and returns at
     * plus 10, with control points 30 pixels out at minus and plus 40 degrees, so it bulges in the
     * direction of getAngulo().
     */
    private void pintaLoop(Graphics2D c2d, Color c, Nodo n){
        CubicCurve2D.Float lazo=new CubicCurve2D.Float();
        c2d.setColor(c);
        int ax=cx+n.x+(int)(radio*Math.cos(n.getAngulo()-angS));
        int ay=cy+n.y+(int)(radio*Math.sin(n.getAngulo()-angS));
        int bx=cx+n.x+(int)(radio*Math.cos(n.getAngulo()+angS));
        int by=cy+n.y+(int)(radio*Math.sin(n.getAngulo()+angS));
        int ax2=ax+(int)(3*radio*Math.cos(n.getAngulo()-2*angC));
        int ay2=ay+(int)(3*radio*Math.sin(n.getAngulo()-2*angC));
        int bx2=bx+(int)(3*radio*Math.cos(n.getAngulo()+2*angC));
        int by2=by+(int)(3*radio*Math.sin(n.getAngulo()+2*angC));
        int px2=bx2+(int)((bx-bx2)*0.85);
        int py2=by2+(int)((by-by2)*0.85);
        lazo.setCurve(ax, ay, ax2, ay2, bx2, by2, bx, by);
        c2d.draw(lazo);
        // The arrowhead sits at the return point and opens around the direction angle plus 2*angC,
        // the direction of the nearby control point.
        int px = bx+(int)(tf*Math.cos(n.getAngulo()+2*angC+angF)); //Punto en la linea
        int py = by+(int)(tf*Math.sin(n.getAngulo()+2*angC+angF));
        int qx = bx+(int)(tf*Math.cos(n.getAngulo()+2*angC-angF));
        int qy = by+(int)(tf*Math.sin(n.getAngulo()+2*angC-angF));
        c2d.drawLine(bx, by, px, py);
        c2d.drawLine(bx, by, qx, qy);
    }

    /**
     * Draws a straight arrow between rims 4 pixels outside each circle; with x at (0,0) and y at
     * (100,0), angulo is 0, the line runs from cx+14 to cx+86, and the head's two 6 pixel strokes
     * point back toward x at 30 degrees either side.
     */
    private void pintaUno(Graphics2D c2d, Color c, Nodo x, Nodo y){
        double angulo = Math.atan2(y.y-x.y,y.x-x.x);
        double ang2 = angulo+Math.PI;
        c2d.setColor(c);
        int linex1=(int)((radio+4)*Math.cos(angulo)); //Punto en el nodo
        int liney1=(int)((radio+4)*Math.sin(angulo));
        int linex2=(int)((radio+4)*Math.cos(ang2));
        int liney2=(int)((radio+4)*Math.sin(ang2));
        int ax=cx+x.x+linex1;
        int ay=cy+x.y+liney1;
        int bx=cx+y.x+linex2;
        int by=cy+y.y+liney2;
        c2d.drawLine(ax, ay, bx, by);
        int px = bx+(int)(tf*Math.cos(ang2-angF)); //Punto en la linea
        int py = by+(int)(tf*Math.sin(ang2-angF));
        int qx = bx+(int)(tf*Math.cos(ang2+angF));
        int qy = by+(int)(tf*Math.sin(ang2+angF));
        c2d.drawLine(bx, by, px, py);
        c2d.drawLine(bx, by, qx, qy);
    }

    /**
     * Both ends sit 10 degrees off the centre line on the same side, and the control points stand
     * out 2*(radio+4) = 28 pixels at 20 degrees, so the reverse edge, drawn with the nodes
     * swapped, bends to the other side.
     */
    private void pintaDos(Graphics2D c2d, Color c, Nodo x, Nodo y){
        double angulo = Math.atan2(y.y-x.y,y.x-x.x);
        double ang2 = angulo+Math.PI;
        CubicCurve2D.Double curva=new CubicCurve2D.Double();
        c2d.setColor(c);
        int linex1=(int)((radio+4)*Math.cos(angulo+angC)); //Punto en el nodo
        int liney1=(int)((radio+4)*Math.sin(angulo+angC));
        int linex2=(int)((radio+4)*Math.cos(ang2-angC));
        int liney2=(int)((radio+4)*Math.sin(ang2-angC));
        int ax=cx+x.x+(int)((radio+4)*Math.cos(angulo+angS));
        int ay=cy+x.y+(int)((radio+4)*Math.sin(angulo+angS));
        int bx=cx+y.x+(int)((radio+4)*Math.cos(ang2-angS));
        int by=cy+y.y+(int)((radio+4)*Math.sin(ang2-angS));
        int prop=2;
        // If the ends are closer than 2*(2*10+8) = 56 pixels, prop 0 puts the control points on
        // the ends and the curve draws as a straight segment.
        if(Math.sqrt(Math.pow(ax-bx,2)+Math.pow(ay-by,2))<2*(2*radio+8)) prop=0;
        curva.setCurve(ax, ay, ax+prop*linex1, ay+prop*liney1, bx+prop*linex2, by+prop*liney2, bx, by);
        int px = bx+(int)(tf*Math.cos(ang2-angC-angF)); //Punto en la linea
        int py = by+(int)(tf*Math.sin(ang2-angC-angF));
        int qx = bx+(int)(tf*Math.cos(ang2-angC+angF));
        int qy = by+(int)(tf*Math.sin(ang2-angC+angF));
        c2d.drawLine(bx, by, px, py);
        c2d.drawLine(bx, by, qx, qy);
        c2d.draw(curva);
    }

    /**
     * Returns a dashed stroke of dash w1 and gap w2 from phase 0, taking width, cap, join and
     * miter limit from stroke when it is a BasicStroke.
     */
    private BasicStroke buildStroke(Stroke stroke, float w1, float w2) {
        float phase = 0;
        float[] dashes = { w1, w2 };
        float width = 2;
        int cap = BasicStroke.CAP_BUTT;
        int join= BasicStroke.JOIN_MITER;
        float miterlimit = 0;

        if (stroke instanceof BasicStroke) {
            BasicStroke bs = (BasicStroke) stroke;
            width = bs.getLineWidth();
            cap = bs.getEndCap();
            join = bs.getLineJoin();
            miterlimit = bs.getMiterLimit();
        }

        BasicStroke bs = new BasicStroke(width, cap, join, miterlimit, dashes, phase);
        return (bs);
    }

    /**
     * selec is the node being dragged, selecB the node whose loop is being turned, and arcU and
     * arcV the ends of an arc being added.
     */
    Nodo selec=null, selecB=null, arcU=null, arcV=null;
    /**
     * aX and aY hold the grab offset from pointer to node centre; pX and pY hold the pointer for
     * the arc preview.
     */
    int aX, aY, pX, pY; //aX=cx+x-Xpress
    double angA;
    /**
     * Only tipo 4 adds arcs: a double click on a node starts one and the next single click on a
     * node finishes it.
     */
    public void mouseClicked(MouseEvent e){
        if(tipo==4){
            if(e.getClickCount()==2){
                // The first click of a double click arrives with count 1 while arcU is null and
                // only clears both ends; the count 2 event then picks arcU.
                if(arcU==null){
                    arcU=enNodo(e);
                    if(arcU!=null){
                        pX=e.getX();
                        pY=e.getY();
                    }
                }
            } else if(e.getClickCount()==1){
                if(arcU!=null) arcV=enNodo(e);
                if(arcU!=null&&arcV!=null){
                    // The node clicked second receives the first node through agregarArco.
                    arcV.agregarArco(arcU);
                    // The new formula has no schedule formula yet, so the schedule view is left
                    // as unticking it does.
                    if(edita.getSched().isSelected()) edita.getSched().doClick();
                    // The grafo field still holds the object read before, so it is read again
                    // after actualizar and before the repaint.
                    red.getGrafo().actualizar(red);
                    grafo=red.getGrafo();
                    repaint();
                    edita.actualizarTodo();
                }
                arcU=null;
                arcV=null;
            }
        }
    }

    /**
     * A node hit wins over a loop hit, so pressing inside a circle always drags the node.
     */
    public void mousePressed(MouseEvent e){
        selec=null;
        selec=enNodo(e);
        if(selec!=null){
            // Keeping the pointer's offset from the node centre stops the node jumping so its
            // centre lands under the pointer.
            aX=cx+selec.x-e.getX();
            aY=cy+selec.y-e.getY();
            selecB=null;
        }else{
            selecB=enBucle(e);
            if(selecB!=null)
                angA=Math.atan2(e.getY()-cy-selecB.y,e.getX()-cx-selecB.x)-selecB.getAngulo();
        }
    }

    public void mouseReleased(MouseEvent e){
        selec=null;
        selecB=null;
    }

    public void mouseEntered(MouseEvent e){
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e){    }

    public void mouseDragged(MouseEvent e){
        if(selec!=null){
            int x=e.getX()+aX;
            // Each axis is limited on its own: past an edge only that coordinate stops, and y must
            // stay below the Save button plus 3*radio.
            if(x>radio && x<500-radio)
                selec.x=x-cx;
            int y=e.getY()+aY;
            if(y>3*radio+save.getHeight() && y<300-radio)
                selec.y=y-cy;
            repaint();
            // The editor's panel for this node's index is told that the position changed.
            edita.getPanel(selec.getInd()).actualizarPosicion();
        } else if(selecB!=null){
            selecB.setAngulo(Math.atan2(e.getY()-cy-selecB.y,e.getX()-cx-selecB.x)-angA);
            repaint();
        }
    }

    /**
     * Este m&eacute;todo reacciona ante el movimiento del mouse.
     * @param e Evento del mouse.
     */
    public void mouseMoved(MouseEvent e){
        // Only moves the preview end; the arc is made in mouseClicked.
        if(tipo==4&&arcU!=null){
            pX=e.getX();
            pY=e.getY();
        }
    }

    /**
     * Returns the first node, in array order, whose circle contains the pointer by comparing
     * squared distance with radio squared, or null.
     */
    private Nodo enNodo(MouseEvent e){
        for(Nodo s:nodo){
            if(Math.pow(e.getX()-cx-s.x,2)+Math.pow(e.getY()-cy-s.y,2)<=Math.pow(radio,2))
                return s;
        }
        return null;
    }

    private Nodo enBucle(MouseEvent e){
        for(Nodo s:nodo){
            // Only nodes that have a self-loop in the current tipo can be hit.
            if(grafo.valor(s.getInd(), s.getInd(), tipo)!=0){
                double hip=Math.sqrt(Math.pow(e.getX()-cx-s.x,2)+Math.pow(e.getY()-cy-s.y,2));
                double ang=Math.atan2(e.getY()-cy-s.y,e.getX()-cx-s.x);
                // A loop is hit in a ring from radio to 3*radio around the node and within angC of
                // the loop's angle.
                if(enRango(hip,radio,3*radio)&&anguloEnRango(ang, s.getAngulo()))
                    return s;
            }
        }
        return null;
    }

    private boolean enRango(double hip, double l, double r){
        return (hip>=l&&hip<=r);
    }

    /**
     * When the window c plus or minus angC crosses plus or minus pi, negative angles are moved
     * into 0 to 2pi; for c at 170 degrees the window is 150 to 190, and a pointer at -175 becomes
     * 185 and is inside.
     */
    private boolean anguloEnRango(double a, double c){
        if(c-angC>=-Math.PI&&c+angC<=Math.PI)
            return (a>=c-angC&&a<=c+angC);
        else{
            if(c<0) c+=2*Math.PI;
            if(a<0) a+=2*Math.PI;
            return (a>=c-angC&&a<=c+angC);
        }
    }

    /**
     * Edge colour by value: -1 red, 1 green, -2 light grey, 2 brown, any other nonzero value
     * orange.
     */
    private Color color(byte val){
        switch(val){
            case -1: return Color.red;
            case 1: return Color.green;
            case -2: return Color.lightGray;
            case 2: return new Color(0.54f,0.27f,0.07f);
        }
        return Color.orange;
    }

    /**
     * Returns the names of colour procedures defined in the EPS prologue, with the same mapping as
     * color.
     */
    private String colorEPS(byte val){
        switch(val){
            case -1: return "rojo";
            case 1: return "verde";
            case -2: return "gris";
            case 2: return "cafe";
        }
        return "naranja";
    }

    private String colorTikz(byte val){
        switch(val){
            case -1: return "red";
            case 1: return "green";
            case -2: return "gray";
            case 2: return "brown";
        }
        return "orange";
    }

    /**
     * Returns an RGB triple for the PDF RG operator, with the same mapping as color.
     */
    private String colorPdf(byte val){
        switch(val){
            case -1: return "1 0 0";
            case 1: return "0 1 0";
            case -2: return "0.75 0.75 0.75";
            case 2: return "0.54 0.27 0.07";
        }
        return "1 0.65 0";
    }

    private String dosDecimales(double n){
        // String.format follows the default locale, which may write a decimal comma; the comma
        // becomes a period so PostScript and TikZ can read it, as in 30.00.
        return String.format("%.2f", n).replace(',','.');
    }

    //Crea un archivo formato EPS con el grafo
    public void crearEPSGrafo(String nombre){
        // Writes a prologue of PostScript procedures, then node and edge drawing calls, using the
        // same node positions and edge rules as paint.
        FileWriter arch;
        try{
            arch=new FileWriter(nombre);
            PrintWriter buffer=new PrintWriter(arch);
            buffer.println("%!PS-Adobe-3.0 EPSF-3.0");
            // The bounding box matches the 500 by 300 panel.
            buffer.println("%%BoundingBox: 0 0 500 300");
            buffer.println("1 setlinecap");
            buffer.println("1 setlinejoin");
            // The prologue defines drawing procedures; nodo fills a circle and centres its label,
            // and flechaP, curvaP and bucleP draw straight, curved and looped arrows.
            buffer.println("/ellipsedict 8 dict def\nellipsedict /mtrx matrix put");
            buffer.println("/ellipse\n{ ellipsedict begin\n/endangle exch def");
            buffer.println("/startangle exch def\n/yrad exch def\n/xrad exch def");
            buffer.println("/y exch def\n/x exch def\n/savematrix mtrx currentmatrix def");
            buffer.println("x y translate\nxrad yrad scale\n0 0 1 startangle endangle arc");
            buffer.println("savematrix setmatrix\nend\n} def");
            buffer.println("/Times-Roman findfont\n12 scalefont\nsetfont");
            buffer.println("/negro{0 0 0 setrgbcolor}def\n/azul{0 0 1 setrgbcolor}def\n /rojo{1 0 0 setrgbcolor}def\n /blanco{1 1 1 setrgbcolor}def");
            buffer.println("/amarillo{1 1 0 setrgbcolor}def\n /verde{0 1 0 setrgbcolor}def\n /naranja{1 0.5 0 setrgbcolor}def\n /cafe{0.54 0.27 0.07 setrgbcolor}def\n /gris{0.75 0.75 0.75 setrgbcolor}def\n");
            buffer.println("/dup2{ 2 copy } def\n /dup3{ 3 copy}def\n");
            buffer.println("/dup4{4 copy} def\n /polar{dup2 cos mul 3 1 roll sin mul } def\n");
            buffer.println("/centerText{dup 4 1 roll stringwidth pop 2 div exch 4 sub 3 1 roll sub exch moveto show}def\n");
            buffer.println("/nodo{ 3 1 roll dup2 rnodo 0 360 newpath arc closepath fill 3 -1 roll currentrgbcolor 6 3 roll blanco centerText setrgbcolor}def\n");
            buffer.println("/sumaC{ exch 4 -1 roll add 3 1 roll add }def\n /restaC{ -1 mul exch -1 mul exch sumaC }def\n");
            buffer.println("/angulo{restaC exch atan }def\n /punto{ exch polar sumaC }def\n");
            buffer.println("/tf{"+tfp+"}def\n/angF{"+dosDecimales(Math.toDegrees(angF))+"}def");
            buffer.println("/puntaP{dup2 dup2 7 -1 roll dup -1 angF mul add exch angF add 6 1 roll tf punto newpath moveto lineto tf punto lineto stroke}def\n");
            buffer.println("/puntaN{dup2 dup2 7 -1 roll dup -90 add exch 90 add 6 1 roll 3 punto newpath moveto lineto 3 punto lineto stroke}def\n");
            buffer.println("/linea{dup4 angulo dup 180 add 4 1 roll dup 7 1 roll rnodo 1 add punto 5 2 roll rnodo 1 add punto newpath moveto dup2 lineto stroke }def\n");
            buffer.println("/flechaP{linea puntaP }def \n /flechaN{linea puntaN }def \n /flechaPN{linea dup3 puntaN puntaP}def \n");
            buffer.println("/curvaB{dup 10 sub 4 1 roll dup3 10 add dup3 rnodo 1 add punto newpath moveto 10 add rnodo 3.5 mul punto 5 2 roll 10 sub dup3 10 sub rnodo 3.5 mul punto 5 2 roll rnodo 1 add punto dup2 8 2 roll curveto stroke}def\n");
            buffer.println("/bucleN{curvaB puntaN}def\n /bucleP{curvaB 3 2 roll 10 sub 3 1 roll puntaP}def\n /buclePN{curvaB dup3 3 2 roll 10 sub 3 1 roll puntaP puntaN}def\n");
            buffer.println("/distancia{restaC dup mul exch dup mul add sqrt}def\n /info{dup4 angulo 5 1 roll dup4 distancia dup 10 rnodo mul ge {pop 3 rnodo mul} {0.4 mul} ifelse }def\n");
            buffer.println("/curva{info 6 5 roll dup 190 add 5 1 roll 10 sub exch dup 5 1 roll 8 4 roll  dup4 pop rnodo 1 add punto newpath moveto exch 10 add exch punto 6 2 roll dup4 exch 10 sub exch punto 6 2 roll pop dup 8 1 roll rnodo 1 add punto dup2 8 2 roll curveto stroke}def\n");
            buffer.println("/curvaP{curva 3 2 roll 10 sub 3 1 roll puntaP} def\n /curvaN{curva puntaN} def\n /curvaPN{curva dup3 puntaN 3 2 roll 10 sub 3 1 roll puntaP} def\n");
            buffer.println("250 130 translate ");
            // rnodo is defined after the procedures that use it but before any of them runs, which
            // works because PostScript looks names up when a procedure runs.
            buffer.println("/rnodo{"+radio+"}def\n /rgrafo{50}def");
            buffer.println("azul");
            for(int i=0;i<N;i++){
                // Each node is stored as a named point, n followed by its index, with y negated.
                buffer.println("/n"+nodo[i].getInd()+"{ "+nodo[i].x+" "+(-nodo[i].y)+" }def");
                buffer.println("n"+nodo[i].getInd()+" ("+nodo[i].getId(1)+") nodo");
            }
            for(int i=0; i<N; i++){
                for(int j=0; j<N; j++){
                    byte valor=grafo.valor(i,j,tipo);
                    if(valor!=0){
                        buffer.println(colorEPS(valor));
                        if(i==j){
                            // The loop angle is negated for the flipped y axis and converted to
                            // degrees.
                            buffer.println("n"+nodo[i].getInd()+" "+Math.toDegrees(-nodo[i].getAngulo())+" bucleP");
                        }else if(grafo.valor(j, i, tipo)!=0)
                            buffer.println("n"+nodo[i].getInd()+" n"+nodo[j].getInd()+" curvaP");
                        else
                            buffer.println("n"+nodo[i].getInd()+" n"+nodo[j].getInd()+" flechaP");
                    }
                }
            }
            buffer.println("showpage");
            buffer.println("%%EOF");
            // Errors on closing are ignored; the file has already been written.
            try{
                buffer.close();
                arch.close();
            }catch(IOException exc){            }
        } catch(IOException e){ JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE); }
    }

    //Crea un archivo latex formato TikZ con el grafo
    public void crearTikz(String nombre){
        // Writes a tikzpicture scaled by 0.5 with one blue circle node per network node, then all
        // edges inside a single path ended by the semicolon.
        FileWriter arch;
        try{
            arch=new FileWriter(nombre);
            PrintWriter buffer=new PrintWriter(arch);
            buffer.println("\\begin{tikzpicture}[scale=0.5,every node/.style={circle,fill=blue,text=white,minimum size=15pt,inner sep=1pt,outer sep=1pt}]");
            for(int i=0;i<N;i++){
                // Nodes are named by their array index so edges refer to them as (i).
                buffer.println("\\node ("+i+") at ("+nodo[i].x+"pt,"+(-nodo[i].y)+"pt) {"+nodo[i].getId(1)+"};");
            }
            buffer.println("\\path[very thick, -to]");
            for(int i=0; i<N; i++){
                for(int j=0; j<N; j++){
                    byte valor=grafo.valor(i,j,tipo);
                    if(valor!=0){
                        if(grafo.valor(j, i, tipo)!=0){
                            if(i!=j)
                                buffer.println("(" + i + ") edge[bend right=10,"+colorTikz(valor)+"] (" + j + ")");
                            else{
                                // Loops leave and enter the node border at the angle minus and
                                // plus angS, with control points 30pt out at the angle minus and
                                // plus 2*angC, as in pintaLoop.
                                double ang=Math.toDegrees(-nodo[i].getAngulo());
                                buffer.println("("+i+"."+dosDecimales(ang-Math.toDegrees(angS))+") edge[controls=+("+
                                        dosDecimales(ang-2*Math.toDegrees(angC))+":30pt)and +("+
                                        dosDecimales(ang+2*Math.toDegrees(angC))+":30pt),"+colorTikz(valor)+"] ("
                                        +i+"."+dosDecimales(ang+Math.toDegrees(angS))+")");
                            }
                        } else buffer.println("("+i+") edge["+colorTikz(valor)+"] ("+j+")");
                    }
                }
            }
            buffer.println(";\n\\end{tikzpicture}");
            try{
                buffer.close();
                arch.close();
            }catch(IOException exc){            }
        } catch(IOException e){ JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE); }
    }

    /**
     * Prints one line and returns its length plus one for the line end, the byte count the PDF
     * offsets are built from.
     */
    private int imprimir(PrintWriter buffer, String s){
        buffer.println(s);
        return s.length()+1;
    }
    
    //Crea un archivo formato PDF con el grafo
    public void crearPdf(String nombre){
        // Writes a one-page PDF with seven objects, keeping a running byte count so the
        // cross-reference table can give each object's start.
        FileWriter arch;
        try{
            int offs=0, largoCirculo=0;
            // totalOffsets[k] holds the byte offset where object k+1 starts, since each entry is
            // the previous one plus the bytes of its object.
            int[] totalOffsets = new int[7];
            totalOffsets[0] = 0;
            arch=new FileWriter(nombre);
            PrintWriter buffer=new PrintWriter(arch);
            totalOffsets[0] += imprimir(buffer,"%PDF-1.4");
            totalOffsets[0] += imprimir(buffer,"%%Creado por BNSim1.0");
            totalOffsets[1] = totalOffsets[0];
            totalOffsets[1] += imprimir(buffer,"1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj");
            totalOffsets[2] = totalOffsets[1];
            // The MediaBox runs from -250 -170 to 250 170, so node coordinates, which are relative
            // to the centre, need no shift.
            totalOffsets[2] += imprimir(buffer,"2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [-250 -170 250 170] >> endobj");
            totalOffsets[3] = totalOffsets[2];
            totalOffsets[3] += imprimir(buffer,"3 0 obj << /Type /Page /Parent 2 0 R /Resources <<");
            totalOffsets[3] += imprimir(buffer,"		/Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Times-Roman >> >>");
            totalOffsets[3] += imprimir(buffer,"		/XObject<< /Circ 4 0 R>> >> /Contents 5 0 R");
            totalOffsets[3] += imprimir(buffer,">> endobj");
            totalOffsets[4] = totalOffsets[3];
            // The form's length is the indirect object 7, written near the end once largoCirculo is
            // known.
            // The BBox leaves a one-unit margin around the circle.
            totalOffsets[4] += imprimir(buffer,"4 0 obj << /Type /XObject /Subtype /Form /FormType 1 /Name /Circ /BBox [-"+(radio+1)+" -"+(radio+1)+
                    " "+(radio+1)+" "+(radio+1)+"] /Matrix [1 0 0 1 0 0] /Length 7 0 R >>");
            totalOffsets[4] += imprimir(buffer,"stream");
            // Four cubic curves with control points at 0.55 of the radius approximate the four
            // quarter circles.
            String radioB=Double.toString(radio*0.55);
            largoCirculo=imprimir(buffer,radio+" 0 m ");
            largoCirculo+=imprimir(buffer,radio+" "+radioB+" "+radioB+" "+radio+" 0 "+radio+" c");
            largoCirculo+=imprimir(buffer,"-"+radioB+" "+radio+" -"+radio+" "+radioB+" -"+radio+" 0 c ");
            largoCirculo+=imprimir(buffer,"-"+radio+" -"+radioB+" -"+radioB+" -"+radio+" 0 -"+radio+" c")-1;
            largoCirculo+=imprimir(buffer,radioB+" -"+radio+" "+radio+" -"+radioB+" "+radio+" 0 c f");
            // The +1 restores the byte left out of largoCirculo on the fourth path line, so the
            // running offset counts every byte written.
            totalOffsets[4] += largoCirculo+1;
            totalOffsets[4] += imprimir(buffer,"endstream");
            totalOffsets[4] += imprimir(buffer,"endobj");
            totalOffsets[5] = totalOffsets[4];
            // The content length is indirect object 6 because it is only known after the stream is
            // written.
            totalOffsets[5] += imprimir(buffer,"5 0 obj << /Length 6 0 R >>");
            totalOffsets[5] += imprimir(buffer,"stream");
            // Sets line width 1, round caps and joins, and blue for both stroke and fill before
            // the circles.
            offs=imprimir(buffer,"	1 w\n	1 J\n	1 j\n0 0 1 RG\n	0 0 1 rg");
            for(int i=0;i<N;i++){
                // Circles are placed at each node with y negated.
                offs+=circulo(buffer,nodo[i].x,-nodo[i].y);
            }
            offs+=imprimir(buffer,"	1 1 1 rg");
            for(int i=0;i<N;i++){
                offs+=etiqueta(buffer,nodo[i]);
            }
            for(int i=0;i<N;i++){
                for(int j=0;j<N;j++){
                    byte valor=grafo.valor(i, j, tipo);
                    if(valor!=0){
                        // The stroke colour is set before each edge.
                        offs+=imprimir(buffer,"	"+colorPdf(valor)+" RG");
                        if(grafo.valor(j, i, tipo)!=0){
                            // For i equal to j the reverse check reads the same cell, so every
                            // self-loop reaches bucle.
                            if(i==j)
                                offs+=bucle(buffer,nodo[i]);
                            else
                                offs+=curva(buffer,nodo[i],nodo[j]);
                        } else
                            offs+=recta(buffer,nodo[i],nodo[j]);
                    }
                }
            }
            // The offset counts every byte written, while the stream Length set by the decrement
            // leaves out the final line end before endstream.
            totalOffsets[5] += offs;
            offs--;
            totalOffsets[5] += imprimir(buffer,"endstream\nendobj");
            
            totalOffsets[6] = totalOffsets[5];
            totalOffsets[6] += imprimir(buffer,"6 0 obj "+offs+" endobj");
            
            // The cross-reference table starts right after object 7.
            int inicioXref = totalOffsets[6] + imprimir(buffer,"7 0 obj "+largoCirculo+" endobj");
            
            // Eight entries: entry 0 is the free head with generation 65535, and the loop writes
            // objects 1 to 7.
            buffer.println("xref\n 0 8");
            buffer.println("0000000000 65535 f ");
            for (int i = 0; i < 7; i++)
		{
			String offset = Integer.toString(totalOffsets[i]);
			// Offsets are padded to ten digits, so 15 becomes 0000000015.
			for (int j = 0; j < (10 - offset.length()); j++)
				buffer.print("0");
			buffer.println(offset + " 00000 n ");
		}
            buffer.println("trailer <<  /Root 1 0 R /Size 8 >>");
            buffer.println("startxref\n"+inicioXref+"\n%%EOF");
            try{
                buffer.close();
                arch.close();
            }catch(IOException exc){        }
        } catch(IOException e){ JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE); }
    }

    public int circulo(PrintWriter buffer, int x, int y){
        // Saves the graphics state, moves the origin to the point, draws the circle form and
        // restores the state.
        return imprimir(buffer,"	q 1 0 0 1 "+x+" "+y+" cm /Circ Do Q");
    }

    public int etiqueta(PrintWriter buffer, Nodo n){
        // Centres the label with AWT font metrics the same way paint does, with y negated.
        FontMetrics fMetrics = getFontMetrics(new Font("Times-Roman", Font.BOLD, 12));
        int h = fMetrics.getHeight();
        int w = fMetrics.stringWidth(n.getId(1));
        return imprimir(buffer,"	BT /F1 12 Tf "+(n.x-w/2)+" "+(-(n.y+h/3))+" Td ("+n.getId(1)+") Tj ET");
    }

    private int bucle(PrintWriter buffer, Nodo n){
        // The angle is negated for the flipped y axis; the loop starts radio+3 from the centre, as
        // against radio on screen.
        double angulo=-n.getAngulo();
        int off=imprimir(buffer,"	"+
                (n.x+(int)((radio+3)*Math.cos(angulo-angS)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo-angS)))+" m\n	"+
                (n.x+(int)((radio+3)*Math.cos(angulo-angS))+(int)(3*radio*Math.cos(angulo-2*angC)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo-angS))+(int)(3*radio*Math.sin(angulo-2*angC)))+" "+
                (n.x+(int)((radio+3)*Math.cos(angulo+angS))+(int)(3*radio*Math.cos(angulo+2*angC)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo+angS))+(int)(3*radio*Math.sin(angulo+2*angC)))+" "+
                (n.x+(int)((radio+3)*Math.cos(angulo+angS)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo+angS)))+" c S");
        // The arrowhead is drawn as one polyline through the loop's return point.
        off+=imprimir(buffer,"	"+
                (n.x+(int)((radio+3)*Math.cos(angulo+angS))+(int)(tfp*Math.cos(angulo+2*angC-angF)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo+angS))+(int)(tfp*Math.sin(angulo+2*angC-angF)))+" m\n	"+
                (n.x+(int)((radio+3)*Math.cos(angulo+angS)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo+angS)))+" l\n	"+
                (n.x+(int)((radio+3)*Math.cos(angulo+angS))+(int)(tfp*Math.cos(angulo+2*angC+angF)))+" "+
                (-n.y+(int)((radio+3)*Math.sin(angulo+angS))+(int)(tfp*Math.sin(angulo+2*angC+angF)))+" l S");
        return off;
    }

    private int recta(PrintWriter buffer, Nodo x, Nodo y){
        // Same geometry as pintaUno with y and the angle negated; returns the bytes written.
        double angulo = -Math.atan2(y.y-x.y,y.x-x.x);
        double ang2 = angulo+Math.PI;
        int linex1=(int)((radio+4)*Math.cos(angulo)); //Punto en el nodo
        int liney1=(int)((radio+4)*Math.sin(angulo));
        int linex2=(int)((radio+4)*Math.cos(ang2));
        int liney2=(int)((radio+4)*Math.sin(ang2));
        int ax=x.x+linex1;
        int ay=-x.y+liney1;
        int bx=y.x+linex2;
        int by=-y.y+liney2;
        int off=imprimir(buffer,"	"+ax+" "+ay+" m\n	"+bx+" "+by+" l S");
        off+=imprimir(buffer,"	"+(bx+(int)(tfp*Math.cos(ang2-angF)))+" "+(by+(int)(tfp*Math.sin(ang2-angF)))+" m\n	"
                +bx+" "+by+" l\n	" //Punto medio
                +(bx+(int)(tfp*Math.cos(ang2+angF)))+" "+(by+(int)(tfp*Math.sin(ang2+angF)))+" l S");
        return off;
    }

    private int curva(PrintWriter buffer, Nodo x, Nodo y){
        // Same geometry as pintaDos with y and the angle negated, including the 56 unit cutoff
        // that straightens close curves.
        double angulo = -Math.atan2(y.y-x.y,y.x-x.x);
        double ang2 = angulo+Math.PI;
        int linex1=(int)((radio+4)*Math.cos(angulo+angC)); //Punto en el nodo
        int liney1=(int)((radio+4)*Math.sin(angulo+angC));
        int linex2=(int)((radio+4)*Math.cos(ang2-angC));
        int liney2=(int)((radio+4)*Math.sin(ang2-angC));
        int ax=x.x+(int)((radio+4)*Math.cos(angulo+angS));
        int ay=-x.y+(int)((radio+4)*Math.sin(angulo+angS));
        int bx=y.x+(int)((radio+4)*Math.cos(ang2-angS));
        int by=-y.y+(int)((radio+4)*Math.sin(ang2-angS));
        int prop=2;
        if(Math.sqrt(Math.pow(ax-bx,2)+Math.pow(ay-by,2))<2*(2*radio+8)) prop=0;
        int off=imprimir(buffer,"	"+ax+" "+ay+" m\n	"+
                (ax+prop*linex1)+" "+(ay+prop*liney1)+" "+
                (bx+prop*linex2)+" "+(by+prop*liney2)+" "+
                bx+" "+by+" c S");
        off+=imprimir(buffer,"	"+(bx+(int)(tfp*Math.cos(ang2-angC-angF)))+" "+(by+(int)(tfp*Math.sin(ang2-angC-angF)))+" m\n	"
                +bx+" "+by+" l\n	" //Punto medio
                +(bx+(int)(tfp*Math.cos(ang2-angC+angF)))+" "+(by+(int)(tfp*Math.sin(ang2-angC+angF)))+" l S");
        return off;
    }
}
