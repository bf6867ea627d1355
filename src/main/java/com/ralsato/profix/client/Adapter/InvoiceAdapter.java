/*
 * Shows invoice lines as numbered rows of description and price. description, price and srnumber
 * are parallel, and index i in each forms one row. Because super gets no item list, getCount is
 * overridden to use description.size(). Each row shows its serial number, description and price;
 * for example, 3 and "250" show as "3. " and "250-/Rs".
 */
package com.ralsato.profix.client.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsato.profix.client.R;

import java.util.List;

public class InvoiceAdapter extends ArrayAdapter<String>{
    private List<String>  description;
    private List<String> price;
    private List<Integer> srnumber;
    private Context c;
    public InvoiceAdapter(Context context,List<String> description,List<String> price,List<Integer> srnumber) {
        // super gets only a layout and no items, which is why getCount is overridden below.
        super(context,R.layout.showinvoice);

        this.description=description;
        this.price=price;
        this.srnumber=srnumber;
        this.c=context;

    }
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused. Only a new row is inflated, from invoice_list_layout.
        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.invoice_list_layout, parent, false);

        }
        TextView srno=row.findViewById(R.id.Srno);
        TextView invoicedetails=row.findViewById(R.id.invoicedetails);
        TextView priced=row.findViewById(R.id.price);
        srno.setText(srnumber.get(position).toString()+". ");
        invoicedetails.setText(description.get(position));
        priced.setText(price.get(position)+"-/Rs");

        return row;
    }


    @Override
    public int getCount() {
        // description sets the row count, so price and srnumber must be at least as long.
        return description.size();
    }
}
