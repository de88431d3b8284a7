package Interfaces;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.junit.Test;

public class GuiPanelEscritorioTest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty panel.
	 */
	private GuiPanelEscritorio escritorio=new GuiPanelEscritorio(440, 240, 0, 0, 1);

	//Datos de agregarModificarObjeto; ancho: caracteres en los textos S, puntos en los demas
	private static String[] datos(int nro, String tipoObj, int x, int y, String orientacion, String tamCaracter, int ancho, int alto, String alinear) {
		// The tests rely on these positions: 3 and 4 are x and y, 6 is the object type, and 9 and
		// 10 are width and height.
		return new String[] {"1", String.valueOf(nro), "0", String.valueOf(x), String.valueOf(y), orientacion, tipoObj, "0", tamCaracter, String.valueOf(ancho), String.valueOf(alto), "1", "1", alinear};
	}

	private Color borde(int idx) {
		return ((LineBorder)escritorio.objTexto[idx].getBorder()).getLineColor();
	}

	@Test
	public void objetosModificadosConservanSusPropiedades() {
		escritorio.agregarModificarObjeto(0, datos(1, "S", 10, 10, "0", "3", 5, 0, "I"));
		GuiLabelArrastrable texto=escritorio.objTexto[0];
		assertEquals(16, texto.getFont().getSize());
		assertEquals(SwingConstants.LEFT, texto.getHorizontalAlignment());
		assertEquals(Color.WHITE, texto.getForeground());
		assertEquals(Color.BLACK, texto.getBackground());
		// Five characters at 16 each give 80 wide, and the height is 24.
		assertEquals(new Rectangle(10, 10, 80, 24), texto.getBounds()); //FONT_REPORT[2]: 16x24 por caracter
		//Solo cambian orientacion y alineacion: el resto de los datos se conserva
		String[] cambio=new String[14];
		cambio[5]="1";
		cambio[13]="d";
		escritorio.agregarModificarObjeto(0, cambio);
		assertEquals(16, texto.getFont().getSize());
		assertEquals(SwingConstants.RIGHT, texto.getHorizontalAlignment());
		assertEquals(Color.BLACK, texto.getForeground());
		assertEquals(Color.WHITE, texto.getBackground());
		assertEquals(90, texto.rotacion);
		// A quarter turn swaps width and height, so 80x24 becomes 24x80.
		assertEquals(new Rectangle(10, 10, 24, 80), texto.getBounds());
		//Fuente arabe: al agregarlo la X se toma desde la derecha, al modificarlo ya no
		escritorio.agregarModificarObjeto(1, datos(2, "S", 100, 60, "0", "10", 2, 0, "c"));
		assertEquals(20, escritorio.objTexto[1].getFont().getSize());
		// 440 - 100 = 340, because the X is measured from the panel's right edge.
		assertEquals(340, escritorio.objTexto[1].getX());
		// A five-entry array is accepted. Only y changes, and the X is not mirrored again.
		escritorio.agregarModificarObjeto(1, new String[] {null, null, null, null, "70"});
		assertEquals(new Point(340, 70), escritorio.objTexto[1].getLocation());
		//Rectangulo movido: conserva su tamaño
		escritorio.agregarModificarObjeto(2, datos(3, "R", 200, 100, "0", "0", 50, 30, "1"));
		escritorio.agregarModificarObjeto(2, new String[] {null, null, null, "220"});
		assertEquals(new Rectangle(220, 100, 50, 30), escritorio.objTexto[2].getBounds());
		//Imagen C girada (el panel aun sin mostrar): se dibuja un cuarto de vuelta a la izquierda, la derecha queda arriba
		BufferedImage img=new BufferedImage(95, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 48, 10);
		g.setColor(Color.BLUE);
		g.fillRect(48, 0, 47, 10);
		escritorio.agregarModificarObjeto(3, datos(4, "C", 300, 10, "1", "0", 0, 10, "i"));
		GuiLabelArrastrable imagen=escritorio.objTexto[3];
		// The icon is set directly, so no image file is needed.
		imagen.setIcon(new ImageIcon(img));
		assertEquals(new Rectangle(300, 10, 10, 95), imagen.getBounds());
		BufferedImage pintada=new BufferedImage(10, 95, BufferedImage.TYPE_INT_RGB);
		imagen.paint(pintada.getGraphics());
		assertEquals(Color.BLUE.getRGB(), pintada.getRGB(5, 5));
		// Row 5 is in the top half and row 89 in the bottom half of the 95-high label.
		assertEquals(Color.RED.getRGB(), pintada.getRGB(5, 89));
		//Con lupa 2 la posicion se multiplica una sola vez; en VFD las fuentes arabes toman el tamaño de Report
		GuiPanelEscritorio vfd=new GuiPanelEscritorio(440, 240, 0, 1, 2);
		vfd.agregarModificarObjeto(0, datos(1, "R", 20, 10, "0", "0", 50, 30, "1"));
		// 20,10 doubled once gives 40,20; doubling twice would give 80,40.
		assertEquals(new Point(40, 20), vfd.objTexto[0].getLocation());
		vfd.agregarModificarObjeto(1, datos(2, "S", 100, 100, "0", "6", 5, 0, "c"));
		// Five characters at 10 each give 50 wide.
		assertEquals(new Rectangle(100, 100, 50, 15), vfd.objTexto[1].getBounds()); //FONT_REPORT[5]: 10x15 por caracter
	}

	@Test
	public void bordeRojoSiSuperponeOSaleDelPanelYGrisSiNo() {
		escritorio.agregarModificarObjeto(0, datos(1, "R", 10, 10, "0", "0", 50, 50, "1"));
		escritorio.agregarModificarObjeto(1, datos(2, "R", 40, 40, "0", "0", 50, 50, "1")); //Sobre el primero
		// 400 + 50 = 450, which passes the 440 width.
		escritorio.agregarModificarObjeto(2, datos(3, "R", 400, 100, "0", "0", 50, 50, "1")); //Pasa el ancho
		escritorio.agregarModificarObjeto(3, datos(4, "L", 100, -4, "0", "0", 50, 2, "1")); //Y negativa
		escritorio.agregarModificarObjeto(4, datos(5, "R", 200, 100, "0", "0", 50, 50, "1")); //Libre
		// The first rectangle stays gray although the second overlaps it, because the red mark
		// goes on the object being added or moved.
		assertEquals(Color.GRAY, borde(0));
		assertEquals(Color.RED, borde(1));
		assertEquals(Color.RED, borde(2));
		assertEquals(Color.RED, borde(3));
		assertEquals(Color.GRAY, borde(4));
	}

	@Test
	public void buscarYEliminarObjetos() {
		escritorio.agregarModificarObjeto(0, datos(1, "R", 10, 10, "0", "0", 50, 50, "1"));
		escritorio.agregarModificarObjeto(1, datos(2, "R", 100, 10, "0", "0", 50, 50, "1"));
		// Returns the object's nro (2), not its index 1. The point 80,30 falls in the gap between
		// 60 and 100.
		assertEquals(2, escritorio.obtenerNroObjeto(120, 30));
		assertEquals(-1, escritorio.obtenerNroObjeto(80, 30));
		escritorio.eliminarObjeto(1);
		assertEquals(1, escritorio.getComponentCount());
		assertEquals("", escritorio.obtenerDatosObjeto(1)[6]);
		//El eliminado ya no cuenta como superpuesto
		escritorio.agregarModificarObjeto(2, datos(3, "R", 110, 20, "0", "0", 20, 20, "1"));
		assertEquals(Color.GRAY, borde(2));
		escritorio.eliminarObjetos();
		assertEquals(0, escritorio.getComponentCount());
		assertEquals(-1, escritorio.obtenerNroObjeto(20, 20));
		assertEquals(1, escritorio.agregarObjeto("1", "R", "", 10, 10, 50, 50)); //Numeracion desde el principio
	}

	//Arrastre real con el mouse (Robot, con pantalla: xvfb-run): el objeto queda donde se lo suelta
	@Test
	public void arrastrarConElMouseMueveElObjeto() throws Exception {
		escritorio.agregarModificarObjeto(0, datos(1, "R", 10, 10, "0", "0", 50, 50, "1"));
		escritorio.agregarModificarObjeto(1, datos(2, "R", 200, 100, "0", "0", 50, 50, "1"));
		JFrame ventana=new JFrame();
		ventana.add(escritorio);
		ventana.pack();
		ventana.setVisible(true);
		try {
			arrastrar(20, 20, 195, 95); //Tomado por su punto 10,10 y soltado sobre el segundo
			assertEquals(new Point(185, 85), escritorio.objTexto[0].getLocation());
			assertEquals("185", escritorio.obtenerDatosObjeto(0)[3]);
			assertEquals("85", escritorio.obtenerDatosObjeto(0)[4]);
			// The span 185..235 overlaps the second rectangle at 200..250.
			assertEquals(Color.RED, borde(0));
			arrastrar(190, 90, 110, 110);
			// Grabbed 5,5 inside the object and released at 110,110, so it lands at 105,105.
			assertEquals(new Point(105, 105), escritorio.objTexto[0].getLocation());
			assertEquals(Color.GRAY, borde(0));
			assertEquals(1, escritorio.obtenerNroObjeto(120, 120));
		} finally {
			ventana.dispose();
		}
	}

	private void arrastrar(int x1, int y1, int x2, int y2) throws Exception {
		Robot robot=new Robot();
		robot.setAutoDelay(20);
		robot.waitForIdle();
		// The window must be showing here, since getLocationOnScreen throws
		// IllegalComponentStateException otherwise.
		Point p=escritorio.getLocationOnScreen();
		robot.mouseMove(p.x+x1, p.y+y1);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moving in ten steps gives the panel drag events along the way. At i=10 the integer math
		// lands exactly on x2,y2.
		for(int i=1; i<=10; i++) {
			robot.mouseMove(p.x+x1+(x2-x1)*i/10, p.y+y1+(y2-y1)*i/10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(200);
		robot.waitForIdle();
	}
}
