package Interfaces;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
* <PRE>
* Objeto del escritorio de diseño de etiquetas (GuiPanelEscritorio): texto, label, rectangulo o imagen
* que se mueve arrastrandolo con el mouse.
* Nombre del programa: GuiLabelArrastrable.java
* </PRE>
*/
public class GuiLabelArrastrable extends JLabel implements DragGestureListener{
	/**
	 * x, y, ancho and alto are this object's own record of its box; the desktop keeps them and the
	 * bounds in step.
	 */
	public int x=0; //Posicion X en el escritorio
	public int y=0; //Posicion Y en el escritorio
	public int ancho=0; //Ancho en el escritorio
	public int alto=0; //Alto en el escritorio
	public int xStart=0; //Coordenada X, dentro del objeto, donde se lo tomo para arrastrarlo
	public int yStart=0; //Coordenada Y, dentro del objeto, donde se lo tomo para arrastrarlo
	public int rotacion=0; //0=Normal, 90=Texto o imagen girado un cuarto de vuelta
	public GuiLabelArrastrable(String texto, int alineacion){
		super(texto, alineacion);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	public GuiLabelArrastrable(ImageIcon icono, int ancho, int alto, boolean escalar){
		// With escalar the image is stretched to ancho by alto; without it, ancho and alto are not
		// used.
		super(escalar ? new ImageIcon(icono.getImage().getScaledInstance(ancho, alto, Image.SCALE_DEFAULT)) : icono);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	//Solo registra la ubicacion: el escritorio mueve el objeto (setBounds/setLocation)
	public void asignarUbicacion(int x, int y, int ancho, int alto){
		this.x=x;
		this.y=y;
		this.ancho=ancho;
		this.alto=alto;
	}
	public void asignarUbicacion(int x, int y){
		this.x=x;
		this.y=y;
	}
	public void asignarBorde(Color color){
		setBorder(BorderFactory.createLineBorder(color));
	}
	public void setTexto(String texto){
		setText(texto);
	}
	//Al empezar a arrastrar: el escritorio toma este objeto por el punto cX,cY (dragEnter) y lo mueve (dragOver, drop)
	public void dragGestureRecognized(DragGestureEvent e){
		xStart=e.getDragOrigin().x;
		yStart=e.getDragOrigin().y;
		// The parent must be a GuiPanelEscritorio, or the cast throws.
		GuiPanelEscritorio escritorio=(GuiPanelEscritorio)getParent();
		// Grab point in desktop coordinates; dragEnter uses it to find this object's number.
		escritorio.cX=x+xStart;
		escritorio.cY=y+yStart;
		e.startDrag(DragSource.DefaultMoveDrop, new StringSelection(getText()));
	}
	@Override
	protected void paintComponent(Graphics g){
		if(rotacion!=90){
			super.paintComponent(g);
			return;
		}
		//Texto (o imagen) girado un cuarto de vuelta: se lee de abajo hacia arriba
		Graphics2D g2=(Graphics2D)g.create();
		if(isOpaque()){
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		g2.setColor(getForeground());
		g2.setFont(getFont());
		// Translate to the bottom, then turn -90 degrees: the local x axis now runs up along the
		// height and y runs across the width.
		g2.translate(0, getHeight());
		g2.rotate(-Math.PI/2);
		if(getIcon()!=null){
			// An icon is drawn from the corner, without alignment.
			getIcon().paintIcon(this, g2, 0, 0);
		}else{
			FontMetrics fm=g2.getFontMetrics();
			// Example: height 100 and text 60 wide leave 40, so centered text starts 20 up from
			// the bottom.
			int libre=getHeight()-fm.stringWidth(getText()); //Espacio sobrante a lo largo del texto
			int xTexto=getHorizontalAlignment()==LEFT ? 0 : getHorizontalAlignment()==RIGHT ? libre : libre/2;
			// The baseline places the line's height in the middle of the width.
			g2.drawString(getText(), xTexto, (getWidth()-fm.getHeight())/2+fm.getAscent());
		}
		g2.dispose();
	}
}
