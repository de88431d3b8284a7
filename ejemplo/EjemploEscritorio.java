import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import Interfaces.GuiPanelEscritorio;

/**
* <PRE>
* Ejemplo de la libreria Interfaces: escritorio de diseño de etiquetas.
* Uso: java -cp Interfaces/target/classes ejemplo/EjemploEscritorio.java [imagen]
* Los objetos se mueven arrastrandolos con el mouse; el borde rojo marca los que se superponen o salen del panel.
* </PRE>
*/
public class EjemploEscritorio {
	public static void main(String[] args) throws Exception {
		String imagen;
		if(args.length>0) {
			imagen=args[0];
		}else { //Sin imagen: se crea una pequeña en un archivo temporal
			BufferedImage img=new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics2D g=img.createGraphics();
			g.setColor(Color.ORANGE);
			g.fillRect(0, 0, 48, 48);
			g.setColor(Color.BLUE);
			g.fillOval(8, 8, 32, 32);
			File archivo=File.createTempFile("ejemplo", ".png");
			archivo.deleteOnExit();
			ImageIO.write(img, "png", archivo);
			imagen=archivo.getPath();
		}
		GuiPanelEscritorio escritorio=new GuiPanelEscritorio(440, 240, 0, 0, 1); //Ancho, alto, gap, tipo (Report), lupa
		escritorio.setBackground(Color.WHITE);
		escritorio.dibujarCuadriculaPunteada(true, 8, Color.GRAY);
		escritorio.dibujarMargenSeguridad(true, 8, Color.GRAY);
		//agregarModificarObjeto (no agregarObjeto) pone a los objetos nuevos el borde gris, o rojo si se superponen o salen del panel
		//Datos: etiqueta, nro, tipo, x, y, orientacion, tipoObj, campo, tamCaracter, caracteres o ancho, alto, factor ancho, factor alto, alineacion
		escritorio.agregarModificarObjeto(0, new String[] {"1", "1", "0", "16", "16", "0", "S", "0", "3", "12", "0", "1", "1", "c"});
		escritorio.modificarDescripcionObjeto(0, "Texto fijo");
		escritorio.agregarModificarObjeto(1, new String[] {"1", "2", "0", "16", "64", "0", "L", "1", "0", "180", "20", "2", "1", "1"});
		escritorio.modificarDescripcionObjeto(1, "Label: precio");
		escritorio.agregarModificarObjeto(2, new String[] {"1", "3", "0", "240", "64", "0", "R", "0", "0", "160", "96", "2", "1", "1"});
		escritorio.agregarModificarObjeto(3, new String[] {"1", "4", "1", "16", "120", "0", "B", "0", "2", "64", "64", "2", "1", "i"});
		escritorio.modificarImagenObjeto(3, imagen);
		//Un segundo texto sobre el primero: se agrega con borde rojo
		escritorio.agregarModificarObjeto(4, new String[] {"1", "5", "0", "160", "32", "0", "S", "0", "2", "11", "0", "1", "1", "c"});
		escritorio.modificarDescripcionObjeto(4, "Superpuesto");
		JFrame ventana=new JFrame("GuiPanelEscritorio");
		ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ventana.add(escritorio);
		ventana.pack();
		ventana.setVisible(true);
	}
}
