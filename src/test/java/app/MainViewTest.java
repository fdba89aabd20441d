/*
 * Tests the main window and the position dialogs through the TestFX robot, started the same way as
 * in InvoiceTest. The static helpers addPosition and table are also used by InvoiceTest. The tests
 * check the starting state, the exclusive salutation buttons, the values and numbers of added
 * services and materials, and the refusal of input that is not a number.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

/**
 * Testet die Hauptansicht und die beiden Dialoge, gestartet über {@link Main}.
 */
@ExtendWith(ApplicationExtension.class)
class MainViewTest {

    @Start
    void start(Stage stage) throws Exception {
        new Main().start(stage);
    }

    /**
     * Öffnet einen Dialog über den Button, füllt ihn aus und klickt Hinzufügen.
     */
    static void addPosition(FxRobot robot, String button, String description, String amount, String price) {
        robot.clickOn(button);
        // The dialog is the most recently opened window, and lookups are limited to its root so
        // that no text field of the main window gets matched.
        Parent dialog = Window.getWindows().get(Window.getWindows().size() - 1).getScene().getRoot();
        robot.interact(() -> {
            robot.from(dialog).lookup(".text-area").queryAs(TextArea.class).setText(description);
            // The first text field of the dialog takes the amount and the second takes the price.
            robot.from(dialog).lookup(".text-field").nth(0).queryAs(TextField.class).setText(amount);
            robot.from(dialog).lookup(".text-field").nth(1).queryAs(TextField.class).setText(price);
        });
        robot.clickOn("Hinzufügen");
    }

    static TableView<Position> table(FxRobot robot) {
        return robot.lookup("#posTable").queryTableView();
    }

    @Test
    void showsMainWindow(FxRobot robot) {
        // A freshly started window has no positions.
        assertTrue(table(robot).getItems().isEmpty());
        assertTrue(robot.lookup("Leistung hinzufügen").tryQuery().isPresent());
        assertTrue(robot.lookup("Material hinzufügen").tryQuery().isPresent());
        assertTrue(robot.lookup("Rechnung erstellen").tryQuery().isPresent());
        HBox dateBox = robot.lookup("#dateBox").queryAs(HBox.class);
        assertTrue(dateBox.getChildren().stream().anyMatch(n -> n instanceof DatePicker));

        // The salutation buttons exclude each other, so choosing Herr after Frau deselects Frau.
        robot.clickOn("Frau").clickOn("Herr");
        assertFalse(robot.lookup("#femaleRBtn").queryAs(RadioButton.class).isSelected());
        assertTrue(robot.lookup("#maleRBtn").queryAs(RadioButton.class).isSelected());
    }

    @Test
    void addsServicesNumberedInOrder(FxRobot robot) {
        addPosition(robot, "Leistung hinzufügen", "Fliesen legen", "2.5", "40");
        addPosition(robot, "Leistung hinzufügen", "Fugen", "1", "30");

        // After Hinzufügen the dialog has closed and only the main window is left.
        assertEquals(1, Window.getWindows().size());
        Position first = table(robot).getItems().get(0);
        assertEquals(1, first.getId());
        assertEquals("Fliesen legen", first.getDescription());
        assertEquals(2.5f, first.getAmount());
        assertEquals(40f, first.getSinglePrice());
        // 2.5 × 40 = 100.
        assertEquals(100f, first.getTotalPrice());
        assertTrue(first.isService());
        assertEquals(2, table(robot).getItems().get(1).getId());
    }

    @Test
    void addsMaterialCountedOnItsOwn(FxRobot robot) {
        addPosition(robot, "Material hinzufügen", "Fliesenkleber", "3", "12.5");

        Position material = table(robot).getItems().get(0);
        // Material is counted separately from services, so the first material is number 1; 3 ×
        // 12.5 = 37.5.
        assertEquals(1, material.getId());
        assertEquals(37.5f, material.getTotalPrice());
        assertFalse(material.isService());
    }

    @Test
    void rejectsNonNumbers(FxRobot robot) {
        // A comma as decimal separator is refused, even though the locale is German.
        addPosition(robot, "Leistung hinzufügen", "Fliesen legen", "2,5", "40");

        assertTrue(robot.lookup(".dialog-pane").queryAs(DialogPane.class).getContentText().startsWith("Bitte nur Zahlen"));
        robot.clickOn("OK");
        // After OK on the error message, the position dialog stays open next to the main window
        // and nothing has been added.
        assertEquals(2, Window.getWindows().size());
        assertTrue(table(robot).getItems().isEmpty());
    }
}
