/*
 * Immutable summary entry holding three counts, which the adapter formats into the list's
 * summaryRow text.
 */
package com.draranor.brisket.Model;

public class TransactionsHeader implements TransactionsRVItems {

    public final int totalEarned, totalRedeemed, totalCanceled;

    public TransactionsHeader(int totalEarned, int totalRedeemed, int totalCanceled) {
        this.totalEarned = totalEarned;
        this.totalRedeemed = totalRedeemed;
        this.totalCanceled = totalCanceled;
    }
}
