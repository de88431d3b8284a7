/*
 * Parses an XML file with the JDK DOM parser and builds a table with one row per element carrying
 * the given tag and one column per requested field, holding the first matching descendant's
 * trimmed text. On any exception it prints a message in the chosen language.
 */
package Comunicaciones;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* <PRE>
* Lectura del archivo JEvleLio.xml: los campos de cada elemento con la etiqueta indicada.
* Nombre del programa: ComLeerXML.java
* </PRE>
*/
public class ComLeerXML {
	/**
	 * Starts with zero rows, so both getters still work when parsing fails.
	 */
	private String[][] resultado=new String[0][0];
	private static final String[][] ERROR_XML={{"Error al leer el archivo XML ","Error reading XML file "}};

	public ComLeerXML(String archivo, int idioma, String etiqueta, String[] campos) {
		try {
			Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(archivo));
			NodeList registros=doc.getElementsByTagName(etiqueta);
			// Fields absent from a record stay null; the search finds descendants at any depth,
			// not only direct children.
			resultado=new String[registros.getLength()][campos.length];
			for(int i=0;i<registros.getLength();i++) {
				Element registro=(Element)registros.item(i);
				for(int j=0;j<campos.length;j++) {
					NodeList campo=registro.getElementsByTagName(campos[j]);
					if(campo.getLength()>0) resultado[i][j]=campo.item(0).getTextContent().trim();
				}
			}
		} catch(Exception e) {
			// idioma picks column 0 (Spanish) or 1 (English) of the message.
			System.out.println(ERROR_XML[0][idioma]+archivo+": "+e.getMessage());
		}
	}

	public String[][] obtenerResultado() {
		return resultado;
	}

	public int obtenerCantidadDeRegistros() {
		return resultado.length;
	}
}
