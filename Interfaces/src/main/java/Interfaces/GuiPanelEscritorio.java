package Interfaces;

import Utilidades.UtlGeneral;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Design desktop for labels. Each object lives in slot nro-1 of objTexto, objPropiedades and
 * objPropAnteriores, where nro is its 1-based number. Objects with y above altoPanel are numbered
 * from 1, those in the gap zone from 200. Property values are strings; numeric ones are read with
 * Integer.parseInt, so a non-numeric value throws.
 */
public class GuiPanelEscritorio extends JPanel implements DropTargetListener{
	DropTarget dropTarget;
	public int cX=0; //Coordenada X del ultimo objeto
	public int cY=0; //Coordenada Y del ultimo objeto
	public int mouseX=0; //Coordenada X del mouse
	public int mouseY=0; //Coordenada Y del mouse
	public int tpoEscritorio=0; //1=VFD, otro=Report
	public int factorLupa=1;
	public final static int DOTS_ANCHO=440;
	public static int margenSeguridad=4;
	public final static int MAX_OBJ=500; //Maximo de objetos por escritorio
	/**
	 * Set by dragEnter; -1 when the grab point hit no object.
	 */
	public int nroObj=1; //Nro de objeto seleccionado
	public int nroUltimoObj=1; //Nro del ultimo objeto
	/**
	 * Next number above the gap; 1 to 199 stay clear of the gap range.
	 */
	public int nroUltimoSupGAP=1; //Nro del ultimo objeto sobre el GAP
	/**
	 * Next number in the gap zone, from 200 up to MAX_OBJ.
	 */
	public int nroUltimoPosGAP=200; //Nro del ultimo objeto posterior al GAP
	private String tipoFuente="Courier New"; //Nombre de la fuente
	private String fuenteArial="Arial"; //Nombre de la fuente
	private Font fuente=new Font(tipoFuente, Font.PLAIN, 12); //Fuente del texto
	/**
	 * Static, so the colors are shared by every desktop.
	 */
	public  static Color objNormal=Color.GRAY; //Objeto normal: Gris
	public  static Color objSuperpuesto=Color.RED; //Objeto superpuesto: Rojo
	public  static Color objSeleccionado=Color.GREEN; //Objeto seleccionado
	public int anchoPanel=0; //Ancho del panel (En puntos)
	public int altoPanel=0; //Alto del panel (En puntos)
	public int gapPanel=0; //Gap del panel (En puntos)
	/**
	 * Row tamCaracter-1, for tamCaracter 1 to 11. Example: tamCaracter 2 gives 14 dots per
	 * character and 18 high.
	 */
	public final static int FONT_REPORT[][]={{8,12},{14,18},{16,24},{19,36},{28,56},{10,15},{14,23},{19,31},{24,38},{19,36},{16,24}}; //Ancho y Alto de las cargas segun el tipo de fonts para Report
	/**
	 * Only tamCaracter 1 to 5 have a VFD row.
	 */
	public final static int FONT_VFD[][]={{6,8},{6,8},{8,16},{8,16},{16,32}}; //Ancho y Alto de las cargas segun el tipo de fonts para VFD
	private boolean dibujaCuadricula=false;
	public int distanciaCuadricula=8;
	private Color colorCuadricula=Color.GRAY;
	private boolean dibujaCuadriculaPunteada=false;
	private boolean dibujarMargenSeguridad=false;
	public int distanciaCuadriculaPunteada=8;
	public int distanciaMargen=8;
	private Color colorCuadriculaPunteada=Color.GRAY;
	private Color colorMargen=Color.GRAY;
	public GuiLabelArrastrable objTexto[]=new GuiLabelArrastrable[MAX_OBJ];
	public String[][] objPropiedades=new String[MAX_OBJ][14];
	/*  indices:
	        [][0]-codEtiqueta - Codigo de la etiqueta
	        [][1]-nro   - Nro del objeto en el escritorio
	        [][2]-tipo  - Tipo de objeto 0=Texto, 1=Imagen
	        [][3]-x - Posicion X en el escritorio (En puntos)
	        [][4]-y - Posicion Y en el escritorio (En puntos)
	        [][5]-orientacion - 0=Normal, 1 o 3=Rotado 90º
	        [][6]-tipoObj - S=Static, L=Label, R=Rectangulo, C y B=Imagenes
	        [][7]-nroCampo - 0=No aplica, Otro=Nro de Campo del Art.
	        [][8]-tamCaracter - 1=Fuente 7 segment 9, 2=Fuente 7 segment Normal 12, 3=Fuentes 7 segment 16, 
	                            4=Fuentes 7 segment 20, 5=Fuentes 7 segment 29, 6=Fuente Arabia 9, 7=Fuente Arabia 12, 
	                            8=Fuentes Arabia 16, 9=Fuentes Arabia 20, 10=Arabe 20, 11=Arabe 16
	        [][9]-cantCarac=len   - Cantidad de caracteres (o ancho del objeto)
	        [][10]-alto - Alto del objeto
	        [][11]-factor de ancho
	        [][12]-factor de alto
	        [][13]-alinear - i=Izq, c=Cent, d=Der, I=InvIzq, D=InvDer, otro=InvCent
	*/
	public String[][] objPropAnteriores=new String[MAX_OBJ][3]; //Nro y coordenadas X,Y de los objetos antes de cambiar de posicion
	public GuiPanelEscritorio(int ancho, int alto, int gap, int tpoInterfase, int factorDeLupa){
		// Null layout, so every object is placed by setBounds; the second argument turns on double
		// buffering.
		super(null, true);
		anchoPanel=ancho;
		altoPanel=alto;
		gapPanel=gap;
		tpoEscritorio=tpoInterfase;
		factorLupa=factorDeLupa;
		// The preferred height adds the gap zone below altoPanel.
		setPreferredSize(new Dimension(anchoPanel, altoPanel+gap));
		dropTarget=new DropTarget(this,this);
	}
	public void cambiarTamañoEscritorio(int ancho, int alto) {
		setPreferredSize(new Dimension(ancho, alto));
		repaint();
	}
	public int agregarObjeto(String codEtiqueta, String tipoObj, String descripcion, int x, int y, int ancho, int alto) {
		// The drag lookup point starts at the new object.
		cX=x;
		cY=y;
		// nroUltimoObj takes the counter's current value and the counter moves on. Example: the
		// first object above the gap gets 1 in slot 0, and the increment and decrement at the end
		// return 1.
		if(y<altoPanel) {
			nroUltimoObj=nroUltimoSupGAP++;
		}else {
			nroUltimoObj=nroUltimoPosGAP++;
		}
		if(tipoObj.equalsIgnoreCase("S")){ //Textos Statics
			// Width in dots is characters times character width: 10 characters give 140 on Report
			// and 60 on VFD.
			int anchoReal=ancho*FONT_REPORT[1][0]; //Segun la fuente FONT_REPORT[1][0] para report
			if(tpoEscritorio==1) {
				anchoReal=ancho*FONT_VFD[1][0]; //Segun la fuente FONT_VFD[1][0] para VFD
			}
			add(objTexto[nroUltimoObj-1]=new GuiLabelArrastrable(descripcion, SwingConstants.CENTER));
			objTexto[nroUltimoObj-1].asignarUbicacion(x, y, anchoReal, alto);
			objTexto[nroUltimoObj-1].setBounds(x, y, anchoReal, alto);
			objTexto[nroUltimoObj-1].setFont(fuente);
			objTexto[nroUltimoObj-1].setBackground(Color.WHITE);
			objTexto[nroUltimoObj-1].setOpaque(true);
			objPropiedades[nroUltimoObj-1][0]=codEtiqueta; //Codigo de la etiqueta
			objPropiedades[nroUltimoObj-1][1]=String.valueOf(nroUltimoObj); //Nro del Objeto en el escritorio
			objPropiedades[nroUltimoObj-1][2]="0"; //Tipo: 0 = Static
			objPropiedades[nroUltimoObj-1][3]=String.valueOf(x); //Pos X en dots
			objPropiedades[nroUltimoObj-1][4]=String.valueOf(y); //Pos Y en dots
			objPropiedades[nroUltimoObj-1][5]="0"; //Orientando 0 = Normal
			objPropiedades[nroUltimoObj-1][6]=tipoObj; //Tipo Obj: Static
			objPropiedades[nroUltimoObj-1][7]="0"; //Campo: 0 = No aplica
			objPropiedades[nroUltimoObj-1][8]="2"; //Tamaño de la fuente: 2 =7 segment normal 12
			objPropiedades[nroUltimoObj-1][9]=String.valueOf(ancho); //Cantidad de caracteres
			objPropiedades[nroUltimoObj-1][10]=String.valueOf(alto); //Alto
			objPropiedades[nroUltimoObj-1][11]="1"; //Factor de ancho
			objPropiedades[nroUltimoObj-1][12]="1"; //Factor de alto
			objPropiedades[nroUltimoObj-1][13]="c"; //Alineacion por defecto: centro
			objPropAnteriores[nroUltimoObj-1][0]=objPropiedades[nroUltimoObj-1][1]; //= Código asignado al objeto
			objPropAnteriores[nroUltimoObj-1][1]=objPropiedades[nroUltimoObj-1][3]; //= Posición X del objeto
			objPropAnteriores[nroUltimoObj-1][2]=objPropiedades[nroUltimoObj-1][4]; //= Posición Y del objeto
		}else if(tipoObj.equalsIgnoreCase("L")){ //Textos Labels
			add(objTexto[nroUltimoObj-1]=new GuiLabelArrastrable(descripcion, SwingConstants.CENTER));
			// The label sits one dot higher and one dot taller, and the stored y and alto carry
			// the shifted values.
			objTexto[nroUltimoObj-1].asignarUbicacion(x, y-1, ancho, alto+1);
			objTexto[nroUltimoObj-1].setBounds(x, y-1, ancho, alto+1);
			objPropiedades[nroUltimoObj-1][0]=codEtiqueta; //Codigo de la etiqueta
			objPropiedades[nroUltimoObj-1][1]=String.valueOf(nroUltimoObj); //Nro del Objeto en el escritorio
			objPropiedades[nroUltimoObj-1][2]="0"; //Tipo: 0 = Static
			objPropiedades[nroUltimoObj-1][3]=String.valueOf(x); //Pos X en dots
			objPropiedades[nroUltimoObj-1][4]=String.valueOf(y-1); //Pos Y en dots
			objPropiedades[nroUltimoObj-1][5]="0"; //Orientando 0 = Normal
			objPropiedades[nroUltimoObj-1][6]=tipoObj; //Tipo Obj: Label
			objPropiedades[nroUltimoObj-1][7]="0"; //Campo: 0 = No aplica
			objPropiedades[nroUltimoObj-1][8]="0"; //Tamaño de la fuente: 0 = Fuente propia del objeto
			objPropiedades[nroUltimoObj-1][9]=String.valueOf(ancho); //Ancho del Label
			objPropiedades[nroUltimoObj-1][10]=String.valueOf(alto+1); //Grosor del Label
			objPropiedades[nroUltimoObj-1][11]="2"; //Factor n general (imagenes)
			objPropiedades[nroUltimoObj-1][12]="1"; //Factor m general (imagenes)
			objPropiedades[nroUltimoObj-1][13]="1"; //Alineacion
			objPropAnteriores[nroUltimoObj-1][0]=objPropiedades[nroUltimoObj-1][1]; //= Código asignado al objeto
			objPropAnteriores[nroUltimoObj-1][1]=objPropiedades[nroUltimoObj-1][3]; //= Posición X del objeto
			objPropAnteriores[nroUltimoObj-1][2]=objPropiedades[nroUltimoObj-1][4]; //= Posición Y del objeto
		}else if(tipoObj.equalsIgnoreCase("R")){ //Rectangulo
			add(objTexto[nroUltimoObj-1]=new GuiLabelArrastrable(descripcion, SwingConstants.CENTER));
			objTexto[nroUltimoObj-1].asignarUbicacion(x, y, ancho, alto);
			objTexto[nroUltimoObj-1].setBounds(x, y, ancho, alto);
			objPropiedades[nroUltimoObj-1][0]=codEtiqueta; //Codigo de la etiqueta
			objPropiedades[nroUltimoObj-1][1]=String.valueOf(nroUltimoObj); //Nro del Objeto en el escritorio
			objPropiedades[nroUltimoObj-1][2]="0"; //Tipo: 0 = Static
			objPropiedades[nroUltimoObj-1][3]=String.valueOf(x); //Pos X en dots
			objPropiedades[nroUltimoObj-1][4]=String.valueOf(y); //Pos Y en dots
			objPropiedades[nroUltimoObj-1][5]="0"; //Orientando 0 = Normal
			objPropiedades[nroUltimoObj-1][6]=tipoObj; //Tipo Obj: Rectangulo
			objPropiedades[nroUltimoObj-1][7]="0"; //Campo: 0 = No aplica
			objPropiedades[nroUltimoObj-1][8]="0"; //Tamaño de la fuente: 0 = Fuente propia del objeto
			objPropiedades[nroUltimoObj-1][9]=String.valueOf(ancho); //Ancho del Rectangulo
			objPropiedades[nroUltimoObj-1][10]=String.valueOf(alto); //Alto del Rectangulo
			objPropiedades[nroUltimoObj-1][11]="2"; //Factor n general (imagenes)
			objPropiedades[nroUltimoObj-1][12]="1"; //Factor m general (imagenes)
			objPropiedades[nroUltimoObj-1][13]="1"; //Alineacion
			objPropAnteriores[nroUltimoObj-1][0]=objPropiedades[nroUltimoObj-1][1]; //= Código asignado al objeto
			objPropAnteriores[nroUltimoObj-1][1]=objPropiedades[nroUltimoObj-1][3]; //= Posición X del objeto
			objPropAnteriores[nroUltimoObj-1][2]=objPropiedades[nroUltimoObj-1][4]; //= Posición Y del objeto
		}else if(tipoObj.equalsIgnoreCase("C") || tipoObj.equalsIgnoreCase("B")){ //Tipo 1 Imagenes
			// Stretched to ancho by alto.
			Image img=UtlGeneral.cargarImagen(descripcion);
			ImageIcon icono=new ImageIcon(img);
			add(objTexto[nroUltimoObj-1]=new GuiLabelArrastrable(icono, ancho, alto, true));
			objTexto[nroUltimoObj-1].asignarUbicacion(x, y, ancho, alto);
			objTexto[nroUltimoObj-1].setBounds(x, y, ancho, alto);
			objPropiedades[nroUltimoObj-1][0]=codEtiqueta; //Codigo de la etiqueta
			objPropiedades[nroUltimoObj-1][1]=String.valueOf(nroUltimoObj); //Nro del Objeto en el escritorio
			objPropiedades[nroUltimoObj-1][2]="1"; //Tipo: 1 = Imagen
			objPropiedades[nroUltimoObj-1][3]=String.valueOf(x); //Pos X en dots
			objPropiedades[nroUltimoObj-1][4]=String.valueOf(y); //Pos Y en dots
			objPropiedades[nroUltimoObj-1][5]="0"; //Orientando 0 = Normal
			objPropiedades[nroUltimoObj-1][6]=tipoObj; //Tipo Obj: Imagen
			objPropiedades[nroUltimoObj-1][7]="0"; //Campo: No aplica
			objPropiedades[nroUltimoObj-1][8]="2"; //Tamaño de la fuente
			objPropiedades[nroUltimoObj-1][9]=String.valueOf(ancho); //Ancho de la imagen
			objPropiedades[nroUltimoObj-1][10]=String.valueOf(alto); //Alto de la imagen
			objPropiedades[nroUltimoObj-1][11]="2"; //Factor n de VFD
			objPropiedades[nroUltimoObj-1][12]="1"; //Factor m de VFD
			objPropiedades[nroUltimoObj-1][13]="i"; //Alineacion por defecto: izq
			objPropAnteriores[nroUltimoObj-1][0]=objPropiedades[nroUltimoObj-1][1]; //= Código asignado al objeto
			objPropAnteriores[nroUltimoObj-1][1]=objPropiedades[nroUltimoObj-1][3]; //= Posición X del objeto
			objPropAnteriores[nroUltimoObj-1][2]=objPropiedades[nroUltimoObj-1][4]; //= Posición Y del objeto
		}
		// An unknown tipoObj adds no component and leaves the slot's properties as they were, but
		// its number is still used up and returned.
		nroUltimoObj++;
		return nroUltimoObj-1;
	}
	/**
	 * idxObj is the 0-based slot. The component is removed, but the slot keeps its object and its
	 * [0] and [1]. The empty type in [6] marks it as deleted, and the lookups skip such slots. The
	 * number is not handed out again.
	 */
	public void eliminarObjeto(int idxObj){
		remove(objTexto[idxObj]);
		objPropiedades[idxObj][2]="0";
		objPropiedades[idxObj][3]="0";
		objPropiedades[idxObj][4]="0";
		objPropiedades[idxObj][5]="0";
		objPropiedades[idxObj][6]="";
		objPropiedades[idxObj][7]="0";
		objPropiedades[idxObj][8]="0";
		objPropiedades[idxObj][9]="0";
		objPropiedades[idxObj][10]="0";
		objPropiedades[idxObj][11]="0";
		objPropiedades[idxObj][12]="0";
		objPropiedades[idxObj][13]="";
		for(int i=0;i<objPropAnteriores[idxObj].length;i++){
			objPropAnteriores[idxObj][i]="";
		}
		repaint();
	}
	public void eliminarObjetos(){
		// Clears components, slots and counters, so numbering restarts at 1 and 200.
		removeAll();
		objTexto=new GuiLabelArrastrable[MAX_OBJ];
		objPropiedades=new String[MAX_OBJ][14];
		objPropAnteriores=new String[MAX_OBJ][3];
		nroObj=1;
		nroUltimoSupGAP=1;
		nroUltimoObj=1;
		nroUltimoPosGAP=200;
		repaint();
	}
	public void modificarDescripcionObjeto(int idxObjeto, String descripcion){
		objTexto[idxObjeto].setTexto(descripcion);
	}
	public void modificarImagenObjeto(int idxObjeto, String imagen){
		Image img=UtlGeneral.cargarImagen(imagen);
		// Scaled to the box stored in the object.
		img=img.getScaledInstance(objTexto[idxObjeto].ancho, objTexto[idxObjeto].alto, Image.SCALE_DEFAULT);
		ImageIcon icono=new ImageIcon(img);
		objTexto[idxObjeto].setIcon(icono);
	}
	public void modificarColorObjeto(int idxObjeto, Color color){
		objTexto[idxObjeto].asignarBorde(color);
	}
	/**
	 * idxObjeto is the 0-based slot, and datosObjeto uses the objPropiedades indices. Null or
	 * empty entries keep the current value, so a partial array updates only what it carries. A new
	 * slot needs datosObjeto[4], its y.
	 */
	public void agregarModificarObjeto(int idxObjeto, String[] datosObjeto){
		boolean esNuevo=false;
		int gapYarabe=0;
		if(objTexto[idxObjeto]==null){ //Nuevo Objeto
			esNuevo=true;
			add(objTexto[idxObjeto]=new GuiLabelArrastrable("", SwingConstants.CENTER));
			objTexto[idxObjeto].setFont(fuente);
			objTexto[idxObjeto].setBackground(Color.WHITE);
			objTexto[idxObjeto].setOpaque(true);
			// Counters move as in agregarObjeto, but the slot is the caller's choice.
			nroUltimoObj++;
			if(Integer.parseInt(datosObjeto[4])<altoPanel) { //Objetos sobre el GAP Integro
				nroUltimoSupGAP++;
			}else {
				nroUltimoPosGAP++;
			}
		}
		// Saved before overwriting; for a new slot they are null.
		objPropAnteriores[idxObjeto][0]=objPropiedades[idxObjeto][1]; //= Código asignado al objeto
		objPropAnteriores[idxObjeto][1]=objPropiedades[idxObjeto][3]; //= Posición X del objeto
		objPropAnteriores[idxObjeto][2]=objPropiedades[idxObjeto][4]; //= Posición Y del objeto
		for(int i=0; i<datosObjeto.length; i++){
			if(datosObjeto[i]!=null){
				if(datosObjeto[i].length()>0){
					objPropiedades[idxObjeto][i]=datosObjeto[i];
				}
			}
		}
		if(objPropiedades[idxObjeto][6]!=null && objPropiedades[idxObjeto][6].equalsIgnoreCase("S")) { //Objeto Tipo Texto Static 0 = Static
			if(objPropiedades[idxObjeto][13].equals("i")) { //Alineado a la izquierda
				objTexto[idxObjeto].setHorizontalAlignment(SwingConstants.LEFT);
				objTexto[idxObjeto].setForeground(Color.BLACK);
				objTexto[idxObjeto].setBackground(Color.WHITE);
			}else if(objPropiedades[idxObjeto][13].equals("d")) { //Alineado a la derecha
				objTexto[idxObjeto].setHorizontalAlignment(SwingConstants.RIGHT);
				objTexto[idxObjeto].setForeground(Color.BLACK);
				objTexto[idxObjeto].setBackground(Color.WHITE);
			}else if(objPropiedades[idxObjeto][13].equals("c")) { //Alineado al centro
				objTexto[idxObjeto].setHorizontalAlignment(SwingConstants.CENTER);
				objTexto[idxObjeto].setForeground(Color.BLACK);
				objTexto[idxObjeto].setBackground(Color.WHITE);
            }else if(objPropiedades[idxObjeto][13].equals("I")) { //Alineado a la izquierda Inverso
            	objTexto[idxObjeto].setHorizontalAlignment(SwingConstants.LEFT);
            	objTexto[idxObjeto].setForeground(Color.WHITE);
            	objTexto[idxObjeto].setBackground(Color.BLACK);
            }else if(objPropiedades[idxObjeto][13].equals("D")) { //Alineado a la derecha Inverso
            	objTexto[idxObjeto].setHorizontalAlignment(SwingConstants.RIGHT);
            	objTexto[idxObjeto].setForeground(Color.WHITE);
            	objTexto[idxObjeto].setBackground(Color.BLACK);
            }else { //Alineado al centro Inverso
            	objTexto[idxObjeto].setHorizontalAlignment(SwingConstants.CENTER);
            	objTexto[idxObjeto].setForeground(Color.WHITE);
            	objTexto[idxObjeto].setBackground(Color.BLACK);
            }
			// VFD replaces the Report size with its own. A tamCaracter outside 1 to 11 leaves the
			// font as it was, and the table lookup below then throws.
			switch(Integer.parseInt(objPropiedades[idxObjeto][8])) { //TamañoCaracter (Font)
	            case 1: //Size1 = Fuente 7 Segment 9
	            	 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 9));
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 9));
	            	 }
	            	 break;
	            case 2: //Size2 = Fuente 7 Segment Normal 12
	            	 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 12));
	            	 if(tpoEscritorio==1){ //Si es VFD
	            		 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 9));
	            	 }
	            	 break;
	            case 3: //Size3 = Fuente 7 Segment 16
	            	 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 16));
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 20));
	            	 }
	            	 break;
	            case 4: //Size4 = Fuente 7 Segment 20
	            	 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 20));
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 20));
	            	 }
	            	 break;
	            case 5: //Size5 = Fuente 7 Segment 29
	            	 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 29));
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(tipoFuente, Font.PLAIN, 20));
	            	 }
	            	 break;
	            case 6: //Size6 = Fuente Arabe 9
	            	 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 9)); //Font Arabic 9
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 9));
	            	 }
	            	 break;
	            case 7: //Size7 = Fuente Arabe 12
	            	 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 12)); //Font Arabic 12
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 9));
	            	 }
	            	 break;
	            case 8: //Size8 = Fuente Arabe 16
	            	 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 16)); //Font Arabic 16
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 20));
	            	 }
	            	 break;
	            case 9: //Size9 = Fuente Arabe 20
	            	 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 20)); //Font Arabic 20
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, 20));
	            	 }
	            	 break;
	            case 10: //Size10 = Fuente Arabe 20
	        		gapYarabe=20;
	            	 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, gapYarabe)); //Font Arabic 20
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, gapYarabe));
	            	 }
	            	 break;
	            case 11: //Size11 = Fuente Arabe 16
	        		gapYarabe=16;
	            	 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, gapYarabe)); //Font Arabic 16
	            	 if(tpoEscritorio==1){
	            		 objTexto[idxObjeto].setFont(new Font(fuenteArial, Font.PLAIN, gapYarabe));
	            	 }
	            	 break;
	        }
			// Example: tamCaracter 2 with 10 characters gives 140 by 18 on Report and 60 by 8 on
			// VFD. A factor de ancho of 2 then doubles the width.
			int ancho=FONT_REPORT[Integer.parseInt(objPropiedades[idxObjeto][8])-1][0]*Integer.parseInt(objPropiedades[idxObjeto][9]);
			int alto=FONT_REPORT[Integer.parseInt(objPropiedades[idxObjeto][8])-1][1];
			if(tpoEscritorio==1 && Integer.parseInt(objPropiedades[idxObjeto][8])<=FONT_VFD.length){ //Las fuentes arabes (6 a 11) no tienen fila en FONT_VFD
				ancho=FONT_VFD[Integer.parseInt(objPropiedades[idxObjeto][8])-1][0]*Integer.parseInt(objPropiedades[idxObjeto][9]);
				alto=FONT_VFD[Integer.parseInt(objPropiedades[idxObjeto][8])-1][1];
			}
			ancho=ancho*Integer.parseInt(objPropiedades[idxObjeto][11]);
			alto=alto*Integer.parseInt(objPropiedades[idxObjeto][12]);
			// Orientation 1 or 3 swaps width and height, and paintComponent draws the content
			// turned.
			if(Integer.parseInt(objPropiedades[idxObjeto][5])==1 || Integer.parseInt(objPropiedades[idxObjeto][5])==3) {
				int aux=alto;
				alto=ancho;
				ancho=aux;
				objTexto[idxObjeto].rotacion=90; //Rota 90 grados
			}else {
				objTexto[idxObjeto].rotacion=0; //Sin rotacion
			}
			if(esNuevo) {
				// Only on the first placement, so a mirrored X is not mirrored again on later
				// changes. Example: x 100 becomes 340.
				if(Integer.parseInt(objPropiedades[idxObjeto][8])==10 || Integer.parseInt(objPropiedades[idxObjeto][8])==11) {
					//Fuente Arabe de 20 o 16: la posicion X se toma desde la derecha
					objPropiedades[idxObjeto][3]=String.valueOf(DOTS_ANCHO-Integer.parseInt(objPropiedades[idxObjeto][3]));
				}
			}
			// The Static position is not multiplied by factorLupa, unlike the other types.
			objTexto[idxObjeto].asignarUbicacion(Integer.parseInt(objPropiedades[idxObjeto][3]),Integer.parseInt(objPropiedades[idxObjeto][4]), ancho, alto);
			objTexto[idxObjeto].setBounds(objTexto[idxObjeto].x, objTexto[idxObjeto].y, objTexto[idxObjeto].ancho, objTexto[idxObjeto].alto);
		}else if(objPropiedades[idxObjeto][6]!=null && objPropiedades[idxObjeto][6].equalsIgnoreCase("L")) { //Objeto Tipo Texto Label
			// Position is scaled by factorLupa but size is not. The bounds are one dot taller than
			// the stored alto.
			objTexto[idxObjeto].asignarUbicacion(Integer.parseInt(objPropiedades[idxObjeto][3])*factorLupa,Integer.parseInt(objPropiedades[idxObjeto][4])*factorLupa, Integer.parseInt(objPropiedades[idxObjeto][9]), Integer.parseInt(objPropiedades[idxObjeto][10]));
			objTexto[idxObjeto].setBounds(objTexto[idxObjeto].x, objTexto[idxObjeto].y, objTexto[idxObjeto].ancho, objTexto[idxObjeto].alto+1);
		}else if(objPropiedades[idxObjeto][6]!=null && objPropiedades[idxObjeto][6].equalsIgnoreCase("R")) { //Objeto Tipo Rectangulo
			objTexto[idxObjeto].asignarUbicacion(Integer.parseInt(objPropiedades[idxObjeto][3])*factorLupa,Integer.parseInt(objPropiedades[idxObjeto][4])*factorLupa,  Integer.parseInt(objPropiedades[idxObjeto][9]),Integer.parseInt(objPropiedades[idxObjeto][10]));
			// Only the bounds get the factorLupa size; the stored ancho and alto stay unscaled.
			objTexto[idxObjeto].setBounds(objTexto[idxObjeto].x, objTexto[idxObjeto].y, objTexto[idxObjeto].ancho *factorLupa, objTexto[idxObjeto].alto *factorLupa);
		}else if(objPropiedades[idxObjeto][6]!=null && objPropiedades[idxObjeto][6].equalsIgnoreCase("C")) {
			//Criterio para calcular el tamaño de la img segun el m y la n
			int ancho=95*Integer.parseInt(objPropiedades[idxObjeto][11]);
			int alto=Integer.parseInt(objPropiedades[idxObjeto][10]);
			// Width is 95 per m plus an extra step: m 2 gives 205, m 3 gives 306, m 4 gives 408,
			// and any other m gives 95 times m. Height comes from [10].
			switch(Integer.parseInt(objPropiedades[idxObjeto][11])) {
			case 2: //m=2
				ancho=ancho+15;
				break;
			case 3: //m=3
				ancho=ancho+21;
				break;
			case 4: //m=4
				ancho=ancho+28;
				break;
			}
			if(Integer.parseInt(objPropiedades[idxObjeto][5])==1 || Integer.parseInt(objPropiedades[idxObjeto][5])==3) {
				int aux=alto;
				alto=ancho;
				ancho=aux;
				objTexto[idxObjeto].rotacion=90; //Rota 90 grados
			}else {
				objTexto[idxObjeto].rotacion=0; //Sin rotacion
			}
			objTexto[idxObjeto].asignarUbicacion(Integer.parseInt(objPropiedades[idxObjeto][3])*factorLupa,Integer.parseInt(objPropiedades[idxObjeto][4])*factorLupa, ancho, alto);
			objTexto[idxObjeto].setBounds(objTexto[idxObjeto].x, objTexto[idxObjeto].y, objTexto[idxObjeto].ancho, objTexto[idxObjeto].alto);
		}else if(objPropiedades[idxObjeto][6]!=null && objPropiedades[idxObjeto][6].equalsIgnoreCase("B")) { //Objeto Tipo Imagen B
			objTexto[idxObjeto].asignarUbicacion(Integer.parseInt(objPropiedades[idxObjeto][3])*factorLupa,Integer.parseInt(objPropiedades[idxObjeto][4])*factorLupa, Integer.parseInt(objPropiedades[idxObjeto][9]), Integer.parseInt(objPropiedades[idxObjeto][10]));
			objTexto[idxObjeto].setBounds(objTexto[idxObjeto].x, objTexto[idxObjeto].y, objTexto[idxObjeto].ancho, objTexto[idxObjeto].alto);
		}
		//Verificamos si ha superposicion o fueraDeLimite del escritorio y advertimos visualmente al agregar un nuevo objeto
		if(esNuevo) {
			// Takes the 1-based number. The object skips itself only if its [1] equals
			// idxObjeto+1.
			boolean interseca=existeOtroObjeto(idxObjeto+1, objTexto[idxObjeto].x,objTexto[idxObjeto].y);
			// Out of panel means the right edge is past anchoPanel or the bottom is past the gap
			// zone. Example: altoPanel 200 and gap 40 with an object at y 230, 18 high, end at
			// 248, past 240.
			boolean fueraDePanel=objTexto[idxObjeto].x+objTexto[idxObjeto].ancho>anchoPanel || objTexto[idxObjeto].y+objTexto[idxObjeto].alto>altoPanel+gapPanel;
			if(!interseca && !fueraDePanel) {
				objTexto[idxObjeto].asignarBorde(objNormal);
			}else { //Hay interseccion o esta fuera del panel
				objTexto[idxObjeto].asignarBorde(objSuperpuesto);
			}
			// Negative coordinates are also marked, even without overlap.
			if(objTexto[idxObjeto].x<0 || objTexto[idxObjeto].y<0) {
				objTexto[idxObjeto].asignarBorde(objSuperpuesto);
			}
		}
		repaint();
	}
	/**
	 * These return the live arrays, not copies, so writes through them change the desktop.
	 */
	public String[] obtenerDatosObjeto(int idxObjeto){
		return objPropiedades[idxObjeto];
	}
	public String[] obtenerDatosAnterioresObjeto(int idxObjeto){
		return objPropAnteriores[idxObjeto];
	}
	public String[][] obtenerDatosObjetos(){
		return objPropiedades;
	}
	/**
	 * Returns the 1-based number of the first live slot whose box holds the point, or -1. Where
	 * objects overlap, the lowest slot wins.
	 */
	public synchronized int obtenerNroObjeto(int x, int y){
		int nro=-1;
		boolean sigue=true;
		for(int i=0; i<MAX_OBJ && sigue; i++){
			if(objTexto[i]!=null){
				if(objPropiedades[i][1]!=null && !"".equals(objPropiedades[i][6])){ //Los eliminados quedan sin tipo
					int x1=objTexto[i].x;
					int y1=objTexto[i].y;
					int ancho=objTexto[i].ancho;
					int alto=objTexto[i].alto;
					// Edges count: a point at x1+ancho is inside.
					if(x>=x1 && y>=y1 && x<=x1+ancho && y<=y1+alto){
						nro=Integer.parseInt(objPropiedades[i][1]);
						sigue=false;
					}
				}
			}
		}
		return nro;
	}
	/**
	 * Touching edges do not count as overlap, and a box with zero or negative size never overlaps.
	 * A slot with a null type makes this throw, and it then reports false.
	 */
	public synchronized boolean existeObjetoEnArea(int x, int y, int ancho, int alto){
		try{
			Rectangle area=new Rectangle(x, y, ancho, alto);
			boolean existeObj=false;
			boolean sigue=true;
			for(int i=0; i<MAX_OBJ && sigue; i++){
				if(objTexto[i]!=null && objPropiedades[i][1]!=null && objPropiedades[i][6].length()>0){
					Rectangle temp=new Rectangle(objTexto[i].x, objTexto[i].y, objTexto[i].ancho, objTexto[i].alto);
					if(area.intersects(temp)){
						sigue=false;
						existeObj=true;
					}
				}
			}
			return existeObj;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	public synchronized boolean existeOtroObjeto(int nroObj, int x, int y){
		// nroObj is 1-based, and the object's stored box is used.
		Rectangle objeto=new Rectangle(objTexto[nroObj-1].x, objTexto[nroObj-1].y, objTexto[nroObj-1].ancho, objTexto[nroObj-1].alto);
		int nro=-1;
		boolean existeOtro=false;
		boolean sigue=true;
		for(int i=0; i<MAX_OBJ && sigue; i++){
			if(objTexto[i]!=null){
				if(objPropiedades[i][1]!=null){
					if(objPropiedades[i][6]!=null){
						if(objPropiedades[i][6].length()>0){
							Rectangle temp=new Rectangle(objTexto[i].x, objTexto[i].y, objTexto[i].ancho, objTexto[i].alto);
							if(objeto.intersects(temp)){
								nro=Integer.parseInt(objPropiedades[i][1]);
								// The object always meets its own box, so a match with its own
								// number is passed over.
								if(nro!=nroObj){ //Devolver el primer objeto encontrado que se superponga
									sigue=false;
									existeOtro=true;
								}
							}
						}
					}
				}
			}
		}
		return existeOtro;
	}
	public void dibujarCuadricula(boolean dibuja, int distancia, Color color){
		dibujaCuadricula=dibuja;
		distanciaCuadricula=distancia;
		colorCuadricula=color;
	}
	public void dibujarCuadriculaPunteada(boolean dibuja, int distancia, Color color){
		dibujaCuadriculaPunteada=dibuja;
		distanciaCuadriculaPunteada=distancia;
		colorCuadriculaPunteada=color;
	}
	public void dibujarMargenSeguridad(boolean dibuja, int distancia, Color color){
		dibujarMargenSeguridad=dibuja;
		distanciaMargen=distancia;
		colorMargen=color;
	}
	/**
	 * The label set cX,cY when the drag started. Drags that did not start on an object are
	 * rejected.
	 */
	public synchronized void dragEnter(DropTargetDragEvent e){
		mouseX=getX();
		mouseY=getY();
		nroObj=obtenerNroObjeto(cX, cY);
		if(nroObj>0) e.acceptDrag(DnDConstants.ACTION_COPY);
		else e.rejectDrag();
	}
	public void dragExit(DropTargetEvent e){
	}
	public void dragOver(DropTargetDragEvent e){
		// Any failure while dragging is ignored; the drop sets the final place.
		try{
			// Cursor minus the grab offset keeps the grabbed point under the cursor. Example:
			// grabbed at 5,3 with the cursor at 105,53 puts the object at 100,50.
			objTexto[nroObj-1].asignarUbicacion(e.getLocation().x-objTexto[nroObj-1].xStart, e.getLocation().y-objTexto[nroObj-1].yStart);
			objPropiedades[nroObj-1][3]=String.valueOf(e.getLocation().x-objTexto[nroObj-1].xStart);
			objPropiedades[nroObj-1][4]=String.valueOf(e.getLocation().y-objTexto[nroObj-1].yStart);
			objTexto[nroObj-1].setLocation(objTexto[nroObj-1].x,objTexto[nroObj-1].y); //Modifica la posicion física
			// The border is recomputed on each move, red while overlapping or outside.
			boolean interseca=existeOtroObjeto(nroObj, objTexto[nroObj-1].x,objTexto[nroObj-1].y);
			boolean fueraDePanel=objTexto[nroObj-1].x+objTexto[nroObj-1].ancho>anchoPanel || objTexto[nroObj-1].y+objTexto[nroObj-1].alto>altoPanel+gapPanel;
			if(objTexto[nroObj-1].x<0 || objTexto[nroObj-1].y<0) fueraDePanel=true;
			if(!interseca && !fueraDePanel){
				objTexto[nroObj-1].asignarBorde(objNormal);
			}else{ //Hay interseccion o esta fuera de los limites del panel
				objTexto[nroObj-1].asignarBorde(objSuperpuesto);
			}
		}
		catch(Exception ex){
		}
	}
	public synchronized void drop(DropTargetDropEvent e){
		try{
			Transferable tr = e.getTransferable();
		    if(tr.isDataFlavorSupported(DataFlavor.stringFlavor)){
		    	e.acceptDrop(DnDConstants.ACTION_MOVE);
		    	String s = (String)tr.getTransferData(DataFlavor.stringFlavor);
		    	// The stored X,Y are kept as previous values just before the drop position is
		    	// written.
		    	objPropAnteriores[nroObj-1][1]=objPropiedades[nroObj-1][3];
		    	objPropAnteriores[nroObj-1][2]=objPropiedades[nroObj-1][4];
				objTexto[nroObj-1].asignarUbicacion(e.getLocation().x-objTexto[nroObj-1].xStart, e.getLocation().y-objTexto[nroObj-1].yStart);
				objPropiedades[nroObj-1][3]=String.valueOf(e.getLocation().x-objTexto[nroObj-1].xStart);
				objPropiedades[nroObj-1][4]=String.valueOf(e.getLocation().y-objTexto[nroObj-1].yStart);
				objTexto[nroObj-1].setLocation(objTexto[nroObj-1].x,objTexto[nroObj-1].y); //Modifica la posicion física
		    	// Tells the source that the move finished.
		    	e.getDropTargetContext().dropComplete(true);
		    }else{
		    	System.err.println("Rechazado");
		    	// Only string transfers, as GuiLabelArrastrable sends, are taken.
		    	e.rejectDrop();
		    }
		}catch(IOException io){ //IO Transfer Error
			io.printStackTrace();
		    e.rejectDrop();
		}catch(UnsupportedFlavorException ufe){ //unsupported DataFlavor
			ufe.printStackTrace();
		    e.rejectDrop();
		}catch(Exception ex){
			System.out.println("Error en objeto "+(nroObj-1));
			ex.printStackTrace();
		    e.rejectDrop();
		}
	}
	public void dropActionChanged(DropTargetDragEvent e){
	}
	@Override
	public void paint(Graphics g ){
		// Objects first, so the grid, margin and gap mark are drawn over them.
		super.paint(g); //Mandamos a pintar los objetos (labels)
		if(dibujaCuadricula){ //Cuadricula de lineas
			g.setColor(colorCuadricula);
			// A distance of 0 or less would never end these loops. The grid covers only the area
			// above the gap.
			for(int i=0; i<anchoPanel; i=i+distanciaCuadricula){
				g.drawLine(i, 0, i, altoPanel);
			}
			for(int i=0; i<altoPanel; i=i+distanciaCuadricula){
				g.drawLine(0, i, anchoPanel, i);
			}
		}
		if(dibujaCuadriculaPunteada){ //Varios puntitos
			g.setColor(colorCuadriculaPunteada);
			for(int i=0; i<anchoPanel; i=i+distanciaCuadriculaPunteada){
				for(int j=0; j<altoPanel; j=j+distanciaCuadriculaPunteada){
					g.drawLine(i, j, i, j);
				}
			}
		}
		if(dibujarMargenSeguridad){ //Cuadrado de seguridad
			g.setColor(colorMargen);
			// Margin lines at distanciaMargen inside each edge of the area above the gap.
			g.drawLine(0, distanciaMargen, anchoPanel, distanciaMargen);
			g.drawLine(distanciaMargen, 0, distanciaMargen, altoPanel);
			g.drawLine(anchoPanel-distanciaMargen, 0, anchoPanel-distanciaMargen, altoPanel);
			g.drawLine(0, altoPanel-distanciaMargen, anchoPanel, altoPanel-distanciaMargen);
		}
		if(gapPanel>0){ //Panel GAP existe
			g.setColor(Color.RED);
			// Dashed red line on the gap border, with dashes distanciaCuadricula long and equal
			// spaces between. With 8 the dashes run 0 to 8, 16 to 24, and so on.
			for(int i=0; i<anchoPanel; i=i+distanciaCuadricula*2){
				g.drawLine(i, altoPanel, i+distanciaCuadricula, altoPanel);
			}
		}
	}
	public void seleccionarObjeto(){
		System.out.println("Lista de objetos:");
		boolean sigue=true;
		for(int i=0; i<MAX_OBJ && sigue; i++){ //Lista de los objetos
			if(objTexto[i]!=null){
				if(objPropiedades[i][1]!=null){
					System.out.println("Objeto="+objPropiedades[i][1]+" "+ objPropiedades[i][6]);
				}
			}
		}
		GuiCombo seleccionableObjetos=new GuiCombo("aa", "lista", new String[] {"aa","bb"});
		System.out.println(seleccionableObjetos.getSelectedIndex());
	}
	public void repintarObjeto(int nroObj){
		// nroObj is 1-based. Same border rule as while dragging: normal only when inside the panel
		// and not overlapping.
		boolean interseca=existeOtroObjeto(nroObj, objTexto[nroObj-1].x,objTexto[nroObj-1].y);
		boolean fueraDePanel=objTexto[nroObj-1].x+objTexto[nroObj-1].ancho>anchoPanel || objTexto[nroObj-1].y+objTexto[nroObj-1].alto>altoPanel+gapPanel;
		if(objTexto[nroObj-1].x<0 || objTexto[nroObj-1].y<0){
			fueraDePanel=true;
		}
		if(!interseca && !fueraDePanel){
			objTexto[nroObj-1].asignarBorde(objNormal);
		}else{ //Hay interseccion o esta fuera de los limites del panel
			objTexto[nroObj-1].asignarBorde(objSuperpuesto);
		}
	}
}
