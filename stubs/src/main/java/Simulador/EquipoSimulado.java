package Simulador;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <PRE>
 * Sustituto (stand-in) del equipo real: balanza, caja registradora o impresor de etiquetas.
 * Atiende al driver JEvleLio por TCP en localhost (los puertos serie llegan por socat) con el protocolo
 * de Comunicacion y Comandos: recibe tramas STX cuerpo checksum EOT y responde BEL respuesta checksum EOT.
 * Uso: java -cp stubs/target/classes Simulador.EquipoSimulado PUERTO [REGISTROS] [ARCHIVO]
 *   REGISTROS: lineas "CCCC datos" (o "CC datos" para el modelo 3600), los registros que lee el comando CCCC.
 *   ARCHIVO: el archivo guardado en el equipo (se lee al iniciar si existe, 9110) y donde se escribe el recibido (9100).
 * Muestra en la salida cada trama recibida y su respuesta.
 * </PRE>
 */
public class EquipoSimulado {
	private static final char STX=2, EOT=4, BEL=7, LF=10, CR=13, ESC=27;
	private static final Charset LATIN1=StandardCharsets.ISO_8859_1;	//Un caracter por byte, como suma el checksum
	private static final String[] TIPOS_REPORTE={"06", "07", "08", "13"};	//Tipos de archivo 9110 con nombre y fechas
	private static final Map<String, List<String>> registros=new HashMap<>();	//Registros por comando de lectura
	private static final Map<String, Integer> cursores=new HashMap<>();	//Proximo registro a leer por comando
	private static String archivo=null;	//Ruta ARCHIVO
	private static String almacenado=null;	//Archivo guardado en el equipo
	private static StringBuilder recibido;	//Escritura 9100 en curso
	private static String tipoRecibido;
	private static int cantPaquetes, longitud;

	public static void main(String[] args) throws IOException {
		int puerto=Integer.parseInt(args[0]);
		if(args.length>1) {
			for(String linea : Files.readAllLines(Paths.get(args[1]), LATIN1)) {
				int esp=linea.indexOf(' ');
				if(esp>0) lista(linea.substring(0, esp)).add(linea.substring(esp+1));
			}
		}
		if(args.length>2) {
			archivo=args[2];
			if(new File(archivo).exists()) almacenado=new String(Files.readAllBytes(Paths.get(archivo)), LATIN1);
		}
		ServerSocket servidor=new ServerSocket(puerto, 50, InetAddress.getByName("localhost"));
		System.out.println("EquipoSimulado escuchando en localhost:"+puerto);
		while(true) {
			final Socket s=servidor.accept();
			new Thread(() -> atenderConexion(s)).start();
		}
	}

	//Lee el flujo de una conexion: tramas STX...EOT y, fuera de ellas, texto EPL2 del impresor de etiquetas
	private static void atenderConexion(Socket s) {
		try {
			InputStream in=new BufferedInputStream(s.getInputStream());
			OutputStream out=s.getOutputStream();
			StringBuilder trama=null;	//null fuera de una trama
			StringBuilder texto=new StringBuilder();
			int b;
			while((b=in.read())!=-1) {
				char c=(char)b;
				if(trama!=null) {
					if(c==EOT) {
						String rta=atenderTrama(trama.toString());
						if(rta!=null) {
							out.write(rta.getBytes(LATIN1));	//Toda la respuesta en una sola escritura
							out.flush();
						}
						trama=null;
					} else trama.append(c);
				} else if(c==STX) trama=new StringBuilder();
				else if(c==CR) {
					System.out.println("EPL2: "+texto);
					texto.setLength(0);
				} else if(c!=LF && c!=ESC) texto.append(c);
			}
			s.close();
		} catch(IOException e) {
			System.out.println("Conexion terminada: "+e.getMessage());
		}
	}

	//Atiende una trama (cuerpo + checksum) y devuelve la respuesta enmarcada, o null si no se responde
	private static synchronized String atenderTrama(String trama) throws IOException {
		System.out.println("Recibe: "+trama);
		String cuerpo=trama.substring(0, trama.length()-2);
		boolean chkOK=checkSum(2, cuerpo).equals(trama.substring(trama.length()-2));
		String rta;
		if(Character.isDigit(cuerpo.charAt(0))) rta=responder3600(cuerpo, chkOK);
		else rta=responder(cuerpo, chkOK);
		if(rta==null) {
			System.out.println("Sin respuesta");
			return null;
		}
		rta=rta+checkSum(7, rta);
		System.out.println("Responde: "+rta);
		return BEL+rta+EOT;
	}

	//Cuerpo T NN CCCC datos, respuesta T NN CC SS datos
	private static String responder(String cuerpo, boolean chkOK) throws IOException {
		String cmd=cuerpo.substring(3, 7);
		String datos=cuerpo.substring(7);
		String rta=cuerpo.substring(0, 3)+cmd.substring(2);
		if(!chkOK) return rta+"10";
		if(cmd.equals("9100")) return escribirArchivo(cuerpo, rta);
		if(cmd.equals("9110")) return leerArchivo(cuerpo, rta);
		String lectura="5"+cmd.substring(1);
		switch(cmd.charAt(0)) {
		case '2':	//Alta: se lee con 5xxx
			lista(lectura).add(datos);
			return rta+"01";
		case '3':	//Baja del primer registro de 5xxx que empieza con la clave
			for(Iterator<String> it=lista(lectura).iterator(); it.hasNext();) {
				if(it.next().startsWith(datos)) {
					it.remove();
					cursores.put(lectura, 0);
					return rta+"01";
				}
			}
			return rta+"41";
		case '4':	//Baja de todos los registros de 5xxx
			lista(lectura).clear();
			cursores.put(lectura, 0);
			return rta+"01";
		}
		if(cmd.charAt(0)=='5' || registros.containsKey(cmd)) return rta+leer(cmd, "01", "30", "40");
		return rta+"01";
	}

	//Modelo 3600: cuerpo NN CC datos, respuesta NN S datos (S 1 hecho, 9 tras el ultimo registro, 2 checksum erroneo)
	private static String responder3600(String cuerpo, boolean chkOK) {
		String nro=cuerpo.substring(0, 2);
		String cod=cuerpo.substring(2, 4);
		if(!chkOK) return nro+"2";
		if(registros.containsKey(cod)) return nro+leer(cod, "1", "9", "9");
		return nro+"1";
	}

	//Estado y siguiente registro de la clave; tras el ultimo vuelve a empezar
	private static String leer(String clave, String hecho, String ultimo, String ninguno) {
		List<String> l=lista(clave);
		int c=cursores.getOrDefault(clave, 0);
		if(l.isEmpty()) return ninguno;
		if(c>=l.size()) {
			cursores.put(clave, 0);
			return ultimo;
		}
		cursores.put(clave, c+1);
		return hecho+l.get(c);
	}

	private static List<String> lista(String clave) {
		return registros.computeIfAbsent(clave, k -> new ArrayList<>());
	}

	//9100: cabecera T NN 9100 00000 TT CCCCC LLLLLLLLLL y paquetes T NN 9100 PPPPP + 512 caracteres; responde el paquete siguiente
	private static String escribirArchivo(String cuerpo, String rta) throws IOException {
		int paquete=Integer.parseInt(cuerpo.substring(7, 12));
		if(paquete==0) {
			tipoRecibido=cuerpo.substring(12, 14);
			cantPaquetes=Integer.parseInt(cuerpo.substring(14, 19));
			longitud=Integer.parseInt(cuerpo.substring(19, 29));
			recibido=new StringBuilder();
		} else {
			String datos=cuerpo.substring(12);
			recibido.append(datos.substring(0, Math.min(512, datos.length())));
			if(paquete==cantPaquetes) {
				almacenado=recibido.substring(0, longitud);
				if(archivo!=null) Files.write(Paths.get(archivo), almacenado.getBytes(LATIN1));
				System.out.println("Archivo recibido: "+longitud+" caracteres");
			}
		}
		return rta+"019100"+String.format("%05d", paquete+1)+tipoRecibido;
	}

	//9110: cabecera T NN 9110 00000 TT [desde hasta] y pedido de cada paquete; el pedido posterior al ultimo es el cierre del driver
	private static String leerArchivo(String cuerpo, String rta) {
		if(almacenado==null || almacenado.isEmpty()) return rta+"40";
		int paquete=Integer.parseInt(cuerpo.substring(7, 12));
		String tipo=cuerpo.substring(12, 14);
		int cant=(almacenado.length()+511)/512;
		if(paquete==0) {
			rta=rta+"019110"+"00000"+tipo+String.format("%05d%010d", cant, almacenado.length());
			if(Arrays.asList(TIPOS_REPORTE).contains(tipo)) {
				String nombre=archivo==null ? "ARCHIVO" : new File(archivo).getName();
				rta=rta+String.format("%-84s", nombre)+cuerpo.substring(14, 30);
			}
			return rta;
		}
		if(paquete>cant) return null;
		String datos=almacenado.substring((paquete-1)*512, Math.min(paquete*512, almacenado.length()));
		return rta+"019110"+String.format("%05d", paquete)+String.format("%-512s", datos);
	}

	//Comandos.generarCheckSum: dos caracteres '0'+digito hexa de (inicio + suma de los caracteres) & 0xFF
	private static String checkSum(int inicio, String texto) {
		int suma=inicio;
		for(int i=0; i<texto.length(); i++) suma+=texto.charAt(i);
		return ""+(char)('0'+((suma>>4)&0xF))+(char)('0'+(suma&0xF));
	}
}
