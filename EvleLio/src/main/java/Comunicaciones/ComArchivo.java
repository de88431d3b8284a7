package Comunicaciones;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
* <PRE>
* Manejo de los archivos de texto del driver JEvleLio (CONF.JDG, COM.JDG, INFO.JDG, LOG.JDG, EXT.JDG).
* Nombre del programa: ComArchivo.java
* </PRE>
*/
public class ComArchivo {
	public static final String SEPARADOR=File.separator;
	private RandomAccessFile archivo;

	//Abre el archivo para agregarle lineas al final
	public ComArchivo(String nombre, String modo) throws IOException {
		archivo=new RandomAccessFile(nombre, modo);
		// Seeking to the current length makes every escribirLinea append after existing content.
		archivo.seek(archivo.length());
	}

	//Lineas del archivo, numeradas desde 1: tantas como saltos de linea mas una
	private static String[] obtenerLineas(String nombre) throws IOException {
		String texto=new String(Files.readAllBytes(Paths.get(nombre)), StandardCharsets.UTF_8);
		// The -1 limit keeps trailing empty strings, so text ending in a newline yields an empty
		// last line, and an empty file yields one empty line.
		return texto.split("\r?\n", -1);
	}

	//Lineas desde/hasta (0 = primera/ultima), cada una seguida de "\n"; "" si no se puede leer
	public static String leerArchivo(String nombre, int desde, int hasta) {
		try {
			String[] lineas=obtenerLineas(nombre);
			if(desde==0) desde=1;
			if(hasta==0 || hasta>lineas.length) hasta=lineas.length;
			StringBuilder sb=new StringBuilder();
			// A desde past hasta adds nothing and returns "".
			for(int i=desde;i<=hasta;i++) sb.append(lineas[i-1]).append('\n');
			return sb.toString();
		} catch(IOException e) {
			return "";
		}
	}

	//Cantidad de lineas en el rango desde/hasta (0 = primera/ultima); 0 si el archivo no existe
	public static int contarLineasArchivo(String nombre, int desde, int hasta) {
		try {
			int total=obtenerLineas(nombre).length;
			if(desde==0) desde=1;
			if(hasta==0 || hasta>total) hasta=total;
			// Clamped at zero: desde 5 on a 3-line file gives 0.
			return Math.max(0, hasta-desde+1);
		} catch(IOException e) {
			return 0;
		}
	}

	public static void crearArchivo(String nombre) {
		try {
			// An existing file is left untouched; an IOException is ignored.
			new File(nombre).createNewFile();
		} catch(IOException e) {
		}
	}

	public static void eliminarArchivo(String nombre) {
		new File(nombre).delete();
	}

	//Agrega el texto y un salto de linea
	public void escribirLinea(String linea) throws IOException {
		archivo.write((linea+"\n").getBytes(StandardCharsets.UTF_8));
	}

	public void cerrarArchivo() throws IOException {
		archivo.close();
	}
}
