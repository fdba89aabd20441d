/*
 * Main invoice window controller. The "add hours" and "add position" buttons open child FXML
 * windows through openView, which registers this controller as the child's observer. When the user
 * confirms, the child sends a Position to update. update shows it in posTable and also files it
 * into either servicesList or materialList. createReceiptClicked checks the required inputs and
 * then passes both lists, the texts, the customer data and the date to iTextPdfWriter.writeToPdf,
 * which writes the PDF.
 */
package app;

import com.itextpdf.text.DocumentException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * MainViewControler
 *
 */
public class MainViewCtrl implements Observer, SimpleViewCtrl {

    private Stage ps;

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Button addHoursBtn;

    @FXML
    private Button addMaterialBtn;

    @FXML
    private Button createBtn;

    @FXML
    private CheckBox newTxtCheckBox;

    /**
     * Each column reads its value from a Position getter through PropertyValueFactory, which is
     * set up in initialize.
     */
    @FXML
    private TableColumn<Position, String> positionIDCol;

    @FXML
    private TableColumn<Position, String> amountCol;

    @FXML
    private TableColumn<Position, String> descriptionCol;

    @FXML
    private TableColumn<Position, String> singlePriceCol;

    @FXML
    private TableColumn<Position, String> totalPriceCol;

    @FXML
    private TableView<Position> posTable;

    @FXML
    private TextField customerNameTxt;

    @FXML
    private TextArea introTxt;

    @FXML
    private TextArea outroTxt;

    @FXML
    private RadioButton femaleRBtn;

    @FXML
    private RadioButton maleRBtn;

    @FXML
    private RadioButton firmaRBtn;

    /**
     * Built in code rather than injected, so the radio buttons are joined to it in initialize;
     * that lets only one be selected, and createReceiptClicked reads the selected toggle's
     * userData.
     */
    private ToggleGroup btnGroup = new ToggleGroup();

    @FXML
    private HBox dateBox;
    /**
     * Created here rather than in FXML and placed into dateBox in initialize. Its editor text is
     * passed on unparsed as the service date, so any typed format goes through.
     */
    private final DatePicker datePicker = new DatePicker();

    /**
     * Hold the same Position objects as posTable, split by isService so the writer gets services
     * and materials separately; entries are only ever added.
     */
    private final List<Position> servicesList = new ArrayList<>();
    private final List<Position> materialList = new ArrayList<>();

    /**
         * initialisiert die Ansicht, wenn die Ressourcen eingelesen worden sind.
         */
    @FXML
    void initialize() {
        // Sanity Check
        assert addHoursBtn != null : "fx:id=\"addHoursBtn\" was not injected: check your FXML file 'mainView.fxml'.";
        assert addMaterialBtn != null : "fx:id=\"addMaterialBtn\" was not injected: check your FXML file 'mainView.fxml'.";
        assert amountCol != null : "fx:id=\"amountCol\" was not injected: check your FXML file 'mainView.fxml'.";
        assert createBtn != null : "fx:id=\"createBtn\" was not injected: check your FXML file 'mainView.fxml'.";
        assert descriptionCol != null : "fx:id=\"descriptionCol\" was not injected: check your FXML file 'mainView.fxml'.";
        assert posTable != null : "fx:id=\"posTable\" was not injected: check your FXML file 'mainView.fxml'.";
        assert positionIDCol != null : "fx:id=\"positionIDCol\" was not injected: check your FXML file 'mainView.fxml'.";
        assert singlePriceCol != null : "fx:id=\"singlePriceCol\" was not injected: check your FXML file 'mainView.fxml'.";
        assert totalPriceCol != null : "fx:id=\"totalPriceCol\" was not injected: check your FXML file 'mainView.fxml'.";

        // setup of PositionTableView and its beaneditable cells
        positionIDCol.setCellValueFactory(
                new PropertyValueFactory<>("id"));
        // cell definition
        descriptionCol.setCellValueFactory(
                new PropertyValueFactory<>("description"));
        // The property name must match a getter on Position, e.g. "amount" resolves to
        // getAmount(); a mismatch leaves the column empty rather than failing.
        amountCol.setCellValueFactory(
                new PropertyValueFactory<>("amount"));
        singlePriceCol.setCellValueFactory(
                new PropertyValueFactory<>("singlePrice"));
        positionIDCol.setCellValueFactory(
                new PropertyValueFactory<>("id"));
        totalPriceCol.setCellValueFactory(
                new PropertyValueFactory<>("totalPrice"));

        // tell the box to hold the member datepicker
        dateBox.getChildren().add(datePicker);

        // text labels for userData
        femaleRBtn.setUserData("Frau");
        // These strings are what createReceiptClicked sends to writeToPdf as the customer gender,
        // so they must be "Frau", "Herr" or "Firma" as the writer expects.
        maleRBtn.setUserData("Herr");
        firmaRBtn.setUserData("Firma");

        // append radioButtons to this toggleGroup
        firmaRBtn.setToggleGroup(btnGroup);
        femaleRBtn.setToggleGroup(btnGroup);
        maleRBtn.setToggleGroup(btnGroup);
    }

    /**
     * event wird aktiviert, wenn der Nutzer die button Materialausgaben betätigt.
     */
    @FXML
    void addMaterialClicked(ActionEvent event) {
        openView("addPos");
    }

    /**
     * Wenn der Button, Leistungen hinzufügen geklickt wird.
     */
    @FXML
    void addServiceClicked(ActionEvent event) {
        openView("addHours");
    }

    /**
     * Wenn der Button: Rechnung Erstellen geklickt wird.
     *
     */
    @FXML
    void createReceiptClicked(ActionEvent event) {
        // give some feedback
        if (customerNameTxt.getText().isEmpty() || datePicker.getEditor().getText().isEmpty()
                || (btnGroup.getSelectedToggle() == null) || (posTable.getItems().size() == 0)) {
            new Alert(Alert.AlertType.INFORMATION, "Info vergessen?").showAndWait();
        } else {
            try {
                // The gender argument is the selected toggle's userData, e.g. "Herr"; the null
                // check above guarantees a toggle is selected here.
                iTextPdfWriter.writeToPdf(newTxtCheckBox.isSelected(), introTxt.getText(), outroTxt.getText(),
                        customerNameTxt.getText(), btnGroup.getSelectedToggle().getUserData().toString(), servicesList, materialList,
                        datePicker.getEditor().getText());
                new Alert(Alert.AlertType.INFORMATION, "Rechnung erstellt.").showAndWait();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                new Alert(Alert.AlertType.ERROR, "Die PDF existiert schon oder wird von einem anderen Prozess blockiert.").showAndWait();
            } catch (DocumentException e) {
                e.printStackTrace();
                new Alert(Alert.AlertType.ERROR, "Document write error -  call Max 4 advice:/").showAndWait();
            }
        }
    }

    /**
     * Öffnet die View mit FXMLLoader
     *
     * @param which View, die geöffnet werden soll.
     */
    private void openView(String which) {
        // The view name is turned into a resource path, e.g. "addPos" becomes
        // "/app/addPosView.fxml".
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/app/" + which + "View.fxml"));
        try {
            Stage ns = new Stage();
            // load() must run before getController(), because the controller exists only once the
            // FXML has been loaded.
            ns.setScene(new Scene(loader.load()));
            ns.show();
            // init the child stages content
            ((SimpleViewCtrl) loader.getController()).setData(this, ns);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications that carry anything other than a Position are ignored.
        if (arg instanceof Position) {
            Position position = (Position) arg;
            // The same object goes into the table and into one of the lists, so what is displayed
            // and what is sent to the PDF stay in step.
            addPosition(position);
            // remember which list belongs to who
            if (position.isService()) {
                servicesList.add(position);
            } else {
                materialList.add(position);
            }
        }
    }

    private void addPosition(Position p) {
        posTable.getItems().add(p);
    }

    /**
     * initialisiert die Daten, die für die Ansicht nötig sind
     * @param vc übergiebt den Controller
     * @param stage gibt die Stage an, die mit den Daten gesetzt wird
     */
    @Override
    public void setData(SimpleViewCtrl vc, Stage stage) {
        ps = stage;
    }
}
