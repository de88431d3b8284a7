package javax.comm;

/**
* <PRE>
* Sustituto de javax.comm (Java Communications API de Sun) sobre jSerialComm.
* Se lanza cuando el puerto no se puede abrir.
* </PRE>
*/
public class PortInUseException extends Exception {
}
