/*
 * Builds an A4 PDF invoice with iText and writes it to a file named from the customer's
 * salutation, name and service date. writeToPdf is the single entry point. It resets the shared
 * static state, then adds in order: the header, a greeting or custom intro, a materials table, a
 * services table, a grand-total table, a closing or custom outro, and a bank-details table. The
 * item tables add their sums into the static totalAmount, and createTotalTable formats that into
 * prettyTotalAmount, which the standard greeting quotes. The helpers that add paragraphs write to
 * the static document opened by writeToPdf, so they only work during a call to it.
 */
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

public class iTextPdfWriter {

	/**
	 * Overwritten with the caller's service date at the start of every writeToPdf call, before the
	 * greeting reads it.
	 */
	private static String leistungsDatum = "im Programm erfassen.";
	private static String ownerName = "Max Mustermann    ";
	private static String businessName = "Max Mustermann";
	private static String mail = "info@mustermann.example";
	private static String address = "Musterstr. 1\n12345 Musterstadt\nTel.: 0000-0000000";
	private static String bankName = "Musterbank      ";
	private static String bankBIC = "XXXXXXXXXXX";
	/**
	 * Replaced on every call by a name built from gender, customer name and date; for example
	 * "Herr", "Meier" and "X" give Rechnung_Herr_Meier_X.pdf. The same name is used to delete the
	 * file when writing fails.
	 */
	private static String outputFile = "Rechnung_<KundenGender>_<KundenName>_<Leistungsdatum>.pdf";
	/**
	 * Day, month and four-digit year separated by single spaces, used for the invoice date in the
	 * header.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
	private static boolean maleCustomer = true;
	/**
	 * Trailing spaces here and in the other bank fields become part of the printed cell text.
	 */
	private static final String kontoNr = "0000000000   ";
	private static final String bankBLZ = "00000000        ";
	private static final String bankIBAN = "DE00 0000 0000 0000 0000 00    ";
	/**
	 * Running sum of all item totals: reset to zero by writeToPdf, increased by the two item-table
	 * builders and read by createTotalTable.
	 */
	private static float totalAmount = 0;
	private static String prettyTotalAmount;
	/**
	 * Shared by every method that adds content; replaced by a new A4 document on each writeToPdf
	 * call.
	 */
	private static Document document;
	private static String todaysDate;
	
	static {
		// Only a starting value; writeToPdf formats the invoice date anew on every call.
		todaysDate = sdf.format(new Date()); 
	}
	
	/**
	 * All members are static, so an instance carries no state of its own.
	 */
	public iTextPdfWriter() {
		super();
	}
	
	public static void writeToPdf(boolean newText, String introText, 
			String outroText, String customerName, String customerGender, List<Position> services, 
					List<Position> materials, String date) throws FileNotFoundException, DocumentException {
		
		// Resets the per-invoice state first; without zeroing totalAmount, a second call would add
		// the previous invoice's sum into the new total.
		leistungsDatum = date;
		todaysDate = sdf.format(new Date());
		totalAmount = 0;
		outputFile = "Rechnung_" + customerGender + '_' + customerName + '_' + date + ".pdf";
		
		document = new Document(PageSize.A4);
		// Opened before the try, so if the file cannot be created the FileNotFoundException leaves
		// nothing to clean up.
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			PdfWriter.getInstance(document, out);
		
			document.open();
		
			printHeader(date);
			newlines(1);
		
			// The tables must be built before the intro text: the materials and services tables add to
			// totalAmount, and the total table turns it into prettyTotalAmount, which addWellcomeText quotes.
			final PdfPTable matTable = createMaterialsTable(materials);
			final PdfPTable serTable = createServicesTable(services);
			final PdfPTable totalTable = createTotalTable();
		
		
			// With newText the caller's intro replaces the standard greeting, so neither the
			// salutation nor the quoted total appears in the text; the total still shows in the
			// total table.
			if (newText) {
				createNewText(introText);
			} else {
				addWellcomeText(customerName, customerGender);
			}
		
			newlines(2);
		
			document.add(matTable);
			newlines(1);
		
			document.add(serTable);
			// Added right after the services table with no spacing, so the grand total sits
			// directly under the services sum in the same five columns.
			document.add(totalTable);
			newlines(1);
		
			if (newText) {
				createNewText(outroText);
			} else {
				addFooterText();
			}
		
			newlines(4);
		
			addBankInfo();
		
			// Closing the document finishes writing the PDF; until then the file on disk is
			// incomplete.
			document.close();
		} catch (DocumentException | RuntimeException e) {
			// Closes the file and removes the unfinished PDF before the error reaches the caller.
			try {
				// The stream is closed before the delete because some file systems refuse to
				// delete a file that is still open.
				out.close();
			} catch (IOException ignored) {
			}
			new File(outputFile).delete();
			// The original exception is rethrown unchanged; an IOException from closing is dropped
			// so it cannot replace it.
			throw e;
		}
	}
	
	// Rounds a decimal number string half up to two decimal places
	private static String prettyUpPrice(String in) {
		// For example "2.345" gives "2.35" and "12.5" gives "12.50"; a large float that
		// String.valueOf prints as 1.0E7 still parses and comes out as "10000000.00".
		return new BigDecimal(in).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static PdfPTable createServicesTable(List<Position> services) {
		
		// An empty list yields a five-column table with no cells and adds nothing to totalAmount.
		if(services.isEmpty()) return new PdfPTable(5);
		
		try {
			final PdfPTable table = new PdfPTable(5);
			// Relative widths: the description column is three times and each price column twice
			// as wide as the position column.
			table.setWidths(new int[] { 1, 3, 1, 2, 2 });
			PdfPCell cell = new PdfPCell(new Phrase("Pos."));
			table.addCell(cell);
			cell = new PdfPCell(new Phrase("Leistungsart"));
			table.addCell(cell);
			cell = new PdfPCell(new Phrase("Std."));
			table.addCell(cell);
			cell = new PdfPCell(new Phrase("Stundenlohn"));
			table.addCell(cell);
			cell = new PdfPCell(new Phrase("Gesamt"));
			table.addCell(cell);
			float overallPriceServices = 0;

			// Each position fills exactly one five-cell row: id, description, hours, hourly rate
			// and line total, with the last three rounded to two decimals.
			for (Position pos : services) {
				table.addCell(String.valueOf(pos.getId()));
				table.addCell(pos.getDescription());
				table.addCell(prettyUpPrice(String.valueOf(pos.getAmount())));
				table.addCell(prettyUpPrice(String.valueOf(pos.getSinglePrice())) + " €");
				table.addCell(prettyUpPrice(String.valueOf(pos.getTotalPrice())) + " €");
				// The float sum uses unrounded line totals; for example two totals of 0.004 each
				// print as 0.00, yet their sum 0.008 prints as 0.01.
				overallPriceServices += pos.getTotalPrice();
			}
			totalAmount += overallPriceServices;
			
			// One row of four blank borderless cells with "_____" in the total column, then a row
			// of three blanks, the label in the fourth column and the sum in the fifth.
			addBorderlessFourRowsToTable(table);
			addBorderlessValueToTable(table, "_____");

			addBorderlessThreeRowsToTable(table);
			addBorderlessValueToTable(table, "Leistungen: ");
			addBorderlessValueToTable(table, prettyUpPrice(String.valueOf(overallPriceServices)) + " €");
			return table;
		} catch (DocumentException e) {
			// If setWidths throws, the stack trace is printed and the method returns null instead
			// of a table.
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Must run after both item tables, since it formats whatever totalAmount holds at that moment
	 * and stores the result for the greeting.
	 */
	private static PdfPTable createTotalTable() throws DocumentException {
		final PdfPTable table = new PdfPTable(5);
		table.setWidths(new int[] { 1, 3, 1, 2, 2 });
		addBorderlessFourRowsToTable(table);
		addBorderlessValueToTable(table, "_____");
	
		addBorderlessThreeRowsToTable(table);
		addBorderlessValueToTable(table, "Gesamt: ");
		prettyTotalAmount = prettyUpPrice(String.valueOf(totalAmount));
		addBorderlessValueToTable(table, prettyTotalAmount + " €");
		
		return table;
	}

	/**
	 * The two date lines are right-aligned; title, author and creation date go into the PDF
	 * metadata rather than onto the page.
	 */
	private static void printHeader(String serviceDate) throws FileNotFoundException, DocumentException {

		Paragraph rdateParagraph = new Paragraph("Rechnungsdatum: "+todaysDate);
		rdateParagraph.setAlignment(Element.ALIGN_RIGHT);
		Paragraph ldateParagraph = new Paragraph("Leistungs-/ Lieferdatum: "+serviceDate);
		ldateParagraph.setAlignment(Element.ALIGN_RIGHT);
		document.add(rdateParagraph);
		document.add(ldateParagraph);
		
		document.addTitle("Rechnung");
		document.add(new Paragraph(businessName));
		document.addAuthor(ownerName);
		document.add(new Paragraph(address));
		document.add(new Paragraph("Mail: "+mail));
		document.addCreationDate();
		
	}

	/**
	 * Same layout and widths as the services table, but the header cells are plain strings and the
	 * sum reaches totalAmount only after the summary rows are built.
	 */
	public static PdfPTable createMaterialsTable(final List<Position> materials) throws DocumentException {
		
		if(materials.isEmpty()) return new PdfPTable(5);
		
		final PdfPTable table = new PdfPTable(5);
		table.setWidths(new int[] { 1, 3, 1, 2, 2 });
		table.addCell("Pos.");
		table.addCell("Bezeichnung");
		table.addCell("Menge");
		table.addCell("Preis");
		table.addCell("Gesamt");
		float overallPriceMaterial = 0;

		for (Position pos : materials) {
			table.addCell(String.valueOf(pos.getId()));
			table.addCell(pos.getDescription());
			table.addCell(prettyUpPrice(String.valueOf(pos.getAmount())));
			table.addCell(prettyUpPrice(String.valueOf(pos.getSinglePrice())) + " €");
			table.addCell(prettyUpPrice(String.valueOf(pos.getTotalPrice())) + " €");
			overallPriceMaterial += pos.getTotalPrice();
		}

		
		addBorderlessFourRowsToTable(table);
		addBorderlessValueToTable(table, "_____");
	
		addBorderlessThreeRowsToTable(table);
		addBorderlessValueToTable(table, "Material: ");
		addBorderlessValueToTable(table, prettyUpPrice(String.valueOf(overallPriceMaterial)) + " €");
		
		totalAmount += overallPriceMaterial;
		
		return table;
	}


	/**
	 * Four blank borderless cells; in the five-column tables here, one more cell completes the
	 * row.
	 */
	private static void addBorderlessFourRowsToTable(final PdfPTable table) {
		for (int i = 0; i < 4; i++) {
			final PdfPCell c = new PdfPCell(new Phrase(" "));
			c.setBorder(Rectangle.NO_BORDER);
			table.addCell(c);
		}
	}
	
	/**
	 * Three blanks leave two cells of a five-column row for a label and a value.
	 */
	private static void addBorderlessThreeRowsToTable(final PdfPTable table) {
		for (int i = 0; i < 3; i++) {
			final PdfPCell c = new PdfPCell(new Phrase(" "));
			c.setBorder(Rectangle.NO_BORDER);
			table.addCell(c);
		}
	}

	private static void addBorderlessValueToTable(final PdfPTable table, final String value) {
		final PdfPCell c = new PdfPCell(new Phrase(value));
		c.setBorder(Rectangle.NO_BORDER);
		table.addCell(c);
	}

	private static void addWellcomeText(final String customerName, final String customerGender) throws DocumentException {
		// Quotes prettyTotalAmount, so createTotalTable must have run first; before any run the
		// field is null and the text would read "null".
		document.add(new Paragraph(
				"Sehr " + makeAnrede(customerGender) + customerName + ",\n\n" + "Vielen Dank für Ihren Auftrag und das damit verbundene Vertrauen!\n\n" + "Für meine Leistung vom " + leistungsDatum +" stelle ich Ihnen " + prettyTotalAmount
						+ " € in Rechnung. \n\n" + "Die Rechnungserstellung erfolgt ohne Ausweiß der Umsatzsteuer nach §19 UStG.\n" + "Der Betrag setzt sich wie folgt zusammen:"));
	}

	private static void createNewText(final String text) throws DocumentException {
		document.add(new Paragraph(text));
	}

	private static void addFooterText() throws DocumentException {
		document.add(new Paragraph("Bitte überweisen sie den ausstehenden Betrag innerhalb von 7 Tagen auf das unten genannte Konto.\n\n"
				+ "Bei Fragen stehe ich Ihnen jederzeit zur Verfügung.\n\nMit den besten Grüßen, \n\n" + ownerName));
	}

	/**
	 * "Firma" gives "Sehr geehrte " followed directly by the name, and "Herr" gives "Sehr geehrter
	 * Herr ". Any other value, including a misspelled one, gives "Sehr geehrte Frau ". A null
	 * gender throws NullPointerException, which writeToPdf catches to delete the file.
	 */
	private static String makeAnrede(final String customerGender) {
		if (customerGender.equals("Firma"))
			return "geehrte ";
		else if (customerGender.equals("Herr"))
			return "geehrter Herr ";
		else
			return "geehrte Frau ";

	}

	private static void addBankInfo() throws DocumentException {
		document.add(new Paragraph("_______________________________________________________________________\n\n"));
		document.add(createBankInfo());
	}

	private static PdfPTable createBankInfo() {
		// Two columns, so the six cells below form three rows: owner and account number, bank and
		// BIC, BLZ and IBAN.
		final PdfPTable table = new PdfPTable(2);

		Phrase p = new Phrase("Inhaber: " + ownerName);
		// Only the owner phrase gets a font set, Courier at 4 points; the other cells are built
		// without one.
		p.setFont(FontFactory.getFont(FontFactory.COURIER, 4f));
		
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

	private static void newlines(int amount) throws DocumentException {

		// Builds one paragraph holding amount newline characters; for example 2 gives "\n\n", and
		// 0 adds an empty paragraph.
		String oneNewLine = "\n";
		String newLine = "";
		for (int i = 0; i < amount; i++)
			newLine += oneNewLine;
		document.add(new Paragraph(newLine));
	}
}
