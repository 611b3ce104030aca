/**
 * Constant-true operator: solve returns true for any state, every text form is "1", and getDepend
 * returns 0.
 */
class True extends Operador {

	@Override
	public boolean solve(int cantNodos, int estado) {
		return true;
	}
	@Override
	public String toString(){   return "1";}
	@Override
	public String toString(String[] s){   return "1";}
	@Override
	public String toInfix(Nodo n){   return "1";}
	@Override
	public String toHTML(Nodo n){    return "1"; }
	@Override
	int getDepend(int cantNodos) {   return 0;}
}
