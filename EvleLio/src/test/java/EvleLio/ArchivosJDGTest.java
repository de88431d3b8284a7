package EvleLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Comunicaciones.ComArchivo;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class ArchivosJDGTest {
	/**
	 * Volatile because the driver thread sets it and the test thread reads it.
	 */
	private static volatile String llamado=null;

	//Metodo que el driver ejecuta al finalizar
	public static void alFinalizar(String argumento) {
		llamado=argumento;
	}

	private static void escribir(String archivo, String texto) throws Exception {
		EquipoDePrueba.escribir(new File(archivo), texto);
	}

	/**
	 * Each driver run reads whichever of these files exist, so they must not carry over to the
	 * next test.
	 */
	@After
	public void borrarArchivos() {
		ComArchivo.eliminarArchivo(JEvleLio.ARC_CONF);
		ComArchivo.eliminarArchivo(JEvleLio.ARC_COM);
		ComArchivo.eliminarArchivo(JEvleLio.ARC_INFO);
		ComArchivo.eliminarArchivo(JEvleLio.ARC_XML);
	}

	@Test
	public void erroresDeINFOJDGVanAlLogEnElIdiomaDeCONFJDGYAlFinalSeEjecutaElMetodo() throws Exception {
		try(EquipoDePrueba equipo=new EquipoDePrueba("")) {
			JEvleLio.vitaGrafica=false;
			escribir(JEvleLio.ARC_CONF, "01\n\"PLUs\",\"6\"\n");
			escribir(JEvleLio.ARC_COM, "\"01\" \"B\" \"1\" \"TCP\" \"localhost\" \""+equipo.puerto+"\"\n");
			escribir(JEvleLio.ARC_INFO, "B011040101226164500\nB091040101226164500\n// comentario\nZ011040101226164500\n");
			new JEvleLio(null, JEvleLio.obtenerIdioma(), false, true, ArchivosJDGTest.class.getName(), "alFinalizar", false, false);
			// The constructor returns before the driver thread ends, so wait before reading the
			// log.
			EquipoDePrueba.esperarFin();
			String log=ComArchivo.leerArchivo(JEvleLio.ARC_LOG, 0, 0);
			assertTrue(log, log.contains("# Nonexistent equipment in line [2] from INFO.JDG file"));
			assertTrue(log, log.contains("# Incorrect type of equipment in line [4] from INFO.JDG file"));
			assertTrue(equipo.salida().contains("Recibe: B011040101226164500"));
			// The method given to the constructor is called with "" as its argument.
			assertTrue("".equals(llamado));
		}
		//Una linea en blanco o de menos de tres caracteres se saltea
		assertEquals(-1, Comandos.verificarComando("   ", new String[][] {{"01"}}));
		assertEquals(-1, Comandos.verificarComando("B0", new String[][] {{"01"}}));
	}

	@Test
	public void transmiteLoQueLeeDeJEvleLioXML() throws Exception {
		try(EquipoDePrueba equipo=new EquipoDePrueba("5005 00000101PAN FRANCES                 P000350\n")) {
			JEvleLio.vitaGrafica=false;
			escribir(JEvleLio.ARC_XML, "<JEvleLio><configuracion><indiceIdioma>0</indiceIdioma></configuracion>"
					+"<equipo><nroEquipo>01</nroEquipo><tpoEquipo>B</tpoEquipo><cantReintentos>1</cantReintentos>"
					+"<tpoComunicacion>TCP</tpoComunicacion><parametro1>localhost</parametro1><parametro2>"+equipo.puerto+"</parametro2></equipo>"
					+"<comando><cmd>B015005000000</cmd><eq>01</eq></comando></JEvleLio>");
			new JEvleLio(null, 0, true, false, false, false);
			EquipoDePrueba.esperarFin();
			assertTrue(ComArchivo.leerArchivo(JEvleLio.ARC_EXT, 0, 0).contains("B01050100000101PAN FRANCES"));
		}
	}
}
