/*
 * N-ary exclusive-or node of a formula tree. It holds a list of operand operators, prints them in
 * prefix, named, infix and HTML forms, evaluates their parity on a state, and reports the union of
 * the variables they depend on.
 */
import java.util.ArrayList;
import java.util.Arrays;

class Xor extends Operador{
    ArrayList<Operador> ops;
    public Xor(Operador[] all){
        ops=new ArrayList();
        ops.addAll(Arrays.asList(all));
    }
    public Xor(ArrayList<Operador> all){
        ops=new ArrayList();
        ops.addAll(all);
    }
    public Xor(String str){
        ArrayList<Operador> all= CalcOperador(str);
        ops=new ArrayList();
        ops.addAll(all);
    }
    @Override public String toString(){
        String ret="XOR(";
        // c is 1 only before the first operand, so separators go between operands and none comes
        // first; the other printers use the same flag.
        int c=1;
        for(Operador o:ops){
            if(c==0) ret+=",";
            else c=0;
            ret+=o.toString();
        }
        return ret+")";
    }
    @Override public String toString(String[] x){
        String ret="XOR(";
        int c=1;
        for(Operador o:ops){
            if(c==0) ret+=",";
            else c=0;
            ret+=o.toString(x);
        }
        return ret+")";
    }
    @Override public String toInfix(Nodo v){
        String ret="(";
        int c=1;
        for(Operador o:ops){
            if(c==0) ret+=" ^ ";
            else c=0;
            ret+=o.toInfix(v);
        }
        return ret+")";
    }

    @Override public String toHTML(Nodo v){
        String ret="(";
        int c=1;
        for(Operador o:ops){
            if(c==0) ret+=" &#8891; ";
            else c=0;
            ret+=o.toHTML(v);
        }
        return ret+")";
    }
    /**
     * Flips val for each true operand, so the result is true when an odd number of operands are
     * true: three true gives true, two gives false, and an empty list gives false.
     */
    @Override boolean solve(int cantNodos,int estado){
        boolean val=false;
        for(Operador o:ops){
            if(o.solve(cantNodos, estado)) val=!val;
        }
        return val;
    }
    /**
     * Union of operand masks: x0 and x2 with cantNodos=3 give 4|1 = 5.
     */
    int getDepend(int cantNodos){
        int x=0;
        for(Operador o:ops){
            x|=o.getDepend(cantNodos);
        }
        return x;
    }
}
