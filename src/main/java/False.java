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
    public boolean solve(int X, int Y) {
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
     * Returns 0 for every X.
     */
    @Override
    int getDepend(int X) {
        return 0;
    }
}
