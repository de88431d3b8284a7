/*
 * Reads a set of equipments, data models and commands, either from the files CONF.JDG, COM.JDG and
 * INFO.JDG or from JEvleLio.xml, and runs one Comunicacion per equipment on a background thread.
 * Every constructor fills equipos, modelo and comandos and then calls gestionarMultiConexiones,
 * which empties LOG.JDG and EXT.JDG and starts run in grupoGUI. run shows progress bars when
 * vitaGrafica is set, polls each connection until all finish, and appends their EXT and LOG text
 * to the two files. It may then show a statistics dialog, call a method by reflection, and exit
 * the JVM when sale is set. The static flags vitaGrafica, txNroEquipo, consola, idxIdioma and sale
 * are shared by all instances and overwritten by main or by each constructor.
 */
package EvleLio;

import Comunicaciones.ComArchivo;
import Comunicaciones.ComLeerXML;

import Interfaces.GuiBarraMultiProcesos;
import Interfaces.GuiBarraProceso;
import Interfaces.GuiMensajes;

import Utilidades.UtlGeneral;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
* <PRE>
* Comunicacion de Datos. Driver JEvleLio.<BR>
* Nombre del programa: JEvleLio.java
* </PRE>
*/

public class JEvleLio extends JFrame implements Runnable {
//-----------------------------------------------------------------------------------------------------------------------------
//                                  VERSION
//-----------------------------------------------------------------------------------------------------------------------------
	final static String VERSION="2.27";
	/**
	 * Parent frame for the progress bars and dialogs; it is stored only when vitaGrafica is set,
	 * otherwise it stays null.
	 */
	JFrame f;
	/**
	 * run sets this to false when there is exactly one equipment and to true otherwise, then
	 * passes it to every Comunicacion.
	 */
	private boolean txMultiEquipos=true;
	/**
	 * Static, and every constructor overwrites it, so the instance built last decides its value
	 * for all.
	 */
	private static boolean txNroEquipo=false;
	private boolean verEstadisticas=false;
	/**
	 * Volatile because the wrapper constructor writes these on an instance whose thread is already
	 * running; run reads them only at its very end, after all transmissions finish.
	 */
	private volatile boolean ejecutarMetodo=false;
	private volatile String clase="", metodo="";
//-----------------------------------------------------------------------------------------------------------------------------
//                                  OBJETOS
//-----------------------------------------------------------------------------------------------------------------------------
	private GuiBarraMultiProcesos multiBarrita;
	/**
	 * Used when there is exactly one equipment; multiBarrita is used otherwise. Either stays null
	 * when vitaGrafica is false.
	 */
	private GuiBarraProceso barraTransmision;
   /**
    * Thread that executes run; gestionarMultiConexiones joins it when synchronous is set.
    */
   private Thread hiloCOM=null;
	/**
	 * Shared thread group for the driver and bar threads; run raises its maximum priority before
	 * it raises the priority of a bar thread.
	 */
	public static ThreadGroup grupoGUI=new ThreadGroup("grupoGUI");
//-----------------------------------------------------------------------------------------------------------------------------
//                                  VARIABLES
//-----------------------------------------------------------------------------------------------------------------------------
   public static Dimension WinDim;
   /**
    * Language index used as the second index of the two-language text tables, for example 0 or 1
    * in VALIDAR and TXT_ESTADISTICA.
    */
   public static int idxIdioma=0;
   /**
    * With the XML source the columns follow the cEq order, so [0] is nroEquipo and [3] is
    * tpoComunicacion, which run compares with "TCP".
    */
   private String[][] equipos;		//Por equipo: [0] nro de equipo, [3] tipo de comunicacion
   /**
    * One row per CONF.JDG line with up to MAX_CAMPOS fields; every Comunicacion receives the whole
    * array unchanged.
    */
   private String[][] modelo;
   /**
    * Laid out as [command slot][equipment column]: each column is filled from row 0 downward and
    * the cells left over stay null.
    */
   private String[][] comandos; 
   /**
    * Rejected INFO.JDG lines: [0] is the line text and [1] is the running error count at the time
    * it was stored.
    */
   private String[][] errores;
   /**
    * When false, caught exceptions are not logged or printed.
    */
   static boolean consola=true;
   private int cantEquipos=0;
   private int cantEntidades=0;
   private int cantComandos=0;
   /**
    * Largest number of commands given to any single equipment; run uses it to lengthen the polling
    * sleep.
    */
   private int cantMaxComandos=0;
   private static final int MAX_CAMPOS=30;
   /**
    * main sets this to true, so a launch from the command line ends with System.exit; instances
    * built directly by other code leave it false unless main has already run.
    */
   static boolean sale=false;
   public static boolean vitaGrafica=true;
   /**
    * Handles to LOG.JDG and EXT.JDG, opened in inicializarArchivos and closed at the end of run; a
    * non-null log also marks the files as already reset.
    */
   ComArchivo log;
   ComArchivo ext;
   public static final Logger log4j = Logger.getLogger("JEvleLio");
   String filepath;
   /**
    * When true and the constructor is not on the event dispatch thread, the constructor blocks
    * until run completes, and TCP connections also get anidarDriver.
    */
   private Boolean synchronous = false;
//-----------------------------------------------------------------------------------------------------------------------------
//                                  CONSTANTES
//-----------------------------------------------------------------------------------------------------------------------------
   public static final String ARC_XML=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"JEvleLio.xml";
   public static final String ARC_CONF=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"CONF.JDG";
   public static final String ARC_COM=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"COM.JDG";
   public static final String ARC_INFO=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"INFO.JDG";
   public static final String ARC_EXT=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"EXT.JDG";
   public static final String ARC_LOG=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"LOG.JDG";
   public static final String ARC_WAIT=UtlGeneral.PATH_SISTEMA+ComArchivo.SEPARADOR+"wait.app";
   public static final String IMG_COM=UtlGeneral.PATH_SISTEMA+"/Imagenes/Comunicacion.png";
   /**
    * A single message in two languages, indexed by [0][idxIdioma].
    */
   public static final String[][] VALIDAR= {{"<HTML>No se pudo encontrar o es incorrecto el archivo CONF.JDG.<BR>No se puede continuar con la aplicaci\u00f3n.</HTML>",
									"<HTML>File CONF.JDG could not be found or he is incorrect.<BR>It is not possible to be continued with the application.</HTML>"}};
//                                              CONSOLA
// Argumentos ------------------------------------------------------------------
//***
//***  noexit / /noexit            - Evita que el programa salga al terminar la ejecucion
//***  nografico / /nografico      - Ejecuta sin interfaz grafica
//***  txnroequipo / /txnroequipo  - Transmite el numero de equipo
//***  xml                         - Multiconexion con idioma 0
//***
//-----------------------------------------------------------------------------------------------------------------------------
   //MAIN--------------------------------------------------------------------------
   public static void main(String[] s)  {
      // Gives log4j a basic console setup until log4j.properties is loaded further down.
      BasicConfigurator.configure();
      sale=true;
      //Cheqea si el programa sale al terminar la ejecucion
      try { if(s!=null && s[0]!=null && s[0].length()>0)
               if(s[0].equalsIgnoreCase("noexit") || s[0].equalsIgnoreCase("/noexit")) {
                  // Only s[0] is examined, so the options exclude each other; each try swallows
                  // the exception thrown when no arguments are given.
                  sale=false;
               } } catch(Exception e) {  }
      //Cheqea si se ejecuta sin interfaz grafica
      try { if(s!=null && s[0]!=null && s[0].length()>0)
               if(s[0].equalsIgnoreCase("nografico") || s[0].equalsIgnoreCase("/nografico")) 
                  vitaGrafica=false;
               } catch(Exception e) {  }
      //Cheqea si se ejecuta con la transmision del numero de equipo
      try { if(s!=null && s[0]!=null && s[0].length()>0)
               if(s[0].equalsIgnoreCase("txnroequipo") || s[0].equalsIgnoreCase("/txnroequipo")) {
                  txNroEquipo=true;
               } } catch(Exception e) {  }
		// The file name is relative, so it is resolved against the working directory.
		PropertyConfigurator.configure("log4j.properties");
		log4j.info("************************* Inicializando Driver JEvleLio *************************");
      if(vitaGrafica) JDialog.setDefaultLookAndFeelDecorated( true );
      if(vitaGrafica) WinDim = Toolkit.getDefaultToolkit().getScreenSize(); 
      // The "xml" option goes to the XML constructor; the language 0 passed in is used only to
      // read the real index from the XML file.
      if(s!=null &&  s.length>0 && s[0] !=null && s[0].equalsIgnoreCase("xml")) {
         UtlGeneral.escribirMensajeEnConsola(Comunicacion.TXT[5][0], 0, 0, true);
         if(vitaGrafica) new  JEvleLio(new JFrame(""), 0, true, true, txNroEquipo, consola);
         else new  JEvleLio(null ,0, true, true, txNroEquipo, consola);
      }
      else {
      //Cargo los archivos de configuracion
	      idxIdioma=JEvleLio.obtenerIdioma();
	      // Graphical launch uses the file-reading constructor with statistics shown; the
	      // non-graphical branch uses the constructor without a frame.
	      if(vitaGrafica) new  JEvleLio(new JFrame(""), idxIdioma, true, txNroEquipo, consola);
	      else new  JEvleLio(idxIdioma, txNroEquipo, consola);
	   }
	}//MAIN

	/**
	 * Convenience overload for caller-supplied arrays; it passes null for the file path, the
	 * synchronous flag and the graphics override, so those keep their defaults.
	 */
	public JEvleLio(JFrame f, 
                          int idioma, 
                          boolean muestraEstadisticas, 
                          String[][] eq, 
                          String[][] mod, 
                          String[][] com,
                          boolean ejecutaMetodoAlFinalizar,
                          String claseAejecutar,
                          String metodoAejecutar,
                          boolean transmitirNroEquipo,
                          boolean mostrarConsola) {
     this(f, idioma, muestraEstadisticas, eq, mod, com, ejecutaMetodoAlFinalizar, claseAejecutar, metodoAejecutar, transmitirNroEquipo, mostrarConsola, null, null, null);
   }
	/**
	 * The eq array must provide [0] and [3] in each row, and com must use the [command][equipment]
	 * layout. cantEquipos and cantComandos are taken from the array lengths, so null arrays throw
	 * here.
	 */
	public JEvleLio(JFrame f, 
                          int idioma, 
                          boolean muestraEstadisticas, 
                          String[][] eq, 
                          String[][] mod, 
                          String[][] com,
                          boolean ejecutaMetodoAlFinalizar,
                          String claseAejecutar,
                          String metodoAejecutar,
                          boolean transmitirNroEquipo,
                          boolean mostrarConsola,
                          String file,
                          Boolean synch,
                          Boolean vGrafica) {
        txNroEquipo=transmitirNroEquipo;
        // Overrides the static graphics flag for the whole process, not only for this instance.
        if(vGrafica!=null) vitaGrafica=vGrafica;
        if(vitaGrafica) this.f=f;
        idxIdioma=idioma;
        verEstadisticas=muestraEstadisticas;
        Comunicacion.SO=System.getProperty("os.name");
        
        equipos=eq;
        modelo=mod; 
        comandos=com;
        consola=mostrarConsola;
        filepath=file;
        
		// These are read by run only after every connection has finished.
		ejecutarMetodo=ejecutaMetodoAlFinalizar;
		clase=claseAejecutar;
		metodo=metodoAejecutar;
        
        cantEquipos=equipos.length;
        cantComandos=comandos.length;
        if(synch!=null) synchronous = synch;
        //Marca el inicio de la aplicacion e inicializa
		gestionarMultiConexiones();
   }//JEvleLio()

	//Invoca al driver con argumentos
	//ejecuta = al finalizar ejecuta el metodo metodoAejecutar de la clase claseAejecutar
	public JEvleLio(JFrame f, 
                          int idioma, 
                          boolean muestraEstadisticas, 
                          boolean ejecuta, 
                          String claseAejecutar,
                          String metodoAejecutar,
								  boolean transmitirNroEquipo,
                          boolean mostrarConsola)
  	{
        // Wrapper: all the work is done by a second instance, jd, whose file-reading constructor
        // has already started its own thread; afterwards this constructor only sets jd's
        // end-of-run method fields.
        JEvleLio jd=null;
        txNroEquipo=transmitirNroEquipo;
        if(vitaGrafica) jd=new JEvleLio(f,idioma,muestraEstadisticas, transmitirNroEquipo, mostrarConsola);
        else jd=new JEvleLio(null,idioma,muestraEstadisticas, transmitirNroEquipo, mostrarConsola);
        verEstadisticas=muestraEstadisticas;
        jd.ejecutarMetodo=ejecuta;
        jd.clase=claseAejecutar;
        jd.metodo=metodoAejecutar;
        consola=mostrarConsola;
   }//JEvleLio()

	//Lee la configuracion de los archivos CONF.JDG, COM.JDG e INFO.JDG
	public JEvleLio(JFrame f, 
                          int idioma, 
                          boolean muestraEstadisticas, 
                          boolean transmitirNroEquipo,
                          boolean mostrarConsola)
  	{
        txNroEquipo=transmitirNroEquipo;
        if(vitaGrafica) this.f=f;
        idxIdioma=idioma;
        verEstadisticas=muestraEstadisticas;
        consola=mostrarConsola;
        Comunicacion.SO=System.getProperty("os.name");
        
        //Modelos: campos entre comillas separados por comas
        cantEntidades=ComArchivo.contarLineasArchivo(ARC_CONF,1,0)-1;
        modelo=new String[cantEntidades][MAX_CAMPOS];
        for(int i=1;i<=cantEntidades;i++) {
            String linea=ComArchivo.leerArchivo(ARC_CONF,i,i);
            int col=0;
            int j=0;
            // A line that does not start with a quote is skipped and its row keeps only nulls.
            if(linea.charAt(col)=='"') {
               col++;
               String campo="";
               boolean info=true;
               // A quote or comma seen inside a field closes it, and the text up to the next quote
               // is dropped. Trace for "A","B": A is collected, the closing quote stores "A" and
               // clears info, the comma is ignored, the next quote sets info again, then B is
               // collected and stored.
               for(;col<linea.length();col++) {
                  if(linea.charAt(col)!='"' && linea.charAt(col)!=',' || !info) {
                     if(linea.charAt(col)!='"' && (linea.charAt(col)!=',' || linea.charAt(col-1)=='"' || info)) {
                        if(info) campo=campo+linea.charAt(col);
                     } else info=true;
                  } else {
                     modelo[i-2][j]=campo;
                     j++;
                     campo="";
                     info=false;
                  }
               }
            }
        }
        
        //Equipos: campos entre comillas
        cantEquipos=ComArchivo.contarLineasArchivo(ARC_COM,0,0)-1;
        equipos=new String[cantEquipos][9];
        for(int i=1;i<=cantEquipos;i++) {
            try {
               String linea=ComArchivo.leerArchivo(ARC_COM,i,i);
               int col=0;
               int j=0;
               if(i>0 && linea.charAt(col)=='"') {
                  col++;
                  String campo="";
                  boolean info=true;
                  for(;col<linea.length();col++) {
                     // Quotes alternate between opening and closing a field, and text outside
                     // quotes is ignored. Example: "01","RS","3","TCP" gives [0]="01" and
                     // [3]="TCP".
                     if(linea.charAt(col)=='"' && info) {
                        equipos[i-1][j]=campo;
                        j++;
                        campo="";
                        info=false;
                     } else if(linea.charAt(col)=='"' && !info) info=true;
                     else if(info) campo=campo+linea.charAt(col);
                  }
               }
            }catch(Exception e) {
               if(consola) log4j.error("Error al leer el archivo COM.JDG",e);
            }
        }
        // Must run after equipos is filled, because command checking and the equipment lookup both
        // read it.
        gestionarComandos(cantEquipos);
        //Marca el inicio de la aplicacion e inicializa
		gestionarMultiConexiones();
   }//JEvleLio()

	//Lee la configuracion de los archivos CONF.JDG, COM.JDG e INFO.JDG sin interfaz grafica
	public JEvleLio(int idioma, 
                          boolean transmitirNroEquipo,
                          boolean mostrarConsola)
  	{
        // Same parsing as the graphical file constructor, but no frame is stored and statistics
        // are always off.
        txNroEquipo=transmitirNroEquipo;
        idxIdioma=idioma;
        verEstadisticas=false;
        consola=mostrarConsola;
        Comunicacion.SO=System.getProperty("os.name");
        
        //Modelos: campos entre comillas separados por comas
        cantEntidades=ComArchivo.contarLineasArchivo(ARC_CONF,1,0)-1;
        modelo=new String[cantEntidades][MAX_CAMPOS];
        for(int i=1;i<=cantEntidades;i++) {
            String linea=ComArchivo.leerArchivo(ARC_CONF,i,i);
            int col=0;
            int j=0;
            if(linea.charAt(col)=='"') {
               col++;
               String campo="";
               boolean info=true;
               for(;col<linea.length();col++) {
                  if(linea.charAt(col)!='"' && linea.charAt(col)!=',' || !info) {
                     if(linea.charAt(col)!='"' && (linea.charAt(col)!=',' || linea.charAt(col-1)=='"' || info)) {
                        if(info) campo=campo+linea.charAt(col);
                     } else info=true;
                  } else {
                     modelo[i-2][j]=campo;
                     j++;
                     campo="";
                     info=false;
                  }
               }
            }
        }
        
        //Equipos: campos entre comillas
        cantEquipos=ComArchivo.contarLineasArchivo(ARC_COM,0,0)-1;
        equipos=new String[cantEquipos][9];
        for(int i=1;i<=cantEquipos;i++) {
            try {
               String linea=ComArchivo.leerArchivo(ARC_COM,i,i);
               int col=0;
               int j=0;
               if(i>0 && linea.charAt(col)=='"') {
                  col++;
                  String campo="";
                  boolean info=true;
                  for(;col<linea.length();col++) {
                     if(linea.charAt(col)=='"' && info) {
                        equipos[i-1][j]=campo;
                        j++;
                        campo="";
                        info=false;
                     } else if(linea.charAt(col)=='"' && !info) info=true;
                     else if(info) campo=campo+linea.charAt(col);
                  }
               }
            }catch(Exception e) {
               if(consola) log4j.error("Error al leer el archivo COM.JDG",e);
            }
        }
        gestionarComandos(cantEquipos);
        //Marca el inicio de la aplicacion e inicializa
		gestionarMultiConexiones();
   }//JEvleLio()

//Lee el archivo XML
	public JEvleLio(JFrame f,int idioma, boolean leerDesdeXML, boolean muestraEstadisticas, boolean transmitirNroEquipo, boolean mostrarConsola)	{
      // Reads everything from JEvleLio.xml through ComLeerXML. A missing or non-numeric
      // indiceIdioma makes parseInt throw out of the constructor.
      this.txNroEquipo=transmitirNroEquipo;
      if(vitaGrafica) this.f=f;
      this.idxIdioma=idioma;
      this.verEstadisticas=muestraEstadisticas;
      consola=mostrarConsola;
      Comunicacion.SO=System.getProperty("os.name");
 		String rta[][];
      
      //Obtenemos el idioma con el que se inicializara la aplicacion
      String[] campos={"indiceIdioma"};
      ComLeerXML xml=new ComLeerXML(JEvleLio.ARC_XML, idxIdioma, "configuracion", campos);
      rta=xml.obtenerResultado();
      // The language passed in is used only for the read just above; from here on the index stored
      // in the XML applies.
      this.idxIdioma=Integer.parseInt(rta[0][0]);
                		
		//Se obtiene la informacion de los equipos a conectarse
		String[] cEq={"nroEquipo","tpoEquipo","cantReintentos", "tpoComunicacion", "parametro1", "parametro2"};
      xml=new ComLeerXML(JEvleLio.ARC_XML, idxIdioma, "equipo", cEq);
		rta=xml.obtenerResultado();
      this.cantEquipos=xml.obtenerCantidadDeRegistros();
      equipos=rta;
      //Obtenemos los comandos a enviar
		String cCmd[]={"cmd","eq"};							
      xml=new ComLeerXML(JEvleLio.ARC_XML, idxIdioma, "comando", cCmd);
      rta=xml.obtenerResultado();
      this.cantComandos=xml.obtenerCantidadDeRegistros();
      //Cada comando va a la columna de su equipo
      comandos=new String[cantComandos][cantEquipos];
      int[] idxCmd=new int[cantEquipos];
      // Row i of rta holds [0]=cmd and [1]=eq; the command goes to the next free slot of every
      // equipment whose number equals eq. Example: (c1,"1"), (c2,"2"), (c3,"1") with equipments
      // "1" and "2" gives column 0 = c1,c3 and column 1 = c2, with comandos[1][1] left null.
      for(int i=0;i<cantComandos;i++)
         for(int j=0;j<cantEquipos;j++)
            if(equipos[j][0].equals(rta[i][1])) comandos[idxCmd[j]++][j]=rta[i][0];
		gestionarMultiConexiones();
  	}//JEvleLio()
  //-----------------------------------------------------------------------------------------------------------------------------
  //                                             MULTICONEXION                 
  //-----------------------------------------------------------------------------------------------------------------------------
private void gestionarMultiConexiones()	{
      // Resets the files before the thread starts, so everything run writes lands in fresh files.
      this.inicializarArchivos();
		
      //Lanza el nuevo Thread
      log4j.info(Comunicacion.TXT[0][idxIdioma]+Comunicacion.TXT[7][idxIdioma]+VERSION);
		hiloCOM=new Thread(JEvleLio.grupoGUI,this);
		hiloCOM.start();
		
      // On the event dispatch thread the constructor returns at once even when synchronous is set.
      // If interrupted, the wait ends but the thread keeps running.
      if(synchronous && !SwingUtilities.isEventDispatchThread()){
         try {
         hiloCOM.join();
         } catch (InterruptedException e) {}
      }
	}//gestionarMultiConexiones()
  //-----------------------------------------------------------------------------------------------------------------------------
  //                                             INICIALIZAR ARCHIVOS                 
  //-----------------------------------------------------------------------------------------------------------------------------
private synchronized void inicializarArchivos()	{
      // The file constructors call this twice, first from gestionarComandos and then from
      // gestionarMultiConexiones; this guard keeps the command errors already written to LOG.JDG.
      // If opening fails, log stays null and the next call resets the files again.
      if(log!=null) return; //Ya abiertos: no se vacia LOG.JDG
      ComArchivo.eliminarArchivo(ARC_LOG);
      ComArchivo.crearArchivo(ARC_LOG);
      ComArchivo.eliminarArchivo(ARC_EXT);
      ComArchivo.crearArchivo(ARC_EXT);  
		try {	
				// Both files are opened read-write just after being recreated empty.
				log=new ComArchivo(ARC_LOG, "rw");
				ext=new ComArchivo(ARC_EXT, "rw");
				log4j.info("*** "+Comunicacion.TXT_LOG[0][idxIdioma]+VERSION+") ***");
				log4j.info("*** "+UtlGeneral.obtenerFecha()+" "+UtlGeneral.obtenerHora()+" ***");
				log4j.info("");
            log.escribirLinea("*** "+Comunicacion.TXT_LOG[0][idxIdioma]+VERSION+") ***");
				log.escribirLinea("*** "+UtlGeneral.obtenerFecha()+" "+UtlGeneral.obtenerHora()+" ***");
				log.escribirLinea("");
         }catch(Exception e) {
               if(consola) log4j.error("Error al inicializar archivos",e);
         }
	}//inicializarArchivos()
  //-----------------------------------------------------------------------------------------------------------------------------
  //                                             OBTENER IDIOMA                 
  //-----------------------------------------------------------------------------------------------------------------------------
public static int obtenerIdioma()	{	
		// Parses the first two characters read from CONF.JDG as the language, so "01..." gives 1.
		// A shorter text or a non-number throws, shows the validation message and exits the JVM.
		// The message uses the static idxIdioma, still 0 at that point.
		int idioma=0;
		
	//Obtener el idioma de los parametros de configuracion
		try {	
            String id;
            id=ComArchivo.leerArchivo(JEvleLio.ARC_CONF,0,1);
            id=id.substring(0,2);
            if(id.length()==0) {
               GuiMensajes.abrirMensajeValidacion(null, idxIdioma, VALIDAR[0][idxIdioma], null);
               System.exit(0);
            }
            else idioma=Integer.parseInt(id);
		 } catch(Exception e) {
               GuiMensajes.abrirMensajeValidacion(null, idxIdioma, VALIDAR[0][idxIdioma], null);
               System.exit(0);
			}
		return idioma;
	}//obtenerIdioma()

  //-----------------------------------------------------------------------------------------------------------------------------
  //                                       GESTION DE COMANDOS   
  //-----------------------------------------------------------------------------------------------------------------------------
public void gestionarComandos(int cantEquipos)	{	
			String linea;
			
			// Opens LOG.JDG first, because rejected commands are written through log.
			inicializarArchivos(); //Los errores de INFO.JDG van a LOG.JDG
			// Same counting rule as the other files; the error table has one row per command,
			// which is enough for every line to be rejected.
			cantComandos=ComArchivo.contarLineasArchivo(ARC_INFO,0,0)-1;
			comandos=new String[cantComandos][cantEquipos];
			errores=new String[cantComandos][2];
			
			int[] idxCmd=new int[cantEquipos];
			int ret;
			int idxErr=0;
			for(int i=1;i<=cantComandos;i++) {
				try {
						linea=ComArchivo.leerArchivo(ARC_INFO,i,i);
						// Removes a trailing newline before the command is checked.
						if(linea.charAt(linea.length()-1)=='\n') linea=linea.substring(0,linea.length()-1);
						
						// 0 accepts the line; -1 drops it without a message; any other value
						// indexes Comandos.ERRORES_COM and is logged.
						ret=Comandos.verificarComando(linea, equipos);
                  if(ret==0) {
							String nro=Comandos.obtenerNroEquipo(linea);
							// The last equipment whose number matches wins. If none matches,
							// idxEquipo stays 0 and the command goes to the first equipment's
							// column.
							int idxEquipo=0;
							for(int j=0;j<equipos.length;j++)
								if(nro.equals(equipos[j][0])) {
									idxEquipo=j;
                        }
							comandos[idxCmd[idxEquipo]][idxEquipo]=linea;
							idxCmd[idxEquipo]++;
                  } else {
							if(ret!=-1) {
								// The number in brackets is the INFO.JDG line index i.
								log4j.info("# "+Comandos.ERRORES_COM[ret][idxIdioma] + "[" + i + "]" + Comunicacion.TXT_LOG[1][idxIdioma]);
								log.escribirLinea("# "+Comandos.ERRORES_COM[ret][idxIdioma] + "[" + i + "]" + Comunicacion.TXT_LOG[1][idxIdioma]);
                     	errores[idxErr][0]=linea;
								errores[idxErr][1]=String.valueOf(idxErr);
								idxErr++;
                   	}//if
						}//else
                  
					}catch(Exception e) {
                        // Any exception, for example charAt(-1) on an empty line, skips only that
                        // line.
                        if(consola) log4j.error("Error al gestionar comandos",e);
					}
			}//for
		}//gestionarComandos()
  //-----------------------------------------------------------------------------------------------------------------------------
  //                                       THREAD - MULTICONEXION 
  //-----------------------------------------------------------------------------------------------------------------------------
public synchronized void run()	{
    
        // Crea la barra de estado
        if(this.cantEquipos==1) {
				// Exactly one equipment gets the single progress bar, run on its own thread in
				// grupoGUI.
				txMultiEquipos=false;
            if(vitaGrafica) {
               barraTransmision=new GuiBarraProceso(f, idxIdioma);
               barraTransmision.cambiarTitulo(Comunicacion.TXT[0]);
               Thread hiloBarrita = new Thread(JEvleLio.grupoGUI, barraTransmision);
               // The group maximum is raised first because Thread.setPriority clamps a thread's
               // priority to its group's maximum.
               JEvleLio.grupoGUI.setMaxPriority(Thread.MAX_PRIORITY);
               hiloBarrita.setPriority(Thread.MAX_PRIORITY);
               hiloBarrita.start();
            }
        		                                                         
        } else {//MultiConexiones
				txMultiEquipos=true;
            if(vitaGrafica) {
               String []tit=new String[this.cantEquipos];
               for(int i=0;i<this.cantEquipos;i++) 
 						 if(equipos[i]!=null && equipos[i][0]!=null) tit[i]=Comunicacion.TXT[6][idxIdioma]+equipos[i][0];
               multiBarrita=new GuiBarraMultiProcesos(f, idxIdioma, this.cantEquipos,tit);
               multiBarrita.cambiarTitulo(Comunicacion.TXT[0]);
               for(int i=0;i<this.cantEquipos;i++)
                  if(equipos[i]!=null && equipos[i][0]!=null)
                     multiBarrita.valorizaBarra(i, 0, Comunicacion.TXT[11][idxIdioma]+"                                        ");
               JEvleLio.grupoGUI.setMaxPriority(Thread.MAX_PRIORITY);
               // The multi-bar object is itself a Thread, so it is started directly.
               multiBarrita.setPriority(Thread.MAX_PRIORITY);
               multiBarrita.start();
            }
        }//if
		// Crea un objeto Comunicacion por equipo, primero los TCP
		Comunicacion []com=new Comunicacion[this.cantEquipos];
        for(int i=0;i<this.cantEquipos;i++)
				if(equipos[i]!=null && equipos[i][0]!=null) {
					// TCP equipments are created in a first pass and the rest in a second; only
					// the non-TCP ones always get anidarDriver, while TCP ones get it only when
					// synchronous is set.
					if(equipos[i][3].equals("TCP")) {
					// Transposing comandos makes row i the command column of equipment i, which is
					// then passed through UtlGeneral.reducirArray; the transpose is recomputed for
					// each equipment.
					String []cmdTemp=UtlGeneral.reducirArray(UtlGeneral.invertirMatriz(comandos)[i]);
					com[i]=new Comunicacion(idxIdioma, txMultiEquipos, equipos[i], modelo, cmdTemp, barraTransmision, multiBarrita, i, vitaGrafica, txNroEquipo, consola, filepath);
					if(synchronous) com[i].anidarDriver();
					int cantCmds=cmdTemp.length;
					if(cantCmds>cantMaxComandos) cantMaxComandos=cantCmds;
					}//if
				}//if
			for(int i=0;i<this.cantEquipos;i++)
				if(equipos[i]!=null && equipos[i][0]!=null) {
					if(!equipos[i][3].equals("TCP")) {
					String []cmdTemp=UtlGeneral.reducirArray(UtlGeneral.invertirMatriz(comandos)[i]);
					com[i]=new Comunicacion(idxIdioma, txMultiEquipos, equipos[i], modelo, cmdTemp, barraTransmision, multiBarrita, i, vitaGrafica, txNroEquipo, consola, filepath);
					com[i].anidarDriver();
					int cantCmds=cmdTemp.length;
					if(cantCmds>cantMaxComandos) cantMaxComandos=cantCmds;
					}//if
				}//if
		
		//Espera en bucle a que terminen todos los objetos Comunicacion
		boolean finTransmision=false;
		// Starts each round by assuming all are finished, and any connection still open clears the
		// flag. The sleep grows with the largest command count: 40 commands gives 500+20 = 520 ms.
		while(!finTransmision) {
				finTransmision=true;
             for(int i=0;i<this.cantEquipos;i++)
                  if(equipos[i]!=null && equipos[i][0]!=null)
                     if(com[i].verificarFinConexion()==false) finTransmision=false;
          try { Thread.sleep(500+(cantMaxComandos/2)); }                 
              catch(Exception e) { if(consola) e.printStackTrace(); }
		  } 
        String arcEXT="";
        String arcLOG="";
       
        for(int i=0;i<this.cantEquipos;i++)
				if(equipos[i]!=null && equipos[i][0]!=null) {
            // The last character of each text is dropped before it is written to EXT.JDG, log4j
            // and LOG.JDG.
            arcEXT=com[i].obtenerEXT();
            arcLOG=com[i].obtenerLOG();
            //Buffer
            try {
               if(arcEXT.length()>0) ext.escribirLinea(arcEXT.substring(0, arcEXT.length()-1));
               if(log4j!=null && arcLOG.length()>0) log4j.info(arcLOG.substring(0, arcLOG.length()-1));
               if(arcLOG.length()>0) log.escribirLinea(arcLOG.substring(0, arcLOG.length()-1));
            }catch(Exception e) {
               if(consola) log4j.error("Error administrando archivos",e);
            }
         }
      
      // Both files are closed here, so later code must not write to log or ext.
      try { ext.cerrarArchivo(); log.cerrarArchivo(); }catch(Exception e) { if(consola) log4j.error("Error al cerrar archivos",e); }

      // Pauses 1.5 s before the statistics dialog and the closing of the bars.
      try { Thread.sleep(1500); }
      catch(Exception e) { if(consola) e.printStackTrace(); }
      
      String TXT_ESTADISTICA[][]={{"Estadísticas de comunicación","Communication statistics"},
										{"",""}};
		
		// The dialog shows the whole LOG.JDG text, and only when it has more than four counted
		// lines and graphics are on.
		if(verEstadisticas && ComArchivo.contarLineasArchivo(ARC_LOG,1,0)>4) {
			if(vitaGrafica){
				String error = ComArchivo.leerArchivo(ARC_LOG, 1, 0);
			  	GuiMensajes.mostrarTextoExtendido(f, idxIdioma, TXT_ESTADISTICA[0][idxIdioma], "", error);
			}
		}
		
		// Closes the bar that matches what was created: the single bar for exactly one equipment,
		// the multi-bar otherwise.
		if(vitaGrafica && this.cantEquipos==1) barraTransmision.cerrar();
		else if(vitaGrafica) multiBarrita.cerrar();

		// Looks up a method with one String parameter declared in clase and calls it with "". The
		// receiver passed is String[].class, which Method.invoke ignores only for static methods;
		// any failure is caught and logged.
		if(this.ejecutarMetodo && this.metodo.length()>0) {
			try {
				Object[] argumento={""};
				Class[] args={String.class};
				Method m=Class.forName(this.clase).getDeclaredMethod(this.metodo,args);
				m.invoke(String[].class,argumento);
			}catch(Exception e) { if(consola) log4j.error("Error al ejecutar metodo",e); }
		}
		// With sale false the JVM stays up and only a garbage collection is requested.
		if(sale) System.exit(0);
		else System.gc();

    }//run()

}//clase JEvleLio
