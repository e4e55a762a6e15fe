/*
 * Lists phone contacts, one contact_row per Contact, showing the name, the phone number and the
 * initials in a circle with the contact_bg background. getView reuses a recycled convertView
 * through the ViewHolder stored in its tag. It inflates a row and looks up child views only when
 * no view is given. Each call then sets the background and texts again, so no text from the
 * previous contact remains.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class ContactsAdapter extends ArrayAdapter<Contact> {


    /**
     * Same list that is passed to the ArrayAdapter superclass; getView reads items through
     * getItem.
     */
    private ArrayList<Contact> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView contactName, contactPhone, ppTXT;
        RelativeLayout ppBG;
        CircleImageView contactPP;
    }

    private int lastPosition = -1;

    public ContactsAdapter(ArrayList<Contact> data, Context context) {
        super(context, R.layout.contact_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Contact contact = getItem(position);
        ViewHolder viewHolder;

        // Recycled views are made by this method with a ViewHolder tag, so the cast in the reuse
        // branch holds.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            final View result = LayoutInflater.from(getContext()).inflate(R.layout.contact_row, parent, false);

            viewHolder.contactName = (TextView) result.findViewById(R.id.contact_name_txt);
            viewHolder.contactPhone = (TextView) result.findViewById(R.id.phone_number_txt);
            viewHolder.contactPP = (CircleImageView) result.findViewById(R.id.logo_imgview);
            viewHolder.ppBG = (RelativeLayout) result.findViewById(R.id.ppBG);
            viewHolder.ppTXT = (TextView) result.findViewById(R.id.ppTxt);

            result.setTag(viewHolder);

            convertView = result;
        } else {
            // Reusing the holder avoids repeating the findViewById lookups for each scrolled row.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;
        viewHolder.ppBG.setBackground(mContext.getResources().getDrawable(R.drawable.contact_bg));
        viewHolder.contactName.setText(contact.getName());
        viewHolder.contactPhone.setText(contact.getPhone_number());
        // Two words give two initials, e.g. "ann lee" gives "AL"; otherwise the first character of
        // the name is used, and an empty name gives none. Spaces around and between the words are
        // skipped.
        String[] words = contact.getName().trim().split(" +");
        if (words.length > 1) {
            viewHolder.ppTXT.setText(words[0].substring(0, 1).toUpperCase() + words[1].substring(0, 1).toUpperCase());
        } else {
            viewHolder.ppTXT.setText(words[0].isEmpty() ? "" : words[0].substring(0, 1).toUpperCase());
        }

        return convertView;
    }
}
