/*
 * Checks ComArchivo's line numbering as the driver relies on it, and ComLeerXML's field table,
 * writing fixtures into a JUnit temporary folder. A final newline leaves an empty last line, which
 * is why several counts subtract one.
 */
package Comunicaciones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComArchivoTest {
	@Rule
	public TemporaryFolder carpeta=new TemporaryFolder();

	private String escribir(String nombre, String texto) throws IOException {
		File f=new File(carpeta.getRoot(), nombre);
		FileOutputStream out=new FileOutputStream(f);
		out.write(texto.getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	@Test
	public void lineasNumeradasYContadasComoLasLeeElDriver() throws IOException {
		//COM.JDG con dos equipos, terminado en salto de linea (con "\r\n" de Windows)
		String com=escribir("COM.JDG", "\"01\" \"B\"\r\n\"02\" \"B\"\r\n");
		// "\r\n" twice splits into three pieces, the last empty: 3 minus 1 gives 2 devices.
		assertEquals(2, ComArchivo.contarLineasArchivo(com, 0, 0)-1);
		assertEquals("\"02\" \"B\"\n", ComArchivo.leerArchivo(com, 2, 2));
		//CONF.JDG: linea 1 el idioma, las demas llegan todas a modelo[i-2]
		String conf=escribir("CONF.JDG", "01\n\"PLUs\",\"6\"\n\"Horarios\",\"2\"\n");
		assertEquals("01\n", ComArchivo.leerArchivo(conf, 0, 1));
		// Three text lines plus the empty piece count 4; minus 1 is 3, the last entity line.
		int cantEntidades=ComArchivo.contarLineasArchivo(conf, 1, 0)-1;
		assertEquals("\"Horarios\",\"2\"\n", ComArchivo.leerArchivo(conf, cantEntidades, cantEntidades));
		//LOG.JDG: tres lineas de encabezado; una linea de error pasa de 4
		ComArchivo.eliminarArchivo(conf);
		ComArchivo.crearArchivo(conf);
		// The constructor seeks to the end, so writes append to the freshly created empty file.
		ComArchivo log=new ComArchivo(conf, "rw");
		log.escribirLinea("*** encabezado ***");
		log.escribirLinea("*** fecha ***");
		log.escribirLinea("");
		// Three written lines plus the empty piece after the last newline make 4.
		assertEquals(4, ComArchivo.contarLineasArchivo(conf, 1, 0));
		log.escribirLinea("# Equipo inexistente en línea [2]");
		log.cerrarArchivo();
		assertEquals(5, ComArchivo.contarLineasArchivo(conf, 1, 0));
		assertEquals("# Equipo inexistente en línea [2]\n", ComArchivo.leerArchivo(conf, 4, 4));
		//Un archivo que falta
		ComArchivo.eliminarArchivo(conf);
		// A missing file makes the caught IOException return 0 here and "" below.
		assertEquals(0, ComArchivo.contarLineasArchivo(conf, 0, 0));
		assertEquals("", ComArchivo.leerArchivo(conf, 0, 1));
	}

	@Test
	public void leeLosCamposDeCadaElementoDelXML() throws IOException {
		String xml=escribir("JEvleLio.xml", "<JEvleLio><configuracion><indiceIdioma>1</indiceIdioma></configuracion>"
				+"<equipo><nroEquipo>01</nroEquipo><tpoEquipo>B</tpoEquipo></equipo>"
				+"<equipo><nroEquipo>02</nroEquipo></equipo></JEvleLio>");
		ComLeerXML leer=new ComLeerXML(xml, 0, "equipo", new String[] {"nroEquipo", "tpoEquipo"});
		assertEquals(2, leer.obtenerCantidadDeRegistros());
		assertArrayEquals(new String[] {"01", "B"}, leer.obtenerResultado()[0]);
		// The second record has no tpoEquipo, so its column stays null.
		assertArrayEquals(new String[] {"02", null}, leer.obtenerResultado()[1]);
	}
}
