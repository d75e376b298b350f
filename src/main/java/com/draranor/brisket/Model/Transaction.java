/*
 * Immutable list entry for one transaction. All eight fields are plain strings, so points and
 * amount are shown as given and never parsed, and the adapter passes them to transactionRow in the
 * constructor's order.
 */
package com.draranor.brisket.Model;

public class Transaction implements TransactionsRVItems {

    public final String partnerName, branchTitle, date, transactionID, points, amount, transactionCode, invoice;

    public Transaction(String partnerName, String branchTitle, String date, String transactionID,
                       String points, String amount, String transactionCode, String invoice) {
        this.partnerName = partnerName;
        this.branchTitle = branchTitle;
        this.date = date;
        this.transactionID = transactionID;
        this.points = points;
        this.amount = amount;
        this.transactionCode = transactionCode;
        this.invoice = invoice;
    }
}
