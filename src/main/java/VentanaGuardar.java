/*
 * Opens a save dialog as soon as it is built and writes output in one of three modes: attractor
 * drawings when a PanelDinamica is given, the graph panel when only a PanelDibujo is given, or the
 * network itself as a .bn file when both are null. The constructor proposes a file name, offers
 * the filters that fit the mode, and on approval checks for existing files before asking whether
 * to overwrite and then writing. nombresDisponibles must run before creaArchivo, because it sets
 * filtro, which creaArchivo reads to choose the formats to write.
 */
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

@SuppressWarnings("serial")
public class VentanaGuardar extends JFileChooser{
	private PanelDinamica ventana;
	private PanelDibujo panel;
	private RedBooleana rb;
	private String prefijo,filtro;
	private String sep = System.getProperty("file.separator");
    private ArrayList<String> nombres = new ArrayList<String>();
    /**
     * Static, so the folder last saved into is shared by every later dialog; it starts at the
     * working directory.
     */
    private static File carpeta=new File(System.getProperty("user.dir"));

	VentanaGuardar(RedBooleana rb,PanelDinamica ventana,PanelDibujo panel){
		super.setDefaultLocale(Locale.ENGLISH );
		this.ventana=ventana;
		this.panel=panel;
		this.rb=rb;

		String nombre;
		// The suffix marks the mode: AT for attractors, and UD or PD for the graph panel depending
		// on whether its type is below 3.
		if(this.ventana!=null) nombre = AdministradorDeArchivos.nombre()+"AT";
		else if(this.panel!=null){
			if(this.panel.getTipo()<3) nombre = AdministradorDeArchivos.nombre()+"UD";
			else nombre = AdministradorDeArchivos.nombre()+"PD";
		}
		else nombre = AdministradorDeArchivos.nombre();
		setSelectedFile(new File(nombre));
		setCurrentDirectory(carpeta);
		setDialogType(JFileChooser.SAVE_DIALOG);
		setPreferredSize(new Dimension( 800, 600));

		if(ventana!=null || panel!=null){
			setFileFilter(new FileNameExtensionFilter("Pdf","pdf"));
			addChoosableFileFilter(new FileNameExtensionFilter("Tikz","tex"));
			addChoosableFileFilter(new FileNameExtensionFilter("Pdf and Tikz","pdf","tex"));
			addChoosableFileFilter(new FileNameExtensionFilter("Eps","eps"));
		}else{
			setFileFilter(new FileNameExtensionFilter("Boolean Network","bn"));
		}

		// Without the catch-all filter, getFileFilter returns one of the filters above, and its
		// description drives the format checks.
		setAcceptAllFileFilterUsed(false);

		int respuesta = showSaveDialog(this);
		if(respuesta == JFileChooser.APPROVE_OPTION){
			boolean escribir = true;
			// The typed name is used as a prefix, and extensions and attractor numbers are
			// appended to it.
			prefijo = getSelectedFile().getName();
			carpeta=new File(getCurrentDirectory().getPath());
			nombresDisponibles();
	        if(!nombres.isEmpty()){
		        String[] options = new String[] {" Yes ", " No "};
				// Option index 0 is " Yes ". Closing the dialog returns -1, which counts as No.
				respuesta = JOptionPane.showOptionDialog(this,"Do you want to overwrite? ","",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,options ,"Yes");

				if(respuesta==0) escribir=true;
				else escribir=false;
	        }
	        if(escribir) creaArchivo();
		}
	}
	void nombresDisponibles(){

		filtro=getFileFilter().getDescription();
		if(filtro.compareTo("Eps")==0) archivoExiste(".eps");
		// The combined filter matches both the pdf and the tex checks, so both names are tested.
		if(filtro.compareTo("Pdf")==0 || filtro.compareTo("Pdf and Tikz")==0) archivoExiste(".pdf");
		if(filtro.compareTo("Tikz")==0|| filtro.compareTo("Pdf and Tikz")==0) archivoExiste(".tex");
		if(filtro.compareTo("Boolean Network")==0)archivoExiste(".bn");
	}
	void archivoExiste(String ext){
		if(ventana!=null){
			// Only attractors whose control is showing with save selected are numbered, counted
			// the same way as in creaArchivo, so the names checked match the names written: with
			// prefix net and two such attractors, the files are net1.pdf and net2.pdf.
			int cont=1;
			for(Dinamica.Atractor a:this.ventana.dinamica().atractores()){
				if(a.control()!=null){
					if(a.control().isShowing()&&a.control().save.isSelected()){
						File nombre = new File(carpeta,prefijo+cont+ext);
						if(nombre.exists())nombres.add(prefijo+cont+ext);
						cont++;
					}
				}
			}
		}else if(panel!=null){
			File nombre = new File(carpeta,prefijo+ext);
			if(nombre.exists())nombres.add(prefijo+ext);
		}else{
			File nombre = new File(carpeta,prefijo+ext);
			if(nombre.exists())nombres.add(prefijo+ext);
		}
	}
	void creaArchivo(){
		if(ventana!=null){
			int cont=1;
			for(Dinamica.Atractor a:this.ventana.dinamica().atractores()){
				if(a.control()!=null){
					if(a.control().isShowing()&&a.control().save.isSelected()){
						if(filtro.compareTo("Tikz")==0||filtro.compareTo("Pdf and Tikz")==0)a.control().dibujo().crearDinTikz(carpeta+sep+prefijo+cont+".tex");
						if(filtro.compareTo("Pdf")==0||filtro.compareTo("Pdf and Tikz")==0)a.control().dibujo().crearDinPdf(carpeta+sep+prefijo+cont+".pdf");
						if(filtro.compareTo("Eps")==0)a.control().dibujo().crearEPS(carpeta+sep+prefijo+cont+".eps");
						cont++;
					}
				}
			}
		}else if(panel!=null){
			if(filtro.compareTo("Eps")==0)panel.crearEPSGrafo(carpeta+sep+prefijo+".eps");
			if(filtro.compareTo("Tikz")==0||filtro.compareTo("Pdf and Tikz")==0)panel.crearTikz(carpeta+sep+prefijo+".tex");
			if(filtro.compareTo("Pdf")==0||filtro.compareTo("Pdf and Tikz")==0)panel.crearPdf(carpeta+sep+prefijo+".pdf");
		}else{
			rb.crearNuevo(carpeta+sep+prefijo+".bn");
		}
	}
}
