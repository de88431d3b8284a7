package Interfaces;

import javax.swing.JComboBox;

/**
* <PRE>
* Lista desplegable con nombre y la opcion indicada seleccionada.
* Nombre del programa: GuiCombo.java
* </PRE>
*/
public class GuiCombo extends JComboBox<String>{
	public GuiCombo(String seleccion, String nombre, String[] opciones){
		super(opciones);
		setName(nombre);
		// A seleccion that is not among opciones leaves the first option selected.
		setSelectedItem(seleccion);
	}
}
