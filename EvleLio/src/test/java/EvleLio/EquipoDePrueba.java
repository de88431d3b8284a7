package EvleLio;

import Comunicaciones.ComArchivo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
* Arranca el equipo simulado (Simulador.EquipoSimulado, sustituto en stubs/) en un puerto libre de
* localhost, como proceso aparte, y corre el driver contra el como lo une un programa que lo llama.
*/
class EquipoDePrueba implements AutoCloseable {
	final int puerto;
	final File archivo; //Donde el equipo guarda el archivo recibido con 9100
	private final Process proceso;
	private final StringBuffer salida=new StringBuffer();

	EquipoDePrueba(String registros) throws Exception {
		// Port 0 picks a free port. It is closed again so the simulator process can bind it.
		ServerSocket libre=new ServerSocket(0);
		puerto=libre.getLocalPort();
		libre.close();
		File reg=File.createTempFile("registros", ".txt");
		reg.deleteOnExit();
		escribir(reg, registros);
		archivo=File.createTempFile("archivo", ".equipo");
		// Only the path is kept, and the simulator creates the file. deleteOnExit still removes it
		// afterwards.
		archivo.delete();
		archivo.deleteOnExit();
		proceso=new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp", System.getProperty("java.class.path"),
				"Simulador.EquipoSimulado", String.valueOf(puerto), reg.getPath(), archivo.getPath()).redirectErrorStream(true).start();
		// Drains the simulator's merged output so the process never blocks on a full pipe.
		// StringBuffer because the test thread reads it meanwhile.
		Thread lector=new Thread() {
			public void run() {
				try {
					InputStream in=proceso.getInputStream();
					for(int c=in.read();c>=0;c=in.read()) salida.append((char)c);
				} catch(Exception e) {
				}
			}
		};
		// Daemon, so it cannot keep the JVM alive after the tests.
		lector.setDaemon(true);
		lector.start();
		// Up to 100 tries 100 ms apart, about 10 s in all.
		for(int i=0;i<100;i++) { //Espera a que escuche
			try {
				new Socket("localhost", puerto).close();
				return;
			} catch(Exception e) {
				Thread.sleep(100);
			}
		}
		// The output so far is included to show why it failed.
		throw new IllegalStateException("El equipo simulado no arranco: "+salida);
	}

	String salida() {
		return salida.toString();
	}

	public void close() {
		proceso.destroy();
	}

	//Equipo por TCP en este puerto: numero, tipo, reintentos, TCP, host, puerto
	String[] equipoTCP(String tipo) {
		return new String[] {"01", tipo, "1", "TCP", "localhost", String.valueOf(puerto)};
	}

	//Transmite con el constructor de arreglos, sincronico y sin ventanas; devuelve EXT.JDG
	static String transmitir(String[] equipo, String archivo, String... comandos) {
		// Each command becomes a one-column row.
		String[][] cmd=new String[comandos.length][1];
		for(int i=0;i<comandos.length;i++) cmd[i][0]=comandos[i];
		new JEvleLio(null, 0, false, new String[][] {equipo}, new String[0][0], cmd, false, "", "", false, false, archivo, true, false);
		return ComArchivo.leerArchivo(JEvleLio.ARC_EXT, 0, 0);
	}

	//Espera a que termine el hilo del driver lanzado por los constructores que no esperan
	static void esperarFin() throws InterruptedException {
		// Sleeps before the first check so the newly started driver thread is already counted.
		do Thread.sleep(200); while(JEvleLio.grupoGUI.activeCount()>0);
	}

	static void escribir(File f, String texto) throws Exception {
		FileOutputStream out=new FileOutputStream(f);
		out.write(texto.getBytes("UTF-8"));
		out.close();
	}
}
