package EvleLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Comunicaciones.ComArchivo;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransmisionTest {
	@Rule
	public TemporaryFolder carpeta=new TemporaryFolder();

	//PLU 3600 tal como lo contesta el equipo: codigo, descripcion, etiqueta, tipo, precios
	private static String plu3600(String codigo, String descripcion) {
		return codigo+"01"+String.format("%-28s", descripcion)+"1"+"0"+codigo.substring(1)+"0000000000000"
				+"01500"+"0"+"00000"+"0"+"00030"+"0"+"010"+"00000000000000000";
	}

	@Test
	public void tcpFechaAltaListadoDePLUsYTotalesQueVacianElEquipo() throws Exception {
		try(EquipoDePrueba equipo=new EquipoDePrueba("5005 00000101PAN FRANCES                 P000350\n"
				+"5008 00000110062401000000000000125000000015000000000000000000000\n"
				+"5008 00000210062401000000000000040000000008800000000000000000000\n")) {
			String ext=EquipoDePrueba.transmitir(equipo.equipoTCP("B"), null,
					"B011040101226164500", "B01200500012302QUESO CREMOSO               P001500", "B015005000000", "B015008");
			assertTrue(ext.contains("B01050100000101PAN FRANCES                 P000350\n"));
			assertTrue(ext.contains("B01050100012302QUESO CREMOSO               P001500\n"));
			assertTrue(ext.contains("B01080100000110062401000000000000125000000015000000000000000000000"));
			assertTrue(ext.contains("B01080100000210062401000000000000040000000008800000000000000000000"));
			assertTrue(equipo.salida().contains("Recibe: B01300800000110062401"));
			assertEquals("", ComArchivo.leerArchivo(JEvleLio.ARC_LOG, 4, 0).trim());
			//Los totales leidos se borraron: una segunda lectura no encuentra ninguno
			ext=EquipoDePrueba.transmitir(equipo.equipoTCP("B"), null, "B015008");
			assertFalse(ext.contains("B010801"));
			assertTrue(ext.contains("B010840"));
			//Un comando mal formado no deja la conexion cerrada para los siguientes
			ext=EquipoDePrueba.transmitir(equipo.equipoTCP("B"), null, "B01", "B015005000000");
			assertTrue(ext.contains("B01050100000101PAN FRANCES"));
		}
	}

	@Test
	public void archivoEscritoCon9100SeLeeIgualCon9110() throws Exception {
		StringBuilder texto=new StringBuilder();
		for(int i=0;i<40;i++) texto.append("Linea ").append(i).append(" del archivo de configuracion del equipo\n");
		File original=carpeta.newFile("original.txt");
		EquipoDePrueba.escribir(original, texto.toString());
		File leidos=carpeta.newFolder("leidos");
		try(EquipoDePrueba equipo=new EquipoDePrueba("")) {
			String cabecera=String.format("B01910000000%s%05d%010d", "01", (texto.length()+511)/512, texto.length());
			EquipoDePrueba.transmitir(equipo.equipoTCP("B"), original.getPath(), cabecera);
			assertEquals(texto.toString(), new String(Files.readAllBytes(equipo.archivo.toPath()), "UTF-8"));
			//Cada 9110 es una lectura nueva: dos reportes (con el nombre del archivo del equipo) y luego uno de tipo 01
			EquipoDePrueba.transmitir(equipo.equipoTCP("B"), leidos.getPath(), "B01911000000060000000000000000",
					"B01911000000070000000000000000", "B0191100000001");
			File reporte=new File(leidos, equipo.archivo.getName());
			assertEquals(texto.toString(), new String(Files.readAllBytes(reporte.toPath()), "UTF-8"));
			//Un archivo de justo 512 caracteres va en un solo paquete de 512, sin relleno
			EquipoDePrueba.escribir(original, texto.substring(0, 512));
			EquipoDePrueba.transmitir(equipo.equipoTCP("B"), original.getPath(), String.format("B01910000000%s%05d%010d", "01", 1, 512));
			assertTrue(equipo.salida().contains("Archivo recibido: 512 caracteres"));
			assertFalse(equipo.salida().contains(texto.substring(0, 512)+"0000000000"));
		}
		File[] guardados=leidos.listFiles();
		assertEquals(2, guardados.length);
		File csr=guardados[0].getName().startsWith("csr") ? guardados[0] : guardados[1];
		assertTrue(csr.getName().startsWith("csr"));
		assertEquals(texto.toString(), new String(Files.readAllBytes(csr.toPath()), "UTF-8"));
	}

	@Test
	public void equipo3600TraduceComandosYRespuestas() throws Exception {
		assertEquals("\u0002"+"0134261210164500"+"26"+"\u0004", Comandos.traducirComando("F011040101226164500")[0]);
		String alta="F012005"+"000123"+String.format("%-30s", "Pan francés")+String.format("%-26s", "Panadería")+"00150"+"P"
				+"xxxxxx"+"000000000250"+String.format("%24s", "")+"000030"+"02"+"xxxxxx"+"0010";
		assertEquals("\u0002"+"0110"+String.format("%-36s", "000123PAN FRANCES")+"1"+"0"+"00150"+"000000000000"+"000000000250"
				+"000030"+"0010"+String.format("%-26s", "PANADERIA")+";2"+"\u0004", Comandos.traducirComando(alta)[0]);
		assertEquals("F01"+"0501"+"000123"+"01"+String.format("%-28s", "QUESO")+"00123"+"P"+"000000"+"001500"+"000000"
				+"000000000000000000000000"+"000030"+"02"+"000000"+"0010"+"  ",
				Comandos.traducirRespuesta("F015005000000", "011"+plu3600("000123", "QUESO")+"00"));
		//Un listado de PLUs por TCP: el primero se pide con 20 y los siguientes con 80
		try(EquipoDePrueba equipo=new EquipoDePrueba("20 "+plu3600("000123", "QUESO")+"\n80 "+plu3600("000456", "LECHE")+"\n")) {
			String ext=EquipoDePrueba.transmitir(equipo.equipoTCP("F"), null, "F011040101226164500", "F015005000000");
			assertTrue(equipo.salida().contains("Recibe: 0134261210164500"));
			assertTrue(ext.contains("F010501000123"));
			assertTrue(ext.contains("F010501000456"));
		}
	}

	@Test
	public void equiposAHyGAdaptanLosComandos() throws Exception {
		//5680: la fecha ddMMyy se envia como yyMMdd
		assertEquals("\u0002"+"A0110402612101645"+"65"+"\u0004", Comandos.traducirComando("A011040101226164500")[0]);
		//Tipo H: mayusculas sin acentos
		try(EquipoDePrueba equipo=new EquipoDePrueba("5245 100000000000123000000150000\n")) {
			String ext=EquipoDePrueba.transmitir(equipo.equipoTCP("H"), null, "H012005000123Pan francés", "H015005000000");
			assertTrue(equipo.salida().contains("Recibe: H012005000123PAN FRANCES"));
			assertTrue(ext.contains("H010501000123PAN FRANCES"));
			//Tipo G: la venta por PLU 2K se lee y se borra con 3045
			ext=EquipoDePrueba.transmitir(equipo.equipoTCP("G"), null, "G015245");
			assertTrue(ext.contains("G014501100000000000123000000150000"));
			assertTrue(equipo.salida().contains("Recibe: G01304510000000000012"));
		}
	}

	@Test
	public void reintentaAnteUnaRespuestaConCheckSumErroneo() throws Exception {
		final ServerSocket servidor=new ServerSocket(0);
		final StringBuffer recibidos=new StringBuffer();
		Thread equipo=new Thread() {
			public void run() {
				try(Socket s=servidor.accept()) {
					BufferedReader in=new BufferedReader(new InputStreamReader(s.getInputStream()));
					OutputStream out=s.getOutputStream();
					for(String chk : new String[] {"00", "6?"}) { //Primero erroneo, despues el correcto
						recibidos.append(in.readLine());
						out.write(("\u0007B014001"+chk+"\u0004").getBytes());
						out.flush();
					}
					in.readLine();
				} catch(Exception e) {
				}
			}
		};
		equipo.start();
		EquipoDePrueba.transmitir(new String[] {"01", "B", "2", "TCP", "localhost", String.valueOf(servidor.getLocalPort())}, null, "B011040101226164500");
		equipo.join();
		servidor.close();
		assertEquals(2, recibidos.toString().split("B011040").length-1);
		assertEquals("", ComArchivo.leerArchivo(JEvleLio.ARC_LOG, 4, 0).trim());
	}

	@Test
	public void cerrarLaVentanaDetieneLaTransmision() throws Exception {
		try(final EquipoDePrueba equipo=new EquipoDePrueba("")) {
			String[][] fechas=new String[20][1]; //El modelo 3600 espera 200 ms tras cada comando
			for(int i=0;i<fechas.length;i++) fechas[i][0]="F011040101226"+(100000+i);
			Thread usuario=new Thread() {
				public void run() {
					try {
						while(!equipo.salida().contains("Recibe:")) Thread.sleep(20);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for(Window w : Window.getWindows())
									if(w.isShowing()) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
							}
						});
					} catch(Exception e) {
					}
				}
			};
			usuario.start();
			new JEvleLio(new JFrame(""), 0, false, new String[][] {equipo.equipoTCP("F")}, new String[0][0], fechas, false, "", "", false, false, null, true, true);
			usuario.join();
			int enviados=equipo.salida().split("Recibe:").length-1;
			assertTrue("enviados: "+enviados, enviados>0 && enviados<5);
		}
	}

	@Test
	public void equipoQueNoContestaQuedaEnElLog() throws Exception {
		ServerSocket libre=new ServerSocket(0);
		String puerto=String.valueOf(libre.getLocalPort());
		libre.close();
		EquipoDePrueba.transmitir(new String[] {"01", "B", "1", "TCP", "localhost", puerto}, null, "B015005000000");
		assertTrue(ComArchivo.leerArchivo(JEvleLio.ARC_LOG, 0, 0).contains("# No se pudo conectar al equipo localhost"));
	}
}
