/*
 * Parses a weighted threshold rule from text and evaluates it on a bit-packed network state. The
 * constructor splits the text at its first comma, reads the left part as signed terms into
 * per-variable weights plus a constant, and parses the right part into an optional fallback
 * operator. solve adds the weights of the variables that are on, plus the constant, and defers to
 * the fallback only on an exact zero. The four printing methods walk the weights in ascending
 * variable order, and getDepend builds a bitmask from the same keys.
 */
import java.util.ArrayList;
import java.util.TreeMap;

class Ind extends Operador{
	/**
	 * Maps variable index to summed coefficient; TreeMap keeps printing in ascending index order.
	 */
	TreeMap<Integer,Integer> pesos;
	int umbral;
	Operador funcion;

	public Ind(String exp){
		pesos=new TreeMap<Integer,Integer>();
		int coma;
		String exIND;
		String exFUN;
		if (exp.contains(",")) {coma=exp.indexOf(",");exIND=exp.substring(0,coma);exFUN=exp.substring(coma+1);}
		else{coma=exp.length();exIND=exp;exFUN="";}
		int fin=coma;
		int ini=0;
		// The first term may omit its sign, in which case it counts as positive.
		int signo=issign(exIND.charAt(ini));
		if (signo!=1 && signo!=-1){signo=1;}
		else{ini++;}
		int sigTerm=BuscarTermino(exIND,ini,fin);
		while (ini<fin){
			int[] X=CalcTerminoI(exIND,ini,sigTerm);
			// A term with no variable is the constant; a later constant replaces an earlier one
			// instead of adding to it.
			if (X[1]==-1000) {umbral=signo*X[0];}
			else{
				// A repeated variable accumulates its weights: "x1+2x1" gives weight 3 for index
				// 1.
				if (pesos.containsKey(X[1])) {
					int peso;
					peso=pesos.get(X[1])+signo*X[0];
					pesos.put(X[1], peso);
				}
				else{pesos.put(X[1], signo*X[0]);}
			}
			// The sign that ends one term becomes the sign of the next one.
			if (sigTerm<fin) signo=issign(exIND.charAt(sigTerm));
			ini=sigTerm+1;
			sigTerm=BuscarTermino(exIND,ini,fin);
		}
		funcion=null;
		if (exp.contains(",")){
			ArrayList<Operador> a=CalcOperador(exFUN);
			if (a.size()>=1){
				funcion=a.get(0);
			}
		}
	}

	@Override
	public String toString(){
		boolean val=true;
		String out="IND(";
		// Only terms after the first get an explicit "+"; a negative weight prints its own minus
		// as part of the number.
		for(Integer i : pesos.keySet()){
			if (val){val=false;}
			else{
				if (pesos.get(i)>0){out=out+"+";}
			}
			String term="x"+i;
			// A zero weight prints nothing and a weight of 1 prints the bare term, so -1 prints as
			// "-1x3".
			switch (pesos.get(i)){
				case 0:break;
				case 1:out=out+term;break;
				default:out=out+pesos.get(i)+term;
			}
		}
		if (umbral>0) out=out+"+";
		if (umbral!=0) out=out+umbral;
		if (funcion!=null) out=out+","+funcion.toString();
		out=out+")";
		return out;
	}

	@Override
	public String toString(String a[]){
		boolean val=true;
		String out="IND(";
		for(Integer i : pesos.keySet()){
			if (val){val=false;}
			else{
				if (pesos.get(i)>0){out=out+"+";}
			}
			String term=a[i];
			switch (pesos.get(i)){
				case 0:break;
				case 1:out=out+term;break;
				default:out=out+pesos.get(i)+term;
			}
		}
		if (umbral>0) out=out+"+";
		if (umbral!=0) out=out+umbral;
		if (funcion!=null) out=out+","+funcion.toString(a);
		out=out+")";
		return out;
	}

	@Override
	public String toInfix(Nodo n){
		boolean val=true;
		String out="%I(";
		for(Integer i : pesos.keySet()){
			if (val){val=false;}
			else{
				if (pesos.get(i)>0){out=out+"+";}
			}
			String term=n.getNodoArray(i).getId(2);
			switch (pesos.get(i)){
				case 0:break;
				case 1:out=out+term;break;
				default:out=out+pesos.get(i)+term;
			}
		}
		if (umbral>0) out=out+"+";
		if (umbral!=0) out=out+umbral;
		if (funcion!=null) out=out+","+funcion.toInfix(n);
		out=out+")";
		return out;
	}

	@Override
	public String toHTML(Nodo n){
		boolean val=true;
		String out="\u210b(";
		for(Integer i : pesos.keySet()){
			if (val){val=false;}
			else{
				if (pesos.get(i)>0){out=out+"+";}
			}
			String term="<i>x</i><sub><FONT SIZE=3>"+n.getNodoArray(i).getId(1)+"</FONT></sub>";
			switch (pesos.get(i)){
				case 0:break;
				case 1:out=out+term;break;
				default:out=out+pesos.get(i)+term;
			}
		}
		if (umbral>0) out=out+"+";
		if (umbral!=0) out=out+umbral;
		if (funcion!=null) out=out+","+funcion.toHTML(n);
		out=out+")";
		return out;
	}

	@Override
	boolean solve(int cantNodos,int estado){
		int peso=0;
		for(Integer i : pesos.keySet()){
			// Variable i reads bit cantNodos-i-1, so index 0 is the most significant bit: with
			// cantNodos=4 and estado=5 (0101), index 1 gives aux=4 and (5&4)/4=1.
			int aux=(int)Math.pow(2,cantNodos-i-1);
			peso=peso+(estado & aux)/aux*pesos.get(i);
		}
		peso=peso+umbral;
		// On a tie at zero, the fallback operator decides, and without one the result is true.
		if (peso==0){
			if (funcion!=null) {return funcion.solve(cantNodos,estado);}
			else{return true;}
		}
		else{return peso>0;}
	}

	@Override
	int getDepend(int cantNodos){
		int out=0;
		for(Integer i : pesos.keySet()){
			// Uses the same bit layout as solve, so the mask shows which variables the rule reads.
			out|=(int)Math.pow(2,cantNodos-i-1);
		}
		if (funcion!=null){
			out|=funcion.getDepend(cantNodos);
		}
		return out;
	}

	private int issign(char c){
		if (c=='+') return 1;
		if (c=='-') return -1;
		return 0;
	}

	private int BuscarTermino(String exp,int ini,int fin){
		int i=ini;
		while (i<fin && issign(exp.charAt(i))!=1 && issign(exp.charAt(i))!=-1){i++;}
		return i;
	}

	//Retorna [0] coeficiente, con [1] incógnita (Nº), si es [1] -> -1000 entonces es el umbral.
	private int[] CalcTerminoI(String exp,int ini,int fin){
		int i;
		int[] termino=new int[2];
		int num=0;
		if (Character.isDigit(exp.charAt(ini))){
			i=ini;
			while(i<fin && Character.isDigit(exp.charAt(i))){
				num=num*10+exp.charAt(i)-'0';
				i++;
			}
		}
		else{
			i=ini;
			num=1; //Coef. Implícito=1
		}
		termino[0]=num;
		if (i==fin){ //No hay incógnita
			termino[1]=-1000; //Flag para indicar que el término es el umbral.
		}
		else{
			int var=0;
			i++;
			while(i<fin){
				var=var*10+exp.charAt(i)-'0';
				i++;
			}
			termino[1]=var;
		}
		return termino;
	}

}
