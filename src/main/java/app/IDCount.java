package app;

/**
 * Zählt die Positionsnummern, getrennt für Leistungen und Material, jeweils ab 1.
 */
public class IDCount {

    private static int serviceID = 0;
    private static int materialID = 0;

    /**
     * @return die nächste Nummer einer Leistung
     */
    public static int getNewServiceID() {
        return ++serviceID;
    }

    /**
     * @return die nächste Nummer eines Materials
     */
    public static int getNewMaterialID() {
        return ++materialID;
    }
}
