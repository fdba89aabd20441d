package app;

import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Die Klasse repräsentiert den Controller für das Hinzufügen von Arbeitsstunden
 *
 */
public class AddHoursViewCtrl extends Observable implements SimpleViewCtrl {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Button addBtn;

    @FXML
    private TextArea serviceDescriptionTxt;

    @FXML
    private TextField workHoursTxt;

    @FXML
    private TextField hourlyRateTxt;


    private Stage stage;

    /**
     * Initialisiert die Ansicht, wenn die Ressource eingelesen worden ist.
     */
    @FXML
    void initialize() {
        assert addBtn != null : "fx:id=\"addBtn\" was not injected: check your FXML file 'addHoursView.fxml'.";
        assert serviceDescriptionTxt != null : "fx:id=\"serviceDescriptionTxt\" was not injected: check your FXML file 'addHoursView.fxml'.";
        assert workHoursTxt != null : "fx:id=\"workHoursTxt\" was not injected: check your FXML file 'addHoursView.fxml'.";

    }

    /**
     * Wenn der Nutzer auf den Button Hinzufügen klickt
     *
     * @param event event
     */
    @FXML
    void addClicked(ActionEvent event) {
        try {
            // Both fields are parsed before the Position constructor runs, so text like "2,5" or
            // an empty field throws here and the constructor never calls IDCount.
            Position p = new Position(serviceDescriptionTxt.getText(), Float.parseFloat(workHoursTxt.getText()),
                    Float.parseFloat(hourlyRateTxt.getText()), true);
            // Without setChanged, Observable.notifyObservers sends nothing to the observers.
            setChanged();
            // Observers run synchronously inside this call, so the main view already holds the
            // position when the stage closes; stage stays null until setData has run.
            notifyObservers(p);
            // notify will be sent anyway and the stage closed here
            stage.close();
        } catch (NumberFormatException e) {
            // The window stays open so the numbers can be corrected and sent again.
            new Alert(Alert.AlertType.ERROR, "Bitte nur Zahlen in die dafür vorgesehenen Felder eingeben.").showAndWait();
        }
    }

    /**
     * Initialisiert die Daten, die für die Ansicht benötigts werden.
     *
     * @param vc    übergibt nur den Controller der Hauptansicht.
     * @param stage gibt die Stage an.
     */
    @Override
    public void setData(SimpleViewCtrl vc, Stage stage) {
        // vc must implement Observer, otherwise this cast throws ClassCastException.
        addObserver((Observer) vc);
        this.stage = stage;
    }
}
