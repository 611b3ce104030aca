import java.util.ArrayList;
import java.util.Arrays;

class And extends Operador {
	/**
	 * List of operands
	 */
	ArrayList<Operador> ops;
	/**
	 * Constructs an AND operator from a list of arguments
	 * @param args Array of arguments
	 */
	public And(Operador args[]){
		// Copies the array, so later changes to the caller's array do not alter this operator.
		ops = new ArrayList<Operador>();
		ops.addAll(Arrays.asList(args));
	}
	/**
	 * Constructs an AND operator from a list of arguments
	 * @param list List of arguments
	 */
	public And(ArrayList<Operador> list){
		// Copies into a new list, so the caller's list can change without affecting this operator.
		ops = new ArrayList<Operador>();
		ops.addAll(list);
	}
	
	public And(String s) {
		ArrayList<Operador> temp = CalcOperador(s);
		ops = new ArrayList<Operador>();
		ops.addAll(temp);
	}
	
	public String toString(){
		boolean primero=true;
		String cadena = "AND(";
		// Operands are joined by commas; with no operands the result is AND().
		for (Operador op : ops){
			if (!primero)
				cadena += ",";
			else
				primero = false;
			cadena+=op.toString();
		}
		return cadena+")";
	}
	
	public String toString(String vars[]){
		boolean primero=true;
		String cadena = "AND(";
		for (Operador op : ops){
			if (!primero)
				cadena += ",";
			else
				primero = false;
			cadena+=op.toString(vars);
		}
		return cadena+")";
		}
	
	public String toInfix(Nodo gen){
		boolean primero=true;
		String cadena = "(";
		for (Operador op : ops){
			if (!primero)
				cadena += " & ";
			else
				primero = false;
			cadena+=op.toInfix(gen);
	}
	return cadena+")";
	}
	
	public String toHTML(Nodo gen){
		boolean primero=true;
		String cadena = "(";
		for (Operador op : ops){
			if (!primero)
				cadena += " &and; ";
			else
				primero = false;
			cadena+=op.toHTML(gen);
	}
	return cadena+")";
	}
	
	/**
	 * Stops at the first false operand; an empty operand list yields true.
	 */
	boolean solve(int cantNodos, int estado) {
		for (Operador op : ops)
			if(!op.solve(cantNodos,estado))
			return false;
		return true;
	}
	
	// Union of the dependency bits of all operands
	int getDepend(int cantNodos){
		int dep = 0;
		for (Operador op:ops)
			dep |= op.getDepend(cantNodos);
		return dep;
	}
}
