/*
 * Gives the current time and, for lot names, that same time as fourteen digits from year to
 * second, which sort in time order.
 */
package br.com.fennofen.sincronizador.infraestrutura.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {}

    public static Date getNow() {
        return new Date();
    }

    public static String obterDataHoraParaLote() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(getNow());
    }
}
