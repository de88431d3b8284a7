package javax.comm;

import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
* <PRE>
* Sustituto de javax.comm (Java Communications API de Sun) sobre jSerialComm.
* Identifica un puerto serie por su nombre (COM1, /dev/ttyS0...) y lo abre.
* </PRE>
*/
public class CommPortIdentifier {
	private com.fazecast.jSerialComm.SerialPort puerto;

	private CommPortIdentifier(com.fazecast.jSerialComm.SerialPort puerto) {
		this.puerto=puerto;
	}

	//Devuelve el identificador del puerto; NoSuchPortException si el dispositivo no existe
	public static CommPortIdentifier getPortIdentifier(String nombre) throws NoSuchPortException {
		try{
			return new CommPortIdentifier(com.fazecast.jSerialComm.SerialPort.getCommPort(nombre));
		}
		catch(SerialPortInvalidPortException e){
			throw new NoSuchPortException();
		}
	}

	//Abre el puerto; PortInUseException si no se puede abrir
	public SerialPort open(String aplicacion, int espera) throws PortInUseException {
		if (!puerto.openPort()) {
			throw new PortInUseException();
		}
		return new SerialPort(puerto);
	}
}
