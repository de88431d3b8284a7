package Interfaces;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
* <PRE>
* Mensajes modales del driver JEvleLio.
* Nombre del programa: GuiMensajes.java
* </PRE>
* Se pueden llamar desde cualquier hilo: el mensaje se abre en el hilo de eventos de Swing y el llamador espera a que se cierre.
*/
public class GuiMensajes {
	/**
	 * Rows are messages and columns are languages, so idioma must be 0 or 1.
	 */
	private static final String[][] TXT= {{"Atención","Warning"},
										{"Cerrar","Close"}};

	//Advertencia con el mensaje (admite HTML) y, si no es null, el detalle
	public static void abrirMensajeValidacion(final Component padre, final int idioma, final String mensaje, final String detalle) {
		mostrarEsperando(new Runnable() {
			public void run() {
				Object contenido=mensaje;
				// JOptionPane shows the elements of an array one below the other.
				if(detalle!=null) contenido=new Object[] {mensaje, detalle};
				JOptionPane.showMessageDialog(duenio(padre), contenido, TXT[0][idioma], JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	//El texto en un area desplazable de solo lectura, con un boton para cerrar
	public static void mostrarTextoExtendido(final Component padre, final int idioma, final String titulo, final String subtitulo, final String texto) {
		mostrarEsperando(new Runnable() {
			public void run() {
				JTextArea area=new JTextArea(texto);
				area.setEditable(false);
				// Caret at the start, so the area opens scrolled to the top.
				area.setCaretPosition(0);
				JScrollPane desplazamiento=new JScrollPane(area);
				desplazamiento.setPreferredSize(new Dimension(640, 360));
				Object[] boton= {TXT[1][idioma]};
				JOptionPane.showOptionDialog(duenio(padre), new Object[] {subtitulo, desplazamiento}, titulo, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, boton, boton[0]);
			}
		});
	}

	//Un padre no visible no es duenio del dialogo: mantendria vivo el programa al terminar
	private static Component duenio(Component padre) {
		return padre!=null && padre.isShowing() ? padre : null;
	}

	//Ejecuta el dialogo en el hilo de eventos y vuelve cuando se cerro
	private static void mostrarEsperando(Runnable dialogo) {
		// On the event thread invokeAndWait would throw, so the dialog runs directly. It is modal,
		// so this still returns only after it closes.
		if(SwingUtilities.isEventDispatchThread()) {
			dialogo.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(dialogo);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
