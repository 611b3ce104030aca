/*
 * Represents a disjunction over any number of sub-formulas held in ops. solve is true when some
 * child is true, getDepend merges the children's values, and the three printers join the children
 * with commas, | or the HTML or sign.
 */
import java.util.ArrayList;
import java.util.Arrays;

class Or extends Operador {
	ArrayList<Operador> ops;

	/**
	 * Each constructor copies the operands into a fresh list, so later changes to the caller's
	 * list or array do not reach ops.
	 */
	public Or(Operador[] operadores) {
		ops = new ArrayList<Operador>();
		ops.addAll(Arrays.asList(operadores));
	}

	public Or(ArrayList<Operador> operadores) {
		ops = new ArrayList<Operador>();
		ops.addAll(operadores);
	}

	public Or(String formula) {
		ArrayList<Operador> array = CalcOperador(formula);
		ops = new ArrayList<Operador>();
		ops.addAll(array);
	}

	public String toString() {
		boolean primero = true;
		String s = "OR(";
		for (Operador op : ops) {
			if (!primero) {
				s += ",";
			} else {
				primero = false;
			}
			s += op.toString();
		}
		return s + ")";
	}

	public String toString(String[] nombres) {
		boolean primero = true;
		String s = "OR(";
		for (Operador op : ops) {
			if (!primero) {
				s += ",";
			} else {
				primero = false;
			}
			s += op.toString(nombres);
		}
		return s + ")";
	}

	@Override
	public String toInfix(Nodo nodoR) {
		boolean first = true;
		String s = "(";
		for (Operador o : ops) {
			if (first == false) {
				s += " | ";
			} else {
				first = false;
			}
			s += o.toInfix(nodoR);
		}
		return s + ")";
	}

	@Override
	public String toHTML(Nodo nodoR) {
		boolean primero = true;
		String s = "(";
		for (Operador op : ops) {
			if (!primero) {
				s += " &or; ";
			} else {
				primero = false;
			}
			s += op.toHTML(nodoR);
		}
		return s + ")";
	}

	@Override
	boolean solve(int cantNodos, int estado) {
		// Stops at the first true child; an empty list gives false.
		for (Operador op : ops) {
			if (op.solve(cantNodos, estado)) {
				return true;
			}
		}
		return false;
	}

	@Override
	int getDepend(int cantNodos) {
		// Bitwise OR, so a bit set in any child's result is set here; with no children the result
		// is 0.
		int depend = 0;
		for (Operador op : ops) {
			depend |= op.getDepend(cantNodos);
		}
		return depend;
	}

}
