package javax.comm;

/**
* <PRE>
* Sustituto de javax.comm (Java Communications API de Sun) sobre jSerialComm.
* Se lanza cuando no existe el puerto pedido.
* </PRE>
*/
public class NoSuchPortException extends Exception {
}
