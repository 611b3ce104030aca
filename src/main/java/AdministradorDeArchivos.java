/*
 * Shows a Swing open dialog that only lists ".bn" files, and keeps the choice in static fields
 * shared by every caller. elegirArchivo returns the chosen full path, and nombre later gives that
 * file's name without its extension.
 */
import java.awt.Dimension;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AdministradorDeArchivos {

	/**
	 * Starts at the working directory and is replaced after each approved choice, so the next
	 * dialog opens in the folder last used.
	 */
	private static File carpeta = new File(System.getProperty("user.dir"));
	private static JFileChooser selector;
	private static int seleccionDeArchivo;
	private static String nombreCorto;
	private static String nombreLargo;
	private static String sep = System.getProperty("file.separator");

	public static String elegirArchivo(){
		
		JFileChooser.setDefaultLocale(Locale.ENGLISH);
		selector = new JFileChooser();
		selector.setCurrentDirectory(carpeta);
		selector.setDialogType(JFileChooser.OPEN_DIALOG);
		selector.setPreferredSize(new Dimension(800, 600));
		selector.setFileFilter(new FileNameExtensionFilter("Boolean Network","bn"));
		selector.setAcceptAllFileFilterUsed(false);

		// Blocks until the dialog closes. On cancel null is returned and the fields keep their
		// values.
		seleccionDeArchivo = selector.showOpenDialog(selector);

		if (seleccionDeArchivo == JFileChooser.APPROVE_OPTION) {
			File f = selector.getSelectedFile();
			nombreCorto = selector.getDescription(f);
			nombreLargo = selector.getCurrentDirectory().getPath()+sep+nombreCorto;
			carpeta = new File(selector.getCurrentDirectory().getPath());
			return nombreLargo;
		}
		return null;
	}
	
	public static String nombre(){
		// Cuts at the last dot, so "net.v2.bn" gives "net.v2".
		if (nombreCorto != null)
			return nombreCorto.substring(0,nombreCorto.lastIndexOf("."));
		else
			return "";
	}

	public static void setNombre(String nombre){
		AdministradorDeArchivos.nombreCorto = nombre;
	}
}
