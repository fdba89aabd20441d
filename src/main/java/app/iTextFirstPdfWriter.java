package app;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Die Klasse schreibt die Rechnung als PDF.
 */
public class iTextFirstPdfWriter {


    ////////////////////////////////////////////
    // DEFAULT VALS
    ////////////////////////////////////////////
    private static String leistungsDatum = "im Programm erfassen.";
    private static String ownerName = "Max Mustermann    ";
    private static String businessName = "Max Mustermann";
    private static String address = "Musterstr. 1\n12345 Musterstadt\nTel.: 0000-0000000";
    private static String bankName = "Sparkasse Bamberg      ";
    private static String bankBIC = "BYLADEM1SKB";
    /**
     * Only a starting value; writeToPdf overwrites it on every call.
     */
    private static String outputFile = "Rechnung_<KundenGender>_<KundenName>_<Leistungsdatum>.pdf";
    private static String mail = "max.mustermann@mail.example";

    private final static SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
    private static boolean maleCustomer = true;
    private final static String kontoNr = "0000000000   ";
    private final static String bankBLZ = "77050000        ";
    private final static String bankIBAN = "DE00 0000 0000 0000 0000 00    ";


    ////////////////////////////////////////////
    // CALCULATION HELPER FIELDS
    ////////////////////////////////////////////
    private static float totalAmount;


    /**
     * Formatted grand total, set by createTotalTable and read by addWellcomeText, so the total
     * table must be built before the welcome text.
     */
    private static String prettyTotalAmount;// leistenden Betrag der pdf kommen

    /**
     * All state here is static and replaced per call, so writeToPdf must not run for two invoices
     * at once.
     */
    private static Document document;
    /**
     * Invoice date with pattern "dd MM yyyy", formatted anew by each writeToPdf call.
     */
    private static String todaysDate = sdf.format(new Date());

    /**
     * Erstellt eine Rechnung als PDF mit dem Namen aus den Kunden und dem Leistungsdatum.
     *
     * @param newText  gibt an, ob eine neu angegebene Begrüßung verwendet werden soll.
     * @param introText Die neue Begrüßung, wenn newText true ist; sonst wird der Standardtext genutzt.
     * @param outroText Das neue Ende, wenn newText true ist; sonst wird der Standardtext genutzt.
     * @param customerName Der Kundenname, für den die Rechnung bestimmt ist.
     * @param customerGender Das Geschlecht des Kunden, für das die Rechnung bestimmt ist.
     * @param services Die aufgelisteten Dienstleistungspositionen.
     * @param materials Die aufgelisteten Materialienpositionen.
     * @param date Das Datum der Leistung.
     * @throws FileNotFoundException wenn die Datei nicht gefunden wird.
     * @throws DocumentException wenn das Dokument nicht erzeugt/bearbeitet werden kann.
     */
    public static void writeToPdf(boolean newText, String introText, String outroText, String customerName,
                                  String customerGender, List<Position> services, List<Position> materials, String date) throws FileNotFoundException, DocumentException {
        // Read later by addWellcomeText for the standard welcome text.
        leistungsDatum = date;
        todaysDate = sdf.format(new Date());
        // reset the running total for this invoice
        totalAmount = 0;
        // Built from the raw inputs, e.g. gender "Firma" and name "Muster" give
        // "Rechnung_Firma_Muster_<date>.pdf" in the working directory; FileOutputStream throws
        // FileNotFoundException when that path cannot be opened.
        outputFile = "Rechnung_" + customerGender + '_' + customerName + '_' + date + ".pdf";
        // A new Document per call; iText needs the writer attached and open() called before
        // content is added, and close() to finish the file.
        document = new Document(PageSize.A4);
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            // step 2
            PdfWriter.getInstance(document, out);
            // step 3
            document.open();
            // step 4
            printHeader(date);
            newlines(1);
            // 5. add texts
            PdfPTable matTable = createMaterialsTable(materials);
            PdfPTable serTable = createServicesTable(services);
            // Must come after both item tables so totalAmount already holds both sums.
            PdfPTable totalTable = createTotalTable();
            ///////////
            // PAGE 1
            ///////////
            if (newText)
                createNewText(introText);
            else
                addWellcomeText(customerName, customerGender);
            newlines(2);
            // newText switches intro and outro together; with false, both custom texts are ignored.
            if (newText)
                createNewText(outroText);
            else
                addFooterText();
            newlines(4);
            addBankInfo();
            ///////////
            // PAGE 2 // recap
            ///////////
            document.newPage();
            // Page 2 lists materials, then services, then the grand total.
            document.add(new Phrase("Der Gesamtbetrag setzt sich wie folgt zusammen:\n\n"));
            document.add(matTable);
            newlines(1);
            document.add(serTable);
            document.add(totalTable);
            //step 5 we are done
            document.close();
        } catch (DocumentException | RuntimeException e) {
            // Closes the file and removes the unfinished PDF before the error reaches the caller.
            try {
                out.close();
            } catch (IOException ignored) {
            }
            new File(outputFile).delete();
            throw e;
        }
    }

    /**
     * Erstellt einen hübschen Preis mit zwei Nachkommastellen, kaufmännisch gerundet
     *
     * @param price Preis, z.B. "19.095"
     * @return hübschen Preis, z.B. "19.10"
     */
    private static String prettyUpPrice(String price) {
        return new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Erstellt die Tabelle für die Bearbeitungsleistungen, die in Arbeitsstunden gemessen werden.
     *
     * @param services Liste mit den Leistungsbeschreibungen, Stundenanzahl und Stundenlohnr.
     * @return Gibt die Tabelle der Bearbeitungsleistungen zurück.
     */
    private static PdfPTable createServicesTable(List<Position> services) {
        // An empty list gives an empty five-column table and leaves totalAmount unchanged.
        if (services.isEmpty()) return new PdfPTable(5); //empty plz.
        try {
            PdfPTable table = new PdfPTable(5);
            // Relative widths 1:3:1:2:2 out of 9, so the description gets a third; the other
            // tables use the same widths so the columns line up.
            table.setWidths(new int[]{1, 3, 1, 2, 2});
            PdfPCell cell = new PdfPCell(new Phrase("Pos."));
            table.addCell(cell);
            // 1 new col
            cell = new PdfPCell(new Phrase("Leistungsart"));
            table.addCell(cell);
            // 2 new col
            cell = new PdfPCell(new Phrase("Std."));
            table.addCell(cell);
            // 3 new col
            cell = new PdfPCell(new Phrase("Stundenlohn"));
            table.addCell(cell);
            // 4 new col
            cell = new PdfPCell(new Phrase("Gesamt"));
            table.addCell(cell);

            float overallPriceServices = 0.f;

            for (Position pos : services) {
                table.addCell(String.valueOf(pos.getId()));
                table.addCell(pos.getDescription());
                // Hours, rate and line total all pass through prettyUpPrice, e.g. 2.5 hours shows
                // as "2.50".
                table.addCell(prettyUpPrice(String.valueOf(pos.getAmount())));
                table.addCell(prettyUpPrice(String.valueOf(pos.getSinglePrice())) + " €");
                table.addCell(prettyUpPrice(String.valueOf(pos.getTotalPrice())) + " €");

                // Summed from the unformatted floats; only the displayed text is formatted.
                overallPriceServices += pos.getTotalPrice();

            }

            // Adds to the invoice total that writeToPdf reset to 0.
            totalAmount += overallPriceServices;

            // DESIGN ITSELF
            addBorderlessFourRowsToTable(table);
            // After the four blank cells this completes a five-cell row with the rule under the
            // total column; three blanks, the label and the sum form the next row.
            addBorderlessValueToTable(table, "_____");
            addBorderlessThreeRowsToTable(table);

            addBorderlessValueToTable(table, "Leistungen: ");

            addBorderlessValueToTable(table, prettyUpPrice(String.valueOf(overallPriceServices)) + " €");
            return table;

        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Reached only when setWidths throws DocumentException, after the stack trace is printed.
        return null;

    }

    /**
     * Erstellt eine Übersichtstabelle der Positionen der Leistungen und Material.
     *
     * @return gibt die Übersichtstabelle zurück.
     * @throws DocumentException wenn das Dokument nicht erzeugt werden kann.
     */
    private static PdfPTable createTotalTable() throws DocumentException {
        PdfPTable table = new PdfPTable(5);
        table.setWidths(new int[]{1, 3, 1, 2, 2});
        addBorderlessFourRowsToTable(table);
        addBorderlessValueToTable(table, "_____");
        addBorderlessThreeRowsToTable(table);

        addBorderlessValueToTable(table, "Gesamt: ");
        // Holds material plus service sums, e.g. 120.5 + 100.0 gives "220.50".
        prettyTotalAmount = prettyUpPrice(String.valueOf(totalAmount));
        addBorderlessValueToTable(table, prettyTotalAmount + " €");
        return table;
    }

    /**
     * Erstellt den Rechnungskopf mit Rechnungs- und Leistungsdatum, Adresse, Mail, Titel.
     *
     * @param serviceDate Datum, an dem die Leistungen erbracht wurden.
     * @throws FileNotFoundException wenn die Datei nicht gefunden werden konnte.
     * @throws DocumentException wenn das Dokumt nicht erzeugt werden kann.
     */
    private static void printHeader(String serviceDate) throws FileNotFoundException, DocumentException {
        Paragraph rdateParagraph = new Paragraph("Rechnungsdatum: " + todaysDate);
        rdateParagraph.setAlignment(Element.ALIGN_RIGHT);
        // date is opened for any formats now
        Paragraph ldateParagraph = new Paragraph("Leistungs-/ Lieferdatum: " + serviceDate);
        ldateParagraph.setAlignment(Element.ALIGN_RIGHT);

        document.add(rdateParagraph);
        document.add(ldateParagraph);
        // step 4 -> design header
        document.addTitle("Rechnung");
        document.add(new Paragraph(businessName));
        document.addAuthor(ownerName);
        document.add(new Paragraph(address));
        document.add(new Paragraph("Mail: " + mail));
        document.addCreationDate();
    }

    /**
     * Erstellt aus den Listen von Materialpositionen eine Tabelle, die die Materialkosten auflistet.
     *
     * @param materials Liste mit den aufgelisteten Materialkosten.
     * @return die Tabelle der Materialkosten.
     * @throws DocumentException wenn das Dokument nicht erzeugt werden kann.
     */
    public static PdfPTable createMaterialsTable(List<Position> materials) throws DocumentException {
        // An empty list gives an empty five-column table and adds nothing to totalAmount.
        if (materials.isEmpty()) return new PdfPTable(5);
        // A table that has 5 columns
        PdfPTable table = new PdfPTable(5);
        table.setWidths(new int[]{1, 3, 1, 2, 2});
        // header row
        table.addCell("Pos.");
        table.addCell("Bezeichnung");
        table.addCell("Menge");
        table.addCell("Preis");
        table.addCell("Gesamt");
        // accumulate the price
        float overallPriceMaterial = 0.f;
        // fill with material values

        for (Position pos : materials) {
            table.addCell(String.valueOf(pos.getId()));
            table.addCell(pos.getDescription());
            table.addCell(prettyUpPrice(String.valueOf(pos.getAmount())));
            table.addCell(prettyUpPrice(String.valueOf(pos.getSinglePrice())) + " €");
            table.addCell(prettyUpPrice(String.valueOf(pos.getTotalPrice())) + " €");

            overallPriceMaterial += pos.getTotalPrice();

        }

        // DESIGN ITSELF
        addBorderlessFourRowsToTable(table);
        addBorderlessValueToTable(table, "_____");
        addBorderlessThreeRowsToTable(table);

        addBorderlessValueToTable(table, "Material: ");
        // total money
        addBorderlessValueToTable(table, prettyUpPrice(String.valueOf(overallPriceMaterial)) + " €");
        // OVERALL ACCUMULATION
        totalAmount += overallPriceMaterial;
        return table;

    }

    /**
     * Erstellt vier Zellen in eine Tabelle, die keine Rahmen besitzen.
     *
     * @param table Tabelle
     */
    private static void addBorderlessFourRowsToTable(PdfPTable table) {
        for (int i = 0; i < 4; i++) {
            // Each blank cell holds a space and, with NO_BORDER, takes one column slot without
            // drawing lines.
            PdfPCell c = new PdfPCell(new Phrase(" "));
            c.setBorder(Rectangle.NO_BORDER);
            table.addCell(c);
            // empty line
        }
    }

    /**
     * Erstellt drei Zellen in die gegebene Tabelle, die aber keine Rahmen besitzen.
     *
     * @param table Tabelle
     */
    private static void addBorderlessThreeRowsToTable(PdfPTable table) {
        for (int i = 0; i < 3; i++) {
            PdfPCell c = new PdfPCell(new Phrase(" "));
            c.setBorder(Rectangle.NO_BORDER);
            table.addCell(c);
            // empty line
        }
    }

    /**
     * Fügt zusätzlich ohne Rahmen in die Tabelle einen übergebenen Wert ein
     *
     * @param table Tabelle
     * @param value Wert in der Zelle
     */
    private static void addBorderlessValueToTable(PdfPTable table, String value) {
        PdfPCell c = new PdfPCell(new Phrase(value));
        c.setBorder(Rectangle.NO_BORDER);
        table.addCell(c);
    }

    /**
     * Fügt die Begrüßung mit dem Anrede in das Dokument ein.
     *
     * @param customerName Kundenname
     * @param customerGender Geschlecht des Kunden
     * @throws DocumentException wenn das Dokument nicht erzeugt werden kann.
     */
    private static void addWellcomeText(String customerName, String customerGender) throws DocumentException {
        // The salutation is followed directly by the name, e.g. "Herr" and "Muster" give "Sehr
        // geehrter Herr Muster,"; prettyTotalAmount must already be set here, otherwise the text reads
        // "null".
        document.add(new Paragraph("Sehr " + makeAnrede(customerGender) + customerName + ",\n\n" +
                "Vielen Dank für Ihren Auftrag und das damit verbundene Vertrauen!\n\n" +
                "Für meine Leistung vom " + leistungsDatum + " stelle ich Ihnen " + prettyTotalAmount +
                " € in Rechnung. \n\nDie Rechnungserstellung erfolgt ohne Ausweiß der Umsatzsteuer nach §19 UStG.\n" +
                "Auf Seite 2 finden Sie eine Übersicht zu den einzelnen Rechnungsposten."));
    }

    /**
     * Erstellt einen neuen Begrüßungs- oder Abschlusstext, der in die Rechnung übernommen wird.
     *
     * @param text der neue Begrüßungs- oder Abschlusstext.
     * @throws DocumentException wenn das Dokument nicht erzeugt werden kann.
     */
    private static void createNewText(String text) throws DocumentException {
        document.add(new Paragraph(text));
    }


    /**
     * Fügt den abschließenden Text zur Rechnung hinzu.
     *
     * @throws DocumentException wenn das Dokument nicht erzeugt werden kann.
     */
    private static void addFooterText() throws DocumentException {
        document.add(new Paragraph("Bitte überweisen sie den ausstehenden Betrag innerhalb von 7 Tagen auf das unten genannte Konto.\n" +
                "\nBei Fragen stehe ich Ihnen jederzeit zur Verfügung." +
                "\n\nMit den besten Grüßen, \n\n" + ownerName));
    }

    /**
     * Erzeugt aus dem Geschlecht die Anredeformel.
     *
     * @param customerGender Geschlecht, entweder "Firma", "Herr" oder "Frau".
     * @return die Anrede zum Kunden, wird in "Sehr <Anrede> <Kundename>," eingesetzt.
     */
    private static String makeAnrede(String customerGender) {

        // Any value other than "Firma" and "Herr" gets the "Frau" form; customerGender must not be
        // null.
        if (customerGender.equals("Firma")) {
            return "geehrte ";
        } else if (customerGender.equals("Herr")) {
            return "geehrter Herr ";
        } else {
            return "geehrte Frau ";
        }


    }

    /**
     * Fügt die Bankinformationen, wie den Besitzer, den Bankname, BLZ und IBAN in die Rechnung ein.
     *
     * @throws DocumentException wenn das Dokument nicht erstellt werden kann.
     */
    private static void addBankInfo() throws DocumentException {
        document.add(new Paragraph("_______________________________________________________________________\n\n"));
        document.add(createBankInfo());
    }

    /**
     * Erstellt eine Tabelle mit den Bankinformatinen, den Bankinhaber und die Bankverbindung.
     *
     * @return die Tabelle mit den Bankinformationen.
     */
    private static PdfPTable createBankInfo() {
        // Two columns, six cells: three rows pairing owner with account number, bank with BIC, and
        // BLZ with IBAN.
        PdfPTable table = new PdfPTable(2);
        Phrase p = new Phrase("Inhaber: " + ownerName);
        p.setFont(FontFactory.getFont(FontFactory.COURIER, 4.f));
        PdfPCell c0 = new PdfPCell(p);
        PdfPCell c1 = new PdfPCell(new Phrase("Konto-Nr.: " + kontoNr));
        PdfPCell c2 = new PdfPCell(new Phrase("Bank:     " + bankName));
        PdfPCell c3 = new PdfPCell(new Phrase("BIC:          " + bankBIC));
        PdfPCell c4 = new PdfPCell(new Phrase("BLZ:       " + bankBLZ));
        PdfPCell c5 = new PdfPCell(new Phrase("IBAN:  " + bankIBAN));

        c0.setBorder(Rectangle.NO_BORDER);
        c1.setBorder(Rectangle.NO_BORDER);
        c2.setBorder(Rectangle.NO_BORDER);
        c3.setBorder(Rectangle.NO_BORDER);
        c4.setBorder(Rectangle.NO_BORDER);
        c5.setBorder(Rectangle.NO_BORDER);

        table.addCell(c0);
        table.addCell(c1);
        table.addCell(c2);
        table.addCell(c3);
        table.addCell(c4);
        table.addCell(c5);
        return table;
    }

    /**
     * Erzeugt eine bestimmte Anzahl Zeilen im Text.
     *
     * @param amount Anzahl der Newlines
     * @throws DocumentException wenn das Dokument nicht erzeugt werden kann.
     */
    private static void newlines(int amount) throws DocumentException {
        // amount 2 adds one paragraph of "\n\n"; amount 0 adds an empty paragraph.
        String oneNewLine = "\n";
        String newLine = "";
        for (int i = 0; i < amount; i++) {
            newLine += oneNewLine;
        }
        document.add(new Paragraph(newLine));
    }


}
