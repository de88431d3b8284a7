/*
 * Translates commands written in one text form into the frames each kind of equipment expects, and
 * maps the equipment's replies back into that form. A command holds its kind in character 0, the
 * equipment number in characters 1-2 and a four-digit command number in characters 3-6, followed
 * by data. verificarComando screens a command against the configured equipment. traducirComando
 * turns it into one or more strings, and frames for the first two kinds end with two check
 * characters from generarCheckSum. traducirRespuesta rewrites a reply as the command's
 * three-character prefix plus a status code found in ERRORES_PROTOCOLO.
 */
package EvleLio;

import Utilidades.UtlGeneral;

public class Comandos {

	/**
	 * Type letters for commands that es3600 rejects. Each letter sits at the index whose value
	 * plus 65 is its character code, and generarCheckSum relies on this when it adds 65 + i.
	 */
	public static final String[] TIPO_EQUIPO = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N" };

	/**
	 * Messages in Spanish (column 0) and English (column 1). Rows 0, 1 and 2 match the results 0,
	 * 1 and 2 of verificarComando.
	 */
	public static final String[][] ERRORES_COM = {
			{ "Sin error", "No error" },
			{ "Equipo inexistente en l\u00ednea ", "Nonexistent equipment in line " },
			{ "Tipo de equipo incorrecto en l\u00ednea ", "Incorrect type of equipment in line " },
			{ "Puerto en uso. No se pudo comunicar", "Port in use. Can't connect" } };

	/**
	 * Protocol status codes with Spanish and English text. obtenerDescripciónError matches column
	 * 0 and returns column idioma+1. The row keyed by the empty string describes a missing reply.
	 */
	public static final String[][] ERRORES_PROTOCOLO = {
			{ "01", "Comando ejecutado correctamente", "Commando executed correctly" },
			{ "02", "Comando inexistente en el equipo", "Nonexistent commando in the equipment" },
			{ "10", "Error en CheckSum", "CheckSum error" },
			{ "11", "Error en modelo de datos", "Data model error" },
			{ "20", "Registro inexistente", "Nonexistent registry" },
			{ "21", "Familia inexistente", "Nonexistent family" },
			{ "30", "Ultimo registro leido", "I complete read registry" },
			{ "31", "Ultimo registro borrado", "I complete erased registry" },
			{ "40", "No existen registros en el equipo", "Registries in the equipment do not exist" },
			{ "41", "No existen registros para borrar", "Registries do not exist to erase" },
			{ "50", "Capacidad m\u00e1xima superada", "Maximun capacity surpassed" },
			{ "60", "Error al ejecutar el comando", "Error when executing the command" },
			{ "61", "Comando no permitido", "Command not allowed" },
			{ "70", "Dato no num\u00e9rico", "Nonnumerical data" },
			{ "99", "Error no definido", "Error nondefined" },
			{ "", "No hay respuesta del equipo", "Nonresponse from equipment" } };

	/**
	 * Command numbers as they appear in characters 3-6. traducirComando compares those positions
	 * against literal numbers, not against these constants.
	 */
	public static final String CMD_TEST_BEEP = "0001";
	public static final String CMD_TEST_NOBEEP = "0002";

	public static final String CMD_IDIOMA = "1001";
	public static final String CMD_RESET_MODELO = "1002";
	public static final String CMD_FORMATEO = "1003";
	public static final String CMD_SETEO_MONEDA = "1010";
	public static final String CMD_SETEO_UNIDAD_MEDIDA = "1012";
	public static final String CMD_EMPRESA_ACT = "1020";
	public static final String CMD_CONF_CF = "1021";
	public static final String CMD_BRILLO = "1024";
	public static final String CMD_VOLUMEN = "1025";
	public static final String CMD_TIEMPOS = "1030";
	public static final String CMD_FECHA = "1040";
	public static final String CMD_DATOS_IMPRESOR = "1050";
	public static final String CMD_DATOS_TICKET_CF = "1052";
	public static final String CMD_MULTI_VEND = "1060";
	public static final String CMD_CONF_COD_BARRA = "1070";
	public static final String CMD_CONF_COD_BARRA_FISCAL = "1072";
	public static final String CMD_COD_SUMA = "1090";
	public static final String CMD_COD_PROGRAMACION = "1091";
	public static final String CMD_BORRA_ACUMULADOS = "1095";
	public static final String CMD_BLOQUEO_KEY = "1210";
	public static final String CMD_INFO_MOV = "1220";
	public static final String CMD_MOSTRAR_MENSAJE = "1230";
	public static final String CMD_RELES = "1240";

	public static final String CMD_LEER_DATOS_TEC = "1500";
	public static final String CMD_LEER_CAPAC_MEM = "1503";
	public static final String CMD_LEER_CAPAC_PLU = "1504";
	public static final String CMD_LEER_ESTADO = "1524";
	public static final String CMD_LEER_ESTADO_FISCAL = "1526";
	public static final String CMD_LEER_ESTADO_CF = "1528";
	public static final String CMD_LEER_FACT_X_TIEMPO = "1530";
	public static final String CMD_LEER_FECHA_Y_HORA = "1540";
	public static final String CMD_LEER_ESTADO_IMP = "1550";
	public static final String CMD_LEER_CANT_DEC = "1600";
	public static final String CMD_LEER_NETO_BRUTO_TARA = "1601";
	public static final String CMD_LEER_ESTADO_KEY = "1610";

	public static final String CMD_IMG_MONO = "2024";

	public static final String CMD_LEER_ENTIDAD = "5001";
	public static final String CMD_LEER_MODDATO = "5002";
	public static final String CMD_LEER_SECCION = "5003";
	public static final String CMD_LEER_FAMILIA = "5004";
	public static final String CMD_LEER_PLU = "5005";
	public static final String CMD_LEER_TXT_LIBRE = "5006";
	public static final String CMD_TOTALES_PLU = "5008";
	public static final String CMD_TOT_VEND = "5009";
	public static final String CMD_LEER_TECLAS = "5013";
	public static final String CMD_TOTALES = "5023";
	public static final String CMD_MOVIMIENTOS = "5030";

	public static final String CMD_VENTA_PLU = "5045";
	public static final String CMD_VENTA_DEPTO = "5046";
	public static final String CMD_VENTA_CAJERO = "5047";
	public static final String CMD_VENTA_CAJERO_M_PAGO = "5048";
	public static final String CMD_VENTA_MOZO = "5049";
	public static final String CMD_VENTA_MOZO_M_PAGO = "5050";
	public static final String CMD_VENTA_DIA_MES = "5051";
	public static final String CMD_VENTA_DIA_SEMANA = "5052";
	public static final String CMD_VENTA_HORA = "5053";
	public static final String CMD_VENTA_IVA = "5054";

	public static final String CMD_TICKET_ENCABEZADO = "5081";
	public static final String CMD_TICKET_DETALLE = "5082";

	public static final String CMD_VENTA_PLU_2K = "5245";
	public static final String CMD_VENTA_DEPTO_2K = "5246";
	public static final String CMD_VENTA_CAJERO_2K = "5247";
	public static final String CMD_VENTA_CAJERO_M_PAGO_2K = "5248";
	public static final String CMD_VENTA_MOZO_2K = "5249";
	public static final String CMD_VENTA_MOZO_M_PAGO_2K = "5250";
	public static final String CMD_VENTA_DIA_MES_2K = "5251";
	public static final String CMD_VENTA_DIA_SEMANA_2K = "5252";
	public static final String CMD_VENTA_HORA_2K = "5253";
	public static final String CMD_VENTA_IVA_2K = "5254";


	public static final String CMD_LECTURA_ARCHIVO = "9110";
	public static final String CMD_ESCRITURA_ARCHIVO = "9100";
	public static final String CMD_FECHA_RECOMENDADA = "9120";






	/**
	 * True when character 0 is a digit or F. An empty or null command is caught and yields false.
	 * F is also in TIPO_EQUIPO, but every caller here tests this first, so an F command takes the
	 * 3600 path.
	 */
	public synchronized static boolean es3600(String comando) {

		boolean viejo = false;
		try {
			if (Character.isDigit(comando.charAt(0)) || comando.substring(0, 1).equals("F"))
				viejo = true;
		} catch (Exception e) {
		}

		return viejo;
	}

	/**
	 * True only for A. There is no catch here, so an empty command throws
	 * StringIndexOutOfBoundsException.
	 */
	public synchronized static boolean es5680(String comando) {
		boolean es = false;

		if (comando.substring(0, 1).equals("A"))
			es = true;

		return es;
	}


	/**
	 * Sums campoInicio and the command's character codes, then keeps the low byte as two check
	 * characters. Any exception returns null.
	 */
	public synchronized static String generarCheckSum(int campoInicio, String comando, boolean tieneCheckSum) {

		String checkSum = "";
		// One more than the number of trailing characters left out: 1 keeps the whole string, and
		// 3 leaves out the last two characters, which hold an existing checksum.
		int leerHasta = 1;
		if (tieneCheckSum)
			leerHasta = 3;

		int suma = campoInicio;
		int idxInicio = 0;
		try {
			// For lettered commands, character 0 is skipped by the byte loop and added as 65 + its
			// index instead, which is its character code. A first character that is not in the
			// table adds nothing.
			if (!es3600(comando)) {
				idxInicio = 1;
				for (int i = 0; i < TIPO_EQUIPO.length; i++) {
					if (TIPO_EQUIPO[i].equals(comando.substring(0, 1)))
						suma = suma + 65 + i;
				}
			}
			// The bytes use the default charset, so for ASCII text each byte equals the character
			// code.
			byte[] data = comando.substring(idxInicio, comando.length() - leerHasta + 1).getBytes();
			for (int i = 0; i < data.length; i++) {
				suma = suma + data[i];
			}
			String sumaStr = Integer.toHexString(suma);
			// Keeps the last two hex digits, which is suma modulo 256. Example: campoInicio 2 with
			// "0101" gives 2+48+49+48+49 = 196, which is c4.
			sumaStr = sumaStr.substring(sumaStr.length() - 2, sumaStr.length());


			// Each digit is prefixed with 3 before conversion, so c4 becomes the pairs 3c and 34.
			// Digits a to f land on codes 0x3A to 0x3F, the characters ':' to '?', which
			// asciiToHexa maps back to A to F.
			String Eh = "3" + sumaStr.charAt(0);
			String El = "3" + sumaStr.charAt(1);

			checkSum = UtlGeneral.convertirHexaToASCII(Eh) + UtlGeneral.convertirHexaToASCII(El);
			return checkSum;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * There is no bounds check, so a command shorter than 3 characters throws.
	 */
	public synchronized static String obtenerNroEquipo(String comando) {
		int idxInicioNroEquipo = 1;
		return comando.substring(idxInicioNroEquipo, idxInicioNroEquipo + 2);
	}

	/**
	 * Scans the whole table and keeps the last match. idioma 0 selects Spanish and 1 selects
	 * English. An unknown code returns an empty string, and an idioma above 1 throws once a code
	 * matches.
	 */
	public static String obtenerDescripciónError(String error, int idioma) {
		String dsc = "";
		for (int i = 0; i < ERRORES_PROTOCOLO.length; i++) {
			if (ERRORES_PROTOCOLO[i][0].equals(error)) {
				dsc = ERRORES_PROTOCOLO[i][idioma + 1];
			}
		}
		return dsc;
	}

	/**
	 * Returns character 0 only when it is a letter of any case, otherwise an empty string. Empty
	 * or null input also gives an empty string through the catch.
	 */
	public synchronized static String obtenerTipoEquipo(String comando) {
		String tipo = "";
		try {
			if (Character.isLetter(comando.charAt(0))) {
				tipo = comando.substring(0, 1);
			}
		} catch (Exception e) {
		}
		return tipo;
	}


	/**
	 * Returns the strings to send for one command. Array slots that are never filled stay null,
	 * and a single empty string means the number has no translation. The 3600 branch rebuilds the
	 * text as equipment number + two-character code + data. The 5680 branch keeps the whole
	 * command. Any other first character yields text lines ended by campoCR, with no checksum.
	 */
	public synchronized static String[] traducirComando(String comando) {

		// Delimiters built from hex values: 2 opens and 4 closes protocol frames, 1B starts the
		// fixed line of the 1010 command, and D ends each text line.
		String campoDos = UtlGeneral.convertirHexaToASCII("2");
		String campoCuatro = UtlGeneral.convertirHexaToASCII("4");
		String campoESC = UtlGeneral.convertirHexaToASCII("1B");
		String campoCR = UtlGeneral.convertirHexaToASCII("D");

		String[] nuevosComandos = new String[1];

		// Throws if the command is shorter than 7 characters. Only the 2018 case catches its own
		// failures.
		String nroComando = comando.substring(3, 7);
		if (es3600(comando)) {
			String chk = "";
			// Both test numbers become code 01 with no data. Example: F010001 becomes 0101, its
			// checksum base is 2 + 194 = 196 = c4, and the frame is opener, 0101, the pair from 3c
			// and 34, then closer.
			if ((nroComando.equals("0001")) || (nroComando.equals("0002"))) {
				comando = comando.substring(1, 3) + "01";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("2005")) {
				// Needs at least 135 characters. Character 74 equal to N (any case) gives flag 1,
				// anything else gives 0.
				String tpoPLU = "0";
				if (comando.substring(74, 75).equalsIgnoreCase("N")) {
					tpoPLU = "1";
				}
				String nroEti = "0";
				// Characters 123-124 map 01→0, 02→1, 03→2, 04→6, and anything else to 0.
				// traducirRespuesta maps 1, 2 and 3 back to 02, 03 and 04.
				if (comando.substring(123, 125).equals("01"))
					nroEti = "0";
				else if (comando.substring(123, 125).equals("02"))
					nroEti = "1";
				else if (comando.substring(123, 125).equals("03"))
					nroEti = "2";
				else if (comando.substring(123, 125).equals("04"))
					nroEti = "6";
				else
					nroEti = "0";

				// Field order: 7-42, the two flags, 69-73, twelve zeros, 81-92, 117-122, 131-134,
				// then 43-68. Cleaning and uppercasing happen before the checksum, so the check
				// characters cover the text exactly as sent.
				comando = UtlGeneral
						.quitarSimbolos(UtlGeneral.quitarAcentos(comando.substring(1, 3) + "10"
								+ comando.substring(7, 43) + nroEti + tpoPLU + comando.substring(69, 74) + "000000"
								+ "000000" + comando.substring(81, 93) + comando.substring(117, 123)
								+ comando.substring(131, 135) + comando.substring(43, 69)))

						.toUpperCase();

				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;

			} else if (nroComando.equals("2006")) {
				// Up to three frames, each starting with the equipment number and characters 7-12.
				// Code 13 carries 13-196, code 88 the next 184 characters (197-380), and code 89
				// the following 184 (381-564).
				nuevosComandos = new String[3];
				String cmdReceta = UtlGeneral.quitarSimbolos(UtlGeneral
						.quitarAcentos(comando.substring(1, 3) + "13" + comando.substring(7, 13)
								+ comando.substring(13, 197)), false)
						.toUpperCase();
				chk = Comandos.generarCheckSum(2, cmdReceta, false);

				nuevosComandos[0] = campoDos + cmdReceta + chk + campoCuatro;

				String texto88 = "";
				// Frame 88 exists only above 201 characters, otherwise slot 1 stays null. If fewer
				// than 184 characters remain, the first substring throws and the catch takes the
				// rest.
				if (comando.length() > 201) {
					try {
						texto88 = comando.substring(197, 381);
					} catch (Exception exx) {
						texto88 = comando.substring(197, comando.length());
					}

					texto88 = UtlGeneral
							.quitarSimbolos(UtlGeneral.quitarAcentos(comando.substring(1, 3) + "88"
									+ comando.substring(7, 13) + texto88), false)
							.toUpperCase();

					chk = Comandos.generarCheckSum(2, texto88, false);
					nuevosComandos[1] = campoDos + texto88 + chk + campoCuatro;
				}

				String texto89 = "";
				// Same rule for frame 89 above 385 characters. Slot 2 stays null otherwise, even
				// when slot 1 is filled.
				if (comando.length() > 385) {
					try {
						texto89 = comando.substring(381, 565);
					} catch (Exception exx) {
						texto89 = comando.substring(381, comando.length());
					}

					texto89 = UtlGeneral
							.quitarSimbolos(UtlGeneral.quitarAcentos(comando.substring(1, 3) + "89"
									+ comando.substring(7, 13) + texto89), false)
							.toUpperCase();

					chk = Comandos.generarCheckSum(2, texto89, false);
					nuevosComandos[2] = campoDos + texto89 + chk + campoCuatro;
				}

			} else if (nroComando.equals("1070")) {
				// Character 9 equal to 1 gives P, otherwise I. Character 12 equal to 1 gives U,
				// otherwise I.
				String tpoPesable = "I";
				if (comando.substring(9, 10).equals("1"))
					tpoPesable = "P";
				String tpoNoPesable = "I";
				if (comando.substring(12, 13).equals("1"))
					tpoNoPesable = "U";
				String temp = comando.substring(1, 3) + "33" + comando.substring(7, 9) + tpoPesable;
				// The checksum covers only the equipment number, code 33, characters 7-8 and the
				// first flag. Characters 10-11, sent twice, and the second flag come after the
				// check characters and before the closer.
				chk = Comandos.generarCheckSum(2, temp, false);
				nuevosComandos[0] = campoDos + temp + chk + comando.substring(10, 12) + comando.substring(10, 12)
						+ tpoNoPesable + campoCuatro;
			} else if (nroComando.equals("1040")) {
				// Swaps the first and third two-character groups of characters 7-12 and keeps
				// 13-18, so 251231 becomes 311225.
				comando = comando.substring(1, 3) + "34" + comando.substring(11, 13) + comando.substring(9, 11)
						+ comando.substring(7, 9) + comando.substring(13, 19);
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("1090")) {
				comando = comando.substring(1, 3) + "35" + comando.substring(7, 12);
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("2013")) {
				// Characters 7-8 are a hex number. When characters 9-10 read 02, it is raised by
				// 0x36, so 0A becomes 40.
				String tecla = comando.substring(7, 9).toUpperCase();
				if (comando.substring(9, 11).equalsIgnoreCase("02"))
					tecla = Integer.toHexString(Integer.parseInt(tecla, 16) + 0x36).toUpperCase();
				// Each hex digit is encoded like a check character, digit d becoming the code 3d,
				// so 40 becomes the characters from 34 and 30.
				String Eh = "3" + tecla.charAt(0);
				String El = "3" + tecla.charAt(1);
				tecla = UtlGeneral.convertirHexaToASCII(Eh) + UtlGeneral.convertirHexaToASCII(El);
				comando = UtlGeneral.quitarAcentos(comando.substring(1, 3) + "30" + tecla + comando.substring(13, 19))
						.toUpperCase();
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("2015")) {
				nuevosComandos = new String[2];
				// cmdDir (code 03, characters 41-86) is built before comando is overwritten with
				// code 02 and characters 10-40. The code 02 frame is still sent first.
				String cmdDir = UtlGeneral.quitarSimbolos(
						UtlGeneral.quitarAcentos(comando.substring(1, 3) + "03" + comando.substring(41, 87)))
						.toUpperCase();
				comando = UtlGeneral
						.quitarSimbolos(UtlGeneral.quitarAcentos(comando.substring(1, 3) + "02" + comando.substring(10, 41)))
						.toUpperCase();

				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
				chk = Comandos.generarCheckSum(2, cmdDir, false);
				nuevosComandos[1] = campoDos + cmdDir + chk + campoCuatro;
			} else if (nroComando.equals("2018")) {
				try {
					// Code 27 takes everything from character 7 except the last 11 characters. A
					// command too short for that is printed, and a single empty string is
					// returned.
					comando = UtlGeneral.quitarSimbolos(UtlGeneral.quitarAcentos(
							comando.substring(1, 3) + "27" + comando.substring(7, comando.length() - 11))).toUpperCase();
					chk = Comandos.generarCheckSum(2, comando, false);
					nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
				} catch (Exception e) {
					System.out.println("\nERROR AL TRANSMITIR EL COMANDO " + comando);
					nuevosComandos[0] = "";
					return nuevosComandos;
				}
			} else if (nroComando.equals("2019")) {
				comando = comando.substring(1, 3) + "29" + comando.substring(11, comando.length());
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("3008")) {
				comando = comando.substring(1, 3) + "16" + comando.substring(7, 13);
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;

			} else if (nroComando.equals("3019") || nroComando.equals("4019")) {
				// Both numbers send code 29 with 48 zeros, and the command's own data is dropped.
				comando = comando.substring(1, 3) + "29"
						+ "000000000000000000000000000000000000000000000000";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5003")) {
				// Each read number (5003, 5004, 5005, 5006, 5013) picks one of two codes. An
				// all-zero index field gives 18, 19, 20, 23 or 24, and any other value gives 78,
				// 79, 80, 83 or 84. The index itself is not sent.
				if (comando.substring(7, 10).equals("000"))
					comando = comando.substring(1, 3) + "18";
				else
					comando = comando.substring(1, 3) + "78";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5004")) {
				if (comando.substring(7, 13).equals("000000"))
					comando = comando.substring(1, 3) + "19";
				else
					comando = comando.substring(1, 3) + "79";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5005")) {
				if (comando.substring(7, 13).equals("000000"))
					comando = comando.substring(1, 3) + "20";
				else
					comando = comando.substring(1, 3) + "80";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5006")) {
				if (comando.substring(7, 11).equals("0000"))
					comando = comando.substring(1, 3) + "23";
				else
					comando = comando.substring(1, 3) + "83";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5008")) {
				comando = comando.substring(1, 3) + "15" + comando.substring(7, 13);
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5009")) {
				comando = comando.substring(1, 3) + "32";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("5013")) {
				if (comando.substring(7, 11).equals("0000"))
					comando = comando.substring(1, 3) + "24";
				else
					comando = comando.substring(1, 3) + "84";
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else {
				// A non-numeric command number throws NumberFormatException out of this method.
				int nroCom = Integer.parseInt(nroComando);
				String codCom = "";
				switch (nroCom) {
				case 2003:
					codCom = "04";
					break;
				case 2004:
					codCom = "07";
					break;
				case 3003:
					codCom = "05";
					break;
				case 3004:
					codCom = "08";
					break;
				case 3005:
					codCom = "11";
					break;
				case 3006:
					codCom = "14";
					break;
				case 4003:
					codCom = "40";
					break;
				case 4004:
					codCom = "39";
					break;
				case 4005:
					codCom = "38";
					break;
				case 4006:
					codCom = "37";
					break;
				default:
					nuevosComandos[0] = "";
					return nuevosComandos;
				}
				// Data from character 7 onward, cleaned and uppercased, follows the equipment
				// number and the code from the table.
				String txt = UtlGeneral
						.quitarSimbolos(UtlGeneral.quitarAcentos(comando.substring(7, comando.length()))).toUpperCase();
				comando = comando.substring(1, 3) + codCom + txt;
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			}
		}

		else if (es5680(comando)) {
			String chk = "";
			// 5680 commands keep the leading A, the equipment number and the command number. Here
			// the same group swap applies, but only characters 13-16 follow.
			if (nroComando.equals("1040")) {
				comando = comando.substring(0, 7) + comando.substring(11, 13) + comando.substring(9, 11)
						+ comando.substring(7, 9) + comando.substring(13, 17);
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("2005")) {
				// P stays P and any other value becomes U. Characters 33-37 move after characters
				// 39-44 and four zeros, and 19 zeros pad the end.
				String tpoPLU = comando.substring(38, 39);
				if (!tpoPLU.equalsIgnoreCase("P")) {
					tpoPLU = "U";
				}
				String codPLU = comando.substring(33, 38);
				comando = UtlGeneral
						.quitarSimbolos(UtlGeneral
								.quitarAcentos(comando.substring(0, 33) + tpoPLU + comando.substring(39, 45) + "0000"
										+ codPLU + "0000000" + "000000000000"))
						.toUpperCase();
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;
			} else if (nroComando.equals("2015") || nroComando.equals("2029") || nroComando.equals("2031")) {

				comando = UtlGeneral.quitarSimbolos(UtlGeneral.quitarAcentos(comando)).toUpperCase();

				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;

			} else if (nroComando.equals("4015")) {
				nuevosComandos[0] = "";
			}

			else {

				// Other 5680 numbers are sent unchanged with a checksum.
				chk = Comandos.generarCheckSum(2, comando, false);
				nuevosComandos[0] = campoDos + comando + chk + campoCuatro;

			}
		} else if (comando.substring(3, 7).equals("1010")) {
			// The 1010 command gives two lines: the fixed line from 1B and EPL2, then D followed
			// by character 7.
			nuevosComandos = new String[2];
			nuevosComandos[0] = campoESC + "EPL2" + campoCR;

			nuevosComandos[1] = "D" + comando.substring(7, 8) + campoCR;
		} else if (comando.substring(3, 7).equals("1011")) {
			nuevosComandos[0] = "P" + comando.substring(7, 10) + campoCR;
		} else if (comando.substring(3, 7).equals("2010")) {
			// Characters 11-13 equal to S00 start an A line, and anything else starts a B line.
			// Comma-separated fields follow in the order appended below.
			if (comando.substring(11, 14).equals("S00"))
				nuevosComandos[0] = "A";
			else
				nuevosComandos[0] = "B";

			nuevosComandos[0] += comando.substring(14, 17) + "," + comando.substring(17, 20) + ",";
			nuevosComandos[0] += comando.substring(26, 27) + ",";

			if (comando.substring(11, 14).equals("S00")) {
				nuevosComandos[0] += comando.substring(29, 30) + ",";
				nuevosComandos[0] += comando.substring(20, 23) + "," + comando.substring(23, 26) + ",";
				nuevosComandos[0] += comando.substring(27, 28) + ",";
			} else {
				// For B lines, a C at character 11 inserts E30,2, and anything else inserts 1,2.
				// Characters 12-13 equal to 01 or 05 add B, any other value adds N.
				if (comando.substring(11, 12).equals("C")) {
					nuevosComandos[0] += "E30,2,";
				} else {
					nuevosComandos[0] += "1,2,";
				}

				nuevosComandos[0] += comando.substring(20, 23) + "," + comando.substring(23, 26) + ",";
				if (comando.substring(12, 14).equals("01") || comando.substring(12, 14).equals("05"))
					nuevosComandos[0] += "B,";
				else
					nuevosComandos[0] += "N,";
			}
			// Trimmed only after every fixed-position field is read, so trailing blanks stay out
			// of the quoted text taken from character 30.
			comando = comando.trim();
			nuevosComandos[0] += '"' + comando.substring(30, comando.length()) + '"';
			nuevosComandos[0] += campoCR;
		} else if (comando.substring(3, 7).equals("2011")) {
			// Both numbers are multiplied by 8, so 050 and 03 give Q400,24. Numbers that no branch
			// handles leave slot 0 null.
			nuevosComandos[0] = "Q" + Integer.parseInt(comando.substring(15, 18)) * 8 + ","
					+ Integer.parseInt(comando.substring(18, 20)) * 8 + campoCR;
		}
		return nuevosComandos;
	}

	/**
	 * The reply starts with the command's first three characters, followed by the last two digits
	 * of its number and a status. Character 2 of respuesta is the device status: 1 means success,
	 * and for most reads @ does too. Read payloads run from character 3 up to the last two
	 * characters. On an exception the error is logged and what was assigned so far is returned,
	 * often only the prefix.
	 */
	public synchronized static String traducirRespuesta(String comando, String respuesta) {

		String rtaMulti = comando.substring(0, 3);
		String fecha = UtlGeneral.obtenerFecha("ddMMyy");

		try {
			if (comando.substring(3, 7).equals("5003")) {
				if (respuesta.substring(2, 3).equalsIgnoreCase("1") || respuesta.substring(2, 3).equalsIgnoreCase("@")) {
					// Example for 5003: with status 1 the reply is prefix, 0301, payload and two
					// spaces. Otherwise it is prefix and 0340, and 40 is the no-records code.
					rtaMulti += "0301" + respuesta.substring(3, respuesta.length() - 2) + "  ";
				} else
					rtaMulti += "0340";
			} else if (comando.substring(3, 7).equals("5004")) {
				if (respuesta.substring(2, 3).equalsIgnoreCase("1") || respuesta.substring(2, 3).equalsIgnoreCase("@")) {
					rtaMulti += "0401" + respuesta.substring(3, 5) + respuesta.substring(5, respuesta.length() - 2)
							+ "  ";
				} else
					rtaMulti += "0440";
			} else if (comando.substring(3, 7).equals("5005")) {
				if (respuesta.substring(2, 3).equalsIgnoreCase("1") || respuesta.substring(2, 3).equalsIgnoreCase("@")) {
					// Rebuilt in the layout of the 2005 command. The code from characters 41-45 is
					// padded to five digits. Character 40 equal to 1 gives N, otherwise P.
					// Character 39 maps 1, 2 and 3 to 02, 03 and 04, and anything else to 01.
					// Zeros fill the remaining fields.
					String codPLU = UtlGeneral.adaptarCantidadCaracteres(respuesta.substring(41, 46), 5, "INT");
					String tpoPLU = "P";
					if (respuesta.substring(40, 41).equalsIgnoreCase("1"))
						tpoPLU = "N";
					String nroEti = "01";
					if (respuesta.substring(39, 40).equals("1"))
						nroEti = "02";

					else if (respuesta.substring(39, 40).equals("2"))
						nroEti = "03";

					else if (respuesta.substring(39, 40).equals("3"))
						nroEti = "04";

					rtaMulti += "0501" + respuesta.substring(3, 9) + respuesta.substring(9, 11) +
							respuesta.substring(11, 39)
									+ respuesta.substring(97, respuesta.length() - 2)
							+ codPLU + tpoPLU + "000000"
							+ "0" + respuesta.substring(59, 64) +
							"0" + respuesta.substring(65, 70)
							+ "000000" + "000000" + "000000" + "000000" + "0" + respuesta.substring(71, 76)
							+ nroEti + "000"
							+ "000"
							+ "0" + respuesta.substring(77, 80) +
							"  ";
				} else
					rtaMulti += "0540";
			} else if (comando.substring(3, 7).equals("5006")) {
				if (respuesta.substring(2, 3).equalsIgnoreCase("1") || respuesta.substring(2, 3).equalsIgnoreCase("@")) {
					rtaMulti += "0601" + respuesta.substring(5, 9) + "0001" + respuesta.substring(9, 55) + "  ";
				} else
					rtaMulti += "0640";

			} else if (comando.substring(3, 7).equals("5008") && respuesta.substring(2, 3).equalsIgnoreCase("1")) {
				// Only status 1 enters this branch, and any other status, @ included, reaches the
				// generic mapping at the end. The eight-digit fields 9-16 and 17-24 swap places,
				// each preceded by 0.
				rtaMulti += "0801" + respuesta.substring(3, 9) + fecha + "00" + "00000000" + "0"
						+ respuesta.substring(17, 25) + "0" + respuesta.substring(9, 17)
						+ "000000000000000000";
			} else if (comando.substring(3, 7).equals("5009") && respuesta.substring(2, 3).equalsIgnoreCase("1")) {
				// Copies everything from character 3, including the last two characters.
				rtaMulti += "0901" + "00" + "000000" + fecha + "00"
						+ respuesta.substring(3, respuesta.length());
			} else if (comando.substring(3, 7).equals("5013")) {
				if (respuesta.substring(2, 3).equalsIgnoreCase("1") || respuesta.substring(2, 3).equalsIgnoreCase("@")) {
					// Characters 3 and 4 carry the key number in check-character form, and
					// asciiToHexa turns them back into hex digits.
					String tecla1 = asciiToHexa(respuesta.substring(3, 4));

					String tecla2 = asciiToHexa(respuesta.substring(4, 5));

					// rtaMulti is reassigned, not appended. The line uses sequence 0105 with
					// characters 5-10. A second line, separated by CRLF, uses 0205 and is added
					// only when characters 11-16 are not all zeros.
					rtaMulti = comando.substring(0, 3) + "1301" + tecla1 + tecla2 + "0105"
							+ respuesta.substring(5, 11) + "00000000";
					if (!respuesta.substring(11, 17).equalsIgnoreCase("000000")) {
						rtaMulti += "\r\n" + comando.substring(0, 3) + "1301" + tecla1 + tecla2 + "0205"
								+ respuesta.substring(11, 17) + "00000000";
					}

				} else
					rtaMulti += "1340";
			} else if (comando.substring(3, 4).equals("4")) {
				if (respuesta.substring(2, 3).equalsIgnoreCase("1"))
					rtaMulti += comando.substring(5, 7) + "01";
				else
					rtaMulti += comando.substring(5, 7) + "40";
			} else {
				// Generic mapping: 1 gives 0001, 2 or 4 gives 0010, 9 or : gives 0020, and
				// anything else gives 0099.
				if (respuesta.substring(2, 3).equalsIgnoreCase("1")) {
					rtaMulti += "0001";
				} else if (respuesta.substring(2, 3).equalsIgnoreCase("2")
						|| respuesta.substring(2, 3).equalsIgnoreCase("4"))
					rtaMulti += "0010";
				else if (respuesta.substring(2, 3).equalsIgnoreCase("9")
						|| respuesta.substring(2, 3).equalsIgnoreCase(":")) {
					rtaMulti += "0020";
				} else
					rtaMulti += "0099";
			}
		} catch (Exception e) {
			JEvleLio.log4j.error("Error al traducir respuesta", e);
		}
		return rtaMulti;
	}

	/**
	 * Undoes the digit encoding of generarCheckSum: ':' to '?' become A to F, and any other
	 * string, digits included, is returned unchanged.
	 */
	private static String asciiToHexa(String ascii) {

		if (ascii.equalsIgnoreCase(":")) {
			return "A";
		}
		if (ascii.equalsIgnoreCase(";")) {
			return "B";
		}
		if (ascii.equalsIgnoreCase("<")) {
			return "C";
		}
		if (ascii.equalsIgnoreCase("=")) {
			return "D";
		}
		if (ascii.equalsIgnoreCase(">")) {
			return "E";
		}
		if (ascii.equalsIgnoreCase("?")) {
			return "F";
		}
		return ascii;
	}

	/**
	 * Returns -1 for lines to skip: shorter than three characters after trimming, or starting with
	 * //. Returns 1 when characters 1-2 are not in column 0 of equiposConfigurados. Returns 2 when
	 * a command that is not 3600 does not start with an uppercase TIPO_EQUIPO letter, and 0
	 * otherwise. Example: a01 with 01 configured returns 2, because the lowercase a is not in the
	 * table.
	 */
	public synchronized static int verificarComando(String comando, String[][] equiposConfigurados) {
		int error = 0;

		if (comando.trim().length() < 3)
			return -1;
		else {
			if (comando.trim().substring(0, 2).equalsIgnoreCase("//"))
				return -1;
		}

		// Both values are read from the untrimmed command, so the offsets assume there are no
		// leading blanks.
		String nro = Comandos.obtenerNroEquipo(comando);
		String tipo = Comandos.obtenerTipoEquipo(comando);

		try {
			boolean nroEquipoOK = false;
			for (int i = 0; i < equiposConfigurados.length; i++)
				if (nro.equals(equiposConfigurados[i][0]))
					nroEquipoOK = true;

			if (!nroEquipoOK)
				return 1;

			else if (Comandos.es3600(comando))
				return error;
			else {
				boolean tipoOK = false;
				for (int i = 0; i < Comandos.TIPO_EQUIPO.length; i++)
					if (tipo.equals(Comandos.TIPO_EQUIPO[i]))
						tipoOK = true;

				if (tipoOK)
					return error;
				else
					return 2;
			}
		} catch (Exception e) {

		}
		// An exception inside the checks, such as a null row in equiposConfigurados, ends here
		// with 0.
		return error;
	}


}
