/*
 * Binds a mixed list of summary headers and transactions to RecyclerView rows, each row a single
 * TextView. The entry's class picks the format: a TransactionsHeader fills summaryRow with its
 * three totals, and any other entry is cast to Transaction and fills transactionRow with its eight
 * fields. The list is kept by reference, so the owner's later changes show once it notifies the
 * adapter.
 */
package com.draranor.brisket.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draranor.brisket.Model.Transaction;
import com.draranor.brisket.Model.TransactionsHeader;
import com.draranor.brisket.Model.TransactionsRVItems;
import com.draranor.brisket.R;

import java.util.List;

/**
 * Shows the summary header and each transaction, one line of text a row.
 */
public class TransactionAdapterRecycler extends RecyclerView.Adapter<TransactionAdapterRecycler.RowHolder> {

    private final List<TransactionsRVItems> items;
    private final Context context;

    public TransactionAdapterRecycler(List<TransactionsRVItems> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs transaction_row's root to be a TextView; parent supplies layout params,
        // while attachToRoot is false because RecyclerView attaches the row itself.
        return new RowHolder((TextView) LayoutInflater.from(context).inflate(R.layout.transaction_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TransactionsRVItems item = items.get(position);
        if (item instanceof TransactionsHeader) {
            TransactionsHeader header = (TransactionsHeader) item;
            holder.text.setText(context.getString(R.string.summaryRow, header.totalEarned, header.totalRedeemed, header.totalCanceled));
        } else {
            Transaction t = (Transaction) item;
            holder.text.setText(context.getString(R.string.transactionRow, t.partnerName, t.branchTitle, t.date,
                    t.transactionID, t.points, t.amount, t.transactionCode, t.invoice));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
