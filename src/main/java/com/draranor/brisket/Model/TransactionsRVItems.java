package com.draranor.brisket.Model;

/**
 * The type that both entries of the transactions list share: the summary header and each
 * transaction.
 */
public interface TransactionsRVItems {
}
