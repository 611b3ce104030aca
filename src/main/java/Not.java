/*
 * Wraps one sub-formula and negates it: solve inverts the child's result, the printers prefix the
 * child with NOT, ! or the HTML not sign, and getDepend passes the child's value through.
 */
import java.util.ArrayList;

class Not extends Operador {
	Operador op;

	public Not(Operador op) {
		this.op = op;
	}

	public Not(String formula) {
		// Only the first parsed operand is kept; an empty list leaves op null.
		ArrayList<Operador> array = CalcOperador(formula);
		if (array.size() >= 1) {
			op = array.get(0);
		}
	}

	public String toString() {
		return "NOT(" + op.toString() + ")";
	}

	public String toString(String[] nombres) {
		return "NOT(" + op.toString(nombres) + ")";
	}

	public String toInfix(Nodo nodoR) {
		return "!" + op.toInfix(nodoR);
	}

	@Override
	public String toHTML(Nodo nodoR) {
		return "&not; " + op.toHTML(nodoR);
	}

	@Override
	public boolean solve(int cantNodos, int estado) {
		return !op.solve(cantNodos, estado);
	}

	@Override
	int getDepend(int cantNodos) {
		return op.getDepend(cantNodos);
	}
}
