package javax.comm;

import java.util.EventListener;

/**
* <PRE>
* Sustituto de javax.comm (Java Communications API de Sun) sobre jSerialComm.
* Oyente de los eventos de un puerto serie.
* </PRE>
*/
public interface SerialPortEventListener extends EventListener {
	public void serialEvent(SerialPortEvent ev);
}
