/*
 * RecyclerView row holder for a checklist entry: it finds the item text and check box once per row
 * and disables the box, so the row only shows whether the item was checked.
 */
package com.evdevan.apptfleet.view.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdevan.apptfleet.R;

public class ChecklistHolder extends RecyclerView.ViewHolder {

    public TextView item;
    public CheckBox checkBox;

    public ChecklistHolder(View itemView) {
        super(itemView);

        item = (TextView) itemView.findViewById(R.id.checklistItem);
        checkBox = (CheckBox) itemView.findViewById(R.id.checklistVisto);

        checkBox.setEnabled(false);
    }

}
