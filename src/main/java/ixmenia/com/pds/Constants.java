/*
 * Holds the base address to which WebServicesClient appends each endpoint name, such as
 * "pdslogin".
 */
package ixmenia.com.pds;

public class Constants {
    public static String BASE_URL = "https://erp.vendor.example/index.php?r=sitedna/";
}
