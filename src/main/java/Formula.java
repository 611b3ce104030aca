/*
 * Holds a propositional formula over n numbered variables as an Operador tree, and builds on
 * demand its truth table, the variables it depends on and a simplified equivalent. Text is first
 * turned into a canonical prefix string (AND(, OR(, XOR(, NOT(, IND(, x plus a variable index, 0,
 * 1). That string comes either from a prefix syntax (fbf1) or from an infix syntax with &, |, ^, !
 * and %I( (fbf2); variable names are matched against the ids held by the Nodo, and the string is
 * passed to Operador.ConstruirFormula. The cached fields start at -1 or null and are filled by
 * table(), dependencias() and clean(). clean() needs both the table and the dependencies, because
 * CrearLista reads them to build a sum of products or a product of sums. Whenever op is replaced,
 * every cache must be reset, as cambiarTipoFormula does.
 */
import java.util.ArrayList;

import javax.swing.JOptionPane;

//Clase que se usar√° para guardar las formulas
public class Formula {
	
	/**
	 * Root of the expression that solve, toString and the renderers delegate to; it is null when
	 * the text constructor rejected its input, which operadorIsNull reports.
	 */
	private Operador op;
	/**
	 * Equivalent formula built by clean() from the truth table; null until first requested and
	 * again after op changes.
	 */
	private Formula normal;
	private Formula sched;
	/**
	 * esEnLista reads variable ids from it to map a written name to its index; the operator
	 * constructor leaves it null.
	 */
	private Nodo node;
	/**
	 * Number of variables; assignment ids run from 0 to 2^n-1, with x0 on the highest bit (see
	 * CoordJ).
	 */
	private int n;
	//Todos estos atributos se calculan de manera "lazy" (justo cuando se necesitan)
	private int gr;//grado (n por cierto)
	private int gr2;//grado relevante (con dep2)
	/**
	 * Count of 1 entries in tabla; -1 is the flag table() tests to know the table is not built
	 * yet.
	 */
	private int unos;
	private byte[] tabla;
	/**
	 * Holds 0 or 2 after dependencias(), and may also hold 1, -1 or -2 after dependencias2().
	 */
	private byte[] dependencias;//dependencias de cada varible (distinto de 0 si depende)
	private int dep2; //para ver si se han calculado las dep2: -1= noCalculadas, 0=calculadas
	
	
	//CONSTRUCTORES
	//Constructor por Copia
	Formula(Formula f2) {
		// The copy shares f2's Operador object but starts with every cache cleared, so it
		// recomputes table and dependencies on first use.
		this.op = f2.op;
		this.n = f2.n;
		node = f2.node;
		normal = null;
		sched = null;
		unos=-1;
		tabla=null;
		gr=-1;
		dependencias=null;
		gr2=-1;
		dep2 = -1;
	}
	
	//Constructor para los operadores directamente
	Formula(int n, Operador op) {
		this.n=n;
		this.op=op;
		node = null;
		normal = null;
		sched = null;
		unos=-1;
		tabla=null;
		gr=-1;
		dependencias=null;
		gr2=-1;
		dep2 = -1;
	}
	
	//Constructor por un String (con fbf1 o fbf2)
	Formula(int n, String texto, int usarfbf, Nodo node) {
		this.n=n;
		this.node = node;
		String fbf = null;
		// Value 1 selects the prefix parser with keyword case normalisation and value 2 the infix
		// parser; any other value leaves fbf null and the text is reported as not well-formed.
		switch (usarfbf) {
		case 1:
			fbf = fbf1(true, texto);
			break;
		case 2:
			fbf = fbf2(texto);
			break;
		default:
			break;
		}
		// On failure op stays null; later calls such as solve or toString dereference op, so
		// callers check operadorIsNull first.
		if (fbf==null) {
			JOptionPane.showMessageDialog(null, texto + " is not a "
					+ "well-formed formula", "Bad-formed formula", JOptionPane.ERROR_MESSAGE);
		}
		op = fbf!=null ? Operador.ConstruirFormula(fbf) : null;
		normal = null;
		sched = null;
		unos=-1;
		tabla=null;
		gr=-1;
		dependencias=null;
		gr2=-1;
		dep2 = -1;
	}

	//Constructor por una tabla
	Formula(int n, byte[] table, Nodo node) {
		// table must hold 2^n entries of 0 or 1 in assignment-id order. It is copied, and unos is
		// counted here so that a later table() keeps this table instead of recomputing it.
		this.n=n;
		this.node = node;
		unos = 0;
		int l = table.length;
		tabla = new byte[l];
		for (int i = 0; i < l; i++) {
			tabla[i] = table[i];
			unos += table[i];//Calculo de unos
		}
		normal = null;
		sched = null;
		// CrearLista picks its relevant variables from dependencias, so every variable is marked
		// relevant here. gr and dependencias are reset afterwards so that dependencias() later
		// recomputes them from the new op.
		gr=n;//dependencias
		dependencias = new byte[n];
		for (int i = 0; i < n; i++) {
			dependencias[i] = 1;
		}
		// A constant table leaves CrearLista no term of the rarer value to pick, so the constants
		// are built directly.
		if (unos==0) {
			op = new False();
		} else if (unos==l) {
			op = new True();
		} else {
			op = CrearLista();
		}
		gr=-1;
		dependencias = null;
		gr2=-1;
		dep2 = -1;
	}
	
	
	//M…TODOS...
	//Metodos para crear Strings...
	public String toString() {
		return op.toString();
	}
	
	public String toString(String[] variableNames) {
		return op.toString(variableNames);
	}
	
	/**
	 * Renders through op; for a top-level And, Or or Xor it drops the first and last character of
	 * that text, and other operators are returned as rendered.
	 */
	public String toInfix(Nodo node) {
		String s = op.toInfix(node);
		if (op instanceof And) {
			return s.substring(1, s.length()-1);
		} else if (op instanceof Or) {
			return s.substring(1, s.length()-1);
		} else if (op instanceof Xor) {
			return s.substring(1, s.length()-1);
		}
		return s;
	}
	
	public String toHTML(Nodo node) {
		String s = op.toHTML(node);
		if (op instanceof And) {
			return s.substring(1, s.length()-1);
		} else if (op instanceof Or) {
			return s.substring(1, s.length()-1);
		} else if (op instanceof Xor) {
			return s.substring(1, s.length()-1);
		}
		return s;
	}
	
	
	//Metodo para calcular la solucion de la formula a un problema
	public boolean solve(int id) {
		// id is an assignment number in 0..2^n-1 whose highest bit is x0.
		return op.solve(n,id);
	}
	
	public boolean solve(Estado e) {
		return op.solve(n,e.getId());
	}
	
	public boolean operadorIsNull() {
		return op==null;
	}
	

	//table() -> table of the original expression
	public void table() {
		// Runs only while unos is -1. Example with n=2 and AND(x0,x1): only id 3 solves, which
		// gives tabla {0,0,0,1} and unos 1.
		if (unos==-1) {
			unos = 0;
			int l = (int) Math.pow(2, n);
			tabla = new byte[l];
			for (int i = 0; i < l; i++) {
				if (solve(i)) {
					tabla[i]=1;//Calculo de unos
				} else {
					tabla[i]=0;
				}
				unos += tabla[i];
			}
		}
	}
	
	/**
	 * Returns the cached array itself, so a caller's writes change the cached table.
	 */
	public byte[] getTabla() {
		table();
		return tabla;
	}
	
	
	//clean() -> "normal" formula
	public void clean() {
		// The table and dependencias must be ready because CrearLista reads tabla, unos and
		// dependencias; the result stays cached until op changes.
		int l = (int) Math.pow(2, n);
		if (normal==null) {
			table();
			dependencias();
			if (unos==0) {
				normal = new Formula(n, new False());
			} else if (unos==l) {
				normal = new Formula(n, new True());
			} else {
				normal = new Formula(n,CrearLista());
			}
		}
	}

	/**
	 * Builds a two-level formula from tabla that covers the rarer value desea. With at most half
	 * ones it gives an OR of AND terms over the 1 entries; otherwise it gives an AND of OR clauses
	 * over the 0 entries. Each candidate is a pair (J, i): J masks the fixed variables and i holds
	 * their values.
	 */
	private Operador CrearLista() {
		ArrayList<Integer> ternaJ = new ArrayList<Integer>();//lista de todos los nÚmeros que cumplen R
		ArrayList<Integer> ternaI = new ArrayList<Integer>();
		int l = (int)Math.pow(2, n);
		// Example: n=2 and tabla {0,0,0,1} give unos 1 and l/2 = 2, so desea is 1.
		int desea = unos<=l/2 ? 1 : 0;
		int[] variablesRele = new int[n+1];
		int[] listaFija = new int[n+1];
		int defVar = 0;
		// variablesRele receives the 1-based indices of variables with nonzero dependencias, in
		// increasing order, and defVar counts them.
		for (int i = 1; i <= n; i++) {
			if (dependencias[i-1]!=0) {
				variablesRele[defVar++] = i;
			}
		}
		// Each nonzero j selects a subset of the relevant variables, and CalcNumero widens it to
		// the n-bit mask J. j counts down and each match is inserted at the front, so the lists
		// end in ascending j order.
		for (int j = (int) Math.pow(2, defVar)-1; j > 0 ; j--) {
			int J = CalcNumero(j, variablesRele,defVar);
			int numero = 0;
			for (int i = 1; i <= n; i++) {
				if (CoordJ(J, i) == 1) {
					listaFija[numero++] = i;
				}
			}
			int maxI = (int) Math.pow(2, numero);
			for (int I = 0; I < maxI ; I++) {
				int i = CalcNumero(I, listaFija, numero);
				if (tabla[i]==desea) {
					ternaJ.add(0,J);
					ternaI.add(0,i);
				}
			}
		}
		int longitudT = ternaJ.size();
		int[] terna = new int[longitudT];
		// terna marks discarded candidates with -1. A candidate that passes SeQueda removes every
		// later one whose fixed variables include its own with equal values, since that cube lies
		// inside it.
		for (int i = 0; i < longitudT-1; i++) {
			if (terna[i]==0) {
				if (SeQueda(ternaJ.get(i), ternaI.get(i), defVar, desea, variablesRele)) {
					for (int j = i+1; j < longitudT; j++) {
						if (terna[j]==0) {
							if (Contiene(ternaJ.get(i), ternaI.get(i), ternaJ.get(j), ternaI.get(j))) {
								terna[j] = -1;
							}
						}
					}
				}else {
					terna[i] = -1;
				}
			}
		}
		ArrayList<Integer> terna2 = new ArrayList<Integer>();
		ArrayList<Integer> dimens2 = new ArrayList<Integer>();//lista de todos los nÚmeros que cumplen R
		// The survivors are kept: terna2 gets their masks and dimens2 their values.
		for (int i = 0; i<longitudT; i++) {
			if (terna[i]==0) {
				terna2.add(ternaJ.get(i));
				dimens2.add(ternaI.get(i));
			}
		}
		int longitud = terna2.size();
		if (longitud>1) {
			ArrayList<Operador> listaF = new ArrayList<Operador>();
			for (int i = 0; i < longitud; i++) {
				Operador op2 = null;
				int cantidad = 0;
				// cantidad counts the term's literals; a single literal is emitted bare rather
				// than inside a one-element And or Or.
				for (int j = 1; j <= n; j++) {
					if (CoordJ(terna2.get(i), j)==1) {
						cantidad++;
					}
				}
				if (cantidad>1) {
					ArrayList<Operador> variables = new ArrayList<Operador>();
					for (int j = 1; j <= n; j++) {
						if (CoordJ(terna2.get(i), j)==1) {
							Operador literal;
							// A literal is negated when the variable's bit differs from desea, so
							// an AND term is true exactly on its cube and an OR clause is false
							// exactly on it. Example: desea 1 with J=3 and i=2 gives
							// AND(x0,NOT(x1)).
							if (CoordJ(dimens2.get(i), j)!=desea) {
								literal = new Not(new Variable(j-1));
							}else {
								literal = new Variable(j-1);
							}
							variables.add(literal);
						}
					}
					if (desea==1) {
						op2 = new And(variables);
					}else {
						op2 = new Or(variables);
					}
				}else {
					for (int j = 1; j <= n; j++) {
						if (CoordJ(terna2.get(i), j)==1) {
							if (CoordJ(dimens2.get(i), j)!=desea) {
								op2 = new Not(new Variable(j-1));
							} else {
								op2 = new Variable(j-1);
							}
						}
					}
				}
				listaF.add(op2);	
			}
			// Terms are joined by Or when covering ones and by And when covering zeros.
			if (desea==1) {
				return new Or(listaF);
			}else {
				return new And(listaF);
			}
		} else {
			// A single survivor is returned alone; in the example, (3,3) with desea 1 gives
			// AND(x0,x1).
			int cantidad = 0;
			for (int j = 1; j <= n; j++) {
				if (CoordJ(terna2.get(0), j)==1) {
					cantidad++;
				}
			}
			if (cantidad>1) {
				ArrayList<Operador> formnot = new ArrayList<Operador>();
				for (int j = 1; j <= n; j++) {
					if (CoordJ(terna2.get(0), j)==1) {
						Operador literal;
						if (CoordJ(dimens2.get(0), j)!=desea) {
							literal = new Not(new Variable(j-1));
						} else {
							literal = new Variable(j-1);
						}
						formnot.add(literal);
					}
				}
				if (desea==1) {
					return new And(formnot);
				}else {
					return new Or(formnot);
				}
			} else {
				for (int j = 1; j <= n; j++) {
					if (CoordJ(terna2.get(0), j)==1) {
						if (CoordJ(dimens2.get(0), j)!=desea) {
							return new Not(new Variable(j-1));
						} else {
							return new Variable(j-1);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Spreads the low defVar bits of coor onto the positions of the listed variables, with bit k
	 * adding the weight of variablesRele[k]. Example with n=3 and list {1,3}: coor 3 gives 4+1 =
	 * 5.
	 */
	private int CalcNumero(int coor, int[] variablesRele, int defVar) {
		int calNumero = 0;
		for (int i = 0; i < defVar; i++) {
			if (bina(coor,i)==1) {
				calNumero += vUnitario(variablesRele[i]);
			}
		}
		return calNumero;
	}

	/**
	 * Weight of the 1-based variable indice in an assignment id: 2^(n-1) for variable 1 down to 1
	 * for variable n.
	 */
	private int vUnitario(int indice) {
		return (int)Math.pow(2, n-indice);
	}
	
	private int bina(int num, int potencia){ 
		// For non-negative num this is bit potencia, 0 or 1.
		return (num >> potencia)%2;
	}
	
	/**
	 * Walks every assignment over the relevant variables, with irrelevant ones held at 0. Since J1
	 * fixes all relevant variables, Contiene selects those agreeing with the term on J, and the
	 * first one with the other value gives false.
	 */
	private boolean SeQueda(int J, int I, int defVar, int desea, int[] variablesRele) {
		int l = (int) Math.pow(2, defVar);
		int J1 = CalcNumero(l-1,variablesRele,defVar);
		for (int i = 0; i < l; i++) {
			int indice = CalcNumero(i,variablesRele,defVar);
			if (Contiene(J, I, J1, indice)) {
				if (tabla[indice]!=desea) return false;
			}
		}
		return true;
	}

	/**
	 * True when every variable fixed in J1 is also fixed in J2 with the same value in I1 and I2,
	 * so cube (J2,I2) lies inside (J1,I1). Example with n=2: (2,2) contains (3,3) but not (3,1).
	 */
	private boolean Contiene(int J1, int I1, int J2, int I2) {
		for (int i = 1; i <= n; i++) {
			if (CoordJ(J1,i)==1) {
				if (CoordJ(J2,i)==0) {
					return false;
				}
				if (CoordJ(I1,i)!=CoordJ(I2,i)) {
					return false;
				}
			}
		}
		return true;
	}

	public void setSched(Formula schedula) {
		// Stores a new Formula that shares schedula's operator but has its own empty caches.
		sched = new Formula(schedula);
	}

	public Formula getSched() {
		return sched;
	}

	public Formula getNormal() {
		clean();
		return normal;
	}
	
	// Pone a los elementos del array las dependencias de cada variable.
		// dependencia = 0 -> no depende
		// dependencia = 1 -> depende aunque se quite una cualquiera
		// dependencia = 2 -> depende en esta formula, pero puede no depender si se
		// sustituye
		private void dependencias() {
			// For up to 32 variables, op.getDepend(n) returns a bitmask with variable n-1 on bit 0
			// and x0 on bit n-1, matching the assignment ids. Each set bit marks its variable with
			// 2, and gr ends equal to n. Larger n fall back to searching the printed formula.
			if (dependencias==null) {
				if (n<=32) {
					gr=0;
					dependencias = new byte[n];
					int dep = op.getDepend(n);
					boolean dependa2;
					for (int i = n-1, f=1; i>=0; i--, f*=2) {
						dependa2 = (dep & f)!=0;
						if (dependa2) {
							dependencias[i] = 2;
						} else {
							dependencias[i] = 0;
						}
						gr+=1;
					}
				} else {
					bigDependencias();
				}
			}
		}
	
	
	
	public void dependencias2() {
		// Runs once per cache reset, because dep2 becomes 0 here.
		if (dep2==-1) {
			dep2 = 0;
			gr2 = 0;
			dependencias();
			String texto = getNormal().toString();
			String variable;
			for (int i=0; i<n; i++) {
				if (dependencias[i] != 0) {
					variable = "x" + i;
					// If NOT(xi) occurs, the entry becomes 2 when ",xi)" or "xi," also occurs,
					// else -1. Otherwise it becomes 1 when xi is followed by a comma or ')' or
					// ends the text, else -2. gr2 counts every entry except 0 and -2.
					if (texto.contains("NOT("+variable+")")) {//si aparece un NOT, y no aparece en otro sitio, pues no
						if (texto.contains(","+variable+")") || texto.contains(variable+",")) {
							dependencias[i] = 2;
						} else {
							dependencias[i] = -1;//esta dependencia no contiene Þtil.
						}
					} else { //entonces, si aparece en algUn sitio no tan claro, dependera
						if (texto.contains(variable+",") || texto.contains(variable+")") || texto.endsWith(variable)) {
							dependencias[i] = 1;
						} else {//si no aparece en la final, puede ser que no dependa
							dependencias[i] = -2;
						}
					}
					if (dependencias[i] != 0 && dependencias[i] != -2) {
						gr2++;
					}
				}
			}
		}
	}
	
	/**
	 * Searches the printed original formula: a variable gets 2 when "xi" is followed by a comma or
	 * ')' or ends the text, else 0. gr sums the entries, giving twice the number found.
	 */
	private void bigDependencias() {
		if (dependencias==null) {//Calculo de dependencias
			gr=0;
			dependencias = new byte[n];
			String variable;
			String texto = toString();
			for (int i=0; i<n; i++) {
				variable = "x" + i;
				if (texto.contains(variable+",") || texto.contains(variable+")") || texto.endsWith(variable)) {
					dependencias[i] = 2;
				}
				gr+=dependencias[i];
			}
		}
	}
	
	public byte[] getDependencias() {
		// Returns the cached array itself, not a copy.
		dependencias();
		return dependencias;
	}
	
	// Reconocedores de texto
	
	private String preProcesar(String texto) {
		// Normalises keyword case, so "and(" becomes AND( and "Not(" becomes NOT(, which lets fbf1
		// dispatch on upper-case letters. It dereferences the trimmed text, so fbf1 calls it only
		// when that text is non-null.
		return borraEspacios(texto).replaceAll("[aA][nN][dD][(]", "AND(")
				.replaceAll("[xX][oO][rR][(]", "XOR(")
				.replaceAll("[oO][rR][(]", "OR(").replaceAll("[iI][nN][dD][(]", "IND(")
				.replaceAll("[nN][oO][tT][(]", "NOT(");
	}
	
	/**
	 * Trims spaces, tabs and newlines at the start but only spaces and tabs at the end. It returns
	 * null for empty or all-blank text, which the parsers treat as failure.
	 */
	private String borraEspacios(String texto) {
		int i=0;
		while(i < texto.length() && (texto.charAt(i)==' ' || texto.charAt(i)=='\t' || texto.charAt(i)=='\n')) {
			i++;
		}
		int j=texto.length();
		while(j > 0 && (texto.charAt(j-1)==' ' || texto.charAt(j-1)=='\t')) {
			j--;
		}
		if (i<j) {
			return texto.substring(i, j);
		}
		return null;
	}
	
	//0,1,AND(!A1,AND(2,!3),!2,1),OR(AND(A1,A2,A3),A1)
	
	private String fbf1(boolean pre, String texto) {
		// Parses the prefix syntax recursively and returns null at the first malformed part.
		// Example: if the nodes at 0 and 1 have type-1 ids A and B, "and(xA, not(xB))" becomes
		// "AND(x0,NOT(x1))".
		if (pre && borraEspacios(texto)!=null) {
			texto = preProcesar(texto);
		}
		String text = borraEspacios(texto);
		// Parentheses wrapping the whole text are removed repeatedly, so "((x))" parses as its
		// inside.
		while (text!=null && parentesis(text)) {
			text = borraEspacios(text.substring(1, text.length()-1));
		}
		if (text==null) return null;
		int l = text.length();
		switch (text.charAt(0)) {
			case '0':
			case '1':
				if (text.length()>1) {
					return null;
				}
				return text;
			case 'x':
				int posT = -1;
				// A variable is written as x followed by a type-1 node id and becomes x plus that
				// node's index.
				if ((posT = esEnLista(text.substring(1), 1)) != -1) {
					return "x" + posT; 
				}
				return null;
			case 'N':
				if (text.startsWith("NOT(") && text.endsWith(")")) {
					// pre is false on recursion because the top call already normalised the whole
					// text.
					String texto1 = fbf1(false, text.substring(4,l-1));
					if (texto1!=null) {
						return "NOT(" + texto1 + ")";
					}
				}
				return null;
			case 'A':
				if (text.startsWith("AND(") && text.endsWith(")")) {
					String args = argumentos(text.substring(4,l-1));
					if (args!=null) return "AND(" + args + ")";
				}
				return null;
			case 'X':
				if (text.startsWith("XOR(") && text.endsWith(")")) {
					String args = argumentos(text.substring(4,l-1));
					if (args!=null) {
						return "XOR(" + args + ")";
					}
				}
				return null;
			case 'O':
				if (text.startsWith("OR(") && text.endsWith(")")) {
					String args = argumentos(text.substring(3,l-1));
					if (args!=null) return "OR(" + args + ")";
				}
				return null;
			case 'I':
				if (text.startsWith("IND(") && text.endsWith(")")) {
					if (text.substring(4,l-1).contains(",")) {
						// The first comma in the text ends the weighted sum, and the rest up to
						// the closing ')' is the formula.
						int pos = text.indexOf(',');
						String coef = sumaPonderada(text.substring(4, pos),1);
						String formula = fbf1(false, text.substring(pos+1,l-1));
						if (coef==null || formula==null) return null;
						return "IND(" + coef + "," + formula + ")";
					}
					String coef = sumaPonderada(text.substring(4,l-1),1);
					if (coef!=null) return "IND(" + coef + ")";
				}
				return null;
			default:
				return null;
		}
	}
	
	private String fbf2(String texto) {
		String texto2 = borraEspacios(texto);
		while(texto2!=null && parentesis(texto2)) {
			texto2 = borraEspacios(texto2.substring(1, texto2.length()-1));
		}
		if (texto2 == null) return null;
		if (texto2.equals("1") || texto2.equals("0")) {
			return texto2;
		}
		int posT = -1;
		// The whole text is matched as a type-2 id before any operator split.
		if ((posT = esEnLista(texto2, 2)) != -1) {
			return "x" + posT;
		}
		// Splits only on a single operator kind at depth 0; mixing & and | at one level gives '?'
		// and ends in null, so such text needs parentheses. Negation is tested after splitting, so
		// "!a&b" becomes AND(NOT(a),b), with a and b standing for the parsed ids.
		char oPRI = operador(texto2);
		String op1 = textoOperador(oPRI);
		if (oPRI != '?') {
			int inicio = -1;
			int depth = 0;
			for (int i = 0; i < texto2.length(); i++) {
				if (depth==0 && texto2.charAt(i)==oPRI) {
					String arg = fbf2(texto2.substring(inicio+1, i));
					if (arg==null) {
						return null;
					}
					op1 += arg + ",";
					inicio = i;
				}
				if (texto2.charAt(i)=='(') {
					depth++;
				}
				if (texto2.charAt(i)==')') {
					depth--;
				}
			}
			String arg = fbf2(texto2.substring(inicio+1));
			if (arg==null) {
				return null;
			}
			return op1 + arg + ")";
		}
		if (texto2.charAt(0)=='!') {
			String texto3 = fbf2(texto2.substring(1));
			if (texto3!=null) {
				return "NOT(" + texto3 + ")";
			}
			return null;
		}
		// %I( takes a weighted sum, optionally followed by a comma and a formula, and is emitted
		// as IND(.
		if (texto2.startsWith("%I(") && texto2.endsWith(")")) {
			if (texto2.substring(3,texto2.length()-1).contains(",")) {
				int pos = texto2.indexOf(',');
				String coef = sumaPonderada(texto2.substring(3, pos),2);
				String formula = fbf2(texto2.substring(pos+1,texto2.length()-1));
				if (coef==null || formula==null) {
					return null;
				}
				return "IND(" + coef + "," + formula + ")";
			}
			String coef = sumaPonderada(texto2.substring(3,texto2.length()-1),2);
			if (coef!=null) return "IND(" + coef + ")";
		}
		return null;
	}
	
	private boolean parentesis(String texto) {
		// True only when the '(' at index 0 is closed by the last character: "((a))" is true, and
		// "(a)&(b)" is false because the match is at index 2; an unclosed '(' also gives false.
		if (texto.charAt(0)=='(') {
			int depth = 0;
			int i;
			for (i=1; i< texto.length(); i++) {
				if (texto.charAt(i)=='(') {
					depth++;
				}
				if (texto.charAt(i)==')') {
					if (depth==0) {
						break;
					}
					depth--;
				}
			}
			if (i+1==texto.length()) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	private int limite(String texto, int posicion) {
		int depth = 0;
		// Returns the first comma at depth 0 from posicion onward, or the text length, so nested
		// arguments stay whole.
		for (int i=posicion; i< texto.length(); i++) {
			if (depth==0 && texto.charAt(i)==',') {
				return i;
			}
			if (texto.charAt(i)=='(') {
				depth++;
			}
			if (texto.charAt(i)==')') {
				depth--;
			}
		}
		return texto.length();
	}
	
	private String argumentos(String texto) {
		String args="";
		int inicio = 0;
		while (inicio < texto.length()) {
			int limite = limite(texto, inicio);
			String arg = fbf1(false, texto.substring(inicio, limite));
			if (arg!=null) {
				args += arg + ",";
			} else {
				return null;
			}
			inicio = limite + 1;
		}
		// No arguments give null, so "AND()" is rejected.
		return args.isEmpty() ? null : args.substring(0, args.length()-1);
	}
	
	private char operador(String texto) {
		// Returns the one operator found at depth 0, or '?' if there is none or if kinds are
		// mixed. Example: "a&(b|c)" gives '&'.
		int depth = 0;
		char op = '?';
		for (int i=0; i<texto.length(); i++) {
			if (texto.charAt(i)=='(') depth++;
			if (texto.charAt(i)==')') depth--;
			if (depth==0) {
				char c = texto.charAt(i);
				if (c=='&' || c=='|' || c=='^') {
					if (op=='?') {
						op = c;
					} else if (op!=c){
						return '?';
					}
				}
			}
		}
		return op;
	}
	
	//Usado con "operador()"
	private String textoOperador(char op) {
		switch(op) {
		case '&':
			return "AND(";
		case '|':
			return "OR(";
		case '^':
			return "XOR(";
		default:
			return "";
		}
	}
	
	//y(numero 0/1/x)+......
	private String sumaPonderada(String texto, int tipoId) {
		// Each scan starts one past the term's first character, so every '+' or '-' begins the
		// next term with its sign. Example with type-1 ids A and B at 0 and 1: "2xA-xB+1" gives
		// "2x0-x1+1".
		String a = "";
		int inicio = 0;
		int fin;
		String texto1 = borraEspacios(texto);
		while (texto1 != null && inicio < texto1.length()) {
			fin = inicio + 1;
			while (fin < texto1.length() && texto1.charAt(fin)!='+' && texto1.charAt(fin)!='-') {
				fin++;
			}
			String arg = termino(texto1.substring(inicio, fin),tipoId);
			if (arg==null) {
				return null;
			} else {
				a+=arg;
			}
			inicio = fin;
		}
		return a.isEmpty() ? null : a;
	}
	
	private String termino(String expres, int tipoId) {
		String numexpr = borraEspacios(expres);
		int inicio=0;
		// An optional sign and digits form the coefficient; a term made only of these is a
		// constant and is returned as is.
		if (numexpr.charAt(0)=='+' || numexpr.charAt(0)=='-') {
			inicio++;
		}
		while (inicio < numexpr.length() && Character.isDigit(numexpr.charAt(inicio))) {
			inicio++;
		}
		String num = numexpr.substring(0, inicio);
		if (inicio==numexpr.length()) return num;
		String expre = borraEspacios(numexpr.substring(inicio));
		int posT;
		// For type 1 the rest must be x followed by an id; for type 2 the whole rest is the id.
		if (tipoId==1) {
			posT = esEnLista(expre.substring(1), 1);
			if (expre.charAt(0)!='x') {
				return null;
			}
		} else {
			posT = esEnLista(expre, 2);
		}
		if (posT == -1) {
			return null;
		}
		return num + "x" + posT;
	}
	
	private int esEnLista(String expr, int tipoId) {
		// Returns the first node index whose id of the given type equals expr, or -1.
		for (int i = 0; i < n; i++) {
			Nodo nodo1 = node.getNodoArray(i);
			if (expr.equals(nodo1.getId(tipoId))) {
				return i;
			}
		}
		return -1;
	}
	
	/* tipoFormula: Tipo 0 -> FormulaGeneral
	 * 				Tipo 1 -> Conjuncion
	 * 				Tipo 2 -> Disyuncion
	 * 				Tipo 3 -> Paridad
	 * 				Tipo 4 -> Negaci√≥n de una variable
	 *  			Tipo 5 -> Umbral superior
	 *  			Tipo 6 -> Umbral inferior
	 * 				Se valora s√≥lo la f√≥rmula Normal, y no la Original
	 * 				(si hubiera sido as√≠, s√≥lo se contemplar√≠a el tipo 0)*/
	public int tipoFormula(int n1) {
		int solExacta;
		String texto = toString();
		String hijo;
		boolean vars;
		boolean conjun1;
		// Classifies op's printed text by its first character. 0 gives 2, 1 gives 1, a lone
		// variable returns n1 unchanged, and NOT(x gives 4.
		switch (texto.charAt(0)) {
		case 'x': //f√≥rmula de una sola variable
			solExacta = n1;//por lo tanto, se cambia con alguna soluci√≥n factible
			break;
		case '0':
			solExacta = 2;
			break;
		case '1':
			solExacta = 1;
			break;
		case 'N':
			if (texto.startsWith("NOT(x")) {
				solExacta = 4;
			} else {
				solExacta = 0; //las formulas resultantes tipificadas al menos tienen un "Operador"
			}
			break;
		// Only the first character of each argument is checked. Example: AND(NOT(x0),NOT(x2))
		// gives 4, and AND(x0,NOT(x1)) gives 0.
		case 'A':	// ou sÛ variables / ou !v
			vars = true;
			int inicio = 4;
			while (inicio < texto.length()) {
				int limite = limite(texto, inicio);
				hijo = texto.substring(inicio, limite);
				if (valido(hijo.charAt(0))) {
					inicio = limite + 1;
				} else {
					vars = false;
					break;
				}
			}
			if (vars) {
				solExacta = 1;
			} else {
				conjun1 = true;
				inicio=4;
				while (inicio < texto.length()) {
					int limite = limite(texto, inicio);
					hijo = texto.substring(inicio, limite);
					if (hijo.startsWith("NOT(x")) {
						inicio = limite + 1;
					} else {
						conjun1 = false;
						break;
					}
				}
				if (conjun1) {
					solExacta = 4;
				} else {
					solExacta = 0;
				}
			}
			break;
		case 'O':
			vars = true;
			inicio = 3;
			while (inicio < texto.length()) {
				int limite = limite(texto, inicio);
				hijo = texto.substring(inicio, limite);
				if (valido(hijo.charAt(0))) {
					inicio = limite + 1;
				} else {
					vars = false;
					break;
				}
			}
			if (vars) {
				solExacta = 2;
			} else {
				solExacta = 0;
			}
			break;
		case 'X':
			vars = true;
			inicio = 4;
			while (inicio < texto.length()) {
				int limite = limite(texto, inicio);
				hijo = texto.substring(inicio, limite);
				if (valido(hijo.charAt(0))) {
					inicio = limite + 1;
				} else {
					vars = false;
					break;
				}
			}
			if (vars) {
				solExacta = 3;
			} else {
				solExacta = 0;
			}
			break;
		default:
			solExacta = 0;
		}
		return solExacta;
	}
	
	private boolean valido(char charAt) {
		return charAt == 'x' || charAt == '1' || charAt == '0';
	}

	/*
	 * Para conseguir un tipo de formula tiene que s√≥lo tener una solución factible
	 * Tipo 0 -> FormulaGeneral
	 * Tipo 1 -> Conjuncion
	 * Tipo 2 -> Disyuncion
	 * Tipo 3 -> Paridad
	 * Tipo 4 -> Negaci√≥n de una variable
	 *  Tipo 5 -> Umbral inferior
	 *  Tipo 6 -> Umbral superior
	 */
	public void cambiarTipoFormula(int n1) {
		// Separator by type. Types 1 to 4 use a comma, type 5 uses '+' and type 6 uses '-'. The
		// threshold sign is read from the opposite slot, separador[11-n1].
		String separador[] = {",",",",",",",",",","+","-"};//separador de cada tipo; para los umbrales, tambi√©n el signo del umbral
		// n1 0 leaves the formula as it is; otherwise the new text lists the variables with
		// nonzero dependencias.
		if (n1!=0) {
			String op = "(";
			boolean primera = true;
			int potencia = 0;
			dependencias();
			for (int i = 0; i < n; i++) {
				if (dependencias[i]!=0) {
					potencia++;
					if (primera) {
						primera = false;
						if (n1==6) op += "-";
					} else {
						op += separador[n1];
					}
					if (n1==4) {
						op += "NOT(x" + i + ")";
					} else {
						op += "x" + i;
					}
				}
			}
			if (n1>=5) { //el umbral.
				// The threshold is half the variable count, rounded up for type 5 when the count
				// is odd. Example over x0, x2 and x3: type 5 gives "IND(x0+x2+x3-2)" and type 6
				// gives "IND(-x0-x2-x3+1)".
				int potPos = potencia % 2 == 1 && n1 == 5 ? (potencia + 1) / 2 : potencia/2;
				op += separador[11-n1] + potPos;
			}
			String texto = op + ")";
			// If no variable is relevant, primera stays true and the constant 1 is used for types
			// 1 and 4, and 0 for the others.
			switch (n1) {
			case 1://And
			case 4:
				texto = primera?"1":"AND" + texto;
				break;
			case 2://Or
				texto = primera?"0":"OR" + texto;
				break;
			case 3://Xor
				texto = primera?"0":"XOR" + texto;
				break;
			case 5:
			case 6:
				texto = primera?"0":"IND" + texto; //si no hay parejas de variables tiene que ser un false
				break;
			default:
				break;}
			//Cambio de una expresión a otra, habiendo un posible problema
			this.op = Operador.ConstruirFormula(texto);
			// All caches are reset so that table, dependencies and normal form follow the new op.
			normal = null;
			sched = null;
			this.unos=-1;
			this.tabla=null;
			gr=-1;
			this.dependencias=null;
			gr2=-1;
			dep2 = -1;
		}
	}
	
	private int CoordJ(int J, int indice) {
		// Bit of the 1-based variable indice in J, 0 or 1, with variable 1 on the highest of n
		// bits. Example with n=3: CoordJ(5,1) is 1 and CoordJ(5,2) is 0.
		int t = (int) Math.pow(2, n-indice);
		return (J & t)/t;
	}
	
}
