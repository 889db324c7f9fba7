/*
 * Shows MotivoMobileModel items in a spinner, using each item's description as the text. Both
 * methods take the view the ArrayAdapter superclass builds, cast it to TextView, and restyle it.
 * For that cast to work, the resource passed in must inflate a TextView.
 */
package com.evdevan.apptfleet.view.adapters.checklist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdevan.apptfleet.vo.server.model.checklist.MotivoMobileModel;

import java.util.List;

public class MotivoSpinnerAdapter extends ArrayAdapter<MotivoMobileModel> {
    public MotivoSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<MotivoMobileModel> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setGravity(Gravity.LEFT);
        // The closed spinner has no horizontal padding and 16 pixels above and below, with text at
        // 16 scaled pixels.
        textView.setPadding(0, 16, 0, 16);
        textView.setTextSize(16);
        textView.setText(getItem(position).getDescricao());
        return textView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setGravity(Gravity.LEFT);
        // The dropdown rows get 16 pixels of padding on all sides and keep the layout's text size.
        textView.setPadding(16, 16, 16, 16);
        textView.setText(getItem(position).getDescricao());
        return textView;
    }
}
