/*
 * Builds the full state-transition table of a Boolean network with N nodes and 2^N states, then
 * finds its attractors and lays out their basins. The constructor creates one Estado per state id
 * and fills each state's successor with either the sequential update (calcularPalabra) or the
 * schedule-based update (calcularSchedule), chosen by rb.getPalabra(). calcularDinamica then walks
 * successor chains to find cycles, records predecessor lists and sorts the attractors by cycle
 * length. posicionarEstado runs last because it needs both the cycle angles set during detection
 * and the pruned predecessor trees.
 */
import java.util.ArrayList;

public final class Dinamica {
    /**
     * Number of network nodes; NN is the number of states, 2^N.
     */
    private int N;
    private int NN;
    /**
     * Indexed by state id; every Estado shares this array to resolve its successor.
     */
    private Estado[] tabla;
    private RedBooleana rb;
    private ArrayList<Atractor> atractores;
    /**
     * Per-node weight: a state's id is the sum of the weights of its coordinates that are on.
     */
    private int[] vector;

    public Dinamica(RedBooleana rb) {
        this.rb = rb;
        this.N = this.rb.getN();
        this.NN = this.power2(N);
        this.tabla = new Estado[NN];
        this.vector = rb.vector;

        for (int id = 0; id < this.NN; id++) {
            this.tabla[id] = new Estado(id, this.N, this.tabla, this.rb);
        }

        if (rb.getPalabra()) {
            this.calcularPalabra();
        } else {
            this.calcularSchedule();
        }
        this.calcularDinamica();
        posicionarEstado();
    }
    
    public ArrayList<Atractor> atractores() {
        return this.atractores;
    }

    /**
     * Lays out each basin from its cycle outwards.
     */
    private void posicionarEstado() {
        for (Atractor attractor : atractores) {
            attractor.posicionarValle();
        }
    }

    /**
     * Updates the nodes one at a time in rb.getOrd() order, each using the partially updated
     * state, so later nodes already see earlier nodes' new values. A coordinate is switched on by
     * adding its weight and off by subtracting it, only when its value actually changes.
     */
    private void calcularPalabra() {
        Estado siguiente;
        for (Estado estado : this.tabla) {
            siguiente = estado;
            for (int nod : rb.getOrd()) {
                if (rb.getNodo(nod).calcularFormula(siguiente) == 1) {
                    if (!siguiente.coordJ(nod)) {
                        siguiente = this.tabla[siguiente.getId() + vector[nod]];
                    }
                } else {
                    if (siguiente.coordJ(nod)) {
                        siguiente = this.tabla[siguiente.getId() - vector[nod]];
                    }
                } 
            }
            estado.setSig(siguiente.getId());
        }
    }

    /**
     * Successors start at 0 and, for each node whose next value is 1, that node's weight is added.
     * Inputs are split by the graph entry for (k, nod): 0 or -2 marks an input that does not
     * affect nod (nodep), anything else one that does (dep). The formula is evaluated once per
     * combination of dep coordinates, and the result is copied to all 2^n_nodep states that share
     * those coordinates.
     */
    private void calcularSchedule() {

        int n_dep, n_nodep, m;
        int[] dep = new int[N];
        int[] nodep = new int[N];
        Estado temp, sig;

        for (Estado estado : this.tabla) {
            estado.setSig(0);
        }

        for (int nod : rb.getOrd()) {

            n_dep = 0;
            n_nodep = 0;

            for (int k = 0; k < N; k++) {
                if ((rb.getGrafo().valor(k, nod, 3) == 0) || (rb.getGrafo().valor(k, nod, 3) == -2)) {
                    nodep[n_nodep++] = k;
                } else {
                    dep[n_dep++] = k;
                }
            }

            m = power2(n_dep);
            int d = power2(n_nodep);

            for (int k = 0; k < m; k++) {

                // State whose coordinates are those of dep selected by k, all others off.
                temp = calcNumero(k, dep, n_dep);
                // Nodes scheduled before nod take their value from temp's successor as accumulated
                // so far.
                sig = calcMedio(temp, nod);

                if (rb.getNodo(nod).calcularFormula(sig) == 1) {

                    for (int l = 0; l < d; l++) {

                        sig = calcNumero(l, nodep, n_nodep);
                        // temp and sig set disjoint coordinates, so adding their ids gives the
                        // full state id.
                        this.tabla[temp.getId() + sig.getId()].addSig(vector[nod]);
                    }
                }
            }
        }
    }

    /**
     * Bit k of n selects coordinate posicion[k]; e.g. n=3 with posicion {0,2} gives
     * vector[0]+vector[2].
     */
    private Estado calcNumero(int n, int[] posicion, int num) {
        int result = 0;
        for (int k = 0; k < num; k++) {
            if (bina(n, k) == 1) {
                result += vector[posicion[k]];
            }
        }

        return tabla[result];
    }

    private int bina(int num, int pos) {
        return (num >> pos) % 2;
    }

    /**
     * Coordinates of nodes with a schedule value at least that of posicion come from entrada; the
     * rest come from entrada's current successor.
     */
    private Estado calcMedio(Estado entrada, int posicion) {
        int resultado = 0;
        for (int j = 0; j < this.N; j++) {
            if (rb.getS(j) >= rb.getS(posicion)) {
                resultado += (entrada.coordJ(j)) ? vector[j] : 0;
            } else {
                resultado += (entrada.siguiente().coordJ(j)) ? vector[j] : 0;
            }
        }
        return tabla[resultado];
    }

    /**
     * Valid for n up to 30, since the result is an int.
     */
    private int power2(int n) {
        return 1 << n;
    }

    /**
     * usado codes: 0 unvisited, negative numbers are step numbers of the current walk, 2
     * transient, 3 on a cycle.
     */
    private void calcularDinamica() {
        this.atractores = new ArrayList<>(); //Creo la lista de atractores.
        int k;

        this.limpiarValles();
        this.vaciarCola();
        this.limpiarUsado();

        /* Se prepara el arreglo de estado para armar el grafo de dependencia*/
        Estado sig, tmp, fin;
        for (int inicio = 0; inicio < NN; inicio = this.sgteSinUso(inicio)) {
            fin = this.tabla[inicio];
            k = -1;
            // Each state is visited once here, so it is added only once to its successor's
            // predecessor list.
            while (fin.getUs() == 0) {
                fin.setUs(k); //Le asigna el numero de paso.
                k--;
                fin.siguiente().getAnt().add(fin);
                fin = fin.siguiente();
            }
            // A negative mark means the walk closed on itself. Example: A=-1, B=-2, C=-3, and C
            // leads to B; k ends at -4, so the length is -2-(-4)=2 (B and C).
            if (fin.getUs() < 0) {
                k = fin.getUs() - k;//k sería el largo del ciclo;
                this.agregarAtractor(fin, k);
                for (int j = 0; j < k; j++) {
                    fin.posicionar(j, k);
                    fin.setUs(3);    //ES UN ESTADO DE CICLO.
                    fin = fin.siguiente();
                }
            }
            //Marca los estados transientes con 2.
            fin = this.tabla[inicio];
            // Stops at the first cycle state or a state marked on an earlier walk.
            while (fin.getUs() < 0) {
                fin.setUs(2);
                fin = fin.siguiente();
            }
        }
        
        // Removes the link from each cycle state to its successor's predecessor list, so the lists
        // form trees rooted on the cycle and the recursive posicionar ends; for a fixed point it
        // removes the state from its own list.
        for (Atractor a : atractores) {
            tmp = a.rep;
            sig = tmp.siguiente();
            for (int j = 0; j < a.largo; j++) {
                sig.getAnt().remove(tmp);
                tmp = sig;
                sig = tmp.siguiente();
            }
        }
    }

    private void limpiarValles() { 
        for (int id = 0; id < this.NN; id++) {
            this.tabla[id].getAnt().clear();
        }
    }

    private void vaciarCola() {
        this.atractores.clear();
    }

    private void limpiarUsado() {
        for (int id = 0; id < this.NN; id++) {
            this.tabla[id].setUs(0);  //Se prepara el arreglo.
        }
    }

    /**
     * Returns NN when no unvisited state remains, which ends the outer loop.
     */
    private int sgteSinUso(int j) {
        for (j = j + 1; j < NN; j++) {
            if (this.tabla[j].getUs() == 0) {
                return j;
            }
        }

        return NN;
    }

    /**
     * Inserts before the first attractor with length >= n, keeping the list ascending by length;
     * e.g. lengths [1,3] with n=3 gives [1,3(new),3].
     */
    private void agregarAtractor(Estado tmp, int n) {
        Atractor a = new Atractor(tmp, n);

        if (atractores.isEmpty()) {
            atractores.add(a);
        } else {
            int k = 0;
            for (Atractor attractor : atractores) {
                if (attractor.largo < n) {
                    k++;
                } else {
                    break;
                }
            }
            atractores.add(k, a);
        }
    }

    public class Atractor {
        /**
         * Any one state of the cycle; largo is the cycle length.
         */
        private Estado rep;
        private int largo;
        private PanelControl control = null;

        public Atractor(Estado rep, int largo) {
            this.rep = rep;
            this.largo = largo;
        }

        /**
         * Relies on the angles and amplitudes set by posicionar(j, k) during detection.
         */
        public void posicionarValle() {
            Estado sig = rep;
            for (int k = 0; k < largo; k++) {
                sig.posicionar();
                sig = sig.siguiente();
            }
        }

        public Estado rep() {
            return this.rep;
        }

        public int largo() {
            return this.largo;
        }

        public PanelControl control() {
            return this.control;
        }

        public void setControl(PanelControl control) {
            this.control = control;
        }
    }
}
