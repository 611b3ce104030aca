/**
 *
 * @Archivo operadorFalse -  primitiva False (constante) utilizada por el
 Nodo para calcular formulas.
 */
class False extends Operador {

    /**
     *
     * @return false
     */
    @Override
    public boolean solve(int cantNodos, int estado) {
        // A constant, so both operands are ignored.
        return false;
    }

    /**
     *
     * @return string "0"
     */
    @Override
    public String toString() {
        return "0";
    }

    /**
     *
     * @return string "0"
     */
    @Override
    public String toString(String nodos[]) {
        return "0";
    }
    
    @Override
    public String toInfix(Nodo nod) {
        return "0";
    }
    
    @Override
    public String toHTML(Nodo nod) {
        return "0";
    }

    /**
     * Returns 0 for every cantNodos.
     */
    @Override
    int getDepend(int cantNodos) {
        return 0;
    }
}
