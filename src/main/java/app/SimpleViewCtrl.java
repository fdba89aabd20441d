package app;

import javafx.stage.Stage;

/**
 * Gemeinsame Schnittstelle der Controller, damit eine geöffnete Ansicht ihre Daten erhält.
 */
public interface SimpleViewCtrl {

    /**
     * Initialisiert die Daten, die für die Ansicht benötigt werden.
     *
     * @param vc    der Controller der Hauptansicht
     * @param stage die Stage dieser Ansicht
     */
    void setData(SimpleViewCtrl vc, Stage stage);
}
