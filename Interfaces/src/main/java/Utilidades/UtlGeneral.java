package Utilidades;

import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

/**
* <PRE>
* Utilidades generales del driver JEvleLio y de las interfaces.
* Nombre del programa: UtlGeneral.java
* </PRE>
*/
public class UtlGeneral {
	public static final String PATH_SISTEMA=System.getProperty("user.dir"); //Carpeta en que corre el programa
	/**
	 * Matched by position with SIN_ACENTO: the character at index i here becomes the one at index
	 * i there, so both strings must keep the same length and order.
	 */
	private static final String CON_ACENTO="áéíóúàèìòùäëïöüâêîôûÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛñÑçÇ";
	private static final String SIN_ACENTO="aeiouaeiouaeiouaeiouAEIOUAEIOUAEIOUAEIOUnNcC";

	//Devuelve el caracter cuyo codigo es el numero hexadecimal indicado
	public static String convertirHexaToASCII(String hexa) {
		// Integer.parseInt throws NumberFormatException on text that is not hex, and the char cast
		// keeps only the low 16 bits. "1B" gives character 27 and "3a" gives ':'.
		return String.valueOf((char)Integer.parseInt(hexa, 16));
	}

	//Reemplaza las vocales acentuadas, la ñ y la ç por sus letras simples
	public static String quitarAcentos(String texto) {
		StringBuilder sb=new StringBuilder(texto);
		for(int i=0;i<sb.length();i++) {
			int idx=CON_ACENTO.indexOf(sb.charAt(i));
			if(idx>=0) sb.setCharAt(i, SIN_ACENTO.charAt(idx));
		}
		return sb.toString();
	}

	//Reemplaza por espacios los caracteres que no son letras, digitos o espacio
	public static String quitarSimbolos(String texto) {
		return quitarSimbolos(texto, true);
	}

	//mantenerAncho=false: los simbolos se eliminan en lugar de reemplazarse
	public static String quitarSimbolos(String texto, boolean mantenerAncho) {
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<texto.length();i++) {
			char c=texto.charAt(i);
			// Only the plain space is kept; tabs and line breaks count as symbols. Accented
			// letters pass as letters, so call quitarAcentos first to get plain letters.
			if(Character.isLetterOrDigit(c) || c==' ') sb.append(c);
			else if(mantenerAncho) sb.append(' ');
		}
		return sb.toString();
	}

	public static String obtenerFecha() {
		return obtenerFecha("dd/MM/yyyy");
	}

	//Fecha actual con el formato de SimpleDateFormat indicado
	public static String obtenerFecha(String formato) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(formato).format(new Date());
	}

	public static String obtenerHora() {
		return obtenerFecha("HH:mm:ss");
	}

	//INT: ceros a la izquierda; otros tipos: espacios a la derecha
	public static String adaptarCantidadCaracteres(String valor, int cantidad, String tipo) {
		boolean entero=tipo.equalsIgnoreCase("INT");
		if(valor.length()>cantidad) {
			// Integers keep their rightmost digits: "123" cut to 2 gives "23".
			if(entero) return valor.substring(valor.length()-cantidad);
			return valor.substring(0, cantidad);
		}
		StringBuilder sb=new StringBuilder(valor);
		while(sb.length()<cantidad) {
			if(entero) sb.insert(0, '0');
			else sb.append(' ');
		}
		return sb.toString();
	}

	public static void escribirMensajeEnConsola(String mensaje, int fila, int columna, boolean saltoDeLinea) {
		if(saltoDeLinea) System.out.println(mensaje);
		else System.out.print(mensaje);
	}

	//Las filas pasan a ser columnas
	public static String[][] invertirMatriz(String[][] matriz) {
		int columnas=0;
		for(int i=0;i<matriz.length;i++)
			if(matriz[i]!=null && matriz[i].length>columnas) columnas=matriz[i].length;
		// Sized by the longest row, so null rows and short rows leave null cells. A 3x2 input
		// gives a 2x3 result.
		String[][] inversa=new String[columnas][matriz.length];
		for(int i=0;i<matriz.length;i++)
			for(int j=0;matriz[i]!=null && j<matriz[i].length;j++)
				inversa[j][i]=matriz[i][j];
		return inversa;
	}

	//Las mismas entradas sin los nulos, en orden
	public static String[] reducirArray(String[] datos) {
		ArrayList<String> lista=new ArrayList<String>();
		for(int i=0;i<datos.length;i++)
			if(datos[i]!=null) lista.add(datos[i]);
		return lista.toArray(new String[lista.size()]);
	}

	public static String validarInteger(String valor, String porDefecto) {
		try {
			Integer.parseInt(valor);
			// Returns the text as given, so "007" stays "007". Null, or a value past the int
			// range, gives porDefecto.
			return valor;
		} catch(Exception e) {
			return porDefecto;
		}
	}

	//Imagen del archivo indicado, cargada por completo
	public static Image cargarImagen(String ruta) {
		return new ImageIcon(ruta).getImage(); //ImageIcon espera a que termine de cargarse
	}
}
