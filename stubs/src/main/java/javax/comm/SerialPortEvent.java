package javax.comm;

import java.util.EventObject;

/**
* <PRE>
* Sustituto de javax.comm (Java Communications API de Sun) sobre jSerialComm.
* Evento de un puerto serie; solo se produce DATA_AVAILABLE.
* </PRE>
*/
public class SerialPortEvent extends EventObject {
	public static final int DATA_AVAILABLE=1; //Llegaron datos al puerto
	private int tipo;

	public SerialPortEvent(SerialPort origen, int tipo) {
		super(origen);
		this.tipo=tipo;
	}

	public int getEventType() {
		return tipo;
	}
}
