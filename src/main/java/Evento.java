/**
 * Carries the values of one event, with the kind recorded in tipo; the class has no setters, and
 * each constructor fills only the fields its kind uses.
 */
public class Evento {

    private int posX;
    private int posY;
    private int etAnterior;
    private int etNueva;
    /**
     * -1 for the position and label constructor; the others set 0 to 3.
     */
    private int tipo = -1;
    private int estAnt = 0;
    private boolean label;
    private Dinamica.Atractor atractor = null;
    /**
     * Kept at 40 unless the tipo 2 constructor sets it.
     */
    private int distancia = 40;
    private double angulo;
    private double amplitud;
    private Estado estado = null;

    public Evento(int posX, int posY, int etAnterior, int etNueva) {
        this.posX = posX;
        this.posY = posY;
        this.etAnterior = etAnterior;
        this.etNueva = etNueva;
    }

    /**
     * tipo 0: only a state number is recorded.
     */
    public Evento(int estado) {
        this.tipo = 0;
        this.estAnt = estado;
    }

    /**
     * tipo 1: a label flag for an attractor.
     */
    public Evento(boolean label, Dinamica.Atractor control) {
        tipo = 1;
        this.label = label;
        this.atractor = control;
    }
    
    /**
     * tipo 2: a distance and angle for an attractor.
     */
    public Evento(int distancia, double angulo, Dinamica.Atractor control) {
        tipo = 2;
        this.distancia = distancia;
        this.angulo = angulo;
        this.atractor = control;
    }
    
    /**
     * tipo 3: an angle and amplitude for a state within an attractor.
     */
    public Evento(double angulo, double amplitud, Estado estado, Dinamica.Atractor control) {
        tipo = 3;
        this.angulo = angulo;
        this.amplitud = amplitud;
        this.estado = estado;
        this.atractor = control;
    }

    public int posX() {
        return this.posX;
    }

    public int posY() {
        return this.posY;
    }

    public int etAnterior() {
        return this.etAnterior;
    }

    public int etNueva() {
        return this.etNueva;
    }

    public int tipo() {
        return this.tipo;
    }

    public int estAnt() {
        return this.estAnt;
    }
    
    public int distancia() {
        return this.distancia;
    }
    
    public boolean label() {
        return this.label;
    }
    
    public Dinamica.Atractor atractor() {
        return this.atractor;
    }
    
    public Estado estado() {
        return this.estado;
    }
    
    public double angulo() {
        return this.angulo;
    }
    
    public double amplitud() {
        return this.amplitud;
    }
}
