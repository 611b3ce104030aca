import java.util.ArrayList;

/**
 * Holds n-by-n label matrices for the arcs of a Boolean network; cell [i][j] refers to the arc
 * from node i to node j, where node j depends on i.
 */
public class GrafoEt {

    private int n;

    private final byte[][] matriz, matriz2, matrizTemp, matrizDR, mcr, matrizCan, matrizPCan;
    private Grafo gaux;
    private boolean flagMDR;

    /**
     * INFINITO is above -1 and 1, so keeping the smaller label prefers a path with a negative
     * label, then a positive one, then no path.
     */
    final static byte INFINITO = 2;

    final static short ARCO_SIN_ETIQ = 2;

    /**
     * Constructor del objeto GrafoEt a partir del una Red Booleana
     *
     */
    public GrafoEt(RedBooleana redBooleana) {
        this.n = redBooleana.getN();

        // Grafo sizes its arrays from n, so n must already be set when this line runs.
        gaux = new Grafo();

        matriz = new byte[n][n];
        matriz2 = new byte[n][n];
        matrizTemp = new byte[n][n];
        matrizDR = new byte[n][n];
        matrizCan = new byte[n][n];
        matrizPCan = new byte[n][n];
        mcr = new byte[n][n];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                matriz[i][j] = matriz2[i][j] = matrizDR[i][j] = mcr[i][j] = matrizTemp[i][j] = matrizCan[i][j] = matrizPCan[i][j] = (byte) 0;
            }
        }
        flagMDR = true;
        actualizar(redBooleana);
    }

    /**
     * Inicializa los valores de la matriz Temporal a partir de la matriz de RB
     * guardando 2 si la arista existe entre nodos distintos, 1 si es un lazo,
     * y 0 si no existe.
     *
     */
    public void iniciarMT() {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (matriz[i][j] != 0) {
                    matrizTemp[i][j] = (byte) (i != j ? ARCO_SIN_ETIQ : 1);
                } else {
                    matrizTemp[i][j] = (byte) 0;
                }
            }
        }
    }

    /**
     * Coloca el valor <tt>c</tt> en la Matriz Temporal en la posicion [i][j].
     * Es de necesidad que el valor pueda o quiera ser cambiado al original
     * guardado.
     *
     * @param i el indice i en la matriz temporal.
     * @param j el indice j en la matriz temporal.
     * @param c el valor a guardar en dicha posicion.
     * @return en caso de exito, la lista de eventos (el cambio hecho, con el
     * valor anterior, y los cambios forzados), null en caso de error.
     */
    public ArrayList<Evento> setMT(int i, int j, byte c) {
        // Only -1, 0, 1 and 2 are accepted; any other value returns null and leaves the matrix
        // unchanged.
        if (c <= -2 || c >= 3) {
            return null;
        }

        byte aux = matrizTemp[i][j];
        matrizTemp[i][j] = c;

        // The new label is kept only if no node reaches itself with a -1 in mcr; otherwise the old
        // value is restored and null is returned.
        if (verifCReverso()) {
            ArrayList<Evento> eventos = new ArrayList<>();
            eventos.add(new Evento(i, j, aux, c));
            // Every event carries the previous value, so replaying them backwards with undoSetMT
            // restores the matrix.
            eventos.addAll(forzar());
            return eventos;
        } else {
            matrizTemp[i][j] = aux;
        }

        return null;
    }

    /**
     * Coloca el valor <tt>c</tt> en la Matriz Temporal en la posicion [i][j].
     * Es 100% seguro que el valor sea cambiado al original guardado, si se
     * escribe mal tendra que revertir los cambios hechos manualmente.
     *
     * @param i el indice i en la matriz temporal.
     * @param j el indice j en la matriz temporal.
     * @param c el valor a guardar en dicha posicion.
     */
    public void undoSetMT(int i, int j, byte c) {
        // There is no range check and no forcing, so this can leave a state that setMT would
        // reject.
        matrizTemp[i][j] = c;
    }

    /**
     * Devuelve el valor de la matriz que seleccione.
     *
     * @param i el indice i en la matriz temporal.
     * @param j el indice j en la matriz temporal.
     * @param m el indice de matriz que queremos utilizar.
     * @return el valor segun el indice que se paso como parametro. 1 - Matriz
     * de RB. 2 - Matriz Temporal.3 - Matriz DR 4 - Matriz 2. 7 - Matriz Can.
     * 8 - Matriz PCan. -2 para cualquier otro indice.
     */
    public byte valor(int i, int j, int m) {
        // Codes 5 and 6 are not mapped, so they return -2 like any other unknown code.
        switch (m) {
            case 3:
                return matrizDR[i][j];
            case 2:
                return matrizTemp[i][j];
            case 1:
                return matriz[i][j];
            case 4:
                return matriz2[i][j];
            case 7:
                return matrizCan[i][j];
            case 8:
                return matrizPCan[i][j];
        }
        return (byte) -2;
    }

    /**
     * Inicializa los valores de la Matriz a partir del la Red Booleana guardando
     * +/- 1 si existe la arista, y 0 si no.
     *
     * @param RB la red booleana.
     */
    private void actualizarMatriz(RedBooleana RB) {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (RB.getNodo(j).dependeDe(i) != 0) {
                    // The sign comes from the S values: -1 when the source's S is smaller than the
                    // target's, and 1 otherwise, including when they are equal.
                    matriz[i][j] = (byte) (RB.getS(i) < RB.getS(j) ? -1 : 1);
                } else {
                    matriz[i][j] = (byte) 0;
                }

            }
        }
    }

    private void actualizarMatriz2(RedBooleana RB) {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                matriz2[i][j] = RB.getNodo(j).dependeDe(i);
            }
        }
    }

    /**
     * These are snapshots, so later changes to matriz2 or matrizDR do not reach them until this
     * method runs again.
     */
    public void actualizarMatrizCanalyzing() {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                matrizCan[i][j] = matriz2[i][j];
                matrizPCan[i][j] = matrizDR[i][j];
            }
        }
    }

    private void actualizarMDR(RedBooleana RB) {
        if (flagMDR) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    matrizDR[i][j] = 0;
                }
            }
            // Actualizando arcos directos en la MDR
            for (int j : RB.getOrd()) {
                for (int i = 0; i < n; i++) {
                    if (matriz[i][j] != 0) {
                        if (matriz[i][j] > 0) {
                            matrizDR[i][j] = 2;
                        } else {
                            for (int k = 0; k < n; k++) {
                                if (matrizDR[k][i] != 0) {
                                    matrizDR[k][j] = 2;
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // Here matrizDR is not cleared first. A cell that was non-zero and whose new schedule
            // dependency is 0 becomes -2, so the result depends on the previous contents.
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    byte c = RB.getNodo(j).dependeSchedDe(i);
                    if (matrizDR[i][j] == 0 || c != 0) {
                        matrizDR[i][j] = c;
                    } else {
                        matrizDR[i][j] = (byte) -2;
                    }
                }
            }
        }
    }

    public void actualizar(RedBooleana redBooleana) {
        // This must run first because actualizarMDR reads matriz.
        actualizarMatriz(redBooleana);
        actualizarMatriz2(redBooleana);
        actualizarMDR(redBooleana);
    }

    //BP exclusivo de set 
    private ArrayList<Evento> forzar() {
        ArrayList<Evento> eventos = new ArrayList<>();
        // The closure is computed once. Labels forced inside the loop do not feed back into mcr
        // during this pass.
        caminoReverso();

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (etiq(i, j) == ARCO_SIN_ETIQ) {
                    // An unlabelled arc i->j becomes -1 when mcr[j][i] is -1. Otherwise it becomes
                    // 1 when mcr[i][j] holds any path.
                    if (crn(j, i)) {
                        undoSetMT(i, j, (byte) -1);
                        eventos.add(new Evento(i, j, ARCO_SIN_ETIQ, -1));
                    } else if (cr(i, j)) {
                        undoSetMT(i, j, (byte) 1);
                        eventos.add(new Evento(i, j, ARCO_SIN_ETIQ, 1));
                    }
                }
            }
        }

        return eventos;
    }

    private void caminoReverso() {
        iniciarGCReverso();
        byte aux;

        // Cierre tipo Floyd-Warshall con v como nodo intermedio
        for (int v = 0; v < n; v++) {
            for (int j = 0; j < n; j++) {
                for (int i = 0; i < n; i++) {
                    if ((aux = punto(mcr[j][v], mcr[v][i])) < mcr[j][i]) {
                        mcr[j][i] = aux;
                    }
                }
            }
        }
    }

    public int etiq(int i, int j) {
        return matrizTemp[i][j];
    }

    boolean crn(int i, int j) {
        if (mcr[i][j] == -1) {
            return true;
        }
        return false;
    }

    boolean cr(int i, int j) {
        // This is true for -1 as well as 1; only INFINITO counts as having no path.
        if (mcr[i][j] != INFINITO) {
            return true;
        }
        return false;
    }

    void iniciarGCReverso() {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // mcr[i][j] is -1 if arc j->i is labelled -1, otherwise 1 if arc i->j is labelled
                // 1, otherwise INFINITO. Labels 0 and 2 both count as no edge.
                mcr[i][j] = etiq(j, i) == -1 ? -1 : (etiq(i, j) == 1 ? (byte) 1 : INFINITO);
            }
        }
    }

    void iniciarGEReverso() {
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Builds the 0/1 adjacency that Grafo walks: 1 for a reversed -1 arc or a forward
                // 1 arc, and 0 otherwise.
                mcr[i][j] = (etiq(j, i) != -1 && etiq(i, j) != 1) ? (byte) 0 : (byte) 1;
            }
        }
    }

    byte punto(int u, int v) {
        // The result is INFINITO if either step is missing, else -1 if either step is -1, else 1.
        // Example: punto(1,-1) is -1 and punto(1,2) is 2.
        if (u != GrafoEt.INFINITO && v != GrafoEt.INFINITO) {
            return (byte) ((u == -1 || v == -1) ? -1 : 1);
        }
        return GrafoEt.INFINITO;
    }

    private boolean verifCReverso() {
        caminoReverso();
        for (int i = 0; i < n; i++) {
            // A -1 on the diagonal means the node lies on a cycle that carries at least one -1
            // label.
            if (crn(i, i)) {
                return false;
            }
        }
        return true;
    }

    public ComponenteFC calcularSchedule() {
        // mcr must be reset to 0/1 here. After caminoReverso it holds -1, 1 and 2, which are all
        // non-zero, so siguiente would treat every pair as an edge.
        iniciarGEReverso();
        return gaux.cFC();
    }

    private int min(int a, int b) {
        return (a < b) ? a : b;
    }

    /**
     * Num counts the components, and Comp holds one node array per component once cFC has run.
     */
    public class ComponenteFC {

        private int Num;
        public int[][] Comp;

        public ComponenteFC(int n) {
            Comp = new int[n][];
        }
    }

    /**
     * Tarjan's strongly connected components over the non-zero entries of mcr.
     */
    public class Grafo {

        int[] pre;
        int[] low;
        int indice, c;
        PilaInt pila;
        ComponenteFC compoAux;

        public Grafo() {

            // pre and low use -1 to mark a node as unvisited.
            pre = new int[n + 1];
            low = new int[n + 1];
            // pre is set before each push, so a node is pushed at most once per cFC and a capacity
            // of n is enough.
            pila = new PilaInt(n);
        }

        int siguiente(int nodo, int anterior) {
            // ¿Hay alguna arista entre nodo y los sig señalados?
            for (int j = anterior + 1; j < n; j++) {
                if (mcr[nodo][j] != 0) {
                    return j;
                }
            }
            // Si no hay ninguno, se retorna el tamano del array
            return n;
        }

        void fuertementeConexo(int nodo) {
            int sig;
            pre[nodo] = indice;
            low[nodo] = indice;
            indice++;
            pila.push(nodo);

            // operacion siguiente(nodo,anterior) devuelve el sig indice 
            // donde hay una arista atras del nodo 'nodo'
            sig = siguiente(nodo, -1);
            while (sig < n) {
                if (pre[sig] < 0) {
                    fuertementeConexo(sig);
                    low[nodo] = min(low[nodo], low[sig]);
                } else if (pila.search(sig) != (-1)) {
                    low[nodo] = min(low[nodo], pre[sig]);
                }
                sig = siguiente(nodo, sig);
            }

            if (low[nodo] == pre[nodo]) {
                // Pasar a un array // Generar el siguiente compofc.
                int size = pila.size() - pila.search(nodo);
                compoAux.Comp[c] = new int[size];
                for (int j = 0; j < size; j++) {
                    compoAux.Comp[c][j] = pila.pop();
                }
                c++;
            }
        }

        ComponenteFC cFC() {
            indice = c = 0;
            compoAux = new ComponenteFC(n);

            for (int j = 0; j < n; j++) {
                pre[j] = -1;
                low[j] = -1;
            }

            pila.clear();

            for (int j = 0; j < n; j++) {
                compoAux.Comp[j] = null;
            }

            for (int j = 0; j < n; j++) {
                if (pre[j] < 0) {
                    fuertementeConexo(j);
                }
            }

            // Tarjan emits each component after every component reachable from it.
            compoAux.Num = c;
            ordenarPoset(compoAux);

            return compoAux;
        }

        void ordenarPoset(ComponenteFC Comp) {
            // Trims Comp to the Num filled entries and keeps the order in which they were found.
            int[][] compAux = new int[Comp.Num][];
            System.arraycopy(Comp.Comp, 0, compAux, 0, Comp.Num);
            Comp.Comp = compAux;
        }
    }

    private class PilaInt {

        /**
         * ultimo is both the size and the next free slot.
         */
        int ultimo = 0;
        int[] pila;

        public PilaInt(int cantidad) {
            pila = new int[cantidad];
        }

        public int size() {
            return ultimo;
        }

        public void push(int valor) {
            pila[ultimo++] = valor;
        }

        public int search(int valor) {
            for (int i = 0; i < ultimo; i++) {
                if (pila[i] == valor) {
                    return i;
                }
            }

            return -1;
        }

        public int pop() {
            // An empty stack returns -1 instead of throwing.
            if (ultimo > 0) {
                int valor = pila[--ultimo];
                pila[ultimo] = -1;
                return valor;
            }
            return -1;
        }

        public void clear() {
            for (int i = 0; i < pila.length; i++) {
                pila[i] = -1;
            }
            ultimo = 0;
        }

        public int get(int i) {
            return pila[i];
        }
    }

    public void setFlagMDR(boolean flagMDR, BNSimulator simulador) {
        // Changing the flag rebuilds every matrix from the network and repaints, so the drawing
        // shows the new mode.
        this.flagMDR = flagMDR;
        actualizar(simulador.getRB());
        simulador.getPRB().repaint();
    }
    
    public void setFlagMDR(boolean flagMDR, RedBooleana r, PanelDibujo panelRed) {
        this.flagMDR = flagMDR;
        actualizar(r);
        panelRed.repaint();
    }
}
