/*
 * Runs one transmission of a command list to one device, over a TCP socket or a serial port, on a
 * thread that the constructor starts. run opens the link chosen by equipo[3] and frames each
 * command with marker characters and a checksum, or has Comandos translate it. It sends the
 * command and checks the reply, then moves on, retries, or re-sends a rewritten command to page
 * through records, delete totals, or move a file in 512-character packages. Replies collect in ext
 * and failures in log; both can be read once anidarDriver has joined the thread. Serial replies
 * are noticed through flags that serialEvent sets and esperarRespuestaCOM polls.
 */
package EvleLio;

import Interfaces.GuiBarraMultiProcesos;
import Interfaces.GuiBarraProceso;
import Interfaces.GuiMensajes;

import Utilidades.UtlGeneral;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * La Clase Comunicacion es el Driver de comunicaciones encargado de establecer enlaces hacia los equipos
 * y transmitir comandos a los mismos. Provee toda la lógica para lograr una comunicación confiable.
 */   
public class Comunicacion implements Runnable, SerialPortEventListener {
    
    // Declaracion global de variables
    private int idxIdioma = 0;
    /**
     * When false, no progress bar is touched and every barraActiva test in run yields true, so
     * nothing can stop the loop early. When true, a bar that reports itself inactive ends the
     * transmission at the next check.
     */
    private boolean entornoGrafico = true;   
    /**
     * When false on a TCP link, run writes EQUIPO_TCP into characters 1–2 of each framed command
     * and puts the configured equipment number back into the same positions of each reply. Replies
     * and delete commands in modes A and F are left as they are.
     */
    private boolean txNroEquipo = false;   
    /**
     * Gates every log4j call in this class. The System.out prints in readBlock, enviarComandoCOM
     * and the file save are printed either way.
     */
    private boolean consola = true;   
    /**
     * Set when equipo[3] arrives as "VCOM". enviarComandoCOM then writes each command in slices of
     * at most 64 characters instead of in one write.
     */
    private boolean comandos64bytes = false;   
    /**
     * Shared by all instances. abrirConexionCOM builds "COM<n>" when the first three characters
     * equal "Win", ignoring case, and "/dev/ttyS<n-1>" for any other value.
     */
    public static String SO = "Windows";
    /**
     * The thread that runs this instance's run. The constructor creates and starts it, and
     * anidarDriver joins it.
     */
    private Thread hiloCOM = null;         
    /**
     * Static groups shared by every driver. TCP drivers go into grupoTxTCP; every other link type,
     * VCOM included, goes into grupoTxCOM, so the two kinds of transmission sit in separate
     * groups.
     */
    public static ThreadGroup grupoTxTCP = new ThreadGroup("grupoTxTCP");
    public static ThreadGroup grupoTxCOM = new ThreadGroup("grupoTxCOM");
    /**
     * Only one bar is driven per instance: barraMulti when txMultiEquipos and entornoGrafico are
     * both true, otherwise barraTx when entornoGrafico is true.
     */
    private GuiBarraProceso barraTx;
    private GuiBarraMultiProcesos barraMulti;
    /**
     * Row of barraMulti that this driver updates; every barraMulti call passes it.
     */
    private int idxMulti = 0;
    /**
     * Device settings read by index. [0] is the number logged after the equipment label, [1] is a
     * mode letter (A, D, F, G and H change behavior), [2] is attempts per command, [3] is the link
     * type, [4] is the host or serial port number, and [5] is the TCP port or baud rate. The
     * constructor may rewrite [3].
     */
    public String[] equipo;
    /**
     * Commands sent in order. The record-paging branches of run overwrite entries in place with
     * keys taken from the last reply, and the caller sees those changes because it is the same
     * array object.
     */
    public String[] comandos;
    /**
     * Rows whose column 0 names an entity and whose other columns hold numbers; obtenerLongModelo
     * reads field lengths from it.
     */
    private String[][] modelo;
    /**
     * Failure lines, each starting with "# ", returned by obtenerLOG; it stays empty when nothing
     * failed.
     */
    private String log = "";
    /**
     * Reply lines and collected data separated by CR LF, returned by obtenerEXT. For many codes
     * the last two reply characters, the checksum, are cut off before storing.
     */
    private String ext = "";
    /**
     * Selects barraMulti over barraTx whenever entornoGrafico is also true.
     */
    private boolean txMultiEquipos = false;
    /**
     * Cleared at the start of run and set true only when run's main block finishes without an
     * exception escaping; verificarFinConexion returns it.
     */
    private boolean terminoConexion = false;
    /**
     * Counts every send call, including delete commands, file packages and translated packets, so
     * it can exceed comandos.length. It is shown in the final summary.
     */
    private int cantCmdEnviados = 0;
    /**
     * campoDos and campoCuatro frame each command as campoDos + body + two-character checksum +
     * campoCuatro. Both are built once, at class load, by UtlGeneral.convertirHexaToASCII.
     */
    private static String campoDos = UtlGeneral.convertirHexaToASCII("2");
    private static String campoACK = UtlGeneral.convertirHexaToASCII("6");
    private static String campoCuatro = UtlGeneral.convertirHexaToASCII("4");
    private static String campoSiete = UtlGeneral.convertirHexaToASCII("7");
    /**
     * Fallback field lengths used when obtenerLongModelo returns 0 for "PLUs" or "Horarios" while
     * splitting 5008 and 5009 replies.
     */
    private static int longCodPLUdefault = 6;
    private static int longCodHORARIOdefault = 2;
    /**
     * Package number as five digits with leading zeros; String.format of 7 gives "00007". During
     * 9110 it is the next package to request; during 9100 it is the package the device asked for.
     */
    private String nextPkg;
    /**
     * Set true when a file transfer gets status 80, 72, 78 or 77; nothing in this class sets it
     * back.
     */
    private Boolean errorVar = false;
    /**
     * True for 9110 header types 6, 7, 8 and 13. These carry an 84-character name plus two
     * 8-character values, and they make each package request include command characters 14–29.
     */
    private Boolean isReportCmd = false;
    /**
     * Text of the file being received during 9110, or the 512-character block being sent during
     * 9100.
     */
    private String contenido = "";
    /**
     * The first 133 characters of a report header reply, or the whole header reply for other
     * types. The closing request of a 9110 transfer reuses its fields.
     */
    private String header;
    private String pkg;
    /**
     * Remaining package count during 9110, counted down to 0, and the total package count during
     * 9100, both as five-digit text.
     */
    private String cantPkg;
    /**
     * Package total from the 9110 header, sent again in the closing request.
     */
    private String cantPkgOriginal;
    private Integer cantPkgTotal;
    private String type;
    /**
     * File length from the 9110 header or from the 9100 command. In 9110 it sizes the last package
     * as fileLong % 512, or 512 when that is 0.
     */
    private Integer fileLong;
    /**
     * Name of the received file. For types 1, 4 and 5 it is a prefix, the current time as
     * yyyyMMddHHmmss and ".pem"; for report types it is 84 characters from the header, trimmed
     * when saving.
     */
    private String filename;
    private String from;
    private String until;
    /**
     * The original 9110 or 9100 command. Later package requests copy its first seven characters,
     * plus characters 12–13 and, for reports, 14–29 in 9110.
     */
    private String getFileCmd;
    private String checksum;
    /**
     * Set in the constructor. The constructor reads it as a file whose content 9100 uploads, and
     * the 9110 branch saves received files inside it as a folder.
     */
    private String filepath;
    private byte[] fileContent;
    /**
     * Content of filepath, read once in the constructor. It stays null when the read fails, for
     * example when filepath is a directory, since FileInputStream cannot open one.
     */
    private String fileContentStr;
    private byte[] sendCmd;
    
    // Lee un archivo completo como texto UTF-8.
    static String readFileStr(String path) throws IOException {
        File archivo = new File(path);
        InputStream is = new FileInputStream(archivo);
        // The buffer is sized from the file length cast to int, and a single read call fills it
        // before the bytes are decoded as UTF-8. An IOException propagates to the caller; the
        // constructor swallows it.
        byte[] tmpbuffer = new byte[(int) archivo.length()];
        is.read(tmpbuffer);
        is.close();
        String salida = new String(tmpbuffer,"UTF-8");
        return salida;
    }
    
    // Resuelve el nombre de archivo dentro de la carpeta indicada.
    private static File archivoEnCarpeta(String carpeta, String nombre) throws IOException {
        // Both the folder and the joined path are made canonical, so "." and ".." segments are
        // resolved before the paths are compared.
        File base = new File(carpeta + "/").getCanonicalFile();
        File destino = new File(carpeta + "/" + nombre).getCanonicalFile();
        String rutaBase = base.getPath();
        // A trailing separator is added so that a sibling whose name merely starts with the folder
        // name fails the prefix test; /data/out2 is not accepted as being inside /data/out.
        if (!rutaBase.endsWith(File.separator)) {
            rutaBase = rutaBase + File.separator;
        }
        // Names that resolve outside the folder, such as "../x.pem", throw IOException. The 9110
        // save catches it and records the name in log.
        if (!destino.getPath().startsWith(rutaBase)) {
            throw new IOException("Nombre de archivo fuera de la carpeta: " + nombre);
        }
        return destino;
    }
    
    // Funcion para leer porción de archivo (transaccional).
    public byte[] readBlock(Integer bytesnum, Integer numPkg, byte[] file){
        // Packages are laid out for bytesnum 512, which the shown caller passes. For a 1300-byte
        // file, rest is 1300 % 512 = 276 and parts is 1300 / 512 + 1 = 3.
        Integer rest = file.length%512;
        Integer parts = (file.length%512 == 0) ? file.length/bytesnum : (file.length/bytesnum + 1);
        byte[] result = new byte[512];
        Integer end = 0;
        // end is the inclusive last index of package numPkg. For 1300 bytes, packages 0 and 1 end
        // at 511 and 1023, and the partial package 2 ends at 1024 + 276 − 1 = 1299.
        if(rest == 0){
            if(numPkg <= (parts-1)){
                end = bytesnum*(numPkg+1) - 1;
            }else{
                // A package number past the last leaves end at 0. For numPkg of 1 or more the copy
                // loop then runs no iterations, and an all-zero block is returned.
                System.out.println("Error, se piden mas bytes de los disponibles");
            };
        }else{
            if(numPkg < (parts-1)){
                end = bytesnum*(numPkg+1) - 1;
            }else if(numPkg == (parts-1)){
                end = bytesnum*(numPkg) + rest - 1;
            }else{
                System.out.println("Error, se piden mas bytes de los disponibles");
            };
        };
        // i % 512 maps a file offset into the block, so offset 1024 lands in result[0] and offset
        // 1299 in result[275].
        for (int i=bytesnum*numPkg ; i<=end ; i++){
            result[(i)%512] = file[i];
        };
        // For the last partial package, positions rest to 511 are set to zero; a 276-byte tail
        // therefore ends with 236 zero bytes.
        if(numPkg == (parts-1) && rest != 0){
            for (int i=rest ; i<512 ; i++){
                result[i] = (byte) 0;
            };
        };
		return result;
    }
    
    // Funcion para leer porción de archivo (transaccional).
    public String readBlock(Integer bytesnum, Integer numPkg, String file){
        // Same package layout as the byte version, but end is exclusive for substring, and padding
        // uses the character '0' rather than a zero byte.
        Integer rest = file.length()%512;
        Integer parts = (file.length()%512 == 0) ? file.length()/bytesnum : (file.length()/bytesnum + 1);
        Integer end = 0;
        if(rest == 0){
            if(numPkg <= (parts-1)){
                // For 1300 characters, package 0 is substring(0, 512) and package 1 is
                // substring(512, 1024).
                end = bytesnum*(numPkg+1);
            }else{
                System.out.println("Error, se piden mas bytes de los disponibles");
            };
        }else{
            if(numPkg < (parts-1)){
                end = bytesnum*(numPkg+1);
            }else if(numPkg == (parts-1)){
                // The last partial package ends at 1024 + 276 = 1300, which is the string length.
                end = bytesnum*(numPkg) + rest;
            }else{
                // An out-of-range package leaves end at 0, so the substring below throws
                // StringIndexOutOfBoundsException for any numPkg of 1 or more.
                System.out.println("Error, se piden mas bytes de los disponibles");
            };
        };
        if(numPkg == (parts-1) && rest != 0){
            // The padding is 512 − rest characters, 236 for the 1300 example, so each returned
            // package is exactly 512 characters long.
            String ceros = "";
            for (int i=0 ; i<512-rest ; i++){
                ceros = ceros + "0";
            };
            return file.substring(bytesnum*numPkg,end) + ceros;
        }else{
            return file.substring(bytesnum*numPkg,end);
        }
    }
	
    /**
     * Base TCP read timeout in milliseconds. Commands on run's long-wait list, and retries after
     * status 73 or 74, use 20 times this, 200000 ms.
     */
    private static int T_ESPERA = 10000;  
	/**
	 * Equipment number written into characters 1–2 of framed TCP commands and delete commands when
	 * txNroEquipo is false.
	 */
	private static final String EQUIPO_TCP = "01";
	
	// Para TCP
    Socket socket;
    /**
     * TCP writer created with auto-flush, so each println is sent at once. Only abrirConexionTCP
     * assigns it.
     */
    PrintWriter out;
    /**
     * Reader shared by both link types. abrirConexionTCP and abrirConexionCOM each replace it, and
     * run reads every reply from it whichever link is open.
     */
    BufferedReader in;
    
    // Para COM
    private static int BAUDIOS_DEFAULT = 9600;
    /**
     * Pause in milliseconds before each translated packet in mode D.
     */
    private static int T_ESPERA_COM = 50;
    /**
     * Static and mutable, so every instance sees the latest value; run sets 1000 or 5000 ms per
     * command. It reaches the serial port only when abrirConexionCOM calls enableReceiveTimeout;
     * between opens it sets only esperarRespuestaCOM's poll step of TIME_OUT_COM / 10.
     */
    private static int TIME_OUT_COM = 1000;
    /**
     * Written in serialEvent and read on the transmission thread, hence volatile. datoDisponible
     * tracks recent arrivals for esperarRespuestaCOM; ultimaRtaRecibida records whether any data
     * came since the last enviarComandoCOM.
     */
    volatile boolean datoDisponible = false;
	volatile boolean ultimaRtaRecibida = false;
    /**
     * Port handles filled by abrirConexionCOM. They keep their values after cerrarConexionCOM, and
     * a failed lookup on reopen leaves idPuertoCOM at its previous value.
     */
    CommPortIdentifier idPuertoCOM;
    OutputStream outCOM;
    SerialPort puertoCOM;
	
    /**
     * Messages indexed as [message][idxIdioma]. run and the open methods use fixed rows: row 2
     * when opening, 3 and 4 in the progress text, 14 before each sent command and 15 before each
     * reply.
     */
    public static final String TXT[][] = {
            {"Driver de comunicación Acme",                             "Acme´s communication driver"},
            {"Transmitiendo datos a impresor MARA",                     "Sending data to MARA printer"},        
            {"Abriendo conexión con equipo ",                           "Opening connection with equipment "},
            {"% de transmisión datos ",                                 "% of sending data "},
            {" registros de "," registries of "},
            {"Lectura de comandos desde archivo XML",                   "Using XML file"},
            {"Equipo número ",                                          "Equipment number "},
            {". Versión ",". Version "},
            {"Transmisión finalizada [",                                "End of transmission ["},
            {" seg., "," sec., "},
            {" comandos]"," commands]"},
            {"Esperando a conectarse... ",                              "Waiting..."},
            {"Puerto ",                                                 "Port number "},
            {" en uso!"," in use!"},
            {"Envia","Send"},
            {"Respuesta","Recieved"},
            {"No se puede conectar al equipo ","Can't connect to equipment "},
            {"Pruebe reiniciar el sistema por favor","Please reboot system"}};
    
    /**
     * Log messages in the same [message][idxIdioma] layout. Rows 2 and 3 frame a failed
     * connection, 5 a command whose reply could not be verified, 7 and 8 a busy port, and 9 a file
     * that could not be saved.
     */
    public static final String TXT_LOG[][] = {
            {"Archivo log del driver de comunicación Acme (Versión ",   "File log of Acme´s communication driver (Version "},
            {" del archivo INFO.JDG"," from INFO.JDG file"},
            {"No se pudo conectar al equipo ","Can´t connect to equipment "},
            {" [Verifique que esté encendido y conectado a la red]"," [Check that it is ignited and connected to the network]"},
            {"Duración de la transmisión[seg]: ","Transmition time[sec]: "},
            {"No se pudo verificar el comando ","Can´t verify command "},
            {"Cantidad de comandos transmitidos: ","Commands sended: "},
            {"Puerto ","Port number "},
            {" en uso! [Verifique que no existan otras aplicaciones que lo tengan abierto o reinicie el sistema]"," in use!"},
            {"No se pudo guardar el archivo ","Can´t save file "},
            {"",""}
        };

    /**
     * Constructor que recibe como parámetros los datos configurados desde las pantallas de inicialización del programa.
     *  
     * @param idioma El valor actual configurado para el idioma del programa (0 = Español, 1 = Inglés).                   
     * @param multiEquipos true si se transmite a múltiples equipos, false en caso contrario.
     * @param eq La información referente al equipo receptor.
     * @param mod El Conjunto de Modelos de las entidades.
     * @param com El Conjunto de Comandos a transmitir hacia los equipos.
     * @param barraTransmision El objeto que controla la barra de progreso para transmisiones a un único equipo.
     * @param barraMultiple El objeto que controla la barra de progreso para transmisiones a múltiples equipos.
     * @param indiceMulti El índice de la fila de la barra de transmisiones a múltiples equipos que corresponde a la transmisión a este equipo.
     * @param graficoVisible true si la transmisión se realiza con entorno gráfico habilitado, false en caso contrario (modo invisible).
     * @param transmiteNroEquipo true si en la transmisión se envía el número de equipo por parámetro, false en caso contrario.
     * @param mostrarConsola true si se muestra el detalle de la transmisión en la consola, false en caso contrario.
     */    
    public Comunicacion (int idioma, boolean multiEquipos, String[] eq, String[][] mod, String[] com, GuiBarraProceso barraTransmision, GuiBarraMultiProcesos barraMultiple, int indiceMulti, boolean graficoVisible, boolean transmiteNroEquipo, boolean mostrarConsola) {
        // Delegates with a null path, so filepath becomes the working directory.
        this(idioma, multiEquipos, eq, mod, com, barraTransmision, barraMultiple, indiceMulti, graficoVisible, transmiteNroEquipo, mostrarConsola, null);
    }
    
    /**
     * Constructor que recibe como parámetros los datos configurados desde las pantallas de inicialización del programa, pero
     * con una dirección de archivo.
     *  
     * @param idioma El valor actual configurado para el idioma del programa (0 = Español, 1 = Inglés).                   
     * @param multiEquipos true si se transmite a múltiples equipos, false en caso contrario.
     * @param eq La información referente al equipo receptor.
     * @param mod El Conjunto de Modelos de las entidades.
     * @param com El Conjunto de Comandos a transmitir hacia los equipos.
     * @param barraTransmision El objeto que controla la barra de progreso para transmisiones a un único equipo.
     * @param barraMultiple El objeto que controla la barra de progreso para transmisiones a múltiples equipos.
     * @param indiceMulti El índice de la fila de la barra de transmisiones a múltiples equipos que corresponde a la transmisión a este equipo.
     * @param graficoVisible true si la transmisión se realiza con entorno gráfico habilitado, false en caso contrario (modo invisible).
     * @param transmiteNroEquipo true si en la transmisión se envía el número de equipo por parámetro, false en caso contrario.
     * @param mostrarConsola true si se muestra el detalle de la transmisión en la consola, false en caso contrario.
     * @param f Dirección del archivo; si es null se usa el directorio de trabajo.
     */    
    public Comunicacion (int idioma, boolean multiEquipos, String[] eq, String[][] mod, String[] com, GuiBarraProceso barraTransmision, GuiBarraMultiProcesos barraMultiple, int indiceMulti, boolean graficoVisible, boolean transmiteNroEquipo, boolean mostrarConsola, String f) {
        idxIdioma = idioma;
        txMultiEquipos = multiEquipos;
        equipo = eq;
        modelo = mod;
        comandos = com;
        barraTx = barraTransmision;
        barraMulti = barraMultiple;
        idxMulti = indiceMulti;
        entornoGrafico = graficoVisible;
        txNroEquipo = transmiteNroEquipo;
        consola = mostrarConsola;
        // A null path falls back to the user.dir system property, which names a directory.
        if(f != null) {
            filepath = f;
        } else {
            filepath = System.getProperty("user.dir");
        };
        // Read failures are ignored and fileContentStr stays null. Only the 9100 upload branch of
        // run reads it.
        try{
            fileContentStr = readFileStr(filepath);
        }catch(Exception e){
        };
        // The thread group is chosen before the VCOM rewrite below, so a VCOM device lands in
        // grupoTxCOM.
        if (equipo[3].equals("TCP")) {
            hiloCOM = new Thread(grupoTxTCP, this);
        } else {
            hiloCOM = new Thread(grupoTxCOM, this);
        };
        // VCOM is replaced by COM in the shared equipo array. run and the caller then see "COM",
        // and only comandos64bytes keeps the difference.
        if (equipo[3].equals("VCOM")){
            comandos64bytes = true;
            equipo[3] = "COM";
        }else{
            comandos64bytes = false;
        };
        // Started last, after every field above is set, because run reads equipo, comandos and
        // comandos64bytes right away on the new thread. The constructor returns without waiting.
        hiloCOM.start();
    }

    /**
     * Espera a que finalice el hilo de transmisión del driver de comunicación.
     */
    public void anidarDriver() {
        // Blocks the calling thread until run returns. An interrupt is printed and makes this
        // return early.
        try {
            hiloCOM.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Método principal de la ejecución transaccional del driver de comunicación. Se corre a través de un Thread,
     * y realiza una transmisión de comandos hacia un equipo en el puerto indicado.
     */        
    public synchronized void run() {
        // Raw reply of the current attempt, printed for mode F at the end of each attempt.
        String rta3600;
        boolean chkCorrecto;
        // Set by a 5081 reply with status 01 and read by the next 5081 or 5082 branch, so it
        // carries across commands. Only a 5081 reply with another status clears it.
        boolean hayDatosEnTicket = false;
        cantCmdEnviados = 0;
        terminoConexion = false;
        // Start time in milliseconds, for the duration in whole seconds shown at the end.
        long tInicio = Calendar.getInstance().getTimeInMillis();
        try {
            int registroTransmitido = 0;
            double porcentajeAvance = 0.0;
            double porcentaje = 0.0;
            int cantComandos = comandos.length;
            // Each command is worth 100 / n percent, for example 12.5 for 8 commands. With no
            // commands this is infinity, but the command loop then never runs.
            porcentajeAvance = 100.00 / cantComandos;
            // With equipo[0] null nothing is opened or sent; only the final summary runs.
            if (equipo[0] != null) {
                porcentaje = 0.0;
                boolean transmite = false;
                boolean barraActiva = false;
                // barraActiva is true when either bar reports itself active, or when there is no
                // GUI. The same test is repeated before each command, after each send, and after
                // each command, and a false result stops the transmission.
                if ((barraTx != null && barraTx.estaActiva()) || (barraMulti != null && barraMulti.estaActiva()) || !entornoGrafico) {
                    barraActiva = true;
                } else {
                    barraActiva = false;
                };
                // A link is opened only while the bar is active. A link type other than TCP or COM
                // leaves transmite false and only the summary follows.
                if (equipo[3].equals("TCP") && barraActiva) {
                    // Cleared first because a failed Socket constructor leaves socket unchanged.
                    // The null test right after the open call then decides whether anything is
                    // sent.
                    socket = null;
                    if (txMultiEquipos && entornoGrafico) {
                        // Before connecting, the bar shows 0 % and the opening message with the
                        // host or port.
                        barraMulti.valorizaBarra(idxMulti, (int) porcentaje, TXT[2][idxIdioma] + equipo[4]);
                    } else {
                        if (entornoGrafico) {
                            barraTx.valorizaBarra((int) porcentaje, TXT[2][idxIdioma] + equipo[4]);
                        }
                    };
                    // The TCP port comes from equipo[5], with "0" as the fallback given to
                    // UtlGeneral.validarInteger.
                    abrirConexionTCP(equipo[4], Integer.parseInt(UtlGeneral.validarInteger(equipo[5], "0")));
                    if (socket != null) {
                        transmite = true;
                    }
                } else {
                    if (equipo[3].equals("COM") && barraActiva) {
                        int baudios = BAUDIOS_DEFAULT;
                        try {
                            // An unparsable baud value keeps BAUDIOS_DEFAULT, 9600.
                            baudios = Integer.parseInt(UtlGeneral.validarInteger(equipo[5], String.valueOf(BAUDIOS_DEFAULT)));
                        } catch (Exception e) {
                        };
                        // A port number of "-1" opens a validation message built from TXT rows 16
                        // and 17, and skips the transmission.
                        if (equipo[4].equalsIgnoreCase("-1")) {
                            GuiMensajes.abrirMensajeValidacion(null, idxIdioma, TXT[16][idxIdioma] + equipo[0], TXT[17][idxIdioma]);
                            transmite = false;
                        } else {
                            if (txMultiEquipos && entornoGrafico) {
                                barraMulti.valorizaBarra(idxMulti, (int) porcentaje, TXT[2][idxIdioma] + equipo[4]);
                            } else {
                                if (entornoGrafico) {
                                    barraTx.valorizaBarra((int) porcentaje, TXT[2][idxIdioma] + equipo[4]);
                                }
                            };
                            abrirConexionCOM(equipo[4], baudios);
                            // On the first open, puertoCOM stays null when the port is missing or
                            // in use, which keeps transmite false.
                            if (puertoCOM != null) {
                                transmite = true;
                            }
                        }
                    }
                };
                if (transmite) {
                    int j = 0;
                    // The command index moves forward only at the bottom of this loop. A branch
                    // that decrements j makes the same slot run again after the j++.
                    while (j < cantComandos && barraActiva) {
                        if ((barraTx != null && barraTx.estaActiva()) || (barraMulti != null && barraMulti.estaActiva()) || !entornoGrafico) {
                            barraActiva = true;
                        } else {
                            barraActiva = false;
                        };
                        // Null or empty entries send nothing but still pass through the j++ below.
                        if (comandos[j] != null && comandos[j].length()>0 && barraActiva) {
                            int intento = 0;
                            boolean reintenta = true;
                            boolean esperaRta = true;
                            // Attempts are bounded by equipo[2]. A reply with status 73 or 74
                            // gives its count back, so it can repeat without using up attempts.
                            while (reintenta && intento < Integer.parseInt(equipo[2]) && barraActiva) {
                                intento++;
                                reintenta = false;
                                try {
                                    // There are three send paths. Plain framed commands go out for
                                    // any mode other than F, A and D. In D, translated packets are
                                    // sent without reading replies. In F and A, translated packets
                                    // are each answered before the next is written.
                                    if (!equipo[1].equals("F") && !equipo[1].equals("A") && !equipo[1].equals("D")) {
                                        String cmd;
										// With txNroEquipo false, a command whose characters 1–2
										// are "07" is sent with "01" there; the rest of the text
										// is unchanged.
										if (!txNroEquipo && equipo[3].equals("TCP")) {
                                            cmd = comandos[j].substring(0, 1) + EQUIPO_TCP + comandos[j].substring(3, comandos[j].length());	// Si la transmisión es por TCP sin nro de equipo, se envía siempre el equipo 01.
                                        } else {
                                            cmd = comandos[j];
                                        };
                                        // Mode H sends the command without accents and in upper
                                        // case. The checksum is computed after this change, over
                                        // the final text.
                                        if(equipo[1].equals("H")){
                                            cmd = UtlGeneral.quitarAcentos(cmd).toUpperCase();
                                        };
                                        String chk = Comandos.generarCheckSum(2,cmd,false);
                                        // After framing, the command code sits at characters 4–7,
                                        // because campoDos takes position 0.
                                        cmd = campoDos + cmd + chk + campoCuatro;	//Aquí codifica el comando para transmisión
                                        // Codes 2024, 1002, 1003, 5081, 5082 and any code starting
                                        // with 4 get the long wait: 200000 ms on TCP or 5000 ms on
                                        // serial. All others reset to 10000 ms or 1000 ms, so each
                                        // command starts from a known timeout.
                                        if(!cmd.substring(4,8).equals("2024") && !cmd.substring(4,8).equals("1002") && !cmd.substring(4,8).equals("1003") && !cmd.substring(4,5).equals("4") && !cmd.substring(4,8).equals("5081") && !cmd.substring(4,8).equals("5082")){	// Estos comandos usan un timeout mayor
                                            if (equipo[3].equals("TCP")) {
                                                socket.setSoTimeout(T_ESPERA);
                                            } else if (equipo[3].equals("COM")) {
                                                TIME_OUT_COM = 1000;
                                            };
                                        }else{
                                            if (equipo[3].equals("TCP")) {
                                                socket.setSoTimeout(T_ESPERA*20);
                                            } else if (equipo[3].equals("COM")) {
                                                TIME_OUT_COM = 5000;
                                            };                                                
                                        };
                                        // The unframed command is logged, not the framed text.
                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + comandos[j]);}
                                        if (equipo[3].equals("TCP")) {
                                            enviarComandoTCP_IP(cmd);	//Aquí deriva cuando la transmisión es por TCP
                                        }else if (equipo[3].equals("COM")) {
                                            enviarComandoCOM(cmd);	//Aqui deriva cuando la transmision es por conexion serial
                                        }
                                    }else{
 										if (!equipo[1].equals("F") && !equipo[1].equals("A")) {
                                            if (equipo[1].equals("D")){	// Envía los comandos traducidos sin esperar respuesta
                                                // In mode D, each translated packet is written after
                                                // a T_ESPERA_COM pause, without reading a reply.
                                                // esperaRta is cleared so the reply block below is
                                                // skipped.
                                                String[] newCMD = Comandos.traducirComando(comandos[j]);
												for (int x = 0; x < newCMD.length; x++){
													try {
		                                                Thread.sleep(T_ESPERA_COM);
	                                                } catch (Exception e) {
		                                                if (consola) {JEvleLio.log4j.error("Error al enviar comando", e);}
	                                                };
													if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + newCMD[x]);}
                                                    enviarComandoCOMsinRta(newCMD[x]);
												}
												esperaRta = false;
											}
										} else {
	                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + " (" + comandos[j].substring(0, 1) + "): " + comandos[j]+ " [ ");}
	                                        // Modes F and A send the translated packets in order.
	                                        // From the second packet on, the reply to the previous
	                                        // packet is read first; the reply to the final packet
	                                        // is left for the common read below.
	                                        String newCMD[] = Comandos.traducirComando(comandos[j]);
											for(int x = 0; x < newCMD.length; x++){	// Envía todos los paquetes del comando traducido
												if (consola) {JEvleLio.log4j.info(newCMD[x]);}
												if (equipo[3].equals("TCP") && newCMD[x] != null && newCMD[x].length()>0) {
													if(x > 0){
														char[] entrada = new char[512];	
														in.read(entrada);	// Lee la respuesta del paquete anterior
													}
													enviarComandoTCP_IP(newCMD[x]);
	                                                try {
		                                                // Each TCP packet is followed by a 200 ms pause.
		                                                Thread.sleep(200);
	                                                } catch (Exception e) {
		                                                if (consola) {JEvleLio.log4j.error("Error al enviar comando", e);}
	                                                };
												}else if (equipo[3].equals("COM") && newCMD[x] != null && newCMD[x].length()>0) {
													if(x > 0){
														char[] entrada = new char[512];	
														in.read(entrada);	// Lee la respuesta del paquete anterior
													}
													enviarComandoCOM(newCMD[x]);
												}else{
													// An empty or null packet, or an unknown link type,
													// clears esperaRta. The common reply read is then
													// skipped for the remaining attempts of this
													// command.
													esperaRta = false;
												}
	 										}
										}
									}
                                } catch (SocketException e) {
                                    // A send failure closes both link kinds; the close of the one
                                    // not in use fails inside its own catch. The configured link
                                    // is then reopened, and the attempt goes on to the reply read
                                    // without setting reintenta.
                                    if (consola) {JEvleLio.log4j.error("Error al enviar comando", e);}
                                    cerrarConexionTCP();
                                    cerrarConexionCOM();
                                    reabrirConexion();
                                } catch (Exception e) {
                                    if (consola) {JEvleLio.log4j.error("Error al enviar comando", e);}
                                    cerrarConexionTCP();
                                    cerrarConexionCOM();
                                    reabrirConexion();
                                };
                                // Re-checked so that a bar closed during the send skips the reply
                                // read.
                                if ((barraTx != null && barraTx.estaActiva()) || 
                                    (barraMulti != null && barraMulti.estaActiva()) || !entornoGrafico) {
                                    barraActiva = true;
                                } else {
                                    barraActiva = false;
                                };
                                if (esperaRta && barraActiva) {
                                    try {
                                        char[] entrada = new char[512];
                                        // On serial, in is read only when serialEvent reported
                                        // data since the send. Otherwise entrada keeps its
                                        // characters of code 0, which trim removes, giving an
                                        // empty reply that is retried with status "".
                                        if(equipo[3].equals("TCP") || (equipo[3].equals("COM") && ultimaRtaRecibida)){
                                            in.read(entrada);
                                        }
                                        // trim drops leading and trailing characters up to space,
                                        // including the unused buffer slots, so a 20-character
                                        // reply yields a 20-character string.
                                        String txtEntrante = String.copyValueOf(entrada).trim();
                                        rta3600 = txtEntrante;
                                        chkCorrecto = true;
                                        String error = "";
                                        try{
                                            // The last two reply characters must match
                                            // Comandos.generarCheckSum(7, ...). For an empty or
                                            // one-character reply substring throws; the catch
                                            // leaves chkCorrecto true and error "", and the status
                                            // check further down then retries.
                                            if(!Comandos.generarCheckSum(7, txtEntrante, true).equals(txtEntrante.substring(txtEntrante.length()-2, txtEntrante.length()))){
                                                chkCorrecto = false;
                                            };
                                            // Undoes the outgoing EQUIPO_TCP substitution in the
                                            // text that is logged and stored.
                                            if(!txNroEquipo && equipo[3].equals("TCP") && txtEntrante.length()>0 && !equipo[1].equals("A") && !equipo[1].equals("F")){
                                                txtEntrante = txtEntrante.substring(0, 1) + UtlGeneral.adaptarCantidadCaracteres(equipo[0], 2, "INT") + txtEntrante.substring(3, txtEntrante.length());
                                            };
                                            if (equipo[1].equals("F")){
                                                // Mode F replies are translated against the command
                                                // before the status is read.
                                                txtEntrante = Comandos.traducirRespuesta(comandos[j], txtEntrante);
                                            };
                                            // The status is the two characters at 5–6, and "01" is
                                            // treated as success below. An exception anywhere in
                                            // this block leaves error at "".
                                            error = txtEntrante.substring(5, 7);
                                        }catch(Exception exx){
                                        }
                                        // The success branches are entered for status 01 with a
                                        // valid checksum, or for 5081 and 5082 whatever the
                                        // status, since those branches test the status themselves.
                                        // Each test compares characters 3–6 of comandos[j], the
                                        // unframed code, and the first match wins.
                                        if (error.equals("01") && chkCorrecto || comandos[j].substring(3,7).equals("5081") || comandos[j].substring(3,7).equals("5082")) {
                                            // Branch for 5008: reply characters 3–4 must echo
                                            // "08". It reads one record, sends that record's
                                            // delete command, and repeats 5008 until a reply no
                                            // longer matches.
                                            if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("5008".substring(2, 4)) && comandos[j].substring(3,7).equals("5008")) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                                // Field lengths come from the model, with 6 and 2 as
                                                // fallbacks when it yields 0.
                                                int lonPLU = obtenerLongModelo("PLUs", 1);
                                                if (lonPLU == 0) {
                                                    lonPLU = longCodPLUdefault;
                                                }
                                                int lonRangoH = obtenerLongModelo("Horarios", 1);
                                                if (lonRangoH == 0) {
                                                    lonRangoH = longCodHORARIOdefault;
                                                }
                                                //5008 [PLU]+[FECHA]+[COD_RANGO_HORARIO]     se hace un borrado de ese cmd
                                                String nroPLU = txtEntrante.substring(7, 7 + lonPLU);
                                                // With the fallback lengths the record is laid out
                                                // as PLU at 7–12, date at 13–18 and time range at
                                                // 19–20.
                                                String fecha = txtEntrante.substring(7 + lonPLU, 7 + lonPLU + 6);
                                                String horario = txtEntrante.substring(7 + lonPLU + 6, 7 + lonPLU + 6 + lonRangoH);
                                                // The delete command is reply characters 0–2, then
                                                // the code 5008 − 2000 = 3008, then the record's
                                                // PLU, date and time range.
                                                String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5008") - 2000) + nroPLU + fecha + horario;
                                                if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                    borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                }
                                                // Framed like any command, except in mode F, where
                                                // the first translated packet is sent as it is.
                                                if(!equipo[1].equals("F")){
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                }else{
                                                    String[] newCMD = Comandos.traducirComando(borrarTot);
                                                    borrarTot = newCMD[0];
                                                    if (consola) {JEvleLio.log4j.info(" [ " + borrarTot + " ] ");}
                                                };
                                                try {                                                       //Aqui ejecuta el comando de borrado
                                                    if (equipo[3].equals("TCP")) {
                                                        enviarComandoTCP_IP(borrarTot);
                                                    } else if (equipo[3].equals("COM")) {
                                                        enviarComandoCOM(borrarTot);
                                                    };
                                                    // Lee la respuesta del borrado
                                                    entrada = new char[512];
                                                    // The delete reply is read and only logged. A
                                                    // failure here is logged and does not stop the 5008
                                                    // loop.
                                                    in.read(entrada);
                                                    String rta = String.copyValueOf(entrada).trim();
                                                    if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                } catch (Exception e) {
                                                    if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                };
                                                if(!equipo[1].equals("F")){
                                                    // Outside mode F, j-- plus the j++ at the bottom
                                                    // re-sends the same 5008. The progress step of this
                                                    // attempt is given back first.
                                                    j--;	
                                                    porcentaje -= porcentajeAvance;
                                                }
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("5009".substring(2, 4)) && comandos[j].substring(3,7).equals("5009")) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                                int lonPLU = obtenerLongModelo("PLUs", 1);
                                                if (lonPLU == 0) {
                                                    lonPLU = longCodPLUdefault;
                                                }
                                                int lonRangoH = obtenerLongModelo("Horarios", 1);
                                                if (lonRangoH == 0) {
                                                    lonRangoH = longCodHORARIOdefault;
                                                }
                                                //5009 [codvend]+[PLU]+[FECHA]+[COD_RANGO_HORARIO]     se hace un borrado de ese cmd
                                                String codVend = txtEntrante.substring(7, 9);
                                                String nroPLU = txtEntrante.substring(9, 9 + lonPLU);
                                                String fecha = txtEntrante.substring(9 + lonPLU, 9 + lonPLU + 
                                                6);
                                                String horario = txtEntrante.substring(9 + lonPLU + 6, 9 + lonPLU + 6 + lonRangoH);
                                                // Mode F skips the delete entirely.
                                                if (!equipo[1].equalsIgnoreCase("F")) {
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5009") - 2000) + codVend + nroPLU + fecha + horario;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try {
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };
                                                }
                                                // 5009 does not repeat in modes F and H.
                                                if (!equipo[1].equalsIgnoreCase("F") && !equipo[1].equalsIgnoreCase("H")) {
                                                    j--;
                                                    porcentaje -= porcentajeAvance;
                                                }    
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("5023".substring(2, 4)) && comandos[j].substring(3,7).equals("5023")) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                                //5023 [FECHA]     se hace un borrado de ese cmd
                                                String fecha = txtEntrante.substring(7, 13);
                                                String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5023") - 2000) + fecha;
                                                if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                    borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                }
                                                String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                try {
                                                    if (equipo[3].equals("TCP")) {
                                                        enviarComandoTCP_IP(borrarTot);
                                                    } else if (equipo[3].equals("COM")) {
                                                        enviarComandoCOM(borrarTot);
                                                    };
                                                    entrada = new char[512];
                                                    in.read(entrada);
                                                    String rta = String.copyValueOf(entrada).trim();
                                                    if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                } catch (Exception e) {
                                                    if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                };
                                                j--;
                                                porcentaje -= porcentajeAvance;
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("5030".substring(2, 4)) && comandos[j].substring(3,7).equals("5030")) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                // Branch for 5030: the reply is stored without its
                                                // checksum characters, a 3030 delete with no data
                                                // follows, and 5030 repeats.
                                                ext += txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                                //5030 se hace un borrado de ese cmd
                                                String borrarMov = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5030") - 2000);
                                                if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarMov);}
                                                if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                    borrarMov = borrarMov.substring(0, 1) + EQUIPO_TCP + borrarMov.substring(3, borrarMov.length());
                                                }
                                                String chk = Comandos.generarCheckSum(2,borrarMov,false);
                                                borrarMov = campoDos + borrarMov + chk + campoCuatro;
                                                try {
                                                    if (equipo[3].equals("TCP")) {
                                                        enviarComandoTCP_IP(borrarMov);
                                                    } else if (equipo[3].equals("COM")) {
                                                        enviarComandoCOM(borrarMov);
                                                    };
                                                    entrada = new char[512];
                                                    in.read(entrada);
                                                    String rta = String.copyValueOf(entrada).trim();
                                                    if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                } catch (Exception e) {
                                                    if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                };
                                                j--;                                                    // Repite el comando
                                                porcentaje -= porcentajeAvance;
                                            } else if (txtEntrante.length() > 6 && (comandos[j].substring(3,7).equals("5001") || comandos[j].substring(3,7).equals("5002") || comandos[j].substring(3,7).equals("1550"))) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                                if(equipo[1].equals("G")){
                                                    j--;
                                                    porcentaje -= porcentajeAvance;
                                                }
                                            } else if (txtEntrante.length() > 6 && (comandos[j].substring(3,7).equals("5003") || comandos[j].substring(3,7).equals("5004") || comandos[j].substring(3,7).equals("5005") || comandos[j].substring(3,7).equals("5006") || 
                                            comandos[j].substring(3,7).equals("5013"))) {
                                                // Codes 5003, 5004, 5005, 5006 and 5013 page through
                                                // records. Each reply's key is appended to the
                                                // command's first seven characters and the command
                                                // repeats, until the key comes back as zeros.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                                if (comandos[j].substring(3,7).equals("5003")){
                                                    // A reply with "012" at 7–9 turns the command into
                                                    // its first seven characters plus "012"; "000" ends
                                                    // the paging, and the loop moves on.
                                                    String codSecc = txtEntrante.substring(7, 10);
                                                    if(!codSecc.equals("000")){
                                                        comandos[j] = comandos[j].substring(0, 7) + codSecc;
                                                        j--;    // Pide el siguiente registro
                                                        porcentaje -= porcentajeAvance;
                                                        // The bar is redrawn with the reduced percentage and
                                                        // no text, so it does not run ahead while the same
                                                        // slot repeats.
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        }
                                                    } 
                                                } else if (comandos[j].substring(3,7).equals("5004")) {
                                                    String codSecc = txtEntrante.substring(7, 10);
                                                    // Both the key at 7–9 and the key at 10–12 must be
                                                    // non-zero for paging to continue.
                                                    String codFam = txtEntrante.substring(10, 13);
                                                    if(!codSecc.equals("000") && !codFam.equals("000")){
                                                        comandos[j] = comandos[j].substring(0, 7) + codSecc + codFam;
                                                        j--;    // Pide el siguiente registro
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        }
                                                    }
                                                } else if (comandos[j].substring(3,7).equals("5005")) {
                                                    // The PLU key is 6 characters at 7–12, or 14
                                                    // characters at 25–38 in mode G. Either all-zero
                                                    // form ends the paging.
                                                    String codPLU = txtEntrante.substring(7, 13);
                                                    if(equipo[1].equals("G")){
                                                        codPLU = txtEntrante.substring(25, 39);
                                                    }
                                                    if(!codPLU.equals("000000") && !codPLU.equals("00000000000000")){
                                                        comandos[j] = comandos[j].substring(0, 7) + codPLU;
                                                        j--;    // Pide el siguiente registro
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        }
                                                    }
                                                } else if (comandos[j].substring(3,7).equals("5006")) {
                                                    // The keys are at 7–10 and 11–14; paging ends when
                                                    // either one is "0000".
                                                    String codTxt = txtEntrante.substring(7, 11);
                                                    String nroReng = txtEntrante.substring(11, 15);
                                                    if(!codTxt.equals("0000") && !nroReng.equals("0000")){
                                                        comandos[j] = comandos[j].substring(0, 7) + codTxt + nroReng;
                                                        j--;    // Pide el siguiente registro
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        }
                                                    }
                                                } else if (comandos[j].substring(3,7).equals("5013")) {
                                                    // Five fields at 7–8, 9–10, 11–12, 13–18 and 19–24
                                                    // are copied into the next request. Only the first
                                                    // being "00" ends the paging.
                                                    String codTecla = txtEntrante.substring(7, 9);
                                                    String nroFunc = txtEntrante.substring(9, 11);
                                                    String codEnti = txtEntrante.substring(11, 13);
                                                    String cod1 = txtEntrante.substring(13, 19);
                                                    String cod2 = txtEntrante.substring(19, 25);
                                                    if(!codTecla.equals("00")){
                                                        comandos[j] = comandos[j].substring(0, 7) + codTecla + nroFunc + codEnti + cod1 + cod2;
                                                        j--;    // Pide el siguiente registro
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (txtEntrante.length() > 6 && equipo[1].equals("G") && (comandos[j].substring(3,7).equals("5045") || comandos[j].substring(3,7).equals("5046") || comandos[j].substring(3,7).equals("5047") ||
                                            comandos[j].substring(3,7).equals("5048") || comandos[j].substring(3,7).equals("5049") || comandos[j].substring(3,7).equals("5050") || comandos[j].substring(3,7).equals("5051") ||
                                            comandos[j].substring(3,7).equals("5052") || comandos[j].substring(3,7).equals("5053") || comandos[j].substring(3,7).equals("5054") || comandos[j].substring(3,7).equals("1524") ||
                                            comandos[j].substring(3,7).equals("1530"))) {
                                                // Mode G paging: the data starts at character 8, and
                                                // character 7 is carried into the delete command.
                                                // The next request keeps the command's first eight
                                                // characters.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                                if(comandos[j].substring(3,7).equals("5045")){
                                                    // Branch for 5045: a 14-character key at 8–21. While
                                                    // it is non-zero, a 3045 delete with character 7 and
                                                    // the key is sent, and the command is then rewritten
                                                    // to continue from that key.
                                                    String codPLU = txtEntrante.substring(8, 22);
                                                    if(!codPLU.equals("00000000000000")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5045") - 2000) + txtEntrante.substring(7, 8) + codPLU;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };                                               
                                                        comandos[j] = comandos[j].substring(0, 8) + codPLU;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5046")){
                                                    // Branch for 5046: a two-character key at 8–9; the
                                                    // delete code is 3046.
                                                    String codSecc = txtEntrante.substring(8, 10);
                                                    if(!codSecc.equals("00")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5046") - 2000) + txtEntrante.substring(7, 8) + codSecc;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };                                                       
                                                        comandos[j] = comandos[j].substring(0, 8) + codSecc;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5047")){
                                                    // Branch for 5047: a two-character key at 8–9; the
                                                    // delete code is 3047.
                                                    String codCajero = txtEntrante.substring(8, 10);
                                                    if(!codCajero.equals("00")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5047") - 2000) + txtEntrante.substring(7, 8) + codCajero;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };                                                       
                                                        comandos[j] = comandos[j].substring(0, 8) + codCajero;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5048")){
                                                    // Branch for 5048: keys at 8–9 and 10–11, and both
                                                    // must be non-zero; the delete code is 3048.
                                                    String codCajero = txtEntrante.substring(8, 10);
                                                    String codMedioPago = txtEntrante.substring(10, 12);
                                                    if(!codCajero.equals("00") && !codMedioPago.equals("00")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5048") - 2000) + txtEntrante.substring(7, 8) + codCajero + codMedioPago;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };
                                                        comandos[j] = comandos[j].substring(0, 8) + codCajero + codMedioPago;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5049")){
                                                    // Branch for 5049: a two-character key at 8–9; the
                                                    // delete code is 3049.
                                                    String codMozo = txtEntrante.substring(8, 10);
                                                    if(!codMozo.equals("00")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5049") - 2000) + txtEntrante.substring(7, 8) + codMozo;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };                                                       
                                                        comandos[j] = comandos[j].substring(0, 8) + codMozo;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5050")){
                                                    // Branch for 5050: keys at 8–9 and 10–11, both
                                                    // non-zero; the delete code is 3050.
                                                    String codMozo = txtEntrante.substring(8, 10);
                                                    String codMedioPago = txtEntrante.substring(10, 12);
                                                    if(!codMozo.equals("00") && !codMedioPago.equals("00")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5050") - 2000) + txtEntrante.substring(7, 8) + codMozo + codMedioPago;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };                                                       
                                                        comandos[j] = comandos[j].substring(0, 8) + codMozo + codMedioPago;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5051")){
                                                    // Codes 5051 and 5052 page by a two-character value
                                                    // at 8–9 without sending any delete.
                                                    String nroDia = txtEntrante.substring(8, 10);
                                                    if(!nroDia.equals("00")){
                                                        comandos[j] = comandos[j].substring(0, 8) + nroDia;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5052")){
                                                    String nroDia = txtEntrante.substring(8, 10);
                                                    if(!nroDia.equals("00")){
                                                        comandos[j] = comandos[j].substring(0, 8) + nroDia;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5053")){
                                                    // Code 5053 likewise pages by the value at 8–9
                                                    // without deleting.
                                                    String hora = txtEntrante.substring(8, 10);
                                                    if(!hora.equals("00")){
                                                        comandos[j] = comandos[j].substring(0, 8) + hora;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("5054")){
                                                    // Branch for 5054: a one-character key at 8; the
                                                    // delete code is 3054.
                                                    String codIVA = txtEntrante.substring(8, 9);
                                                    if(!codIVA.equals("0")){
                                                        String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5054") - 2000) + txtEntrante.substring(7, 8) + codIVA;
                                                        if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                        if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                            borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                        }
                                                        String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                        borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                        try{                                            
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(borrarTot);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(borrarTot);
                                                            };
                                                            entrada = new char[512];
                                                            in.read(entrada);
                                                            String rta = String.copyValueOf(entrada).trim();
                                                            if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                        } catch (Exception e) {
                                                            if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                        };                                                       
                                                        comandos[j] = comandos[j].substring(0, 8) + codIVA;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("1524")){
                                                    // Code 1524 pages by a three-character value at 8–10
                                                    // without deleting.
                                                    String item = txtEntrante.substring(8, 11);
                                                    if(!item.equals("000")){
                                                        comandos[j] = comandos[j].substring(0, 8) + item;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                } else if(comandos[j].substring(3,7).equals("1530")){
                                                    // Code 1530 likewise pages by three characters at
                                                    // 8–10.
                                                    String hora = txtEntrante.substring(8, 11);
                                                    if(!hora.equals("000")){
                                                        comandos[j] = comandos[j].substring(0, 8) + hora;
                                                        j--;
                                                        porcentaje -= porcentajeAvance;
                                                        if (txMultiEquipos && entornoGrafico) {
                                                            barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
                                                        } else {
                                                            if (entornoGrafico) {
                                                                barraTx.valorizaBarra((int) porcentaje, null);
                                                            }
                                                        };
                                                    };
                                                };
                                            } else if (txtEntrante.length() > 6 && equipo[1].equals("G") && (comandos[j].substring(3,7).equals("5245") || comandos[j].substring(3,7).equals("5246") || comandos[j].substring(3,7).equals("5247") ||
                                            comandos[j].substring(3,7).equals("5248") || comandos[j].substring(3,7).equals("5249") || comandos[j].substring(3,7).equals("5250") || comandos[j].substring(3,7).equals("5251") ||
                                            comandos[j].substring(3,7).equals("5254"))) {
                                                // Codes 5245 to 5254 in mode G send one delete per
                                                // reply, using the matching 50xx code minus 2000;
                                                // 5245 sends 3045. These commands are not repeated.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                                if(comandos[j].substring(3,7).equals("5245")){
                                                    // There is no zero check here, unlike 5045, so the
                                                    // delete goes out even for an all-zero key.
                                                    String codPLU = txtEntrante.substring(8, 22);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5045") - 2000) + txtEntrante.substring(7, 8) + codPLU;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                } else if(comandos[j].substring(3,7).equals("5246")){
                                                    String codSecc = txtEntrante.substring(8, 10);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5046") - 2000) + txtEntrante.substring(7, 8) + codSecc;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        // The 5246 delete reply is read but not logged.
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                } else if(comandos[j].substring(3,7).equals("5247")){
                                                    String codCajero = txtEntrante.substring(8, 10);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5047") - 2000) + txtEntrante.substring(7, 8) + codCajero;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                } else if(comandos[j].substring(3,7).equals("5248")){
                                                    String codCajero = txtEntrante.substring(8, 10);
                                                    String codMedioPago = txtEntrante.substring(10, 12);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5048") - 2000) + txtEntrante.substring(7, 8) + codCajero + codMedioPago;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                } else if(comandos[j].substring(3,7).equals("5249")){
                                                    String codMozo = txtEntrante.substring(8, 10);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5049") - 2000) + txtEntrante.substring(7, 8) + codMozo;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                } else if(comandos[j].substring(3,7).equals("5250")){
                                                    String codMozo = txtEntrante.substring(8, 10);
                                                    String codMedioPago = txtEntrante.substring(10, 12);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5050") - 2000) + txtEntrante.substring(7, 8) + codMozo + codMedioPago;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                } else if(comandos[j].substring(3,7).equals("5251")){
                                                } else if(comandos[j].substring(3,7).equals("5254")){
                                                    // 5254 sends a 3054 delete with character 7 and the
                                                    // one-character key; 5251 has no handling beyond
                                                    // storing the reply.
                                                    String codIVA = txtEntrante.substring(8, 9);
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5054") - 2000) + txtEntrante.substring(7, 8) + codIVA;
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                };
                                            } else if (comandos[j].substring(3,7).equals("5081") && error.equals("01")) {
                                                // A 5081 reply with status 01 records that data
                                                // arrived and stores the reply; the command is not
                                                // repeated.
                                                hayDatosEnTicket = true;
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                            } else if (comandos[j].substring(3,7).equals("5081") && !error.equals("01")) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                // A 5081 reply with another status, after a 01,
                                                // sends a delete with code 5081 − 1000 = 4081 plus
                                                // reply character 7. The flag is cleared whether or
                                                // not the delete was sent.
                                                if(hayDatosEnTicket){
                                                    //5081 se hace un borrado de ese cmd
                                                    String borrarTot = txtEntrante.substring(0, 3) + String.valueOf(Integer.parseInt("5081") - 1000) + txtEntrante.substring(7, 8);
                                                    if (consola) {JEvleLio.log4j.info(TXT[14][idxIdioma] + ": " + borrarTot);}
                                                    if (!txNroEquipo && equipo[3].equals("TCP") && !equipo[1].equals("A") && !equipo[1].equals("F")) {
                                                        borrarTot = borrarTot.substring(0, 1) + EQUIPO_TCP + borrarTot.substring(3, borrarTot.length());
                                                    }
                                                    String chk = Comandos.generarCheckSum(2,borrarTot,false);
                                                    borrarTot = campoDos + borrarTot + chk + campoCuatro;
                                                    try{                                            
                                                        if (equipo[3].equals("TCP")) {
                                                            enviarComandoTCP_IP(borrarTot);
                                                        } else if (equipo[3].equals("COM")) {
                                                            enviarComandoCOM(borrarTot);
                                                        };
                                                        entrada = new char[512];
                                                        in.read(entrada);
                                                        String rta = String.copyValueOf(entrada).trim();
                                                        if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + rta);}
                                                    } catch (Exception e) {
                                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                                    };                                                       
                                                };
                                                hayDatosEnTicket = false;                                  
                                            } else if (comandos[j].substring(3,7).equals("5082") && txtEntrante.substring(5, 7).equalsIgnoreCase("01")) {
                                                // A 5082 reply with status 01 is stored and
                                                // repeated, except in mode F.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                                if(!equipo[1].equals("F")){
                                                    j--;
                                                    porcentaje -= porcentajeAvance;
                                                };
                                            } else if (comandos[j].substring(3,7).equals("5082") && !txtEntrante.substring(5, 7).equalsIgnoreCase("01")) {
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                // A 5082 reply with another status, while
                                                // hayDatosEnTicket is set, steps j back twice, so
                                                // after the j++ the command before this one runs
                                                // again. For example j = 5 becomes 3, then 4, and
                                                // two progress steps are given back.
                                                if(!equipo[1].equals("F") && hayDatosEnTicket){
                                                    j--;
                                                    porcentaje -= porcentajeAvance;
                                                    j--;
                                                    porcentaje -= porcentajeAvance;
                                                };               
                                            } else if (txtEntrante.length() > 6 && equipo[1].equals("F") && comandos[j].substring(3,4).equals("4") && error.equals("01")) {
                                                // In mode F, commands whose code starts with 4
                                                // repeat while the reply status is 01.
                                                j--;
                                                porcentaje -= porcentajeAvance;
                                                if (txMultiEquipos && entornoGrafico) {
    		                                        barraMulti.valorizaBarra(idxMulti, (int) porcentaje, null);
    	                                        } else {
    	                                            if (entornoGrafico) {
                                                        barraTx.valorizaBarra((int) porcentaje, null);
    	                                            }
    	                                        }
                                            } else if (comandos[j].substring(3,4).equals("5")) {
                                                // Any other 5xxx command with status 01 is stored
                                                // with its code as a prefix, such as "5010:"
                                                // followed by the reply without checksum, and
                                                // repeats. A non-01 reply leaves through the failure
                                                // branch, which keeps 5xxx codes out of log.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += comandos[j].substring(3,7)+":"+txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                                j--;
                                                porcentaje -= porcentajeAvance;
                                            } else if (Integer.parseInt(comandos[j].substring(3,7))>=1500 && Integer.parseInt(comandos[j].substring(3,7))<2000) {
                                                // Codes 1500 to 1999 with status 01: the reply is
                                                // stored once, with no repeat.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante.substring(0, txtEntrante.length()-2) + "\r\n";
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("9110".substring(2, 4)) && comandos[j].substring(3,7).equals("9110")) {
                                                // Code 9110 downloads a file. The status of the
                                                // first reply starts a loop that reads a header
                                                // package and then data packages, each requested by
                                                // number, while cantPkg counts down.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                                Integer respuesta = Integer.parseInt(txtEntrante.substring(5, 7));
                                                getFileCmd = comandos[j];
                                                // Seeded with 1 so the loop runs at least once; the
                                                // header reply replaces it with the real package
                                                // total.
                                                cantPkg = "00001";
                                                contenido = "";
                                                isReportCmd = false;
                                                filename = null;
                                                // Timestamp for generated names; a type 1 file is
                                                // named "csr" plus fourteen digits plus ".pem".
                                                DateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                                                String sdate = date.format(new Date());										
                                                // Example for a header that announces 3 packages.
                                                // The header sets cantPkg to 3. Packages 1 and 2
                                                // each append 512 characters, lowering it to 2 and
                                                // then 1. Package 3 appends the tail, sends the
                                                // closing request and lowers it to 0, which ends the
                                                // loop.
                                                while (Integer.valueOf(cantPkg) > 0){
                                                    switch (respuesta) {
                                                        // Statuses 80, 72, 78 and 77 set errorVar and end
                                                        // the loop through the break after the switch. Any
                                                        // other status apart from 1 ends it without setting
                                                        // errorVar.
                                                        case 80:
                                                            errorVar = true;
                                                            break;
                                                        case 72:
                                                            errorVar = true;
                                                            break;
                                                        case 78:
                                                            errorVar = true;
                                                            break;
                                                        case 77:
                                                            errorVar = true;
                                                            break;
                                                        case 1:
                                                            // The package number is at 11–15. The next request
                                                            // asks for that number plus one, formatted to five
                                                            // digits.
                                                            pkg = txtEntrante.substring(11, 16);
                                                            nextPkg = String.format("%05d", Integer.valueOf(pkg) + 1);
                                                            // Package 0 is the header: type at 16–17, package
                                                            // total at 18–22 and file length at 23–32.
                                                            if (Integer.valueOf(pkg) == 0) {
                                                                type = txtEntrante.substring(16, 18);
                                                                cantPkg = txtEntrante.substring(18, 23);
                                                                cantPkgOriginal = cantPkg;
                                                                fileLong = Integer.valueOf(txtEntrante.substring(23, 33));
                                                                switch (Integer.valueOf(type)) {
                                                                    case 1:
                                                                        filename = "csr"+sdate+".pem";
                                                                        break;
                                                                    case 4:
                                                                        filename = "saf"+sdate+".pem";
                                                                        break;
                                                                    case 5:
                                                                        filename = "sbf"+sdate+".pem";
                                                                        break;
                                                                    case 6:
                                                                        isReportCmd = true;
                                                                        // Report types take an 84-character name at 33–116
                                                                        // and two 8-character values at 117–124 and 125–132.
                                                                        filename = txtEntrante.substring(33,117);
                                                                        from = txtEntrante.substring(117, 125);
                                                                        until = txtEntrante.substring(125, 133);
                                                                        break;
                                                                    case 7:
                                                                        isReportCmd = true;
                                                                        filename = txtEntrante.substring(33,117);
                                                                        from = txtEntrante.substring(117, 125);
                                                                        until = txtEntrante.substring(125, 133);
                                                                        break;
                                                                    case 8:
                                                                        isReportCmd = true;
                                                                        filename = txtEntrante.substring(33,117);
                                                                        from = txtEntrante.substring(117, 125);
                                                                        until = txtEntrante.substring(125, 133);
                                                                        break;
                                                                    case 13:
                                                                        isReportCmd = true;
                                                                        filename = txtEntrante.substring(33,117);
                                                                        from = txtEntrante.substring(117, 125);
                                                                        until = txtEntrante.substring(125, 133);
                                                                        break;
                                                                }
                                                                // Report headers keep only their first 133
                                                                // characters; other types keep the whole reply.
                                                                header = txtEntrante.substring(0,isReportCmd?133:txtEntrante.length());
                                                                // The request for package 1 is the first seven
                                                                // command characters, the five-digit package number,
                                                                // command characters 12–13 and, for reports, 14–29.
                                                                String getFileCmdTmp = getFileCmd.substring(0, 7) + nextPkg + getFileCmd.substring(12, 14) + (isReportCmd?getFileCmd.substring(14, 30):"");
                                                                checksum = Comandos.generarCheckSum(2,getFileCmdTmp,false);
                                                                getFileCmdTmp = campoDos + getFileCmdTmp + checksum + campoCuatro;
                                                                // The link type chooses the writer. A COM send waits
                                                                // in esperarRespuestaCOM before the read below.
                                                                if (equipo[3].equals("TCP")) {
                                                                    enviarComandoTCP_IP(getFileCmdTmp);
                                                                } else if (equipo[3].equals("COM")) {
                                                                    enviarComandoCOM(getFileCmdTmp);
                                                                }
                                                                JEvleLio.log4j.info("   " + TXT[14][idxIdioma] + ": " + getFileCmdTmp);
                                                                // A larger 600-character buffer is used because
                                                                // package replies carry up to 512 data characters
                                                                // after a 16-character prefix.
                                                                entrada = new char[600];
                                                                if(equipo[3].equals("TCP") || (equipo[3].equals("COM") && ultimaRtaRecibida)){
                                                                    in.read(entrada);
                                                                }
                                                                txtEntrante = String.copyValueOf(entrada);
                                                                /*CLEAN STREAM*/
                                                                while(!txtEntrante.trim().equals(txtEntrante)){
                                                                    txtEntrante = txtEntrante.trim();                                                    
                                                                }
                                                                JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);
                                                                rta3600 = txtEntrante;
                                                                chkCorrecto = true;
                                                                error = "";
                                                                try{
                                                                    // Package replies get the same checksum test,
                                                                    // renumbering and mode F translation as the main
                                                                    // reply.
                                                                    if(!Comandos.generarCheckSum(7, txtEntrante, true).equals(txtEntrante.substring(txtEntrante.length()-2, txtEntrante.length()))){
                                                                        chkCorrecto = false;
                                                                    };
                                                                    if(!txNroEquipo && equipo[3].equals("TCP") && txtEntrante.length()>0 && !equipo[1].equals("A") && !equipo[1].equals("F")){
                                                                        txtEntrante = txtEntrante.substring(0, 1) + UtlGeneral.adaptarCantidadCaracteres(equipo[0], 2, "INT") + txtEntrante.substring(3, txtEntrante.length());
                                                                    };
                                                                    if (equipo[1].equals("F")){
                                                                        txtEntrante = Comandos.traducirRespuesta(comandos[j], txtEntrante);
                                                                    };
                                                                    error = txtEntrante.substring(5, 7);
                                                                }catch(Exception exx){
                                                                }
                                                                // The new status drives the next pass. continue
                                                                // re-enters the while with cantPkg now holding the
                                                                // announced total.
                                                                respuesta = Integer.parseInt(txtEntrante.substring(5, 7));
                                                                continue;
                                                            };
                                                            // For the last package, the data length is fileLong
                                                            // % 512, or 512 when that is 0, minus one character.
                                                            // A 1300-character file gives 276, so substring(16,
                                                            // 291) takes 275 characters.
                                                            if(Integer.valueOf(cantPkg) == 1){
                                                                contenido = contenido + txtEntrante.substring(16, 16+(fileLong%512 == 0 ? 512 : (fileLong%512))-1);
                                                            }else{
                                                                // Every other package contributes 512 characters,
                                                                // from positions 16 to 527.
                                                                contenido = contenido + txtEntrante.substring(16, 16+512);
                                                            }
                                                            String getFileCmdTmp;
                                                            // After the last package, a closing request is built
                                                            // from header characters 0–2 and 7–10, the next
                                                            // package number, the type, the original total and
                                                            // the length. No reply is read for it.
                                                            if (Integer.valueOf(cantPkg) == 1){
                                                                getFileCmdTmp = header.substring(0, 3)
                                                                               + header.substring(7, 11)
                                                                               + nextPkg
                                                                               + header.substring(16, 18)
                                                                               + cantPkgOriginal
                                                                               + header.substring(23, 33);
                                                            }else{
                                                                getFileCmdTmp = getFileCmd.substring(0, 7) + nextPkg + getFileCmd.substring(12, 14) + (isReportCmd?getFileCmd.substring(14, 30):"");
                                                            }
                                                            checksum = Comandos.generarCheckSum(2,getFileCmdTmp,false);
                                                            getFileCmdTmp = campoDos + getFileCmdTmp + checksum + campoCuatro;
                                                            if (equipo[3].equals("TCP")) {
                                                                enviarComandoTCP_IP(getFileCmdTmp);
                                                            } else if (equipo[3].equals("COM")) {
                                                                enviarComandoCOM(getFileCmdTmp);
                                                            }
                                                            JEvleLio.log4j.info("   " + TXT[14][idxIdioma] + ": " + getFileCmdTmp);
                                                            // Only non-final packages wait for a reply, and its
                                                            // status decides the next pass.
                                                            if(Integer.valueOf(cantPkg) != 1){
                                                                entrada = new char[600];
                                                                if(equipo[3].equals("TCP") || (equipo[3].equals("COM") && ultimaRtaRecibida)){
                                                                    in.read(entrada);
                                                                }
                                                                txtEntrante = String.copyValueOf(entrada);
                                                                /*CLEAN STREAM*/
                                                                while(!txtEntrante.trim().equals(txtEntrante)){
                                                                    txtEntrante = txtEntrante.trim();                                                    
                                                                }
                                                                rta3600 = txtEntrante;
                                                                chkCorrecto = true;
                                                                error = "";
                                                                try{
                                                                    if(!Comandos.generarCheckSum(7, txtEntrante, true).equals(txtEntrante.substring(txtEntrante.length()-2, txtEntrante.length()))){
                                                                        chkCorrecto = false;
                                                                    };
                                                                    if(!txNroEquipo && equipo[3].equals("TCP") && txtEntrante.length()>0 && !equipo[1].equals("A") && !equipo[1].equals("F")){
                                                                        txtEntrante = txtEntrante.substring(0, 1) + UtlGeneral.adaptarCantidadCaracteres(equipo[0], 2, "INT") + txtEntrante.substring(3, txtEntrante.length());
                                                                    };
                                                                    if (equipo[1].equals("F")){
                                                                        // Mode F translates against the package request just
                                                                        // sent, not against the original command.
                                                                        txtEntrante = Comandos.traducirRespuesta(getFileCmdTmp, txtEntrante);
                                                                    };
                                                                    error = txtEntrante.substring(5, 7);
                                                                }catch(Exception exx){
                                                                }
                                                                respuesta = Integer.parseInt(txtEntrante.substring(5, 7));
                                                            }
                                                            // Counts down by one per data package; reaching 0
                                                            // ends the loop.
                                                            cantPkg = String.format("%05d", Integer.valueOf(cantPkg) - 1);
                                                            continue;
                                                        default:
                                                            break;
                                                    }
                                                    // Cualquier respuesta distinta de 1 termina la recepción
                                                    break;
                                                }
                                                /*SAVE FILE*/
                                                try{
                                                   // The file is saved inside filepath under the
                                                   // trimmed name. A null filename becomes the text
                                                   // "null" through String.valueOf, and println adds a
                                                   // line separator after the content.
                                                   PrintWriter out = new PrintWriter(archivoEnCarpeta(filepath, String.valueOf(filename).trim()));
                                                   out.println(contenido);
                                                   out.flush();
                                                   out.close();
                                                }catch (Exception e){
                                                    // Failures, including a name that resolves outside
                                                    // the folder, are printed and recorded in log with
                                                    // TXT_LOG row 9.
                                                    System.out.println(e);
                                                    log += "# " + TXT_LOG[9][idxIdioma] + filename + " <" + e.getMessage() + ">\r\n";
                                                }
                                                // Outside mode F the step is given back, so with the
                                                // += at the end of the attempt the bar does not
                                                // advance for the download.
                                                if(!equipo[1].equals("F")){
                                                    porcentaje -= porcentajeAvance;
                                                };
                                                // The timeouts are reset to the normal 10000 ms or
                                                // 1000 ms after the transfer.
                                                if (equipo[3].equals("TCP")) {
                                                   socket.setSoTimeout(T_ESPERA);
                                                } else if (equipo[3].equals("COM")) {
                                                   TIME_OUT_COM = 1000;
                                                };
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("9100".substring(2, 4)) && comandos[j].substring(3,7).equals("9100")) {
                                                // Code 9100 uploads fileContentStr. The package
                                                // total is at command characters 14–18, and each
                                                // device reply names the package it wants at 11–15.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                cantPkg = comandos[j].substring(14, 19);
                                                nextPkg = txtEntrante.substring(11, 16);
                                                fileLong = Integer.valueOf(comandos[j].substring(19,29));
                                                ext += txtEntrante + "\r\n";
                                                Integer respuesta = Integer.parseInt(txtEntrante.substring(5, 7));
                                                getFileCmd = comandos[j];
                                                // The loop runs while the requested package number
                                                // does not exceed the total. With 3 packages the
                                                // device asks for 1, 2, 3 and then 4, which ends it.
                                                while (Integer.valueOf(cantPkg) >= Integer.valueOf(nextPkg)){
                                                    switch (respuesta) {
                                                        case 80:
                                                            errorVar = true;
                                                            break;
                                                        case 72:
                                                            errorVar = true;
                                                            break;
                                                        case 78:
                                                            errorVar = true;
                                                            break;
                                                        case 77:
                                                            errorVar = true;
                                                            break;
                                                        case 1:
                                                            /*OBTENER BLOQUE DE BYTES*/
                                                            contenido = readBlock(512, Integer.valueOf(nextPkg)-1, fileContentStr);
                                                            type = txtEntrante.substring(16, 18);
                                                            cantPkgOriginal = cantPkg;
                                                            switch (Integer.valueOf(type)) {
                                                                
                                                                default:
                                                                    // Each upload request is the command's first seven
                                                                    // characters, then the package number, then the
                                                                    // 512-character block.
                                                                    String getFileCmdTmp = getFileCmd.substring(0, 7) + nextPkg + contenido;
                                                                    checksum = Comandos.generarCheckSum(2,getFileCmdTmp,false);
                                                                    getFileCmdTmp = campoDos + getFileCmdTmp + checksum + campoCuatro;
                                                                    if (equipo[3].equals("TCP")) {
                                                                        enviarComandoTCP_IP(getFileCmdTmp);
                                                                    } else if (equipo[3].equals("COM")) {
                                                                        enviarComandoCOM(getFileCmdTmp);
                                                                    }
                                                                    JEvleLio.log4j.info("   " + TXT[14][idxIdioma] + ": " + getFileCmdTmp);
                                                                    entrada = new char[600];
                                                                    if(equipo[3].equals("TCP") || (equipo[3].equals("COM") && ultimaRtaRecibida)){
                                                                        in.read(entrada);
                                                                    }
                                                                    txtEntrante = String.copyValueOf(entrada);
                                                                    /*CLEAN STREAM*/
                                                                    while(!txtEntrante.trim().equals(txtEntrante)){
                                                                        txtEntrante = txtEntrante.trim();                                                    
                                                                    }
                                                                    JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);
                                                                    rta3600 = txtEntrante;
                                                                    chkCorrecto = true;
                                                                    error = "";
                                                                    try{
                                                                        if(!Comandos.generarCheckSum(7, txtEntrante, true).equals(txtEntrante.substring(txtEntrante.length()-2, txtEntrante.length()))){
                                                                            chkCorrecto = false;
                                                                        };
                                                                        if(!txNroEquipo && equipo[3].equals("TCP") && txtEntrante.length()>0 && !equipo[1].equals("A") && !equipo[1].equals("F")){
                                                                            txtEntrante = txtEntrante.substring(0, 1) + UtlGeneral.adaptarCantidadCaracteres(equipo[0], 2, "INT") + txtEntrante.substring(3, txtEntrante.length());
                                                                        };
                                                                        if (equipo[1].equals("F")){
                                                                            txtEntrante = Comandos.traducirRespuesta(comandos[j], txtEntrante);
                                                                        };
                                                                        error = txtEntrante.substring(5, 7);
                                                                    }catch(Exception exx){
                                                                    }
                                                                    respuesta = Integer.parseInt(txtEntrante.substring(5, 7));
                                                                    ext += txtEntrante + "\r\n";
                                                                    // The device's reply, not a local counter, chooses
                                                                    // the next package, so a repeated number sends that
                                                                    // block again.
                                                                    nextPkg = txtEntrante.substring(11, 16);
                                                                    continue;
                                                            }
                                                        default:
                                                            break;
                                                    }
                                                    // Cualquier respuesta distinta de 1 termina el envío
                                                    break;
                                                }
                                                // As in 9110, the progress step is given back
                                                // outside mode F.
                                                if(!equipo[1].equals("F")){
                                                    porcentaje -= porcentajeAvance;
                                                };
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("9120".substring(2, 4)) && comandos[j].substring(3,7).equals("9120")){
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                            } else if (txtEntrante.length() > 6 && txtEntrante.substring(3, 5).equals("0001".substring(2, 4)) && comandos[j].substring(3,7).equals("0001")){
                                                // Replies to 0001 that echo the code are likewise
                                                // stored once.
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}
                                                ext += txtEntrante + "\r\n";
                                            } else {
                                                // Any other status-01 reply is only logged as OK and
                                                // not stored.
                                                if (error.equals("01")){
                                                    if (consola) {JEvleLio.log4j.info("   OK: "+txtEntrante);}
                                                };
                                            }
                                        } else if (equipo[1].equals("F") && txtEntrante.length() > 6 && txtEntrante.substring(5, 7).equals("99")){
                                            if (consola) {JEvleLio.log4j.info("No se pudo determinar la respuesta del comando: "+txtEntrante);}
                                        }else{
                                            try {
                                                // Every failed reply is kept in ext, empty ones
                                                // included.
                                                ext += txtEntrante + "\r\n";
                                                // Retried cases are: no status, statuses 10, 60, 99,
                                                // 73 and 74, or a checksum mismatch. The step taken
                                                // for this attempt is given back.
                                                if (error.equals("") || error.equals("10") || error.equals("60") || error.equals("99") || error.equals("73") || error.equals("74") || !chkCorrecto) {
                                                    porcentaje -= porcentajeAvance;
                                                    reintenta = true;
                                                    // Statuses 73 and 74 switch to the long timeout,
                                                    // wait 4 s and give back the attempt, so they repeat
                                                    // for as long as the device keeps returning them.
                                                    if(error.equals("73") || error.equals("74")){
                                                        if (equipo[3].equals("TCP")) {	
                                                            socket.setSoTimeout(T_ESPERA*20);
                                                        } else if (equipo[3].equals("COM")) {
                                                            TIME_OUT_COM = 5000;
                                                        };
                                                        TimeUnit.SECONDS.sleep(4);
                                                        intento--;
                                                    };
                                                }
                                                if (consola) {JEvleLio.log4j.info("   " + TXT[15][idxIdioma] + ": " + txtEntrante);}	
                                                boolean agregaAlLOG = true;
                                                // Codes starting with 5, and codes starting with 4
                                                // in mode F, repeat until a non-01 reply arrives, so
                                                // that closing reply is kept out of log.
                                                if ((equipo[1].equals("F") && comandos[j].substring(3,4).equals("4")) || comandos[j].substring(3,4).equals("5")) {
                                                    agregaAlLOG = false;
                                                };
                                                String dsc = Comandos.obtenerDescripciónError(error, idxIdioma);	// Descripción del error
                                                try {
                                                    // A failure is logged once: immediately when it is
                                                    // not retried, or on the last allowed attempt. A
                                                    // parse failure of equipo[2] here is ignored.
                                                    if (!reintenta || (reintenta && intento >= Integer.parseInt(equipo[2]))) {
                                                        if (agregaAlLOG) {
                                                            log += "# " + dsc + " --> " + comandos[j] + "\n";
                                                        };
                                                    }
                                                }catch (Exception e) {
                                                };
                                                // The bar receives -1 instead of a percentage, with
                                                // no text.
                                                if (txMultiEquipos && entornoGrafico) {
                                                    barraMulti.valorizaBarra(idxMulti, -1, null);
                                                } else {
                                                    if (entornoGrafico) {
                                                        barraTx.valorizaBarra(-1, null);
                                                    };
                                                }
                                            } catch (Exception ex) {
                                                // An error while handling the failed reply is only
                                                // logged.
                                                if (consola) {JEvleLio.log4j.error("Error ", ex);}
                                            };                                                        
                                        };                                                    
                                        // In mode F the raw reply is printed after every attempt.
                                        if (equipo[1].equals("F") && consola){
                                            JEvleLio.log4j.info(" [ " + rta3600 + " ] ");
                                        };
                                    } catch (StringIndexOutOfBoundsException e) {
                                        // An index error from reply parsing logs the command as
                                        // unverifiable, and the command is not retried.
                                        log += ("# " + TXT_LOG[5][idxIdioma] + comandos[j] + " <" + e.getMessage() + ">") + "\r\n";
                                    } catch (SocketTimeoutException e) {
                                        // A read timeout is retried.
                                        reintenta = true;
                                        if (consola) {JEvleLio.log4j.info("   Sin respuesta");}
                                    } catch (NullPointerException e) {
                                        // A null pointer is only logged. With reintenta unset, the
                                        // command moves on.
                                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                                    } catch (SocketException e) {
                                        // A socket error is recorded in log and on the bar, and
                                        // the link is reopened; the command is not retried.
                                        if (consola) {JEvleLio.log4j.info("   No se pudo verificar el comando <" + e.getMessage() + ">");}
                                        log += ("# " + TXT_LOG[5][idxIdioma] + comandos[j] + " <" + e.getMessage() + ">") + "\r\n";
                                        if (txMultiEquipos && entornoGrafico) {
                                            barraMulti.valorizaBarra(idxMulti, -1, TXT_LOG[5][idxIdioma] + comandos[j] + " <" + e.getMessage() + ">");
                                        } else {
                                            if (entornoGrafico) {
                                                barraTx.valorizaBarra(-1, TXT_LOG[5][idxIdioma] + comandos[j] + " <" + e.getMessage() + ">");
                                            };
                                        };
                                        reabrirConexion();
                                    } catch (Exception e) {
                                        // Any other exception is printed and retried.
                                        reintenta = true;
                                        e.printStackTrace();
                                        if (consola) {JEvleLio.log4j.info("   No se pudo verificar el comando <" + e.getMessage() + ">");}
                                    }
                                }
                                // Each attempt adds one step. Retries and repeats subtracted one
                                // step earlier, so their net gain is zero.
                                porcentaje += porcentajeAvance;
                                if (txMultiEquipos && entornoGrafico) {
                                    // The bar text shows the percentage and "[k of n]". k counts
                                    // attempts, so retries and repeats push it above n.
                                    barraMulti.valorizaBarra(idxMulti, (int) porcentaje, ((int) porcentaje + TXT[3][idxIdioma] + "[" + (++registroTransmitido) + TXT[4][idxIdioma] + cantComandos + "]..."));
                                } else {
                                    if (entornoGrafico) {
                                        barraTx.valorizaBarra((int) porcentaje, ((int) porcentaje + TXT[3][idxIdioma] + "[" + (++registroTransmitido) + TXT[4][idxIdioma] + cantComandos + "]..."));
                                    }
                                }
                            }
                        }
                        if ((barraTx != null && barraTx.estaActiva())
                                || (barraMulti != null && barraMulti.estaActiva())
                                || !entornoGrafico) {
                            barraActiva = true;
                        } else {
                            barraActiva = false;
                        };
                        // j advances only while the bar is active. Otherwise the link is closed
                        // and the outer loop ends.
                        if (barraActiva) {
                            j++;
                        } else {
                            if (equipo[3].equals("COM")) {
                                cerrarConexionCOM();
                            } else if (equipo[3].equals("TCP")) {
                                cerrarConexionTCP();
                            };
                            break;
                        };
                    }
                    // The link is closed after the last command. After a cancel this second close
                    // follows the one inside the loop.
                    if (equipo[3].equals("TCP")) {
                        cerrarConexionTCP();
                    } else if (equipo[3].equals("COM")) {
                        cerrarConexionCOM();
                    };
                } else if (barraActiva) {	// No se logró abrir la conexión
                    // Opening failed while the bar was active, so the host or port goes to log and
                    // to the bar.
                    try {
                        log += "# " + TXT_LOG[2][idxIdioma] + equipo[4] + TXT_LOG[3][idxIdioma] + "\r\n";
                    } catch (Exception e) {
                        if (consola) {JEvleLio.log4j.error("Error ", e);}
                    };
                    if (txMultiEquipos && entornoGrafico) {
                        barraMulti.valorizaBarra(idxMulti, -1, TXT_LOG[2][idxIdioma] + equipo[4] + TXT_LOG[3][idxIdioma]);
                    } else {
                        if (entornoGrafico) {
                            barraTx.valorizaBarra(-1, TXT_LOG[2][idxIdioma] + equipo[4] + TXT_LOG[3][idxIdioma]);
                        }
                    }
                };
            };
            // Whole seconds, truncated: 4500 ms shows as 4.
            long duracion = (Calendar.getInstance().getTimeInMillis() - tInicio) / 1000;
            if (consola) {JEvleLio.log4j.info(TXT[6][idxIdioma] + equipo[0] + ". " + TXT[8][idxIdioma] + duracion + TXT[9][idxIdioma] + cantCmdEnviados + TXT[10][idxIdioma]);}
            if (txMultiEquipos && entornoGrafico) {
                // The bar is set to 100 with the summary even when the transmission was cancelled
                // or never connected.
                barraMulti.valorizaBarra(idxMulti, 100, (TXT[8][idxIdioma] + duracion + TXT[9][idxIdioma] + cantCmdEnviados + TXT[10][idxIdioma]));
            } else {
                if (entornoGrafico) {
                    barraTx.valorizaBarra(100, (TXT[8][idxIdioma] + duracion + TXT[9][idxIdioma] + cantCmdEnviados + TXT[10][idxIdioma]));
                }
            };
            // Reached only when nothing escaped the block above; an exception leaves
            // verificarFinConexion returning false.
            terminoConexion = true;
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.error("Error ", e);}
        }
    }
    
    /**
     * Obtiene la longitud configurada en el modelo para la entidad y el campo indicados.
     *
     * @return La longitud encontrada, o 0 si no se encuentra o no es válida.
     */  
    public int obtenerLongModelo(String dscEntidad, int nroCampo) {
        int lon = 0;
        try {
            boolean sigue = true;
            // The first row whose column 0 equals the entity wins; a row {"PLUs", "8"} asked for
            // field 1 returns 8.
            for (int i = 0; i < modelo.length && sigue; i++) {
                if (modelo[i][0] != null && modelo[i][0].equals(dscEntidad)) {
                    lon = Integer.parseInt(modelo[i][nroCampo]);
                    sigue = false;
                }
            }
        } catch (Exception e) {
            // A non-numeric value, or a field index past the row's end, is logged and gives 0, the
            // same as no match; callers replace 0 with a default.
            if (consola) {JEvleLio.log4j.error("Error ", e);}
            lon = 0;
        }
        return (lon);
    }
    
    /** 
     * Abre una conexión COM con el equipo, en el puerto indicado con la tasa de baudios especificada.                               
     * @param nroPuerto El puerto por el cual se abrirá la conexión COM con el equipo.                             
     * @param baudios La tasa de baudios a la cual se abrirá la conexión con el equipo.
     */
    public void abrirConexionCOM(String nroPuerto, int baudios) {
        // A two-character number with a leading zero loses the zero, so "05" becomes "5" and the
        // port name "COM5".
        if(nroPuerto.length()==2 && nroPuerto.substring(0,1).equalsIgnoreCase("0")){
            nroPuerto = nroPuerto.substring(1,2);
        };
        String puerto = "COM" + nroPuerto;
        // On a non-Windows SO the numbering shifts down by one, so port "3" opens "/dev/ttyS2".
        if(!SO.substring(0,3).equalsIgnoreCase("Win")){
            puerto = "/dev/ttyS" + (Integer.parseInt(nroPuerto)-1);
        };
        if (consola) {JEvleLio.log4j.info(TXT[2][idxIdioma] + equipo[0] + " (" + puerto + " a " + baudios + " baudios)");}
        try {
            // A failed lookup is only logged. idPuertoCOM then keeps its previous value, which is
            // null on the first call.
            idPuertoCOM = CommPortIdentifier.getPortIdentifier(puerto);
        } catch (NoSuchPortException e) {
            if (consola) {JEvleLio.log4j.info("puerto: " + puerto);}
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.info("puerto: " + puerto);}
        }
        try {
            if (idPuertoCOM != null) {
                // Waits up to 10000 ms for the port, opened under the owner name "JEvleLio". The
                // port is set to 8 data bits, 2 stop bits, no parity and no flow control.
                puertoCOM = (SerialPort) idPuertoCOM.open("JEvleLio", 10000);
                puertoCOM.setSerialPortParams(baudios, SerialPort.DATABITS_8, SerialPort.STOPBITS_2, SerialPort.PARITY_NONE);
                // The current TIME_OUT_COM is fixed into the port here; later changes to it apply
                // only after a reopen.
                puertoCOM.enableReceiveTimeout(TIME_OUT_COM);
                // This instance receives the port events. Data-available, break and output-empty
                // notifications are enabled, and serialEvent handles all three.
                puertoCOM.addEventListener(this);
                puertoCOM.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                puertoCOM.notifyOnDataAvailable(true);
                puertoCOM.notifyOnBreakInterrupt(true);
                puertoCOM.notifyOnOutputEmpty(true);
                in = new BufferedReader(new InputStreamReader(puertoCOM.getInputStream()));
            }
        } catch (PortInUseException e) {
            // A busy port goes to log and to the bar, and the thread then pauses for 2 s;
            // puertoCOM keeps its previous value.
            if (consola) {JEvleLio.log4j.info(Comandos.ERRORES_COM[3][idxIdioma]);}
            log += "# " + TXT_LOG[7][idxIdioma] + nroPuerto + TXT_LOG[8][idxIdioma] + "\r\n";
            if (txMultiEquipos && entornoGrafico) {
                barraMulti.valorizaBarra(idxMulti, 100, (TXT[12][idxIdioma] + nroPuerto + TXT[13][idxIdioma]));
            } else {
                if (entornoGrafico) {
                    barraTx.valorizaBarra(100, (TXT[12][idxIdioma] + nroPuerto + TXT[13][idxIdioma]));
                }
            }
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.error("Error ", e);}
        }
        try {
            // The output stream is taken only when a port object exists.
            if (puertoCOM != null) {
                outCOM = puertoCOM.getOutputStream();
            };
        } catch (IOException e) {
            if (consola) {JEvleLio.log4j.error("Error ", e);}
        };
    }
    
    /**
     * Cierra la conexión COM con el equipo.
     */
    public void cerrarConexionCOM() {
        try {
            // Closes the port, then the output, then the input. The first failure, such as a null
            // field when the port never opened, skips the rest and is logged.
            puertoCOM.close();
            outCOM.close();
            in.close();
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.error("Error ", e);}
        }
    }
    
    /** 
     * Abre una conexión TCP/IP con el equipo, en la dirección especificada, en el puerto indicado.                               
     * @param host La dirección IP o el nombre del equipo de comunicación al cual se desea enlazar.
     * @param puerto El número de puerto por el cual se abrirá la conexión TCP/IP con el equipo.                                     
     */  
    public void abrirConexionTCP(String host, int puerto) {
        try {
            if (consola) {JEvleLio.log4j.info(TXT[2][idxIdioma] + equipo[0] + " (" + host + ", " + puerto + ")");}
            // The Socket constructor blocks until it connects or fails. The read timeout starts at
            // T_ESPERA, and run changes it per command.
            socket = new Socket(host, puerto);
            socket.setSoTimeout(T_ESPERA);
            out = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        } catch (IllegalArgumentException e) {
            // Failures are only logged. When the Socket constructor itself fails, socket keeps its
            // old value, which run cleared to null beforehand.
            if (consola) {JEvleLio.log4j.info("No se pudo conectar, host o puerto incorrecto");}
        } catch (UnknownHostException e) {
            if (consola) {JEvleLio.log4j.info("No se pudo conectar, host incorrecto");}
        } catch (ConnectException e) {
            if (consola) {JEvleLio.log4j.info("No se pudo conectar");}
        } catch (SocketException e) {
            if (consola) {JEvleLio.log4j.info("No se pudo conectar");}
        } catch (IOException e) {
            if (consola) {JEvleLio.log4j.error("Error al abrir puerto TCP", e);}
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.error("Error al abrir puerto TCP", e);}
        }
    }
    
    /**
     * Cierra la conexión TCP/IP con el equipo.
     */
    public void cerrarConexionTCP() {
        try {
            // Closes the writer, then the reader, then the socket. Any failure, such as null
            // streams after a failed open, silently skips the remaining closes.
            out.close();
            in.close();
            socket.close();
        } catch (Exception e) {
        }
    }

    /**
     * Cierra y vuelve a abrir la conexión con el equipo, TCP o COM según su tipo de comunicación.
     */
    public void reabrirConexion() {
        // Uses the same defaults as run: TCP port "0" and serial 9600 baud when equipo[5] is not a
        // valid integer. Any other link type does nothing.
        if (equipo[3].equals("TCP")) {
            cerrarConexionTCP();
            abrirConexionTCP(equipo[4], Integer.parseInt(UtlGeneral.validarInteger(equipo[5], "0")));
        } else if (equipo[3].equals("COM")) {
            cerrarConexionCOM();
            abrirConexionCOM(equipo[4], Integer.parseInt(UtlGeneral.validarInteger(equipo[5], String.valueOf(BAUDIOS_DEFAULT))));
        };
    }

    /** 
     * Envía un comando por el puerto de comunicación --ya abierto-- y espera la respuesta del equipo.                               
     * @param comando El comando individual a transmitir por el puerto.
     */      
    public void enviarComandoCOM(String comando) {
        try {
            // Both flags are cleared before writing, so only events that follow this command
            // count. run later reads a reply only if ultimaRtaRecibida became true.
            datoDisponible = false;
			ultimaRtaRecibida = false;
            Integer n = 1;
            if(comandos64bytes){
                // Chunk count for VCOM: one chunk below 64 characters, otherwise the ceiling of
                // length / 64. For example, 150 characters give 3 chunks of 64, 64 and 22, and
                // exactly 128 give 2.
                n = comando.length() < 64 ? 1 : comando.length()%64 == 0 ? comando.length()/64 : comando.length()/64 + 1;
                System.out.println("--------------------------------------");
                System.out.println("Comando " + comando);
                System.out.println("Cantidad de comandos es " + n);
            }
            for (int i = 0; i <  n ; i++){
                // Without VCOM, n is 1 and the whole command is one slice.
                String tmpcomando = comando.substring(i*64,i<n-1?(i+1)*64:comando.length());
                if(comandos64bytes){
                    System.out.println("Comando " + i + " es " + tmpcomando +" long: " + tmpcomando.length());
                };
                // getBytes uses the platform's default charset.
                outCOM.write(tmpcomando.getBytes());
            };
            if(comandos64bytes){
                System.out.println("--------------------------------------");
            };
            // Counted once per command, however many chunks were written, before the wait.
            cantCmdEnviados++;            
            // Blocks until data arrives and then goes quiet, or until the wait runs out. The reply
            // itself stays in in for run to read.
            esperarRespuestaCOM();
        } catch (IOException e) {
            if (consola) {JEvleLio.log4j.error("Error al enviar comando por puerto serie", e);}
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.error("Error al enviar comando por puerto serie", e);}
        }
    }

    /** 
     * Envía un comando por el puerto serie sin esperar la respuesta del equipo.
     * @param comando El comando individual a transmitir por el puerto.
     */      
	public void enviarComandoCOMsinRta(String comando) {
        try {
            // Writes the whole command in one call, with no 64-character split, no flag reset and
            // no wait; errors are only logged.
            outCOM.write(comando.getBytes());
            cantCmdEnviados++;            
        } catch (IOException e) {
            if (consola) {JEvleLio.log4j.error("Error al enviar comando por puerto serie", e);}
        } catch (Exception e) {
            if (consola) {JEvleLio.log4j.error("Error al enviar comando por puerto serie", e);}
        }
	}
	
    /** 
     * Envía un comando por la conexión TCP/IP --ya abierta--.
     * @param comando El comando individual a transmitir por la conexión TCP/IP.
     */      
    public void enviarComandoTCP_IP(String comando) {
        try {
            // println appends the platform line separator and, with auto-flush, sends at once.
            // PrintWriter reports I/O errors only through checkError, so the count rises unless
            // out is null.
            out.println(comando);
            cantCmdEnviados++;
        } catch (NullPointerException ex) {
            if (consola) {JEvleLio.log4j.error("Error al enviar comando por TCP", ex);}
        } catch (Exception ex) {
            if (consola) {JEvleLio.log4j.error("Error al enviar comando por TCP", ex);}
        }
    }
    
    /**
     * Espera la respuesta del equipo al envio de un Comando a travez de una conexión COM.
     */    
    private void esperarRespuestaCOM() {
        int t_out = 0;
        // Phase one polls 20 times at TIME_OUT_COM / 10, at most 20 × 100 = 2000 ms with 1000 or
        // 20 × 500 = 10000 ms with 5000. It ends early once serialEvent reports data.
        while (!datoDisponible && t_out < 20) {
            try {
                Thread.sleep(TIME_OUT_COM / 10);
            } catch (Exception e) {
            };
            t_out++;
        };
        boolean salida = false;
        // Phase two waits for the line to go quiet. It clears the flag, sleeps 20 ms and stops at
        // the first 20 ms window with no data event, so a reply that arrives in pieces is waited
        // for until it ends.
        while(!salida){
            datoDisponible = false;
            try{
                Thread.sleep(20);
            }catch(Exception e){
            };
            if(!datoDisponible){
                salida = true;
            }
        };
    }
    
    /** 
     * Indica si la transmisión de comandos a un equipo ha finalizado por completo.
     *
     * @return true si la transmisión finalizó, false en caso contrario.
     */
    public boolean verificarFinConexion() {
        // Polled by callers that do not join. It returns false while running and after a run that
        // ended by exception.
        return terminoConexion;
    }
    
    /** 
     * Obtiene el detalle de los comandos transmitidos y las respuestas recibidas del equipo de comunicación.
     * 
     * @return Un String con el detalle de los comandos transmitidos y las respuestas recibidas del equipo de comunicación.
     */
    public String obtenerEXT() {
        // Complete only after run ends, for example once anidarDriver has returned.
        return ext;
    }
    
    /** 
     * Obtiene el log de status de la transmisión.
     * 
     * @return Un String con el log de status de la transmisión.
     */   
    public String obtenerLOG() {
        // Complete only after run ends. It is empty when no failure was recorded.
        return log;
    }
    
    /**
     * Called for the events enabled in abrirConexionCOM. It only changes flags; the reply is read
     * by run through in.
     */
    public void serialEvent(SerialPortEvent e) {
        switch (e.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                // A data arrival sets both flags. esperarRespuestaCOM's quiet check clears
                // datoDisponible again, and only the next enviarComandoCOM clears
                // ultimaRtaRecibida.
                datoDisponible = true;
				ultimaRtaRecibida = true;
                break;
            default:
                // Break and output-empty events clear datoDisponible.
                datoDisponible = false;
        }
    }

}
