package Utilidades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtlGeneralTest {

	@Test
	public void hexaACaracterComoLosArmaElCheckSum() {
		assertEquals("\u0002", UtlGeneral.convertirHexaToASCII("2"));
		assertEquals("\u0004", UtlGeneral.convertirHexaToASCII("4"));
		assertEquals("\u001b", UtlGeneral.convertirHexaToASCII("1B"));
		assertEquals(":", UtlGeneral.convertirHexaToASCII("3a"));
	}

	@Test
	public void acentosYSimbolosMantienenElAnchoSalvoConFalse() {
		String texto="Ñandú-Çafé año";
		assertEquals("Nandu-Cafe ano", UtlGeneral.quitarAcentos(texto));
		assertEquals("Nandu Cafe ano", UtlGeneral.quitarSimbolos(UtlGeneral.quitarAcentos(texto)));
		assertEquals("PAN 1 5", UtlGeneral.quitarSimbolos("PAN*1,5", true));
		assertEquals("PAN 15", UtlGeneral.quitarSimbolos("PAN $1.5%", false));
	}

	@Test
	public void rellenoEnterosConCerosYTextosConEspacios() {
		assertEquals("01", UtlGeneral.adaptarCantidadCaracteres("1", 2, "INT"));
		assertEquals("23", UtlGeneral.adaptarCantidadCaracteres("123", 2, "INT"));
		assertEquals("ab  ", UtlGeneral.adaptarCantidadCaracteres("ab", 4, "TXT"));
		assertEquals("abc", UtlGeneral.adaptarCantidadCaracteres("abcdef", 3, "TXT"));
		assertEquals("12", UtlGeneral.validarInteger("12", "0"));
		assertEquals("0", UtlGeneral.validarInteger("TCP", "0"));
	}

	@Test
	public void matrizDeComandosConHuecosInvertidaYReducidaPorEquipo() {
		//[comando][equipo]: el equipo 0 tiene dos comandos, el 1 uno solo
		String[][] comandos={{"B011040", "B021040"}, {"B015005", null}, {null, null}};
		String[][] porEquipo=UtlGeneral.invertirMatriz(comandos);
		assertEquals(2, porEquipo.length);
		assertArrayEquals(new String[] {"B011040", "B015005"}, UtlGeneral.reducirArray(porEquipo[0]));
		assertArrayEquals(new String[] {"B021040"}, UtlGeneral.reducirArray(porEquipo[1]));
	}
}
