package standin.devicesinfo;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stands in for the outside devicesinfo.jar that 002's low-privilege SSH sync
 * (DeviceSshDataServiceImpl.getDeviceSshDataByScp) runs as {@code java -jar devicesinfo.jar <hostIp> <loginName>}:
 * it prints the stored password of that user on that host as one line {@code passwd:<password>}, whose text after
 * the last ':' the caller takes as the SCP password, and exits 0. The credentials come from credentials.properties
 * ({@code <hostIp>/<loginName>=<password>}); an unknown host or user, or missing arguments, print an error and
 * exit 1, so the caller copies nothing.
 */
public class DevicesInfo {

    public static void main(String[] args) throws Exception {
        Properties credentials = new Properties();
        try (InputStream in = DevicesInfo.class.getResourceAsStream("/credentials.properties")) {
            credentials.load(in);
        }
        String password = args.length < 2 ? null : credentials.getProperty(args[0] + "/" + args[1]);
        if (password == null) {
            System.err.println("no stored credential for " + String.join(" ", args));
            System.exit(1);
        }
        System.out.println("passwd:" + password);
    }
}
