class Variable extends Operador{
    int index; // what variable x[index] of n
    Variable(int index){
        this.index = index;
    }
    @Override public String toString(){
        return "x" + index;
    }

    @Override public String toString(String[] x){
        return x[index];
    }
    @Override public String toInfix(Nodo v){
        return v.getNodoArray(index).getId(2);
    }
    @Override public String toHTML(Nodo v){
        return "<i>x</i><sub><FONT SIZE=3>" + v.getNodoArray(index).getId(1) + "</FONT></sub>";
    }
    /**
     * x0 is the most significant of cantNodos bits: for cantNodos=3, index 0 tests mask 4 and
     * index 2 tests mask 1.
     */
    @Override public boolean solve(int cantNodos, int estado){
        int a = (int)Math.pow(2, cantNodos-index-1);
        return (estado & a) == a;
    }
    /**
     * Same mask as solve uses, marking the one input this variable depends on.
     */
    int getDepend(int cantNodos){
        return (int)Math.pow(2, cantNodos-1-index);
    }

}
