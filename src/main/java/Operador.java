/*
 * Defines the operations every formula node supports and parses prefix text such as
 * AND(x1,NOT(x2)) into a tree of nodes. ConstruirFormula picks a node type from the first
 * character, strips the operator prefix and closing parenthesis, and hands the argument list to
 * CalcOperador. CalcOperador cuts that list at top-level commas found by Limite and parses each
 * piece recursively. Nested AND, OR and XOR children of the same kind are merged into the parent's
 * operand list.
 */
import java.util.ArrayList;

abstract class Operador {

	abstract boolean solve(int cantNodos, int estado);

	abstract String toString(String[] nombres);

	abstract int getDepend(int cantNodos);

	abstract String toInfix(Nodo nodoR);

	abstract String toHTML(Nodo nodoR);

	static Operador ConstruirFormula(String formula) {
		Operador o;
		String s;
		ArrayList<Operador> aux;
		ArrayList<Operador> ops;
		int largo = formula.length();
		int n;
		char c = formula.charAt(0);
		switch (c) {
		case 'x': // variable
			// The digits after x give the variable index, so x12 becomes Variable(12).
			s = formula.substring(1, largo);
			n = Convertir(s);
			o = new Variable(n);
			break;
		case 'A': // AND
			// Four characters skip AND( and largo - 1 drops the closing parenthesis; OR( below
			// needs only three.
			s = formula.substring(4, largo - 1);
			aux = CalcOperador(s);
			// si la operacion es un AND entonces se "absorve"
			ops = new ArrayList<Operador>();
			for (Operador op : aux) {
				if (op instanceof And) {
					ops.addAll(((And) op).ops);
				} else {
					ops.add(op);
				}
			}
			o = new And(ops);
			break;
		case 'O': // OR
			s = formula.substring(3, largo - 1);
			aux = CalcOperador(s);
			ops = new ArrayList<Operador>();
			for (Operador op : aux) {
				if (op instanceof Or) {
					ops.addAll(((Or) op).ops);
				} else {
					ops.add(op);
				}
			}
			o = new Or(ops);
			break;
		case 'I': // IND (indeterminacion)
			s = formula.substring(4, largo - 1);
			o = new Ind(s);
			break;
		case 'N': // NOT operator
			s = formula.substring(4, largo - 1);
			ArrayList<Operador> l = CalcOperador(s);
			if (l.get(0) instanceof Not) {
				// Doble negacion
				o = ConstruirFormula(s.substring(4, largo - 6));
			} else {
				o = new Not(s);
			}
			break;
		case 'X':
			s = formula.substring(4, largo - 1);
			aux = CalcOperador(s);
			ops = new ArrayList<Operador>();
			for (Operador op : aux) {
				if (op instanceof Xor) {
					ops.addAll(((Xor) op).ops);
				} else {
					ops.add(op);
				}
			}
			o = new Xor(ops);
			break;
		case '0':
			o = new False();
			break;
		case '1':
			o = new True();
			break;
		// An unrecognised first character yields False rather than an error.
		default:
			o = new False();
		}
		return o;
	}

	/**
	 * Reads leading digits only and stops at the first other character, so 12) gives 12 and an
	 * empty or digitless string gives 0.
	 */
	static int Convertir(String s) {
		int largo = s.length();
		int n = 0;
		for (int k = 0; k < largo; k++) {
			if (Character.isDigit(s.charAt(k))) {
				n = n * 10 + s.charAt(k) - '0';
			} else {
				k = largo;
			}
		}
		return n;
	}

	/**
	 * Example: x1,AND(x2,x3) is first cut at index 2, giving x1, and resumes at 3; the AND piece
	 * has no top-level comma, so Limite returns its full length and the loop ends after two
	 * operands.
	 */
	static ArrayList<Operador> CalcOperador(String s) {
		int largo = s.length();
		int limitee, limiten;
		String sub;
		ArrayList<Operador> ops = new ArrayList<Operador>();
		int i = 0;
		while (i < largo) {
			sub = s.substring(i, largo);
			limiten = Limite(sub);
			limitee = i + limiten;
			sub = s.substring(i, limitee);
			ops.add(ConstruirFormula(sub));
			i = limitee + 1;
		}
		return ops;

	}

	// Devuelve la posicion de la primera ',' o ')' fuera de parentesis
	static int Limite(String s) {
		int i = 0;
		int cantpar = 0;
		boolean fin = false;

		while (i < s.length() && !fin) {
			if (cantpar == 0 && (s.charAt(i) == ',' || s.charAt(i) == ')')) {
				fin = true;
			} else {
				if (s.charAt(i) == '(') {
					cantpar++;
				}
				if (s.charAt(i) == ')') {
					cantpar--;
				}
				i++;
			}
		}
		return i;
	}

}
