package Interfaces;

import javax.swing.JFrame;

/**
* <PRE>
* Ventana con la barra de progreso y la linea de estado de la transmision a un equipo.
* Nombre del programa: GuiBarraProceso.java
* </PRE>
* Es la ventana de GuiBarraMultiProcesos con una sola fila.
*/
public class GuiBarraProceso implements Runnable {
	private GuiBarraMultiProcesos ventana;

	public GuiBarraProceso(JFrame padre, int idioma) {
		// A single row with an empty but non-null title, so the row is laid out.
		ventana=new GuiBarraMultiProcesos(padre, idioma, 1, new String[] {""});
	}

	//Muestra la ventana
	public void run() {
		// Showing is queued on the event thread, so this returns at once.
		ventana.run();
	}

	public void cambiarTitulo(String[] titulos) {
		ventana.cambiarTitulo(titulos);
	}

	//porcentaje: 0..100 mueve la barra, -1 la deja y muestra el texto como error; texto null: la linea de estado no cambia
	public void valorizaBarra(int porcentaje, String texto) {
		// Always row 0.
		ventana.valorizaBarra(0, porcentaje, texto);
	}

	public boolean estaActiva() {
		return ventana.estaActiva();
	}

	public void cerrar() {
		ventana.cerrar();
	}
}
