/*
 * Holds one network state: its id, its successor id in the shared table, a traversal mark and its
 * list of predecessors. It converts the id to a zero-padded binary label and reads single node
 * coordinates through the weight vector. Its positioning methods place cycle states on a ring and
 * spread each state's predecessors recursively over its angular slice.
 */
import java.util.ArrayList;

public class Estado {

    private int id;
    private int sig;
    private int usado;
    private int n;
    private ArrayList<Estado> ant;
    private PanelControl panel = null;
    private String lab;
    public int radio = 0;
    private double angulo;
    public double amplitud;
    private Estado[] tabla;
    private int[] vector;

    /**
     * Sets no table, so siguiente cannot be used on states built this way.
     */
    public Estado(int id, int n, RedBooleana rb) {
        this.id = id;        
        this.n = n;
        this.lab = decimalABinario();
        this.sig = 0;
        this.usado = 0;
        this.ant = new ArrayList<>();
        this.vector = rb.vector;
    }

    public Estado(int id, int n, Estado[] tabla, RedBooleana rb) {
        this.id = id;        
        this.n = n;
        this.lab = decimalABinario();
        this.sig = 0;
        this.usado = 0;
        this.ant = new ArrayList<>();
        this.tabla = tabla;
        this.vector = rb.vector;
    }

    public ArrayList<Estado> getAnt() {
        return this.ant;
    }

    public int getId() {
        return this.id;
    }

    public int getSig() {
        return this.sig;
    }

    public int getUs() {
        return this.usado;
    }

    public void setUs(int usado) {
        this.usado = usado;
    }

    public void setSig(int sig) {
        this.sig = sig;
    }

    public void addSig(int i) {
        this.sig += i;
    }

    public PanelControl getPanel() {
        return this.panel;
    }

    public String getLab() {
        return this.lab;
    }

    public double getAngulo() {
        return this.angulo;
    }

    public void setAngulo(double angulo) {
        this.angulo = angulo;
        // Wraps the angle into [-180, 180]; e.g. 270 becomes -90.
        while (this.angulo < -180) {
            this.angulo += 360;
        }
        while (this.angulo > 180) {
            this.angulo -= 360;
        }
    }

    /**
     * Pads with zeros to n digits; e.g. id 5, n 4 gives "0101", and id 0 gives n zeros.
     */
    private String decimalABinario() {

        long aux = id;
        String res = "";
        while (aux > 0) {
            res = aux % 2 + res;
            aux /= 2;
        }

        while (res.length() < this.n) {
            res = 0 + res;
        }

        return res;
    }

    /**
     * Each predecessor sits one ring further out, gets an equal share of this amplitude and is
     * centred in its slice; e.g. amplitude 120 at angle 0 with two predecessors gives angles -30
     * and 30, each with amplitude 60.
     */
    public void posicionar() {
        for (Estado t : ant) {
            t.radio = this.radio + 1;
            t.amplitud = amplitud / ant.size();
            t.setAngulo(angulo - 0.5 * amplitud + (ant.indexOf(t) + 0.5) * t.amplitud);
            t.posicionar();
        }
    }

    /**
     * A fixed point (t=1) sits at radius 0. Cycles of length 2 use angles 0 and 180; longer cycles
     * split the circle evenly, e.g. t=4 gives amplitude 90 and angles -135 and -45 for i=0 and 1.
     */
    public void posicionar(int i, int t) {
        radio = t == 1 ? 0 : 1;
        if (t < 3) {
            amplitud = 120;
            setAngulo((i == 0) ? 0 : 180);
        } else {
            amplitud = 360.0 / t;
            setAngulo(-90 + (i - 0.5) * amplitud);
        }
    }

    /**
     * True when every bit of the node's weight is set in the id.
     */
    public boolean coordJ(int j) {
        int temp = vector[j];
        return (id & temp) == temp;
    }

    public Estado siguiente() {
        return tabla[sig];
    }

    /**
     * Returns this state when coordinate j keeps its value in the successor; otherwise returns the
     * state with only that coordinate flipped.
     */
    public Estado siguiente(int j) {
        if (this.coordJ(j) == tabla[sig].coordJ(j)) {
            return this;
        } else {
            return tabla[id ^ vector[j]];
        }
    }  
    
    /**
     * When sub is set, the whole predecessor tree is rotated by the same amount.
     */
    public void rotar(double o, boolean sub) {
        this.setAngulo(this.angulo + o);
        if (sub) {
            for (Estado t : ant) {
                t.rotar(o, true);
            }
        }

    }
}
