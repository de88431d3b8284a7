package javax.comm;

import com.fazecast.jSerialComm.SerialPortDataListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* <PRE>
* Sustituto de javax.comm (Java Communications API de Sun) sobre jSerialComm.
* Puerto serie abierto. Las constantes valen lo que espera jSerialComm.
* DATA_AVAILABLE se avisa una vez por cada llegada de bytes: jSerialComm repite su
* evento mientras haya bytes sin leer, por eso se cuentan los bytes ya anunciados.
* </PRE>
*/
public class SerialPort {
	public static final int DATABITS_8=8;
	public static final int STOPBITS_2=com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS;
	public static final int PARITY_NONE=com.fazecast.jSerialComm.SerialPort.NO_PARITY;
	public static final int FLOWCONTROL_NONE=com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED;
	private com.fazecast.jSerialComm.SerialPort puerto;
	private SerialPortEventListener oyente;
	private int anunciados=0; //Bytes ya anunciados al oyente y aun no leidos

	SerialPort(com.fazecast.jSerialComm.SerialPort puerto) {
		this.puerto=puerto;
		enableReceiveTimeout(0); //Sin tiempo maximo hasta que se pida uno
	}

	public void setSerialPortParams(int baudios, int bitsDatos, int bitsParada, int paridad) {
		puerto.setComPortParameters(baudios, bitsDatos, bitsParada, paridad);
	}

	//La lectura espera hasta que haya al menos un byte y devuelve los que hay, la escritura espera a completarse;
	//con milisegundos>0 la lectura espera a lo sumo ese tiempo el primer byte y si no llega termina con una IOException
	public void enableReceiveTimeout(int milisegundos) {
		puerto.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, milisegundos, 0);
	}

	public void setFlowControlMode(int control) {
		puerto.setFlowControl(control);
	}

	/**
	 * A second listener replaces the first here, where javax.comm throws
	 * TooManyListenersException.
	 */
	public void addEventListener(SerialPortEventListener oyente) {
		this.oyente=oyente;
	}

	public void notifyOnDataAvailable(boolean avisar) {
		// False does not stop notifications here, unlike javax.comm.
		if (avisar) {
			puerto.addDataListener(new SerialPortDataListener() {
				public int getListeningEvents() {
					return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
				}

				public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent ev) {
					if (llegaronBytes()) {
						oyente.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
					}
				}
			});
		}
	}

	//No se producen estos eventos
	public void notifyOnBreakInterrupt(boolean avisar) {
	}

	public void notifyOnOutputEmpty(boolean avisar) {
	}

	//Indica si llegaron mas bytes que los ya anunciados
	private synchronized boolean llegaronBytes() {
		int disponibles=puerto.bytesAvailable();
		if (disponibles<=anunciados) {
			return false;
		}
		anunciados=disponibles;
		return true;
	}

	//Descuenta de los anunciados los bytes leidos
	private synchronized void leidos(int cantidad) {
		anunciados=Math.max(0, anunciados-cantidad);
	}

	public InputStream getInputStream() throws IOException {
		return new FilterInputStream(puerto.getInputStream()) {
			public int read() throws IOException {
				int b=super.read();
				if (b>=0) {
					leidos(1);
				}
				return b;
			}

			public int read(byte[] b, int desde, int cantidad) throws IOException {
				int n=super.read(b, desde, cantidad);
				if (n>0) {
					leidos(n);
				}
				return n;
			}
		};
	}

	public OutputStream getOutputStream() throws IOException {
		return puerto.getOutputStream();
	}

	public void close() {
		puerto.closePort();
	}
}
