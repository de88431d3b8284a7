package EvleLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
* Transmisiones por puerto serie: el COM 40 del driver (/dev/ttyS39 en Linux) es un pseudo terminal
* que socat une con el equipo simulado.
*/
public class PuertoSerieTest {
	private static final String PUERTO="/dev/ttyS39";

	//Une el COM 40 con el equipo mediante socat mientras dura la transmision (el driver espera 1,5 s antes de volver)
	private static String transmitirCOM(int puerto, String[] equipo, String... comandos) throws Exception {
		Process socat=new ProcessBuilder("socat", "pty,raw,echo=0,link="+PUERTO, "tcp:localhost:"+puerto).start();
		try {
			for(int i=0;i<50 && !new File(PUERTO).exists();i++) Thread.sleep(100);
			return EquipoDePrueba.transmitir(equipo, null, comandos);
		} finally {
			socat.destroy();
			socat.waitFor();
		}
	}

	//Un alta de PLU de varios paquetes de 64 bytes llega entera (si no, el equipo responde 10) y el listado la devuelve
	@Test
	public void comYvcomLleganAlEquipoYDevuelvenSusRegistros() throws Exception {
		String plu="000123DESCRIPCION LARGA DEL PLU QUE SE PARTE EN PAQUETES DE 64 BYTES POR EL PUERTO VIRTUAL 0123456789 ABCDEFGHIJ";
		for(String com : new String[] {"COM", "VCOM"}) {
			try(EquipoDePrueba eq=new EquipoDePrueba("")) {
				String ext=transmitirCOM(eq.puerto, new String[] {"01", "B", "1", com, "40", "9600"}, "B012005"+plu, "B015005");
				assertTrue(com+": "+ext+eq.salida(), ext.contains("B010501"+plu));
			}
		}
	}

	//Impresor de etiquetas: los comandos se traducen a EPL2 y la etiqueta se imprime una sola vez, sin esperar respuesta
	@Test
	public void etiquetaSeImprimeEnEPL2() throws Exception {
		try(EquipoDePrueba eq=new EquipoDePrueba("")) {
			transmitirCOM(eq.puerto, new String[] {"01", "D", "3", "COM", "40", "9600"},
					"D0110105", "D0120100000S000501000010010N03HOLA MUNDO", "D011011001");
			String salida=eq.salida();
			assertTrue(salida, salida.contains("EPL2: D5\n"));
			assertTrue(salida, salida.contains("EPL2: A050,100,0,3,001,001,N,\"HOLA MUNDO\"\n"));
			assertEquals(salida, 1, salida.split("EPL2: P001\n", -1).length-1);
		}
	}

	//Un equipo que no contesta el borrado de un total no traba la transmision: la lectura del puerto termina por tiempo
	@Test(timeout=30000)
	public void borradoSinRespuestaNoTrabaLaTransmision() throws Exception {
		final ServerSocket servidor=new ServerSocket(0);
		final StringBuffer recibidos=new StringBuffer();
		Thread equipo=new Thread() {
			public void run() {
				try(Socket s=servidor.accept()) {
					InputStream in=s.getInputStream();
					//El total, nada para el borrado y luego ninguno mas
					for(String rta : new String[] {"B01080100000110062401000000000000125000000015000000000000000000000", null, "B010840"}) {
						for(int c=in.read();c!=4;c=in.read()) recibidos.append((char)c);
						recibidos.append('\n');
						if(rta!=null) s.getOutputStream().write(("\u0007"+rta+Comandos.generarCheckSum(7, rta+"00", true)+"\u0004").getBytes());
					}
				} catch(Exception e) {
				}
			}
		};
		equipo.start();
		String ext=transmitirCOM(servidor.getLocalPort(), new String[] {"01", "B", "1", "COM", "40", "9600"}, "B015008");
		servidor.close();
		assertTrue(ext, ext.contains("B01080100000110062401"));
		assertTrue(recibidos.toString(), recibidos.toString().matches("(?s).*B013008.*\n.*B015008.*\n"));
	}
}
