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
 * Controller für das Hinzufügen von Positionen für das Material
 *
 */
public class AddPosViewCtrl extends Observable implements SimpleViewCtrl {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Button addBtn;

    @FXML
    private TextField amountTxt;

    @FXML
    private TextField costTxt;

    @FXML
    private TextArea materialTxt;
    private Stage stage;

    /**
     * Initialisiert die Daten nach dem initialisieren der Ressourcen.
     */
    @FXML
    void initialize() {
        assert addBtn != null : "fx:id=\"addBtn\" was not injected: check your FXML file 'addPosView.fxml'.";
        assert amountTxt != null : "fx:id=\"amountTxt\" was not injected: check your FXML file 'addPosView.fxml'.";
        assert costTxt != null : "fx:id=\"costTxt\" was not injected: check your FXML file 'addPosView.fxml'.";
        assert materialTxt != null : "fx:id=\"materialTxt\" was not injected: check your FXML file 'addPosView.fxml'.";

    }

    /**
     * Wenn der Nutzer auf den Button Hinzufügen klickt
     *
     * @param event event des Button
     */
    @FXML
    void addClicked(ActionEvent event) {
        try {
            // Amount and cost are parsed before the Position constructor runs, so input such as
            // "1,5" or an empty field throws first and the constructor never calls IDCount.
            Position p = new Position(materialTxt.getText(), Float.parseFloat(amountTxt.getText()),
                    Float.parseFloat(costTxt.getText()), false);
            // Observable.notifyObservers delivers nothing unless setChanged was called first.
            setChanged();
            // The observer's update runs before this returns, so the position is already in the
            // table when the window closes; stage must have been set by setData.
            notifyObservers(p);
            // notify will be sent anyway and the stage closed here
            stage.close();
        } catch (NumberFormatException e) {
            // The dialog stays open so the fields can be fixed and submitted again.
            new Alert(Alert.AlertType.ERROR, "Bitte nur Zahlen in die dafür vorgesehenen Felder eingeben.").showAndWait();
        }
    }

    /**
     * Initialisiert die Daten, die für diese Ansicht benötigt werden.
     *
     * @param vc    übergibt der Controller der Hauptansicht
     * @param stage diese Ansicht als Stage
     */
    @Override
    public void setData(SimpleViewCtrl vc, Stage stage) {
        // vc has to implement Observer, or this cast throws ClassCastException.
        addObserver((Observer) vc);
        this.stage = stage;
    }
}
