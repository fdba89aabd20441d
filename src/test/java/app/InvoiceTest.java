/*
 * Checks PDF invoice creation in two ways. Some tests drive the main window with the TestFX robot,
 * adding positions through MainViewTest.addPosition, filling in the customer and clicking create,
 * then checking the confirmation dialog. Other tests call iTextPdfWriter and iTextFirstPdfWriter
 * directly. Every test that creates the file deletes it in a finally block, so the next test
 * starts without it.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

/**
 * Testet das Erstellen der Rechnung als PDF.
 */
@ExtendWith(ApplicationExtension.class)
class InvoiceTest {

    /**
     * The name matches the values set by fillCustomer, salutation Herr, name Muster, date
     * 17.12.2026, and is resolved against the working directory.
     */
    private final File pdf = new File("Rechnung_Herr_Muster_17.12.2026.pdf");

    @Start
    void start(Stage stage) throws Exception {
        // Each test starts a fresh Main, so the German locale is set before the date is formatted.
        new Main().start(stage);
    }

    private void fillCustomer(FxRobot robot) {
        // Text and date are set inside interact because JavaFX controls may only be changed on the
        // FX thread.
        robot.interact(() -> {
            robot.lookup("#customerNameTxt").queryAs(TextField.class).setText("Muster");
            robot.lookup(".date-picker").queryAs(DatePicker.class).setValue(LocalDate.of(2026, 12, 17));
        });
        robot.clickOn("Herr");
    }

    /**
     * Returns the message of the dialog that appears after clicking create, and closes it with OK
     * so that later clicks are not blocked.
     */
    private String createReceipt(FxRobot robot) {
        robot.clickOn("Rechnung erstellen");
        String text = robot.lookup(".dialog-pane").queryAs(DialogPane.class).getContentText();
        robot.clickOn("OK");
        return text;
    }

    @Test
    void createsInvoice(FxRobot robot) throws Exception {
        // Expected sums: 2.5 × 40 = 100 and 1.5 × 12.73 = 19.095, shown as 19.10, giving 119.10
        // for services; 3 × 12.5 = 37.50 for material; 156.60 in total.
        MainViewTest.addPosition(robot, "Leistung hinzufügen", "Fliesen legen", "2.5", "40");
        MainViewTest.addPosition(robot, "Leistung hinzufügen", "Fugen", "1.5", "12.73");
        MainViewTest.addPosition(robot, "Material hinzufügen", "Fliesenkleber", "3", "12.5");
        fillCustomer(robot);
        try {
            assertEquals("Rechnung erstellt.", createReceipt(robot));
            PdfReader reader = new PdfReader(pdf.getPath());
            String text = PdfTextExtractor.getTextFromPage(reader, 1);
            reader.close();
            assertTrue(text.contains("Sehr geehrter Herr Muster,"), text);
            assertTrue(text.contains("Leistung vom 17.12.2026 stelle ich Ihnen 156.60 €"), text);
            assertTrue(text.contains("Fugen 1.50 12.73 € 19.10 €"), text);
            assertTrue(text.contains("Material: 37.50 €"), text);
            assertTrue(text.contains("Leistungen: 119.10 €"), text);
            assertTrue(text.contains("Gesamt: 156.60 €"), text);
        } finally {
            // Deleting here keeps the file from lingering after a failed assertion, because the
            // refusal test checks that it does not exist.
            pdf.delete();
        }
    }

    @Test
    void refusesIncompleteFormAndBlockedFile(FxRobot robot) {
        fillCustomer(robot);
        // No position has been added yet, so creating is refused and no file is written.
        assertEquals("Info vergessen?", createReceipt(robot));
        assertFalse(pdf.exists());

        MainViewTest.addPosition(robot, "Material hinzufügen", "Fliesenkleber", "3", "12.5");
        // A directory with the PDF's exact name occupies the path, so the writer hits an existing
        // file and the directory has to survive untouched.
        assertTrue(pdf.mkdir());
        try {
            assertTrue(createReceipt(robot).startsWith("Die PDF existiert schon"));
            assertTrue(pdf.isDirectory());
        } finally {
            // The directory is empty, so delete removes it.
            pdf.delete();
        }
    }

    @Test
    void removesUnfinishedPdf() {
        // "NaN" as price passes the material dialog, but cannot be written as a price.
        List<Position> materials = List.of(new Position("Rest", 1f, Float.parseFloat("NaN"), false));
        // Both writers must fail on the price and leave no unfinished file behind; the name and
        // date give the same file name as the pdf field.
        assertThrows(NumberFormatException.class, () -> iTextPdfWriter.writeToPdf(false, "", "", "Muster", "Herr",
                List.of(), materials, "17.12.2026"));
        assertFalse(pdf.exists());
        assertThrows(NumberFormatException.class, () -> iTextFirstPdfWriter.writeToPdf(false, "", "", "Muster", "Herr",
                List.of(), materials, "17.12.2026"));
        assertFalse(pdf.exists());
    }

    @Test
    void writesTwoPageInvoice() throws Exception {
        File twoPages = new File("Rechnung_Frau_Muster_17.12.2026.pdf");
        List<Position> services = List.of(new Position("Fliesen legen", 2.5f, 40f, true));
        List<Position> materials = List.of(new Position("Silikon", 3f, 1.15f, false));
        try {
            iTextFirstPdfWriter.writeToPdf(false, "", "", "Muster", "Frau", services, materials, "17.12.2026");
            PdfReader reader = new PdfReader(twoPages.getPath());
            assertEquals(2, reader.getNumberOfPages());
            String first = PdfTextExtractor.getTextFromPage(reader, 1);
            String second = PdfTextExtractor.getTextFromPage(reader, 2);
            reader.close();
            assertTrue(first.contains("Sehr geehrte Frau Muster,"), first);
            assertTrue(first.contains("stelle ich Ihnen 103.45 €"), first);
            assertFalse(first.contains("Gesamt"), first);
            assertTrue(second.contains("Silikon 3.00 1.15 € 3.45 €"), second);
            assertTrue(second.contains("Gesamt: 103.45 €"), second);
        } finally {
            twoPages.delete();
        }
    }
}
