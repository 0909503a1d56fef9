/*
 * List adapter that draws Contact rows from the list it was given into activity_main_listitem,
 * reusing rows through BaseViewHolder. For each position it shows the phone number, province and
 * city joined as one location, the last call time and the call count. The list field is the same
 * object handed to the superclass constructor.
 */
package com.velvafen.bohaowang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.entity.Contact;

import java.util.List;

public class ContactAdapter extends ListviewitemAdapter<Contact> {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * getView reads rows from this list by position, so each requested position has to be within
     * its size.
     */
    public List<Contact> contactList = null;

    public ContactAdapter(Context _context, List<Contact> _contactlist) {
        super(_contactlist, _context);
        context = _context;
        contactList = _contactlist;
        setmInflater(LayoutInflater.from(context));
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder = BaseViewHolder.get(context, convertView, parent, R.layout.activity_main_listitem, position);
        TextView contact_list_number = viewHolder.getView(R.id.num);
        TextView contact_list_gsd = viewHolder.getView(R.id.gsd);
        TextView contact_list_thsj = viewHolder.getView(R.id.thsj);
        TextView contact_list_lj = viewHolder.getView(R.id.lj);
        contact_list_number.setText(contactList.get(position).phone);
        // The location shows only when both province and city are non-empty, and is blanked
        // otherwise so a recycled row drops its old text. Example: province "A" and city "B" give
        // "AB" with no separator; a null city gives an empty field.
        if (contactList.get(position).province==null||contactList.get(position).province.isEmpty()||contactList.get(position).city==null||contactList.get(position).city.isEmpty()) {
            contact_list_gsd.setText("");
        } else {
            contact_list_gsd.setText(contactList.get(position).province+contactList.get(position).city);
        }
        // Values print as stored text; a null call time or count becomes the word "null" because
        // of string concatenation.
        contact_list_thsj.setText("[最近通话 "+contactList.get(position).calltimeTEXT+"]");
        contact_list_lj.setText("累计通话"+contactList.get(position).callcount+"次");
        return viewHolder.getConvertView();
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }
}
