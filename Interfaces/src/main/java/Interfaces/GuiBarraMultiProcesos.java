package Interfaces;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
* <PRE>
* Ventana con una fila por equipo (titulo, barra de progreso y linea de estado) para transmitir a varios equipos.
* Nombre del programa: GuiBarraMultiProcesos.java
* </PRE>
* Los hilos de transmision la cambian desde los suyos; la ventana solo se toca en el hilo de eventos de Swing,
* en el orden en que se pidieron los cambios.
*/
public class GuiBarraMultiProcesos extends Thread {
	private int idioma;
	private JDialog ventana;
	private JProgressBar[] barras;
	private JLabel[] estados;
	private JScrollPane desplazamiento;
	/**
	 * Volatile because windowClosing writes it on the event thread and the transmission threads
	 * read it through estaActiva.
	 */
	private volatile boolean activa=true; //Hasta que el usuario cierra la ventana o se llama a cerrar()

	//titulos[i] null: la fila i no se usa
	public GuiBarraMultiProcesos(final JFrame padre, int idioma, final int cantidad, final String[] titulos) {
		this.idioma=idioma;
		// The window is built later, on the event thread, so ventana, barras and estados stay null
		// until then. Later calls queue behind this one and find them built, because invokeLater
		// runs tasks in order.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ventana=new JDialog(padre!=null && padre.isShowing() ? padre : null); //Un padre no visible no es duenio: mantendria vivo el programa
				ventana.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				ventana.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						activa=false;
					}
				});
				// Every row gets a bar and a label, even when its title is null, so valorizaBarra
				// on an unshown row does not fail. titulos needs at least cantidad entries.
				barras=new JProgressBar[cantidad];
				estados=new JLabel[cantidad];
				JPanel filas=new JPanel();
				filas.setLayout(new BoxLayout(filas, BoxLayout.Y_AXIS));
				filas.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
				for(int i=0;i<cantidad;i++) {
					barras[i]=new JProgressBar(0, 100);
					barras[i].setStringPainted(true);
					barras[i].setPreferredSize(new Dimension(500, 22));
					estados[i]=new JLabel(" ");
					estados[i].setPreferredSize(new Dimension(500, estados[i].getPreferredSize().height)); //Un texto largo se corta, no agranda la fila
					if(titulos[i]!=null) {
						JPanel fila=new JPanel(new BorderLayout(0, 4));
						fila.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(titulos[i]), BorderFactory.createEmptyBorder(2, 6, 4, 6)));
						fila.add(barras[i], BorderLayout.NORTH);
						fila.add(estados[i], BorderLayout.SOUTH);
						filas.add(fila);
					}
				}
				desplazamiento=new JScrollPane(filas, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				ventana.getContentPane().add(desplazamiento);
			}
		});
	}

	//Muestra la ventana
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(!activa) return; //Ya cerrada antes de mostrarse
				ventana.pack();
				int altoMaximo=Toolkit.getDefaultToolkit().getScreenSize().height*3/4; //Muchos equipos: la lista se desplaza
				// pack sized the dialog without a scrollbar. When the height is capped the
				// vertical bar appears, so the width grows by the bar's width to keep rows from
				// being cut. Example: a 1080 tall screen caps at 810.
				if(ventana.getHeight()>altoMaximo) ventana.setSize(ventana.getWidth()+desplazamiento.getVerticalScrollBar().getPreferredSize().width, altoMaximo);
				ventana.setLocationRelativeTo(ventana.getOwner());
				ventana.setVisible(true);
			}
		});
	}

	public void cambiarTitulo(final String[] titulos) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// titulos holds one title per language, and idioma picks the entry.
				ventana.setTitle(titulos[idioma]);
			}
		});
	}

	//porcentaje: 0..100 mueve la barra, -1 la deja y muestra el texto como error; texto null: la linea de estado no cambia
	public void valorizaBarra(final int fila, final int porcentaje, final String texto) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(porcentaje>=0) barras[fila].setValue(porcentaje);
				if(texto!=null) {
					estados[fila].setText(texto);
					// The look-and-feel label color puts the normal color back after an earlier
					// error line.
					estados[fila].setForeground(porcentaje==-1 ? Color.RED : UIManager.getColor("Label.foreground"));
				}
			}
		});
	}

	public boolean estaActiva() {
		return activa;
	}

	public void cerrar() {
		// Cleared at once, so estaActiva reports false before the dispose runs. A pending run()
		// then skips showing the window.
		activa=false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ventana.dispose();
			}
		});
	}
}
