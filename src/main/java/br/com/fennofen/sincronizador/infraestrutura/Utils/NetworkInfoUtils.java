package br.com.fennofen.sincronizador.infraestrutura.Utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.StringJoiner;

public final class NetworkInfoUtils {

    private NetworkInfoUtils() {}

    /**
     * The hardware address of the first interface that has one, as hex pairs joined by '-', or ""
     * when there is none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface interfaceDeRede : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] enderecoFisico = interfaceDeRede.getHardwareAddress();
                if (enderecoFisico == null || enderecoFisico.length == 0) continue;

                StringJoiner mac = new StringJoiner("-");
                for (byte parte : enderecoFisico) {
                    mac.add(String.format("%02X", parte));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
