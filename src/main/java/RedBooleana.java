import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class RedBooleana {
	
	private int N;    //numero de nodos
	private Nodo nodo[];
	private GrafoEt grafo; 
	private int[] ord;
	private boolean palabra;
	public int [] vector;

	public RedBooleana(Nodo[] nodos) {

		N = nodos.length;
		nodo = nodos;
		palabra = false;
		generarOrden();
		grafo = new GrafoEt(this);

		vector=new int[N];

		int i;

		for(i=0;i<N;i++){

			// Node 0 gets the most significant bit, so for N=4 the values are 8, 4, 2, 1. Java
			// uses only the low five bits of an int shift count, so the values stay distinct only
			// while N is at most 32.
			vector[i]=1<<(N-1-i);
		}
	}
	//GET - información referida a la red booleana 
	public int getN(){ return N; }

	public boolean getPalabra(){ return palabra; }

	// Leaving word mode takes the order from the S values again.
	public void setPalabra(boolean p){ if(palabra && !p){ generarOrden(); grafo.actualizar(this); } palabra=p; }

	public Nodo getNodo(int i) {return nodo[i];}
	
	public GrafoEt getGrafo() {return grafo;}
	
	public int indice(String Id){
		for(int i=0;i<this.N;i++)
			if( nodo[i].getId(1).equals(Id) )
				return i;
		return -1;
	}
	public int[] getOrd() {return ord;}

	//Genera el Schedule de acuerdo a los valores de la red
	private void generarOrden(){

		// ord lists node indices by S ascending, with ties kept in index order: S = {2,1,2} gives
		// ord = {1,0,2}. Nodes whose S is outside 1..N are left out, which leaves trailing zeros.
		ord = new int[N];
		int i,j=0,sn;

		for(sn=1;sn<=N;sn++)

			for(i=0;i<N;i++){

				if(nodo[i].getS()==sn){

					ord[j++]=i;
				}
			}
	}

	//SET - seteo de valores y actualizaza la matriz de dependencias según el orden
	public void seteaS(int i,int s){
		nodo[i].setS(s);
		generarOrden();
		grafo.actualizar(this);
	}
	public int getS(int i) {
		
		return nodo[i].getS();
	}
	
	public void modifSchedule(GrafoEt.ComponenteFC comp){
		
		int i=1;
				
		// Components get S values 1, 2, 3... in order, and nodes in the same component share a
		// value.
		for(int j[]:comp.Comp){
			
			for(int l:j){
				
				seteaS(l,i);
			}

			i++;

		}

		grafo.actualizar(this);
	}
	
	public boolean setearBloques(String s){

		int nums[]=new int[N];

		for(int i=0;i<N;i++){
			
			nums[i]=0;
		}
		
		String aux[];
		
		int p,i;
			
		// "{2,3}{1,4}" becomes "2,3-1,4", so components split on '-'. Every node must appear
		// exactly once. An unknown or repeated id, or a missing node, returns false before any S
		// changes.
		s=s.replaceAll("\\s+","").replace("}{","-");
			
			if( !(s.startsWith("{") && s.endsWith("}") && s.length()>2) )
			
				return false;
			
			// s -> comps = [ "1,2,3", "4" , "a,4,5,6", "9,10" ];
			String[] comps = s.substring(1, s.length()-1).split("-");	
			i=1;

			for(String comp: comps){
				
				//comp -> "1,2,3"

				aux=comp.split(",");

				for(String n: aux){

					if( (p=indice(n))>-1 && nums[p]==0 )
					
						nums[p]=i;
					
					else{ 
					
						return false; //nodo inexistente (o repetido) nums[p] = i ... 1 -> c1, 2 -> c4... 
					}
				}

				i++;
			}
			
			for(int num:nums) 

				if(num==0) 
				
					return false;
			
			for(i=0;i<N;i++){

				seteaS(i,nums[i]);
			}

			generarOrden();
			grafo.actualizar(this);
		
		return true;
	}
	
	public boolean setearPalabra(String s){

		String[] nums=s.replaceAll("\\s+","").split(",");

		int z[]=new int[nums.length];

		int i=0,p;

		for(String num:nums){

			if((p=indice(num))>-1){

				z[i++]=p;

			}

			else return false;
		}

			// Only the order changes and the S values are kept. Ids are not checked for repeats or
			// for completeness.
			ord=z;

			setPalabra(true);

			grafo.actualizar(this);

			return true;		
	}

	public String creaBloque(){

	   	String stringBloque="{";

		boolean empezar=true;

		int anterior=0;

		// A new block opens whenever S rises along ord: S = {1,1,2} for nodes a, b, c gives
		// "{a,b}{c}".
		for(int i:ord) {

			if (!empezar) {

				if (nodo[anterior].getS()<nodo[i].getS()) {

					stringBloque+="}{";
				
				} else{

					stringBloque+=",";
			
				}

			}

			stringBloque+=nodo[i].getId(1);

			anterior=i;

			empezar=false;
		}

		stringBloque+="}";

		return stringBloque;
	}

	/**
	 * Writes one "id = expression" line per node. A file that cannot be opened shows an error.
	 */
	public void crearNuevo(String direc) {
		
		try {
		
			FileWriter fw=new FileWriter(direc);
		
			PrintWriter pw=new PrintWriter(fw);
		
			for(Nodo n:this.nodo){
		
				pw.println(n.getId(2) + " = " + n.traducir(false));
		
			}

			try {
		
				pw.close();	
				fw.close();
		
			} catch (IOException e) { }
		

		} catch (IOException e) { JOptionPane.showMessageDialog(null, "Save file error", "", JOptionPane.ERROR_MESSAGE); }
	}	
}
