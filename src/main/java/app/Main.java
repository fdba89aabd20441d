/*
 * Starts the JavaFX program: start sets the German locale, loads the main view from FXML, hands
 * the stage to its controller through setData and shows it.
 */
package app;

import java.util.Locale;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Startet das Programm mit der Hauptansicht.
 */
public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        // deutsches Datumsformat, z.B. 17.12.2026, auch im Dateinamen der Rechnung
        Locale.setDefault(Locale.GERMANY);
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/app/mainView.fxml"));
        // The controller only exists after load, so it must be fetched afterwards.
        primaryStage.setScene(new Scene(loader.load()));
        ((SimpleViewCtrl) loader.getController()).setData(null, primaryStage);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
